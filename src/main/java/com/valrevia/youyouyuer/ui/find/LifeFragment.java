/*
 * Lists life posts in a pull-to-refresh XListView. onResume and onRefresh clear the shared row
 * list and call XCAPI.adposts with the current nextstart. The reply comes back through onSuccess,
 * which adds one string map per post (postid, image, title, createtime) and tells the
 * FragmentFindLifeAdapter to redraw. Failures and a missing network only show a toast.
 */
package com.valrevia.youyouyuer.ui.find;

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
import com.valrevia.youyouyuer.adapter.FragmentFindLifeAdapter;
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

/***
 * 生活页面
 * 
 */
public class LifeFragment extends Fragment implements XCDataListener, XListView.IXListViewListener {

    private Context context;

    @ViewInject(R.id.fragment_find_life_listview)
    XListView listView;

    @ViewInject(android.R.id.empty)
    private TextView emptyView;

    /**
     * Neither counter is set from a reply; nextstart is only reset to 0 in onRefresh, so each
     * request passes "0".
     */
    private int totalrow = 0;
    private int nextstart = 0;

    private FragmentFindLifeAdapter adapter;
    /**
     * Backing list for the adapter; it is cleared and refilled in place, never replaced.
     */
    private ArrayList<HashMap<String, String>> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_life, null);
        ViewUtils.inject(this, view);
        context = view.getContext();
        listView.setEmptyView(emptyView);
        list = new ArrayList<HashMap<String, String>>();
        adapter = new FragmentFindLifeAdapter(context, list);
        listView.setAdapter(adapter);
        // Enables the load-more footer, whose callback is onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before each request stops rows from doubling every time the fragment resumes.
        list.clear();
        adapter.notifyDataSetChanged();
        XCAPI.adposts(context, this, String.valueOf(nextstart), "");
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        final String retcode = jsonRes.optString("retcode", "");
        final String retmsg = jsonRes.optString("retmsg", "");
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "adposts")) {
                try {
                    // getJSONArray throws if "list" is missing; rows added before the exception
                    // stay, and the adapter is still notified.
                    JSONArray jsonArray = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("postid", jsonObject.optString("postid", ""));
                        map.put("image", jsonObject.optString("image", ""));
                        map.put("title", jsonObject.optString("title", ""));
                        map.put("createtime", jsonObject.optString("createtime", ""));
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // A retcode other than "1" shows the server's retmsg.
            Toasts.show(getActivity(), retmsg);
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
     * Stops both the pull-down header and the load-more footer of the XListView.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        list.clear();
        adapter.notifyDataSetChanged();
        nextstart = 0;
        XCAPI.adposts(context, this, String.valueOf(nextstart), "");
        // Runs right after the request is issued rather than from onSuccess, so the header closes
        // without waiting for the reply.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Only closes the footer; no request is made.
        onLoad();
    }
}
