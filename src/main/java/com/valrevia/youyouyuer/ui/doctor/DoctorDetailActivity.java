/*
 * Shows one expert's profile and a paged list of comments, fetched through XCAPI with this
 * activity as the listener for every request. Each request carries a type string, and onSuccess
 * branches on it: profile data fills the header views, comment pages are appended to the list
 * behind the adapter, and follow or unfollow results trigger a full reload. A full reload fetches
 * the profile, empties the list, resets nextstart to 0 and asks for the first page; onResume, the
 * pull-down refresh and both follow results run it. Pull-up requests the page at nextstart while
 * it is below the server's totalrow, and the failure callbacks close the refresh indicator.
 */
package com.valrevia.youyouyuer.ui.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.cicue.tools.Toasts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.adapter.DoctorDetailAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCListviewScroll;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailActivity extends BaseActivity implements
		XCDataListener {

	@ViewInject(R.id.item_doctor_detail_head_img)
	private CircleImageView doctorHeadIG;
	@ViewInject(R.id.item_doctor_detail_doctor_name)
	private TextView doctorNameTV;
	@ViewInject(R.id.item_doctor_detail_doctor_hospital_tv)
	private TextView hospitalTV;
	@ViewInject(R.id.item_doctor_detail_brief_tv)
	private TextView briefTV;
	@ViewInject(R.id.item_doctor_detail_concern_btn)
	private CheckBox attentionCB;
	@ViewInject(R.id.item_doctor_detail_fans_size)
	private TextView fansTv;
	@ViewInject(R.id.item_doctor_detail_service_size)
	private TextView servesizeTV;
	@ViewInject(R.id.item_doctor_detail_score)
	private TextView scoreTv;

	@ViewInject(R.id.activity_doctor_list_doctor_detail_listview)
	private ListView listview;
	private BitmapUtils bitmapUtils;
	private DoctorDetailAdapter adapter;
	/**
	 * Backing list shared with the adapter; the comment branch only appends to it, so every full
	 * reload clears it before the first page is requested.
	 */
	private ArrayList<HashMap<String, String>> list;
	@ViewInject(R.id.activity_doctor_detail_scrollview)
	private PullToRefreshScrollView scrollView;
	@ViewInject(android.R.id.empty)
	private TextView emptyView;

	/**
	 * Starts empty, is set from the launching intent, and is overwritten by the doctorid in each
	 * profile response.
	 */
	private String doctorid = "";
	/**
	 * Offset for the next comment request: 0 on a full reload, then replaced by the server's
	 * nextstart after each page.
	 */
	private int nextstart = 0;
	/**
	 * Server's total comment count, compared with nextstart to decide whether a pull-up fetches
	 * anything.
	 */
	private int totalrow = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_detail);
		XCApplication application = (XCApplication) getApplication();
		application.add(this);
		ViewUtils.inject(this);
		setTitle("专家信息");
		setBackButton();
		initData();

		Intent intent = getIntent();
		// Read after initData has set up the checkbox listener, which reads this field at click
		// time and so sees the value set here. A missing extra gives an empty id.
		doctorid = intent.getExtras().getString("doctorid", "");

		// BOTH enables pull-down, handled in onRefresh, and pull-up, handled in onPullEvent.
		scrollView.setMode(Mode.BOTH);
		scrollView.getLoadingLayoutProxy().setTextTypeface(
				Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		scrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (scrollView.isRefreshing()) {
							scrollView.getLoadingLayoutProxy().setPullLabel(
									"下拉刷新数据");
							scrollView.getLoadingLayoutProxy().setRefreshingLabel(
									"正在刷新");
							scrollView.getLoadingLayoutProxy().setReleaseLabel(
									"释放开始刷新");
						}
						// A pull-up loads more through the pull event below.
						if (refreshView.getCurrentMode() == Mode.PULL_UP_TO_REFRESH) {
							return;
						}
						// Pull-down repeats the full reload that onResume does, so the header and
						// the first comment page are both refetched.
						XCAPI.getdoctor(context, DoctorDetailActivity.this,
								doctorid);
						// Clearing before the request keeps the appended first page from landing
						// after the old rows.
						list.clear();
						adapter.notifyDataSetChanged();
						nextstart = 0;
						XCAPI.commentlist(context, DoctorDetailActivity.this,
								doctorid, String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
					}
				});

		scrollView
				.setOnPullEventListener(new OnPullEventListener<ScrollView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollView> refreshView,
							State state, Mode direction) {
						if (scrollView.isPullToRefreshEnabled()) {
							scrollView.getLoadingLayoutProxy().setRefreshingLabel(
									"正在加载");
							scrollView.getLoadingLayoutProxy().setPullLabel(
									"上拉加载更多");
							scrollView.getLoadingLayoutProxy().setReleaseLabel(
									"释放开始加载");
						}
						// Once per pull-up, when it starts refreshing, more comments are requested
						// while nextstart is below totalrow. Otherwise the indicator is closed at
						// once so it does not keep spinning.
						if (state != State.REFRESHING || direction != Mode.PULL_UP_TO_REFRESH) {
							return;
						}
						// With nextstart 20 and totalrow 45, the page at offset 20 is requested.
						// Once a response sets nextstart to 45, a later pull-up only closes the
						// indicator.
						if (nextstart < totalrow) {
							XCAPI.commentlist(context,
									DoctorDetailActivity.this, doctorid,
									String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
						} else {
							scrollView.onRefreshComplete();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is the first load as well as the reload
		// after returning to the screen.
		XCAPI.getdoctor(context, DoctorDetailActivity.this, doctorid);
		list.clear();
		adapter.notifyDataSetChanged();
		nextstart = 0;
		XCAPI.commentlist(context, DoctorDetailActivity.this, doctorid,
				String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
	}

	private void initData() {
		bitmapUtils = new BitmapUtils(this, XCFileDataManager.imgpath);
		list = new ArrayList<HashMap<String, String>>();
		adapter = new DoctorDetailAdapter(context, list);
		listview.setAdapter(adapter);

		// The list view shows emptyView while the list holds no rows, for example between a
		// reload's clear and the first page arriving.
		listview.setEmptyView(emptyView);
		attentionCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A CheckBox toggles itself before its click listener runs, so isChecked is
				// already the new state: checked sends an add, unchecked a delete.
				if (attentionCB.isChecked()) {
					XCAPI.addattention(context, DoctorDetailActivity.this,
							doctorid, "0");
				} else {
					XCAPI.delattention(context, DoctorDetailActivity.this,
							doctorid, "0");
				}
			}
		});
	}

	// 咨询医生回调
	@OnClick(R.id.item_doctor_detail_ask_question_btn)
	public void askQuestion(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("doctorid", doctorid);
		XCUISwitch.startActivity(context, DoctorVisitActivity.class, bundle);
		// Finishing here removes this screen from the back stack, so back from the visit screen
		// skips it.
		finish();
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		// Only retcode "1" counts as success; any other code closes the indicator and shows the
		// server's retmsg.
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		if (StringUtils.equals(retcode, "1")) {
			if (StringUtils.equals(type, "getdoctor")) {
				doctorid = jsonRes.optString("doctorid", "");
				String name = jsonRes.optString("name", "");
				int office = jsonRes.optInt("office", 0);
				int jobtitle = jsonRes.optInt("jobtitle", 0);
				int usertype = jsonRes.optInt("usertype", 0);
				String hospital = jsonRes.optString("hospital", "");
				String brief = jsonRes.optString("brief", "");
				String photo = jsonRes.optString("photo", "");
				String score = jsonRes.optString("score", "");
				int fans = jsonRes.optInt("fans", 0);
				int servesize = jsonRes.optInt("servesize", 0);
				int isattention = jsonRes.optInt("isattention", 0);
				int isyouyou = jsonRes.optInt("isyouyou", 0);
				// An empty photo URL shows the bundled default image instead of calling
				// bitmapUtils.
				if ("".equals(photo)) {
					doctorHeadIG.setImageResource(R.drawable.ic_default);
				} else {
					bitmapUtils.display(doctorHeadIG, photo);
				}
				String officeName = "";
				String jobtitleName = "";
				// usertype 0 maps both office and jobtitle; any other usertype maps only jobtitle
				// from a separate table and leaves officeName empty. Codes outside a table leave
				// that name empty.
				if (usertype == 0) {
					switch (office) {
					case 0:
						officeName = "全科";
						break;
					case 1:
						officeName = "儿科";
						break;
					case 2:
						officeName = "妇科";
						break;
					case 3:
						officeName = "产科";
						break;
					case 4:
						officeName = "育儿";
						break;
					case 5:
						officeName = "营养";
						break;
					}
					switch (jobtitle) {
					case 0:
						jobtitleName = "护士";
						break;
					case 1:
						jobtitleName = "护士长";
						break;
					case 2:
						jobtitleName = "住院医生";
						break;
					case 3:
						jobtitleName = "主治医生";
						break;
					case 4:
						jobtitleName = "副主任";
						break;
					case 5:
						jobtitleName = "主任";
						break;
					}
				} else {
					switch (jobtitle) {
					case 0:
						jobtitleName = "育婴员";
						break;
					case 1:
						jobtitleName = "高级育婴师";
						break;
					case 2:
						jobtitleName = "高级育婴师";
						break;
					case 3:
						jobtitleName = "心理咨询师三级";
						break;
					case 4:
						jobtitleName = "心理咨询师二级";
						break;
					case 5:
						jobtitleName = "心理咨询师一级";
						break;
					case 6:
						jobtitleName = "其他";
						break;
					}
				}
				// With usertype 1 and jobtitle 6 this becomes a newline, a space, then the title,
				// since officeName stays empty.
				String zhiwei = "\n" + officeName + " " + jobtitleName;

				// For a three-character name, the name style covers 0 to 3 and the office style
				// covers 3 to the end, including the newline.
				Spannable span = new SpannableString(name + zhiwei);
				int positionLength = name.length();

				span.setSpan(new TextAppearanceSpan(context,
						R.style.doctor_name), 0, positionLength,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				span.setSpan(new TextAppearanceSpan(context,
						R.style.doctor_office), name.length(), (name + zhiwei)
						.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				doctorNameTV.setText(span, BufferType.SPANNABLE);
				hospitalTV.setText(hospital);
				// The checkbox state is taken from the server on each profile load, which resyncs
				// it after a follow or unfollow request.
				if (isattention == 1) {
					attentionCB.setChecked(true);
				} else {
					attentionCB.setChecked(false);
				}

				// For 12 fans the text is 7 characters long: the first span covers the
				// three-character label (0 to 3) and the green span covers 3 to 7, starting at the
				// newline.
				String fanszi = "粉丝数\n" + fans + "人";

				// 带颜色
				Spannable fansSpan = new SpannableString(fanszi);
				fansSpan.setSpan(
						new TextAppearanceSpan(context, R.style.doctor_name),
						0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				fansSpan.setSpan(new TextAppearanceSpan(context,
						R.style.green_text), 3, fanszi.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				fansTv.setText(fansSpan, BufferType.SPANNABLE);

				String servesizes = "服务人次\n" + servesize + "人";

				Spannable servesizeSpan = new SpannableString(servesizes);
				servesizeSpan.setSpan(
						new TextAppearanceSpan(context, R.style.doctor_name),
						0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				servesizeSpan.setSpan(new TextAppearanceSpan(context,
						R.style.green_text), 4, servesizes.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				servesizeTV.setText(servesizeSpan, BufferType.SPANNABLE);
				// "#.0" keeps one decimal and drops a leading zero: "92" becomes "92.0%", 87.46
				// becomes "87.5%", and 0.5 becomes ".5%".
				DecimalFormat df = new DecimalFormat("#.0");
				score = String.valueOf((df.format(Double.valueOf(score)))
						+ "%");
				String scores = "好评率\n" + score;
				Spannable scoreSpan = new SpannableString(scores);
				scoreSpan.setSpan(
						new TextAppearanceSpan(context, R.style.doctor_name),
						0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				scoreSpan.setSpan(
						new TextAppearanceSpan(context, R.style.red_text), 3,
						scores.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				scoreTv.setText(scoreSpan, BufferType.SPANNABLE);

				briefTV.setText(brief);
			} else if (StringUtils.equals(type, "commentlist")) {
				try {
					// Both counters come from the server, so paging follows its offsets rather
					// than the number of rows added locally.
					nextstart = jsonRes.optInt("nextstart", 0);
					totalrow = jsonRes.optInt("totalrow", 0);
					// getJSONArray throws when "list" is absent, which skips the whole page,
					// including closing the indicator.
					JSONArray conmments = jsonRes.getJSONArray("list");
					for (int i = 0; i < conmments.length(); i++) {
						JSONObject jsonObject = conmments.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("conmmentid",
								jsonObject.optString("conmmentid", ""));
						// Missing fields get fixed defaults, so rows always have text: a member
						// name, a score of 100 and a comment body.
						map.put("membername",
								jsonObject.optString("membername", "TOM"));
						map.put("memberid",
								String.valueOf(jsonObject.optInt("memberid", 0)));
						// The integer score is turned into text with a unit suffix appended, such
						// as "100分".
						map.put("score",
								String.valueOf(jsonObject.optInt("score", 100))
										+ "分");
						map.put("consultcontent", "问题："
								+ jsonObject.optString("consultcontent", ""));
						map.put("content", jsonObject.optString("content",
								"good!....."));
						// Rows are appended in server order, after any rows from earlier pages.
						list.add(map);
					}
					XCListviewScroll.setLvHeight(listview);
					adapter.notifyDataSetChanged();
					// A comment page closes the pull indicator; a profile response does not.
					scrollView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (StringUtils.equals(type, "addattention")) {
				XCToast.toast(context, "添加关注成功");
				// Following refetches the profile, so the fan count and checkbox reflect the
				// server, and reloads comments from offset 0.
				XCAPI.getdoctor(context, DoctorDetailActivity.this, doctorid);
				list.clear();
				adapter.notifyDataSetChanged();
				nextstart = 0;
				XCAPI.commentlist(context, DoctorDetailActivity.this, doctorid,
						String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
			} else if (StringUtils.equals(type, "delattention")) {
				XCToast.toast(context, "取消关注成功");
				XCAPI.getdoctor(context, DoctorDetailActivity.this, doctorid);
				list.clear();
				adapter.notifyDataSetChanged();
				nextstart = 0;
				XCAPI.commentlist(context, DoctorDetailActivity.this, doctorid,
						String.valueOf(nextstart), XCUserCenter.PAGE_SIZE);
			}
		} else {
			// An indicator opened by a pull is closed here too, or it would keep spinning after a
			// rejected request.
			scrollView.onRefreshComplete();
			Toasts.show(context, retmsg);
		}

	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		// The toast appends the exception text and the request type to the message.
		scrollView.onRefreshComplete();
		XCToast.toast(context, "服务暂时不可用，请稍后再试！" + e.toString() + type);
	}

	@Override
	public void onNotConnected(String type) {
		// Connection loss also ends any pull in progress before the toast.
		scrollView.onRefreshComplete();
		XCToast.toast(context, "请检查网路连接!");

	}
}
