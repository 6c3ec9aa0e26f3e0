/*
 * Lists circles in rows with an avatar, the name and brief in one styled text, post and user
 * counts, and a join checkbox. The row map's "isadd" value ("1" means joined) decides the checkbox
 * state, its label and its background. Toggling the checkbox first writes the new state back into
 * that map, then sends an add or delete request with the circle "id", whose reply goes to the
 * XCDataListener. Tapping the row opens the circle detail screen with the current "isadd" and id.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.find.CircleDetailActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

public class CircleAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String,String>> list;
	private BitmapUtils bitmapUtils;
	/**
	 * Receives the replies to the join and leave requests sent from the checkbox.
	 */
	private XCDataListener xcDataListener;
	
	public CircleAdapter(Context context,ArrayList<HashMap<String, String>> list, XCDataListener xcDataListener){
		this.context = context;
		this.list = list;
		this.xcDataListener = xcDataListener;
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
		// Only the exact empty string gets the default avatar; any other value is passed to
		// BitmapUtils.
		if (!"".equals(photo)) {
			bitmapUtils.display(viewHolder.headImg, photo);
		} else {
			viewHolder.headImg.setImageResource(R.drawable.ic_default);
		}
		String name = map.get("name");
		String brief = map.get("brief");
		// Name and brief share one text view, with the name in doctor_name style and the rest in
		// doctor_office style. With name "Run" (3 chars) and brief "Daily", the text "Run\nDaily"
		// has 9 chars and the second span covers 3 to 9. A null "name" throws at name.length().
		Spannable brief_span = new SpannableString(name +"\n" + brief);
		brief_span.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), 0,name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		brief_span.setSpan(new TextAppearanceSpan(context, R.style.doctor_office),name.length(), (name+"\n"+brief).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.briefTV.setText(brief_span, TextView.BufferType.SPANNABLE);
		// The counts are shown as the raw strings from the map, with no formatting.
		viewHolder.chatCountTV.setText(map.get("postcount"));
		viewHolder.peopleTV.setText(map.get("usercount"));
		// Checked state, label and background are all set in both branches, so a recycled view
		// never keeps another row's look.
		String isadd = map.get("isadd");
		if ("1".equals(isadd)){
			viewHolder.checkBox.setChecked(true);
			viewHolder.checkBox.setText("已加入");
			viewHolder.checkBox.setBackgroundResource(R.color.white);
		}else{
			viewHolder.checkBox.setChecked(false);
			viewHolder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_checked_circle_add);
			viewHolder.checkBox.setText("");
		}
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CompoundButton flips its checked state before calling the click listener, so
				// isChecked() already gives the new state here. Storing it in the map keeps later
				// rebinds and the detail screen in step. This code writes the map before sending
				// the request and never reverts it based on the reply.
				map.put("isadd", ((CompoundButton) v).isChecked() ? "1" : "0");
				if (((CompoundButton) v).isChecked()) {
					((CompoundButton) v).setText("已加入");
					((CompoundButton) v).setBackgroundResource(R.color.white);
					// The reply to the join request goes to xcDataListener; the checkbox has
					// already changed.
					XCAPI.addcolumn(context, xcDataListener, map.get("id"));
				} else {
					((CompoundButton) v).setBackgroundResource(R.drawable.ic_checkbox_checked_circle_add);
					((CompoundButton) v).setText("");
					XCAPI.delcolumn(context, xcDataListener, map.get("id"));
				}
			}
		});
		// The whole row opens the detail screen. It reads "isadd" at tap time, so a join made just
		// before is passed on.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("isadd", map.get("isadd"));
				bundle.putString("circleid", map.get("id"));
				XCUISwitch.startActivity(context, CircleDetailActivity.class, bundle);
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
