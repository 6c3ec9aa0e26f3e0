/*
 * Exercises the login screen reached from the splash screen's login button: the order of its form
 * checks, where a successful login lands, and what it writes to shared preferences. Accounts are
 * made through registerMember and api with a fresh phone from newPhone. Whether the member has set
 * a status decides between the main tabs and the status selection screen.
 */
package com.valrevia.youyouyuer.ui.login;

import static org.junit.Assert.assertEquals;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.ui.state.StateSeletionActivity;
import com.valrevia.youyouyuer.utils.XCMd5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

	/**
	 * Starts at the splash screen and follows its login button, so the login screen is reached the
	 * way a user reaches it.
	 */
	private LoginActivity openLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash, R.id.activity_login_splash_login_btn);
		return next(splash, LoginActivity.class);
	}

	@Test
	public void loginChecksTheFormThenLandsOnTheMainTabs() throws Exception {
		String phone = newPhone();
		JSONObject session = registerMember(phone, "secret1");
		// Setting status 1 with cycle data is what sends this login to the main tabs instead of
		// the status screen.
		api("changestatus", session, "status", "1", "mensescycle", "28", "mensesday", "5", "lastmenses", "2026-12-01");
		LoginActivity login = openLogin();
		// The toasts give the order of checks: empty phone, then phone format, then empty
		// password, then the server's credential check.
		clickForToast(login, R.id.activity_login_login_login_btn, "手机号不能为空");
		// Seven digits are too few to pass the phone format check.
		type(login, R.id.activity_login_login_phone_tv, "1380000");
		clickForToast(login, R.id.activity_login_login_login_btn, "手机号格式不正确");
		type(login, R.id.activity_login_login_phone_tv, phone);
		clickForToast(login, R.id.activity_login_login_login_btn, "密码不能为空");
		type(login, R.id.activity_login_login_password_tv, "secret2");
		clickForToast(login, R.id.activity_login_login_login_btn, "手机号或密码错误");
		type(login, R.id.activity_login_login_password_tv, "secret1");
		click(login, R.id.activity_login_login_login_btn);
		waitNext(login, MainTabActivity.class);
		// A successful login clears the first-load flag, copies the last period date from the
		// server, and keeps the MD5 of the password instead of the password itself.
		assertEquals(false, XCSharedPreference.get(login, "isfirstload", true));
		assertEquals("2026-12-01", XCSharedPreference.get(login, "lastmenses", "").toString());
		assertEquals(XCMd5.Md5("secret1"), XCSharedPreference.get(login, "passwordlogin", "").toString());
	}

	@Test
	public void aMemberWithoutStatusLandsOnTheStatusScreen() throws Exception {
		String phone = newPhone();
		// No changestatus call is made, so this member has no status.
		registerMember(phone, "secret1");
		LoginActivity login = openLogin();
		type(login, R.id.activity_login_login_phone_tv, phone);
		type(login, R.id.activity_login_login_password_tv, "secret1");
		click(login, R.id.activity_login_login_login_btn);
		waitNext(login, StateSeletionActivity.class);
	}

	@Test
	public void aForgottenPasswordIsReplacedAndLogsIn() throws Exception {
		String phone = newPhone();
		registerMember(phone, "secret1");
		LoginActivity login = openLogin();
		click(login, R.id.activity_login_login_forgetpassword_btn);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.forgotpassword_phone_et, phone);
		clickForToast(forget, R.id.forgotpassword_send_tv, "验证码发送成功，请注意查收！");
		// The reset code is looked up with type 2, where registration uses type 1.
		type(forget, R.id.forgotpassword_code_et, server.accounts.sentCode(phone, "2"));
		type(forget, R.id.forgotpassword_password_et, "newpass1");
		clickForToast(forget, R.id.forgotpassword_submit_tv, "密码找回成功，请重新登录！");
		// After success the reset screen finishes itself and returns to the same login activity,
		// which the test then fills in.
		assertEquals(true, forget.isFinishing());
		type(login, R.id.activity_login_login_phone_tv, phone);
		type(login, R.id.activity_login_login_password_tv, "newpass1");
		click(login, R.id.activity_login_login_login_btn);
		waitNext(login, StateSeletionActivity.class);
	}
}
