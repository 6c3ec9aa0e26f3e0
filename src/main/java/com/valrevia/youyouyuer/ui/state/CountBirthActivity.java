/*
 * Computes an estimated due date from a cycle length (20 to 45 days) and a last-period start date,
 * shows it, and stores it in shared preferences under "expectedday" before returning to the
 * caller. Each picker callback updates the shown text and its own preference key, then calls
 * countExpectedDay. countExpectedDay reads the cycle field and the date text view, so those two
 * hold the inputs. The confirm button writes the latest estimate again and then finishes.
 */
package com.valrevia.youyouyuer.ui.state;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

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
import com.valrevia.youyouyuer.utils.XCTime;

import java.util.ArrayList;
import java.util.Date;

public class CountBirthActivity extends BaseActivity
{
	@ViewInject(R.id.normal_cycle_date)
	private TextView  normalCycle;
	@ViewInject(R.id.last_normal_start_day)
	private TextView  abnormalDate;
	@ViewInject(R.id.activity_count_birthday_expected_date_outcome)
	private TextView expecteddayOutCome;
	/**
	 * Picker entries "20" to "45", 26 in all; a picked index maps straight into this list, so
	 * index 8 is "28".
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	/**
	 * Latest estimate; getBirthday saves whatever it holds when the button is pressed.
	 */
	private String expectedday = "";
	/** The cycle shown, 28 days until one is picked. */
	private String cycle = "28";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_birthday);
		XCApplication.add(this);
		ViewUtils.inject(this);
		setTitle("计算预产期");
		setBackButton();
		init();
	}
	public void init()
	{
		for(int i=20;i<46;i++)
		{
			options1Items.add(String.valueOf(i));
		}
		normalCycle.setText("28天");
		abnormalDate.setText(XCTime.getCurrentDate());
		// The 28-day default and today's date are only displayed, not saved, but each estimate is
		// computed from what is shown, and expectedday is filled so the button returns a value
		// even without any picks.
		expectedday = XCTime.getExpectedDay("28", XCTime.getCurrentDate());
		expecteddayOutCome.setText("估计您的预产期："+XCTime.getExpectedDay("28", XCTime.getCurrentDate()));
	}
	

	
	@OnClick(R.id.get_birthday_btn)
	public void getBirthday(View view)
	{
		Intent intent = new Intent();
		// Saved here as well because countExpectedDay only runs after a pick, so without this the
		// default 28-day estimate from init would never reach preferences.
		XCSharedPreference.put(context, "expectedday", expectedday);
		// Result code 0 with an empty intent; the caller reads the estimate from preferences, not
		// from the intent.
		setResult(0, intent);
		finish();
	}
	/**
	 * 选择正常月经周期
	 * @param view
	 */
	@OnClick(R.id.normal_cycle_ll)
	public void chooseNormalCycle(View view)
	{
		// Index 0 is preselected, so the picker opens on 20 days rather than on the 28 shown by
		// default.
		SexPopupWindow pwOptions = new SexPopupWindow(this);
		//选项选择器
		pwOptions.setPicker(options1Items);
		//设置默认选中项
		pwOptions.setSelectOptions(0);
		//监听确定选择按钮
		pwOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {
			
			@Override
			public void onOptionsSelect(int options1) {
				String tx = options1Items.get(options1);
				normalCycle.setText(tx+"天");
				// cycle must be set before countExpectedDay runs, because it reads this field
				// rather than the text view.
				cycle = tx;
				XCSharedPreference.put(context, "mensescycle", tx);
				countExpectedDay();
				
			}
		});
		pwOptions.showAtLocation(normalCycle, Gravity.BOTTOM, 0, 0);
	}
	
	/** Shows and stores the estimate for the cycle and date shown. */
	private void countExpectedDay()
	{
		expectedday = XCTime.getExpectedDay(cycle, abnormalDate.getText().toString());
		expecteddayOutCome.setText("估计您的预产期："+expectedday);
		XCSharedPreference.put(context, "expectedday", expectedday);
	}

	/**
	 * 选择日期
	 * @param view
	 */
	@OnClick(R.id.abnormal_date_ll)
	public void chooseAbNormalDate(View view)
	{
		TimePopupWindow pwTime = new TimePopupWindow(this, Type.YEAR_MONTH_DAY);
		//时间选择后回调
		pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				// Keeps the first ten characters of the formatted date; the text must be set
				// before countExpectedDay, which reads the date back from this view.
				abnormalDate.setText(XCTime.dateToString(date).substring(0, 10));
				XCSharedPreference.put(context, "lastmenses", XCTime.dateToString(date).substring(0, 10));
				countExpectedDay();
				
			}
		});
		
		pwTime.showAtLocation(abnormalDate, Gravity.BOTTOM, 0, 0, new Date());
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
}
