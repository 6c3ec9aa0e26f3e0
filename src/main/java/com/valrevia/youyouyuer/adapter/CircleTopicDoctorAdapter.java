/*
 * Feeds a list widget from a list of string maps, one per row, where each map's "showtype" value
 * picks one of four row layouts: a compact topic row with a leading icon, a topic row with a
 * brief, a full topic row with author details and badges, and a circle header row. getView reads
 * the row's type and reuses or inflates the matching layout. It caches that layout's child views
 * in a holder stored as the view's tag, fills them from the map's keys and attaches click
 * handlers. Topic rows open the topic detail screen with "postid", the author avatar opens the
 * member screen with "memberid", and the circle header opens the circle screen with "circleid".
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.find.CircleInfoActivity;
import com.valrevia.youyouyuer.ui.find.TopicDetailActivity;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class CircleTopicDoctorAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Row data, kept by reference rather than copied; getCount, getItem and getView all read it
	 * directly.
	 */
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Loads remote images into image views, with the cache under XCFileDataManager.imgpath; the
	 * type 2 avatar and the type 3 circle image use it.
	 */
	private BitmapUtils bitmapUtils;
	
	public CircleTopicDoctorAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super();
		this.context = context;
		this.list = list;
		this.bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int positon) {
		return this.list.get(positon);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id, so an id belongs to a position, not to a particular
		// map.
		return id;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int getItemViewType(int position) {
		// Parses the row's "showtype" string as its view type; it must be 0 to 3 to match
		// getViewTypeCount, and a missing or non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(list.get(position).get("showtype"));
	}

	@Override
	public int getViewTypeCount() {
		// Each of the four types is recycled separately, so a convertView handed back for a row
		// came from the same switch case and its tag holds that case's holder class.
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched once and made final so the click listeners created below can read this row's
		// map.
		final HashMap<String, String> map = list.get(position);
		// Each case inflates and caches views only when there is no view to reuse; otherwise it
		// takes the holder from the tag, and then it sets the views from this row's map.
		switch (getItemViewType(position)) {
		case 0:
		{
			TopViewHolder topViewHolder = null;
			if (convertView ==null) {
				topViewHolder = new TopViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_top, null);
				topViewHolder.titleTV = (TextView) convertView.findViewById(R.id.item_topic_top_title_tv);
				topViewHolder.timeTV = (Button) convertView.findViewById(R.id.item_topic_top_clock_btn);
				topViewHolder.seeCountTV = (Button) convertView.findViewById(R.id.item_topic_top_see_btn);
				topViewHolder.chatCountTV = (Button) convertView.findViewById(R.id.item_topic_top_chat_btn);
				convertView.setTag(topViewHolder);
			}else {
				topViewHolder = (TopViewHolder) convertView.getTag();
			}
			// The plain title is set first because the icon prefix below is built from the text
			// view's current content.
			topViewHolder.titleTV.setText(map.get("title"));
			
			
			// All four icon spans are built on every bind, each bounded to its drawable's
			// intrinsic size so ImageSpan has a size to draw; at most one is attached below.
			Drawable drawable = context.getResources().getDrawable(R.drawable.ic_picture);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
			Drawable drawabletwo = context.getResources().getDrawable(R.drawable.ic_zhuanjia_small);
			drawabletwo.setBounds(0, 0, drawabletwo.getIntrinsicWidth(), drawabletwo.getIntrinsicHeight());
			ImageSpan spantwo = new ImageSpan(drawabletwo,ImageSpan.ALIGN_BASELINE);
			Drawable drawablethree = context.getResources().getDrawable(R.drawable.ic_essence);
			drawablethree.setBounds(0, 0, drawablethree.getIntrinsicWidth(), drawablethree.getIntrinsicHeight());
			ImageSpan spanthree = new ImageSpan(drawablethree,ImageSpan.ALIGN_BASELINE);
			Drawable drawablefour = context.getResources().getDrawable(R.drawable.ic_top);
			drawablefour.setBounds(0, 0, drawablefour.getIntrinsicWidth(), drawablefour.getIntrinsicHeight());
			ImageSpan spanfour = new ImageSpan(drawablefour,ImageSpan.ALIGN_BASELINE);
			String imgspace = "";
			int imgCount = 0;
			// The checks form an else-if chain in a fixed order (picture, expert, elite, hot), so
			// only the first flag equal to "1" counts and imgCount ends at 0 or 1.
			if ("1".equals(map.get("ifimage"))) {
				imgCount++;
			}else if ("1".equals(map.get("expert"))) {
				imgCount++;
			}else if ("1".equals(map.get("elite"))) {
				imgCount++;
			}else if ("1".equals(map.get("ifhot"))) {
				imgCount++;
			}
			// Each step appends the index and a space. A count of 1 gives "0 ".
			for (int i = 0; i < imgCount; i++) {
				imgspace = imgspace + i + " ";
			}
			// With imgCount 1 the text becomes "0 " plus the title, e.g. "0 Hello"; with 0 it is
			// just the title.
			SpannableString spannable = new SpannableString(imgspace + topViewHolder.titleTV.getText().toString());
			int positionIndex = 0;
			// Checked in the same order as the count, so a span is set only when the "0 " prefix
			// exists. positionIndex++ passes 0 as start and 1 as end, so the icon draws in place
			// of the "0" and the space separates it from the title.
			if ("1".equals(map.get("ifimage"))) {
				spannable.setSpan(span, positionIndex++,positionIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			}else if ("1".equals(map.get("expert"))) {
				spannable.setSpan(spantwo, positionIndex++,positionIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			}else if ("1".equals(map.get("elite"))) {
				spannable.setSpan(spanthree, positionIndex++,positionIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}else if ("1".equals(map.get("ifhot"))) {
				spannable.setSpan(spanfour, positionIndex++,positionIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			topViewHolder.titleTV.setText(spannable);
			topViewHolder.timeTV.setText(map.get("createtime"));
			topViewHolder.seeCountTV.setText(map.get("views"));
			topViewHolder.chatCountTV.setText(map.get("replycount"));
			// The listener is replaced on every bind because a recycled view may still hold one
			// for another row; "postid" is looked up in the list when the tap happens.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("postid", list.get(position).get("postid"));
					XCUISwitch.startActivity(context, TopicDetailActivity.class, bundle);
				}
			});
		}
			break;
		case 1:
		{
			DoctorViewHolder doctorViewHolder = null;
			if (convertView == null) {
				doctorViewHolder = new DoctorViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_circle_doctor, null);
				doctorViewHolder.userHeadImg = (ImageView) convertView.findViewById(R.id.item_topic_doctor_user_head_img);
				doctorViewHolder.titleTV = (TextView) convertView.findViewById(R.id.item_topic_doctor_title_tv);
				doctorViewHolder.briefTV = (TextView) convertView.findViewById(R.id.item_topic_doctor_brief_tv);
				doctorViewHolder.timeTV = (Button) convertView.findViewById(R.id.item_topic_doctor_clock_btn);
				doctorViewHolder.seeCountTV = (Button) convertView.findViewById(R.id.item_topic_doctor_see_btn);
				doctorViewHolder.chatCountTV = (Button) convertView.findViewById(R.id.item_topic_doctor_chat_btn);
				convertView.setTag(doctorViewHolder);
			}else {
				doctorViewHolder = (DoctorViewHolder) convertView.getTag();
			}
			
			doctorViewHolder.titleTV.setText(map.get("title"));
			doctorViewHolder.briefTV.setText(map.get("brief"));
			doctorViewHolder.timeTV.setText(map.get("createtime"));
			doctorViewHolder.seeCountTV.setText(map.get("views"));
			doctorViewHolder.chatCountTV.setText(map.get("replycount"));
			
			// Opens the same topic detail screen as the other topic rows, keyed by this row's
			// "postid".
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("postid", list.get(position).get("postid"));
					XCUISwitch.startActivity(context, TopicDetailActivity.class, bundle);
				}
			});
		}
			break;
		case 2:
		{
			NormalViewHolder normalViewHolder = null;
			if (convertView == null) {
				normalViewHolder = new NormalViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_layout, null);
				normalViewHolder.userHeadImgCir = (CircleImageView) convertView.findViewById(R.id.item_personal_other_data_user_head_img);
				normalViewHolder.userNameTV = (TextView) convertView.findViewById(R.id.item_personal_other_data_user_name_tv);
				normalViewHolder.userLevelTV = (TextView) convertView.findViewById(R.id.item_personal_other_data_user_rank_tv);
				normalViewHolder.userStatusTV = (TextView) convertView.findViewById(R.id.item_personal_other_data_user_status_tv);
				normalViewHolder.titleTV = (TextView) convertView.findViewById(R.id.item_personal_other_data_title_tv);
				normalViewHolder.briefTV = (TextView) convertView.findViewById(R.id.item_personal_other_data_brief_tv);
				normalViewHolder.timeTV = (Button) convertView.findViewById(R.id.item_personal_other_data_clock_btn);
				normalViewHolder.seeCountTV = (Button) convertView.findViewById(R.id.item_personal_other_data_see_btn);
				normalViewHolder.chatCountTV = (Button) convertView.findViewById(R.id.item_personal_other_data_chat_btn);
				normalViewHolder.imgOne = (ImageView) convertView.findViewById(R.id.item_personal_other_data_img_one);
				normalViewHolder.imgTwo = (ImageView) convertView.findViewById(R.id.item_personal_other_data_img_two);
				convertView.setTag(normalViewHolder);
			}else {
				normalViewHolder = (NormalViewHolder) convertView.getTag();
			}
			// An empty "photo" shows the default avatar; any other value is handed to bitmapUtils
			// to load into the circular image view.
			String photo = map.get("photo");
			if (!"".equals(photo)) {
				bitmapUtils.display(normalViewHolder.userHeadImgCir, photo);
			}else {
				normalViewHolder.userHeadImgCir.setImageResource(R.drawable.ic_default);
			}
			normalViewHolder.userNameTV.setText(map.get("name"));
			normalViewHolder.userLevelTV.setText(map.get("vip"));
			normalViewHolder.userStatusTV.setText(map.get("statusmsg"));
			normalViewHolder.titleTV.setText(map.get("title"));
			normalViewHolder.briefTV.setText(map.get("brief"));
			normalViewHolder.timeTV.setText(map.get("createtime"));
			normalViewHolder.seeCountTV.setText(map.get("views"));
			normalViewHolder.chatCountTV.setText(map.get("replycount"));
			
			// At most one badge shows: a picture flag wins over elite, and with neither both views
			// are hidden so a recycled view does not keep an earlier row's badge.
			if ("1".equals(map.get("ifimage"))) {
				normalViewHolder.imgOne.setVisibility(View.VISIBLE);
				normalViewHolder.imgOne.setImageResource(R.drawable.ic_picture);
				normalViewHolder.imgTwo.setVisibility(View.GONE);
			}else if ("1".equals(map.get("elite"))) {
				normalViewHolder.imgOne.setVisibility(View.GONE);
				normalViewHolder.imgTwo.setVisibility(View.VISIBLE);
				normalViewHolder.imgTwo.setImageResource(R.drawable.ic_essence);
				
			}else {
				normalViewHolder.imgOne.setVisibility(View.GONE);
				normalViewHolder.imgTwo.setVisibility(View.GONE);
			}
			// The avatar gets its own listener, so a tap on it opens the author's profile with
			// "memberid"; taps elsewhere on the row reach the row listener below.
			normalViewHolder.userHeadImgCir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("memberid", map.get("memberid"));
					XCUISwitch.startActivity(context, OtherDataActivity.class, bundle);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("postid", list.get(position).get("postid"));
					XCUISwitch.startActivity(context, TopicDetailActivity.class, bundle);
				}
			});
		}
			break;
		case 3:
		{
			DetailTopHolder detailTopHolder = null;
			if (convertView == null) {
				detailTopHolder = new DetailTopHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_circle_detail_top, null);
				detailTopHolder.circleLay = (RelativeLayout) convertView.findViewById(R.id.activity_find_circle_detail_circle_layout);
				detailTopHolder.circleImg = (ImageView) convertView.findViewById(R.id.activity_find_circle_detail_user_head_img);
				detailTopHolder.circleNameTV = (TextView) convertView.findViewById(R.id.activity_find_circle_detail_name_tv);
				detailTopHolder.circlePeopleCountTv = (TextView) convertView.findViewById(R.id.activity_find_circle_detail_people_count_btn);
				detailTopHolder.circleTopicCountTV = (TextView) convertView.findViewById(R.id.activity_find_circle_detail_topic_count_btn);
				convertView.setTag(detailTopHolder);
			}else {
				detailTopHolder = (DetailTopHolder) convertView.getTag();
			}
			// An empty "image" uses the default picture; any other value is loaded as the circle
			// image.
			if ("".equals(map.get("image"))) {
				detailTopHolder.circleImg.setImageResource(R.drawable.ic_default);
			}else {
				bitmapUtils.display(detailTopHolder.circleImg, map.get("image"));
			}
			detailTopHolder.circleNameTV.setText(map.get("name"));
			// Counts get fixed suffixes, e.g. usercount "12" shows as "12人" and postcount "5" as
			// "5个话题".
			detailTopHolder.circlePeopleCountTv.setText(map.get("usercount") + "人");
			detailTopHolder.circleTopicCountTV.setText(map.get("postcount") + "个话题");
			// Copied into a final local so the listener opens the circle that this view was bound
			// to.
			final String circleid = map.get("circleid");
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("circleid", circleid);
					XCUISwitch.startActivity(context, CircleInfoActivity.class, bundle);
					
				}
			});
		}
			break;
		// A showtype outside 0 to 3 lands here and returns convertView as it was passed in.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Fields for the title and the three counters (time, views, replies) that the topic layouts
	 * share; each subclass adds its own layout's views and is the tag type for one switch case.
	 */
	static class ViewHolder{
		public TextView titleTV;
		public Button timeTV;
		public Button seeCountTV;
		public Button chatCountTV;

	}
	
	/**
	 * Tag for type 0 rows, which need only the shared fields.
	 */
	static class TopViewHolder extends ViewHolder{
	}
	
	/**
	 * Tag for type 3 circle header rows.
	 */
	static class DetailTopHolder extends ViewHolder{
		public RelativeLayout circleLay;
		public ImageView circleImg;
		public TextView circleNameTV;
		public TextView circlePeopleCountTv;
		public TextView circleTopicCountTV;
	}
	
	/**
	 * Tag for type 1 rows, which add a brief line.
	 */
	static class DoctorViewHolder extends ViewHolder{
		public ImageView userHeadImg;
		public TextView briefTV;
	}
	
	/**
	 * Tag for type 2 rows, with the author's avatar, name, level and status, a brief, and two
	 * badge image views.
	 */
	static class NormalViewHolder extends ViewHolder{
		public CircleImageView userHeadImgCir;
		public TextView userNameTV;
		public TextView userLevelTV;
		public TextView userStatusTV;
		public TextView briefTV;
		public ImageView imgOne;
		public ImageView imgTwo;
	}
}
