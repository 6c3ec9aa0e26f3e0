/*
 * Lets the user set the pregnant status around one expected delivery date, which is kept in the
 * "expectedday" preference. The date is written to that preference as soon as it is picked here,
 * or by CountBirthActivity. onResume and onActivityResult reload it into the TextView. Submit
 * reads the preferences rather than the screen and sends status "2" through XCAPI.changestatus,
 * putting the stored mensescycle and lastmenses in the same argument slots the prepare screen
 * uses. onSuccess records status "2" and closes.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pickerview.TimePopupWindow;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.ui.state.CountBirthActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MyStatusPregnantActivity extends BaseActivity implements XCDataListener {
    @ViewInject(R.id.activity_personal_pregnant_status_layout_expect_day_tv)
    private TextView expectDayTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_pregnant_status_layout);
        XCApplication application = (XCApplication) getApplication();
        application.add(this);
        ViewUtils.inject(this);
        setTitle("我的状态");
        setBackButton();
        setRightText("提交");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so the shown date is refreshed from
        // preferences each time the user comes back from another screen.
        initData();
    }

    private void initData() {
        // Shows an empty string when nothing has been stored yet.
        expectDayTV.setText(XCSharedPreference.get(context,"expectedday","").toString());
    }

    @Override
    public void submitClick(View v) {
        super.submitClick(v);
        // Sends expectedday as the second argument, and the stored mensescycle and lastmenses as
        // the fifth and seventh. The text in the TextView plays no part.
        XCAPI.changestatus(context,this,"2",XCSharedPreference.get(context,"expectedday","").toString(),"","", XCSharedPreference.get(context,"mensescycle","").toString(),"", XCSharedPreference.get(context,"lastmenses","").toString());
    }

    //编辑预产期
    @OnClick(R.id.activity_personal_pregnant_status_layout_expect_day_tv)
    private void expectDay(View v) {

        TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        //时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                expectDayTV.setText(XCTime.dateToString(date).substring(0, 10));
                // The date is saved right away, before any submit, so a picked date stays stored
                // even if the user leaves without submitting.
                XCSharedPreference.put(context, "expectedday", XCTime.dateToString(date).substring(0, 10));
            }
        });
        //弹出时间选择器
        pwTime.showAtLocation(expectDayTV, Gravity.BOTTOM, 0, 0, new Date());
    }

    //点击预产期计算器
    @OnClick(R.id.activity_personal_pregnant_status_layout_count_birthday_btn)
    public void countExpectDay(View v) {
        Intent intent = new Intent();
        intent.setClass(this, CountBirthActivity.class);
        // Request code 00 is simply 0, and onActivityResult matches on it.
        startActivityForResult(intent, 00);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 00:
                // resultCode and data are ignored: the date is reread from preferences whatever
                // CountBirthActivity returned.
                expectDayTV.setText(XCSharedPreference.get(context,"expectedday","").toString());
                break;
            default:
                break;
        }
    }


    //点击预产期计算器
    public void countExpectday(View v) {
        // Starts the calculator through XCUISwitch without a request code. The shown date is still
        // refreshed on return, because onResume reloads it.
        XCUISwitch.startActivity(context, CountBirthActivity.class);
    }

    //点击我的宝宝
    public void goMybaby(View v) {
        XCUISwitch.startActivity(context, MyStatusBabyEditActivity.class);
        // finish replaces this screen with the chosen status screen instead of stacking them.
        finish();
    }

    //点击备孕状态
    public void goStatusPrepare(View v) {
        XCUISwitch.startActivity(context, MyStatusPrepareActivity.class);
        finish();
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");

        // Only the status flag is stored on success, because expectedday was already saved when it
        // was picked. Any other retcode shows the server's retmsg.
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "changestatus")) {
                XCToast.toast(context, "修改成功");
                XCSharedPreference.put(context, "status", "2");
                finish();
            }
        } else {
            Toasts.show(context, retmsg);
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // The failure paths leave the stored date and status unchanged and keep the screen open.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！");
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }

}
