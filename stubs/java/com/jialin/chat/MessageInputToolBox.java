/*
 * Builds its input row in code: a voice button swaps the text box for the record button, "+" shows
 * or hides the function row, and send passes non-empty text to the listener, if set, then clears
 * the box. setFunctionData rebuilds that row, each button reporting its index.
 */
package com.jialin.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Stand-in for the jialin chat library's MessageInputToolBox: a text box with a send button, a button
 * that switches to the record button, and a row of function buttons (the options given).
 */
public class MessageInputToolBox extends LinearLayout {

	public final RecordButton recordButton;
	private final EditText messageEditText;
	private final LinearLayout functions;
	private OnOperationListener onOperationListener;

	public MessageInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout input = new LinearLayout(context);
		final Button voice = new Button(context);
		voice.setText("语音");
		messageEditText = new EditText(context);
		recordButton = new RecordButton(context);
		recordButton.setVisibility(GONE);
		Button more = new Button(context);
		more.setText("+");
		Button send = new Button(context);
		send.setText("发送");
		input.addView(voice);
		input.addView(messageEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		input.addView(recordButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		input.addView(more);
		input.addView(send);
		functions = new LinearLayout(context);
		functions.setVisibility(GONE);
		addView(input);
		addView(functions);
		voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean toVoice = recordButton.getVisibility() != VISIBLE;
				recordButton.setVisibility(toVoice ? VISIBLE : GONE);
				messageEditText.setVisibility(toVoice ? GONE : VISIBLE);
				voice.setText(toVoice ? "键盘" : "语音");
			}
		});
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				functions.setVisibility(functions.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = messageEditText.getText().toString();
				if (text.length() > 0 && onOperationListener != null) {
					onOperationListener.send(text);
					messageEditText.setText("");
				}
			}
		});
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.onOperationListener = listener;
	}

	public void setFunctionData(List<Option> options) {
		functions.removeAllViews();
		for (int i = 0; i < options.size(); i++) {
			final int index = i;
			Button option = new Button(getContext());
			option.setText(options.get(i).name);
			option.setCompoundDrawablesWithIntrinsicBounds(0, options.get(i).iconId, 0, 0);
			option.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onOperationListener != null) {
						onOperationListener.selectedFuncation(index);
					}
				}
			});
			functions.addView(option);
		}
	}

	/** Closes the function row. */
	public void hide() {
		functions.setVisibility(GONE);
	}
}
