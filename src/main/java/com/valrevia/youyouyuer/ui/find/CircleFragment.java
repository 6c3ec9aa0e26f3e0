/*
 * Shows two lists of circles inside one ScrollView: the circles the user has joined and suggested
 * circles, plus a button that opens the full set of circle tabs. onCreateView builds empty backing
 * lists and binds them to their adapters. onResume empties both lists and sends one mycolumnlist
 * request, and its reply fills both lists in onSuccess. Following a suggestion goes through
 * handleItem, which sends an addcolumn request and moves the entry from the suggested list to the
 * joined list at once. Tapping any row opens CircleDetailActivity with that circle's id, and
 * failures end in a toast.
 */
package com.valrevia.youyouyuer.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.adapter.CircleInterestAdapter;
import com.valrevia.youyouyuer.adapter.CircleMyAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.ItemManager;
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
 * 圈子模块
 */
public class CircleFragment extends Fragment implements ItemManager, XCDataListener {
    @ViewInject(R.id.fragment_find_circle_scrollview)
    ScrollView scrollView; //父ScrollView
    @ViewInject(R.id.fragment_find_circle_my_listview)
    ListView mylistView; //我的圈子显示的ListView
    @ViewInject(R.id.fragment_find_circle_interest_listview)
    ListView interestlistView; //您可能感兴趣的圈子显示的ListView
    @ViewInject(R.id.fragment_find_circle_bottom_all_circle)
    TextView bottomAllCircle; //全部圈子按钮

    /**
     * The backing lists are shared with their adapters by reference, so each change here must be
     * followed by notifyDataSetChanged on the matching adapter.
     */
    private ArrayList<HashMap<String, String>> mylist; //我的圈子listview数据
    private CircleMyAdapter myadapter; //我的ListView适配器
    private ArrayList<HashMap<String, String>> interestlist; //可能感兴趣的圈子listview数据
    private CircleInterestAdapter interestadapter; //可能感兴趣的ListView适配器
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_circle, null);
        ViewUtils.inject(this, view);
        // The context is taken from the inflated view and kept for the adapters, requests and
        // toasts; it is set only here, so onResume depends on onCreateView having run first.
        context = view.getContext();
        scrollView.smoothScrollBy(0, 0);
        //我的圈子
        mylist = new ArrayList<HashMap<String, String>>();
        myadapter = new CircleMyAdapter(context, mylist);
        mylistView.setAdapter(myadapter);
        mylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("isadd", "1");
                // Joined rows always pass isadd "1", and the circle id comes from the row's map at
                // the tapped position.
                bundle.putString("circleid", mylist.get(position).get("id"));
                XCUISwitch.startActivity(getActivity(), CircleDetailActivity.class, bundle);
            }
        });
        //可能感兴圈子
        interestlist = new ArrayList<HashMap<String, String>>();
        // The fragment itself is handed to the suggestion adapter as its ItemManager, which ties
        // that adapter to handleItem below.
        interestadapter = new CircleInterestAdapter(context, interestlist, this);
        interestlistView.setAdapter(interestadapter);
        interestlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Suggested rows forward whatever their own map holds under "isadd" rather than a
                // fixed value.
                bundle.putString("isadd", interestlist.get(position).get("isadd"));
                bundle.putString("circleid", interestlist.get(position).get("id"));
                XCUISwitch.startActivity(getActivity(), CircleDetailActivity.class, bundle);
            }
        });
        //底下全部圈子
        bottomAllCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCUISwitch.startActivity(getActivity(), CircleTabActivity.class);
            }
        }); //全部圈子按钮
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are emptied and the adapters are told before the refetch, because onSuccess
        // only appends; without the clear, each return to this screen would repeat every row.
        mylist.clear();
        interestlist.clear();
        myadapter.notifyDataSetChanged();
        interestadapter.notifyDataSetChanged();
        XCAPI.mycolumnlist(context, this);
    }

    /*实现接口，增加关注修改显示样式*/
    @Override
    public void handleItem(HashMap<String, String> map, int position) {
        // Moves a suggested circle into the joined list without waiting for the addcolumn reply;
        // onSuccess has no addcolumn branch, so only a non-"1" retcode for it has a visible
        // effect, as a toast. Example: following position 2 of five suggestions appends that map
        // to the end of mylist and leaves four suggestions, with the old rows 3 and 4 moved up to
        // 2 and 3.
        XCAPI.addcolumn(context, this, map.get("id"));
        mylist.add(map); //添加到我的，从可能感兴趣的删去这个数据
        interestlist.remove(position);
        interestadapter.notifyDataSetChanged();
        myadapter.notifyDataSetChanged();
        // The two height updates come after the adapters are notified, since both lists have just
        // changed size.
        XCListviewScroll.setLvHeight(mylistView);
        XCListviewScroll.setLvHeight(interestlistView);
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        // Every reply is checked for retcode "1" first; any other value shows the server's retmsg,
        // whatever the request type.
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "mycolumnlist")) {
                try {
                    // If "list" is missing, getJSONArray throws and the catch also skips
                    // groomlist, but the adapters are still notified below with whatever was
                    // added.
                    JSONArray jsonArray = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));//圈子ID号
                        map.put("name", jsonObject.optString("name", "")); //圈子名称
                        map.put("brief", jsonObject.optString("brief", "")); //简述
                        map.put("image", jsonObject.optString("image", "")); //圈子图片网址
                        // Counts go through optInt and back to text, so a missing or non-numeric
                        // value becomes "0" and a numeric string such as "12" stays "12".
                        map.put("usercount", String.valueOf(jsonObject.optInt("usercount", 0))); //用户数
                        map.put("postcount", String.valueOf(jsonObject.optInt("postcount", 0))); //主题数
                        mylist.add(map);
                    }

                    // groomlist rows take the same six keys as joined rows and fill the suggested
                    // list.
                    JSONArray jsonArraytwo = jsonRes.getJSONArray("groomlist");
                    for (int i = 0; i < jsonArraytwo.length(); i++) {
                        JSONObject jsonObject = jsonArraytwo.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));//圈子ID号
                        map.put("name", jsonObject.optString("name", "")); //圈子名称
                        map.put("brief", jsonObject.optString("brief", "")); //简述
                        map.put("image", jsonObject.optString("image", "")); //圈子图片网址
                        map.put("usercount", String.valueOf(jsonObject.optInt("usercount", 0))); //用户数
                        map.put("postcount", String.valueOf(jsonObject.optInt("postcount", 0))); //主题数
                        interestlist.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myadapter.notifyDataSetChanged();
                interestadapter.notifyDataSetChanged();
                XCListviewScroll.setLvHeight(mylistView); //设置listview高度
                XCListviewScroll.setLvHeight(interestlistView); //设置listview高度
            }
        } else {
            Toasts.show(getActivity(), retmsg);
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // Both failure callbacks ignore the request type and show a fixed message.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！");
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }
}
