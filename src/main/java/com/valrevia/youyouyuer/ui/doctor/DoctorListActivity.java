/*
 * Shows the user's own doctors and a general doctor list inside one pull-to-refresh scroll view,
 * loading both through XCAPI with this activity as the listener. onResume and a pull-down clear
 * both lists and request from offset 0. A pull-up requests the next page from the stored nextstart
 * while fewer rows are held than totalrow. The radio group re-requests the general list in another
 * order. Every reply arrives in onSuccess, onFail or onNotConnected, where the type string picks
 * how it is parsed and rows are appended to the lists the adapters hold.
 */
package com.valrevia.youyouyuer.ui.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;

import com.cicue.tools.Toasts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.DoctorAdapter;
import com.valrevia.youyouyuer.adapter.MyDoctorAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 育儿专家
 * 
 * @file DoctorListActivity.java
 *
 */
public class DoctorListActivity extends BaseActivity implements XCDataListener{
	@ViewInject(R.id.activity_doctor_list_scrollview)
	private PullToRefreshScrollView scrollView;
	@ViewInject(R.id.activity_doctor_list_my_doctor_layout)
	private LinearLayout mydoctorLayout;
	@ViewInject(R.id.activity_doctor_list_my_doctor_listview)
	private ListViewForScrollView myDoctorListview;
	/**
	 * The adapters are given these same list objects, so rows are added or cleared here and then
	 * shown with notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> mydoctorList;
	private MyDoctorAdapter myDoctorAdapter;
	
	@ViewInject(R.id.activity_doctor_list_doctor_listview)
	private ListViewForScrollView doctorListview;
	private ArrayList<HashMap<String, String>> doctorList;
	private DoctorAdapter doctorAdapter;
	@ViewInject(R.id.activity_doctor_list_order_by_radiogroup)
	private RadioGroup radioGroup;
	
	/**
	 * Paging state set only by doctorindexlist replies: nextstart is the offset sent with the next
	 * page request, and totalrow is the row count used to decide whether a pull-up fetches more.
	 * Sort replies read into locals of the same names and leave these untouched.
	 */
	private int totalrow=0;
	private int nextstart=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list);
		XCApplication.add(this);
        ViewUtils.inject(this);
		setTitle("育儿专家");
		setBackButton();
		
		// Must run here, before onResume, because onResume uses the lists and adapters it creates.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first show and again on each return, such as from the filter or
		// search screen, so both lists are cleared first; otherwise the page-0 reply would be
		// appended after the rows already shown.
		mydoctorList.clear();
		doctorList.clear();
		myDoctorAdapter.notifyDataSetChanged();
		doctorAdapter.notifyDataSetChanged();
		nextstart=0;
		XCAPI.doctorindexlist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
	}
	
	@OnClick(R.id.activity_doctor_list_top_search_img)
	public void goSearch(View view){
		XCUISwitch.startActivity(context, DoctorSearchActivity.class);
	}
	
	public void initView(){
		//我的专家列表
		mydoctorList = new ArrayList<HashMap<String, String>>();
		// The activity itself is also handed to this adapter; onSuccess answers the addattention
		// and delattention reply types with toasts.
		myDoctorAdapter = new MyDoctorAdapter(context, mydoctorList,this);
		myDoctorListview.setAdapter(myDoctorAdapter);
		
		//专家列表
		doctorList = new ArrayList<HashMap<String, String>>();
		doctorAdapter = new DoctorAdapter(context, doctorList);
		doctorListview.setAdapter(doctorAdapter);
		//排序
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice clears only the general list and asks doctorlist for a fresh set;
				// the calls differ only in the seventh argument, 0, 1 or 3, as the inline comments
				// label. The user's own doctors stay as they are.
				switch (checkedId) {
					case R.id.activity_doctor_list_order_by_default:
						doctorList.clear();
						doctorAdapter.notifyDataSetChanged();
						XCAPI.doctorlist(context, DoctorListActivity.this, "", "", "", "", "0", "0","");//默认
						break;
					case R.id.activity_doctor_list_order_by_sore:
						doctorList.clear();
						doctorAdapter.notifyDataSetChanged();
						XCAPI.doctorlist(context, DoctorListActivity.this, "", "", "", "", "1", "0","");//评分
						break;
					case R.id.activity_doctor_list_order_by_distance:
						doctorList.clear();
						doctorAdapter.notifyDataSetChanged();
						XCAPI.doctorlist(context, DoctorListActivity.this, "", "", "", "", "3", "0","");//距离
						break;
				}
			}
		});
		//scrollView事件
		scrollView.setMode(Mode.BOTH);// 设置模式（上拉下拉均可）
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {// 下拉刷新事件绑定
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-up loads more through the pull event below.
				if (refreshView.getCurrentMode() == Mode.PULL_UP_TO_REFRESH) {
					return;
				}
				// A pull-down restarts paging at offset 0 after clearing both lists, the same
				// reset as onResume.
				mydoctorList.clear();
				doctorList.clear();
				myDoctorAdapter.notifyDataSetChanged();
				doctorAdapter.notifyDataSetChanged();
				nextstart=0;
				XCAPI.doctorindexlist(context, DoctorListActivity.this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
			}
		});
		scrollView.setOnPullEventListener(new OnPullEventListener<ScrollView>() {//加载更多事件绑定
			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, State state,
					Mode direction) {
				// Once per pull-up, when it starts refreshing, more is requested only while fewer
				// rows are held than totalrow. For example,
				// with totalrow 45 and 20 rows loaded, it requests from nextstart. If totalrow is
				// 0, because of the default or a missing field, it always ends with the toast.
				if (state != State.REFRESHING || direction != Mode.PULL_UP_TO_REFRESH) {
					return;
				}
				if(doctorList.size()<totalrow){
					XCAPI.doctorindexlist(context, DoctorListActivity.this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
				}else{
					XCToast.toast(context, "没有更多数据了");
					// Ends the pull-up here, since no request goes out whose reply would end it.
					scrollView.onRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * 筛选专家
	 * @param view
	 */
	@OnClick(R.id.activity_doctor_list_filter)
	public void filterDoctor(View view){
		XCUISwitch.startActivity(context, DoctorFilterActivity.class);
	}
	
	@SuppressWarnings("unused")
	@Override
	public void onSuccess(String retMsg, String type) {
		// retcode "1" means success; anything else, including a missing field read as an empty
		// string, takes the last branch and shows the server's retmsg.
		JSONObject jsonRes=XCJson.getJsonObject(retMsg);
		String retcode=jsonRes.optString("retcode", "");
		String retmsg=jsonRes.optString("retmsg", "");
		if (StringUtils.equals(retcode, "1")) {// 1=成功
			if(StringUtils.equals(type,"doctorindexlist")){
				// Stored before the arrays are parsed, so the next pull-up uses this reply's
				// offset and total even if parsing later fails.
				nextstart=jsonRes.optInt("nextstart", 0);
				totalrow=jsonRes.optInt("totalrow", 0);
				try {
					//我的专家
					JSONArray mydoctor=jsonRes.getJSONArray("mydoctor");
					for(int i=0;i<(mydoctor.length());i++){
						JSONObject jsonObject = mydoctor.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("doctorid", jsonObject.optString("doctorid", ""));
						map.put("name", jsonObject.optString("name", ""));
						// Numeric fields are kept as decimal strings, and a missing or non-numeric
						// value becomes "0", so an office of 2 is stored as "2".
						map.put("office", String.valueOf(jsonObject.optInt("office", 0)));
						map.put("jobtitle", String.valueOf(jsonObject.optInt("jobtitle", 0)));
						map.put("hospital", jsonObject.optString("hospital",""));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("isattention", String.valueOf(jsonObject.optInt("isattention", 0)));
						map.put("usertype", String.valueOf(jsonObject.optInt("usertype", 0)));
						mydoctorList.add(map);
					}
					myDoctorAdapter.notifyDataSetChanged();
					// General list rows carry score in place of isattention and are appended, so
					// page after page accumulates in doctorList.
					JSONArray doctorlist=jsonRes.getJSONArray("list");
					for(int i=0;i<(doctorlist.length());i++){
						JSONObject jsonObject = doctorlist.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("doctorid", jsonObject.optString("doctorid", ""));
						map.put("name", jsonObject.optString("name", ""));
						map.put("office", String.valueOf(jsonObject.optInt("office", 0)));
						map.put("jobtitle", String.valueOf(jsonObject.optInt("jobtitle", 0)));
						map.put("hospital", jsonObject.optString("hospital",""));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("score", jsonObject.optString("score", ""));
						map.put("usertype", String.valueOf(jsonObject.optInt("usertype", 0)));
						doctorList.add(map);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The layout is made visible here, and only when at least one of the user's
				// doctors arrived.
				if(mydoctorList.size()>0){
					mydoctorLayout.setVisibility(View.VISIBLE);
				}
				doctorAdapter.notifyDataSetChanged();
				scrollView.onRefreshComplete();
			}else if(StringUtils.equals(type,"doctorlist")){
				// These locals shadow the paging fields, so a sort reply leaves the pull-up paging
				// of the index list as it was.
				int nextstart=jsonRes.optInt("nextstart", 0);
				int totalrow=jsonRes.optInt("totalrow", 0);
				try {
					JSONArray list=jsonRes.getJSONArray("list");
					for(int i=0;i<(list.length());i++){
						JSONObject jsonObject = list.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("doctorid", jsonObject.optString("doctorid", ""));
						map.put("name", jsonObject.optString("name", ""));
						map.put("office", String.valueOf(jsonObject.optInt("office", 0)));
						map.put("jobtitle", String.valueOf(jsonObject.optInt("jobtitle", 0)));
						map.put("hospital", jsonObject.optString("hospital",""));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("score", jsonObject.optString("score", ""));
						map.put("usertype", String.valueOf(jsonObject.optInt("usertype", 0)));
						doctorList.add(map);
					}
					doctorAdapter.notifyDataSetChanged();
					doctorListview.setSelection(doctorListview.getBottom());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Successful replies of any other type are ignored.
				if(StringUtils.equals(type, "addattention")){
					XCToast.toast(context, "添加关注成功");
				}else if(StringUtils.equals(type, "delattention")){
					XCToast.toast(context, "取消关注成功");
				}
			}
		} else {
			// 处理异常
			scrollView.onRefreshComplete();
			// retmsg is the server's text, empty when the reply has none.
			Toasts.show(context, retmsg);
		}
	}

	@Override
	public void onFail(Exception error, String content, String type) {
		// Ends any pull in progress so the indicator does not keep spinning; the message is the
		// same for every request type.
		scrollView.onRefreshComplete();
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		// Same handling as onFail, with a connectivity message.
		scrollView.onRefreshComplete();
		XCToast.toast(context, "请检查网路连接!");
	}
}
