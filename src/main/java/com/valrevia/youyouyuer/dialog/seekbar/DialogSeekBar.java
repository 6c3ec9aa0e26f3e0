/*
 * Builds a dialog around the pop_seekbar_line layout, whose seek bar slides a floating page label
 * across the screen. The Builder stores a context, screen width and two click listeners. create()
 * inflates the layout, adds the label to the TextMoveLayout, wires the two page text views and
 * calls initSeekbar to size the bar from startPageStr and endPageStr. The seek bar listener then
 * uses the moveStep and screenWidth set there to move the label.
 */
package com.valrevia.youyouyuer.dialog.seekbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;

/**
 * 自定义进度条Dialog
 *
 */
public class DialogSeekBar extends Dialog {

	public DialogSeekBar(Context context, int theme) {
		super(context, theme);
	}
	
	public DialogSeekBar(Context context) {
		super(context);
	}

	/**
	 * 内部类，用于构造dialog
	 *
	 */
	public static class Builder {
		/**
		 * create() inflates with this context and builds the dialog from it, and only the Context
		 * constructor sets it.
		 */
		private Context context;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;

		private TextView prePageTV;
		private TextView nextPageTV;
		
		private SeekBar seekbar = null;
		private String startPageStr = "1";
		private String endPageStr = "30";
		private int maxProgress = 0;
		private TextView text;
		private ViewGroup.LayoutParams layoutParams;
		private float moveStep = 0;// 每次滑动后刻度移动距离
		private TextMoveLayout textMoveLayout;
		
		private int screenWidth = 0;// 屏幕宽度

		public Builder(int screenWidth) {
			this.screenWidth = screenWidth;
		}

		public Builder(Context context) {
			this.context = context;
			this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		}


		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * The button text is not used; only the listener is kept, and create() fires it from the
		 * previous-page view as BUTTON_POSITIVE.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * The text is not used; create() fires this listener from the next-page view as
		 * BUTTON_NEGATIVE.
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DialogSeekBar create() {
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DialogSeekBar dialog = new DialogSeekBar(context, R.style.myDialog);
			View layout = inflater.inflate(R.layout.pop_seekbar_line, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


			Log.e("MainActivity", "screenWidth" + screenWidth);
			text = new TextView(context);
			// seekbar显示文本自定义
			text.setBackgroundColor(Color.rgb(245, 245, 245));
			text.setTextColor(Color.rgb(0, 161, 229));
			text.setTextSize(16);
			// The label is as wide as the screen and 50 px tall; text.layout below places it at x
			// 10, y 20 to 80 before any progress change.
			layoutParams = new ViewGroup.LayoutParams(screenWidth,50);
			textMoveLayout = (TextMoveLayout)layout.findViewById(R.id.textLayout);//得到TextMoveLayout的引用
			textMoveLayout.addView(text,layoutParams);//增加到布局中
			text.layout(10, 20, screenWidth, 80);

			seekbar = (SeekBar)layout.findViewById(R.id.dialog_seekbar);
			prePageTV = (TextView) layout
					.findViewById(R.id.dialog_seekbar_line_pre_page_tv);

			nextPageTV = (TextView) layout
					.findViewById(R.id.dialog_seekbar_line_next_page_tv);
			
			
			
			seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
			
			// A listener still null when create() runs leaves its view without a click handler, so
			// both setters must be called before create().
			if (positiveButtonClickListener != null) {
				prePageTV
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								positiveButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			if (negativeButtonClickListener != null) {
				nextPageTV
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								negativeButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
			// This must come after the label and seekbar are created, since it writes to both.
			initSeekbar();
			dialog.setContentView(layout);
			
			
			return dialog;
		}
		
		public void initSeekbar(){
			text.setText(startPageStr);
			// With the defaults "1" and "30", maxProgress is 29, so progress runs 0 to 29 for
			// pages 1 to 30.
			maxProgress = Integer.valueOf(endPageStr) - Integer.valueOf(startPageStr);
			seekbar.setEnabled(true);
			seekbar.setMax(maxProgress);
			// Set the default value to minimum
			seekbar.setProgress(0);
			// This is pixels per progress step: with screenWidth 1080 and maxProgress 29, moveStep
			// is about 37.24.
			moveStep = (float)screenWidth / maxProgress;
		}
		
		private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The label's x is damped in three bands; with moveStep 37.24 and width 1080,
				// progress 5 gives 186, below 360, kept as is. Progress 10 gives 372, between 360
				// and 540, so it becomes 260 after the 0.7 factor. Progress 20 gives 744, which
				// becomes 483 after the 0.65 factor. An x of exactly screenWidth/3 fails both
				// tests and takes the 0.65 band.
				if(((int)(progress * moveStep)<screenWidth/3)){
					text.layout((int) (progress * moveStep), 20,
							screenWidth, 80);
				}else if((screenWidth/3<(int)(progress * moveStep))&&((int)(progress * moveStep)<screenWidth/2)){
					text.layout((int) (progress * moveStep*0.7), 20,
							screenWidth, 80);
				}else{
					text.layout((int) (progress * moveStep*0.65), 20,
							screenWidth, 80);
				}
				// Progress is zero-based, so one is added to show the page number.
				text.setText((progress+1)+"/"+endPageStr+"页");
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			
		}

	}
}
