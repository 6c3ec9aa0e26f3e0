/*
 * Feeds a list view with doctor reviews, one row per map in the caller's list, showing the
 * reviewer name, score, review text and consultation text. The adapter keeps the caller's list by
 * reference, not a copy, so the caller's changes appear after notifyDataSetChanged.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医生详情－用户评价列表适配器
 */
public class DoctorDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> list;

	public DoctorDetailAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views are looked up only once. The holder is stored as the
		// row's tag, so a recycled row skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_detail, null);
			viewHolder.userNameTV = (TextView) convertView.findViewById(R.id.item_doctor_detail_user_name);
			viewHolder.scoreTV = (TextView) convertView.findViewById(R.id.item_doctor_detail_core);
			viewHolder.appraiseTV = (TextView) convertView.findViewById(R.id.item_doctor_detail_user_appraise);
			viewHolder.questionTV = (TextView) convertView.findViewById(R.id.item_doctor_detail_user_question);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row is refilled from this position's map, so every row shows its own data.
		HashMap<String, String> map = list.get(position);
		viewHolder.userNameTV.setText(map.get("membername"));
		viewHolder.scoreTV.setText(map.get("score"));
		viewHolder.appraiseTV.setText(map.get("content"));
		viewHolder.questionTV.setText(map.get("consultcontent"));
		return convertView;
	}

	/**
	 * Holds a row's four text views so they can be reused.
	 */
	static class ViewHolder {
		public TextView userNameTV;
		public TextView scoreTV;
		public TextView appraiseTV;
		public TextView questionTV;
	}
}
