/*
 * A focusable popup holding a single-choice list: setPicker fills it, and a tap reports the
 * position to the listener, if one is set, then dismisses the popup.
 */
package com.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Stand-in for pickerview's options picker: a popup with a list of options; tapping one reports its
 * index to the listener and closes the popup.
 */
public class SexPopupWindow extends PopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1);
	}

	private final ListView listView;
	private OnOptionsSelectListener optionsSelectListener;

	public SexPopupWindow(Activity context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (optionsSelectListener != null) {
					optionsSelectListener.onOptionsSelect(position);
				}
				dismiss();
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
	}

	public void setPicker(ArrayList<String> options) {
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(),
				android.R.layout.simple_list_item_single_choice, options));
	}

	public void setSelectOptions(int option) {
		listView.setItemChecked(option, true);
		listView.setSelection(option);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.optionsSelectListener = listener;
	}
}
