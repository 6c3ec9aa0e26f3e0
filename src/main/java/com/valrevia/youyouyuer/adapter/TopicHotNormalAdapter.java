/*
 * Binds the rows of a topic list to the same item_topic_hot_normal layout as
 * TopicHotDoctorAdapter, but without the expert badge, the brief hiding or the row click. Each
 * row's HashMap supplies the avatar address and the texts. Only the avatar is clickable, and it
 * opens OtherDataActivity with the row's memberid. Views are cached in a ViewHolder tag so
 * recycled rows skip the lookups.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicHotNormalAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private BitmapUtils bitmapUtils;

	public TopicHotNormalAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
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
		// The position is returned as the id, so ids follow list order rather than the data.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row is inflated and its views looked up once, then the holder is stored as the tag
		// for reuse when the row is recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_topic_hot_normal, null);

			viewHolder.userHeadImg = (CircleImageView) convertView
					.findViewById(R.id.item_topic_hot_normal_user_head_img);
			viewHolder.userNameTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_user_name_tv);
			viewHolder.userLevelTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_user_rank_tv);
			viewHolder.userStatusTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_user_status_tv);
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_title_tv);
			viewHolder.briefTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_brief_tv);
			viewHolder.circlenameTV = (Button) convertView
					.findViewById(R.id.item_topic_hot_normal_circle_btn);
			viewHolder.seeCountTV = (Button) convertView
					.findViewById(R.id.item_topic_hot_normal_see_btn);
			viewHolder.chatCountTV = (Button) convertView
					.findViewById(R.id.item_topic_hot_normal_chat_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HashMap<String, String> map = list.get(position);


		// An empty photo string falls back to the default avatar; any other value is handed to
		// BitmapUtils as the image address.
		String photo = map.get("photo");
		if ("".equals(photo)) {
			viewHolder.userHeadImg.setImageResource(R.drawable.ic_default);
		} else {
			bitmapUtils.display(viewHolder.userHeadImg, photo);
		}
		viewHolder.userNameTV.setText(map.get("name"));
		viewHolder.userLevelTV.setText(map.get("vip"));
		viewHolder.userStatusTV.setText(map.get("statusmsg"));
		viewHolder.titleTV.setText(map.get("title"));
		// The brief view's visibility is never changed here, so an empty brief leaves the view as
		// the layout defines it.
		viewHolder.briefTV.setText(map.get("brief"));
		viewHolder.circlenameTV.setText(map.get("columnname"));
		viewHolder.seeCountTV.setText(map.get("views"));
		viewHolder.chatCountTV.setText(map.get("replycount"));

		// Set on every bind so the listener captures this row's map, not the map a recycled view
		// last showed.
		viewHolder.userHeadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("memberid", map.get("memberid"));
				XCUISwitch.startActivity(context, OtherDataActivity.class,
						bundle);

			}

		});

		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs only once for each inflated row.
	 */
	static class ViewHolder {

		public CircleImageView userHeadImg;

		public TextView userNameTV;
		public TextView userLevelTV;
		public TextView userStatusTV;
		public TextView titleTV;
		public TextView briefTV;

		public Button circlenameTV;
		public Button seeCountTV;
		public Button chatCountTV;
	}
}
