/*
 * Lists system messages page by page and lets a long press delete one. Loading works as on the
 * other list screens. On resume and on pull-down, the list is cleared and offset 0 is requested.
 * Each getmessages response stores totalrow and nextstart and appends its entries, and pulling up
 * fetches more while fewer than totalrow are held. Deleting goes through a confirmation dialog,
 * which records the row index in delectPosition and sends delmsg. The success reply to delmsg then
 * removes that index from the list.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.MyMessageAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.dialog.DialogNormal;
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
 * 系统消息
 *
 */
public class MyMessageActivity extends BaseActivity implements XCDataListener, XListView.IXListViewListener{

    @ViewInject(R.id.activity_my_message_radio_group)
    private RadioGroup radioGroup;
    @ViewInject(R.id.activity_my_message_list_view)
    private XListView listview;
    @ViewInject(android.R.id.empty)
    private TextView emptyView;

    private MyMessageAdapter adapter;
    /**
     * Message rows in display order. Index i here matches list position i plus the XListView
     * header count.
     */
    private ArrayList<HashMap<String, String>> systemlist;
    private int totalrow = 0;
    private int nextstart = 0;
    /**
     * The row index waiting to be deleted. It is set when a delete is confirmed and read when the
     * delmsg reply arrives, and only one pending delete is tracked.
     */
    private int delectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_message);
        XCApplication.add(this);

        ViewUtils.inject(this);

        setTitle("我的消息");
        setBackButton();

        systemlist = new ArrayList<HashMap<String,String>>();
        adapter = new MyMessageAdapter(context, systemlist, this);
        listview.setAdapter(adapter);
        listview.setEmptyView(emptyView);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

        // long press asks for confirmation, then deletes the message on the server
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                XCToast.toast(context, "确定要删除这条消息吗");
                DialogNormal.Builder builder = new DialogNormal.Builder(MyMessageActivity.this);
                builder.setMessage("确定要删除这条消息吗");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // XListView counts its header views in position. With one header, a long
                        // press on position 3 deletes systemlist index 2.
                        delectPosition = position - listview.getHeaderViewsCount();
                        // Both the message's id and its type, stored as the text of the integer
                        // type, are sent to the server.
                        XCAPI.delmsg(context, MyMessageActivity.this, systemlist.get(delectPosition).get("id"), systemlist.get(delectPosition).get("type"));
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        systemlist.clear();
        adapter.notifyDataSetChanged();
        // Loading starts again from the first page; the old nextstart would otherwise skip the
        // earliest messages.
        nextstart = 0;
        XCAPI.getmessages(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "getmessages")) {
                // A missing totalrow reads as 0, so load-more sends no requests until the next
                // refresh.
                totalrow = jsonRes.optInt("totalrow", 0);
                nextstart = jsonRes.optInt("nextstart", 0);
                try {
                    JSONArray jsonlist = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonlist.length(); i++) {
                        JSONObject jsonObject = jsonlist.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));
                        map.put("type", String.valueOf(jsonObject.optInt("type", 0)));
                        map.put("content", jsonObject.optString("content", ""));
                        map.put("createtime", jsonObject.optString("createtime", ""));
                        map.put("correlationid", jsonObject.optString("correlationid", ""));
                        systemlist.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            } else if (StringUtils.equals(type, "delmsg")) {
                XCToast.toast(context, "删除消息成功");
                // The row is removed by the index saved when the delete was confirmed, not by id.
                // The right row only goes if the list was not reloaded between the request and
                // this reply.
                systemlist.remove(delectPosition);
                adapter.notifyDataSetChanged();
            }

        } else {
            // Covers both failed loads and refused deletes. A refused delete leaves the row in the
            // list.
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
        systemlist.clear();
        adapter.notifyDataSetChanged();
        nextstart = 0;
        XCAPI.getmessages(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Example: with totalrow 30 and 20 rows held, one more page is requested from nextstart.
        // With all 30 held, nothing is sent.
        if (systemlist.size() < totalrow) {
            XCAPI.getmessages(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
        }
        onLoad();
    }

}
