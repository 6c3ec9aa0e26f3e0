/*
 * Collects a doctor filter of certification, office and province/city from bottom-anchored popup
 * lists and opens the results screen with the choices in a Bundle. Each picker's item handler
 * writes the picked entry's name into its TextView and its code into a field that filterDoctor
 * later reads. Area data is loaded lazily: the first area tap reads the city file on a worker
 * thread and hands its text to XCJsonFileReader. The thread then signals dataHandler so that
 * initArea builds the province popup on the UI thread. The city popup for a province opens from
 * the province popup's handler, so a city is only picked after a province.
 */
package com.valrevia.youyouyuer.ui.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.utils.XCJsonFileReader;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.widget.listpop.SelectListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @title 专家筛选
 * 
 * @file DoctorFilterActivity.java
 *
 */
public class DoctorFilterActivity extends BaseActivity {
	@ViewInject(R.id.activity_doctor_filter_area_select_textview)
	private TextView areaTV;
	@ViewInject(R.id.activity_doctor_filter_uu_select_textview)
	private TextView uuTV;
	@ViewInject(R.id.activity_doctor_filter_office_select_textview)
	private TextView officeTV;
	/**
	 * Codes of the picked province, city and office; each stays empty until picked and is sent as
	 * is by filterDoctor.
	 */
	private String provinceid="";
	private String cityid="";
	private String office="";
	/** The uu choice shown in uuTV, "5" (the results' default sort) until one is picked. */
	private String sort="5";
	
	/**
	 * Filled by initArea; the city list at index i belongs to the province at index i, which is
	 * how a province pick finds its cities. While provinceList is null, selectArea starts a load
	 * instead of showing the popup.
	 */
	private ArrayList<HashMap<String, Object>> provinceList;
	private ArrayList<ArrayList<HashMap<String, Object>>> cityLists;
	
	private final static String fileName = "CityList.json";//省市区数据
	
	//uu认证专家、科室、省份、城市弹窗
	SelectListPopupWindow uuMenuWindow, offcieMenuWindow,provinceMenuWindow, cityMenuWindow;
	/**
	 * Passed to every popup as its click listener; its switch has no cases, so any click through
	 * it just dismisses the uu and office popups. Item picks are handled by the list listeners set
	 * after each popup is shown.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			uuMenuWindow.dismiss();
			offcieMenuWindow.dismiss();
			switch (v.getId()) {
				default:
					break;
			}
		}
	};
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_filter);
		XCApplication.add(this);
        // Binds the @ViewInject fields and @OnClick methods to views of the layout, so it must
        // come after setContentView.
        ViewUtils.inject(this);
		setTitle("专家筛选");
		setBackButton();
	}
	
	@OnClick(R.id.activity_doctor_filter_uu_select)
	public void selectUu(View v) {
		// Built fresh on each tap; the listener below reads the same final list by position, so
		// the list shown and the one read always match.
		final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map=null;
		map=new HashMap<String, Object>();
		map.put("name", "全部专家");
		map.put("code", "0");
		list.add(map);
		
		map=new HashMap<String, Object>();
		map.put("name", "UU认证专家");
		map.put("code", "1");
		list.add(map);
		
		uuMenuWindow = new SelectListPopupWindow(DoctorFilterActivity.this, itemsOnClick,list);
		uuMenuWindow.showAtLocation(findViewById(R.id.activity_doctor_filter_main),
		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		uuMenuWindow.getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				HashMap<String, Object> map=list.get(position);
				uuMenuWindow.dismiss();
				uuTV.setText(map.get("name").toString());
				// The uu choice ("0" all, "1" certified); filterDoctor passes the one this screen
				// shows on as the results' sort.
				sort=map.get("code").toString();
			}
		});
	}
	
	/**
	 * 所属科室
	 * @param view
	 */
	@OnClick(R.id.activity_doctor_filter_office_select)
	public void selectOffice(View view){
		final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map=null;
		// Each office's code is its index 0 to 5 stored as an Integer, so office becomes "0" for
		// 不限 through "5" for 营养 after toString.
		for(int i=0;i<6;i++){
			map=new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("name", "不限");
				break;
			case 1:
				map.put("name", "儿科");
				break;
			case 2:
				map.put("name", "妇科");
				break;
			case 3:
				map.put("name", "产科");
				break;
			case 4:
				map.put("name", "育儿");
				break;
			case 5:
				map.put("name", "营养");
				break;
			}
			map.put("code", i);
			list.add(map);
		}

		offcieMenuWindow = new SelectListPopupWindow(DoctorFilterActivity.this, itemsOnClick,list);
		offcieMenuWindow.showAtLocation(findViewById(R.id.activity_doctor_filter_main),
		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		offcieMenuWindow.getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				HashMap<String, Object> map=list.get(position);
				offcieMenuWindow.dismiss();
				officeTV.setText(map.get("name").toString());
				office=map.get("code").toString();
			}
		});
	}
	
	/**
	 * 选择地区
	 */
	@OnClick(R.id.activity_doctor_filter_area_select)
	public void selectArea(View view){
		// Until initArea has stored a province list, every tap starts a new load thread, and the
		// popup only appears once the load signals dataHandler.
		if(null==provinceList){
			new DataThread().start();//启动数据加载线程
		}else{
			initArea();
		}
	}
	
	/**
	 * 筛选专家
	 * @param view
	 */
	@OnClick(R.id.activity_login_login_login_btn)
	public void filterDoctor(View view){
		// Values not yet picked go through as their initial field values, which are empty strings
		// for the three codes.
		Bundle bundle=new Bundle();
		bundle.putString("provinceid", provinceid);
		bundle.putString("cityid", cityid);
		bundle.putString("office", office);
		bundle.putString("sort", sort);
		XCUISwitch.startActivity(context, DoctorOutcomeActivity.class,bundle);
	}
	
	/**
	 * 地址选择(省市)
	 **/
	@SuppressWarnings("unchecked")
	private void initArea(){//初始化省份城市数据
		// Reads the lists that DataThread had XCJsonFileReader set up; on later taps selectArea
		// calls this directly, so the file is not read again.
		provinceList=XCJsonFileReader.getProvenceList();
		cityLists=XCJsonFileReader.getCityLists();

		provinceMenuWindow = new SelectListPopupWindow(DoctorFilterActivity.this, itemsOnClick,provinceList);
		provinceMenuWindow.showAtLocation(findViewById(R.id.activity_doctor_filter_main),
		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		provinceMenuWindow.getListView().setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				HashMap<String, Object> map=provinceList.get(position);
				provinceid=map.get("code").toString();
				provinceMenuWindow.dismiss();
				// Picks the city list by the province's index, relying on cityLists being parallel
				// to provinceList.
				final ArrayList<HashMap<String, Object>> citylist=cityLists.get(position);
				//选择城市
				cityMenuWindow = new SelectListPopupWindow(DoctorFilterActivity.this, itemsOnClick,citylist);
				cityMenuWindow.showAtLocation(findViewById(R.id.activity_doctor_filter_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
				cityMenuWindow.getListView().setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						HashMap<String, Object> map=citylist.get(position);
						cityMenuWindow.dismiss();
						areaTV.setText(map.get("name").toString());
						cityid=map.get("code").toString();
					}
				});
			}
		});
	}
	// 数据加载线程完成后显示地区选择
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initArea();
		}
	};

	class DataThread extends Thread {
		@Override
		public void run() {
			// Runs off the UI thread; setListData is called before the message is sent, so
			// initArea reads data that is already set.
			String jsonStr = XCJsonFileReader.getJson(getBaseContext(), fileName);
			XCJsonFileReader.setListData(jsonStr);
			dataHandler.sendMessage(dataHandler.obtainMessage());
		}
	}
}
