/*
 * Shows followed doctors as rows with photo, a two-style line of name, office, title and hospital,
 * a brief and a follow checkbox. The labels depend on usertype. "0" maps both office and job-title
 * codes through medical tables, while any other usertype leaves the office blank and maps jobtitle
 * through a separate table. Clicking the checkbox sends XCAPI.addattention or delattention
 * depending on its new state, and replies go to the stored listener. Tapping the photo opens
 * DoctorDetailActivity, and tapping elsewhere on the row opens DoctorVisitActivity, both with the
 * row's doctorid.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.doctor.DoctorDetailActivity;
import com.valrevia.youyouyuer.ui.doctor.DoctorVisitActivity;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注列表适配器
 */
public class MyDoctorAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private BitmapUtils bitmapUtils;
	/**
	 * Receives the server replies for follow and unfollow requests made from any row.
	 */
	private XCDataListener xcDataListener;// 返回值

	public MyDoctorAdapter(Context context,
			ArrayList<HashMap<String, String>> list,
			XCDataListener xcDataListener) {
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
		this.xcDataListener = xcDataListener;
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
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_doctor_history, null);
			viewHolder.doctorHeadIV = (CircleImageView) convertView
					.findViewById(R.id.item_doctor_history_head_img);
			viewHolder.doctorInfoTV = (TextView) convertView
					.findViewById(R.id.item_doctor_history_doctor_name);
			viewHolder.concernBtn = (CheckBox) convertView
					.findViewById(R.id.item_doctor_history_concern_btn);
			viewHolder.briefTV = (TextView) convertView
					.findViewById(R.id.item_doctor_history_doctor_brief_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);

		String photo = map.get("photo");// 医生头像
		// An empty photo shows ic_default, so recycled rows don't keep another doctor's image.
		if (!photo.equals("")) {
			bitmapUtils.display(viewHolder.doctorHeadIV, photo);
		} else {
			viewHolder.doctorHeadIV.setImageResource(R.drawable.ic_default);
		}

		String name = map.get("name");// 医生名字
		String office = map.get("office");// 医生科室
		String jobtitle = map.get("jobtitle");// 医生职称
		String hospital = map.get("hospital");// 医生医院
		String brief = map.get("brief");// 医生简介

		String officeName = "";
		String jobtitleName = "";
		// Calling equals on the literal means a missing usertype goes to the else branch instead
		// of throwing.
		if ("0".equals(map.get("usertype"))) {
			// office is parsed without a numeric check, so it must be an integer string whenever
			// usertype is "0".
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
			// The job-title switch runs only when XCTime.isNumeric accepts the value; otherwise
			// jobtitleName stays empty.
			if (XCTime.isNumeric(jobtitle)) {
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
			}
		} else {

			// Codes 1 and 2 share one label. Codes 0 to 6 are mapped, and any other value leaves
			// the label empty.
			if (XCTime.isNumeric(jobtitle)) {
				switch (Integer.valueOf(jobtitle)) {
				case 0:
					jobtitleName = "育婴员";
					break;
				case 1:
				case 2:
					jobtitleName = "高级育婴师";
					break;
				case 3:
					jobtitleName = "心理咨询师三级";
					break;
				case 4:
					jobtitleName = "心理咨询师二级";
					break;
				case 5:
					jobtitleName = "心理咨询师一级";
					break;
				case 6:
					jobtitleName = "其他";
					break;
				}
			}

		}

		// When usertype isn't "0", officeName is empty, so the text after the name starts with two
		// spaces. For example, name "AB", jobtitle "0" and hospital "H" give "AB  育婴员\nH".
		String officeInfo = officeName + " " + jobtitleName + "\n" + hospital;
		String doctorInfo = name + " " + officeInfo;
		Spannable span2 = new SpannableString(doctorInfo);
		// The name span covers the name and one space; for a two-character name that is 0 to 3.
		// The office style covers the rest up to doctorInfo.length().
		span2.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), 0,
				name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span2.setSpan(new TextAppearanceSpan(context, R.style.doctor_office),
				name.length() + 1, doctorInfo.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.doctorInfoTV.setText(span2, TextView.BufferType.SPANNABLE);
		viewHolder.briefTV.setText(brief);
		// isattention must be present. "0" shows the box unchecked, and any other value shows it
		// checked.
		if (map.get("isattention").equals("0")) {
			viewHolder.concernBtn.setChecked(false);// 未关注
		} else {
			viewHolder.concernBtn.setChecked(true);// 已关注
		}

		viewHolder.concernBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A CheckBox toggles before onClick runs, so isChecked gives the new state.
				// Checked sends a follow request, and unchecked removes the follow.
				if (((CompoundButton) v).isChecked()) {
					// 关注医生
					XCAPI.addattention(context, xcDataListener, map.get(
							"doctorid"), "0");
				} else {
					// 移除关注
					XCAPI.delattention(context, xcDataListener, map
							.get("doctorid"), "0");
				}
			}
		});

		// The photo has its own listener, so a tap on it opens the detail screen, while a tap
		// elsewhere on the row opens the visit screen.
		viewHolder.doctorHeadIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("doctorid", map.get("doctorid"));
				XCUISwitch.startActivity(context, DoctorDetailActivity.class,
						bundle);

			}
		});
		// doctorid comes from the map captured for this bind, so a recycled row always opens its
		// current doctor.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("doctorid", map.get("doctorid"));
				XCUISwitch.startActivity(context, DoctorVisitActivity.class,
						bundle);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public CircleImageView doctorHeadIV;
		public TextView doctorInfoTV, briefTV;
		public CheckBox concernBtn;
	}
}
