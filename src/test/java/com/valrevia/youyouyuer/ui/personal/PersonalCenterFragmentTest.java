/*
 * Drives the personal tab of the main screen and the screens it links to, checking what the tab
 * shows and what the test server and shared preferences hold afterwards. personalTab builds
 * MainTabActivity, switches its tab host to 我的 and waits for the user name. It returns the
 * controller so that statusLine can pause and resume the screen, letting the tab read the status
 * again before the status line is checked. The tests cover the counters and entry rows, the three
 * pregnancy statuses, a logout that restores the first-start state, and the two web pages opened
 * from the profile screen.
 */
package com.valrevia.youyouyuer.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.ui.login.SplashActivity;
import com.valrevia.youyouyuer.ui.login.WelcomeActivity;
import com.valrevia.youyouyuer.ui.state.CountBirthActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PersonalCenterFragmentTest extends AppTest {

	/** The main screen on the personal tab, the member's data shown. */
	static ActivityController<MainTabActivity> personalTab() throws Exception {
		final ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
		// Idling the main looper runs the work the tab switch posted, so the personal fragment is
		// in place before the wait begins.
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty user name marks that the member's data has reached the tab.
				return text(main.get(), R.id.fragment_personal_center_user_name).length() > 0;
			}
		});
		return main;
	}

	@Test
	public void theCentreShowsTheMemberRefreshesAndOpensItsEntries() throws Exception {
		JSONObject me = loggedIn();
		// Status 2 with this expected day is what makes the status line read 怀孕中，预产期2027-03-01
		// below.
		api("changestatus", me, "status", "2", "expectedday", "2027-03-01");
		JSONObject fan = registerMember(newPhone(), "secret1");
		// The fan follows me with type 1, which gives the counters one fan and zero followed
		// members.
		api("addattention", fan, "id", me.getString("userid"), "type", "1");
		final MainTabActivity main = personalTab().get();
		assertEquals(me.getString("name"), text(main, R.id.fragment_personal_center_user_name));
		assertEquals("1\n粉丝", text(main, R.id.fragment_personal_center_fans_size_tv));
		assertEquals("0\n关注", text(main, R.id.fragment_personal_center_concerned_size_tv));
		assertEquals("怀孕中，预产期2027-03-01", text(main, R.id.fragment_personal_center_status_brief_tv));

		// me now follows the fan on the server only; the tab still shows 0 关注 until the drag on
		// the scroll view makes it load the counters again.
		api("addattention", me, "id", fan.getString("userid"), "type", "1");
		drag(main.findViewById(R.id.fragment_personal_center_scrollview), false);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1\n关注".equals(text(main, R.id.fragment_personal_center_concerned_size_tv));
			}
		});

		// Each pair is a view on the tab and the activity its click must start. One started intent
		// is taken per click, so if a click starts nothing, getNextStartedActivity gives null and
		// the loop fails at getComponent.
		Object[][] entries = { { R.id.fragment_personal_center_head_img, PersonalDataActivity.class },
				{ R.id.fragment_personal_center_concerned_size_tv, MyWatchlistActivity.class },
				{ R.id.fragment_personal_center_fans_size_tv, MyFansActivity.class },
				{ R.id.fragment_personal_center_card_layout, MyTopicActivity.class },
				{ R.id.fragment_personal_center_message_layout, MyMessageActivity.class },
				{ R.id.fragment_personal_center_baby_layout, MyBabyActivity.class },
				{ R.id.fragment_personal_center_status_layout, MyStatusPregnantActivity.class },
				{ R.id.fragment_personal_center_uu_layout, UuActivity.class } };
		for (Object[] entry : entries) {
			click(main, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void eachStatusIsSavedAndTheStatusLineFollows() throws Exception {
		JSONObject me = loggedIn();
		ActivityController<MainTabActivity> main = personalTab();
		MyStatusPrepareActivity prepare = Robolectric.buildActivity(MyStatusPrepareActivity.class).setup().get();
		ArrayList<View> babyTab = new ArrayList<View>();
		// findViewsWithText collects the views showing this text; an empty result means the
		// preparing screen offers no baby-born choice.
		prepare.getWindow().getDecorView().findViewsWithText(babyTab, "宝宝已出生", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(babyTab.isEmpty());
		click(prepare, R.id.activity_personal_prepared_status_layout_cycle_days_tv);
		pickOption(8);
		click(prepare, R.id.activity_personal_prepared_status_layout_progress_days_tv);
		pickOption(5);
		click(prepare, R.id.activity_personal_prepared_status_layout_last_menses_tv);
		pickDate(2026, 12, 1);
		clickForToast(prepare, R.id.public_title_right, "修改成功");
		statusLine(main, "备孕中");
		MyStatusPrepareActivity again = Robolectric.buildActivity(MyStatusPrepareActivity.class).setup().get();
		click(again, R.id.activity_personal_prepared_status_layout_last_menses_tv);
		pickDate(2026, 12, 3);
		clickForToast(again, R.id.public_title_right, "修改成功");
		// The second screen changed only the date, so cycle 28 and 6 days must survive from the
		// first save. The asserts tie option 8 to a 28-day cycle and option 5 to 6 days, while
		// lastmenses in preferences holds the new 2026-12-03.
		assertEquals("28 6 2026-12-03", server.accounts.member(me.getString("userid")).mensescycle + " "
				+ server.accounts.member(me.getString("userid")).mensesday + " " + XCSharedPreference.get(again, "lastmenses", ""));
		assertEquals("28", XCSharedPreference.get(again, "mensescycle", ""));

		MyStatusPregnantActivity pregnant = Robolectric.buildActivity(MyStatusPregnantActivity.class).setup().get();
		click(pregnant, R.id.activity_personal_pregnant_status_layout_expect_day_tv);
		// This picked date does not last: the saved due date is the one worked out on the count
		// screen from 2026-12-01, which is 280 days later, 2027-09-07.
		pickDate(2027, 9, 1);
		assertEquals("2027-09-01", text(pregnant, R.id.activity_personal_pregnant_status_layout_expect_day_tv));
		click(pregnant, R.id.activity_personal_pregnant_status_layout_count_birthday_btn);
		CountBirthActivity count = next(pregnant, CountBirthActivity.class);
		click(count, R.id.abnormal_date_ll);
		pickDate(2026, 12, 1);
		click(count, R.id.get_birthday_btn);
		clickForToast(pregnant, R.id.public_title_right, "修改成功");
		statusLine(main, "怀孕中，预产期2027-09-07");

		MyStatusBabyEditActivity baby = Robolectric.buildActivity(MyStatusBabyEditActivity.class).setup().get();
		click(baby, R.id.activity_personal_baby_status_edit_layout_baby_sex_layout);
		pickOption(0);
		click(baby, R.id.activity_personal_baby_status_edit_layout_baby_birthday_layout);
		pickDate(2030, 1, 1);
		// A future birthday brings the pregnancy toast; the past date 2026-11-11 is then saved, as
		// the status line at the end shows.
		clickForToast(baby, R.id.activity_personal_baby_status_edit_layout_submit, "目前您处于怀孕期");
		click(baby, R.id.activity_personal_baby_status_edit_layout_baby_birthday_layout);
		pickDate(2026, 11, 11);
		clickForToast(baby, R.id.activity_personal_baby_status_edit_layout_submit, "修改成功");
		// The status row now opens the born-baby screen, whereas it opened
		// MyStatusPregnantActivity in the first test while the status was 2.
		click(main.get(), R.id.fragment_personal_center_status_layout);
		MyStatusBabyActivity born = next(main.get(), MyStatusBabyActivity.class);
		assertEquals("男宝宝", text(born, R.id.activity_personal_baby_status_layout_baby_sex_tv));
		statusLine(main, "宝宝已出生，生日2026-11-11");
	}

	private static void statusLine(final ActivityController<MainTabActivity> main, final String line) throws Exception {
		// Pausing and resuming the main screen runs the tab's resume path again, so it can pick up
		// a status saved on another screen.
		main.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return line.equals(text(main.get(), R.id.fragment_personal_center_status_brief_tv));
			}
		});
	}

	@Test
	public void loggingOutMakesTheNextStartAFirstStart() throws Exception {
		JSONObject me = loggedIn();
		Context app = RuntimeEnvironment.getApplication();
		// isfirstload is set to false first, so the later check shows that logging out set it back
		// to true.
		XCSharedPreference.put(app, "isfirstload", false);
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		click(data, R.id.fragment_personal_center_logout_btn);
		// The logout button opens a confirmation dialog, and the logout happens once its OK view
		// is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_layout_ok_tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The user id in preferences is emptied when the logout completes, and the asserts
				// below wait for that.
				return "".equals(XCSharedPreference.get(app, "userId", "").toString());
			}
		});
		assertTrue(data.isFinishing());
		assertEquals(true, XCSharedPreference.get(app, "isfirstload", false));
		// The logout also reaches the server, where the member's stored token is emptied.
		assertEquals("", server.accounts.member(me.getString("userid")).token);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With isfirstload true again, the welcome screen moves on to SplashActivity as on a first
		// start.
		waitNext(welcome, SplashActivity.class);
	}

	@Test
	public void theLevelAndUGoldPagesLoadTheirAddresses() throws Exception {
		loggedIn();
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		click(data, R.id.activity_personal_data_edit_level_layout);
		assertEquals("http://api.service.example:80/app-api/U-level.jsp", loaded(next(data, LevelActivity.class)));
		click(data, R.id.activity_personal_data_edit_rule_layout);
		assertEquals("http://api.app.example:80/app-api/U-rule.jsp", loaded(next(data, UgoldActivity.class)));
	}

	/**
	 * LevelActivity and UgoldActivity both keep their WebView under
	 * activity_personal_declaration_webView, so one helper serves both. It returns the last URL
	 * the shadow WebView was asked to load.
	 */
	static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.activity_personal_declaration_webView)).getLastLoadedUrl();
	}
}
