/*
 * Offers a doctor search box and a history of past searches; submitting saves the text and opens
 * DoctorOutcomeActivity with it as "keyword", and tapping a history row does the same with that
 * row's text. History is kept in XCSharedPreference as a count under "doctor_search_size" plus one
 * "doctor_search_text" key per index, newest at the highest index. onResume rebuilds the visible
 * list from those keys, newest first.
 */
package com.valrevia.youyouyuer.ui.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorSearchActivity extends BaseActivity {

	@ViewInject(R.id.activity_doctor_search_top_search_layout)
	private LinearLayout layout;
	@ViewInject(R.id.activity_doctor_search_top_search_edit)
	private EditText editText;
	@ViewInject(R.id.activity_doctor_search_history_listview)
	private ListView listView;
	
	/**
	 * Each map holds one "searchText" entry, shown by the SimpleAdapter in the row's text view.
	 */
	private ArrayList<HashMap<String, String>> historyList;
	private SimpleAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_search);
		ViewUtils.inject(this);
		XCApplication.add(this);
		historyList = new ArrayList<HashMap<String,String>>();
		adapter = new SimpleAdapter(this, historyList, R.layout.item_doctor_search_history, new String[]{"searchText"},new int[]{R.id.item_doctor_search_history_item});
		listView.setAdapter(adapter);
		// Alpha runs 0 to 255, so 50 leaves the search bar background mostly transparent.
		layout.getBackground().setAlpha(50);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Positions follow historyList's newest-first order.
				bundle.putString("keyword",  historyList.get(position).get("searchText"));
				XCUISwitch.startActivity(context, DoctorOutcomeActivity.class, bundle);
			}
		});
	}
	
	private void initData(){
		historyList.clear();
		// The stored value is turned into text and parsed, so it works whatever type the
		// preference returns; absent means 0.
		int doctor_search_size = Integer.parseInt("" + XCSharedPreference.get(context, "doctor_search_size", 0));
		if(doctor_search_size > 0){
			// Walks from the highest index down so the newest search is listed first; entries
			// blanked by clearData are skipped.
			for(int i=doctor_search_size-1;i>=0;i--){
				String doctor_search_text = XCSharedPreference.get(context, "doctor_search_text"+i, "").toString();
				if(!"".equals(doctor_search_text)){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("searchText", doctor_search_text);
					historyList.add(map);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void saveData(){
		// Appends at index equal to the current count, then bumps the count: with a count of 3 it
		// writes "doctor_search_text3" and the count becomes 4. Repeated searches are stored
		// again.
		int doctor_search_size = Integer.parseInt("" + XCSharedPreference.get(context, "doctor_search_size", 0));
		XCSharedPreference.put(context, "doctor_search_size", doctor_search_size + 1);
		// The raw box text is saved, while Search passes the trimmed text as the keyword.
		XCSharedPreference.put(context, "doctor_search_text" + doctor_search_size, editText.getText().toString());
	}
	
	private void updateData(){
		XCSharedPreference.put(context, "doctor_search_size", historyList.size());
		for(int i=0;i<historyList.size();i++){
			XCSharedPreference.put(context, "doctor_search_text"+i, historyList.get(i).get("searchText"));
		}
		adapter.notifyDataSetChanged();
	}
	
	private void clearData(){
		// Blanks only the indexes below historyList's current size, so clearHistory must call this
		// before emptying historyList.
		XCSharedPreference.put(context, "doctor_search_size", 0);
		for(int i=0;i<historyList.size();i++){
			XCSharedPreference.put(context, "doctor_search_text"+i, "");
		}
	}
	//返回键调用并刷新数据
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	@OnClick({R.id.activity_doctor_search_top_search_img})
	private void Search(View v){
		String text = editText.getText().toString().trim();
		if(text.equals("")){
			XCToast.toast(context, "请先填写要搜索的内容");
		}else{
			saveData();
			// The box is emptied before leaving; onResume reloads the history on return, so the
			// new entry appears then.
			editText.setText("");
			Bundle bundle = new Bundle();
			bundle.putString("keyword", text);
			XCUISwitch.startActivity(context, DoctorOutcomeActivity.class, bundle);
		}
	}
	
	@OnClick({R.id.activity_doctor_search_clear_history})
	private void clearHistory(View v){
		clearData();
		historyList.clear();
		adapter.notifyDataSetChanged();
	}
}
