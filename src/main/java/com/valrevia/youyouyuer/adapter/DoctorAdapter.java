/*
 * Binds a list of string maps, one per doctor, to home-screen list rows that show an avatar, a
 * styled name-and-title block, a brief and a score. getView reuses recycled rows through the
 * ViewHolder stored as each row's tag. It turns the numeric office and jobtitle codes into labels,
 * with the label set chosen by usertype, and builds one Spannable for the info text. Tapping the
 * avatar opens DoctorDetailActivity and tapping the info text opens DoctorVisitActivity, each with
 * the row's doctorid in a Bundle. getCount and getItem read the list passed to the constructor, so
 * they follow whatever that list holds.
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.doctor.DoctorDetailActivity;
import com.valrevia.youyouyuer.ui.doctor.DoctorVisitActivity;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页_咨询医生_ListView_Adapter
 * 
 * @file DoctorAdapter.java
 * @package com.valrevia.youyouyuer.adapter
 */
public class DoctorAdapter extends BaseAdapter {
	/* 上下文 */
	private Context context;
	/* 存数据的list */
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Image loader for the avatars, created once per adapter with XCFileDataManager.imgpath and
	 * shared by every row.
	 */
	private BitmapUtils bitmapUtils;

	public DoctorAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		this.bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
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
		// The position itself serves as the row id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 一个临时变量
		ViewHolder viewHolder;
		// Only a fresh row pays for inflation and view lookup; a recycled row gets its holder back
		// from the tag set below.
		if (convertView == null) {
			// 初始化变量
			viewHolder = new ViewHolder();
			// 解析layout
			convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_main, null);
			// 查找出layout的所有id
			viewHolder.doctorHeadIV = (CircleImageView) convertView.findViewById(R.id.item_doctor_main_head_img);
			viewHolder.doctorInfoTV = (TextView) convertView.findViewById(R.id.item_doctor_main_doctor_name);
			viewHolder.scoreTV = (TextView) convertView.findViewById(R.id.item_doctor_main_score_tv);
			viewHolder.briefTV = (TextView) convertView.findViewById(R.id.item_doctor_main_doctor_brief_tv);
			// 设置临时变量为ConvertView的Tag
			convertView.setTag(viewHolder);
		} else {
			// Tag不是空直接设置临时变量为ConvertView的Tag
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 实例化一个将要显示在每一个Convertview的数据
		final HashMap<String, String> map = list.get(position);
		// 给每一个Convertview赋值
		String imgpath = map.get("photo");
		// An empty photo path shows the built-in default image instead of starting a load, which
		// also clears a recycled row that still shows another doctor's avatar.
		if (!imgpath.equals(""))
			bitmapUtils.display(viewHolder.doctorHeadIV, imgpath);
		else
			viewHolder.doctorHeadIV.setImageResource(R.drawable.ic_default);
		String name = map.get("name");
		String office = map.get("office");
		String jobtitle = map.get("jobtitle");
		String hospital = map.get("hospital");
		String brief = map.get("brief");
		String officename = "";
		String jobtitlename = "";
		// When usertype is "0", both office and jobtitle are mapped with the doctor labels. Any
		// other usertype leaves officename empty and maps jobtitle with the caregiver labels. A
		// code with no case leaves its label empty, e.g. office "7" gives "".
		if ("0".equals(map.get("usertype"))) {

			switch (Integer.valueOf(office)) {
			case 0:
				officename = "全科";
				break;
			case 1:
				officename = "儿科";
				break;
			case 2:
				officename = "妇科";
				break;
			case 3:
				officename = "产科";
				break;
			case 4:
				officename = "育儿";
				break;
			case 5:
				officename = "营养";
				break;
			}
			// jobtitle is parsed only when XCTime.isNumeric accepts it; otherwise jobtitlename
			// stays empty.
			if (XCTime.isNumeric(jobtitle)) {

				switch (Integer.valueOf(jobtitle)) {
				case 0:
					jobtitlename = "护士";
					break;
				case 1:
					jobtitlename = "护士长";
					break;
				case 2:
					jobtitlename = "住院医生";
					break;
				case 3:
					jobtitlename = "主治医生";
					break;
				case 4:
					jobtitlename = "副主任";
					break;
				case 5:
					jobtitlename = "主任";
					break;
				}
			}
		} else {
			if (XCTime.isNumeric(jobtitle)) {

				switch (Integer.valueOf(jobtitle)) {
				case 0:
					jobtitlename = "育婴员";
					break;
				// Codes 1 and 2 fall through to the same label.
				case 1:
				case 2:
					jobtitlename = "高级育婴师";
					break;
				case 3:
					jobtitlename = "心理咨询师三级";
					break;
				case 4:
					jobtitlename = "心理咨询师二级";
					break;
				case 5:
					jobtitlename = "心理咨询师一级";
					break;
				case 6:
					jobtitlename = "其他";
					break;
				}
			}
		}
		// Example: office "1", jobtitle "3" and hospital "H" give "儿科 主治医生\nH". When usertype is
		// not "0", officename is empty, so info starts with a space.
		String info = officename + " " + jobtitlename + "\n" + hospital;
		String doctorText = name + " " + info + "\n" + brief;
		Spannable span = new SpannableString(doctorText);
		// The first span covers the name plus the following space, and the second covers the rest,
		// including brief. A 3-character name gives [0,4) and [4,doctorText.length()).
		span.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new TextAppearanceSpan(context, R.style.doctor_office), name.length() + 1, doctorText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.doctorInfoTV.setText(span, TextView.BufferType.SPANNABLE);
		viewHolder.briefTV.setText(brief);
		// "#.0" always prints one decimal but no forced integer digit: score "98" shows "98.0%",
		// and "0.5" shows ".5%".
		DecimalFormat df = new DecimalFormat("#.0");
		viewHolder.scoreTV.setText(df.format(Double.valueOf(map.get("score"))) + "%");
		// Both listeners are set again on every bind, so a recycled row never keeps the previous
		// row's doctorid; the final map captured here is the entry for this position.
		viewHolder.doctorHeadIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("doctorid", map.get("doctorid"));
				XCUISwitch.startActivity(context, DoctorDetailActivity.class, bundle);
			}
		});
		viewHolder.doctorInfoTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("doctorid", map.get("doctorid"));
				XCUISwitch.startActivity(context, DoctorVisitActivity.class, bundle);
			}
		});

		// 返回显示器
		return convertView;
	}

	/* 容器 */
	static class ViewHolder {
		/**
		 * These are filled once per inflated row and reused for every later position shown in that
		 * row.
		 */
		public CircleImageView doctorHeadIV;
		public TextView scoreTV;
		public TextView doctorInfoTV;
		public TextView briefTV;
	}

}
