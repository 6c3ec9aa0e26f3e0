/*
 * Hosts the discovery page: a search button that opens SearchActivity, and a three-button
 * RadioGroup that swaps TopticFragment, LifeFragment or CircleFragment into the realtabcontent
 * container through the child fragment manager. Each child is created on first use and then reused
 * from its field. The static selectedMode carries the chosen tab across view recreations: initData
 * reads it from the checked button, then initView restores that tab before it attaches the change
 * listener. onPause checks the topic button again.
 */
package com.valrevia.youyouyuer.ui.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.utils.XCUISwitch;

/**
 * 发现页面的Fragment
 * 
 */
@SuppressLint("NewApi")
public class FindFragmentMain extends Fragment {

    @ViewInject(R.id.fragment_find_main_search_btn)
    private ImageView searchBtn;

    @ViewInject(R.id.fragment_find_main_radiogroup)
    private RadioGroup mRadioGroup;
    @ViewInject(R.id.fragment_find_main_radiobtn_topic)
    private RadioButton topicbtn;
    @ViewInject(R.id.fragment_find_main_radiobtn_life)
    private RadioButton lifeBtn;
    @ViewInject(R.id.fragment_find_main_radiobtn_circle)
    private RadioButton circleBtn;

    /**
     * Holds only the most recent transaction; each tab switch begins and commits its own.
     */
    private FragmentTransaction transaction;
    // 三个Fragment类
    private TopticFragment topticFragment;
    private LifeFragment lifeFragment;
    private CircleFragment circleFragment;

    private Context context;

    /**
     * Static, so every instance shares it and it lasts for the life of the process; 0 is topic, 1
     * is life, 2 is circle.
     */
    private static int selectedMode = 0;// 用于记录选项卡状态

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_find_main, null);
        ViewUtils.inject(this, view);
        context = view.getContext();

        initData();
        initView();
        return view;
    }

    /**
     * Sets selectedMode from whichever button is checked in the freshly inflated layout; if none
     * is checked, the previous static value stays.
     */
    private void initData() {
        if (topicbtn.isChecked()) {
            selectedMode = 0;
        } else if (lifeBtn.isChecked()) {
            selectedMode = 1;
        } else if (circleBtn.isChecked()) {
            selectedMode = 2;
        }
    }

    private void initView() {
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCUISwitch.startActivity(getActivity(), SearchActivity.class);
            }
        });
        // The button is checked here before the listener is attached below, so restoring the tab
        // does not run a second replace.
        switch (selectedMode) {
        case 0:
            topicbtn.setChecked(true);
            transaction = getChildFragmentManager().beginTransaction();
            if (topticFragment == null) {
                topticFragment = new TopticFragment();
            }
            // replace removes whatever child is in the container, so only one tab's fragment is
            // shown at a time.
            transaction.replace(R.id.fragment_find_main_realtabcontent, topticFragment);
            transaction.commit();
            break;
        case 1:
            lifeBtn.setChecked(true);
            transaction = getChildFragmentManager().beginTransaction();
            if (lifeFragment == null) {
                lifeFragment = new LifeFragment();
            }
            transaction.replace(R.id.fragment_find_main_realtabcontent, lifeFragment);
            transaction.commit();
            break;
        case 2:
            circleBtn.setChecked(true);
            transaction = getChildFragmentManager().beginTransaction();
            if (circleFragment == null) {
                circleFragment = new CircleFragment();
            }
            transaction.replace(R.id.fragment_find_main_realtabcontent, circleFragment);
            transaction.commit();
            break;
        }

        // Handles tab taps after setup; checking a button that is already checked does not fire
        // this callback.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
                switch (checkedId) {
                case R.id.fragment_find_main_radiobtn_topic:
                    transaction = getChildFragmentManager().beginTransaction();
                    if (topticFragment == null) {
                        topticFragment = new TopticFragment();
                    }
                    transaction.replace(R.id.fragment_find_main_realtabcontent, topticFragment);
                    transaction.commit();
                    break;
                case R.id.fragment_find_main_radiobtn_life:
                    transaction = getChildFragmentManager().beginTransaction();
                    if (lifeFragment == null) {
                        lifeFragment = new LifeFragment();
                    }
                    transaction.replace(R.id.fragment_find_main_realtabcontent, lifeFragment);
                    transaction.commit();
                    break;
                case R.id.fragment_find_main_radiobtn_circle:
                    transaction = getChildFragmentManager().beginTransaction();
                    if (circleFragment == null) {
                        circleFragment = new CircleFragment();
                    }
                    transaction.replace(R.id.fragment_find_main_realtabcontent, circleFragment);
                    transaction.commit();
                    break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // If life or circle is checked, this fires the listener above and swaps the topic fragment
        // in, so the page comes back on the topic tab.
        topicbtn.setChecked(true);
    }

}
