/*
 * Shows the welcome layout, waits three seconds and then routes the user: on first launch to
 * SplashActivity, otherwise to an automatic login with the phone and password saved in shared
 * preferences. The login reply comes back to onSuccess as type userLogin. It stores the returned
 * profile fields, registers the user id with JPush and then requests getuserinfo. That second
 * reply stores more fields and opens MainTabActivity or StateSeletionActivity, depending on the
 * saved status. Any reply whose retcode is not "1" shows the server message and sends the user to
 * LoginActivity.
 */
package com.valrevia.youyouyuer.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cicue.tools.Toasts;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.ui.state.StateSeletionActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCNetwork;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements
		XCDataListener {
	protected Context context;
	// 程序启动后欢迎的时间
	private long splashDelay = 3000;
	/**
	 * Created in onCreate; its background thread runs the one delayed routing task.
	 */
	private Timer timer;
	/**
	 * Both stay empty until the timer task reads the saved login preferences just before sending
	 * the login request.
	 */
	String phone = "";
	String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_welcome);
		XCApplication api = (XCApplication) getApplication();
		api.add(this);
		context = this;
		timer = new Timer();
		// The delayed routing is only scheduled when a connection is present; otherwise a toast is
		// shown and no timer task is created.
		if (!XCNetwork.isNetworkConnected(context)) {
			XCToast.toast(context, "网络不可用，请检查您的网络");
		} else {
			goNext();
		}

	}

	private void goNext() {
		TimerTask task = new TimerTask() {
			public void run() {
				// isfirstload defaults to true, so with no saved value the SplashActivity branch
				// is taken; the cast expects the stored value to be a Boolean.
				boolean isfirtload = (Boolean) XCSharedPreference.get(
						WelcomeActivity.this.context, "isfirstload", true);
				if (!isfirtload) {
					// The credentials saved under phonelogin and passwordlogin default to empty
					// strings; this activity is passed as listener, so the reply re-enters
					// onSuccess with type userLogin.
					phone = XCSharedPreference
							.get(WelcomeActivity.this.context, "phonelogin", "")
							.toString();
					password = XCSharedPreference.get(
							WelcomeActivity.this.context, "passwordlogin", "")
							.toString();
					XCAPI.userLogin(WelcomeActivity.this,
							WelcomeActivity.this, phone, password);
				} else {
					XCUISwitch.startActivity(context, SplashActivity.class);
					WelcomeActivity.this.finish();

				}
			}
		};
		// The task runs once, splashDelay ms after onCreate, on the Timer's thread rather than the
		// main thread.
		timer.schedule(task, splashDelay);
	}
	protected void onResume() {
		super.onResume();
		// JPush is told of each resume and pause so its lifecycle matches this activity's.
		JPushInterface.onResume(this);
	};
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	};
	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");

		// retcode defaults to an empty string, so a reply without it also takes the failure branch
		// below, whatever request it answers.
		if (StringUtils.equals(retcode, "1")) {
			// A successful reply of any other type matches neither branch and does nothing.
			if (StringUtils.equals(type, "userLogin")) {
				String lastmenses = jsonRes.optString("lastmenses", "");
				String mensescycle = jsonRes.optString("mensescycle", "");
				String mensesday = jsonRes.optString("mensesday", "");
				String token = jsonRes.optString("token", "");
				String status = jsonRes.optString("status", "");
				String name = jsonRes.optString("name", "");
				String userid = jsonRes.optString("userid", "");
				String imtoken = jsonRes.optString("imtoken", "");
				String photo = jsonRes.optString("photo", "");
				// The token and user id are held in XCUserCenter; the user id read back below
				// becomes the push alias, the only tag and the getuserinfo argument.
				XCUserCenter.setToken(jsonRes.optString("token"));
				XCUserCenter.setUserId(jsonRes.optString("userid"));
				XCSharedPreference.put(context, "status", status);
				XCSharedPreference.put(context, "mensescycle", mensescycle);
				XCSharedPreference.put(context, "mensesday", mensesday);
				XCSharedPreference.put(context, "lastmenses", lastmenses);
				XCSharedPreference.put(context, "userid", userid);
				XCSharedPreference.put(context, "imtoken", imtoken);
				XCSharedPreference.put(context, "photo", photo);
				XCSharedPreference.put(context, "name", name);
				String alias = XCUserCenter.getUserId();
				String tag = XCUserCenter.getUserId();
				// setAliasAndTags takes a set, so the single user-id tag is wrapped in one.
				Set<String> tagSet = new LinkedHashSet<String>();
				tagSet.add(tag);
				JPushInterface.setAliasAndTags(getApplicationContext(), alias,
						tagSet, mAliasCallback);
				Toasts.show(context, "登录成功！");
				// Chains the second request; its reply arrives in onSuccess with type getuserinfo.
				XCAPI.getuserinfo(context, this, XCUserCenter.getUserId());
			} else if (StringUtils.equals(type, "getuserinfo")) {
				int sex = jsonRes.optInt("sex", 0);
				int status = jsonRes.optInt("status", 0);
				int fans = jsonRes.optInt("fans", 0);
				int integral = jsonRes.optInt("integral", 0);
				int attentioncount = jsonRes.optInt("attentioncount", 0);
				int gold = jsonRes.optInt("gold", 0);
				String password = jsonRes.optString("password", "");
				String phone = jsonRes.optString("phone", "");
				String city = jsonRes.optString("city", "");
				String vip = jsonRes.optString("vip", "");
				String expectedday = jsonRes.optString("expectedday", "");
				String userid = jsonRes.optString("userid", "");
				String photo = jsonRes.optString("photo", "");
				String statusmsg = jsonRes.optString("statusmsg", "");
				String name = jsonRes.optString("name", "");
				// Numeric fields are saved as strings, so a missing sex, for example, is read as 0
				// by optInt and stored as "0".
				XCSharedPreference.put(context, "sex", String.valueOf(sex));
				XCSharedPreference
						.put(context, "fans", String.valueOf(fans));
				XCSharedPreference.put(context, "integral",
						String.valueOf(integral));
				XCSharedPreference.put(context, "attentioncount",
						String.valueOf(attentioncount));
				XCSharedPreference
						.put(context, "gold", String.valueOf(gold));
				XCSharedPreference.put(context, "password", password);
				XCSharedPreference.put(context, "phone", phone);
				XCSharedPreference.put(context, "city", city);
				XCSharedPreference.put(context, "vip", vip);
				XCSharedPreference.put(context, "expectedday", expectedday);
				XCSharedPreference.put(context, "photo", photo);
				XCSharedPreference.put(context, "statusmsg", statusmsg);

				// Routing uses the status saved in the userLogin step, read with default "0": the
				// values 1, 2 or 3 open the main tabs, and anything else, including the default,
				// opens state selection.
				if (XCSharedPreference.get(context, "status", "0").toString()
						.equals("1")
						|| XCSharedPreference.get(context, "status", "0")
								.toString().equals("2")
						|| XCSharedPreference.get(context, "status", "0")
								.toString().equals("3")) {
					XCUISwitch.startActivity(context, MainTabActivity.class);

					WelcomeActivity.this.finish();

				} else {

					XCUISwitch.startActivity(context,
							StateSeletionActivity.class);
					WelcomeActivity.this.finish();
				}
			}
		} else {
			Toasts.show(context, retmsg);
			XCUISwitch.startActivity(context, LoginActivity.class);
			WelcomeActivity.this.finish();
		}

	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		// Only a toast is shown; the activity stays on the welcome layout and no retry is made.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");

	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}

	/**
	 * Receives the outcome of setAliasAndTags; codes 0 and 6002 break out at once, and any other
	 * code is only formatted into a local string, so no code leads to a visible action.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				break;
			default:
				String logs = "Failed with errorCode = " + code;
			}
		}
	};

}
