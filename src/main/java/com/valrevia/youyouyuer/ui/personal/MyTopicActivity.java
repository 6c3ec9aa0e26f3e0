/*
 * Shows the signed-in user's posts in three lists chosen by a radio group: posts they published,
 * posts they replied to, and posts they collected. Every load goes through XCAPI with this
 * activity as the callback. onSuccess matches each response by its type string, appends one
 * HashMap per post to the list given to TopicAdapter, and records the server's paging values. Tab
 * changes, onResume and onRefresh each empty the list, reset nextstart to 0 and fetch the first
 * page of the list named by state. onLoadMore fetches from nextstart only while fewer rows are
 * held than totalrow.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.TopicAdapter;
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

public class MyTopicActivity extends BaseActivity implements XCDataListener,XListView.IXListViewListener{
	@ViewInject(R.id.activity_my_topic_radio_group)
	private RadioGroup radioGroup;
	
	@ViewInject(R.id.activity_my_topic_publish_btn)
	private RadioButton publishRadiobtn;
	
	@ViewInject(R.id.activity_my_topic_list_view)
	private XListView listview;
	
	private TopicAdapter adapter;
	/**
	 * Rows of string fields, one map per post, filled only by onSuccess and handed to
	 * TopicAdapter; each change to it is followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String,String>> list;
	
	/**
	 * Offset of the next page, sent as a string; reset to 0 before each first-page request and
	 * replaced by the server's "nextstart" from every successful page.
	 */
	private int nextstart = 0;
	/**
	 * Which list is shown: 0 for the publish button, 1 for the reply button, 2 for the collect
	 * button; onResume, onRefresh and onLoadMore use it to pick the XCAPI call.
	 */
	private int state = 0;
	
	/**
	 * Shown by the list view in place of the rows when the adapter has nothing, through
	 * setEmptyView below.
	 */
	@ViewInject(android.R.id.empty)
	private TextView emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_topic);
		XCApplication.add(this);
		// ViewUtils.inject must run after setContentView, since it resolves the @ViewInject fields
		// from the inflated layout; the fields used below are null until then.
		ViewUtils.inject(this);
		
		this.setTitle("我的帖子");
		this.setBackButton();
		
		list = new ArrayList<HashMap<String,String>>();
		adapter = new TopicAdapter(context,list);
		listview.setAdapter(adapter);
		listview.setEmptyView(emptyView);
		listview.setPullLoadEnable(true);
		// Registers this activity so the list view's pull gestures reach onRefresh and onLoadMore.
		listview.setXListViewListener(this);
		
		// Switching tabs discards the old rows and paging position before asking for page one of
		// the new list, so the new list starts from an empty view and offset 0.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				list.clear();
				adapter.notifyDataSetChanged();
				nextstart = 0;
				// An id outside the three buttons leaves state as it was and sends no request.
				switch (checkedId) {
				case R.id.activity_my_topic_publish_btn:
					state = 0;
					// Only the published list passes the user id; the reply and collect calls take
					// none.
					XCAPI.userpostlist(context, MyTopicActivity.this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE, XCUserCenter.getUserId());
					break;
				case R.id.activity_my_topic_reply_btn:
					state = 1;
					XCAPI.replypostlist(context, MyTopicActivity.this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
					break;
				case R.id.activity_my_topic_collect_btn:
					state = 2;
					XCAPI.collectpostlist(context, MyTopicActivity.this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
					break;

				default:
					break;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Runs after onCreate and again each time the activity returns to the foreground, so the
	 * current tab is reloaded from its first page; the first call here performs the initial load
	 * of the published list, since state starts at 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		adapter.notifyDataSetChanged();
		nextstart = 0;
		switch (state) {
		case 0:
			XCAPI.userpostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE, XCUserCenter.getUserId());
			break;
		case 1:
			XCAPI.replypostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
			break;
		case 2:
			XCAPI.collectpostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
			break;

		default:
			break;
		}
	}
	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		// Any retcode other than "1" skips all parsing and shows the server's retmsg instead; the
		// list and paging values stay unchanged.
		if (StringUtils.equals(retcode, "1")) {// 判断接口是否调用成功
			if (StringUtils.equals(type, "userpostlist")) {
				// totalrow feeds the load-more guard; for example, totalrow 25 with 20 rows held
				// lets one more page be requested, while 25 rows held stops further requests.
				totalrow = jsonRes.optInt("totalrow", 0); //总条数
				nextstart = jsonRes.optInt("nextstart", 0);//下次开始位置
				// If the response has no "list" array, getJSONArray throws and the exception is
				// only printed; totalrow and nextstart keep the values just read and the adapter
				// is still notified.
				try {
					JSONArray jsonlist = jsonRes.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonObject = jsonlist.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();;
						map.put("postid", jsonObject.optString("postid", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("name", jsonObject.optString("name", ""));
						map.put("vip", jsonObject.optString("vip", ""));
						map.put("memberid", jsonObject.optString("memberid", ""));
						map.put("statusmsg", jsonObject.optString("statusmsg", ""));
						map.put("title", jsonObject.optString("title", ""));
						// Only the published list stores "ifhot"; numeric fields are read with
						// optInt, so a missing value becomes "0" rather than an empty string.
						map.put("ifhot", String.valueOf(jsonObject.optInt("ifhot", 0)));
						map.put("top", String.valueOf(jsonObject.optInt("top", 0)));
						map.put("ifimage", String.valueOf(jsonObject.optInt("ifimage", 0)));
						map.put("expert", String.valueOf(jsonObject.optInt("expert", 0)));
						map.put("elite", jsonObject.optString("elite", ""));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("views",  String.valueOf(jsonObject.optInt("views",0)));
						map.put("replycount",  String.valueOf(jsonObject.optInt("replycount",0)));
						map.put("createtime", jsonObject.optString("createtime", ""));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}else if (StringUtils.equals(type, "collectpostlist")) {
				// Collected and replied responses are parsed the same way as published ones, minus
				// "ifhot"; a type matching none of the three branches is ignored.
				totalrow = jsonRes.optInt("totalrow", 0); //总条数
				nextstart = jsonRes.optInt("nextstart", 0);//下次开始位置
				try {
					JSONArray jsonlist = jsonRes.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonObject = jsonlist.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();;
						map.put("postid", jsonObject.optString("postid", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("name", jsonObject.optString("name", ""));
						map.put("vip", jsonObject.optString("vip", ""));
						map.put("memberid", jsonObject.optString("memberid", ""));
						map.put("statusmsg", jsonObject.optString("statusmsg", ""));
						map.put("title", jsonObject.optString("title", ""));
						map.put("expert", String.valueOf(jsonObject.optInt("expert", 0)));
						map.put("top", String.valueOf(jsonObject.optInt("top", 0)));
						map.put("ifimage", String.valueOf(jsonObject.optInt("ifimage", 0)));
						map.put("elite", jsonObject.optString("elite", ""));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("views",  String.valueOf(jsonObject.optInt("views",0)));
						map.put("replycount",  String.valueOf(jsonObject.optInt("replycount",0)));
						map.put("createtime", jsonObject.optString("createtime", ""));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}else if (StringUtils.equals(type, "replypostlist")) {
				totalrow = jsonRes.optInt("totalrow", 0); //总条数
				nextstart = jsonRes.optInt("nextstart", 0);//下次开始位置
				try {
					JSONArray jsonlist = jsonRes.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonObject = jsonlist.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();;
						map.put("postid", jsonObject.optString("postid", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("name", jsonObject.optString("name", ""));
						map.put("vip", jsonObject.optString("vip", ""));
						map.put("memberid", jsonObject.optString("memberid", ""));
						map.put("statusmsg", jsonObject.optString("statusmsg", ""));
						map.put("title", jsonObject.optString("title", ""));
						map.put("top", String.valueOf(jsonObject.optInt("top",0)));
						map.put("expert", String.valueOf(jsonObject.optInt("expert", 0)));
						map.put("ifimage", String.valueOf(jsonObject.optInt("ifimage", 0)));
						map.put("elite", jsonObject.optString("elite", ""));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("views",  String.valueOf(jsonObject.optInt("views",0)));
						map.put("replycount",  String.valueOf(jsonObject.optInt("replycount",0)));
						map.put("createtime", jsonObject.optString("createtime", ""));
						list.add(map);
					}
				} catch (JSONException e) {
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
	/**
	 * Ends both the pull-to-refresh and the load-more indicators of the list view.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		list.clear();
		adapter.notifyDataSetChanged();
		nextstart = 0;
		switch (state) {
		case 0:
			XCAPI.userpostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE, XCUserCenter.getUserId());
			break;
		case 1:
			XCAPI.replypostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
			break;
		case 2:
			XCAPI.collectpostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
			break;

		default:
			break;
		}
		// onLoad runs right after the request is issued, not when its response arrives in
		// onSuccess.
		onLoad();
	}
	/**
	 * Total row count from the last successful response; it is 0 until one arrives, so onLoadMore
	 * requests nothing before the first page.
	 */
	private int totalrow = 0;
	@Override
	public void onLoadMore() {
		// The guard compares rows held against the server's total; the page is requested from
		// nextstart, the offset the previous response returned.
		if (list.size() < totalrow) {
			switch (state) {
			case 0:
				XCAPI.userpostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE, XCUserCenter.getUserId());
				break;
			case 1:
				XCAPI.replypostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
				break;
			case 2:
				XCAPI.collectpostlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
				break;

			default:
				break;
			}
		}
		onLoad();
	}
}
