/*
 * Shows the doctors the member follows as a list that loads one page at a time, with pull to
 * refresh and load more. Each resume and each pull down calls onRefresh, which empties the list
 * and asks for the page that starts at 0. A successful reply stores nextstart and totalrow and
 * adds its doctors to the end of list. onLoadMore asks for the next page only while fewer rows are
 * held than totalrow.
 */
package com.valrevia.youyouyuer.ui.myservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.FragmentMyDoctorAdapter;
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

/**
 * 我的服务－我的医生（关注的医生），分页加载
 */
public class MyDoctorFragment extends Fragment implements XCDataListener, XListView.IXListViewListener {

	@ViewInject(R.id.fragment_tab_my_doctor_listview)
	private XListView listView;
	private Context context;
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private FragmentMyDoctorAdapter adapter;
	/**
	 * The server's total row count. It stays 0 until the first successful reply, so load more does
	 * nothing before then.
	 */
	private int totalrow = 0;
	/**
	 * Offset of the next page, taken from each reply. onRefresh sets it back to 0.
	 */
	private int nextstart = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_my_doctor, container, false);
		ViewUtils.inject(this, view);
		context = view.getContext();
		adapter = new FragmentMyDoctorAdapter(context, list);
		listView.setAdapter(adapter);
		// Turns on the footer, so a pull up or a footer tap calls onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		list.clear();
		// The adapter is notified right away, so the old rows disappear before the new page
		// arrives.
		adapter.notifyDataSetChanged();
		nextstart = 0;
		XCAPI.mydoctor(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
		// The header is hidden as soon as the request is sent. It does not wait for the reply.
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Example: the first reply holds 10 rows with totalrow 25, so 10 < 25 and the next page is
		// requested from the reply's nextstart. Once 25 rows are held, nothing more is sent.
		if (list.size() < totalrow) {
			XCAPI.mydoctor(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
		}
		// This always clears the footer's loading state, so a later pull can call onLoadMore
		// again.
		listView.stopLoadMore();
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		if (StringUtils.equals(retcode, "1")) {
			nextstart = jsonRes.optInt("nextstart", 0);
			totalrow = jsonRes.optInt("totalrow", 0);
			try {
				JSONArray doctors = jsonRes.getJSONArray("list");
				for (int i = 0; i < doctors.length(); i++) {
					JSONObject jsonObject = doctors.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("doctorid", jsonObject.optString("doctorid", ""));
					map.put("name", jsonObject.optString("name", ""));
					map.put("photo", jsonObject.optString("photo", ""));
					// office and jobtitle are read as numbers and stored as text. A value that is
					// missing or cannot be read as a number is stored as "0".
					map.put("office", String.valueOf(jsonObject.optInt("office", 0)));
					map.put("jobtitle", String.valueOf(jsonObject.optInt("jobtitle", 0)));
					map.put("hospital", jsonObject.optString("hospital", ""));
					map.put("brief", jsonObject.optString("brief", ""));
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Rows are only ever added here. Only onRefresh clears them, so each page is added to
			// the end of the pages before it.
			adapter.notifyDataSetChanged();
		} else {
			Toasts.show(getActivity(), jsonRes.optString("retmsg", ""));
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
}
