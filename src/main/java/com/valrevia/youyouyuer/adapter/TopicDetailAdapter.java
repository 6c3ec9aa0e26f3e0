/*
 * Binds the rows of a topic's reply list to the item_topic_detail_fellow layout, with one HashMap
 * of string fields per row. Each row is built or recycled through a ViewHolder and then filled
 * from its map: the avatar, the user texts, an optional quoted earlier reply, a floor label, and
 * up to three images loaded by BitmapUtils. Tapping an image opens ImageShowerActivity with that
 * image's URL, and tapping the avatar opens OtherDataActivity with the row's memberid. getCount
 * and getView read the caller's list through the stored reference.
 */
package com.valrevia.youyouyuer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.find.ImageShowerActivity;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 社区，帖子
 * 
 */
public class TopicDetailAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to start activities from the click listeners.
	 */
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private BitmapUtils bitmapUtils;

	public TopicDetailAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		// One BitmapUtils per adapter, caching under XCFileDataManager.imgpath, loads the avatars
		// and the post images.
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

	/**
	 * The row position itself serves as the id, so ids shift whenever the list changes.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Only a fresh row pays for inflation and the findViewById lookups; the holder is kept as
		// the view's tag so a recycled row reuses it.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_topic_detail_fellow, null);

			viewHolder.userHeadImg = (CircleImageView) convertView
					.findViewById(R.id.item_topic_detail_fellow_user_head_img);
			viewHolder.userNameTV = (TextView) convertView
					.findViewById(R.id.item_topic_detail_fellow_user_name_tv);
			viewHolder.userLevelTV = (TextView) convertView
					.findViewById(R.id.item_topic_detail_fellow_user_rank_tv);
			viewHolder.userStatusTV = (TextView) convertView
					.findViewById(R.id.item_topic_detail_fellow_user_status_tv);
			viewHolder.replyTV = (TextView) convertView
					.findViewById(R.id.item_topic_detail_fellow_reply_tv);
			viewHolder.floorContentTV = (TextView) convertView
					.findViewById(R.id.item_topic_detail_fellow_title_tv);
			viewHolder.userLocationTV = (TextView) convertView
					.findViewById(R.id.item_topic_detail_fellow_user_location_tv);
			viewHolder.timeTV = (Button) convertView
					.findViewById(R.id.item_topic_detail_fellow_clock_btn);
			viewHolder.chatCountTV = (Button) convertView
					.findViewById(R.id.item_topic_detail_fellow_chat_btn);
			viewHolder.louTV = (TextView) convertView
					.findViewById(R.id.item_topic_detail_fellow_lou_tv);

			viewHolder.imglay = (LinearLayout) convertView
					.findViewById(R.id.item_topic_detail_fellow_img_layout);
			viewHolder.imgOne = (ImageView) convertView
					.findViewById(R.id.item_topic_detail_fellow_img_one);
			viewHolder.imgTwo = (ImageView) convertView
					.findViewById(R.id.item_topic_detail_fellow_img_two);
			viewHolder.imgThree = (ImageView) convertView
					.findViewById(R.id.item_topic_detail_fellow_img_there);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HashMap<String, String> map = list.get(position);

		// The map must hold a non-null photo entry, since trim is called on it; a blank or
		// whitespace-only value falls back to the default avatar.
		String photo = map.get("photo").trim();
		if (!"".equals(photo.trim())) {
			bitmapUtils.display(viewHolder.userHeadImg, photo);
		} else {
			viewHolder.userHeadImg.setImageResource(R.drawable.ic_default);
		}

		viewHolder.userNameTV.setText(map.get("name"));
		viewHolder.userLevelTV.setText(map.get("vip"));
		viewHolder.userStatusTV.setText(map.get("statusmsg"));

		
		// 判断是隐藏还是显示原回复内容
		if ("".equals(map.get("replycontent"))) {
			//隐藏原回复
			viewHolder.floorContentTV.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may still be hidden from
			// an earlier item.
			viewHolder.floorContentTV.setVisibility(View.VISIBLE);
			// The quote reads name, a space, the floor with 楼, then the content on a new line; for
			// example replyname A and replyfloor 3 give "A 3楼" above the quoted text.
			String serviceText = map.get("replyname") + " "
					+ map.get("replyfloor") + "楼\n"
					+ map.get("replycontent");
			
			viewHolder.floorContentTV.setText(serviceText);
		}
		viewHolder.replyTV.setText(map.get("content"));
		viewHolder.userLocationTV.setText(map.get("cityname"));
		viewHolder.timeTV.setText(map.get("createtime"));
		viewHolder.chatCountTV.setText(map.get("replycount"));

		// Floor 1 is the original post: its label shows the ic_soft drawable with no text, while
		// any other floor shows a label such as "5楼". Both branches set the background so a
		// recycled row drops the previous one.
		String floor = map.get("floor");
		if ("1".equals(floor)) {
			viewHolder.louTV.setBackgroundResource(R.drawable.ic_soft);
			viewHolder.louTV.setText("");
		} else {
			viewHolder.louTV.setText(floor + "楼");
			viewHolder.louTV.setTextColor(R.color.white);
			viewHolder.louTV.setBackgroundResource(R.color.white);
		}

		// imagesize must hold a decimal integer or Integer.valueOf throws NumberFormatException. 0
		// hides the whole strip, 1 to 3 show that many images, and any other value, such as 5 or
		// -1, shows the first three just like 3.
		int imgSize = Integer.valueOf(map.get("imagesize"));
		switch (imgSize) {
		case 0:
			viewHolder.imglay.setVisibility(View.GONE);
			break;
		// Each case hides the image views it does not need and makes visible again the ones it
		// does, because a recycled row may have hidden them for a previous item; imgOne is never
		// hidden, so only the strip's visibility matters for it.
		case 1:
			viewHolder.imglay.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.imgOne, map.get("image0"));
			viewHolder.imgTwo.setVisibility(View.GONE);
			viewHolder.imgThree.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.imglay.setVisibility(View.VISIBLE);
			viewHolder.imgTwo.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.imgOne, map.get("image0"));
			bitmapUtils.display(viewHolder.imgTwo, map.get("image1"));
			viewHolder.imgThree.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.imglay.setVisibility(View.VISIBLE);
			viewHolder.imgTwo.setVisibility(View.VISIBLE);
			viewHolder.imgThree.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.imgOne, map.get("image0"));
			bitmapUtils.display(viewHolder.imgTwo, map.get("image1"));
			bitmapUtils.display(viewHolder.imgThree, map.get("image2"));
			break;
		default:
			viewHolder.imglay.setVisibility(View.VISIBLE);
			viewHolder.imgTwo.setVisibility(View.VISIBLE);
			viewHolder.imgThree.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.imgOne, map.get("image0"));
			bitmapUtils.display(viewHolder.imgTwo, map.get("image1"));
			bitmapUtils.display(viewHolder.imgThree, map.get("image2"));
		}

		// Listeners are set on every bind, not only at creation, so each captures the current
		// row's map rather than the map the recycled view last showed. A hidden image keeps its
		// listener but cannot be tapped.
		viewHolder.imgOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Bundle bundle = new Bundle();
				bundle.putString("imgurl", map.get("image0"));
				XCUISwitch.startActivity(context, ImageShowerActivity.class,
						bundle);
			}
		});
		viewHolder.imgTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Bundle bundle = new Bundle();
				bundle.putString("imgurl", map.get("image1"));
				XCUISwitch.startActivity(context, ImageShowerActivity.class,
						bundle);
			}
		});
		viewHolder.imgThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Bundle bundle = new Bundle();
				bundle.putString("imgurl", map.get("image2"));
				XCUISwitch.startActivity(context, ImageShowerActivity.class,
						bundle);
			}
		});
	
		// The avatar opens the author's profile, passing the row's memberid in the Bundle.
		viewHolder.userHeadImg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putString("memberid", map.get("memberid"));
				XCUISwitch.startActivity(context, OtherDataActivity.class, bundle);
				
			}
			
		});

		return convertView;
	}

	/**
	 * 避免多次调用findViewById
	 * 
	 */
	static class ViewHolder {

		public CircleImageView userHeadImg;

		public TextView userNameTV;
		public TextView userLevelTV;
		public TextView userStatusTV;

		public TextView replyTV;

		public TextView floorContentTV;
		public TextView userLocationTV;

		/**
		 * The time and the reply count are shown on Buttons from the layout, used here only for
		 * their text.
		 */
		public Button timeTV;
		public Button chatCountTV;
		/**
		 * Shows either the floor label or the ic_soft marker for floor 1.
		 */
		public TextView louTV;
		
		/**
		 * Container of the three images; hiding it removes the whole strip.
		 */
		public LinearLayout imglay;
		public ImageView imgOne;
		public ImageView imgTwo;
		public ImageView imgThree;
	}
}
