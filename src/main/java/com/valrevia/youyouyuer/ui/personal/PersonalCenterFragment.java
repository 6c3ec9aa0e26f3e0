/*
 * Shows the signed-in user's personal center: it loads the user's profile from the server and
 * fills the header, counters and status views, and opens the related screens on tap. After views
 * are injected in onCreateView, a user-info request is sent on every onResume and on each
 * pull-down refresh, with this fragment as the listener. The reply arrives in onSuccess, onFail or
 * onNotConnected. A successful "getuserinfo" reply is stored field by field in shared preferences,
 * drawn into the views and handed to UserService. goStatus later reads the stored "status" value
 * to choose which status screen to open.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.service.UserService;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Implements XCDataListener so that it can pass itself to XCAPI.getuserinfo. The callbacks get a
 * type string that names the request.
 */
public class PersonalCenterFragment extends Fragment implements XCDataListener {

	@ViewInject(R.id.fragment_personal_center_scrollview)
	private PullToRefreshScrollView scrollView;// 将ScrollView包装起来，加上下拉刷新的功能
	@ViewInject(R.id.fragment_personal_center_head_img)
	private CircleImageView userHeadIV; // 用户头像
	@ViewInject(R.id.fragment_personal_center_user_name)
	private TextView userNameTV; // 用户名称
	@ViewInject(R.id.fragment_personal_center_user_location_tv)
	private TextView userLocationTV; // 用户所在区
	@ViewInject(R.id.fragment_personal_center_user_sex_iv)
	private ImageView sexIV; // 用户性别
	@ViewInject(R.id.fragment_personal_center_concerned_size_tv)
	private TextView concernedSizeTV; // 用户的关注数
	@ViewInject(R.id.fragment_personal_center_fans_size_tv)
	private TextView fansSizeTV; // 用户的粉丝数
	@ViewInject(R.id.fragment_personal_center_ub_size_tv)
	private TextView ubSizeTV; // 用户的U币数
	@ViewInject(R.id.fragment_personal_center_status_brief_tv)
	private TextView statusMsgTV; // 用户的状态描述(心情描述)
	@ViewInject(R.id.fragment_personal_center_level_tv)
	private TextView userLevelTV; // 用户等级

	/**
	 * Bound to the same view id as sexIV; the code below sets the sex icon through sexIV.
	 */
	@ViewInject(R.id.fragment_personal_center_user_sex_iv)
	private ImageView userSexIV;

	/**
	 * Taken from the inflated view in onCreateView and null before it. Every API call, preference
	 * read or write and activity start below uses it.
	 */
	private Context context;
	/**
	 * Caches images under XCFileDataManager.imgpath; used only to load the head photo.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_center, null);
		// Must run before any injected field is touched; the scroll view, head image and text
		// views stay null until it does, and the @OnClick methods are wired here too.
		ViewUtils.inject(this, view);
		context = view.getContext();
		bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);

		scrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH); // 设置支持下拉刷新模式
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The labels are set only once a refresh is already running, so they apply to
				// later pulls rather than the current one.
				if (scrollView.isRefreshing()) {
					scrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新数据");// 默认提示语言
					scrollView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时提示语言
					scrollView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放时提示语言
				}
				// Reloads the same user as onResume. Each of the three callbacks, success
				// included, calls onRefreshComplete so that the spinner stops.
				XCAPI.getuserinfo(context, PersonalCenterFragment.this, XCUserCenter.getUserId());
			}
		});
		userHeadIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到个人资料编辑
				XCUISwitch.startActivity(context, PersonalDataActivity.class);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 调用获取用户信息的借口获取用户信息
		XCAPI.getuserinfo(context, PersonalCenterFragment.this, XCUserCenter.getUserId());
	}

	// 我的关注列表
	@OnClick(R.id.fragment_personal_center_concerned_size_tv)
	public void goMyWatchlist(View v) {
		XCUISwitch.startActivity(context, MyWatchlistActivity.class);
	}

	// 我的粉丝列表
	@OnClick(R.id.fragment_personal_center_fans_size_tv)
	public void goMyFanslist(View v) {
		XCUISwitch.startActivity(context, MyFansActivity.class);
	}

	// 我的帖子列表
	@OnClick(R.id.fragment_personal_center_card_layout)
	public void goMyTopic(View v) {
		XCUISwitch.startActivity(context, MyTopicActivity.class);
	}

	// 我的消息列表
	@OnClick(R.id.fragment_personal_center_message_layout)
	public void goMyMessage(View v) {
		XCUISwitch.startActivity(context, MyMessageActivity.class);
	}

	// 我的宝宝列表
	@OnClick(R.id.fragment_personal_center_baby_layout)
	public void goMyBabys(View v) {
		XCUISwitch.startActivity(context, MyBabyActivity.class);
	}

	// 修改状态
	@OnClick(R.id.fragment_personal_center_status_layout)
	public void goStatus(View v) {
		// 系统默认状态为0,备孕状态为1,孕中状态为2,宝妈状态为3,
		String status = XCSharedPreference.get(context, "status", "0").toString();
		// The stored value is written by onSuccess as String.valueOf of an int, so it parses.
		// Status 0, which is also the default before any reply, falls to default and opens
		// nothing.
		switch (Integer.valueOf(status)) {
		case 1:
			// 备孕状态
			XCUISwitch.startActivity(context, MyStatusPrepareActivity.class);
			break;
		case 2:
			// 孕中状态
			XCUISwitch.startActivity(context, MyStatusPregnantActivity.class);
			break;
		case 3:
			// 宝妈状态
			String babybirthday = XCSharedPreference.get(context, "babybirthday", "请选择").toString();
			String babysex = XCSharedPreference.get(context, "babysex", "请选择").toString();
			// Both baby fields must be set to a real value. Before any reply both read as "请选择",
			// so the edit activity opens. An empty string from the server also leads there.
			if (!babybirthday.equals("") && !babybirthday.equals("请选择") && !babysex.equals("")
					&& !babysex.equals("请选择")) {
				XCUISwitch.startActivity(context, MyStatusBabyActivity.class);
			} else {
				XCUISwitch.startActivity(context, MyStatusBabyEditActivity.class);
			}
			break;
		default:
			break;
		}

	}

	// U币中心
	@OnClick(R.id.fragment_personal_center_uu_layout)
	public void goUU(View v) {
		XCUISwitch.startActivity(context, UuActivity.class);
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		// The fields read below use optString or optInt, so a missing key gives "" or 0 instead of
		// throwing.
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		// Success is the string "1". Any other retcode, including a missing one read as "", takes
		// the else branch.
		if (StringUtils.equals(retcode, "1")) {
			// 获取用户信息的接口
			if (StringUtils.equals(type, "getuserinfo")) {
				String babyname = jsonRes.optString("babyname", "");
				String phone = jsonRes.optString("phone", "");
				String userid = jsonRes.optString("userid", "");
				String password = jsonRes.optString("password", "");
				String city = jsonRes.optString("city", "");
				String vip = jsonRes.optString("vip", "");
				String expectedday = jsonRes.optString("expectedday", "");
				String name = jsonRes.optString("name", "");
				String babysex = jsonRes.optString("babysex", "");
				String babybirthday = jsonRes.optString("babybirthday", "");
				String photo = jsonRes.optString("photo", "");
				String babyphoto = jsonRes.optString("babyphoto", "");
				String babyid = jsonRes.optString("babyid", "");
				String lastmenses = jsonRes.optString("lastmenses", "");
				String statusmsg = jsonRes.optString("statusmsg", "");
				String imtoken = jsonRes.optString("imtoken", "");
				String sina = jsonRes.optString("sina", "");
				String wechat = jsonRes.optString("wechat", "");
				String qq = jsonRes.optString("qq", "");
				// Numeric fields are read as ints with a default of 0, then turned into strings so
				// that the preferences and the counter texts deal with strings only.
				String sex = String.valueOf(jsonRes.optInt("sex", 0));
				String mensesday = String.valueOf(jsonRes.optInt("mensesday", 0));
				String fans = String.valueOf(jsonRes.optInt("fans", 0));
				String integral = String.valueOf(jsonRes.optInt("integral", 0));
				String mensescycle = String.valueOf(jsonRes.optInt("mensescycle", 0));
				String attentioncount = String.valueOf(jsonRes.optInt("attentioncount", 0));
				String gold = String.valueOf(jsonRes.optInt("gold", 0));
				String status = String.valueOf(jsonRes.optInt("status", 0));

				// These keys are what other screens, and goStatus here, read back. For example,
				// "status" decides which status activity opens.
				XCSharedPreference.put(context, "babyname", babyname);
				XCSharedPreference.put(context, "status", status);
				XCSharedPreference.put(context, "mensescycle", mensescycle);
				XCSharedPreference.put(context, "mensesday", mensesday);
				XCSharedPreference.put(context, "lastmenses", lastmenses);
				XCSharedPreference.put(context, "userid", userid);
				XCSharedPreference.put(context, "imtoken", imtoken);
				XCSharedPreference.put(context, "photo", photo);
				XCSharedPreference.put(context, "phone", phone);
				XCSharedPreference.put(context, "name", name);
				XCSharedPreference.put(context, "babyid", babyid);
				XCSharedPreference.put(context, "integral", integral);
				XCSharedPreference.put(context, "babyname", babyname);
				XCSharedPreference.put(context, "password", password);
				XCSharedPreference.put(context, "babyphoto", babyphoto);
				XCSharedPreference.put(context, "city", city);
				XCSharedPreference.put(context, "sina", sina);
				XCSharedPreference.put(context, "expectedday", expectedday);
				XCSharedPreference.put(context, "babysex", babysex);
				XCSharedPreference.put(context, "wechat", wechat);
				XCSharedPreference.put(context, "qq", qq);
				XCSharedPreference.put(context, "babybirthday", babybirthday);
				XCSharedPreference.put(context, "sex", sex);

				userNameTV.setText(name);
				userLocationTV.setText(city);
				userLevelTV.setText(vip);
				// An empty photo URL skips the load and leaves whatever image the view already
				// shows.
				if (!"".equals(photo)) {
					bitmapUtils.display(userHeadIV, photo);
				}

				// The count goes above the label on two lines. With attentioncount "12" the text
				// is "12\n关注" (length 5): green_text covers 0 to 2, and doctor_name covers 2 to 5,
				// the newline and the label.
				String attentioncountAll = attentioncount + "\n关注";
				Spannable concernedSpannable = new SpannableString(attentioncountAll);
				concernedSpannable.setSpan(new TextAppearanceSpan(context, R.style.green_text), 0,
						attentioncount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				concernedSpannable.setSpan(new TextAppearanceSpan(context, R.style.doctor_name),
						attentioncount.length(), attentioncountAll.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				concernedSizeTV.setText(concernedSpannable, TextView.BufferType.SPANNABLE);

				// Same two-style layout as the attention count. With fans "3", green_text covers 0
				// to 1 and doctor_name covers 1 to 4.
				String fansAll = fans + "\n粉丝";
				Spannable fansSpannable = new SpannableString(fansAll);
				fansSpannable.setSpan(new TextAppearanceSpan(context, R.style.green_text), 0, fans.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				fansSpannable.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), fans.length(),
						fansAll.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				fansSizeTV.setText(fansSpannable, TextView.BufferType.SPANNABLE);

				// Same layout for the gold count. Gold, not integral, is shown as the U币 figure
				// here.
				String goldAll = gold + "\nU币";
				Spannable ubSpannable = new SpannableString(goldAll);
				ubSpannable.setSpan(new TextAppearanceSpan(context, R.style.green_text), 0, gold.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ubSpannable.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), gold.length(),
						goldAll.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ubSizeTV.setText(ubSpannable, TextView.BufferType.SPANNABLE);

				statusMsgTV.setText(statusmsg);
				// A missing "sex" key reads as 0 and so shows the man icon; any other value shows
				// the women icon.
				if ("0".equals(sex)) {
					sexIV.setBackgroundResource(R.drawable.ic_man);
				} else {
					sexIV.setBackgroundResource(R.drawable.ic_women);
				}
				// Stops the pull-to-refresh spinner for this successful load.
				scrollView.onRefreshComplete();// 数据加载完成后调用
				// Gets the whole reply object once the views are filled.
				UserService userService = new UserService(context);
				userService.getUserInfo(jsonRes);
			}
		} else {
			// Ends the refresh even though nothing was loaded, then shows the server's retmsg,
			// which may be empty.
			scrollView.onRefreshComplete();
			Toasts.show(getActivity(), retmsg);
		}
	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		// Ends any running refresh so that the list doesn't stay stuck in the loading state. A
		// fixed message is shown, not the exception text.
		scrollView.onRefreshComplete();
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		// Same ending as onFail, with a message asking the user to check the network instead.
		scrollView.onRefreshComplete();
		XCToast.toast(context, "请检查网路连接!");
	}
}
