/*
 * Entry screen with three paths: login, registration, or a visitor path that sets the user id to
 * "0" before opening StateSeletionActivity. JPush is told when this screen pauses and resumes.
 * onSuccess acts only on a "getlastversion" reply with retcode "1", comparing the server's appver
 * with the local version from XCUserCenter as integers. Other retcodes show retmsg.
 */
package com.valrevia.youyouyuer.ui.login;

import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.ui.state.StateSeletionActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 登录注册
 *
 */
public class SplashActivity extends BaseActivity implements XCDataListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_splash);
    	XCApplication.add(this);
		ViewUtils.inject(this);
	}
	
	/**
	 * 登录
	 * @param v
	 */
	@OnClick(value = R.id.activity_login_splash_login_btn)
	public void loginClick (View v){
		XCUISwitch.startActivity(context, LoginActivity.class);
	}
	
	/**
	 * 注册
	 * @param v
	 */
	@OnClick(value = R.id.activity_login_splash_register_btn)
	public void registerClick (View v){
		XCUISwitch.startActivity(context, RegisterActivity.class);
	}
	
	/**
	 * 游客入口
	 * @param v
	 */
	@OnClick(value = R.id.activity_login_splash_visitor_btn)
	public void visitClick (View v){
		// Visitors get user id "0". No token is set on this path, and this screen stays in the
		// back stack.
		XCUserCenter.setUserId("0");
		XCUISwitch.startActivity(context, StateSeletionActivity.class);
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to JPush after the base class has handled it. onResume does the same
		// for resume.
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode","");
		String retmsg = jsonRes.optString("retmsg","");
		// Tests retcode before type, so a reply without retcode "1" shows retmsg whatever its
		// type.
		if (StringUtils.equals(retcode, "1")) {
			if(StringUtils.equals(type, "getlastversion")){
				
				String appver = jsonRes.optString("appver","0");
				String appdesc = jsonRes.optString("appdesc","");
				String downloadurl = jsonRes.optString("downloadurl", "");
				// Both versions are parsed with Integer.valueOf, so a non-integer string such as
				// "1.2" throws NumberFormatException. A missing appver defaults to "0", which
				// never exceeds a non-negative local version.
				Integer nowver = Integer.valueOf(XCUserCenter.getValuesApiVersion());
				if(nowver<Integer.valueOf(appver)){
					//有版本更新
				}
				
				
			}
			
		}else{
			Toasts.show(context , retmsg);
		}
	}
	
	/**
	 * 
	 * @param e
	 * @param msg : exception
	 * @param type :request type, 如login 注册动作，或请求商品列表等动作
	 */
	@Override
	public void onFail(Exception e, String msg, String type) {
		// Shows the same message for every request type.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}

}
