/*
 * Shows one column's list of circles. newInstance stores a title in the arguments, onCreateView
 * reads it into fragmentid, and each onResume clears the list and asks XCAPI.columnlist for that
 * column starting at "0". Replies come back through the XCDataListener callbacks, where onSuccess
 * turns each JSON item into a map of strings that the CircleAdapter renders; the same callback
 * also answers the "addcolumn" and "delcolumn" reply types with a toast. Tapping a row opens
 * CircleDetailActivity with that circle's id and its isadd flag.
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
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.adapter.CircleAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子列表选项卡
 */
public class CircleTabFragment extends Fragment implements XCDataListener {
    @ViewInject(android.R.id.list)
    private ListView listview;
    @ViewInject(android.R.id.empty)
    private TextView emptyView;

    /**
     * Argument key under which newInstance stores the title that onCreateView later copies into
     * fragmentid.
     */
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_LIST = "list";

    /**
     * Rows shared with the adapter by reference; every map holds only strings, so numeric JSON
     * fields are converted before being added.
     */
    private ArrayList<HashMap<String, String>> list;
    private CircleAdapter adapter;

    private Context context;

    /**
     * Column id sent to columnlist; it stays "DefaultValue" when the fragment has no arguments,
     * and becomes null if the arguments lack the title key, since Bundle.getString returns null
     * then.
     */
    private String fragmentid = "DefaultValue";
    
    private Bundle savedState;
    
    /**
     * Offset taken from the last columnlist reply; it is only written here, never read.
     */
    private int loadNextstart = 0;

    public CircleTabFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_find_circle_single_list, container, false);
        ViewUtils.inject(this, view);
        context = view.getContext();

        list = new ArrayList<HashMap<String, String>>();
        // The adapter is built over this same list instance, so later add and clear calls only
        // need notifyDataSetChanged; it is also handed this fragment.
        adapter = new CircleAdapter(getActivity(), list, this);

        // The empty TextView shows whenever the list has no rows, including before the first reply
        // arrives.
        listview.setEmptyView(emptyView);

        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Position indexes straight into list because the adapter is backed by it; isadd
                // is the string form of the server's integer flag.
                bundle.putString("isadd", list.get(position).get("isadd"));
                bundle.putString("circleid", list.get(position).get("id"));
                XCUISwitch.startActivity(getActivity(), CircleDetailActivity.class, bundle);
            }
        });

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            fragmentid = bundle.getString(BUNDLE_TITLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before every request keeps a return to this page from appending a second copy
        // of the rows.
        list.clear();//否则会出现两份
        adapter.notifyDataSetChanged();
        // Requests from offset "0" with an empty last argument; the reply arrives in onSuccess
        // with type "columnlist".
        XCAPI.columnlist(context, this, fragmentid, "0", "");
    }

    public static CircleTabFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);

        CircleTabFragment fragment = new CircleTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        final String retcode = jsonRes.optString("retcode", "");
        final String retmsg = jsonRes.optString("retmsg", "");
        // Any reply whose retcode is not "1" shows the server's retmsg, whatever the request type.
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "columnlist")) {

                try {
                    loadNextstart = jsonRes.optInt("nextstart", 0);
                    jsonRes.optInt("totalrow", 0);
                    // getJSONArray throws when "list" is missing or is not an array; the catch
                    // below keeps the rows parsed so far, and the adapter is still refreshed.
                    JSONArray jsonArray = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));
                        map.put("name", jsonObject.optString("name", ""));
                        map.put("brief", jsonObject.optString("brief", ""));
                        map.put("image", jsonObject.optString("image", ""));
                        // For example, a usercount of 12 is stored as "12", and a missing
                        // usercount as "0".
                        map.put("usercount", String.valueOf(jsonObject.optInt("usercount", 0)));
                        map.put("postcount", String.valueOf(jsonObject.optInt("postcount", 0)));
                        map.put("isadd", String.valueOf(jsonObject.optInt("isadd", 0)));
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            } else if(StringUtils.equals(type, "addcolumn")){
                XCToast.toast(context, "加入圈子成功");
            } else if (StringUtils.equals(type, "delcolumn")) {
                XCToast.toast(context, "退出圈子成功");
            }
        } else {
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
}
