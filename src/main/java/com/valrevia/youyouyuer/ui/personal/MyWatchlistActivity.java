/*
 * Lists the members the signed-in user follows, paged through XCAPI.attentionlist with this
 * activity as the callback. onResume and onRefresh empty the list, reset nextstart to 0 and
 * request the first page. onSuccess appends one map per member to the list given to
 * MyWatchlistAdapter and records totalrow and nextstart. onLoadMore asks for the page at nextstart
 * only while fewer rows are held than totalrow.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.MyWatchlistAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.view.pulllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWatchlistActivity extends BaseActivity implements
		XCDataListener, XListView.IXListViewListener {
	@ViewInject(R.id.activity_my_watch_list_view)
	private XListView listview;
	private MyWatchlistAdapter adapter;
	private ArrayList<HashMap<String, String>> list;

	/**
	 * Server-supplied offset of the next page; 0 means start from the first row.
	 */
	private int nextstart = 0;
	@ViewInject(android.R.id.empty)
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_watch_list);
		XCApplication.add(this);
		ViewUtils.inject(this);

		this.setTitle("我的关注");
		this.setBackButton();

		list = new ArrayList<HashMap<String, String>>();
		adapter = new MyWatchlistAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setEmptyView(emptyView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}

	/**
	 * Reloads from the first page on each return to the foreground, which also performs the
	 * initial load after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		adapter.notifyDataSetChanged();
		nextstart = 0;
		XCAPI.attentionlist(context, MyWatchlistActivity.this,
				String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		// A retcode other than "1" shows retmsg and leaves the rows and paging values untouched.
		if (StringUtils.equals(retcode, "1")) {// 判断接口是否调用成功
			if (StringUtils.equals(type, "attentionlist")) {
				totalrow = jsonRes.optInt("totalrow", 0); // 总条数
				nextstart = jsonRes.optInt("nextstart", 0);// 下次开始位置
				try {
					JSONArray jsonlist = jsonRes.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonObject = jsonlist.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", jsonObject.optString("id", ""));
						map.put("name", jsonObject.optString("name", ""));
						// status is read as an int, so a missing value is stored as "0"; the other
						// fields default to empty strings.
						map.put("status",  String.valueOf(jsonObject.optInt("status",0)));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("vip", jsonObject.optString("vip", ""));
						map.put("cityname", jsonObject.optString("cityname", ""));
						map.put("statusmsg", jsonObject.optString("statusmsg", ""));
						list.add(map);
					}
				} catch (JSONException e) {
					// A missing "list" array is only logged; totalrow and nextstart already hold
					// the new values.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			Toasts.show(context, retmsg);
		}
	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");

	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		list.clear();
		adapter.notifyDataSetChanged();
		nextstart = 0;
		XCAPI.attentionlist(context, MyWatchlistActivity.this,
				String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
		// Stops the refresh and load-more indicators as soon as the request is issued, before any
		// response.
		onLoad();
	}

	/**
	 * Server total from the last success; while it is 0, onLoadMore sends nothing. For example,
	 * totalrow 12 with 10 rows held requests one more page, and 12 held stops it.
	 */
	private int totalrow = 0;

	@Override
	public void onLoadMore() {
		if (list.size() < totalrow) {
			XCAPI.attentionlist(context, MyWatchlistActivity.this,
					String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
		}
		onLoad();
	}
}
