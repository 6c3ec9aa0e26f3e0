/*
 * Signs the user in with an 11-character phone number and an MD5 hash of the password, then chains
 * a second request for the user's details. onSuccess handles both replies by type. After
 * "userLogin" it saves the user info and login fields to XCSharedPreference, registers the user id
 * as the JPush alias and tag, and calls XCAPI.getuserinfo. After "getuserinfo" it uses the stored
 * "status" preference to open either MainTabActivity or StateSeletionActivity. If the saved flag
 * shows a past login, the saved phone number is filled in when the screen opens.
 */
package com.valrevia.youyouyuer.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.service.UserService;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.ui.state.StateSeletionActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCMd5;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements XCDataListener{
	@ViewInject(R.id.activity_login_login_phone_tv)
    EditText phoneEt;
	@ViewInject(R.id.activity_login_login_password_tv)
    EditText passwordEt;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_login);
		ViewUtils.inject(this);
		setTitle("登录UU育儿");
		setBackButton();
		// isfirstload defaults to true and becomes false only after a successful login, so the
		// phone field stays empty until then.
		boolean isfirstload=(Boolean) XCSharedPreference.get(context, "isfirstload", true);
		if(!isfirstload){
			phoneEt.setText(XCSharedPreference.get(context, "phonelogin", "").toString());
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 登录
	 * @param v
	 */
	@OnClick(value = R.id.activity_login_login_login_btn)
	public void loginClick (View v){
		String phone = phoneEt.getText().toString();
		// Validation returns at the first failing field. Unlike the registration and reset
		// screens, there is no minimum password length here.
		if (StringUtils.isBlank(phone)) {
			XCToast.toast(context ,"手机号不能为空");
			return ;
		}
		if(11 != phone.length()){
			XCToast.toast(context ,"手机号格式不正确");
			return  ;
		}
		String password = passwordEt.getText().toString();
		if (StringUtils.isBlank(password)) {
			XCToast.toast(context ,"密码不能为空");
			return ;
		}
		//下一个调登录
		XCAPI.userLogin(context, this, phone, XCMd5.Md5(password));
	}
	
	/**
	 * 去注册 
	 * @param v
	 */
	@OnClick(value = R.id.activity_login_login_register_btn)
	public void registerClick (View v){
		XCUISwitch.startActivity(context, RegisterActivity.class);
	} 
	
	/**
	 * 忘记密码 
	 * @param v
	 */
	@OnClick(value = R.id.activity_login_login_forgetpassword_btn)
	public void forgetpasswordClick (View v){
		XCUISwitch.startActivity(context, ForgetPasswordActivity.class);
	}

	//XCDataListener接口
	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode","");
		String retmsg = jsonRes.optString("retmsg","");
		// retcode is tested before type, so a failed reply to either request only shows retmsg and
		// the chain stops there.
		if (StringUtils.equals(retcode, "1")) {
			if(StringUtils.equals(type, "userLogin")){
				UserService us = new UserService(context);
				us.saveUserInfo(jsonRes);
				// Phone and password are read from the input fields again when the reply arrives,
				// so whatever the fields hold at that moment is saved.
				XCSharedPreference.put(context, "phonelogin", phoneEt.getText().toString());
				XCSharedPreference.put(context, "passwordlogin", XCMd5.Md5(passwordEt.getText().toString()));
				XCSharedPreference.put(context, "isfirstload", false);
				// 设置推送的别名和标签
				String alias = XCUserCenter.getUserId(); 
				// Both the alias and the single tag are the user id that XCUserCenter returns
				// after saveUserInfo has run.
				String tag = XCUserCenter.getUserId();
				Set<String> tagSet = new LinkedHashSet<String>();
				tagSet.add(tag);
				JPushInterface.setAliasAndTags(getApplicationContext(), alias, tagSet, mAliasCallback);
				Toasts.show(context, "登录成功！");
				// Starts the second request. Its reply comes back to this method with type
				// "getuserinfo".
				XCAPI.getuserinfo(context, this, XCUserCenter.getUserId());
			}else if(StringUtils.equals(type, "getuserinfo")){
				// Chooses the route from the "status" preference as it stands before
				// us.getUserInfo below runs. "1", "2" or "3" opens the main tabs. Anything else,
				// including the default "0", opens StateSeletionActivity.
				if(XCSharedPreference.get(context, "status", "0").toString().equals("1")||XCSharedPreference.get(context, "status", "0").toString().equals("2")||XCSharedPreference.get(context, "status", "0").toString().equals("3")){
					XCUISwitch.startActivity(context, MainTabActivity.class);
					// Only the main-tab route finishes this screen. After StateSeletionActivity
					// opens, the login screen stays in the back stack.
					finish();
				}else{
					XCUISwitch.startActivity(context, StateSeletionActivity.class);
				}
				UserService us = new UserService(context);
				us.getUserInfo(jsonRes);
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
		// Shows the same message whether the login or the user-info request failed, with no retry.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}
	
	/**
	 * Turns the JPush result code into a message: 0 is success, 6002 is a timeout, and any other
	 * code falls to the default.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                break;
            
            default:
                logs = "Failed with errorCode = " + code;
            }
        }
    };

}
