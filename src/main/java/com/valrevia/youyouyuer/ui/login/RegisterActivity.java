/*
 * Runs phone registration. The user requests a verification code for an 11-character number,
 * enters the code and a password of at least six characters, ticks the agreement box, and submits;
 * the password is sent as an MD5 hash. Replies to both requests come back through onSuccess, which
 * tells them apart by type. A successful code request starts the same 60-second countdown as the
 * reset screen, driven by a Handler that re-posts runnable every second. A successful registration
 * stores the returned user id, token and user info, then opens StateSeletionActivity and finishes.
 */
package com.valrevia.youyouyuer.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.service.UserService;
import com.valrevia.youyouyuer.ui.state.StateSeletionActivity;
import com.valrevia.youyouyuer.ui.toolwebview.usergreementActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCMd5;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements XCDataListener{
	@ViewInject(R.id.register_phone_et)
    EditText phoneEt;
	@ViewInject(R.id.register_code_et)
    EditText codeEt;
	@ViewInject(R.id.register_password_et)
    EditText passwordEt;
	@ViewInject(R.id.register_rule_chebox)
    CheckBox ruleCheckbox;
	@ViewInject(R.id.register_UserAgreement_TextView)
	TextView  UserAgreementTV;
	@ViewInject(R.id.register_send_tv)
	TextView  sendTv;
	@ViewInject(R.id.register_daojishi_tv)
	TextView  daojishiTv;
	/**
	 * Seconds left before the code can be requested again. onSuccess sets it to DAOJISHI_TIMES and
	 * each tick of runnable lowers it.
	 */
	private int time;
	private static final Integer DAOJISHI_TIMES = 60;
	private Handler mHandler = new Handler();
	/**
	 * Lowers time before testing it. From 60 the label runs 59s down to 1s, and the tick that
	 * reaches 0 hides the countdown and shows the send button again.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			--time;
			if(time>0){
				daojishiTv.setText(time+"s后重发");
				// The self-repost keeps the one-second chain going. It stops only when time is no
				// longer positive.
				mHandler.postDelayed(runnable, 1000);
			}else{
				daojishiTv.setVisibility(View.GONE);
				sendTv.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		ViewUtils.inject(this);
    	XCApplication.add(this);
    	setTitle("手机注册");
    	setBackButton();
    	
    	// Only changes the send button's colour at exactly 11 characters. The button stays
    	// clickable, so registerClick checks the length again.
    	phoneEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==11){
					sendTv.setTextColor(context.getResources().getColor(R.color.green));
				}else{
					sendTv.setTextColor(context.getResources().getColor(R.color.grey_color_shen));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 获取验证码
	 * @param v
	 */
	@OnClick(value = R.id.register_send_tv)
	public void registerClick (View v){
		String phone = phoneEt.getText().toString();
              // Any other length is ignored silently, with no toast.
              if (11 == phone.length()) {
	           // Passes "1" as the last argument, where the reset screen passes "2" to the same
	           // call. The reply is handled in onSuccess under type "getVerificationCode".
	           XCAPI.getVerificationCode(context,this, phone,"1");
              }
	}
	
	/**
	 * 注册
	 * @param v
	 */
	@Override
	@OnClick(value = R.id.register_submit_tv)
	public void submitClick (View v){
		//检查注册的内容信息是否有空
		String phone = phoneEt.getText().toString();
		// The checks return at the first failure, so each tap shows one toast. A field holding
		// only spaces fails the blank check before the length check.
		if (StringUtils.isBlank(phone)) {
			XCToast.toast(context ,"手机号不能为空");
			return ;
		}
		if(11 != phone.length()){
			XCToast.toast(context ,"手机号格式不正确");
			return  ;
		}
		String code = codeEt.getText().toString();
		if (StringUtils.isBlank(code)) {
			XCToast.toast(context ,"验证码不能为空");
			return ;
		}
		String password = passwordEt.getText().toString();
		if (StringUtils.isBlank(password)) {
			XCToast.toast(context ,"密码不能为空");
			return ;
		}
		// Five characters is rejected and six is accepted.
		if (6 > password.length()) {
			XCToast.toast(context ,"密码不能少于6位");
			return ;
		}
		// The agreement check comes last, so field errors are reported before a missing tick.
		if (!ruleCheckbox.isChecked()) {
			XCToast.toast(context ,"同意协议后才能注册");
			return ;
		}
		//参数齐备，请求server
		//手机号，验证码，密码
		XCAPI.userRegister(context, this, phone, code, XCMd5.Md5(password));
		//request server ok, then  execute onSuccess/onFail()
	}
	
	/**
	 * 用户协议点击
	 * @param v
	 */
	@OnClick(value = R.id.register_UserAgreement_TextView)
	public void register_UserAgreement_TextViewClick (View v){
		// Opens the agreement page as a separate screen. This form stays in the back stack beneath
		// it.
		XCUISwitch.startActivity(context, usergreementActivity.class);
	}
	
	//XCDataListener接口
	@Override
	public void onSuccess(String retMsg, String type) {
		// Missing retcode or retmsg keys become empty strings, so a reply without retcode falls
		// through to the final else and shows retmsg.
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode","");
		String retmsg = jsonRes.optString("retmsg","");
		if(StringUtils.equals(type, "getVerificationCode")){
			if (StringUtils.equals(retcode, "1")) {
				// Starts the countdown at 60 and shows the label at once. The first decrement
				// follows one second later.
				time = DAOJISHI_TIMES;
				daojishiTv.setText(time+"s后重发");
				daojishiTv.setVisibility(View.VISIBLE);
				sendTv.setVisibility(View.GONE);
				mHandler.postDelayed(runnable , 1000);
				Toasts.show(context, "验证码发送成功，请注意查收！");
			}else{
				Toasts.show(context , retmsg);
			}
			
			} else if(StringUtils.equals(type, "userRegister")){
			if (StringUtils.equals(retcode, "1")) {
				Toasts.show(context, "用户注册成功！");
				// Writes the user id and token to XCUserCenter directly and then passes the whole
				// reply to saveUserInfo. Missing keys become empty strings.
				XCUserCenter.setUserId(jsonRes.optString("userid", ""));
				XCUserCenter.setToken(jsonRes.optString("token", ""));
				//验证成功，保存token
				UserService us = new UserService(context);
				us.saveUserInfo(jsonRes);
				XCUISwitch.startActivity(context, StateSeletionActivity.class);
				finish();
			}else  if (StringUtils.equals(retcode, "2")) {
				Toasts.show(context, "手机号已存在！");
			}else  if (StringUtils.equals(retcode, "3")) {
				Toasts.show(context, "验证码错误！");
			}
			else{
				Toasts.show(context , retmsg);
			}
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
		// Shows the same message for both request types. The countdown starts only on success, so
		// a failed code request leaves the send button visible.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}
}
