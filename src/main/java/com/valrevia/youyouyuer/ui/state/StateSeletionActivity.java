/*
 * Lets the user pick one of three states, each with its own layout: waiting to conceive (1),
 * pregnant (2) or baby born (3). Each layout's fields are filled from shared preferences, and its
 * pickers write straight back to them. Whenever a layout is shown, the state field and the
 * "status" preference are set together, and goMainTab uses state to choose which keys must be
 * non-empty. When the user id is "0", it then opens MainTabActivity directly; otherwise it sends
 * the values through XCAPI.changestatus and opens MainTabActivity from onSuccess. The due-date
 * button starts CountBirthActivity, and returning from it switches to the pregnant layout.
 */
package com.valrevia.youyouyuer.ui.state;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pickerview.SexPopupWindow;
import com.pickerview.SexPopupWindow.OnOptionsSelectListener;
import com.pickerview.TimePopupWindow;
import com.pickerview.TimePopupWindow.OnTimeSelectListener;
import com.pickerview.TimePopupWindow.Type;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class StateSeletionActivity extends BaseActivity implements XCDataListener
{
	@ViewInject(R.id.activity_state_selection_state_radio_group)
	private RadioGroup radioGroup;

	@ViewInject(R.id.activity_state_selection_wait_pragnant_btn)
	private RadioButton radioButtonOne;

	@ViewInject(R.id.activity_state_selection_pragnant_btn)
	private RadioButton radioButtonTwo;

	@ViewInject(R.id.activity_state_selection_borned_btn)
	private RadioButton radioButtonThree;

	@ViewInject(R.id.activity_state_selection_waiting_pragnant_layout)
	private LinearLayout waitingPragnantLayout;

	@ViewInject(R.id.activity_state_selection_count_birthday_btn)
	private Button countBirthDay;

	@ViewInject(R.id.activity_state_selection_pragnant_layout)
	private LinearLayout pragnantLayout;

	@ViewInject(R.id.activity_state_selection_borned_layout)
	private LinearLayout boredLayout;

	@ViewInject(R.id.activity_state_selection_average_days_tv)
	private TextView menstruationDaysTv;

	@ViewInject(R.id.activity_state_selection_cycle_days_tv)
	private TextView cycleDaysTv;

	@ViewInject(R.id.activity_state_selection_last_menses_tv)
	private TextView lastMensesDayTv;

	@ViewInject(R.id.activity_state_selection_expect_day_tv)
	private TextView expectDayTv;

	@ViewInject(R.id.activity_state_selection_baby_birthday_tv)
	private TextView babyBirthdayTv;

	@ViewInject(R.id.activity_state_selection_baby_sex_tv)
	private TextView babySexTv;
	/**
	 * Stays 0 only when the stored status is outside 0 to 3; then no layout is set up and
	 * goMainTab does nothing until a radio button is picked.
	 */
	private int state = 0;

	/**
	 * Baby sex labels; the picked label text itself is stored under "babysex".
	 */
	private ArrayList<String> sexItems = new ArrayList<String>();
	/**
	 * Cycle lengths "20" to "45"; the period-length list below holds "1" to "9".
	 */
	private ArrayList<String> optionsCycle1Items = new ArrayList<String>();
	private ArrayList<String> optionsMenense1Items = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_selection);
		XCApplication.add(this);
		ViewUtils.inject(this);
		setTitle("选择状态");
		setBackButton();
		setLeftHeadimgHide();

		init();
	}

	/*
	 * 初始化
	 */
	private void init()
	{
		sexItems.add("男宝宝");
		sexItems.add("女宝宝");
		for (int i = 1; i < 10; i++)
		{
			optionsMenense1Items.add(String.valueOf(i));
		}
		for (int i = 20; i < 46; i++)
		{
			optionsCycle1Items.add(String.valueOf(i));
		}
		// 初始化该状态下的内容
		String status = XCSharedPreference.get(context, "status", "0").toString();
		switch (Integer.valueOf(status))
		{
		case 0:
			initWaitingPragnant();
			break;

		case 1:
			initWaitingPragnant();
			break;
		case 2:
			initPragnant();
			break;
		case 3:
			initBorned();
			break;
		default:
			break;
		}
		// Registered after the initial layout is chosen, so the setChecked call inside that first
		// init method does not reach this listener.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.activity_state_selection_wait_pragnant_btn:
					initWaitingPragnant();
					break;
				case R.id.activity_state_selection_pragnant_btn:
					initPragnant();
					break;
				case R.id.activity_state_selection_borned_btn:
					initBorned();
					break;

				default:
					break;
				}

			}
		});

	}

	/*
	 * 初始化待孕时的界面
	 */
	public void initWaitingPragnant()
	{
		state = 1;
		// Each init method stores its status at once, so just switching tabs persists the state
		// even if the user never confirms.
		XCSharedPreference.put(context, "status", state + "");
		radioButtonOne.setChecked(true);
		waitingPragnantLayout.setVisibility(View.VISIBLE);
		pragnantLayout.setVisibility(View.GONE);
		boredLayout.setVisibility(View.GONE);
		// Preferences hold bare numbers; the day suffix is added only for display, and an empty
		// value leaves the field blank.
		if (XCSharedPreference.get(context, "mensescycle", "").toString().equals(""))
		{
			cycleDaysTv.setText("");
		} else
		{
			cycleDaysTv.setText(XCSharedPreference.get(context, "mensescycle", "").toString() + "天");
		}
		if (XCSharedPreference.get(context, "mensesday", "").toString().equals(""))
		{
			menstruationDaysTv.setText("");
		} else
		{
			menstruationDaysTv.setText(XCSharedPreference.get(context, "mensesday", "").toString() + "天");
		}
		// Shared with CountBirthActivity, which writes this key when a date is picked there.
		lastMensesDayTv.setText(XCSharedPreference.get(context, "lastmenses", "").toString());

	}

	/*
	 * 初始化怀孕时的界面
	 */
	public void initPragnant()
	{
		state = 2;
		XCSharedPreference.put(context, "status", state + "");
		radioButtonTwo.setChecked(true);
		waitingPragnantLayout.setVisibility(View.GONE);
		pragnantLayout.setVisibility(View.VISIBLE);
		boredLayout.setVisibility(View.GONE);
		// Filled by CountBirthActivity or by the expectDay picker, whichever wrote last.
		expectDayTv.setText(XCSharedPreference.get(context, "expectedday", "").toString());

	}

	/*
	 *初始化宝宝出生时的界面
	 */
	private void initBorned()
	{
		state = 3;
		XCSharedPreference.put(context, "status", state + "");
		radioButtonThree.setChecked(true);
		waitingPragnantLayout.setVisibility(View.GONE);
		pragnantLayout.setVisibility(View.GONE);
		boredLayout.setVisibility(View.VISIBLE);
		babyBirthdayTv.setText(XCSharedPreference.get(context, "babybirthday", "").toString());
		babySexTv.setText(XCSharedPreference.get(context, "babysex", "").toString());
	}

	/*
	 * 选择经期天数
	 */
	@OnClick(R.id.activity_state_selection_average_days_wl)
	private void menstruationDays(View v)
	{
		// Preselects index 0, so the picker opens on 1 day.
		SexPopupWindow pwOptions = new SexPopupWindow(this);
		// 选项选择器
		pwOptions.setPicker(optionsMenense1Items);
		// 设置默认选中项
		pwOptions.setSelectOptions(0);
		// 监听确定选择按钮
		pwOptions.setOnoptionsSelectListener(new OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1)
			{
				String tx = optionsMenense1Items.get(options1);
				menstruationDaysTv.setText(tx + "天");
				XCSharedPreference.put(context, "mensesday", tx);
			}
		});
		pwOptions.showAtLocation(menstruationDaysTv, Gravity.BOTTOM, 0, 0);
	}

	/*
	 * 选择周期
	 */
	@OnClick(R.id.activity_state_selection_cycle_days_wl)
	public void cycleDays(View v)
	{
		// Writes the same "mensescycle" key as CountBirthActivity, so a cycle picked in either
		// place shows in both.
		SexPopupWindow pwOptions = new SexPopupWindow(this);
		// 选项选择器
		pwOptions.setPicker(optionsCycle1Items);
		// 设置默认选中项
		pwOptions.setSelectOptions(0);
		// 监听确定选择按钮
		pwOptions.setOnoptionsSelectListener(new OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1)
			{
				String tx = optionsCycle1Items.get(options1);
				cycleDaysTv.setText(tx + "天");
				XCSharedPreference.put(context, "mensescycle", tx);
			}
		});
		pwOptions.showAtLocation(cycleDaysTv, Gravity.BOTTOM, 0, 0);
	}

	/*
	 * 选择末次月经日期
	 */
	@OnClick(R.id.activity_state_selection_last_menses_wl)
	private void lastMensesday(View v)
	{
		TimePopupWindow pwTime = new TimePopupWindow(this, Type.YEAR_MONTH_DAY);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new OnTimeSelectListener()
		{
			@Override
			public void onTimeSelect(Date date)
			{
				// Only the first ten characters of the formatted date are shown and stored.
				lastMensesDayTv.setText(XCTime.dateToString(date).substring(0, 10));
				XCSharedPreference.put(context, "lastmenses", XCTime.dateToString(date).substring(0, 10));
			}
		});

		pwTime.showAtLocation(lastMensesDayTv, Gravity.BOTTOM, 0, 0, new Date());

	}

	/*
	 * 选择预产期
	 */
	@OnClick(R.id.activity_state_selection_expect_day_wl)
	private void expectDay(View v)
	{
		TimePopupWindow pwTime = new TimePopupWindow(this, Type.YEAR_MONTH_DAY);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new OnTimeSelectListener()
		{
			@Override
			public void onTimeSelect(Date date)
			{
				// Lets a pregnant user enter the date directly, overwriting any estimate computed
				// by CountBirthActivity.
				expectDayTv.setText(XCTime.dateToString(date).substring(0, 10));
				XCSharedPreference.put(context, "expectedday", XCTime.dateToString(date).substring(0, 10));
			}
		});

		pwTime.showAtLocation(expectDayTv, Gravity.BOTTOM, 0, 0, new Date());
	}

	/*
	 * 计算预产期，请求码为0
	 */
	@OnClick(R.id.activity_state_selection_count_birthday_btn)
	public void countBirthDay(View v)
	{
		Intent mIntent = new Intent();
		mIntent.setClass(this, CountBirthActivity.class);
		// Request code 0 is the one onActivityResult handles.
		startActivityForResult(mIntent, 0);
	}

	/*
	 * 选择宝宝生日
	 */
	@OnClick(R.id.activity_state_selection_baby_birthday_wl)
	private void babyBirthday(View v)
	{
		TimePopupWindow pwTime = new TimePopupWindow(this, Type.YEAR_MONTH_DAY);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new OnTimeSelectListener()
		{
			@Override
			public void onTimeSelect(Date date)
			{
				babyBirthdayTv.setText(XCTime.dateToString(date).substring(0, 10));
				// No date limit is applied here; a future birthday is only rejected later in
				// goMainTab.
				XCSharedPreference.put(context, "babybirthday", XCTime.dateToString(date).substring(0, 10));

			}
		});

		pwTime.showAtLocation(babyBirthdayTv, Gravity.BOTTOM, 0, 0, new Date());
	}

	/*
	 * 宝宝性别
	 */
	@OnClick(R.id.activity_state_selection_baby_sex_wl)
	private void babySex(View v)
	{
		SexPopupWindow pwOptions = new SexPopupWindow(this);
		// 选项选择器
		pwOptions.setPicker(sexItems);
		// 设置默认选中项
		pwOptions.setSelectOptions(0);
		// 监听确定选择按钮
		pwOptions.setOnoptionsSelectListener(new OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1)
			{
				String tx = sexItems.get(options1);
				babySexTv.setText(tx);
				XCSharedPreference.put(context, "babysex", tx);
			}
		});
		pwOptions.showAtLocation(babySexTv, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the request code is checked; resultCode and data are ignored. Returning from
		// CountBirthActivity by any route, including the back key, therefore switches to the
		// pregnant layout and rereads "expectedday".
		switch (requestCode)
		{
		case 0:
			initPragnant();
			radioGroup.check(R.id.activity_state_selection_pragnant_btn);
			break;

		default:
			break;
		}
	}

	/**
	 * These lifecycle overrides only call through to BaseActivity.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@OnClick(R.id.activity_state_selection_ok_btn)
	public void goMainTab(View v)
	{
		// User id "0" skips the server: the same checks run, then MainTabActivity opens from local
		// preferences alone.
		if (XCUserCenter.getUserId().equals("0"))
		{
			switch (state)
			{
			// 待孕中
			case 1:
				// Checks run in order and only the first missing value is reported; for example, a
				// set cycle with an empty period length shows only the period-length toast.
				if (XCSharedPreference.get(context, "mensescycle", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择平均月经周期");
				} else if (XCSharedPreference.get(context, "mensesday", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择经期天数");
				} else if (XCSharedPreference.get(context, "lastmenses", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择末次月经第一天");
				} else
				{
					XCUISwitch.startActivity(context, MainTabActivity.class);
				}
				break;
			// 已怀孕
			case 2:
				if (XCSharedPreference.get(context, "expectedday", "").toString().equals(""))
				{
					XCToast.toast(context, "请先计算预产期");
				} else
				{
					XCUISwitch.startActivity(context, MainTabActivity.class);
				}
				break;
			// 已出生
			case 3:
				if (XCSharedPreference.get(context, "babybirthday", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择宝宝生日");
				} else if (XCSharedPreference.get(context, "babysex", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择宝宝性别");
				} else if (XCTime.compareDate(XCSharedPreference.get(context, "babybirthday", "").toString(), XCTime.getCurrentDate()))
				{
					XCToast.toast(context, "您不能选择未来时间作为宝宝的出生时间");
				} else
				{
					XCUISwitch.startActivity(context, MainTabActivity.class);
				}
				break;

			default:
				break;
			}
		} else
		{
			switch (state)
			{
			// 待孕中
			case 1:
				if (XCSharedPreference.get(context, "mensescycle", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择平均月经周期");
				} else if (XCSharedPreference.get(context, "mensesday", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择经期天数");
				} else if (XCSharedPreference.get(context, "lastmenses", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择末次月经第一天");
				} else
				{
					// Values are passed positionally: status, three empty strings, then cycle,
					// period length and last-period date. The reply arrives through this
					// activity's onSuccess, onFail or onNotConnected.
					XCAPI.changestatus(context, this, state + "", "", "".toString(), "", XCSharedPreference.get(context, "mensescycle", "0").toString(), XCSharedPreference
							.get(context, "mensesday", "0").toString(), XCSharedPreference.get(context, "lastmenses", "0").toString());
				}
				break;
			// 已怀孕
			case 2:
				if (XCSharedPreference.get(context, "expectedday", "").toString().equals(""))
				{
					XCToast.toast(context, "请先计算预产期");
				} else
				{
					// Sends the expected day in the second position, with the stored cycle and
					// last-period date in the fifth and seventh; the period-length position is
					// left empty.
					XCAPI.changestatus(context, this, state + "", XCSharedPreference.get(context, "expectedday", "0").toString(), "", "", XCSharedPreference.get(context,
							"mensescycle", "0").toString(), "", XCSharedPreference.get(context, "lastmenses", "0").toString());
				}
				break;
			// 已出生
			case 3:
				if (XCSharedPreference.get(context, "babybirthday", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择宝宝生日");
				} else if (XCSharedPreference.get(context, "babysex", "").toString().equals(""))
				{
					XCToast.toast(context, "请选择宝宝性别");
				} else if (XCTime.compareDate(XCSharedPreference.get(context, "babybirthday", "").toString(), XCTime.getCurrentDate()))
				{
					XCToast.toast(context, "您不能选择未来时间作为宝宝的出生时间");
				} else
				{
					// Only sex and birthday are sent, in the third and fourth positions; the cycle
					// fields go empty.
					XCAPI.changestatus(context, this, state + "", "", XCSharedPreference.get(context, "babysex", "0").toString(), XCSharedPreference.get(context,
							"babybirthday", "0").toString(), "", "", "");
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onSuccess(String retMsg, String type)
	{
		// A retcode of "1" means success, and type tells which request replied; any other code,
		// including a missing one read as "", shows the server's retmsg.
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		if (StringUtils.equals(retcode, "1"))
		{
			if (StringUtils.equals(type, "changestatus"))
			{
				// On the server path, navigation happens only here, after the status change
				// succeeds.
				XCUISwitch.startActivity(context, MainTabActivity.class);
			} else if (StringUtils.equals(type, "userlogout"))
			{
				XCApplication.exit();
			}
		} else
		{
			Toasts.show(context, retmsg);
		}
	}

	@Override
	public void onFail(Exception ex, String errMsg, String type)
	{
		// Shows the same message for every request type; the screen stays open so the user can
		// confirm again.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String retmsg)
	{
		// The entered values remain in preferences, so confirming again resends them.
		XCToast.toast(context, "请检查网路连接!");
	}
}
