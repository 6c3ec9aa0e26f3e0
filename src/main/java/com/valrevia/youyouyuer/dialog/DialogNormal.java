/*
 * Dialog that shows a title, a message and two buttons. Its Builder setters only store values;
 * create inflates the layout, fills it and wires each button through bind. Unset fields fall back
 * to an empty title and message and the labels 确定 and 取消.
 */
package com.valrevia.youyouyuer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;

/**
 * 类功能描述：提示对话框（标题、内容、确定和取消）
 */
public class DialogNormal extends Dialog {

	public DialogNormal(Context context) {
		super(context, R.style.Dialogstyle);
	}

	/**
	 * Fields without private are package-visible, so DialogEdit.Builder can read them.
	 */
	public static class Builder {
		final Context context;
		String title = "";
		private String message = "";
		String positiveText = "确定";
		String negativeText = "取消";
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
		}

		public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
		}

		/**
		 * Each call makes a new dialog from the current settings, so one Builder can produce
		 * several dialogs.
		 */
		public Dialog create() {
			final DialogNormal dialog = new DialogNormal(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			((TextView) view.findViewById(R.id.dialog_normal_layout_title_tv)).setText(title);
			((TextView) view.findViewById(R.id.dialog_normal_layout_message_tv)).setText(message);
			bind(dialog, (TextView) view.findViewById(R.id.dialog_normal_layout_ok_tv), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (TextView) view.findViewById(R.id.dialog_normal_layout_cancle_tv), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}

		/** Labels a button of the dialog; a tap goes to the listener, or closes the dialog without one. */
		static void bind(final Dialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open until the listener dismisses it.
					if (listener != null) {
						// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can tell
						// the two buttons apart.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
