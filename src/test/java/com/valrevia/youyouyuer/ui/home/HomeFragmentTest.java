/*
 * Drives the main tab screen's home and my-service pages under Robolectric against the server
 * fixture held in server, which each test seeds through api calls and later reads back to check
 * what the app sent. Every test logs in, builds MainTabActivity, and then waits on adapter counts
 * before asserting, because the lists fill after setup returns. Clicks on home entries are checked
 * by the screen that gets started, and consult data is checked on the server side. Two private
 * helpers wait for an exact list count and find the history list among the pager's pages.
 */
package com.valrevia.youyouyuer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.ui.chat.ChattingRoomActivity;
import com.valrevia.youyouyuer.ui.doctor.DoctorListActivity;
import com.valrevia.youyouyuer.ui.question.QuickQuestionActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Consults;

/**
 * Robolectric's native graphics mode applies to every test in this class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest extends AppTest {

	@Test
	public void theHomeTabListsTheStatusToolsAndOpensItsEntries() throws Exception {
		loggedIn();
		// The status preference is written before the activity is built, so the home page reads
		// status 2 when it first loads its tool list.
		XCSharedPreference.put(RuntimeEnvironment.getApplication(), "status", "2");
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final ListView tools = (ListView) main.findViewById(R.id.fragment_home_tool_listview);
		// The tool list is not yet filled when setup returns, so the test polls until exactly
		// three tools are present instead of asserting at once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tools.getAdapter().getCount() == 3;
			}
		});
		// Position 0 is rendered through the adapter with no recycled view, so the first tool's
		// label can be read.
		assertEquals("产检时刻表", ((TextView) tools.getAdapter().getView(0, null, tools)
				.findViewById(R.id.item_fragment_home_tool_name_tv)).getText().toString());
		// Each home entry point is clicked in turn, and next checks that the expected screen was
		// the one started.
		click(main, R.id.fragment_home_doctor);
		next(main, DoctorListActivity.class);
		click(main, R.id.fragment_home_go_quick_question);
		next(main, QuickQuestionActivity.class);
	}

	@Test
	public void aQuickQuestionGoesToItsDepartmentAndOpensTheChat() throws Exception {
		loggedIn();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		click(main, R.id.fragment_home_go_quick_question);
		final ActivityController<QuickQuestionActivity> question = nextController(main, QuickQuestionActivity.class);
		// Submitting with no question text must show a toast instead of sending, which shows that
		// the content check comes first.
		clickForToast(question.get(), R.id.public_title_right, "请先填写您要咨询的内容");
		// Opening the department picker and choosing the obstetrics entry writes its label back
		// into the same text view.
		click(question.get(), R.id.activity_quick_question_marked_tv);
		click(question.get(), R.id.activity_quick_question_obstetrics_visit);
		assertEquals("产科", text(question.get(), R.id.activity_quick_question_marked_tv));
		type(question.get(), R.id.activity_quick_question_edit_text, "孕32周腿抽筋");
		GridView grid = (GridView) question.get().findViewById(R.id.activity_quick_question_add_img);
		// Each of the two grid clicks starts a picture pick that pickPicture answers, so the
		// consult ends up with two images.
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, i, i);
			pickPicture(question);
		}
		// The first submit runs without network; the second click on the same button then sends
		// the consult and moves to the chat.
		submitWithoutNetwork(question.get());
		click(question.get(), R.id.public_title_right);
		Intent chat = waitNext(question.get(), ChattingRoomActivity.class).getIntent();
		// The chat intent carries the consult id as a string, which is parsed to look up the
		// consult the server stored.
		Consults.Consult consult = server.consults.consults.get(Integer.valueOf(chat.getStringExtra("consultid")));
		assertEquals("3", consult.office);
		assertEquals(null, consult.doctor);
		// A limit of -1 keeps trailing empty fields, so a trailing comma would make the length 3
		// and fail the check.
		String[] images = consult.image.split(",", -1);
		assertEquals(2, images.length);
		// Stripping the media host from the second image URL leaves the path under which the
		// server kept the upload.
		assertNotNull(server.file(images[1].replace("http://media-bucket.example", "")));
	}

	@Test
	public void myServicePagesListConsultationsAndDoctorsWithPaging() throws Exception {
		org.json.JSONObject me = loggedIn();
		// The 22 open consults are more than one page of 20, so the current-service list needs a
		// second page to show all of them.
		for (int i = 0; i < 22; i++) {
			api("addconsult", me, "type", "0", "doctorid", "5", "text", "问题" + i, "image", "", "office", "0");
		}
		String closed = api("addconsult", me, "type", "0", "doctorid", "", "text", "已结束的问题", "image", "", "office", "2")
				.getString("consultid");
		// Moving the closed consult's creation time back two days puts it in the history list
		// instead of the current one.
		server.consults.consults.get(Integer.valueOf(closed)).created -= 2 * Consults.DAY;
		api("addattention", me, "id", "7", "type", "0");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的服务");
		shadowOf(Looper.getMainLooper()).idle();

		final ListView current = (ListView) main.findViewById(R.id.fragment_tab_current_service_listview);
		// Counts here include two extra adapter rows, so 20 + 2 means the first page of 20
		// consults.
		waitCount(current, 20 + 2);
		// Selecting row 21 and dragging at the end of the list loads the next page, which brings
		// the count to 22 + 2.
		current.setSelection(21);
		shadowOf(Looper.getMainLooper()).idle();
		drag(current, true);
		waitCount(current, 22 + 2);
		// Adapter position 1 is the first consult row, and it holds 问题21, the last one the loop
		// added.
		current.getAdapter().getView(1, null, current).performClick();
		assertEquals("问题21", server.consults.consults.get(Integer.valueOf(next(main, ChattingRoomActivity.class)
				.getIntent().getStringExtra("consultid"))).text);

		click(main, R.id.fragment_myservice_top_tab_my_doctor);
		final ListView doctors = (ListView) main.findViewById(R.id.fragment_tab_my_doctor_listview);
		// The single followed doctor, id 7, gives one row plus the two extra rows.
		waitCount(doctors, 1 + 2);
		android.view.View doctor = doctors.getAdapter().getView(1, null, doctors);
		assertEquals("杨医生 全科 护士\n北京妇产医院",
				((TextView) doctor.findViewById(R.id.item_fragment_doctor_name_office_info_textview)).getText().toString());
		assertEquals("北京妇产医院，从事全科工作多年。",
				((TextView) doctor.findViewById(R.id.item_fragment_doctor_brief_textview)).getText().toString());
		doctor.performClick();
		// Clicking the doctor row starts a screen that receives the doctor id as an extra.
		assertEquals("7", shadowOf(main).getNextStartedActivity().getStringExtra("doctorid"));

		click(main, R.id.fragment_myservice_top_tab_history_service);
		// The history page may not be built yet when its tab is clicked, so the condition accepts
		// a null result from historyList.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = historyList(main);
				return list != null && list.getAdapter().getCount() == 1 + 2;
			}
		});
		assertEquals("已回复", ((TextView) historyList(main).getAdapter().getView(1, null, historyList(main))
				.findViewById(R.id.item_fragment_service_state_tv)).getText().toString());
	}

	/**
	 * Scans the pager's child pages for a list whose first data row is the closed consult, because
	 * each page is looked up by the same id, android.R.id.list. Returns null when no page matches.
	 */
	private static ListView historyList(MainTabActivity main) {
		android.view.ViewGroup pager = (android.view.ViewGroup) main.findViewById(R.id.fragment_myservice_page_vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(android.R.id.list);
			if (list != null && list.getAdapter().getCount() > 2
					&& "已结束的问题".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("text"))) {
				return list;
			}
		}
		return null;
	}

	/**
	 * Waits until the adapter count equals count exactly; callers add the two extra rows
	 * themselves.
	 */
	private static void waitCount(final ListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}
}
