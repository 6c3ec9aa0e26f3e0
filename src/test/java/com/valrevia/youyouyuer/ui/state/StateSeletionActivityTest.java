/*
 * Runs the status screen reached after login or as a visitor through its three choices of
 * preparing, pregnant and baby born. Each test checks the toast given for a missing or future
 * value and what the server holds once the main screen opens. loggedInStatusScreen registers a
 * fresh member and logs in through LoginActivity, so each test starts on a new account. userInfo
 * reads that member back by the id XCUserCenter holds.
 */
package com.valrevia.youyouyuer.ui.state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.ui.login.LoginActivity;
import com.valrevia.youyouyuer.ui.login.SplashActivity;
import com.valrevia.youyouyuer.utils.XCTime;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StateSeletionActivityTest extends AppTest {

	/** A new member logs in and reaches the status screen. */
	private StateSeletionActivity loggedInStatusScreen() throws Exception {
		String phone = newPhone();
		registerMember(phone, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.activity_login_login_phone_tv, phone);
		type(login, R.id.activity_login_login_password_tv, "secret1");
		click(login, R.id.activity_login_login_login_btn);
		return waitNext(login, StateSeletionActivity.class);
	}

	private JSONObject userInfo() throws Exception {
		return api("getuserinfo", null, "userid", XCUserCenter.getUserId());
	}

	@Test
	public void aVisitorPicksAStatusAndEntersWithoutTheServer() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash, R.id.activity_login_splash_visitor_btn);
		StateSeletionActivity state = next(splash, StateSeletionActivity.class);
		// Choosing visitor leaves the user id at 0 instead of a server id.
		assertEquals("0", XCUserCenter.getUserId());
		click(state, R.id.activity_state_selection_borned_btn);
		click(state, R.id.activity_state_selection_baby_birthday_wl);
		// January 1 of next year is in the future whatever day the test runs, so this pick always
		// meets the future-birthday toast.
		pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
		click(state, R.id.activity_state_selection_baby_sex_wl);
		pickOption(1);
		assertEquals("女宝宝", text(state, R.id.activity_state_selection_baby_sex_tv));
		clickForToast(state, R.id.activity_state_selection_ok_btn, "您不能选择未来时间作为宝宝的出生时间");
		click(state, R.id.activity_state_selection_baby_birthday_wl);
		pickDate(2026, 3, 8);
		click(state, R.id.activity_state_selection_ok_btn);
		next(state, MainTabActivity.class);
	}

	@Test
	public void preparingIsSavedOnceEachValueIsPicked() throws Exception {
		StateSeletionActivity state = loggedInStatusScreen();
		// With nothing picked, the cycle is reported missing first; once cycle and days are set,
		// the last menses date is the value asked for.
		clickForToast(state, R.id.activity_state_selection_ok_btn, "请选择平均月经周期");
		click(state, R.id.activity_state_selection_cycle_days_wl);
		pickOption(10);
		click(state, R.id.activity_state_selection_average_days_wl);
		pickOption(4);
		clickForToast(state, R.id.activity_state_selection_ok_btn, "请选择末次月经第一天");
		click(state, R.id.activity_state_selection_last_menses_wl);
		pickDate(2026, 11, 20);
		// Option 10 shows as 30天 and is saved as mensescycle 30, while option 4 of the days list
		// is saved as 5.
		assertEquals("30天", text(state, R.id.activity_state_selection_cycle_days_tv));
		click(state, R.id.activity_state_selection_ok_btn);
		waitNext(state, MainTabActivity.class);
		JSONObject info = userInfo();
		assertEquals("1", info.getString("status"));
		assertEquals("30", info.getString("mensescycle"));
		assertEquals("5", info.getString("mensesday"));
		assertEquals("2026-11-20", info.getString("lastmenses"));
	}

	@Test
	public void pregnantSavesTheDueDateComputedOnTheDueDateScreen() throws Exception {
		StateSeletionActivity state = loggedInStatusScreen();
		click(state, R.id.activity_state_selection_pragnant_btn);
		clickForToast(state, R.id.activity_state_selection_ok_btn, "请先计算预产期");
		click(state, R.id.activity_state_selection_count_birthday_btn);
		// The request is peeked, not taken, so that next can still find CountBirthActivity; its
		// intent is needed later to hand the due date back.
		ShadowActivity.IntentForResult request = shadowOf(state).peekNextStartedActivityForResult();
		CountBirthActivity count = next(state, CountBirthActivity.class);
		click(count, R.id.normal_cycle_ll);
		pickOption(10);
		click(count, R.id.abnormal_date_ll);
		pickDate(2026, 1, 1);
		// Last menses 2026-01-01 plus 280 days is 2026-10-08, which the fresh screen below gives
		// with no cycle picked. The 30-day cycle adds the 2 days over 28, giving 2026-10-10.
		assertEquals("估计您的预产期：2026-10-10", text(count, R.id.activity_count_birthday_expected_date_outcome));
		click(count, R.id.get_birthday_btn);
		// The count screen's result is handed back by hand, and that is what fills the expected
		// day on the status screen.
		shadowOf(state).receiveResult(request.intent, shadowOf(count).getResultCode(), shadowOf(count).getResultIntent());
		assertEquals("2026-10-10", text(state, R.id.activity_state_selection_expect_day_tv));
		click(state, R.id.activity_state_selection_ok_btn);
		waitNext(state, MainTabActivity.class);
		assertEquals("2", userInfo().getString("status"));
		assertEquals("2026-10-10", userInfo().getString("expectedday"));

		CountBirthActivity again = Robolectric.buildActivity(CountBirthActivity.class).setup().get();
		click(again, R.id.abnormal_date_ll);
		pickDate(2026, 1, 1);
		assertEquals("估计您的预产期：2026-10-08", text(again, R.id.activity_count_birthday_expected_date_outcome));
		CountBirthActivity third = Robolectric.buildActivity(CountBirthActivity.class).setup().get();
		click(third, R.id.normal_cycle_ll);
		pickOption(10);
		// With a cycle but no date, the outcome is worked out from today, so the expected text is
		// built with XCTime from the current date instead of being fixed.
		assertEquals("估计您的预产期：" + XCTime.getExpectedDay("30", XCTime.getCurrentDate()),
				text(third, R.id.activity_count_birthday_expected_date_outcome));
	}

	@Test
	public void babyBornSendsBirthdayAndSex() throws Exception {
		StateSeletionActivity state = loggedInStatusScreen();
		click(state, R.id.activity_state_selection_borned_btn);
		click(state, R.id.activity_state_selection_baby_birthday_wl);
		pickDate(2026, 6, 1);
		// A birthday alone is refused; the sex must be picked too.
		clickForToast(state, R.id.activity_state_selection_ok_btn, "请选择宝宝性别");
		click(state, R.id.activity_state_selection_baby_sex_wl);
		pickOption(0);
		click(state, R.id.activity_state_selection_baby_birthday_wl);
		// Even with the sex set, a date next year is refused, as in the visitor test.
		pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 6, 1);
		clickForToast(state, R.id.activity_state_selection_ok_btn, "您不能选择未来时间作为宝宝的出生时间");
		click(state, R.id.activity_state_selection_baby_birthday_wl);
		pickDate(2026, 6, 1);
		click(state, R.id.activity_state_selection_ok_btn);
		waitNext(state, MainTabActivity.class);
		JSONObject info = userInfo();
		assertEquals("3", info.getString("status"));
		assertEquals("2026-06-01", info.getString("babybirthday"));
		// Sex option 0 is stored as 0, and status 3 marks a born baby.
		assertEquals("0", info.getString("babysex"));
	}
}
