/*
 * Fills consultation rows with the question text, a "date | department" line and a state label,
 * all read from each row's map. Rows are recycled through a ViewHolder kept in the view's tag.
 * Tapping a row opens ChattingRoomActivity with the row's consultid in a Bundle. The click handler
 * looks up the entry by position at tap time, not by the map captured at bind time.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.ui.chat.ChattingRoomActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment_服务_全部咨询_ListView_Adapter
 * 
 * @file FragmentCurrentServiceAdapter.java
 * @package com.valrevia.youyouyuer.adapter
 */
public class FragmentCurrentServiceAdapter extends BaseAdapter {
	/* 上下文 */
	private Context context;
	/* 存数据的list */
	private ArrayList<HashMap<String, String>> list;

	public FragmentCurrentServiceAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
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
		// 一个临时变量
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched for its views; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			// 初始化变量
			viewHolder = new ViewHolder();
			// 解析layout
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_service, null);
			// 查找出layout的所有id
			viewHolder.questionTV = (TextView) convertView.findViewById(R.id.item_fragment_service_question);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.item_fragment_service_time);
			viewHolder.stateTV = (TextView) convertView.findViewById(R.id.item_fragment_service_state_tv);
			// 设置临时变量为ConvertView的Tag
			convertView.setTag(viewHolder);
		} else {
			// Tag不是空直接设置临时变量为ConvertView的Tag
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);

		// 给每一个Convertview赋值
		viewHolder.questionTV.setText(map.get("text"));
		// The starting label equals the case 0 label, so an office code with no case, such as "9",
		// still shows 智能问诊.
		String officename = "智能问诊";
		switch (Integer.valueOf(map.get("office"))) {
		case 0:
			officename = "智能问诊";
			break;
		case 1:
			officename = "儿科";
			break;
		case 2:
			officename = "妇科";
			break;
		case 3:
			officename = "产科";
			break;
		case 4:
			officename = "育儿";
			break;
		case 5:
			officename = "营养";
			break;
		}
		// Example: date "D" with office "2" shows "D | 妇科".
		viewHolder.timeTV.setText(map.get("date") + " | " + officename);
		String statename = "咨询中";
		// Only status "1" shows 咨询中; any other value, such as "0" or "2", shows 已回复, so the
		// initial value above is always replaced.
		if (map.get("status").equals("1"))
			statename = "咨询中";
		else
			statename = "已回复";
		
		viewHolder.stateTV.setText(statename);
		// The listener is set again on each bind so a recycled row opens the consultation for its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// This reads list.get(position) when the row is tapped, so it uses whatever entry
				// sits at that position at that moment.
				bundle.putString("consultid",list.get(position).get("consultid"));
				XCUISwitch.startActivity(context, ChattingRoomActivity.class, bundle);
			}
		});

		// 返回显示器
		return convertView;
	}

	/* 容器 */
	static class ViewHolder {
		/**
		 * Each field is looked up once per inflated row and reused while the row is recycled.
		 */
		public TextView questionTV;
		public TextView stateTV;
		public TextView timeTV;
	}

}
