/*
 * Robolectric tests drive the doctor screens against the stub server. They cover the list that
 * shows followed doctors above all doctors, with its sort buttons and pulls at either end, the
 * search screen with its history and result list, and the filter screen whose popup choices become
 * extras on the result screen's intent. Each test logs in, sets server state through api calls,
 * builds activities and then polls adapters, because every list fills in after an asynchronous
 * request. The expected counts of 20 and 25 are a first page of 20 rows and a total of 25 doctors.
 */
package com.valrevia.youyouyuer.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DoctorListActivityTest extends AppTest {

	/**
	 * Polls until the adapter holds exactly count rows. Checking equality rather than a minimum
	 * also catches a page that is appended twice.
	 */
	private static void waitCount(final ListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	/**
	 * Doctor rows are HashMap<String, String> items, and the adapter returns them as Object, so
	 * the cast is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static String doctor(ListView list, int position) {
		return ((HashMap<String, String>) list.getAdapter().getItem(position)).get("name");
	}

	@Test
	public void myDoctorsAndAllDoctorsSortRefreshAndPage() throws Exception {
		JSONObject me = loggedIn();
		// Following doctor 3 before the screen is built makes the my-doctor list start with
		// exactly one row, 李医生.
		api("addattention", me, "id", "3", "type", "0");
		DoctorListActivity list = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
		ListView mine = (ListView) list.findViewById(R.id.activity_doctor_list_my_doctor_listview);
		ListView all = (ListView) list.findViewById(R.id.activity_doctor_list_doctor_listview);
		// The wait is on the all-doctors list, which loads alongside the followed list. The
		// followed list's single row and its visible layout are then asserted without a separate
		// wait.
		waitCount(all, 20);
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals("李医生", doctor(mine, 0));
		assertEquals(View.VISIBLE, list.findViewById(R.id.activity_doctor_list_my_doctor_layout).getVisibility());

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) list.findViewById(R.id.activity_doctor_list_scrollview);
		// After this sort the list is expected to hold all 25 doctors with 林医生 first. A further
		// pull at the bottom therefore finds nothing new.
		click(list, R.id.activity_doctor_list_order_by_sore);
		waitCount(all, 25);
		assertEquals("林医生", doctor(all, 0));
		// drag with true pulls from the end, which only loads more once the scroll view sits at
		// its bottom.
		scroll.getRefreshableView().fullScroll(View.FOCUS_DOWN);
		drag(scroll, true);
		waitToast("没有更多数据了");
		// The count stays at 25 after the no-more-data toast, so an empty page adds no rows.
		assertEquals(25, all.getAdapter().getCount());
		// Going back to default order keeps all 25 rows but puts 张医生 first.
		click(list, R.id.activity_doctor_list_order_by_default);
		waitCount(all, 25);
		assertEquals("张医生", doctor(all, 0));

		// Scrolling to the top before drag with false makes it a pull-down refresh. The refresh
		// resets the list to the first page of 20 and reloads the single followed doctor.
		scroll.getRefreshableView().scrollTo(0, 0);
		drag(scroll, false);
		waitCount(all, 20);
		assertEquals(1, mine.getAdapter().getCount());
		scroll.getRefreshableView().fullScroll(View.FOCUS_DOWN);
		// Idling the main looper lets the scroll finish before the pull from the end starts.
		shadowOf(Looper.getMainLooper()).idle();
		drag(scroll, true);
		waitCount(all, 25);
		// The sleep and second idle give a late duplicate load time to land. The counts are then
		// checked again: 25 doctors, and still one followed doctor.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25, all.getAdapter().getCount());
		assertEquals(1, mine.getAdapter().getCount());
	}

	@Test
	public void searchKeepsHistoryAndFindsDoctors() throws Exception {
		loggedIn();
		DoctorListActivity list = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
		click(list, R.id.activity_doctor_list_top_search_img);
		DoctorSearchActivity search = next(list, DoctorSearchActivity.class);
		// An empty keyword only raises the toast, so no outcome screen is queued before the real
		// search.
		clickForToast(search, R.id.activity_doctor_search_top_search_img, "请先填写要搜索的内容");
		type(search, R.id.activity_doctor_search_top_search_edit, "儿童医院");
		click(search, R.id.activity_doctor_search_top_search_img);
		DoctorOutcomeActivity outcome = next(search, DoctorOutcomeActivity.class);
		ListView results = (ListView) outcome.findViewById(R.id.activity_doctor_outcome_listview);
		// The result adapter counts an extra row at position 0 and a load-more footer at the end,
		// so six matches give 6 + 2 rows. Row 1 is the first doctor.
		waitCount(results, 6 + 2);
		View row = results.getAdapter().getView(1, null, results);
		assertTrue(((TextView) row.findViewById(R.id.item_doctor_main_doctor_brief_tv)).getText().toString().contains("深圳市儿童医院"));

		// An empty keyword, passed straight in the intent, lists every doctor, starting with a
		// first page of 20 + 2 rows.
		DoctorOutcomeActivity every = Robolectric.buildActivity(DoctorOutcomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DoctorOutcomeActivity.class).putExtra("keyword", "")).setup().get();
		ListView all = (ListView) every.findViewById(R.id.activity_doctor_outcome_listview);
		waitCount(all, 20 + 2);
		// The load-more footer is the last adapter row.
		View more = all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all).findViewById(R.id.xlistview_footer_content);
		// The footer is clicked twice, yet the count must settle at 25 + 2. The second click must
		// not add rows once the last page is in.
		more.performClick();
		more.performClick();
		waitCount(all, 25 + 2);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25 + 2, all.getAdapter().getCount());

		search = Robolectric.buildActivity(DoctorSearchActivity.class).setup().get();
		ListView history = (ListView) search.findViewById(R.id.activity_doctor_search_history_listview);
		// Only the keyword searched from the search screen is kept in history. The empty attempt
		// and the outcome screen opened directly add no entries.
		assertEquals(1, history.getAdapter().getCount());
		// A history row reopens the outcome screen with its keyword as the extra.
		history.performItemClick(null, 0, 0);
		assertEquals("儿童医院", next(search, DoctorOutcomeActivity.class).getIntent().getStringExtra("keyword"));
		click(search, R.id.activity_doctor_search_clear_history);
		assertEquals(0, history.getAdapter().getCount());
	}

	/**
	 * Opens a selector's popup and clicks the option at position. The main looper is idled so the
	 * selector's text updates before the next step.
	 */
	private static void pick(DoctorFilterActivity filter, int layout, int position) {
		click(filter, layout);
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list_layout_listview);
		options.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFilterFindsCertifiedDoctorsOfADepartmentInACity() throws Exception {
		loggedIn();
		final DoctorFilterActivity filter = Robolectric.buildActivity(DoctorFilterActivity.class).setup().get();
		pick(filter, R.id.activity_doctor_filter_uu_select, 1);
		pick(filter, R.id.activity_doctor_filter_office_select, 3);
		// The area popup appears only once the provinces have loaded, so the test waits for a
		// showing popup instead of reading it at once.
		click(filter, R.id.activity_doctor_filter_area_select);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
						&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
			}
		});
		ListView provinces = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_list_layout_listview);
		assertEquals(6, provinces.getAdapter().getCount());
		provinces.performItemClick(null, 2, 2);
		// The latest popup is looked up again after the province is chosen, because the city
		// choices replace the province list.
		ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_list_layout_listview);
		cities.performItemClick(null, 1, 1);
		// Options 1 and 3 of the first two selectors are expected to read UU认证专家 and 产科.
		assertEquals("UU认证专家", text(filter, R.id.activity_doctor_filter_uu_select_textview));
		assertEquals("产科", text(filter, R.id.activity_doctor_filter_office_select_textview));
		assertEquals("深圳市", text(filter, R.id.activity_doctor_filter_area_select_textview));
		// The filter's submit button carries this login-named id.
		click(filter, R.id.activity_login_login_login_btn);
		// A peek leaves the intent in Robolectric's queue, so next() below can still open the
		// outcome screen.
		Intent query = shadowOf(filter).peekNextStartedActivity();
		assertEquals("440300", query.getStringExtra("cityid"));
		DoctorOutcomeActivity outcome = next(filter, DoctorOutcomeActivity.class);
		ListView results = (ListView) outcome.findViewById(R.id.activity_doctor_outcome_listview);
		// Two doctors match the three filters, plus the extra row and the footer.
		waitCount(results, 2 + 2);
		assertEquals("郑医生", doctor(results, 1));
		assertEquals("吴医生", doctor(results, 2));
		// With no choice made, a fresh filter sends sort "5".
		DoctorFilterActivity again = Robolectric.buildActivity(DoctorFilterActivity.class).setup().get();
		click(again, R.id.activity_login_login_login_btn);
		assertEquals("5", shadowOf(again).getNextStartedActivity().getStringExtra("sort"));
	}
}
