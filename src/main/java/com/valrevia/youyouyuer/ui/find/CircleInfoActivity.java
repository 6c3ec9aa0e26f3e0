/*
 * Shows one circle's details, fetched by a getcolumn request for the id passed in the intent, and
 * lets the user open the member list or leave the circle. onCreate reads the id and starts the
 * request, and onSuccess fills the views and records whether the user has joined. outCircle sends
 * delcolumn only when that flag is 1, and a successful delcolumn reply closes the screen.
 */
package com.valrevia.youyouyuer.ui.find;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 圈子详细主页，这一页看圈子信息，进入成员列表或者退出圈子
 */
public class CircleInfoActivity extends BaseActivity implements XCDataListener {
    @ViewInject(R.id.activity_find_circle_detail_user_head_img)
    private ImageView headImg; //圈子头像
    @ViewInject(R.id.activity_find_circle_detail_name_tv)
    TextView nameTV; //圈子名称
    @ViewInject(R.id.activity_find_circle_detail_people_count_btn)
    TextView userCountTV; //成员数量
    @ViewInject(R.id.activity_find_circle_detail_topic_count_btn)
    TextView topicCountTV; //主题数量
    @ViewInject(R.id.activity_find_circle_detail_create_time_tv)
    TextView timeTV; //创建时间
    @ViewInject(R.id.activity_find_circle_detail_circle_type_tv)
    TextView typeTV; //圈子类型
    @ViewInject(R.id.activity_find_circle_detail_circle_introduction_content_tv)
    TextView introduceTV; //圈子介绍
    @ViewInject(R.id.activity_find_circle_detail_circle_owner_tv)
    TextView ownerTV; //圈主
    @ViewInject(R.id.activity_find_circle_detail_circle_iuser_count_tv)
    TextView userTV; //圈子成员数量
    @ViewInject(R.id.activity_find_circle_detail_circle_out_circle_tv)
    Button outcircleBtn; //退出圈子按钮

    private BitmapUtils bitmapUtils; //用于集成BitmapUtils框加载网络图片
    private String circleid = ""; //圈子ID号
    /**
     * Stays 0 until a getcolumn reply arrives, so tapping the leave button before then only shows
     * the not-a-member toast.
     */
    private int isadd = 0; //是否已经加入此圈子

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_circle_info);
        XCApplication application = (XCApplication) getApplication();
        application.add(this); //添加页面到application进行统一管理
        ViewUtils.inject(this); //注入view和事件
        setTitle("圈子信息");
        setBackButton();
        Intent intent = getIntent();
        // The launching intent must carry extras with "circleid"; getExtras() returns null when
        // there are none, which would throw here.
        circleid = intent.getExtras().getString("circleid");

        bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
        // The reply comes back to onSuccess under type "getcolumn".
        XCAPI.getcolumn(context, this, circleid);
    }

    @OnClick(R.id.activity_find_circle_info_member)
    public void goMember(View v) {
        Bundle bundle = new Bundle();
        // The member screen gets this circle's id under the same "circleid" key it reads in its
        // own onCreate.
        bundle.putString("circleid", circleid);
        XCUISwitch.startActivity(context, CircleMemberActivity.class, bundle);
    }

    @OnClick(R.id.activity_find_circle_detail_circle_out_circle_tv)
    public void outCircle(View v) {
        if (isadd == 1) {
            XCAPI.delcolumn(context, this, circleid); //发出请求退出圈子
        } else {
            XCToast.toast(context, "您不是圈子成员，无需退出");
        }
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "getcolumn")) {
                String id = jsonRes.optString("id", ""); //圈子ID号
                String name = jsonRes.optString("name", ""); //圈子名称
                String image = jsonRes.optString("image", ""); //圈子图片
                String brief = jsonRes.optString("brief", ""); //圈子简述
                String usercount = jsonRes.optString("usercount", ""); //用户数量
                String postcount = jsonRes.optString("postcount", ""); //圈子话题数量
                // isadd is read as an int, so a missing or non-numeric value counts as not joined.
                isadd = jsonRes.optInt("isadd", 0); //用户有没有加入圈子
                String createtime = jsonRes.optString("createtime", ""); //圈子创建时间
                String columnadmin = jsonRes.optString("columnadmin", ""); //圈主
                // This local circleid holds the circle type id from the reply and shadows the
                // field; the field used by goMember and outCircle keeps the id from the intent.
                String circleid = jsonRes.optString("circleid", ""); //圈子类型ID号
                String circlename = jsonRes.optString("circlename", ""); //圈子类型名称

                // An empty image value gets the default drawable as background instead of a
                // network load.
                if ("".equals(image)) {
                    headImg.setBackgroundResource(R.drawable.ic_default);
                } else {
                    //请求网络加载图片到圈子头像上
                    bitmapUtils.display(headImg, image);
                }
                nameTV.setText(name);
                userCountTV.setText(usercount);
                topicCountTV.setText(postcount);
                timeTV.setText(createtime);
                typeTV.setText(circlename);
                introduceTV.setText(brief);
                ownerTV.setText(columnadmin);
                // usercount is shown twice: bare in the count button and with a "人" suffix in the
                // member row.
                userTV.setText(usercount + "人");

                // Only the not-joined case restyles the leave button gray; a joined user keeps the
                // layout's default background.
                if (isadd == 0) {
                    Resources resources = getBaseContext().getResources();
                    Drawable drawable = resources.getDrawable(R.drawable.shape_round_btn_gray);
                    outcircleBtn.setBackgroundDrawable(drawable);
                }
            } else if (StringUtils.equals(type, "delcolumn")) {
                XCToast.toast(context, "退出圈子成功");
                // After leaving, the activity finishes and returns to the screen below it.
                finish();
            }
        } else {
            Toasts.show(context, retmsg);
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // Both failure callbacks show a fixed toast regardless of the request type.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！");
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }
}
