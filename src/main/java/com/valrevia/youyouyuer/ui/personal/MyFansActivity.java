/*
 * Shows the user's fans in a paged pull-to-refresh list. On resume and on pull-down, the list is
 * cleared and a first page is requested from offset 0. Each fanslist response records the server's
 * totalrow and nextstart and appends its entries. Pulling up asks for the next page from the
 * stored nextstart, but only while fewer rows are held than totalrow. Replies for adding or
 * removing a follow, which this class does not request itself, only show a toast.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.MyFansAdapter;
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
 * 我的粉丝
 *
 */
public class MyFansActivity extends BaseActivity implements XCDataListener, XListView.IXListViewListener{

    @ViewInject(R.id.activity_my_fans_list_view)
    private XListView listview;
    @ViewInject(android.R.id.empty)
    private TextView emptyView;

    private MyFansAdapter adapter;
    private ArrayList<HashMap<String, String>> list;
    /**
     * The row count the server reports for the whole fan list. It is compared with the loaded size
     * to decide whether more pages exist.
     */
    private int totalrow = 0;
    /**
     * The offset where the next page starts, as returned by the last fanslist response. It is
     * reset to 0 before each fresh load.
     */
    private int nextstart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_fans_list);
        XCApplication.add(this);

        ViewUtils.inject(this);

        setTitle("我的粉丝");
        setBackButton();

        list = new ArrayList<HashMap<String,String>>();
        adapter = new MyFansAdapter(context, list, this);
        listview.setAdapter(adapter);
        listview.setEmptyView(emptyView);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        adapter.notifyDataSetChanged();
        // This must be reset before the request, because nextstart still holds the offset after
        // the last page loaded before the screen was left.
        nextstart = 0;
        XCAPI.fanslist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "fanslist")) {
                // Overwritten by every page. A missing value gives 0, which stops further
                // load-more requests.
                totalrow = jsonRes.optInt("totalrow", 0);
                nextstart = jsonRes.optInt("nextstart", 0);
                try {
                    JSONArray jsonlist = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonlist.length(); i++) {
                        JSONObject jsonObject = jsonlist.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));
                        map.put("name", jsonObject.optString("name", ""));
                        map.put("status", String.valueOf(jsonObject.optInt("status", 0)));
                        map.put("photo", jsonObject.optString("photo", ""));
                        map.put("vip", jsonObject.optString("vip", ""));
                        map.put("cityname", jsonObject.optString("cityname", ""));
                        map.put("statusmsg", jsonObject.optString("statusmsg", ""));
                        // status and isattention are kept as the text of their integer values,
                        // defaulting to "0".
                        map.put("isattention", String.valueOf(jsonObject.optInt("isattention", 0)));
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            } else if (StringUtils.equals(type, "addattention")) {
                XCToast.toast(context, "添加关注成功");
            } else if (StringUtils.equals(type, "delattention")) {
                XCToast.toast(context, "取消关注成功");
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
        nextstart = 0;
        XCAPI.fanslist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Example: with totalrow 25 and 20 rows loaded, the next page is fetched from nextstart.
        // Once all 25 are held, pulling up only closes the footer.
        if (list.size() < totalrow) {
            XCAPI.fanslist(context, this, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
        }
        // Runs whether or not a request was sent, so the footer closes at once rather than when
        // the response arrives.
        onLoad();
    }

}
