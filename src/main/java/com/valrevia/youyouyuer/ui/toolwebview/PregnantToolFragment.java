/*
 * Builds a menu screen whose only logic is navigation. onCreateView inflates the layout, lets
 * ViewUtils bind the annotated click methods to views inside it, and sets the header text. Each
 * click handler opens its own activity through XCUISwitch, passing the hosting activity as
 * context. No handler keeps state or reads the clicked view.
 */
package com.valrevia.youyouyuer.ui.toolwebview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.utils.XCFindView;
import com.valrevia.youyouyuer.utils.XCUISwitch;

/**
 * 孕育工具Fragment
 * 
 */
public class PregnantToolFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the parent passed is null, the inflater does not apply the root's XML layout
		// parameters. The returned view is attached by the fragment system.
		View view = inflater.inflate(R.layout.fragment_pregnant_tool, null);
		// This binds each OnClick method below to its id within this view, so it must run before
		// the view is returned.
		ViewUtils.inject(this, view);
		init(view);
		return view;
	}

	private void init(View view) {
		// The title lookup is done on the inflated view, not the activity, because the view is not
		// attached yet.
		TextView titleTV = XCFindView.byId(view,
				R.id.fragment_pregnant_tool_title_tv);
		titleTV.setText("孕育工具 ");
	}

	@OnClick(R.id.beiyunxiaotieshi)
	public void beiyunxiaotieshiClick(View v) {
		 XCUISwitch.startActivity(getActivity(),BeiyunxiaotieshiActivity.class);
	}

	@OnClick(R.id.taijiaoyinyue)
	public void taijiaoyinyueClick(View v) {
		 XCUISwitch.startActivity(getActivity(),TaijiaoyinyueActivity.class);
	}

	@OnClick(R.id.yunqishipu)
	public void yunqishipuClick(View v) {
		 XCUISwitch.startActivity(getActivity(),YunqishipuActivity.class);
	}

	@OnClick(R.id.yimiaoshijianbiao)
	public void yimiaoshijianbiaoClick(View v) {
		 XCUISwitch.startActivity(getActivity(),YimiaoshijianbiaoActivity.class);
	}

	@OnClick(R.id.chanjianshikebiao)
	public void chanjianshikebiaoClick(View v) {
		 XCUISwitch.startActivity(getActivity(),ChanjianshikebiaoActivity.class);
	}

	@OnClick(R.id.daichanbao)
	public void daichanbaoClick(View v) {
		 XCUISwitch.startActivity(getActivity(),DaichanbaoActivity.class);
	}

	@OnClick(R.id.yuezichan)
	public void yuezichanClick(View v) {
		 XCUISwitch.startActivity(getActivity(),YuezichanActivity.class);
	}
}
