package com.jialin.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the jialin chat library's MessageAdapter: one row per message, sent ones on the right
 * and received ones on the left, with their time; text as text, a picture from its local path or its
 * address (through BitmapUtils), a voice message as its mark.
 */
public class MessageAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Message> data;
	private final BitmapUtils bitmapUtils;

	public MessageAdapter(Context context, ArrayList<Message> data) {
		this.context = context;
		this.data = data;
		this.bitmapUtils = new BitmapUtils(context);
	}

	public List<Message> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = data.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(16, 8, 16, 8);
		row.setGravity(message.getIsSend() ? Gravity.RIGHT : Gravity.LEFT);
		TextView time = new TextView(context);
		time.setTextColor(Color.GRAY);
		if (message.getTime() != null) {
			time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(message.getTime()));
		}
		row.addView(time);
		if (message.getType() == 1) {
			ImageView image = new ImageView(context);
			bitmapUtils.display(image, message.getContent());
			row.addView(image, new LinearLayout.LayoutParams(160, 160));
		} else {
			TextView content = new TextView(context);
			content.setText(message.getType() == 3 ? "[语音]" : message.getContent());
			content.setTextColor(Color.BLACK);
			content.setBackgroundColor(message.getIsSend() ? Color.rgb(0xB8, 0xE9, 0x86) : Color.WHITE);
			content.setPadding(16, 12, 16, 12);
			row.addView(content);
		}
		return row;
	}
}
