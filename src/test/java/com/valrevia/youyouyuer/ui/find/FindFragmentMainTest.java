/*
 * Robolectric tests exercise the find tab of the main screen. They cover the hot-topic list's
 * refresh, offline handling and paging, the life articles, suggested and category circles with
 * joining and leaving, and the search screen with topic, circle and member results and its
 * history. findTab opens the main screen on that tab. waitCount polls adapters that may not be set
 * yet, and started consumes the next started intent and checks its target screen. Server state is
 * seeded through api calls and read back from the stub server's forum and accounts.
 */
package com.valrevia.youyouyuer.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class FindFragmentMainTest extends AppTest {

	/** The main screen on its find tab. */
	private static MainTabActivity findTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("发现");
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void waitCount(final ListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A fragment's list may have no adapter until its first load, so null is treated
				// as not ready rather than failing.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	private static Intent started(android.app.Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent from the queue, so successive calls check
		// successive navigations.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void hotTopicsRefreshAndLoadMorePages() throws Exception {
		JSONObject author = loggedIn();
		api("addcolumn", author, "id", "1");
		// Twenty-five extra posts ensure the hot list has more than one page of 20.
		for (int i = 0; i < 25; i++) {
			api("addpost", author, "columnid", "1", "title", "热帖" + i, "content", "内容", "images", "");
		}
		// The expected count after paging is min(40, total): two pages of 20, capped by what the
		// server holds. With a total of 30, the test waits for 30 rows.
		final int total = api("hotpostlist", null, "start", "0", "limit", "20").getInt("totalrow");
		MainTabActivity main = findTab();
		PullToRefreshListView hot = (PullToRefreshListView) main.findViewById(R.id.fragment_find_hot_topic_doctor_listview);
		final ListView list = hot.getRefreshableView();
		waitCount(list, 20);
		// A pull-down refresh must replace the first page, so the count stays at 20 instead of
		// growing.
		drag(hot, false);
		waitCount(list, 20);
		offline(true);
		// Offline, the refresh shows the network toast and must still clear the refreshing state.
		drag(hot, false);
		waitToast("请检查网路连接!");
		assertFalse(hot.isRefreshing());
		offline(false);
		drag(hot, false);
		waitCount(list, 20);
		// Selecting row 19, the last row, puts the list at its end, so the following pull from the
		// end loads page two.
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		drag(hot, true);
		waitCount(list, Math.min(40, total));
		// The row is laid out at 480 so that line counts and view positions hold real values.
		View row = laidOut(list.getAdapter().getView(0, null, list), 480);
		assertEquals(1, ((TextView) row.findViewById(R.id.item_topic_hot_normal_user_name_tv)).getLineCount());
		// The view button must sit wholly to the right of the circle button, with no overlap.
		assertTrue(row.findViewById(R.id.item_topic_hot_normal_see_btn).getLeft() > row.findViewById(R.id.item_topic_hot_normal_circle_btn).getRight());
		row.performClick();
		started(main, TopicDetailActivity.class);
		// A tap on the author's head image starts the profile screen, separately from the row's
		// own tap.
		row.findViewById(R.id.item_topic_hot_normal_user_head_img).performClick();
		started(main, OtherDataActivity.class);
	}

	@Test
	public void lifeListsItsArticles() throws Exception {
		loggedIn();
		MainTabActivity main = findTab();
		click(main, R.id.fragment_find_main_radiobtn_life);
		ListView list = (ListView) main.findViewById(R.id.fragment_find_life_listview);
		// Three articles plus two extra adapter rows. The first article is at position 1.
		waitCount(list, 3 + 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("孕妈妈的春季穿搭", ((TextView) row.findViewById(R.id.item_find_life_brief_tv)).getText().toString());
		row.performClick();
		// Tapping an article opens it as a topic, with postid "13".
		assertEquals("13", started(main, TopicDetailActivity.class).getStringExtra("postid"));
	}

	@Test
	public void joiningASuggestedCircleMakesItMine() throws Exception {
		JSONObject me = loggedIn();
		// Joining circle 1 first gives the my-circles list one row before the suggestions load.
		api("addcolumn", me, "id", "1");
		MainTabActivity main = findTab();
		click(main, R.id.fragment_find_main_radiobtn_circle);
		ListView mine = (ListView) main.findViewById(R.id.fragment_find_circle_my_listview);
		ListView suggested = (ListView) main.findViewById(R.id.fragment_find_circle_interest_listview);
		waitCount(suggested, 3);
		assertEquals(1, mine.getAdapter().getCount());
		View first = suggested.getAdapter().getView(0, null, suggested);
		CharSequence brief = ((TextView) first.findViewById(R.id.item_find_circle_interest_title_tv)).getText();
		// The title is built from TextAppearanceSpans, and the second one must run to the last
		// character.
		TextAppearanceSpan[] spans = ((Spanned) brief).getSpans(0, brief.length(), TextAppearanceSpan.class);
		assertEquals(brief.length(), ((Spanned) brief).getSpanEnd(spans[1]));
		CheckBox join = (CheckBox) first.findViewById(R.id.item_find_circle_interest_checkbox);
		// The my-circles list's layout height is compared before and after joining, so a larger
		// height shows the list grew to fit a new row.
		int mineHeight = mine.getLayoutParams().height;
		join.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mine.getLayoutParams().height > mineHeight);
		// Re-binding position 0 into the same recycled view must show an unchecked box, so a
		// joined suggestion leaves no stale checked state.
		assertFalse(((CheckBox) suggested.getAdapter().getView(0, first, suggested)
				.findViewById(R.id.item_find_circle_interest_checkbox)).isChecked());
		// The join request is asynchronous, so the test waits for the server to record membership
		// of circle 2.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.forum.circles.get(2).members.contains(me.optInt("userid"));
			}
		});
		main.findViewById(R.id.fragment_find_circle_bottom_all_circle).performClick();
		started(main, CircleTabActivity.class);
		// The newly joined circle is row 1 of my circles and opens its page as a member.
		mine.performItemClick(null, 1, 1);
		Intent circle = started(main, CircleDetailActivity.class);
		assertEquals("2", circle.getStringExtra("circleid"));
		assertEquals("1", circle.getStringExtra("isadd"));
	}

	@Test
	public void allCirclesByCategoryCanBeJoinedAndLeft() throws Exception {
		final JSONObject me = loggedIn();
		final CircleTabActivity tabs = Robolectric.buildActivity(CircleTabActivity.class).setup().get();
		final ViewPager pager = (ViewPager) tabs.findViewById(R.id.activity_find_circle_main_indicator_viewpager);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The pager is ready once it has one page per category, three in all.
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
			}
		});
		android.view.ViewGroup indicator = (android.view.ViewGroup) tabs.findViewById(R.id.activity_find_circle_main_indicator_viewpagerindicator);
		assertEquals("育儿", ((TextView) indicator.getChildAt(2)).getText().toString());
		// Tapping the third indicator tab must move the pager to page 2.
		indicator.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleList(pager) != null && visibleList(pager).getAdapter().getCount() == 2;
			}
		});
		// The two-circle list is found by content because the pager keeps neighbouring pages as
		// children too.
		ListView circles = visibleList(pager);
		View row = circles.getAdapter().getView(1, null, circles);
		CheckBox box = (CheckBox) row.findViewById(R.id.item_find_circle_interest_checkbox);
		box.performClick();
		waitToast("加入圈子成功");
		assertTrue(server.forum.circles.get(4).members.contains(me.getInt("userid")));
		// Re-binding the same row shows the box checked after joining.
		assertTrue(((CheckBox) circles.getAdapter().getView(1, row, circles).findViewById(R.id.item_find_circle_interest_checkbox)).isChecked());
		// Tapping the box again leaves the circle, and the server membership goes away.
		box.performClick();
		waitToast("退出圈子成功");
		assertFalse(server.forum.circles.get(4).members.contains(me.getInt("userid")));
	}

	/**
	 * Returns the first page list whose first circle is 新手爸妈圈. It returns null while no page
	 * matches, so the wait above keeps polling.
	 */
	private static ListView visibleList(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(android.R.id.list);
			if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0
					&& "新手爸妈圈".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("name"))) {
				return list;
			}
		}
		return null;
	}

	@Test
	public void searchFindsPostsMembersAndCirclesAndKeepsHistory() throws Exception {
		loggedIn();
		// A second member exists so that a search by name has a user to find and follow.
		final JSONObject other = registerMember(newPhone(), "secret1");
		MainTabActivity main = findTab();
		click(main, R.id.fragment_find_main_search_btn);
		SearchActivity search = next(main, SearchActivity.class);
		clickForToast(search, R.id.activity_topic_search_top_search_img, "请先填写要搜索的内容");
		type(search, R.id.activity_topic_search_top_search_edit, "圈");
		click(search, R.id.activity_topic_search_top_search_img);
		final SearchOutcomeActivity outcome = next(search, SearchOutcomeActivity.class);
		final ListView topics = (ListView) outcome.findViewById(R.id.activity_topic_search_outcome_topic_listview);
		final ListView circles = (ListView) outcome.findViewById(R.id.activity_topic_search_outcome_circle_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return topics.getAdapter().getCount() > 0;
			}
		});
		int topicCount = topics.getAdapter().getCount();
		View elite = topics.getAdapter().getView(1, null, topics);
		// Elite topics carry the same "0 " placeholder in front of their title as top topics.
		assertEquals("0 备孕交流圈精华经验汇总", ((TextView) elite.findViewById(R.id.item_topic_top_title_tv)).getText().toString());
		assertEquals(4, circles.getAdapter().getCount());
		// A keyword that matches no member hides the whole member section.
		assertEquals(View.GONE, outcome.findViewById(R.id.activity_topic_search_outcome_user_layout).getVisibility());
		// Every matching topic is already shown, so "more" must leave the count unchanged.
		click(outcome, R.id.activity_topic_search_outcome_topic_more_tv);
		waitCount(topics, topicCount);

		search.finish();
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) search.findViewById(R.id.activity_topic_search_history_listview);
		assertEquals(1, history.getAdapter().getCount());
		type(search, R.id.activity_topic_search_top_search_edit, other.getString("name"));
		click(search, R.id.activity_topic_search_top_search_img);
		final SearchOutcomeActivity members = next(search, SearchOutcomeActivity.class);
		final ListView users = (ListView) members.findViewById(R.id.activity_topic_search_outcome_user_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return users.getAdapter().getCount() == 1;
			}
		});
		View user = users.getAdapter().getView(0, null, users);
		CheckBox follow = (CheckBox) user.findViewById(R.id.item_normal_user_user_attention_checkbox);
		// Before following, the box's background is created from ic_checkbox_checked_attention.
		// After following, it is created from ic_checkbox_normal_attention.
		assertEquals(R.drawable.ic_checkbox_checked_attention, shadowOf(follow.getBackground().getCurrent()).getCreatedFromResId());
		follow.performClick();
		waitToast("加入关注成功");
		assertEquals(R.drawable.ic_checkbox_normal_attention, shadowOf(follow.getBackground().getCurrent()).getCreatedFromResId());
		// The follow is recorded on the server under the app's current user id.
		assertTrue(server.accounts.member(XCUserCenter.getUserId()).follows.contains(other.getInt("userid")));

		search.finish();
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		history = (ListView) search.findViewById(R.id.activity_topic_search_history_listview);
		// Two searches give two history entries. Position 1 is the older keyword "圈", so the
		// newest entry comes first.
		assertEquals(2, history.getAdapter().getCount());
		history.performItemClick(null, 1, 1);
		assertEquals("圈", next(search, SearchOutcomeActivity.class).getIntent().getStringExtra("keyword"));
		click(search, R.id.activity_topic_search_clear_history);
		assertEquals(0, history.getAdapter().getCount());
	}
}
