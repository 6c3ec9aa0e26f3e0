/*
 * Builds the bottom tab bar from three parallel arrays: index i gives the fragment, icon and title
 * of tab i, and the title also serves as the tab's tag. FragmentTabHost then shows the selected
 * fragment in realtabcontent.
 */
package com.valrevia.youyouyuer.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.ui.find.FindFragmentMain;
import com.valrevia.youyouyuer.ui.home.HomeFragment;
import com.valrevia.youyouyuer.ui.myservice.MyServiceFragment;
import com.valrevia.youyouyuer.ui.personal.PersonalCenterFragment;
import com.valrevia.youyouyuer.ui.toolwebview.PregnantToolFragment;

/**
 * 主界面：底部五个标签（首页、发现、我的服务、工具、我的）
 */
public class MainTabActivity extends FragmentActivity {

	/** 各标签的页面 */
	private final Class<?>[] fragments = { HomeFragment.class, FindFragmentMain.class, MyServiceFragment.class,
			PregnantToolFragment.class, PersonalCenterFragment.class };
	/** 各标签的图标 */
	private final int[] icons = { R.anim.tab_home_btn, R.anim.tab_find_btn, R.anim.tab_my_service_btn,
			R.anim.tab_pregnant_tool_btn, R.anim.tab_personal_center_btn };
	/** 各标签的文字 */
	private final String[] titles = { "首页", "发现", "我的服务", "工具", "我的" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		XCApplication.add(this);
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab, so the host knows its fragment manager and container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The loop runs over fragments.length, so icons and titles need at least as many entries,
		// and titles must stay unique because they are tags.
		for (int i = 0; i < fragments.length; i++) {
			View item = inflater.inflate(R.layout.tab_item_view, null);
			((ImageView) item.findViewById(R.id.imageview)).setImageResource(icons[i]);
			TextView text = (TextView) item.findViewById(R.id.textview);
			text.setText(titles[i]);
			// No arguments bundle is passed, so each fragment is created without extras.
			tabHost.addTab(tabHost.newTabSpec(titles[i]).setIndicator(item), fragments[i], null);
		}
	}
}
