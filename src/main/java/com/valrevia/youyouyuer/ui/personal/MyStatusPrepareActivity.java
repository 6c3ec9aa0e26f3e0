/*
 * Lets the user set the "preparing for pregnancy" status from three values: period length, cycle
 * length and the date of the last period. initData loads them from preferences into the fields and
 * TextViews. Each picker updates both the field and its label, and the labels add the "天" suffix.
 * Submit sends the bare field values with status "1" through XCAPI.changestatus. Only onSuccess
 * writes them back to preferences and sets status "1", so picks made here are lost if the request
 * fails or the user leaves.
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

public class MyStatusPrepareActivity extends BaseActivity implements XCDataListener {
    @ViewInject(R.id.activity_personal_prepared_status_layout_progress_days_tv)
    private TextView menstruationDaysTv;
    @ViewInject(R.id.activity_personal_prepared_status_layout_cycle_days_tv)
    private TextView cycleDaysTv;
    @ViewInject(R.id.activity_personal_prepared_status_layout_last_menses_tv)
    private TextView lastMensesDayTv;
    /**
     * Choice lists filled in initData: cycle lengths 20 through 45 (26 entries) and period lengths
     * 1 through 9.
     */
    private ArrayList<String> optionsCycle1Items = new ArrayList<>();
    private ArrayList<String> optionsMenense1Items = new ArrayList<>();
    /**
     * Start from the stored values in initData; the picker callbacks below change them. They hold
     * bare numbers or a 10-character date, without the "天" suffix.
     */
    private String mensesday = "", mensescycle = "", lastmenses = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_prepared_status_layout);
        XCApplication application = (XCApplication) getApplication();
        application.add(this);
        ViewUtils.inject(this);
        setTitle("我的状态");
        setBackButton();
        setRightText("提交");
        // initData both loads the stored values and fills the picker lists. Because it appends to
        // the lists, it must run only once, here.
        initData();
    }

    private void initData() {
        mensesday = XCSharedPreference.get(this.context, "mensesday", "").toString();
        mensescycle = XCSharedPreference.get(this.context, "mensescycle", "").toString();
        lastmenses = XCSharedPreference.get(this.context, "lastmenses", "").toString();
        // With nothing stored, the two day labels read just "天" and the date label is blank.
        this.menstruationDaysTv.setText(mensesday + "天");
        this.cycleDaysTv.setText(mensescycle + "天");
        this.lastMensesDayTv.setText(lastmenses);
        // The loop stops before 10, giving "1" to "9".
        for (int i = 1; i < 10; i++) {
            this.optionsMenense1Items.add(String.valueOf(i));
        }
        // The loop stops before 46, giving "20" to "45".
        for (int i = 20; i < 46; i++) {
            this.optionsCycle1Items.add(String.valueOf(i));
        }
    }


    @Override
    public void submitClick(View v) {
        super.submitClick(v);
        // Sends mensescycle as the fifth argument, mensesday as the sixth and lastmenses as the
        // seventh. Empty strings are sent for any value never stored or picked.
        XCAPI.changestatus(context, this, "1", "", "", "", mensescycle, mensesday, lastmenses);
    }

    //月经时长
    @OnClick(R.id.activity_personal_prepared_status_layout_progress_days_tv)
    private void menstruationDays(View v) {

        // The picker always opens on the first entry, "1", rather than the current value.
        SexPopupWindow pwOptions = new SexPopupWindow(this);
        pwOptions.setPicker(optionsMenense1Items);
        // 设置默认选中的项目
        pwOptions.setSelectOptions(0);
        //监听确定选择按钮
        pwOptions.setOnoptionsSelectListener(new SexPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1) {

                //返回的是选中位置
                String tx = optionsMenense1Items.get(options1);
                // The position indexes the list: position 4 gives "5", which is shown as "5天" and
                // kept as "5".
                menstruationDaysTv.setText(tx + "天");
                mensesday = tx;
            }
        });

        //弹出选择器
        pwOptions.showAtLocation(menstruationDaysTv, Gravity.BOTTOM, 0, 0);
    }

    //月经周期
    @OnClick(R.id.activity_personal_prepared_status_layout_cycle_days_tv)
    public void cycleDays(View v) {

        SexPopupWindow pwOptions = new SexPopupWindow(this);
        pwOptions.setPicker(optionsCycle1Items);
        // 设置默认选中的项目
        pwOptions.setSelectOptions(0);
        //监听确定选择按钮
        pwOptions.setOnoptionsSelectListener(new SexPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1) {

                //返回的是选中位置
                String tx = optionsCycle1Items.get(options1);
                // For example, position 8 gives "28", so the label reads "28天" and the field holds
                // "28".
                cycleDaysTv.setText(tx + "天");
                mensescycle = tx;
            }
        });

        //弹出选择器
        pwOptions.showAtLocation(cycleDaysTv, Gravity.BOTTOM, 0, 0);
    }


    //上次月经日期
    @OnClick(R.id.activity_personal_prepared_status_layout_last_menses_tv)
    private void lastMensesday(View v) {

        TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        //时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                lastMensesDayTv.setText(XCTime.dateToString(date).substring(0, 10));
                // The label and the field get the same ten characters, so the value sent matches
                // the one shown.
                lastmenses = XCTime.dateToString(date).substring(0, 10);
            }
        });
        //弹出时间选择器
        pwTime.showAtLocation(lastMensesDayTv, Gravity.BOTTOM, 0, 0, new Date());
    }

    public void goPregnant(View v) {
        XCUISwitch.startActivity(context, MyStatusPregnantActivity.class);
        // Switching away drops any unsubmitted picks, since nothing is stored until onSuccess.
        finish();
    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");

        // Only after a server success for "changestatus" are the three values and status "1"
        // saved. Any other retcode shows retmsg and keeps the screen open.
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "changestatus")) {
                XCSharedPreference.put(context,"lastmenses",lastmenses);
                XCSharedPreference.put(context,"mensescycle",mensescycle);
                XCSharedPreference.put(context,"mensesday",mensesday);
                XCSharedPreference.put(context,"status","1");
                XCToast.toast(context, "修改成功");
                finish();
            }
        } else {
            Toasts.show(context, retmsg);
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // Neither failure path touches preferences or finishes, so the current picks stay on
        // screen for another submit.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！");
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }

}
