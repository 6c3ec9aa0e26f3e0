/*
 * Lists posts with an image, a title and a creation time taken from each map. Tapping a row opens
 * the post detail screen with that row's postid. All rows load images through one BitmapUtils,
 * which caches them under XCFileDataManager.imgpath.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.find.TopicDetailActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发现－生活列表适配器，点击打开帖子详情
 */
public class FragmentFindLifeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private BitmapUtils bitmapUtils;

	public FragmentFindLifeAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		// Created once here, so all rows share a single loader and cache.
		bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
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
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find_life, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.item_find_life_user_head_img);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.item_find_life_brief_tv);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.item_find_life_time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);
		// An empty image string shows the default drawable; any other value, including a missing
		// key, goes to the loader.
		if ("".equals(map.get("image"))) {
			viewHolder.image.setImageResource(R.drawable.ic_default);
		} else {
			bitmapUtils.display(viewHolder.image, map.get("image"));
		}
		viewHolder.titleTV.setText(map.get("title"));
		viewHolder.timeTV.setText(map.get("createtime"));
		// The listener is set again on every bind and captures this row's map, so a recycled row
		// opens its current post, not the one it showed before.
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

	static class ViewHolder {
		public ImageView image;
		public TextView titleTV;
		public TextView timeTV;
	}
}
