/*
 * Shows a bottom popup for moving between pages, with a seek bar, previous and next views, a
 * page-mark label and a floating label that follows the thumb. seekbarProgress holds the current
 * zero-based page, shared by the buttons, the seek bar listener and initSeekbar. Each move is
 * reported through GoPageListener: prePage or nextPage from the buttons, goPageIndex when a drag
 * ends. initdata resets the page and range and rebuilds the bar, and a touch released above the
 * inner panel dismisses the window.
 */
package com.valrevia.youyouyuer.dialog.seekbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.utils.XCToast;

/**
 * 自定义进度条Dialog
 *
 */
public class SeekBarPop extends PopupWindow {

	private TextView prePageTV;
	private TextView nextPageTV;
	private TextView pageMarkTv;
	private SeekBar seekbar = null;
	private String startPageStr = "1";
	private String endPageStr = "30";
	/**
	 * Zero-based current page; every label shows it plus one.
	 */
	private int seekbarProgress = 0;
	private int maxProgress = 0;
	private TextView text;
	private ViewGroup.LayoutParams layoutParams;
	private float moveStep = 0;// 每次滑动后刻度移动距离
	private TextMoveLayout textMoveLayout;

	private int screenWidth = 0;// 屏幕宽度

	private View menuView;


	private GoPageListener pageListener;

	/**
	 * Each callback receives the new zero-based index after it has been set on the seek bar.
	 */
	public interface GoPageListener {
		public abstract void  goPageIndex(int pageIndex);
		public abstract void  nextPage(int pageIndex);
		public abstract void  prePage(int pageIndex);
	}


	public SeekBarPop(final Activity context,int screenWidth,GoPageListener listener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.pop_seekbar_line, null);


		this.screenWidth = screenWidth;

		text = new TextView(context);
		text.setTextColor(Color.rgb(0, 161, 229));
		text.setTextSize(16);
		layoutParams = new ViewGroup.LayoutParams(screenWidth,50);
		textMoveLayout = (TextMoveLayout)menuView.findViewById(R.id.textLayout);//得到TextMoveLayout的引用
		textMoveLayout.addView(text,layoutParams);//增加到布局中
		text.layout(10, 20, screenWidth, 80);

		pageListener = listener;
		seekbar = (SeekBar)menuView.findViewById(R.id.dialog_seekbar);
		prePageTV = (TextView) menuView.findViewById(R.id.dialog_seekbar_line_pre_page_tv);
		nextPageTV = (TextView) menuView.findViewById(R.id.dialog_seekbar_line_next_page_tv);
		pageMarkTv = (TextView) menuView.findViewById(R.id.dialog_seekbar_line_pre_page_mark_tv);
		pageMarkTv.setText(seekbarProgress+"/"+endPageStr+"页");

		// The listener is registered before initSeekbar. Until initdata supplies real values, the
		// defaults make both labels read "1/30页".
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
		initSeekbar();

		prePageTV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The index stops at 0; a tap on the first page only shows a toast.
				if(seekbarProgress>0){
					seekbarProgress--;
					// setProgress also moves the floating label through onProgressChanged, so a
					// button step repositions it like a drag.
					seekbar.setProgress(seekbarProgress);
					pageListener.prePage(seekbarProgress);
					text.setText((seekbarProgress+1)+"/"+endPageStr+"页");
					pageMarkTv.setText((seekbarProgress+1)+"/"+endPageStr+"页");
				}else{
					XCToast.toast(context,"您已经到达第一页");
				}
			}
		});

		nextPageTV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The upper bound is endPage minus one: with endPage 30 the last index is 29, and
				// a tap there only shows a toast.
				if(seekbarProgress<Integer.valueOf(endPageStr)-1){
					seekbarProgress++;
					seekbar.setProgress(seekbarProgress);
					pageListener.nextPage(seekbarProgress);
					text.setText((seekbarProgress+1)+"/"+endPageStr+"页");
					pageMarkTv.setText((seekbarProgress+1)+"/"+endPageStr+"页");
				}else{
					XCToast.toast(context,"您已经到达最后一页");
				}


			}
		});

		// 设置弹出窗体的View
		this.setContentView(menuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		menuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top of the inner pop layout marks the panel's upper edge; an ACTION_UP above
				// it dismisses, and returning true consumes every touch on menuView.
				int height = menuView.findViewById(R.id.dialog_seekbar_line_pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public TextView getText() {
		return text;
	}

	/**
	 * Later moves and label updates go to the given view, which gets the current page text at
	 * once.
	 */
	public void setText(TextView text) {
		this.text = text;
		text.setText((seekbarProgress+1)+"/"+endPageStr+"页");
	}


	public void initSeekbar(){
		text.setText(startPageStr);
		// initdata(0, 1, 30) gives a max of 29, so progress 0 to 29 covers pages 1 to 30.
		maxProgress = Integer.valueOf(endPageStr) - Integer.valueOf(startPageStr);
		seekbar.setEnabled(true);
		seekbar.setMax(maxProgress);
		seekbar.setProgress(seekbarProgress);
		// This is pixels per step for the label placement, e.g. 1080 / 29 ≈ 37.24.
		moveStep = (float)screenWidth / maxProgress;
		text.setText((seekbarProgress+1)+"/"+endPageStr+"页");
		pageMarkTv.setText((seekbarProgress+1)+"/"+endPageStr+"页");
	}

	/**
	 * pageIndex is zero-based; the start and end pages are stored as strings and parsed back by
	 * initSeekbar.
	 */
	public void initdata(int pageIndex,int startPage,int endPage){
		this.seekbarProgress = pageIndex;
		this.startPageStr = String.valueOf(startPage);
		this.endPageStr = String.valueOf(endPage);
		initSeekbar();
	}


	private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The label moves in the same three bands as in the dialog: below a third of the width
			// x is kept, up to half it is scaled by 0.7, beyond that by 0.65. During a drag only
			// the position changes, and the text updates on release.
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

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The index is committed and goPageIndex called only here, so a drag across many pages
			// fires one callback.
			seekbarProgress = seekBar.getProgress();
			text.setText((seekbarProgress+1)+"/"+endPageStr+"页");
			pageMarkTv.setText((seekbarProgress+1)+"/"+endPageStr+"页");
			
			pageListener.goPageIndex(seekBar.getProgress());
		}


	}

}
