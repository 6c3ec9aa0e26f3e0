/*
 * Shows doctor follow-up consultations as rows, with the map's text in the info view and "date |
 * department" in the brief view. Rows are recycled through a ViewHolder stored as the view's tag.
 * office is parsed only when XCTime.isNumeric accepts it. A tap opens ChattingRoomActivity with
 * the consultid of the map captured when the row was bound.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.chat.ChattingRoomActivity;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment_服务_医生回访_ListView_Adapter
 * 
 * @file FragmentDoctorVisitAdapter.java
 * @package com.valrevia.youyouyuer.adapter
 */
public class FragmentDoctorVisitAdapter extends BaseAdapter {
	/* 上下文 */
	private Context context;
	/* 存数据的list */
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Created once per adapter with XCFileDataManager.imgpath.
	 */
	private BitmapUtils bitmapUtils;

	public FragmentDoctorVisitAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 一个临时变量
		ViewHolder viewHolder;
		// A fresh row is inflated and its views found once; a recycled row takes its holder back
		// from the tag.
		if (convertView == null) {
			// 初始化变量
			viewHolder = new ViewHolder();
			// 解析layout
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_doctor, null);
			// 查找出layout的所有id
			viewHolder.doctorHeadIV = (CircleImageView) convertView.findViewById(R.id.item_fragment_doctor_head_img);
			viewHolder.doctorInfoTV = (TextView) convertView.findViewById(R.id.item_fragment_doctor_name_office_info_textview);
			viewHolder.doctorBriefTV = (TextView) convertView.findViewById(R.id.item_fragment_doctor_brief_textview);
			// 设置临时变量为ConvertView的Tag
			convertView.setTag(viewHolder);
		} else {
			// Tag不是空直接设置临时变量为ConvertView的Tag
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);

		// 给每一个Convertview赋值
		viewHolder.doctorInfoTV.setText(map.get("text"));
		String officename = "智能问诊";
		// If office is not numeric, the default label stays. A numeric code with no case, e.g.
		// "8", also keeps it, because the default equals the case 0 label.
		if (XCTime.isNumeric(map.get("office")))
			switch (Integer.valueOf(map.get("office"))) {
			case 0:
				officename = "智能问诊";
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
		// Example: date "D" with office "5" shows "D | 营养".
		viewHolder.doctorBriefTV.setText(map.get("date") + " | " + officename);

		// The listener is reset on each bind and captures this position's map, so a recycled row
		// never opens the consultation it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("consultid", map.get("consultid"));
				XCUISwitch.startActivity(context, ChattingRoomActivity.class, bundle);
			}
		});
		// 返回显示器
		return convertView;
	}

	/* 容器 */
	static class ViewHolder {
		/**
		 * Filled once when the row is inflated and reused for every position the row later shows.
		 */
		public CircleImageView doctorHeadIV;
		public TextView doctorInfoTV;
		public TextView doctorBriefTV;
	}

}
