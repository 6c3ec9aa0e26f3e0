/*
 * Robolectric tests cover a circle's page: its header and topic list, the title popup that filters
 * topics, joining from the top-right button, the info and member screens reached from the header,
 * and posting a topic with a picture. openCircle builds the page from circleid and isadd extras
 * and waits for data. rows and titles read the list adapter, and filter drives the popup and waits
 * for the reload. Results are checked both on screen and in the stub server's forum state. The
 * controller is returned so a test can pause and resume the page to force a reload.
 */
package com.valrevia.youyouyuer.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleDetailActivityTest extends AppTest {

	private static ActivityController<CircleDetailActivity> openCircle(String circleid, String isadd) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
				.putExtra("circleid", circleid).putExtra("isadd", isadd);
		final ActivityController<CircleDetailActivity> circle = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// More than one row means the circle header at position 1 has arrived. Topics
				// start at position 2.
				return rows(circle.get()).getCount() > 1;
			}
		});
		return circle;
	}

	private static ListAdapter rows(CircleDetailActivity circle) {
		return ((ListView) circle.findViewById(R.id.activity_find_circle_detail_doctor_list_view)).getAdapter();
	}

	/** The rows' titles, header and footer of the list left out. */
	@SuppressWarnings("unchecked")
	private static String titles(CircleDetailActivity circle) {
		StringBuilder titles = new StringBuilder();
		// Rows 0 and 1 and the final footer are skipped. For four topics the count is 7, so i runs
		// from 2 to 5. Each title ends with '|', which lets tests match prefixes and suffixes
		// without a partial-title clash.
		for (int i = 2; i < rows(circle).getCount() - 1; i++) {
			titles.append(((HashMap<String, String>) rows(circle).getItem(i)).get("title")).append('|');
		}
		return titles.toString();
	}

	private static void filter(final CircleDetailActivity circle, int item, final String firstTitle) throws Exception {
		click(circle, R.id.activity_find_circle_detail_title_name);
		// The title popup's items pick which topics the list shows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only once the first title matches. With a prefix that the previous
				// list does not share, the old rows cannot satisfy the wait.
				return titles(circle).startsWith(firstTitle);
			}
		});
	}

	@Test
	public void aCirclePageShowsItsHeaderAndPostsFilteredAndCanBeJoined() throws Exception {
		JSONObject me = loggedIn();
		// isadd "0" opens the page as a non-member, so the top-right button offers to join.
		final CircleDetailActivity circle = openCircle("3", "0").get();
		ListView list = (ListView) circle.findViewById(R.id.activity_find_circle_detail_doctor_list_view);
		View header = rows(circle).getView(1, null, list);
		assertEquals("新手爸妈圈", ((TextView) header.findViewById(R.id.activity_find_circle_detail_name_tv)).getText().toString());
		assertEquals("欢迎来到新手爸妈圈|新手爸妈圈精华经验汇总|新手爸妈圈每日话题|李医生答疑：新手爸妈圈|", titles(circle));
		// Position 5 is the fourth topic, the doctor's Q&A, which uses a different row layout from
		// the others.
		assertEquals(1, rows(circle).getItemViewType(5));
		View top = rows(circle).getView(2, null, list);
		CharSequence title = ((TextView) top.findViewById(R.id.item_topic_top_title_tv)).getText();
		// A top topic's title starts with a placeholder "0 ", and exactly one ImageSpan covers
		// that first character to draw an icon.
		assertEquals("0 欢迎来到新手爸妈圈", title.toString());
		assertEquals(1, ((Spanned) title).getSpans(0, 1, ImageSpan.class).length);

		filter(circle, R.id.pop_top_center_layout_topic_last_btn, "李医生答疑");
		assertEquals("李医生答疑：新手爸妈圈|新手爸妈圈每日话题|新手爸妈圈精华经验汇总|欢迎来到新手爸妈圈|", titles(circle));
		filter(circle, R.id.pop_top_center_layout_topic_good_btn, "欢迎");
		assertEquals("欢迎来到新手爸妈圈|新手爸妈圈精华经验汇总|", titles(circle));
		// The good filter's list begins with the same two titles, so the prefix must reach into
		// the third and fourth titles to wait for the full list.
		filter(circle, R.id.pop_top_center_layout_topic_all_btn, "欢迎来到新手爸妈圈|新手爸妈圈精华经验汇总|新手爸妈圈每日话题|李");

		assertEquals("加入圈子", text(circle, R.id.activity_find_circle_detail_right_top_btn));
		clickForToast(circle, R.id.activity_find_circle_detail_right_top_btn, "加入圈子成功");
		assertTrue(server.forum.circles.get(3).members.contains(me.getInt("userid")));
		// After joining, the button loses its join label.
		assertEquals("", text(circle, R.id.activity_find_circle_detail_right_top_btn));
		// A pull-down refresh reloads the header row, whose isadd becomes "1" for the member.
		drag(list, false);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(circle).getCount() > 2 && "1".equals(((HashMap<?, ?>) rows(circle).getItem(1)).get("isadd"));
			}
		});
	}

	@Test
	public void circleInfoListsItsMembersAndLeaving() throws Exception {
		JSONObject me = loggedIn();
		// Joining circle 4 on the server first lets the page open as a member with isadd "1".
		api("addcolumn", me, "id", "4");
		CircleDetailActivity circle = openCircle("4", "1").get();
		ListView list = (ListView) circle.findViewById(R.id.activity_find_circle_detail_doctor_list_view);
		rows(circle).getView(1, null, list).performClick();
		final CircleInfoActivity info = next(circle, CircleInfoActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.activity_find_circle_detail_name_tv).length() > 0;
			}
		});
		assertEquals("宝宝辅食圈", text(info, R.id.activity_find_circle_detail_name_tv));
		assertEquals("UU小助手", text(info, R.id.activity_find_circle_detail_circle_owner_tv));
		assertEquals("育儿", text(info, R.id.activity_find_circle_detail_circle_type_tv));
		// The member count shown includes the logged-in member who just joined.
		assertEquals("2人", text(info, R.id.activity_find_circle_detail_circle_iuser_count_tv));

		click(info, R.id.activity_find_circle_info_member);
		final CircleMemberActivity members = next(info, CircleMemberActivity.class);
		final ListView memberList = (ListView) members.findViewById(R.id.activity_circle_member_list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The member adapter has four rows, and the logged-in member sits at position 2.
				return memberList.getAdapter().getCount() == 4;
			}
		});
		View mine = memberList.getAdapter().getView(2, null, memberList);
		assertEquals(me.getString("name"), ((TextView) mine.findViewById(R.id.item_my_watch_user_name_tv)).getText().toString());
		mine.performClick();
		Intent profile = shadowOf(members).getNextStartedActivity();
		assertEquals(OtherDataActivity.class.getName(), profile.getComponent().getClassName());
		// Tapping a member opens the profile screen with that member's userid as memberid.
		assertEquals(me.getString("userid"), profile.getStringExtra("memberid"));

		clickForToast(info, R.id.activity_find_circle_detail_circle_out_circle_tv, "退出圈子成功");
		assertFalse(server.forum.circles.get(4).members.contains(me.getInt("userid")));
		// Leaving removes the membership on the server and closes the info screen.
		assertTrue(info.isFinishing());
	}

	@Test
	public void aTopicWithPicturesIsPostedToAJoinedCircle() throws Exception {
		JSONObject me = loggedIn();
		api("addcolumn", me, "id", "2");
		final ActivityController<CircleDetailActivity> circle = openCircle("2", "1");
		// For a member, the top-right button opens the topic editor instead of joining.
		click(circle.get(), R.id.activity_find_circle_detail_right_top_btn);
		ActivityController<TopicAddActivity> add = nextController(circle.get(), TopicAddActivity.class);
		// An empty title is rejected with a toast before any request.
		clickForToast(add.get(), R.id.public_title_right, "请先输入标题");
		type(add.get(), R.id.activity_topic_add_title_et, "待产包清单");
		type(add.get(), R.id.activity_topic_add_edit_content_et, "大家都准备了什么？");
		((GridView) add.get().findViewById(R.id.activity_topic_add_add_gridView)).performItemClick(null, 0, 0);
		pickPicture(add);
		submitWithoutNetwork(add.get());
		click(add.get(), R.id.public_title_right);
		waitToast("发帖成功");
		assertTrue(add.get().isFinishing());
		// Pausing and resuming the circle page makes it reload, and the new topic is expected last
		// in the list.
		circle.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return titles(circle.get()).endsWith("待产包清单|");
			}
		});
		// The member has posted only this topic, so the first entry of their post list is the new
		// post. ifimage 1 confirms the picture was stored with it.
		JSONObject post = api("userpostlist", null, "userid", me.getString("userid"), "start", "0", "limit", "20")
				.getJSONArray("list").getJSONObject(0);
		assertEquals(1, post.getInt("ifimage"));
	}
}
