/*
 * Robolectric tests cover the topic detail screen. They check the post body rendered into a
 * WebView, paged replies, opening a reply's picture, the checkbox that narrows replies to one row,
 * an expert post's layout, posting replies with pictures and quoting a floor, collecting and
 * following, the share board and reporting. postTopic, openTopic and replies are package-visible
 * helpers that seed a topic, open its screen once the title has loaded, and reach the reply list.
 * Outcomes are checked against the stub server's forum and accounts as well as the views.
 */
package com.valrevia.youyouyuer.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Forum;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicDetailActivityTest extends AppTest {

	/** A member of circle 1 writes a topic; returns its id. */
	static String postTopic(JSONObject author, String title, String images) throws Exception {
		api("addcolumn", author, "id", "1");
		// Images are passed through as one comma-separated string, and the returned postid opens
		// the topic.
		return api("addpost", author, "columnid", "1", "title", title, "content", "内容：" + title, "images", images)
				.getString("postid");
	}

	static ActivityController<TopicDetailActivity> openTopic(String postid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("postid", postid);
		final ActivityController<TopicDetailActivity> topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The title fills in only after the detail request returns, so an empty title
				// means the screen is not ready yet.
				return text(topic.get(), R.id.activity_topic_detail_title_tv).length() > 0;
			}
		});
		return topic;
	}

	static ListView replies(TopicDetailActivity topic) {
		return (ListView) topic.findViewById(R.id.activity_topic_detail_list_view);
	}

	@Test
	public void aTopicShowsItsPostPicturesAndRepliesPageByPage() throws Exception {
		JSONObject author = loggedIn();
		// The images value ends with a comma. The rendered body below still holds exactly one img
		// tag, so the empty part adds nothing.
		String postid = postTopic(author, "第一次产检", "http://app-bucket.example/post/a.jpg,");
		JSONObject other = registerMember(newPhone(), "secret1");
		for (int i = 1; i <= 25; i++) {
			api("addreply", other, "postid", postid, "type", "0", "parentid", postid, "content", "回复" + i, "images",
					i == 1 ? "http://images.example/post/r.jpg" : "");
		}
		final TopicDetailActivity topic = openTopic(postid).get();
		assertEquals("第一次产检", text(topic, R.id.activity_topic_detail_title_tv));
		assertEquals(author.getString("name"), text(topic, R.id.activity_topic_detail_user_name_tv));
		assertEquals("1", text(topic, R.id.activity_topic_detail_user_rank_tv));
		laidOut(topic.findViewById(R.id.activity_topic_detail_topic_title_layout), 480);
		assertEquals(1, ((android.widget.TextView) topic.findViewById(R.id.activity_topic_detail_user_name_tv)).getLineCount());
		// The regex keeps just what lies between body tags: the content followed by an img tag for
		// the post picture.
		assertEquals("内容：第一次产检<img src=\"http://app-bucket.example/post/a.jpg\" title=\"帖子图片\" alt=\"帖子图片\"/>",
				shadowOf((WebView) topic.findViewById(R.id.activity_topic_detail_detail_webView)).getLastLoadDataWithBaseURL().data
						.replaceAll(".*<body>(.*)</body>.*", "$1"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return replies(topic).getAdapter().getCount() == 20;
			}
		});
		// 25 replies at 20 per page make two pages, so the pager label reads 1/2页 until the next
		// page loads.
		assertEquals("1/2页", ((CheckBox) topic.findViewById(R.id.item_topic_detail_page_cb)).getText().toString());
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) topic.findViewById(R.id.activity_topic_detail_scrollview);
		scroll.getRefreshableView().fullScroll(android.view.View.FOCUS_DOWN);
		drag(scroll, true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return replies(topic).getAdapter().getCount() == 25;
			}
		});
		assertEquals("2/2页", ((CheckBox) topic.findViewById(R.id.item_topic_detail_page_cb)).getText().toString());

		android.view.View first = laidOut(replies(topic).getAdapter().getView(0, null, replies(topic)), 480);
		// The chat button must sit wholly to the right of the clock button in a row laid out at
		// 480.
		assertTrue(first.findViewById(R.id.item_topic_detail_fellow_chat_btn).getLeft() > first.findViewById(R.id.item_topic_detail_fellow_clock_btn).getRight());
		first.findViewById(R.id.item_topic_detail_fellow_img_one).performClick();
		Intent shower = shadowOf(topic).getNextStartedActivity();
		// Reply 1 is the one with a picture, and tapping its first image passes that URL to the
		// image viewer.
		assertEquals("http://images.example/post/r.jpg", shower.getStringExtra("imgurl"));
		// Building the viewer from the captured intent checks that it starts with that URL.
		Robolectric.buildActivity(ImageShowerActivity.class, shower).setup();

		api("addreply", author, "postid", postid, "type", "0", "parentid", postid, "content", "楼主回复", "images", "");
		((CheckBox) topic.findViewById(R.id.activity_topic_detail_title_name)).setChecked(false);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return replies(topic).getAdapter().getCount() == 1;
			}
		});
		// A pull-down refresh from the top must keep the narrowed list at one row.
		scroll.getRefreshableView().fullScroll(android.view.View.FOCUS_UP);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(scroll, false);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return replies(topic).getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, replies(topic).getAdapter().getCount());

		// Post 16 is seeded on the server. Its stored content becomes the body unchanged, and its
		// title block is hidden.
		Forum.Post expert = server.forum.posts.get(16);
		TopicDetailActivity doctorTopic = openTopic("16").get();
		assertEquals(expert.content, shadowOf((WebView) doctorTopic.findViewById(R.id.activity_topic_detail_detail_webView))
				.getLastLoadDataWithBaseURL().data.replaceAll(".*<body>(.*)</body>.*", "$1"));
		assertEquals(android.view.View.GONE, doctorTopic.findViewById(R.id.activity_topic_detail_topic_title_layout).getVisibility());
	}

	@Test
	public void aReplyWithPicturesIsUploadedAndShowsInTheTopic() throws Exception {
		JSONObject me = loggedIn();
		String postid = postTopic(registerMember(newPhone(), "secret1"), "宝宝辅食", "");
		final TopicDetailActivity topic = openTopic(postid).get();
		((CheckBox) topic.findViewById(R.id.item_topic_detail_replay_cb)).performClick();
		ActivityController<TopicReplyActivity> reply = nextController(topic, TopicReplyActivity.class);
		// Replying to the topic itself titles the reply screen 回复楼主.
		assertEquals("回复楼主", text(reply.get(), R.id.public_title_name));
		type(reply.get(), R.id.activity_topic_reply_edit_content_et, "我家宝宝爱吃南瓜泥");
		android.widget.GridView grid = (android.widget.GridView) reply.get().findViewById(R.id.activity_topic_reply_add_gridView);
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, i, i);
			pickPicture(reply);
		}
		// Two chosen pictures plus the add slot make three grid cells.
		assertEquals(3, grid.getAdapter().getCount());
		submitWithoutNetwork(reply.get());
		click(reply.get(), R.id.public_title_right);
		waitToast("回复成功");
		assertTrue(reply.get().isFinishing());

		JSONObject list = api("replylist", null, "id", postid, "type", "0", "start", "0", "limit", "20");
		JSONObject row = list.getJSONArray("list").getJSONObject(0);
		assertEquals(me.getString("userid"), row.getString("memberid"));
		// The reply stores its two uploaded picture URLs as one comma-separated string.
		String[] images = row.getString("images").split(",");
		assertEquals(2, images.length);
		for (String image : images) {
			// Stripping the image host leaves the path under which the stub server must hold each
			// uploaded file.
			assertNotNull(image, server.file(image.replace("http://images.example", "")));
		}

		final ActivityController<TopicDetailActivity> again = openTopic(postid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return replies(again.get()).getAdapter().getCount() == 1;
			}
		});
		replies(again.get()).performItemClick(null, 0, 0);
		ActivityController<TopicReplyActivity> toReply = nextController(again.get(), TopicReplyActivity.class);
		// Tapping reply 0 replies to floor 1, and the title names that floor.
		assertEquals("回复1楼", text(toReply.get(), R.id.public_title_name));
		type(toReply.get(), R.id.activity_topic_reply_edit_content_et, "南瓜泥要蒸熟");
		clickForToast(toReply.get(), R.id.public_title_right, "回复成功");
		// Pausing and resuming reloads the reply list so the new reply appears.
		again.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return replies(again.get()).getAdapter().getCount() == 2;
			}
		});
		android.view.View quoting = replies(again.get()).getAdapter().getView(1, null, replies(again.get()));
		// The quoting reply's title holds the quoted author's name, the floor, a newline and the
		// quoted text.
		assertEquals(me.getString("name") + " 1楼\n我家宝宝爱吃南瓜泥",
				((android.widget.TextView) quoting.findViewById(R.id.item_topic_detail_fellow_title_tv)).getText().toString());
		android.view.View quoted = replies(again.get()).getAdapter().getView(0, null, replies(again.get()));
		// The quoted reply's chat button counts one reply to it.
		assertEquals("1", ((android.widget.TextView) quoted.findViewById(R.id.item_topic_detail_fellow_chat_btn)).getText().toString());
	}

	@Test
	public void collectingAndFollowingTheAuthor() throws Exception {
		JSONObject me = loggedIn();
		JSONObject author = registerMember(newPhone(), "secret1");
		String postid = postTopic(author, "孕期失眠怎么办", "");
		TopicDetailActivity topic = openTopic(postid).get();
		clickForToast(topic, R.id.item_topic_detail_collect_cb, "收藏成功");
		Forum.Post post = server.forum.posts.get(Integer.valueOf(postid));
		// Collecting adds the user to the post's collectors, and collecting again removes them.
		assertTrue(post.collectors.contains(me.getInt("userid")));
		clickForToast(topic, R.id.item_topic_detail_collect_cb, "取消收藏成功");
		assertTrue(post.collectors.isEmpty());

		click(topic, R.id.activity_topic_detail_user_head_img);
		OtherDataActivity profile = next(topic, OtherDataActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(profile, R.id.activity_personal_other_data_user_name).length() > 0;
			}
		});
		clickForToast(profile, R.id.activity_personal_other_data_attention_checkbox, "添加关注成功");
		// Following is stored on the follower's account, and the second tap unfollows.
		assertTrue(server.accounts.member(me.getString("userid")).follows.contains(author.getInt("userid")));
		clickForToast(profile, R.id.activity_personal_other_data_attention_checkbox, "取消关注成功");
		assertTrue(server.accounts.member(me.getString("userid")).follows.isEmpty());

		TopicDetailActivity mine = openTopic(postTopic(me, "我的帖子", "")).get();
		click(mine, R.id.activity_topic_detail_user_head_img);
		OtherDataActivity myProfile = next(mine, OtherDataActivity.class);
		// On one's own profile the follow box refuses with a toast.
		clickForToast(myProfile, R.id.activity_personal_other_data_attention_checkbox, "不能对自己添加关注！");
	}

	@Test
	public void sharingListsThePlatformsAndReportsNoClientApp() throws Exception {
		loggedIn();
		TopicDetailActivity topic = openTopic("1").get();
		click(topic, R.id.activity_topic_detail_title_img_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_right_layout_share_btn).performClick();
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView platforms = board.getListView();
		assertEquals(4, platforms.getAdapter().getCount());
		// The share board lists four platforms, with 微信 at position 2.
		assertEquals("微信", platforms.getAdapter().getItem(2));
		// Resetting the toast record ensures the toast read below comes from the share tap.
		ShadowToast.reset();
		platforms.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// In the test environment no client app takes the share, so the failure toast names the
		// chosen platform.
		assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportIsKeptByTheServer() throws Exception {
		JSONObject me = loggedIn();
		TopicDetailActivity topic = openTopic("2").get();
		click(topic, R.id.activity_topic_detail_title_img_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_right_layout_report_btn).performClick();
		ReportActivity report = next(topic, ReportActivity.class);
		click(report, R.id.activity_topic_report_there_radiobtn);
		type(report, R.id.activity_topic_report_content_et, "标题党");
		clickForToast(report, R.id.public_title_right, "举报成功，UU会尽快处理");
		// The newest report is the last one on the server's list.
		Forum.Report kept = server.forum.reports.get(server.forum.reports.size() - 1);
		assertEquals(me.getString("userid"), String.valueOf(kept.reporter.id));
		assertEquals("2", kept.id);
		assertEquals("2", kept.type);
		// Choosing this radio button is expected to store reporttype "2".
		assertEquals("2", kept.reporttype);
		assertEquals("标题党", kept.content);
	}
}
