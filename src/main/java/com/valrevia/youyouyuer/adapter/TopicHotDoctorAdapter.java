/*
 * Binds the rows of a hot-topic list to item_topic_hot_normal, each row a HashMap of string
 * fields, using the same ViewHolder recycling as the other topic adapters. A row whose expert
 * value is "1" hides the user header block and shows the ic_doctor badge in its place, and an
 * empty brief hides the summary line. Tapping the avatar opens OtherDataActivity with the
 * memberid, and tapping elsewhere on the row opens TopicDetailActivity with the row's postid.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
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
import com.valrevia.youyouyuer.ui.find.TopicDetailActivity;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicHotDoctorAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private BitmapUtils bitmapUtils;

	public TopicHotDoctorAdapter(Context context,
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
		// The position doubles as the id, so ids are not stable across list changes.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NormalViewHolder normalViewHolder = null;
		// Inflation and lookups happen only for a new row; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			normalViewHolder = new NormalViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_topic_hot_normal, null);

			normalViewHolder.userHeadImg = (CircleImageView) convertView
					.findViewById(R.id.item_topic_hot_normal_user_head_img);
			normalViewHolder.userNameTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_user_name_tv);
			normalViewHolder.userLevelTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_user_rank_tv);
			normalViewHolder.userStatusTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_user_status_tv);
			normalViewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_title_tv);
			normalViewHolder.briefTV = (TextView) convertView
					.findViewById(R.id.item_topic_hot_normal_brief_tv);
			normalViewHolder.circlenameTV = (Button) convertView
					.findViewById(R.id.item_topic_hot_normal_circle_btn);
			normalViewHolder.seeCountTV = (Button) convertView
					.findViewById(R.id.item_topic_hot_normal_see_btn);
			normalViewHolder.chatCountTV = (Button) convertView
					.findViewById(R.id.item_topic_hot_normal_chat_btn);
			
			// These two views are looked up only by this adapter: the header block that expert
			// rows hide and the doctor badge shown in its place.
			normalViewHolder.topLay = (RelativeLayout) convertView.findViewById(R.id.item_topic_hot_normal_user_head_lay);
			normalViewHolder.doctorIm = (ImageView) convertView.findViewById(R.id.item_topic_hot_normal_doctor_im);
			
			convertView.setTag(normalViewHolder);
		} else {
			normalViewHolder = (NormalViewHolder) convertView.getTag();
		}

		final HashMap<String, String> map = list.get(position);
		// An empty photo string shows the default avatar; any other value is passed to BitmapUtils
		// as the image address.
		String photo = map.get("photo");
		if ("".equals(photo)) {
			normalViewHolder.userHeadImg.setImageResource(R.drawable.ic_default);
		} else {
			bitmapUtils.display(normalViewHolder.userHeadImg, photo);
		}
		normalViewHolder.userNameTV.setText(map.get("name"));
		normalViewHolder.userLevelTV.setText(map.get("vip"));
		normalViewHolder.userStatusTV.setText(map.get("statusmsg"));
		normalViewHolder.titleTV.setText(map.get("title"));
		normalViewHolder.briefTV.setText(map.get("brief"));
		normalViewHolder.circlenameTV.setText(map.get("columnname"));
		normalViewHolder.seeCountTV.setText(map.get("views"));
		normalViewHolder.chatCountTV.setText(map.get("replycount"));

		// The expert entry must be present, since equals is called on it. Both branches set the
		// visibility of both views, so a recycled row never keeps a previous row's expert state.
		if(map.get("expert").equals("1"))
		{
			normalViewHolder.topLay.setVisibility(View.GONE);
			normalViewHolder.doctorIm.setVisibility(View.VISIBLE);
			normalViewHolder.doctorIm.setImageResource(R.drawable.ic_doctor);
		}else{
			normalViewHolder.topLay.setVisibility(View.VISIBLE);
			normalViewHolder.doctorIm.setVisibility(View.GONE);
			

		}
		
		//摘要为空时隐藏
		String brief = map.get("brief");
		// The brief was already set above; this branch mainly restores visibility, which a
		// recycled row may have lost when its previous item had an empty brief.
		if("".equals(brief))
		{
			normalViewHolder.briefTV.setVisibility(View.GONE);
		}else{
			normalViewHolder.briefTV.setVisibility(View.VISIBLE);
			normalViewHolder.briefTV.setText(brief);
		}

		// Rebound on every bind so the listener uses this row's map and not the one a recycled
		// view last showed.
		normalViewHolder.userHeadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("memberid", map.get("memberid"));
				XCUISwitch.startActivity(context, OtherDataActivity.class,
						bundle);
			}
		});

		// The whole row opens the topic detail. The avatar's own listener handles taps on the
		// avatar, so those taps open the profile instead.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("postid", map.get("postid"));
				XCUISwitch
						.startActivity(context, TopicDetailActivity.class, bundle);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's views, including the header block and doctor badge that the holder in
	 * TopicHotNormalAdapter does not have.
	 */
	static class NormalViewHolder {

		public CircleImageView userHeadImg;

		public TextView userNameTV;
		public TextView userLevelTV;
		public TextView userStatusTV;
		public TextView titleTV;
		public TextView briefTV;

		public Button circlenameTV;
		public Button seeCountTV;
		public Button chatCountTV;

		public RelativeLayout topLay;
		public ImageView doctorIm;
		
	}
}
