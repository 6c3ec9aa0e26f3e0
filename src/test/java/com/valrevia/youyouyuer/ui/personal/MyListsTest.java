/*
 * Tests the personal lists (fans, follows, messages, topics) and the settings screen. Each test
 * seeds the server through api calls as the logged-in member and, where needed, a second
 * registered member. It then builds the activity, waits for the list to fill, clicks rows, and
 * checks either the started screen's extras or the server's stored state. List adapters hold two
 * rows beyond the data, with the first data row at position 1, and the two private helpers encode
 * that layout.
 */
package com.valrevia.youyouyuer.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.find.TopicDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MyListsTest extends AppTest {

	/**
	 * Waits for rows data rows plus the two extra adapter rows; for example, waitCount(list, 1)
	 * waits for a count of 3.
	 */
	private static void waitCount(final ListView list, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows + 2;
			}
		});
	}

	/**
	 * Reads the given text view from data row row, shifted by one past the leading extra row, so
	 * row 0 is adapter position 1.
	 */
	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void fansAreFollowedBackAndOpenTheirProfiles() throws Exception {
		JSONObject me = loggedIn();
		JSONObject fan = registerMember(newPhone(), "secret1");
		// The fan follows me with type 1, so they appear in my fans list.
		api("addattention", fan, "id", me.getString("userid"), "type", "1");
		MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
		ListView list = (ListView) fans.findViewById(R.id.activity_my_fans_list_view);
		waitCount(list, 1);
		View row = list.getAdapter().getView(1, null, list);
		// The same row view is kept and clicked, so its checkbox text reflects each server
		// response.
		CheckBox back = (CheckBox) row.findViewById(R.id.item_my_fans_user_attention_checkbox);
		assertEquals("加关注", back.getText().toString());
		back.performClick();
		waitToast("添加关注成功");
		// After following back, the label changes to mutual following, and the server's follow set
		// holds the fan's id.
		assertEquals("互相关注", back.getText().toString());
		assertTrue(server.accounts.member(me.getString("userid")).follows.contains(fan.getInt("userid")));
		// A second click unfollows, and the server set no longer holds the id.
		back.performClick();
		waitToast("取消关注成功");
		assertFalse(server.accounts.member(me.getString("userid")).follows.contains(fan.getInt("userid")));
		row.performClick();
		// Clicking the row opens a profile with the fan's id passed as memberid.
		assertEquals(fan.getString("userid"), shadowOf(fans).getNextStartedActivity().getStringExtra("memberid"));
	}

	@Test
	public void followsListTheMembersIFollow() throws Exception {
		JSONObject me = loggedIn();
		JSONObject other = registerMember(newPhone(), "secret1");
		api("addattention", me, "id", other.getString("userid"), "type", "1");
		MyWatchlistActivity watch = Robolectric.buildActivity(MyWatchlistActivity.class).setup().get();
		ListView list = (ListView) watch.findViewById(R.id.activity_my_watch_list_view);
		waitCount(list, 1);
		assertEquals(other.getString("name"), rowText(list, 0, R.id.item_my_watch_user_name_tv));
		// onRefresh reloads the list. Laying it out again with its top and bottom moved down one
		// pixel forces a layout pass before the count is checked again.
		watch.onRefresh();
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
		waitCount(list, 1);
		list.getAdapter().getView(1, null, list).performClick();
		OtherDataActivity profile = next(watch, OtherDataActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((CheckBox) profile.findViewById(R.id.activity_personal_other_data_attention_checkbox)).isChecked();
			}
		});
		// Unchecking the box unfollows, which leaves my follow set empty.
		clickForToast(profile, R.id.activity_personal_other_data_attention_checkbox, "取消关注成功");
		assertTrue(server.accounts.member(me.getString("userid")).follows.isEmpty());
	}

	@Test
	public void messagesShowRepliesAndFollowersOpenAndAreDeletedByALongPress() throws Exception {
		JSONObject me = loggedIn();
		api("addcolumn", me, "id", "1");
		String postid = api("addpost", me, "columnid", "1", "title", "宝宝几个月会翻身", "content", "求问", "images", "")
				.getString("postid");
		JSONObject other = registerMember(newPhone(), "secret1");
		// The reply and the follow each create a message for me; with a system message, that makes
		// three rows.
		api("addreply", other, "postid", postid, "type", "0", "parentid", postid, "content", "四个月左右", "images", "");
		api("addattention", other, "id", me.getString("userid"), "type", "1");
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.activity_my_message_list_view);
		waitCount(list, 3);
		assertEquals(other.getString("name") + "关注了您", rowText(list, 0, R.id.item_my_message_content_tv));
		assertEquals("系统消息", rowText(list, 1, R.id.item_my_message_message_title_tv));
		// Adapter positions 2 and 3 are data rows 1 and 2; clicking them opens the replied post
		// and the message detail.
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(postid, next(messages, TopicDetailActivity.class).getIntent().getStringExtra("postid"));
		list.getAdapter().getView(3, null, list).performClick();
		assertEquals("欢迎来到UU育儿，祝您和宝宝健康快乐！", text(next(messages, MessageDetailActivity.class),
				R.id.activity_message_detail_content_tv));

		// getChildAt counts laid-out child views, not adapter positions, so child 2 is the row
		// that gets long-pressed.
		View reply = list.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		// Down and up 1500 ms apart, with the looper advanced in between, exceed Android's default
		// long-press timeout, so this counts as a long press and not a click.
		reply.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		reply.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A long press must open the confirm dialog without starting any screen.
		assertNull(nextScreen(messages));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_layout_ok_tv).performClick();
		waitToast("删除消息成功");
		// The server keeps the two messages of types 0 and 1, so the deleted one had another type,
		// and the list drops to two rows.
		List<Map<String, Object>> kept = server.accounts.member(me.getString("userid")).messages;
		assertEquals(2, kept.size());
		assertEquals(0, kept.get(0).get("type"));
		assertEquals(1, kept.get(1).get("type"));
		assertEquals(2 + 2, list.getAdapter().getCount());
	}

	@Test
	public void myTopicsCollectedAndRepliedPageAndOpen() throws Exception {
		JSONObject me = loggedIn();
		api("addcolumn", me, "id", "2");
		// The 22 posts are more than one page of 20, so the last two need the second page.
		for (int i = 0; i < 22; i++) {
			api("addpost", me, "columnid", "2", "title", "我的帖子" + i, "content", "内容", "images", "");
		}
		api("addcollect", me, "id", "4", "type", "0");
		api("addreply", me, "postid", "5", "type", "0", "parentid", "5", "content", "同问", "images", "");
		api("addreply", me, "postid", "5", "type", "0", "parentid", "5", "content", "再问", "images", "");
		MyTopicActivity topics = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
		ListView list = (ListView) topics.findViewById(R.id.activity_my_topic_list_view);
		waitCount(list, 20);
		// Posts are listed newest first, so data row 0 is the last one added.
		assertEquals("我的帖子21", rowText(list, 0, R.id.item_personal_other_data_title_tv));
		// Selecting row 21 and dragging loads the next page.
		list.setSelection(21);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, true);
		waitCount(list, 22);
		// The collect tab shows the single collected post, whose title must match post 4 on the
		// server.
		click(topics, R.id.activity_my_topic_collect_btn);
		waitCount(list, 1);
		assertEquals(server.forum.posts.get(4).title, rowText(list, 0, R.id.item_personal_other_data_title_tv));
		// Two replies on post 5 give one row, and that row opens post 5.
		click(topics, R.id.activity_my_topic_reply_btn);
		waitCount(list, 1);
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("5", next(topics, TopicDetailActivity.class).getIntent().getStringExtra("postid"));
	}

	@Test
	public void settingsShowAndClearTheCacheShareSendFeedbackAndOpenPages() throws Exception {
		loggedIn();
		// The image cache folder is emptied first, so the shown size is exactly the one file
		// written next.
		File folder = new File(XCFileDataManager.imgpath);
		folder.mkdirs();
		for (File old : folder.listFiles()) {
			old.delete();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, "cached.jpg"));
		// 3072 bytes show as 3.0kB, since 3072 / 1024 = 3.0.
		out.write(new byte[3072]);
		out.close();
		UuActivity uu = Robolectric.buildActivity(UuActivity.class).setup().get();
		assertEquals(" （3.0kB）", text(uu, R.id.activity_uu_img_cache_tv));
		assertEquals("v1.0", text(uu, R.id.activity_uu_version_tv));
		click(uu, R.id.activity_uu_remove_img_cache_layout);
		// Confirming the dialog deletes the cached files, and the label drops to 0.0kB.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_layout_ok_tv).performClick();
		assertEquals("（0.0kB）", text(uu, R.id.activity_uu_img_cache_tv));
		assertEquals(0, folder.listFiles().length);

		click(uu, R.id.activity_uu_share_friend_layout);
		ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The share dialog lists four targets, and the first one is chosen.
		assertEquals(4, board.getAdapter().getCount());
		board.performItemClick(null, 0, 0);

		click(uu, R.id.activity_uu_feed_back_layout);
		FeedBackActivity feedback = next(uu, FeedBackActivity.class);
		// Empty feedback is refused with a toast; typed feedback is sent, and the server's latest
		// entry must end with that text.
		clickForToast(feedback, R.id.public_title_right, "请输入您要反馈的内容");
		type(feedback, R.id.activity_feed_back_edit, "希望增加夜间模式");
		clickForToast(feedback, R.id.public_title_right, "您的反馈已提交，非常感谢您的宝贵意见！");
		assertTrue(server.accounts.feedback.get(server.accounts.feedback.size() - 1).endsWith("希望增加夜间模式"));

		// The about and declaration pages each load a page into a web view, and the test checks
		// the URL each one loaded.
		click(uu, R.id.activity_uu_about_us_layout);
		AboutUUActivity about = next(uu, AboutUUActivity.class);
		assertEquals("http://api.babycare.example:80/youyou-api/about-user.jsp",
				shadowOf((WebView) about.findViewById(R.id.activity_personal_about_uu_webView)).getLastLoadedUrl());
		click(uu, R.id.activity_uu_declaration_layout);
		assertEquals("http://api.service.example:80/app-api/agreement-user.jsp",
				PersonalCenterFragmentTest.loaded(next(uu, DeclarationActivity.class)));
	}
}
