/*
 * Shows the hot-topic post list with pull-to-refresh paging. Pulling down clears the list and
 * requests from offset 0; pulling up requests from the server's nextstart until the list holds
 * totalrow items. onSuccess stores the paging values, turns each JSON item into a string map with
 * defaults, and appends it to the list the adapter shows. Every callback path ends the refresh
 * state.
 */
package com.valrevia.youyouyuer.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cicue.tools.Toasts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.TopicHotDoctorAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现 - 热门话题
 */
public class TopticFragment extends Fragment implements XCDataListener {
	/**
	 * Offset for the next page as returned by the server; reset to 0 on pull-down.
	 */
	private int nextstart = 0;
	/**
	 * Total number of rows reported by the server. For example, with totalrow 25 and 25 rows
	 * loaded, pulling up only shows a toast.
	 */
	private int totalrow = 0;
	/**
	 * Taken from the inflated view and used for requests and toasts.
	 */
	private Context context;
	private TopicHotDoctorAdapter doctorAdapter;
	private ArrayList<HashMap<String, String>> list;

	@ViewInject(R.id.fragment_find_hot_topic_doctor_listview)
	PullToRefreshListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_hot_topic, null);
		ViewUtils.inject(this, view);
		context = view.getContext();
		list = new ArrayList<HashMap<String, String>>();
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first stops a reload from appending the same rows again.
				list.clear();
				doctorAdapter.notifyDataSetChanged();
				nextstart=0;
				XCAPI.hotpostlist(context,TopticFragment.this,String.valueOf(nextstart),XCUserCenter.PAGE_SIZE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(list.size() < totalrow) {
					XCAPI.hotpostlist(context,TopticFragment.this,String.valueOf(nextstart),XCUserCenter.PAGE_SIZE);
				} else {
					XCToast.toast(context, "没有更多数据了");
					// No request is made here, so the refresh must be ended by hand or the footer
					// would stay visible.
					listview.onRefreshComplete();
				}
			}

		});
		doctorAdapter = new TopicHotDoctorAdapter(context, list);
		listview.setAdapter(doctorAdapter);
		// Puts the list into its refreshing state as soon as the view is built.
		listview.setRefreshing(true);
		return view;
	}

	// 服务数据回调
	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jo = XCJson.getJsonObject(retMsg);
		String retcode = jo.optString("retcode", "");
		String retmsg = jo.optString("retmsg", "");
		if (StringUtils.equals(retcode, "1")) {
			if (StringUtils.equals(type, "hotpostlist")) {// 获取帖子列表
				// A missing value falls back to 0, which makes the next pull-up start from the
				// beginning.
				nextstart = jo.optInt("nextstart", 0);
				totalrow = jo.optInt("totalrow", 0);
				listview.onRefreshComplete();
				try {
					// A missing array or a bad item throws; rows parsed before the failure stay in
					// the list.
					JSONArray ja = jo.getJSONArray("list");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsonObject = ja.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("postid", jsonObject.optString("postid", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("name", jsonObject.optString("name", ""));
						map.put("vip", jsonObject.optString("vip", ""));
						map.put("memberid", jsonObject.optString("memberid", ""));
						map.put("statusmsg", jsonObject.optString("statusmsg", ""));
						map.put("title", jsonObject.optString("title", ""));
						// Numeric fields are stored as strings, and a missing one becomes "0".
						map.put("top", String.valueOf(jsonObject.optInt("top", 0)));
						map.put("ifimage", String.valueOf(jsonObject.optInt("ifimage", 0)));
						map.put("elite", String.valueOf(jsonObject.optInt("elite", 0)));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("views", String.valueOf(jsonObject.optInt("views", 0)));
						map.put("replycount", String.valueOf(jsonObject.optInt("replycount", 0)));
						map.put("expert", String.valueOf(jsonObject.optInt("expert", 0)));
						map.put("createtime", jsonObject.optString("createtime", ""));
						map.put("columnid", jsonObject.optString("columnid", ""));
						map.put("columnname", jsonObject.optString("columnname", ""));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is notified even after a parse error, so any partial rows are shown.
				doctorAdapter.notifyDataSetChanged();
			} 
		} else {
			// A non-"1" retcode also ends the refresh and shows the server's message.
			listview.onRefreshComplete();
			Toasts.show(getActivity(), retmsg);
		}
	}

	// 访问失败后处理消息
	@Override
	public void onFail(Exception error, String msg, String type) {
		// Ending the refresh here keeps the header or footer from spinning after a failed request.
		listview.onRefreshComplete();
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	// 没有网络
	@Override
	public void onNotConnected(String type) {
		listview.onRefreshComplete();
		XCToast.toast(context, "请检查网路连接!");
	}

}
