/*
 * Dialog whose OK button, cancel button and radio group report to the caller's listeners. It never
 * closes itself, so the listeners must dismiss it, and the radio listener has to track the chosen
 * amount.
 */
package com.valrevia.youyouyuer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.valrevia.youyouyuer.R;

/**
 * 类功能描述：送心意对话框（选择心意的份数）
 */
public class XCGivePresentDialog extends Dialog {

	public XCGivePresentDialog(Context context, View.OnClickListener okClick, View.OnClickListener cancelClick,
			RadioGroup.OnCheckedChangeListener checkedChange) {
		super(context, R.style.Dialogstyle);
		setContentView(R.layout.dialog_give_present_layout);
		findViewById(R.id.dialog_give_present_layout_ok).setOnClickListener(okClick);
		findViewById(R.id.dialog_give_present_layout_cancle).setOnClickListener(cancelClick);
		((RadioGroup) findViewById(R.id.dialog_give_present_layout_radio_group)).setOnCheckedChangeListener(checkedChange);
	}
}
