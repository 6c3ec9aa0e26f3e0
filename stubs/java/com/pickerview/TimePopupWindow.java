package com.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for pickerview's time picker: a popup with a date picker and a 确定 button that reports
 * the picked day to the listener.
 */
public class TimePopupWindow extends PopupWindow {

	/**
	 * The constructor ignores this type and only one mode exists here, while the library's Type
	 * also has modes with hours and minutes, such as ALL and HOURS_MINS.
	 */
	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final DatePicker datePicker;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Activity context, Type type) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		Button submit = new Button(context);
		submit.setText("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeSelectListener != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					timeSelectListener.onTimeSelect(calendar.getTime());
				}
				dismiss();
			}
		});
		layout.addView(datePicker);
		layout.addView(submit);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.timeSelectListener = listener;
	}

	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		showAtLocation(parent, gravity, x, y);
	}
}
