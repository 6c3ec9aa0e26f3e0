/*
 * Shows a paged list of doctors matching criteria passed in the launching Intent, fetched with
 * XCAPI.doctorlist and drawn by DoctorAdapter over the shared doctorList. Each fresh load (resume,
 * pull-to-refresh, sort change) clears the list, resets nextstart to 0 and requests the first
 * page. Load-more asks for the page at the server-supplied nextstart only while fewer than
 * totalrow rows are held. Replies arrive in onSuccess, which appends rows and updates paging
 * state, and each of the three callbacks calls onLoad to stop the list's indicators.
 */
package com.valrevia.youyouyuer.ui.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.DoctorAdapter;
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

public class DoctorOutcomeActivity extends BaseActivity implements XCDataListener,XListView.IXListViewListener{
	
	@ViewInject(R.id.activity_doctor_outcome_listview)
	private XListView listView;
	@ViewInject(R.id.public_order_by_doctor_order_by_radiogroup)
	private RadioGroup radioGroup;
	private DoctorAdapter doctorAdapter;
	/**
	 * The adapter holds this same list, so rows are cleared and appended in place and each change
	 * is followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> doctorList;
	
	private String keyword = "";
	private String provinceid = "";
	private String cityid = "";
	private String office = "";
	/**
	 * Stays "5" unless the Intent supplies "sort"; the radio buttons replace it with "0", "1" or
	 * "3".
	 */
	private String sort = "5";//0-综合  1-评价 3-距离
	/**
	 * Offset of the next page, overwritten from each successful response and reset to 0 before
	 * every fresh load.
	 */
	int nextstart = 0;
	/**
	 * Row total reported by the server; onLoadMore compares the loaded count against it.
	 */
	int totalrow = 0;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_outcome);
		XCApplication.add(this);
		ViewUtils.inject(this);
		setTitle("选专家");
		setBackButton();
		init();
	}
	
	private void init(){
		doctorList = new ArrayList<HashMap<String,String>>();
		doctorAdapter = new DoctorAdapter(context, doctorList);
		listView.setAdapter(doctorAdapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Needs an extras Bundle on the Intent; both launches from DoctorSearchActivity pass only
		// "keyword", so the other criteria fall back to "" and sort keeps its initial value.
		Bundle bun = getIntent().getExtras();
		keyword = bun.getString("keyword", "");
		provinceid = bun.getString("provinceid", "");
		cityid = bun.getString("cityid", "");
		office = bun.getString("office", "");
		sort = bun.getString("sort", sort);
		// Every sort choice discards loaded rows and requests page 0 again, so pages fetched under
		// different orders never mix.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.public_order_by_doctor_order_by_default:
					doctorList.clear();
					doctorAdapter.notifyDataSetChanged();
					sort = "0";
					nextstart = 0;
					XCAPI.doctorlist(context,DoctorOutcomeActivity.this, keyword, provinceid, cityid, office, sort, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
					break;
				case R.id.public_order_by_doctor_order_by_sore:
					doctorList.clear();
					doctorAdapter.notifyDataSetChanged();
					sort = "1";
					nextstart = 0;
					XCAPI.doctorlist(context,DoctorOutcomeActivity.this, keyword, provinceid, cityid, office, sort, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
					break;
				case R.id.public_order_by_doctor_order_by_distance:
					doctorList.clear();
					doctorAdapter.notifyDataSetChanged();
					sort = "3";
					nextstart = 0;
					XCAPI.doctorlist(context,DoctorOutcomeActivity.this, keyword, provinceid, cityid, office, sort, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 * onResume also runs right after onCreate, so this is the initial load as well as a full
	 * reload whenever the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		doctorList.clear();
		doctorAdapter.notifyDataSetChanged();
		nextstart = 0;
		XCAPI.doctorlist(context,DoctorOutcomeActivity.this, keyword, provinceid, cityid, office, sort, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		// Only retcode "1" counts as success; any other code shows the server's retmsg and adds no
		// rows.
		if(StringUtils.equals(retcode, "1")){
			if(StringUtils.equals(type, "doctorlist")){
				// Missing paging fields default to 0, and a totalrow of 0 makes onLoadMore stop
				// without requesting.
				nextstart = jsonRes.optInt("nextstart", 0);
				totalrow = jsonRes.optInt("totalrow", 0);
				try {
					JSONArray list = jsonRes.getJSONArray("list");
					for(int i=0;i<list.length();i++){
						JSONObject jsonObject = list.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("doctorid", jsonObject.optString("doctorid", ""));//医生ID
						map.put("name", jsonObject.optString("name", ""));//名字
						// Numeric fields are stored as text; a missing or non-numeric value
						// becomes "0".
						map.put("usertype", String.valueOf(jsonObject.optInt("usertype", 0)));//类型
						map.put("office", String.valueOf(jsonObject.optInt("office", 0)));//科室ID
						map.put("jobtitle", String.valueOf(jsonObject.optInt("jobtitle", 0)));//职称
						map.put("hospital", jsonObject.optString("hospital", ""));//医院名字
						map.put("brief", jsonObject.optString("brief", ""));//描述
						map.put("photo", jsonObject.optString("photo", ""));//照片
						map.put("score", jsonObject.optString("score", ""));//评分
						doctorList.add(map);
					}
					doctorAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			Toasts.show(context, retmsg);
		}
		// Runs whatever the retcode, so the pull and load-more indicators always stop after a
		// reply.
		onLoad();
	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		onLoad();
		XCToast.toast(context, "服务暂时不可用，请稍后再试！"+e.toString()+type);
	}
	
	@Override
	public void onNotConnected(String type) {
		onLoad();
		XCToast.toast(context, "请检查网路连接!");
	}
	
	/**
	 * Both indicators are stopped because the callbacks do not track which gesture started the
	 * request.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		}
	
	@Override
	public void onRefresh() {
		doctorList.clear();
		doctorAdapter.notifyDataSetChanged();
		nextstart = 0;
		XCAPI.doctorlist(context,DoctorOutcomeActivity.this, keyword, provinceid, cityid, office, sort, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
	}
	
	@Override
	public void onLoadMore() {
		// With totalrow 25 and 20 rows held, the next page is requested at nextstart; once 25 are
		// held, only the indicator is stopped.
		if(doctorList.size() < totalrow){
			XCAPI.doctorlist(context,DoctorOutcomeActivity.this, keyword, provinceid, cityid, office, sort, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
		} else {
			onLoad();
		}
	}
	
}
