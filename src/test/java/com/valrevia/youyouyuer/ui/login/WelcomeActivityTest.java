/*
 * Covers the welcome screen's three outcomes: a first start goes to the splash screen, no network
 * shows a toast and stays put, and a saved phone with a stored password hash logs in
 * automatically. A stored hash that the server rejects sends the user to the login screen instead.
 */
package com.valrevia.youyouyuer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.utils.XCMd5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void firstStartShowsSplashWithItsEntries() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		SplashActivity splash = waitNext(welcome, SplashActivity.class);
		assertEquals("登录", text(splash, R.id.activity_login_splash_login_btn));
		assertEquals("注册", text(splash, R.id.activity_login_splash_register_btn));
		assertEquals("游客随便看看", text(splash, R.id.activity_login_splash_visitor_btn));
	}

	@Test
	public void withoutNetworkTheWelcomeScreenSaysSoAndStays() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network makes the app see no connection at startup.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("网络不可用，请检查您的网络", ShadowToast.getTextOfLatestToast());
		// Waits three and a half seconds of real time, then checks that no activity was started
		// after the toast.
		Thread.sleep(3500);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void returningMemberIsLoggedInAndLandsOnTheMainTabs() throws Exception {
		String phone = newPhone();
		JSONObject session = registerMember(phone, "secret1");
		api("changestatus", session, "status", "2", "expectedday", "2027-05-01");
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the first-load flag and saving the phone and the MD5 of the password stand for
		// a member who logged in before.
		XCSharedPreference.put(app, "isfirstload", false);
		XCSharedPreference.put(app, "phonelogin", phone);
		XCSharedPreference.put(app, "passwordlogin", XCMd5.Md5("secret1"));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitNext(welcome, MainTabActivity.class);
		// Automatic login copies the user id, status and due date from the server into
		// preferences.
		assertEquals(session.getString("userid"), XCSharedPreference.get(app, "userId", "").toString());
		assertEquals("2", XCSharedPreference.get(app, "status", "").toString());
		assertEquals("2027-05-01", XCSharedPreference.get(app, "expectedday", "").toString());

		// Replacing the stored hash with that of another password makes the next automatic login
		// fail, and the app falls back to the login screen.
		XCSharedPreference.put(app, "passwordlogin", XCMd5.Md5("secret2"));
		waitNext(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
	}
}
