/*
 * Shows posts, members and circles that match a keyword passed in by SearchActivity. Each resume
 * empties the three lists and sends one combined search through XCAPI. onSuccess receives every
 * response and branches on the request type. The combined "search" reply fills all three sections,
 * hides any section that came back empty, and shows the empty label when none have rows. Each
 * "more" button empties one list and asks for a dedicated search from start "0"; its "list" array
 * is appended to that section. Join, leave, follow and unfollow replies only raise a toast.
 */
package com.valrevia.youyouyuer.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.adapter.CircleAdapter;
import com.valrevia.youyouyuer.adapter.CircleTopicTopAdapter;
import com.valrevia.youyouyuer.adapter.NormalUserAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.ItemManager;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the XCDataListener for every XCAPI call it makes, and is passed as the ItemManager to
 * the circle and user adapters.
 */
public class SearchOutcomeActivity extends BaseActivity implements XCDataListener, ItemManager {

    @ViewInject(R.id.activity_topic_search_outcome_empity_tv)
    private TextView emptyView;
    @ViewInject(R.id.activity_topic_search_outcome_user_layout)
    private LinearLayout userLay;
    @ViewInject(R.id.activity_topic_search_outcome_user_listview)
    private ListViewForScrollView userlistView;
    @ViewInject(R.id.activity_topic_search_outcome_circle_layout)
    private LinearLayout circleLay;
    @ViewInject(R.id.activity_topic_search_outcome_circle_listview)
    private ListViewForScrollView circlelistView;
    @ViewInject(R.id.activity_topic_search_outcome_topic_layout)
    private LinearLayout topicLay;
    @ViewInject(R.id.activity_topic_search_outcome_topic_listview)
    private ListViewForScrollView topiclistView;

    /**
     * Each section keeps a list of string maps shared with its adapter; rows are added in
     * onSuccess and the adapter is notified afterwards.
     */
    private ArrayList<HashMap<String, String>> userList;
    private NormalUserAdapter userAdapter;

    private ArrayList<HashMap<String, String>> circleList;
    private CircleAdapter circleAdapter;

    private ArrayList<HashMap<String, String>> topicList;
    private CircleTopicTopAdapter topicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search_outcome);
        XCApplication.add(this);
        ViewUtils.inject(this);
        setTitle("搜索结果");
        setBackButton();
        // Lists and adapters are built here, before onResume first runs, because onResume clears
        // them and notifies their adapters.
        topicList = new ArrayList<HashMap<String, String>>();
        topicAdapter = new CircleTopicTopAdapter(context, topicList);
        topiclistView.setAdapter(topicAdapter);
        circleList = new ArrayList<HashMap<String, String>>();
        circleAdapter = new CircleAdapter(context, circleList, this);
        circlelistView.setAdapter(circleAdapter);
        userList = new ArrayList<HashMap<String, String>>();
        userAdapter = new NormalUserAdapter(context, userList, this);
        userlistView.setAdapter(userAdapter);
        Intent intent = this.getIntent();
        // The launching intent must carry extras containing "keyword"; both launch paths in
        // SearchActivity put it there.
        keyword = intent.getExtras().getString("keyword");
    }

    /**
     * The field initializer runs when the object is constructed, before onCreate, so the value set
     * in onCreate is kept even though this line comes later in the source.
     */
    private String keyword = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Emptying all three lists before the new search means returning to this screen reloads
        // the results instead of appending a second copy.
        topicList.clear();
        userList.clear();
        circleList.clear();
        topicAdapter.notifyDataSetChanged();
        userAdapter.notifyDataSetChanged();
        circleAdapter.notifyDataSetChanged();
        // The reply comes back to onSuccess with type "search".
        XCAPI.search(context, this, keyword);
    }

    /**
     * Clears the topic preview so the dedicated post search, starting at "0", replaces it rather
     * than adding to it.
     */
    @OnClick(R.id.activity_topic_search_outcome_topic_more_tv)
    public void getMoreTopic(View v) {
        topicList.clear();
        topicAdapter.notifyDataSetChanged();
        XCAPI.searchpost(context, this, "0", "", keyword);
    }

    /**
     * Works like getMoreTopic for members; the reply arrives with type "searchmember".
     */
    @OnClick(R.id.activity_topic_search_outcome_user_more_tv)
    public void getMoreUser(View v) {
        userList.clear();
        userAdapter.notifyDataSetChanged();
        XCAPI.searchmember(context, this, "0", "", keyword);
    }

    /**
     * Works like getMoreTopic for circles; the reply arrives with type "searchcolumn".
     */
    @OnClick(R.id.activity_topic_search_outcome_circle_more_tv)
    public void getMoreCircle(View v) {
        circleList.clear();
        circleAdapter.notifyDataSetChanged();
        XCAPI.searchcolumn(context, this, "0", "", keyword);
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        // A retcode of "1" means success; any other value, including a missing one that defaults
        // to "", shows the server's retmsg instead.
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "search")) {
                // All three arrays are parsed in one try block, and getJSONArray throws when a key
                // is missing or not an array. A missing "postlist" therefore also skips the member
                // and circle sections, while rows added before the throw stay in place.
                try {
                    JSONArray jsonArray = jsonRes.getJSONArray("postlist");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("postid", jsonObject.optString("postid", ""));
                        map.put("title", jsonObject.optString("title", ""));
                        // Numeric fields go through optInt and String.valueOf because the adapters
                        // take only string maps. A missing or non-numeric value becomes "0", and
                        // "views": 12 becomes "12".
                        map.put("ifimage",
                                String.valueOf(jsonObject.optInt("ifimage", 0)));
                        map.put("elite",
                                String.valueOf(jsonObject.optInt("elite", 0)));
                        map.put("ifhot",
                                String.valueOf(jsonObject.optInt("ifhot", 0)));
                        map.put("views",
                                String.valueOf(jsonObject.optInt("views", 0)));
                        map.put("replycount",
                                String.valueOf(jsonObject.optInt("replycount", 0)));
                        map.put("expert", String.valueOf(jsonObject.optInt("expert", 0)));
                        map.put("top",
                                String.valueOf(jsonObject.optInt("top", 0)));
                        map.put("createtime",
                                jsonObject.optString("createtime", ""));
                        topicList.add(map);
                    }
                    topicAdapter.notifyDataSetChanged();
                    // An empty section is hidden as a whole instead of showing a header over an
                    // empty list.
                    if (topicList.size() == 0) {
                        topicLay.setVisibility(View.GONE);
                    }

                    JSONArray jsonArraytwo = jsonRes.getJSONArray("memberlist");
                    for (int i = 0; i < jsonArraytwo.length(); ++i) {
                        JSONObject jsonObject = jsonArraytwo.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));
                        map.put("photo", jsonObject.optString("photo", ""));
                        map.put("name", jsonObject.optString("name", ""));
                        map.put("status", jsonObject.optString("status", ""));
                        map.put("vip", jsonObject.optString("vip", ""));
                        map.put("statusmsg",
                                jsonObject.optString("statusmsg", ""));
                        map.put("cityname", jsonObject.optString("cityname", ""));
                        // isattention is kept as a number string, "0" when absent, unlike the
                        // other member fields, which default to "".
                        map.put("isattention",
                                String.valueOf(jsonObject.optInt("isattention",
                                        0)));
                        userList.add(map);
                    }
                    userAdapter.notifyDataSetChanged();
                    if (userList.size() == 0) {
                        userLay.setVisibility(View.GONE);
                    }

                    JSONArray jsonArraythree = jsonRes
                            .getJSONArray("columnlist");
                    for (int i = 0; i < jsonArraythree.length(); ++i) {
                        JSONObject jsonObject = jsonArraythree.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));
                        map.put("name", jsonObject.optString("name", ""));
                        map.put("image", jsonObject.optString("image", ""));
                        map.put("brief", jsonObject.optString("brief", ""));
                        map.put("usercount",
                                String.valueOf(jsonObject.optInt("usercount", 0)));
                        map.put("postcount",
                                String.valueOf(jsonObject.optInt("postcount", 0)));
                        map.put("isadd", String.valueOf(jsonObject.optInt("isadd", 0)));
                        circleList.add(map);
                    }
                    circleAdapter.notifyDataSetChanged();
                    if (circleList.size() == 0) {
                        circleLay.setVisibility(View.GONE);
                    }

                    // The shared empty label appears only when all three sections came back empty;
                    // one empty section is simply hidden above.
                    if (topicList.size() == 0 && userList.size() == 0
                            && circleList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if (StringUtils.equals(type, "searchpost")) {
                int nextstart = jsonRes.optInt("nextstart", 0);
                int totalRow = jsonRes.optInt("totalrow", 0);
                try {
                    // Paged replies put their rows under "list" instead of "postlist". They are
                    // appended to topicList, which getMoreTopic emptied first, and the row fields
                    // match the combined search branch.
                    JSONArray jsonArray = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("postid", jsonObject.optString("postid", ""));
                        map.put("title", jsonObject.optString("title", ""));
                        map.put("ifimage",
                                String.valueOf(jsonObject.optInt("ifimage", 0)));
                        map.put("elite",
                                String.valueOf(jsonObject.optInt("elite", 0)));
                        map.put("ifhot",
                                String.valueOf(jsonObject.optInt("ifhot", 0)));
                        map.put("views",
                                String.valueOf(jsonObject.optInt("views", 0)));
                        map.put("replycount",
                                String.valueOf(jsonObject.optInt("replycount",
                                        0)));
                        map.put("expert",
                                String.valueOf(jsonObject.optInt("expert", 0)));
                        map.put("top",
                                String.valueOf(jsonObject.optInt("top", 0)));
                        map.put("createtime",
                                jsonObject.optString("createtime", ""));
                        topicList.add(map);
                    }
                    topicAdapter.notifyDataSetChanged();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if (StringUtils.equals(type, "searchmember")) {
                int nextstart = jsonRes.optInt("nextstart", 0);
                int totalRow = jsonRes.optInt("totalrow", 0);
                try {
                    // Member rows use the same keys as the combined search, so the user adapter
                    // handles both sources alike.
                    JSONArray jsonArraytwo = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonArraytwo.length(); ++i) {
                        JSONObject jsonObject = jsonArraytwo.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));
                        map.put("photo", jsonObject.optString("photo", ""));
                        map.put("name", jsonObject.optString("name", ""));
                        map.put("status", jsonObject.optString("status", ""));
                        map.put("vip", jsonObject.optString("vip", ""));
                        map.put("statusmsg",
                                jsonObject.optString("statusmsg", ""));
                        map.put("cityname", jsonObject.optString("cityname", ""));
                        map.put("isattention",
                                String.valueOf(jsonObject.optInt("isattention",
                                        0)));
                        userList.add(map);
                    }
                    userAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (StringUtils.equals(type, "searchcolumn")) {
                int nextstart = jsonRes.optInt("nextstart", 0);
                int totalRow = jsonRes.optInt("totalrow", 0);
                try {
                    // Circle rows use the same keys as the combined search; usercount, postcount
                    // and isadd become number strings that default to "0".
                    JSONArray jsonArraythree = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonArraythree.length(); ++i) {
                        JSONObject jsonObject = jsonArraythree.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));
                        map.put("name", jsonObject.optString("name", ""));
                        map.put("image", jsonObject.optString("image", ""));
                        map.put("brief", jsonObject.optString("brief", ""));
                        map.put("usercount",
                                String.valueOf(jsonObject.optInt("usercount",
                                        0)));
                        map.put("postcount",
                                String.valueOf(jsonObject.optInt("postcount",
                                        0)));
                        map.put("isadd", String.valueOf(jsonObject.optInt("isadd", 0)));
                        circleList.add(map);
                    }
                    circleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (StringUtils.equals(type, "addcolumn")) {
                // These types only confirm the action with a toast; no list is changed here.
                XCToast.toast(context, "加入圈子成功");
            } else if (StringUtils.equals(type, "delcolumn")) {
                XCToast.toast(context, "退出圈子成功");
            } else if (StringUtils.equals(type, "addattention")) {
                XCToast.toast(context, "加入关注成功");
            } else if (StringUtils.equals(type, "delattention")) {
                XCToast.toast(context, "退出关注成功");
            }
        } else {
            // The server's own message is shown for any non-success retcode, whatever the request
            // type.
            Toasts.show(context, retmsg);
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // The toast adds the exception text and the request type after the fixed message.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！" + e.toString() + type);
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }

    @Override
    public void handleItem(HashMap<String, String> map, int position) {
    }
}
