/*
 * Checks the registration screen reached from the splash screen: the order of its form checks, the
 * verification code flow, a phone taken between sending the code and submitting, and the agreement
 * link. Codes are read from server.accounts with type 1 instead of from a sent message.
 */
package com.valrevia.youyouyuer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.ui.state.StateSeletionActivity;
import com.valrevia.youyouyuer.ui.toolwebview.usergreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends AppTest {

	private RegisterActivity openRegister() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash, R.id.activity_login_splash_register_btn);
		return next(splash, RegisterActivity.class);
	}

	@Test
	public void registerChecksTheFormThenCreatesTheMemberAndOpensTheStatusScreen() throws Exception {
		RegisterActivity register = openRegister();
		// The toasts give the order of checks: phone, password length, agreement box, and last the
		// code, which is only checked once all local checks pass.
		clickForToast(register, R.id.register_submit_tv, "手机号不能为空");
		String phone = newPhone();
		type(register, R.id.register_phone_et, phone);
		clickForToast(register, R.id.register_send_tv, "验证码发送成功，请注意查收！");
		String code = server.accounts.sentCode(phone, "1");
		assertNotNull(code);
		// Appending a digit makes the code wrong while leaving the field filled, so the wrong-code
		// toast can be reached later.
		type(register, R.id.register_code_et, code + "1");
		// Five characters fail the six-character minimum.
		type(register, R.id.register_password_et, "12345");
		clickForToast(register, R.id.register_submit_tv, "密码不能少于6位");
		type(register, R.id.register_password_et, "secret1");
		clickForToast(register, R.id.register_submit_tv, "同意协议后才能注册");
		((CheckBox) register.findViewById(R.id.register_rule_chebox)).setChecked(true);
		// Only now, with the agreement ticked, is the wrong code reported.
		clickForToast(register, R.id.register_submit_tv, "验证码错误！");
		type(register, R.id.register_code_et, code);
		click(register, R.id.register_submit_tv);
		waitNext(register, StateSeletionActivity.class);
		// The signed-in user id comes from the app's user center and must belong to the member the
		// server created for this phone.
		assertEquals(phone, server.accounts.member(XCUserCenter.getUserId()).phone);
	}

	@Test
	public void aPhoneTakenMeanwhileIsRefused() throws Exception {
		RegisterActivity register = openRegister();
		String phone = newPhone();
		type(register, R.id.register_phone_et, phone);
		clickForToast(register, R.id.register_send_tv, "验证码发送成功，请注意查收！");
		type(register, R.id.register_code_et, server.accounts.sentCode(phone, "1"));
		// Another account claims the phone after the code was sent, so the submit must fail on the
		// server side with the existing-phone message.
		registerMember(phone, "other12");
		type(register, R.id.register_password_et, "secret1");
		((CheckBox) register.findViewById(R.id.register_rule_chebox)).setChecked(true);
		clickForToast(register, R.id.register_submit_tv, "手机号已存在！");
	}

	@Test
	public void theAgreementOpensItsPage() throws Exception {
		RegisterActivity register = openRegister();
		click(register, R.id.register_UserAgreement_TextView);
		usergreementActivity agreement = next(register, usergreementActivity.class);
		assertEquals("用户协议", text(agreement, R.id.public_title_name));
		// The agreement is shown in a web view, and its shadow reports the last URL it was asked
		// to load.
		WebView web = (WebView) agreement.findViewById(R.id.activity_login_register_useragrement_uu_webView);
		assertEquals("http://api.babycare.example/app-api/agreement-user.jsp", shadowOf(web).getLastLoadedUrl());
	}
}
