/*
 * Lists the members of one circle page by page in a pull-to-refresh list and opens a member's
 * profile on tap. The circle id from the intent is kept for every columnuserlist request, and each
 * request is sent with a start row and XCUserCenter.PAGE_SIZE. onSuccess appends each page and
 * stores the server's totalrow and nextstart. onLoadMore uses those values to ask for the next
 * page until the list holds totalrow rows. onResume and onRefresh both empty the list and start
 * again from row 0.
 */
package com.valrevia.youyouyuer.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.MyWatchlistAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.pulllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子成员列表功能实现，上下拉动刷新列表
 */
public class CircleMemberActivity extends BaseActivity implements XCDataListener, XListView.IXListViewListener {
    @ViewInject(R.id.activity_circle_member_list_view)
    private XListView listview; //成员列表
    private MyWatchlistAdapter adapter;
    private ArrayList<HashMap<String, String>> list; //数据集
    private String circleid = ""; //圈子ID号
    /**
     * totalrow and nextstart are overwritten by every columnuserlist reply; both start at 0.
     */
    private int totalrow = 0; //数据总条数
    private int nextstart = 0; //下一次开始查询的行号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_member);
        XCApplication application = (XCApplication) getApplication();
        application.add(this); //添加页面到application进行统一管理
        ViewUtils.inject(this); //注入view和事件
        setTitle("圈子成员");
        setBackButton();
        Intent intent = getIntent();
        circleid = intent.getExtras().getString("circleid");
        list = new ArrayList<HashMap<String, String>>();
        adapter = new MyWatchlistAdapter(context, list); //将数据和适配器绑定
        listview.setAdapter(adapter);
        // Pull-up loading is switched on, and this activity, as the IXListViewListener, receives
        // the pulls in onRefresh and onLoadMore.
        listview.setPullLoadEnable(true); //支持上拉加载
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /*按照用户列表进入用户信息页，查看所点选的用户的信息*/
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Bundle bundle = new Bundle();
                // The member id sent to the profile screen is the "id" stored for that row.
                bundle.putString("memberid", list.get(position).get("id"));
                XCUISwitch.startActivity(context, OtherDataActivity.class, bundle);
            }
        });
    }

    /*每次进入这一页都应该更新成员列表*/
    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        adapter.notifyDataSetChanged();
        // nextstart is reset so the first page starts at row 0, and the list is cleared because
        // replies only append.
        nextstart = 0;
        XCAPI.columnuserlist(context, this, circleid, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");

        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "columnuserlist")) {
                // A missing totalrow reads as 0, which stops onLoadMore from requesting more,
                // since no list size is below 0.
                totalrow = jsonRes.optInt("totalrow", 0); //数据总条数
                nextstart = jsonRes.optInt("nextstart", 0); //下次查询起始行号
                try {
                    JSONArray jsonlist = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonlist.length(); i++) {
                        JSONObject jsonObject = jsonlist.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));//用户ID号
                        map.put("name", jsonObject.optString("name", "")); //昵称
                        // status goes through optInt, so a missing or non-numeric status is stored
                        // as "0".
                        map.put("status", String.valueOf(jsonObject.optInt("status", 0))); //状况
                        map.put("photo", jsonObject.optString("photo", "")); //用户头像网址
                        map.put("vip", jsonObject.optString("vip", "")); //是否认证
                        map.put("cityname", jsonObject.optString("cityname", "")); //所在城市
                        map.put("statusmsg", jsonObject.optString("statusmsg", "")); //状态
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


    private void onLoad() {
        // Both indicators are stopped together because this one helper serves both refresh and
        // load-more.
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        list.clear();
        adapter.notifyDataSetChanged();
        nextstart = 0;
        XCAPI.columnuserlist(context, this, circleid, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
        // onLoad runs right after the request is sent, so the refresh indicator closes without
        // waiting for the reply.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Another page is requested only while fewer rows are loaded than totalrow. With totalrow
        // 25 and 20 rows loaded, a request from nextstart is sent; once 25 rows are present
        // nothing is sent, and the indicator is still stopped.
        if (list.size() < totalrow) {
            XCAPI.columnuserlist(context, this, circleid, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
        }
        onLoad();
    }
}
