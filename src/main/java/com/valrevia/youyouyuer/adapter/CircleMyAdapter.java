/*
 * Lists the circles shown on the "my circles" screen in a read-only row layout: avatar, name and
 * brief in one styled text, and post and user counts. It binds no click listeners, has no join
 * control and never changes the list. A blank "image" value falls back to the default avatar.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CircleMyAdapter extends BaseAdapter {

	private Context context;
	private  ArrayList<HashMap<String,String>> list;
	private BitmapUtils bitmapUtils;
	
	public CircleMyAdapter(Context context,ArrayList<HashMap<String, String>> list){
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_find_circle_my, null);
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.item_find_circle_my_head_img); // 头像
			viewHolder.briefTV = (TextView) convertView.findViewById(R.id.item_find_circle_my_title_tv); // 简介信息
			// In this layout the counts are Buttons, so the holder fields are typed as Button
			// despite their TV names.
			viewHolder.chatCountTV = (Button) convertView.findViewById(R.id.item_find_circle_my_chat_count_btn); // 聊天数量
			viewHolder.peopleTV = (Button) convertView.findViewById(R.id.item_find_circle_my_people_count_btn); // 圈子用户数量
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Not final, unlike the other circle adapters, because no listener here captures it.
		HashMap<String,String> map = list.get(position);
		String photo = map.get("image");
		if (!"".equals(photo)) {
			bitmapUtils.display(viewHolder.headImg, photo);
		} else {
			viewHolder.headImg.setImageResource(R.drawable.ic_default);
		}
		String name = map.get("name");
		String brief = map.get("brief");
		// The name takes the doctor_name style from 0 to its length, and the newline and brief
		// take doctor_office. For name "Me" and brief "Hi" that is 0 to 2 and 2 to 5. A null name
		// throws.
		Spannable brief_span = new SpannableString(name +"\n" + brief);
		brief_span.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), 0,name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		brief_span.setSpan(new TextAppearanceSpan(context, R.style.doctor_office),name.length(), (name+"\n"+brief).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.briefTV.setText(brief_span, TextView.BufferType.SPANNABLE);
		viewHolder.chatCountTV.setText(map.get("postcount"));
		viewHolder.peopleTV.setText(map.get("usercount"));
		// The row is returned with no listeners attached, so this adapter adds no tap behaviour.
		return convertView;
	}

	static class ViewHolder {
		public ImageView headImg;
		public TextView briefTV;
		public Button chatCountTV;
		public Button peopleTV;
	}

}
