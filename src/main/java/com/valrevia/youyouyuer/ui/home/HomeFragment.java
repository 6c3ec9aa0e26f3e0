/*
 * Shows the home screen's tool list and two entry buttons, one for quick questions and one for the
 * doctor list. onCreateView builds the layout and binds toolListView to an adapter over toolList.
 * onResume requests the tools for the stored status, with this fragment as the listener. A reply
 * of type mytoollist with retcode "1" replaces toolList, refreshes the adapter and stretches the
 * list to its full height. Other failures show a toast.
 */
package com.valrevia.youyouyuer.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.adapter.FragmentHomeToolAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.ui.doctor.DoctorListActivity;
import com.valrevia.youyouyuer.ui.question.QuickQuestionActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCListviewScroll;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：快速咨询、找医生和当前状态的育儿工具
 */
public class HomeFragment extends Fragment implements XCDataListener {

	@ViewInject(R.id.fragment_home_tool_listview)
	private ListView toolListView;
	/**
	 * The adapter holds this same list object, so the list is changed in place and never replaced.
	 */
	private ArrayList<HashMap<String, String>> toolList = new ArrayList<HashMap<String, String>>();
	private FragmentHomeToolAdapter toolAdapter;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root layout params come from the fragment
		// container when it is attached.
		View view = inflater.inflate(R.layout.fragment_home, null);
		// The injection must run before toolListView is used on the next lines, or the field would
		// still be null.
		ViewUtils.inject(this, view);
		context = view.getContext();
		toolAdapter = new FragmentHomeToolAdapter(context, toolList);
		toolListView.setAdapter(toolAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request runs on every resume, so the tools follow a status changed on another
		// screen. When "status" has never been saved, "0" is sent.
		XCAPI.mytoollist(context, this, XCSharedPreference.get(context, "status", "0").toString());
	}

	@OnClick(R.id.fragment_home_go_quick_question)
	public void goQuickQuestion(View v) {
		XCUISwitch.startActivity(getActivity(), QuickQuestionActivity.class);
	}

	@OnClick(R.id.fragment_home_doctor)
	public void goDoctor(View v) {
		XCUISwitch.startActivity(getActivity(), DoctorListActivity.class);
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		// XCJson returns an empty object for bad or null text, so retcode is then "" and the else
		// branch shows an empty message.
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		if (StringUtils.equals(retcode, "1")) {
			if (StringUtils.equals(type, "mytoollist")) {
				// The old rows are cleared before parsing, so a reply with no "list" leaves the
				// list empty, not stale.
				toolList.clear();
				try {
					JSONArray list = jsonRes.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject jsonObject = list.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", jsonObject.optString("name", ""));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("logo", jsonObject.optString("logo", ""));
						toolList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The height is set after the adapter is notified, because setLvHeight measures
				// the adapter's current rows.
				toolAdapter.notifyDataSetChanged();
				XCListviewScroll.setLvHeight(toolListView);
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
}
