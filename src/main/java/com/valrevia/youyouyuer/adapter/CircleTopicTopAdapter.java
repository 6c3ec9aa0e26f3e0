/*
 * Feeds a list widget with compact topic rows from a list of string maps, one per row, all in a
 * single layout. getView reuses or inflates the row view and caches its title and counter views in
 * a holder tag. It fills those views from the map and puts at most one icon in front of the title,
 * chosen from the row's flags. It then sets a click handler that opens the topic detail screen
 * with the row's "postid".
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.find.TopicDetailActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class CircleTopicTopAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Row data, kept by reference rather than copied; getCount, getItem and getView read it
	 * directly.
	 */
	private ArrayList<HashMap<String, String>> list;
	@SuppressWarnings("unused")
	private BitmapUtils bitmapUtils;
	
	public CircleTopicTopAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
		// The position doubles as the row id.
		return id;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no view to reuse, so the layout is inflated and its
		// views cached in a new holder; otherwise the holder comes back from the tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_top, null);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.item_topic_top_title_tv);
			viewHolder.timeTV = (Button) convertView.findViewById(R.id.item_topic_top_clock_btn);
			viewHolder.seeCountTV = (Button) convertView.findViewById(R.id.item_topic_top_see_btn);
			viewHolder.chatCountTV = (Button) convertView.findViewById(R.id.item_topic_top_chat_btn);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);
		// Set before the spannable is built, because the prefix code reads the title back from
		// this view.
		viewHolder.titleTV.setText(map.get("title"));
		viewHolder.timeTV.setText(map.get("createtime"));
		viewHolder.seeCountTV.setText(map.get("views"));
		viewHolder.chatCountTV.setText(map.get("replycount"));
		
		
		// Four icon spans are built on every bind, each bounded to its drawable's intrinsic size;
		// at most one is used below.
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
		// The else-if order (picture, expert, elite, hot) means only the first flag equal to "1"
		// counts, so imgCount is 0 or 1 and the loop yields "" or "0 ".
		if ("1".equals(map.get("ifimage"))) {
			imgCount++;
		}else if ("1".equals(map.get("expert"))) {
			imgCount++;
		}else if ("1".equals(map.get("elite"))) {
			imgCount++;
		}else if ("1".equals(map.get("ifhot"))) {
			imgCount++;
		}
		for (int i = 0; i < imgCount; i++) {
			imgspace = imgspace + i + " ";
		}
		SpannableString spannable = new SpannableString(imgspace + viewHolder.titleTV.getText().toString());
		int positionIndex = 0;
		// Checked in the same order as the count, so a span is set only when the prefix exists; it
		// covers index 0 to 1, e.g. "0 Notice" shows as icon, space, "Notice".
		if ("1".equals(map.get("ifimage"))) {
			spannable.setSpan(span, positionIndex++,positionIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		}else if ("1".equals(map.get("expert"))) {
			spannable.setSpan(spantwo, positionIndex++,positionIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		}else if ("1".equals(map.get("elite"))) {
			spannable.setSpan(spanthree, positionIndex++,positionIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}else if ("1".equals(map.get("ifhot"))) {
			spannable.setSpan(spanfour, positionIndex++,positionIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		viewHolder.titleTV.setText(spannable);
		// Replaced on every bind so that a recycled view opens this row's post, read from the map
		// captured at bind time.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("postid", map.get("postid"));
				XCUISwitch.startActivity(context, TopicDetailActivity.class, bundle);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row layout's four views so that findViewById runs only when a view is inflated.
	 */
	static class ViewHolder{
		public TextView titleTV;
		public Button timeTV;
		public Button seeCountTV;
		public Button chatCountTV;

	}	
}
