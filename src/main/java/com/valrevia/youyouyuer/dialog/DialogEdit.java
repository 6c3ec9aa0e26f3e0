/*
 * Dialog with a title, a content view supplied by the caller and two buttons. It is built through
 * a Builder that reuses DialogNormal.Builder's title, button labels, listeners and bind. The
 * builder's message is not shown.
 */
package com.valrevia.youyouyuer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;

/**
 * 类功能描述：编辑对话框（标题、内容视图、确定和取消）
 */
public class DialogEdit extends Dialog {

	public DialogEdit(Context context) {
		super(context, R.style.Dialogstyle);
	}

	public static class Builder extends DialogNormal.Builder {
		private View contentView;

		public Builder(Activity context) {
			super(context);
		}

		public void setContentView(View contentView) {
			this.contentView = contentView;
		}

		@Override
		public Dialog create() {
			final DialogEdit dialog = new DialogEdit(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_name_edit, null);
			((TextView) view.findViewById(R.id.dialog_sex_edit_title_tv)).setText(title);
			// Without a content view the content area stays empty. A view that already has a
			// parent cannot be added again, so each content view can go into only one created
			// dialog.
			if (contentView != null) {
				((LinearLayout) view.findViewById(R.id.dialog_sex_edit_content_layout)).addView(contentView);
			}
			bind(dialog, (TextView) view.findViewById(R.id.dialog_sex_edit_ok_btn), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (TextView) view.findViewById(R.id.dialog_sex_edit_cancle_btn), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}
	}
}
