/*
 * Shows a list of babies fetched from the server and opens the editor to add a new one. Each time
 * the screen resumes or is pulled down, the shared list is emptied and the whole baby list is
 * requested again. The response arrives in onSuccess, which turns each JSON entry into a string
 * map, appends it to the same list the adapter holds, and notifies the adapter. The list is not
 * paged, so pulling up only closes the loading footer.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.adapter.MyBabyAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.view.pulllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的宝宝
 *
 */
public class MyBabyActivity extends BaseActivity implements XCDataListener, XListView.IXListViewListener{

    @ViewInject(R.id.activity_my_baby_list_view)
    private XListView listview;
    @ViewInject(android.R.id.empty)
    private TextView emptyView;

    private MyBabyAdapter adapter;
    /**
     * The adapter holds this same list. It is changed in place and never replaced, so every change
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_baby_list);
        XCApplication.add(this);

        ViewUtils.inject(this);

        setTitle("我的宝宝");
        setBackButton();
        setRightImg(R.drawable.ic_round_attention_cancle);

        // The list must exist before the adapter is built, because the adapter is given this exact
        // instance.
        list = new ArrayList<HashMap<String,String>>();
        // The activity is passed twice so the adapter can call back into it. A "bindingbaby"
        // reply, which this class never requests itself, is handled in onSuccess.
        adapter = new MyBabyAdapter(context, list, this, this);
        listview.setAdapter(adapter);
        listview.setEmptyView(emptyView);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before the request stops a returning screen, for example after
        // BabyEditActivity, from showing every entry twice once the fresh list is appended.
        list.clear();
        adapter.notifyDataSetChanged();
        XCAPI.babylist(context, this);
    }

    @Override
    public void submitClick(View v) {
        super.submitClick(v);
        Intent intent = new Intent();
        // A blank record with today's date as the birthday and an empty babyid, so the editor
        // opens as if adding a baby rather than editing one.
        HashMap<String, String> babymap = new HashMap<String, String>();
        babymap.put("babybirthday", XCTime.getCurrentDate());
        babymap.put("babysex", "");
        babymap.put("babyname", "");
        babymap.put("babyphoto", "");
        babymap.put("binding", "");
        babymap.put("babyid", "");
        intent.putExtra("babymap", babymap);
        intent.setClass(this, BabyEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        // Only retcode "1" counts as success. Any other code, including a missing one read as "",
        // shows the server's retmsg.
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "babylist")) {
                try {
                    JSONArray jsonlist = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonlist.length(); i++) {
                        JSONObject jsonObject = jsonlist.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("babybirthday", jsonObject.optString("babybirthday", ""));
                        map.put("babyid", jsonObject.optString("babyid", ""));
                        // Numeric fields are kept as the text of their integer values, so an
                        // absent babysex or binding becomes "0".
                        map.put("babysex", String.valueOf(jsonObject.optInt("babysex", 0)));
                        map.put("babyname", jsonObject.optString("babyname", ""));
                        map.put("babyphoto", jsonObject.optString("babyphoto", ""));
                        map.put("binding", String.valueOf(jsonObject.optInt("binding", 0)));
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            } else if (StringUtils.equals(type, "bindingbaby")) {
                XCToast.toast(context, "绑定宝宝成功");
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
        XCAPI.babylist(context, this);
        // Stops the refresh animation right after the request is sent, not when the response comes
        // back.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

}
