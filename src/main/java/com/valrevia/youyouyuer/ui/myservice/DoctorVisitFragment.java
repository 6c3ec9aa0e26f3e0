/*
 * Lists consultations fetched with consultlist, passing "2" as the first argument, in a
 * pull-to-refresh XListView. Resume and refresh both clear the list, set the offset to 0 and
 * request the first page, while load-more continues from the server-given nextstart until totalrow
 * rows are held. Replies are parsed in onSuccess into string maps appended to the list shared with
 * FragmentDoctorVisitAdapter, which is notified once per reply.
 */
package com.valrevia.youyouyuer.ui.myservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.FragmentDoctorVisitAdapter;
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

public class DoctorVisitFragment extends Fragment implements
		XCDataListener, XListView.IXListViewListener {

	@ViewInject(android.R.id.empty)
	private TextView emptyView;
	@ViewInject(android.R.id.list)
	private XListView listView;
	/**
	 * Built in onCreate around list, so it always shows exactly the maps that list holds.
	 */
	private FragmentDoctorVisitAdapter adapter;
	private ArrayList<HashMap<String, String>> list;
	private Context context;
	/**
	 * Row count reported by the server, compared with list.size() to decide whether load-more may
	 * send a request.
	 */
	private int totalrow = 0;
	/**
	 * Offset sent with the next page request; each successful reply overwrites it.
	 */
	private int nextstart = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<HashMap<String, String>>();
		adapter = new FragmentDoctorVisitAdapter(getActivity(), list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_tab_doctor_visit,
				container, false);
		// Injection must run before the listView calls below, since it is what assigns listView
		// and emptyView.
		ViewUtils.inject(this, view);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		// Kept from the view so consultlist calls have a context; onResume relies on it being set
		// first.
		context = view.getContext();
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is cleared without notifying the adapter, so old rows stay on screen until the
		// reply's notifyDataSetChanged.
		list.clear();
		nextstart = 0;
		XCAPI.consultlist(context, this, "2", String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		if (StringUtils.equals(type, "consultlist")) {
			if (StringUtils.equals(retcode, "1")) {
				// Missing values become 0, which leaves load-more inactive until a reply reports a
				// larger total.
				nextstart = jsonRes.optInt("nextstart", 0);
				totalrow = jsonRes.optInt("totalrow", 0);
				JSONArray mydoctor;
				try {
					// If list is absent, getJSONArray throws and no rows are added, though the
					// adapter is still notified after the catch.
					mydoctor = jsonRes.getJSONArray("list");

					for (int i = 0; i < mydoctor.length(); i++) {
						JSONObject jsonObject = mydoctor.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("consultid",
								jsonObject.optString("consultid", ""));
						map.put("date", jsonObject.optString("date", ""));
						// Integer fields are turned into strings so every row is a map of strings;
						// a missing office yields "0".
						map.put("office", String.valueOf(jsonObject.optInt(
								"office", 0)));
						map.put("text", jsonObject.optString("text", ""));
						map.put("status", String.valueOf(jsonObject.optInt(
								"status", 0)));
						map.put("followvisit",
								String.valueOf(jsonObject.optInt("followvisit",
										0)));

						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();

			} else {
				// A failed retcode only shows the server message; the list keeps whatever it held.
				Toasts.show(getActivity(), retmsg);

			}

		}

	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		XCToast.toast(getActivity(), "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(getActivity(), "请检查网路连接!");

	}

	private void onLoad() {
		// Both indicators are closed at once; onRefresh and onLoadMore call this directly after
		// issuing the request rather than from onSuccess.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// As in onResume, the adapter is not notified here; the screen changes when the reply
		// arrives.
		list.clear();
		nextstart = 0;
		XCAPI.consultlist(context, this, "2", String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// For example, with 10 rows held and totalrow 10 no request is made and only the indicator
		// is closed.
		if (list.size() < totalrow) {
			XCAPI.consultlist(context, this, "2", String.valueOf(nextstart),
					XCUserCenter.PAGE_SIZE);
		}
		onLoad();

	}

}
