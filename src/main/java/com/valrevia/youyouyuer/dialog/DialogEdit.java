package com.valrevia.youyouyuer.dialog;

import android.app.Activity;
import android.app.Dialog;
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

	public DialogEdit(Activity context) {
		super(context, R.style.Dialogstyle);
	}

	public static class Builder {
		private final Activity context;
		private String title = "";
		private View contentView;
		private String positiveText = "确定";
		private String negativeText = "取消";
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Activity context) {
			this.context = context;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setContentView(View contentView) {
			this.contentView = contentView;
		}

		public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
		}

		public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
		}

		public Dialog create() {
			final DialogEdit dialog = new DialogEdit(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_name_edit, null);
			((TextView) view.findViewById(R.id.dialog_sex_edit_title_tv)).setText(title);
			if (contentView != null) {
				((LinearLayout) view.findViewById(R.id.dialog_sex_edit_content_layout)).addView(contentView);
			}
			DialogNormal.Builder.bind(dialog, (TextView) view.findViewById(R.id.dialog_sex_edit_ok_btn), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			DialogNormal.Builder.bind(dialog, (TextView) view.findViewById(R.id.dialog_sex_edit_cancle_btn), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}
	}
}
