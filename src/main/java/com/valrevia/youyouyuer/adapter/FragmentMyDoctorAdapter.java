/*
 * Shows a list of doctor records, each a map of string keys to string values, as rows built from
 * the item_fragment_doctor layout. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag. It loads the photo with BitmapUtils and turns the numeric office and job-title codes
 * into labels. It then styles the name and the remaining text with two different text appearances
 * in one Spannable. Tapping a row opens DoctorDetailActivity with that row's doctorid in a Bundle.
 * The list is kept by reference and not copied, so a caller that changes it must call
 * notifyDataSetChanged for the rows to update.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.doctor.DoctorDetailActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的医生列表适配器
 */
public class FragmentMyDoctorAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, build the text-appearance spans and start the detail activity.
	 */
	private Context context;
	/**
	 * Each map must hold photo, name, office, jobtitle and hospital, because getView calls methods
	 * on these values. office and jobtitle must also parse as integers.
	 */
	private ArrayList<HashMap<String, String>> list;
	private BitmapUtils bitmapUtils;

	public FragmentMyDoctorAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		// One BitmapUtils is created per adapter, with XCFileDataManager.imgpath passed as its
		// cache location, and every row reuses it.
		bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int positon) {
		return list.get(positon);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as the item id.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated only when the list has no recycled view to offer. The holder is stored
		// in the tag so later binds can skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_doctor, null);
			viewHolder.doctorHeadIV = (ImageView) convertView
					.findViewById(R.id.item_fragment_doctor_head_img);
			viewHolder.doctorInfoTV = (TextView) convertView
					.findViewById(R.id.item_fragment_doctor_name_office_info_textview);
			viewHolder.doctorBriefTV = (TextView) convertView
					.findViewById(R.id.item_fragment_doctor_brief_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> map = list.get(position);
		String photo = list.get(position).get("photo");
		// An empty photo skips loading, so a recycled row keeps whatever image it showed last.
		if (!photo.equals("")) {
			bitmapUtils.display(viewHolder.doctorHeadIV, photo);
		}

		String name = list.get(position).get("name");// 医生名字
		String officeCode = list.get(position).get("office");// 医生科室
		String jobtitle = list.get(position).get("jobtitle");// 医生职称
		String hospital = list.get(position).get("hospital");// 医生医院

		String office = officeCode;// 医生科室
		String officeName = "";
		// Codes 0 to 5 each map to a label, and any other integer leaves officeName empty. The
		// same holds for the job-title switch below.
		switch (Integer.valueOf(office)) {
		case 0:
			officeName = "全科";
			break;
		case 1:
			officeName = "儿科";
			break;
		case 2:
			officeName = "妇科";
			break;
		case 3:
			officeName = "产科";
			break;
		case 4:
			officeName = "育儿";
			break;
		case 5:
			officeName = "营养";
			break;
		}
		String jobtitleName = "";
		switch (Integer.valueOf(jobtitle)) {
		case 0:
			jobtitleName = "护士";
			break;
		case 1:
			jobtitleName = "护士长";
			break;
		case 2:
			jobtitleName = "住院医生";
			break;
		case 3:
			jobtitleName = "主治医生";
			break;
		case 4:
			jobtitleName = "副主任";
			break;
		case 5:
			jobtitleName = "主任";
			break;
		}
		// The leading space separates the name from the office label. The newline puts the
		// hospital on its own line.
		String officeInfo = " " + officeName + " " + jobtitleName + "\n"
				+ hospital;
		Spannable span2 = new SpannableString(name + officeInfo);
		// The first span covers the name plus the following space, and the second runs to the end.
		// For example, a two-character name gives the ranges 0 to 3 and 3 to the full length.
		span2.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), 0,
				name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span2.setSpan(new TextAppearanceSpan(context, R.style.doctor_office),
				name.length() + 1, (name + officeInfo).length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.doctorInfoTV.setText(span2, TextView.BufferType.SPANNABLE);

		String briefText = list.get(position).get("brief");// 医生简介
		String brief = briefText;
		viewHolder.doctorBriefTV.setText(brief);

		// The listener is set again on every bind, so a recycled row always opens the doctor for
		// its current position rather than an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// doctorid is read from the list when the click happens, not when the row is
				// bound.
				bundle.putString("doctorid", list.get(position).get("doctorid"));
				XCUISwitch.startActivity(context, DoctorDetailActivity.class,
						bundle);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public ImageView doctorHeadIV;
		public TextView doctorInfoTV, doctorBriefTV;
	}
}
