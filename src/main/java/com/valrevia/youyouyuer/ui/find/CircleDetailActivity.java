/*
 * Shows one circle's posts in a pull-to-refresh list and lets the user join the circle or, once
 * joined, start a new topic. Every load clears the list and requests getcolumnposts for the circle
 * id from the intent. The last argument picks the listing: onResume and pull-refresh use "0", and
 * the title popup picks "0", "1" or "3". The reply is flattened into one list of string maps whose
 * showtype marks the row kind: a circle header, then top posts, then regular posts. The reply's
 * isadd value also switches the top-right button between posting and joining.
 */
package com.valrevia.youyouyuer.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.adapter.CircleTopicDoctorAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.dialog.CenterTopPop;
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

public class CircleDetailActivity extends BaseActivity implements XCDataListener,XListView.IXListViewListener{

    @ViewInject(R.id.activity_find_circle_detail_title_name)
    CheckBox circleTitleCB;
    @ViewInject(R.id.activity_find_circle_detail_right_top_btn)
    Button rightTopBtn;
    @ViewInject(R.id.activity_find_circle_detail_doctor_list_view)
    XListView doctorDetaillistView;
    //适配器
    private CircleTopicDoctorAdapter doctorDetailAdapter;
    /**
     * Rows in display order. Every value is a string, with numeric fields converted by
     * String.valueOf.
     */
    private ArrayList<HashMap<String, String>> doctorDetailList;

    private String circleid = "";
    /**
     * Starts from the intent extra and is overwritten by each getcolumnposts reply and by a
     * successful join, where it becomes "1".
     */
    private String isadd = "";
    int nextstart = 0;
    CenterTopPop pop;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_circle_detail);
        XCApplication.add(this);
        ViewUtils.inject(this);
        // The popup receives the three filter listeners; each one dismisses it, retitles the
        // checkbox and reloads with its own filter.
        pop = new CenterTopPop(this, allClick,lastClick,goodClick);

        Intent intent= getIntent(); //获取传过来的Intent
        Bundle bundle=intent.getExtras(); //获取传过来的数据
        // Extras are read without defaults, so a missing isadd stays null and the button shows the
        // join state until the first reply.
        circleid=bundle.getString("circleid");
        isadd=bundle.getString("isadd");
        // initRightTop needs the injected button, so it runs after ViewUtils.inject.
        initRightTop();

        initView();


    }

    private void initView() {
        doctorDetailList = new ArrayList<HashMap<String, String>>();
        doctorDetailAdapter = new CircleTopicDoctorAdapter(this,doctorDetailList);
        doctorDetaillistView.setAdapter(doctorDetailAdapter);

        doctorDetaillistView.setPullLoadEnable(true);
        doctorDetaillistView.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first means that coming back, for example from a new topic, shows a fresh list
        // instead of adding to the old one; this load uses filter "0".
        doctorDetailList.clear();
        doctorDetailAdapter.notifyDataSetChanged();
        XCAPI.getcolumnposts(context,this,"0","",circleid,"0");
    }

    @SuppressLint("ResourceAsColor")
    private void initRightTop(){
        // When joined, the button shows only the post icon; otherwise it shows green join text.
        if("1".equals(isadd)){
            rightTopBtn.setText(null);
            rightTopBtn.setBackgroundResource(R.drawable.ic_btn_post);
        }else{
            rightTopBtn.setText("加入圈子");
            rightTopBtn.setBackgroundResource(R.color.green);
        }
    }
    /**
     * The three filters differ only in title text and last argument: "0" for all, "1" for latest,
     * "3" for elite.
     */
    private OnClickListener allClick = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            pop.dismiss();
            circleTitleCB.setText("全部帖子");
            doctorDetailList.clear();
            doctorDetailAdapter.notifyDataSetChanged();
            XCAPI.getcolumnposts(context,CircleDetailActivity.this,"0","",circleid,"0");
        }
    };
    private OnClickListener lastClick = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            pop.dismiss();
            circleTitleCB.setText("最新帖子");
            doctorDetailList.clear();
            doctorDetailAdapter.notifyDataSetChanged();
            XCAPI.getcolumnposts(context,CircleDetailActivity.this,"0","",circleid,"1");
        }
    };
    private OnClickListener goodClick = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            pop.dismiss();
            circleTitleCB.setText("精华帖子");
            doctorDetailList.clear();
            doctorDetailAdapter.notifyDataSetChanged();
            XCAPI.getcolumnposts(context,CircleDetailActivity.this,"0","",circleid,"3");
        }
    };

    @OnClick(R.id.activity_find_circle_detail_title_name)
    @SuppressLint("NewApi")
    public void showPop(View v){
        getWindowManager().getDefaultDisplay().getHeight();
        int w = getWindowManager().getDefaultDisplay().getWidth();
        // Drops the popup below the title, shifted left by a twelfth of the screen width and down
        // by 20; on a display 1080 wide the x offset is -90.
        pop.showAsDropDown(v, -w/12, 20, Gravity.CENTER_HORIZONTAL);
    }

    @OnClick(R.id.activity_find_circle_detail_title_left)
    public void goBack(View v){
        finish();
    }

    @Override
    public void startActivityForResult(Intent intent,int requestCode, Bundle options){
        super.startActivityForResult(intent,requestCode,options);
    }

    @OnClick(R.id.activity_find_circle_detail_right_top_btn)
    public void addTopic(View v){
        // A joined user opens TopicAddActivity for this circle; anyone else sends addcolumn, whose
        // reply sets isadd.
        if("1".equals(isadd)){
            Bundle bundle = new Bundle();
            bundle.putString("circleid",circleid);
            XCUISwitch.startActivity(context,TopicAddActivity.class, bundle);
        }else{
            XCAPI.addcolumn(context,this,circleid);
        }
    }

    //成功的回调
    @Override
    public void onSuccess(String retMsg, String type){
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        // Any other retcode shows the server's retmsg.
        if(StringUtils.equals(retcode, "1")){
            if(StringUtils.equals(type, "getcolumnposts")){
                String id = jsonRes.optString("id", "");
                String name = jsonRes.optString("name","");
                String image = jsonRes.optString("image","");
                String brief = jsonRes.optString("brief","");
                String usercount = jsonRes.optString("usercount","");
                String postcount = jsonRes.optString("postcount","");
                isadd = jsonRes.optString("isadd","");
                // Header row built from the circle fields plus circleid, with showtype "3", added
                // ahead of every post row.
                HashMap<String,String> hashmap =new HashMap<String,String>();
                hashmap.put("id",id);
                hashmap.put("name",name);
                hashmap.put("image",image);
                hashmap.put("brief",brief);
                hashmap.put("usercount",usercount);
                hashmap.put("postcount",postcount);
                hashmap.put("isadd",isadd);
                hashmap.put("circleid",circleid);
                hashmap.put("showtype","3");
                doctorDetailList.add(hashmap);
                try{
                    // Top posts become showtype "0". If "toplist" is missing, getJSONArray throws,
                    // the regular list is skipped as well, and only the header row remains.
                    JSONArray jsonArray=jsonRes.getJSONArray("toplist");
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        HashMap<String,String> map = new HashMap<String,String>();
                        map.put("postid",jsonObject.optString("postid","") );
                        map.put("title",jsonObject.optString("title","") );
                        map.put("createtime",jsonObject.optString("createtime",""));
                        map.put("elite",String.valueOf(jsonObject.optInt("elite",0)));
                        map.put("ifimage",String.valueOf(jsonObject.optInt("ifimage",0)));
                        map.put("ifhot",String.valueOf(jsonObject.optInt("ifhot",0)));
                        map.put("views",String.valueOf(jsonObject.optInt("views",0)));
                        map.put("replycount",String.valueOf(jsonObject.optInt("replycount",0)));
                        map.put("expert",String.valueOf(jsonObject.optInt("expert",0)));
                        map.put("showtype","0");
                        doctorDetailList.add(map);
                    }
                    JSONArray jsonArraytwo=jsonRes.getJSONArray("list");
                    for(int i=0;i<jsonArraytwo.length();i++) {
                        JSONObject jsonObject=jsonArraytwo.getJSONObject(i);
                        HashMap<String,String> map = new HashMap<String,String>();
                        map.put("postid",jsonObject.optString("postid","") );
                        map.put("photo",jsonObject.optString("photo","") );
                        map.put("name",jsonObject.optString("name",""));
                        map.put("vip",jsonObject.optString("vip",""));
                        map.put("memberid",jsonObject.optString("memberid",""));
                        map.put("statusmsg",jsonObject.optString("statusmsg",""));
                        map.put("title",jsonObject.optString("title","") );
                        map.put("createtime",jsonObject.optString("createtime",""));
                        map.put("brief",jsonObject.optString("brief",""));
                        map.put("elite",String.valueOf(jsonObject.optInt("elite",0)));
                        map.put("ifimage",String.valueOf(jsonObject.optInt("ifimage",0)));
                        map.put("ifhot",String.valueOf(jsonObject.optInt("ifhot",0)));
                        map.put("views",String.valueOf(jsonObject.optInt("views",0)));
                        map.put("replycount",String.valueOf(jsonObject.optInt("replycount",0)));
                        map.put("expert",String.valueOf(jsonObject.optInt("expert",0)));
                        int isExpert = jsonObject.optInt("expert",0);
                        // An expert value of 0 gives showtype "2"; any other value gives "1".
                        if(isExpert == 0){
                            map.put("showtype","2");
                        }else{
                            map.put("showtype","1");
                        }
                        doctorDetailList.add(map);
                    }


                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so whatever rows were added are still shown and
                // the button still follows the reply's isadd.
                doctorDetailAdapter.notifyDataSetChanged();

                initRightTop();
            }else if(StringUtils.equals(type,"addcolumn")){
                XCToast.toast(context, "加入圈子成功");
                isadd = "1";
                initRightTop();
            }
        }else{
            Toasts.show(context,retmsg);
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
     * Ends both pull indicators. onRefresh calls it right after sending the request, so the
     * spinner stops before the data arrives.
     */
    private void onLoad(){
        doctorDetaillistView.stopRefresh();
        doctorDetaillistView.stopLoadMore();
    }


    /**
     * 下拉刷新
     * 清空以前的所有数据并在首页下重新获取数据
     */
    @Override
    public void onRefresh() {
        doctorDetailList.clear();
        doctorDetailAdapter.notifyDataSetChanged();
        nextstart = 0;
        // Always reloads with filter "0", whatever filter title the popup last set.
        XCAPI.getcolumnposts(context, this,"0","",circleid,"0");
        onLoad();

    }

    /**
     * 上拉加载：只结束加载状态
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

}
