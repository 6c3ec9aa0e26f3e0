/*
 * Loading dialog in its own style that an outside touch cannot close; the back key still cancels
 * it, as with any Dialog by default.
 */
package com.valrevia.youyouyuer.dialog;

import android.app.Dialog;
import android.content.Context;

import com.valrevia.youyouyuer.R;

/**
 * 类功能描述：加载中对话框
 */
public class XCLoadingDialog extends Dialog {

	public XCLoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		setContentView(R.layout.dialog_loading_ios);
		setCanceledOnTouchOutside(false);
	}
}
