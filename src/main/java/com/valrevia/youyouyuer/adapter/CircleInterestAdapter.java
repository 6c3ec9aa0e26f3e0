/*
 * Lists suggested circles with the same row layout as the joined-circle list: avatar, name and
 * brief in one styled text, post and user counts, and a checkbox. The adapter keeps no join state.
 * Each bind clears the checkbox, and a tap on it passes the row's map and position to the
 * ItemManager, which handles the join and any change to the list.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.ItemManager;
import com.valrevia.youyouyuer.manager.XCFileDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CircleInterestAdapter extends BaseAdapter {

	private Context context;
	private  ArrayList<HashMap<String,String>> list;
	private BitmapUtils bitmapUtils;
	/**
	 * Gets every checkbox tap; this adapter never changes the list itself.
	 */
	private ItemManager itemManager;
	
	public CircleInterestAdapter(Context context,ArrayList<HashMap<String, String>> list, ItemManager itemManager){
		this.context = context;
		this.list = list;
		this.itemManager = itemManager;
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
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_find_circle_interest, null);
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.item_find_circle_interest_head_img); // 头像
			viewHolder.briefTV = (TextView) convertView.findViewById(R.id.item_find_circle_interest_title_tv); // 简介信息
			viewHolder.chatCountTV = (TextView) convertView.findViewById(R.id.item_find_circle_interest_chat_count_btn); // 聊天数量
			viewHolder.peopleTV = (TextView) convertView.findViewById(R.id.item_find_circle_interest_people_count_btn); // 圈子用户数量
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_find_circle_interest_checkbox); // 加入
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String,String> map = list.get(position);
		String photo = map.get("image");
		// Only the exact empty string shows the default avatar.
		if (!"".equals(photo)) {
			bitmapUtils.display(viewHolder.headImg, photo);
		} else {
			viewHolder.headImg.setImageResource(R.drawable.ic_default);
		}
		String name = map.get("name");
		String brief = map.get("brief");
		// With name "Ab" and brief "xyz" the text "Ab\nxyz" has 6 chars. The name style covers 0
		// to 2 and the brief style covers 2 to 6, so the newline belongs to the second span. A
		// null name throws at name.length().
		Spannable brief_span = new SpannableString(name +"\n" + brief);
		brief_span.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), 0,name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		brief_span.setSpan(new TextAppearanceSpan(context, R.style.doctor_office),name.length(), (name+"\n"+brief).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.briefTV.setText(brief_span, TextView.BufferType.SPANNABLE);
		viewHolder.chatCountTV.setText(map.get("postcount"));
		viewHolder.peopleTV.setText(map.get("usercount"));
		// Always cleared on bind. A tap still flips the box on screen, but the next bind clears it
		// again, since no state is kept here.
		viewHolder.checkBox.setChecked(false);
		// Replaced on every bind so a recycled view reports the row it now shows.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemManager.handleItem(map,position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public ImageView headImg;
		public TextView briefTV;
		public TextView chatCountTV;
		public TextView peopleTV;
		public CheckBox checkBox;
	}

}
