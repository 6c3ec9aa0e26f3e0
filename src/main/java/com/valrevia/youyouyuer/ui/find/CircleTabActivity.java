/*
 * Shows every circle as a swipeable tab, with one CircleTabFragment per circle id. onCreate finds
 * the pager and the indicator, then sends a circlelist request. onSuccess collects id and name
 * pairs and calls initDatas, which builds the fragments, the tab titles and the pager adapter.
 * Tabs exist only after that reply, so the pager has no adapter until then.
 */
package com.valrevia.youyouyuer.ui.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部圈子选卡设计
 */
public class CircleTabActivity extends BaseActivity implements XCDataListener {
    private List<HashMap<String, String>> list; //全部的圈子列表
    private ViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * mDatas and mTabContents are filled in the same loop, so the title at each index names the
     * fragment at that index.
     */
    private List<String> mDatas; //存储title
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_circle_main_indicator);

        XCApplication application = (XCApplication) getApplication();
        application.add(this); //添加页面到application进行统一管理
        ViewUtils.inject(this); //注入view和事件
        setTitle("全部圈子");
        setBackButton();

        list = new ArrayList<HashMap<String, String>>(); //全部圈子列表
        mDatas = new ArrayList<String>();
        // initView has to run before initDatas, which uses mIndicator and mViewPager.
        initView();
        XCAPI.circlelist(context, this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.activity_find_circle_main_indicator_viewpager);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.activity_find_circle_main_indicator_viewpagerindicator);
    }

    private void initDatas() {
        // For a reply with three circles this creates three fragments and three titles, in the
        // order the server sent them.
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).get("id");
            CircleTabFragment tabFragment = CircleTabFragment.newInstance(id);
            mTabContents.add(tabFragment); //添加每个选卡
            String name = list.get(i).get("name");
            mDatas.add(name); //为选卡赋名称
        }

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The page count is the number of fragments built, so an empty circle list gives a
                // pager with no pages.
                return mTabContents.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }
        };
        // The indicator gets its titles and is attached only after the pager has its adapter.
        mIndicator.setTabItemTitles(mDatas);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager, 0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "circlelist")) {
                try {
                    JSONArray jsonArray = jsonRes.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonObject.optString("id", ""));//圈子ID号
                        map.put("name", jsonObject.optString("name", "")); //圈子名字
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // initDatas runs even if JSON parsing stopped early, and builds tabs for whatever
                // circles were added before the exception.
                initDatas();
            }
        } else {
            // A non-"1" retcode shows the server's retmsg, and no tabs are built.
            Toasts.show(context, retmsg);
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // A network failure or a missing connection leaves the screen without tabs and shows a
        // fixed toast.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！");
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }
}
