/*
 * Lets the user set the "with baby" status by choosing the baby's sex from a two-item picker and a
 * birthday from a date picker. Both choices are written only into on-screen TextViews. Submit
 * checks those texts and sends them through XCAPI.changestatus with status code "3", passing this
 * activity as the XCDataListener. onSuccess then copies the same texts into shared preferences and
 * closes the screen. goStatusPrepare and goStatusPregant finish this screen when they switch to
 * another status screen, while goMyBaby leaves it on the back stack.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pickerview.SexPopupWindow;
import com.pickerview.TimePopupWindow;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MyStatusBabyEditActivity extends BaseActivity implements XCDataListener {
    @ViewInject(R.id.activity_personal_baby_status_edit_layout_baby_birthday_tv)
    private TextView babyBirthdayTV;
    @ViewInject(R.id.activity_personal_baby_status_edit_layout_baby_sex_tv)
    private TextView babySexTV;

    /**
     * Picker labels, where the picker position is the list index: 0 gives "男宝宝" and 1 gives "女宝宝".
     * The label text itself is what gets submitted and stored.
     */
    private ArrayList<String> sexItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_baby_status_edit_layout);
        XCApplication application = (XCApplication) getApplication();
        application.add(this);
        // ViewUtils.inject must run after setContentView so the @ViewInject fields find their
        // views and the @OnClick handlers get bound; until then the TextViews are null.
        ViewUtils.inject(this);
        setTitle("我的状态");
        setBackButton();
        setRightText("提交");

        sexItems.add("男宝宝");
        sexItems.add("女宝宝");
    }

    @OnClick(R.id.activity_personal_baby_status_edit_layout_submit)
    @Override
    public void submitClick(View v) {
        super.submitClick(v);
        // Both TextViews stay empty until a picker fills them, so an untouched field stops the
        // submit with a toast and sends no request.
        if (babySexTV.getText().toString().equals("") || babyBirthdayTV.getText().toString().equals(""))
            XCToast.toast(context,"您提交的信息不能为空");
        else {
            // If XCTime.compareDate of the chosen birthday against today returns true, the submit
            // stops with the pregnancy toast. Otherwise status "3" is sent with the sex as the
            // fourth argument and the birthday as the fifth, and the other slots are empty.
            if (XCTime.compareDate(babyBirthdayTV.getText().toString(), XCTime.getCurrentDate()))
                XCToast.toast(context,"目前您处于怀孕期");
            else XCAPI.changestatus(context, this, "3", "", babySexTV.getText().toString(), babyBirthdayTV.getText().toString(), "", "", "");
        }
    }

    //编辑宝宝生日
    @OnClick(R.id.activity_personal_baby_status_edit_layout_baby_birthday_layout)
    public void editBabyBirthday(View v){

        TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        //时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Only the first ten characters of the formatted date are shown, and this text is
                // what submitClick sends and onSuccess stores.
                babyBirthdayTV.setText(XCTime.dateToString(date).substring(0,10));
            }
        });
        //弹出时间选择器
        pwTime.showAtLocation(babyBirthdayTV, Gravity.BOTTOM, 0, 0, new Date());
    }

    //编辑宝宝性别
    @OnClick(R.id.activity_personal_baby_status_edit_layout_baby_sex_layout)
    public void editBabySex(View v){

        SexPopupWindow pwOptions = new SexPopupWindow(this);
        pwOptions.setPicker(sexItems);
        // 设置默认选中的项目
        pwOptions.setSelectOptions(0);
        //监听确定选择按钮
        pwOptions.setOnoptionsSelectListener(new SexPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1) {

                //返回的是选中位置
                String tx = sexItems.get(options1);
                babySexTV.setText(tx);
            }
        });

        //弹出选择器
        pwOptions.showAtLocation(babySexTV, Gravity.BOTTOM, 0, 0);
    }

    //点击我的宝宝
    public void goMyBaby(View v){
        XCUISwitch.startActivity(context, MyBabyActivity.class);
    }
    //点击备孕状态
    public void goStatusPrepare(View v){
        XCUISwitch.startActivity(context, MyStatusPrepareActivity.class);
        finish();
    }
    //点击怀孕状态
    public void goStatusPregant(View v){
        XCUISwitch.startActivity(context, MyStatusPregnantActivity.class);
        finish();
    }
    @Override
    public void onSuccess(String retMsg, String type) {
        // A retcode of "1" means the server accepted the change. Any other or missing retcode
        // shows the server's retmsg and leaves the screen open.
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode=jsonRes.optString("retcode","");
        String retmsg=jsonRes.optString("retmsg","");

        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "changestatus")) {
                XCToast.toast(context,"修改成功");
                // The values are read from the TextViews when the response arrives, so local
                // storage changes only after the server accepts. The stored status "3" matches the
                // code sent in submitClick.
                XCSharedPreference.put(context, "babybirthday", babyBirthdayTV.getText().toString());
                XCSharedPreference.put(context, "babysex", babySexTV.getText().toString());
                XCSharedPreference.put(context, "status", "3");
                finish();
            }
        } else {
            Toasts.show(context, retmsg);
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // Neither failure path stores anything or finishes, so the user can submit again.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！");
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }
}
