/*
 * Shows one forum post with its paged replies: the post id arrives as an intent extra, and XCAPI
 * requests for the post (getpost) and for a page of replies (replylist) are answered through this
 * activity's XCDataListener callbacks, which branch on the request type. The post body is rendered
 * as HTML in a WebView, while each reply becomes a flat string map in replyList for the adapter.
 * Paging state is shared across callbacks: nextstart is the offset the server returns for the next
 * page and totalrow is the reply count, and each full reload resets nextstart to 0 and clears the
 * list before requesting. onResume does the first load and repeats it whenever the screen returns
 * to the front, and a top-right popup offers sharing through the Umeng share board or reporting
 * the post.
 */
package com.valrevia.youyouyuer.ui.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cicue.tools.Toasts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.TopicDetailAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.dialog.RightTopPop;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCListviewScroll;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailActivity extends BaseActivity implements XCDataListener {

	@ViewInject(R.id.activity_topic_detail_list_view)
	ListView replylistView;

	@ViewInject(R.id.activity_topic_detail_user_head_img)
	CircleImageView headImgIV;

	@ViewInject(R.id.activity_topic_detail_user_rank_tv)
	TextView levelTV;

	@ViewInject(R.id.activity_topic_detail_user_name_tv)
	TextView nameTV;

	@ViewInject(R.id.activity_topic_detail_user_status_tv)
	TextView statusTV;

	@ViewInject(R.id.activity_topic_detail_user_city_tv)
	TextView cityTV;

	@ViewInject(R.id.activity_topic_detail_title_tv)
	TextView titleTV;

	@ViewInject(R.id.activity_topic_detail_clock_tv)
	TextView clockTV;

	@ViewInject(R.id.activity_topic_detail_see_tv)
	TextView seeTV;

	@ViewInject(R.id.activity_topic_detail_circle_tv)
	TextView circleNameTV;

	@ViewInject(R.id.activity_topic_detail_detail_webView)
	WebView webview;

	@ViewInject(R.id.activity_topic_detail_scrollview)
	private PullToRefreshScrollView scrollView;

	/**
	 * 回复按钮
	 */
	@ViewInject(R.id.item_topic_detail_replay_cb)
	CheckBox replyBtn;

	/**
	 * 页数
	 */
	@ViewInject(R.id.item_topic_detail_page_cb)
	CheckBox pageCheckBox;

	/**
	 * 顶部title
	 */
	@ViewInject(R.id.activity_topic_detail_title_name)
	CheckBox titleCB;

	/**
	 * 收藏按钮
	 */
	@ViewInject(R.id.item_topic_detail_collect_cb)
	CheckBox collectBox;

	@ViewInject(R.id.activity_topic_detail_topic_title)
	LinearLayout topicLayout;

	@ViewInject(R.id.activity_topic_detail_topic_title_layout)
	RelativeLayout topTopicLayout;

	/**
	 * 列表数据
	 */
	private ArrayList<HashMap<String, String>> replyList;
	/**
	 * Renders replyList; after the code adds to or clears that list in place, it calls
	 * notifyDataSetChanged so the rows follow.
	 */
	private TopicDetailAdapter replyAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Read from the launching intent in onCreate and sent with every request, reply screen, share
	 * and report made here.
	 */
	private String postid = "";
	/**
	 * Filled from the getpost response and used as both the text and the title of each share, so
	 * it stays empty until the post has loaded.
	 */
	private String title = "";
	/**
	 * The poster's member id from getpost, passed on by the header image and the reply button; it
	 * is empty until the post loads.
	 */
	private String memberid = "";
	private Context context;
	/**
	 * Reply count from the last replylist response; pull-up loads more only while nextstart is
	 * below it.
	 */
	int totalrow = 0;
	/**
	 * Offset of the next page as the server returned it; 0 means the request starts from the first
	 * reply.
	 */
	int nextstart = 0;
	/**
	 * Page label values recomputed on each replylist response; they feed only pageCheckBox's text.
	 */
	int curpageIndex = 1;
	int pageTotal = 1;
	/**
	 * Circle id from getpost; goCircle sends it, so it is empty until the post loads.
	 */
	private String columnid = "";

	RightTopPop rightTopPop;
	UMImage image;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		XCApplication.add(this);
		ViewUtils.inject(this);
		scrollView.measure(0, 0);

		Intent intent = getIntent();
		// The launching intent must carry extras holding "postid"; if there are no extras,
		// getExtras() returns null and this line throws.
		postid = intent.getExtras().getString("postid");
		context = this;
		// The share image is built once here from postid and reused by every share below.
		image = new UMImage(TopicDetailActivity.this,
				"http://api.forum-host.example:80/forum-api/sharepost.do?id=" + postid);

		// BOTH enables pull-down (full reload) and pull-up (next page) on the scroll view.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.getLoadingLayoutProxy().setTextTypeface(
				Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					// A full reload: the offset goes back to 0 and the list is cleared before the
					// first page is requested, so new rows are not appended to the old ones.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 下拉刷新
						nextstart = 0;
						XCAPI.getpost(context, TopicDetailActivity.this, postid);
						replyList.clear();
						replyAdapter.notifyDataSetChanged();
						XCAPI.replylist(context, TopicDetailActivity.this,
								postid, titleCB.isChecked() ? "0" : "1", String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);

					}

					// Loads more only while the server's next offset is below the reply count;
					// otherwise no request goes out, so onRefreshComplete is called here to stop
					// the indicator that a response would otherwise stop.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 上拉加载
						if (nextstart < totalrow) {
							// The post is fetched again along with the next page; nextstart is not
							// reset, so the replies are appended.
							XCAPI.getpost(context, TopicDetailActivity.this,
									postid);
							XCAPI.replylist(context, TopicDetailActivity.this,
									postid, titleCB.isChecked() ? "0" : "1", String.valueOf(nextstart),
									XCUserCenter.PAGE_SIZE);
						} else {
							XCToast.toast(context, "没有更多数据了");
							scrollView.onRefreshComplete();
						}

					}

				});

		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		bitmapUtils = new BitmapUtils(context);

		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();

		rightTopPop = new RightTopPop(TopicDetailActivity.this, shareClick,
				reportClick);

		replyList = new ArrayList<HashMap<String, String>>();
		replyAdapter = new TopicDetailAdapter(context, replyList);
		replylistView.setAdapter(replyAdapter);

		// Called again in onSuccess after each page of rows is added.
		XCListviewScroll.setLvHeight(replylistView);

		replylistView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A tapped row opens a reply to that reply: type "1", with the row's own
						// id as parentid and its floor and memberid.
						HashMap<String, String> map = replyList.get(position);
						Bundle bundle = new Bundle();
						bundle.putString("postid", postid);
						bundle.putString("parentid", map.get("id"));
						bundle.putString("type", "1");
						bundle.putString("memberid", map.get("memberid"));
						bundle.putString("floor", map.get("floor"));
						XCUISwitch.startActivity(context,
								TopicReplyActivity.class, bundle);
					}
				});

		pageCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {

					}
				});

		// Replying to the post itself uses type "0", the post id as parentid and floor "0";
		// memberid is the poster's and is empty before getpost returns.
		replyBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Bundle bundle = new Bundle();
				bundle.putString("postid", postid);
				bundle.putString("parentid", postid);
				bundle.putString("type", "0");
				bundle.putString("memberid", memberid);
				bundle.putString("floor", "0");
				XCUISwitch.startActivity(context,
						TopicReplyActivity.class, bundle);
			}
		});

		titleCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checked requests with "0", unchecked with "1", as refresh, load-more and onResume
				// do. Both clear the list and restart at offset 0.
				if (arg1) {
					replyList.clear();
					replyAdapter.notifyDataSetChanged();
					nextstart = 0;
					XCAPI.replylist(context, TopicDetailActivity.this, postid,
							"0", String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
				} else {
					replyList.clear();
					replyAdapter.notifyDataSetChanged();
					nextstart = 0;
					XCAPI.replylist(context, TopicDetailActivity.this, postid,
							"1", String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
				}
			}
		});

		// Opens the poster's profile using the memberid set by getpost.
		headImgIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("memberid", memberid);
				XCUISwitch.startActivity(context, OtherDataActivity.class,
						bundle);
			}
		});

	}

	/**
	 * Wraps a body fragment in a full page whose viewport matches the device width and whose
	 * images shrink to fit; for example "<p>hi</p>" becomes
	 * "<html><head>…</head><body><p>hi</p></body></html>".
	 */
	private String getHtmlData(String bodyHTML) {

		String head = "<head>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
				+ "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
				+ "</head>";

		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	@OnClick(R.id.activity_topic_detail_title_img_right)
	public void showPop(View v) {
		// The popup is anchored below the tapped title-bar view and carries the share and report
		// handlers given to it in onCreate.
		rightTopPop.showAsDropDown(v);

	}

	/**
	 * The platforms offered on the share board that shareClick opens.
	 */
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE };

	/**
	 * Closes the popup and opens the share board; the platform the user taps is handled by
	 * shareBoardlistener, which builds that platform's own share.
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			rightTopPop.dismiss();

			new ShareAction(TopicDetailActivity.this)
					.setDisplayList(displaylist).withText("呵呵")
					.withTitle("title").withMedia(image)
					.setListenerList(umShareListener, umShareListener)
					.setShareboardclickCallback(shareBoardlistener).open();
		}
	};

	/**
	 * Opens the report screen for this post with type "2".
	 */
	private View.OnClickListener reportClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			rightTopPop.dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("id", postid);
			bundle.putString("type", "2");
			XCUISwitch.startActivity(context, ReportActivity.class, bundle);
		}
	};

	/**
	 * Each branch shares the loaded title with the share image; the two WEIXIN branches also set a
	 * target URL built from postid, and a platform matched by no branch does nothing.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			if (share_media == SHARE_MEDIA.WEIXIN) {
				new ShareAction(TopicDetailActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener).withText(title)
						.withMedia(image).withTitle(title)
						.withTargetUrl("http://api.forum-host.example:80/forum-api/sharepost.do?id="
								+ postid).share();
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				new ShareAction(TopicDetailActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener).withText(title)
						.withMedia(image).withTitle(title)
						.withTargetUrl("http://api.forum-host.example:80/forum-api/sharepost.do?id="
								+ postid).share();
			} else if (share_media == SHARE_MEDIA.SINA) {
				new ShareAction(TopicDetailActivity.this)
						.setPlatform(SHARE_MEDIA.SINA)
						.setCallback(umShareListener).withText(title)
						.withTitle(title).withMedia(image).share();
			} else if (share_media == SHARE_MEDIA.QQ) {
				new ShareAction(TopicDetailActivity.this)
						.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
						.withText(title).withMedia(image).withTitle(title)
						.share();
			} else if (share_media == SHARE_MEDIA.QZONE) {
				new ShareAction(TopicDetailActivity.this)
						.setPlatform(SHARE_MEDIA.QZONE)
						.setCallback(umShareListener).withText(title)
						.withMedia(image).withTitle(title).share();
			}
		}
	};

	/**
	 * Runs after onCreate as well, so this is where the first load happens; returning from any
	 * screen reached from here (such as TopicReplyActivity) reloads the post and restarts the
	 * replies at offset 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		nextstart = 0;
		XCAPI.getpost(context, this, postid);
		replyList.clear();
		replyAdapter.notifyDataSetChanged();
		XCAPI.replylist(context, TopicDetailActivity.this, postid, titleCB.isChecked() ? "0" : "1",
				String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
	}

	/**
	 * Shows a short toast naming the platform for success, failure or cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(TopicDetailActivity.this,
					platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(TopicDetailActivity.this,
					platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(TopicDetailActivity.this,
					platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@OnClick(R.id.activity_topic_detail_title_left)
	public void goBack(View v) {
		this.finish();
	}

	@OnClick(R.id.activity_topic_detail_circle_tv)
	public void goCircle(View v) {
		// columnid comes from getpost, so before the post loads the circle screen gets an empty
		// id.
		Bundle bundle = new Bundle();
		bundle.putString("circleid", columnid);
		XCUISwitch.startActivity(context, CircleDetailActivity.class, bundle);
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		// retcode "1" means success, and then the work branches on the request type; any other
		// retcode stops the refresh indicator and shows the server's retmsg.
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);

		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		if (StringUtils.equals(retcode, "1")) {
			if (StringUtils.equals(type, "getpost")) {
				scrollView.onRefreshComplete();
				memberid = jsonRes.optString("memberid", "");
				String photo = jsonRes.optString("photo", "");
				String name = jsonRes.optString("name", "");
				int status = jsonRes.optInt("status", 0);
				int vip = jsonRes.optInt("vip", 0);
				int views = jsonRes.optInt("views", 0);
				int expert = jsonRes.optInt("expert", 0);
				int iscollect = jsonRes.optInt("iscollect", 0);
				int replycount = jsonRes.optInt("replycount", 0);
				String cityname = jsonRes.optString("cityname", "");
				String statusmsg = jsonRes.optString("statusmsg", "");
				title = jsonRes.optString("title", "");
				String createtime = jsonRes.optString("createtime", "");
				columnid = jsonRes.optString("columnid", "");
				String columnname = jsonRes.optString("columnname", "");
				String content = jsonRes.optString("content", "");
				String images = jsonRes.optString("images", "");

				// An empty city name is shown with a placeholder text instead.
				statusTV.setText(statusmsg);
				if ("".equals(cityname)) {
					cityTV.setText("暂无");
				} else {
					cityTV.setText(cityname);
				}

				// When expert is 1, the top layout is hidden and content is loaded as HTML
				// unchanged; otherwise it is treated as plain text, escaped, with newlines turned
				// into line breaks, so "a<b" then a newline then "c" becomes "a&lt;b<br />c".
				if (expert == 1) {
					topTopicLayout.setVisibility(View.GONE);
				} else {
					content = StringEscapeUtils.escapeHtml4(content)
							.replace(" ", "&nbsp").replace("\n", "<br />");
				}

				circleNameTV.setText(columnname);

				// On the first load the box is checked before any listener is attached, so showing
				// an already collected post sends no addcollect request.
				if (iscollect == 1) {
					collectBox.setChecked(true);
				}
				collectBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							// Checking sends addcollect and unchecking sends delcollect for this
							// post; their replies come back to onSuccess as types "addcollect" and
							// "delcollect".
							@Override
							public void onCheckedChanged(CompoundButton arg0,
									boolean arg1) {
								if (arg1) {
									XCAPI.addcollect(context,
											TopicDetailActivity.this, postid,
											"0");
								} else {
									XCAPI.delcollect(context,
											TopicDetailActivity.this, postid,
											"0");
								}
							}
						});

				// An empty photo URL shows the bundled default image.
				if (StringUtils.isEmpty(photo)) {
					headImgIV.setImageResource(R.drawable.ic_default);
				} else {
					bitmapUtils.display(headImgIV, photo);
				}
				nameTV.setText(name);
				levelTV.setText(String.valueOf(vip));
				titleTV.setText(title);
				clockTV.setText(createtime);
				seeTV.setText(String.valueOf(views));

				// The images string is split by XCTime.StringParse; each non-empty entry is
				// escaped and appended after the body as an img tag, so the pictures appear below
				// the text.
				ArrayList<String> pictureList = new ArrayList<String>();
				pictureList = XCTime.StringParse(pictureList, images);

				for (String img : pictureList) {
					if (StringUtils.isNotEmpty(img)) {
						content = content + "<img src=\""
								+ StringEscapeUtils.escapeHtml4(img)
								+ "\" title=\"帖子图片\" alt=\"帖子图片\"/>";
					}
				}

				// The encoding is given as UTF-8 so that non-ASCII text is decoded as such.
				webview.loadDataWithBaseURL(null, getHtmlData(content),
						"text/html", "UTF-8", null);

			} else if (StringUtils.equals(type, "replylist")) {

				// Stores the server's counts; the nextstart kept here is the offset the next
				// pull-up sends.
				scrollView.onRefreshComplete();
				totalrow = jsonRes.optInt("totalrow", 0);
				nextstart = jsonRes.optInt("nextstart", 0);

				// Example: if PAGE_SIZE were "10", nextstart 20 gives page ceil(20/10) = 2, and
				// totalrow 25 gives ceil(2.5) = 3 pages, so the label reads "2/3页".
				curpageIndex = (int) Math
						.ceil(((Double.valueOf(nextstart)) / (Double
								.valueOf(XCUserCenter.PAGE_SIZE))));
				// PAGE_SIZE must be a numeric string for Integer.valueOf; a count below one page,
				// 0 included, still shows one page.
				if (totalrow < Integer.valueOf(XCUserCenter.PAGE_SIZE)) {
					pageTotal = 1;
				} else {
					pageTotal = (int) Math.ceil(Double.valueOf(totalrow)
							/ (Double.valueOf(XCUserCenter.PAGE_SIZE)));
				}

				// nextstart 0 gives page index 0, which is shown as page 1.
				if (curpageIndex == 0) {
					pageCheckBox.setText("1/" + pageTotal + "页");
				} else {
					pageCheckBox.setText(curpageIndex + "/" + pageTotal + "页");
				}

				// If "list" is missing or an element is not an object, the JSONException is
				// caught; rows added before it stay, and the list is still refreshed below.
				try {
					JSONArray jsonlist = jsonRes.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonObject = jsonlist.getJSONObject(i);
						// Every field is stored as a string: missing text fields become "" and
						// missing numeric ones "0", which is what the adapter and the item-click
						// handler read.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("memberid", jsonObject.optString("memberid", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("name", jsonObject.optString("name", ""));
						map.put("status",
								String.valueOf(jsonObject.optInt("status", 0)));
						map.put("vip", jsonObject.optString("vip", ""));
						map.put("cityname",
								jsonObject.optString("cityname", ""));
						map.put("statusmsg",
								jsonObject.optString("statusmsg", ""));
						map.put("id", jsonObject.optString("id", ""));
						map.put("content", jsonObject.optString("content", ""));
						String imgs = jsonObject.optString("images", "");
						map.put("images", imgs);

						// Reply images are stored as keys "image0" to "imageN-1", with N kept
						// under "imagesize"; for example, two images give image0, image1 and
						// imagesize "2".
						ArrayList<String> imglist = new ArrayList<String>();
						imglist = XCTime.StringParse(imglist, imgs);
						map.put("imagesize", String.valueOf(imglist.size()));

						for (int j = 0; j < imglist.size(); j++) {
							map.put("image" + j, imglist.get(j));
						}

						map.put("createtime",
								jsonObject.optString("createtime", ""));
						map.put("floor",
								String.valueOf(jsonObject.optInt("floor", 0)));
						map.put("replytype",
								String.valueOf(jsonObject.optInt("replytype", 0)));
						map.put("replyid", jsonObject.optString("replyid", ""));
						map.put("replymemberid",
								jsonObject.optString("replymemberid", ""));
						map.put("replyname", jsonObject.optString("replyname", ""));
						map.put("replyfloor",
								String.valueOf(jsonObject.optInt("replyfloor", 0)));
						map.put("replycontent",
								jsonObject.optString("replycontent", ""));
						map.put("replycount",
								String.valueOf(jsonObject.optInt("replycount", 0)));

						replyList.add(map);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Refreshes the rows, then reruns the height helper now that the row count has
				// changed.
				replyAdapter.notifyDataSetChanged();
				XCListviewScroll.setLvHeight(replylistView);
			} else if (StringUtils.equals(type, "addcollect")) {
				XCToast.toast(context, "收藏成功");
			} else if (StringUtils.equals(type, "delcollect")) {
				XCToast.toast(context, "取消收藏成功");
			}

		} else {
			// The indicator is stopped here too, so a rejected refresh does not stay spinning.
			scrollView.onRefreshComplete();
			Toasts.show(context, retmsg);
		}
	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		// Called for any request type, so it always stops the refresh indicator whatever the
		// request was.
		scrollView.onRefreshComplete();
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		// As in onFail, the indicator is stopped for every request type, including the collect
		// calls.
		scrollView.onRefreshComplete();
		XCToast.toast(context, "请检查网路连接!");
	}

}
