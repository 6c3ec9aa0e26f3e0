/*
 * Shows the baby's birthday and sex saved in shared preferences, and links to the baby list and
 * the other status screens. The values are read once in onCreate, so changes saved elsewhere
 * appear only when this screen is created again.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;

/**
 * 我的状态(宝宝)
 *
 */
public class MyStatusBabyActivity extends BaseActivity {

    @ViewInject(R.id.activity_personal_baby_status_layout_baby_birthday_tv)
    private TextView babyBirthdayTV;
    @ViewInject(R.id.activity_personal_baby_status_layout_baby_sex_tv)
    private TextView babySexTV;
    private ArrayList<String> sexItems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_baby_status_layout);
        XCApplication.add(this);

        ViewUtils.inject(this);

        setTitle("我的状态");
        setBackButton();

        sexItems.add("男宝宝");
        sexItems.add("女宝宝");

        initData();
    }

    private void initData() {
        // The stored value is shown as it is, so an unsaved birthday leaves the field blank.
        babyBirthdayTV.setText(XCSharedPreference.get(context, "babybirthday", "").toString());

        // "0" or the label 男宝宝, as the status screens store it, shows a boy; any other value,
        // including an empty or missing one, shows a girl.
        if (XCSharedPreference.get(context, "babysex", "").toString().matches("0|男宝宝")) {
            babySexTV.setText("男宝宝");
        } else {
            babySexTV.setText("女宝宝");
        }
    }

    /**
     * These click handlers take the clicked View. This one keeps the status screen open beneath
     * the baby list, so back returns here.
     */
    public void goMyBaby(View v) {
        XCUISwitch.startActivity(context, MyBabyActivity.class);
    }

    /**
     * Switching status finishes this screen, so back does not return to it.
     */
    public void goStatusPrepare(View v) {
        XCUISwitch.startActivity(context, MyStatusPrepareActivity.class);
        finish();
    }

    public void goStatusPregant(View v) {
        XCUISwitch.startActivity(context, MyStatusPregnantActivity.class);
        finish();
    }
}
