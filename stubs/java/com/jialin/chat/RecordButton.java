package com.jialin.chat;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Button;

import com.voice.AudioRecorder;
import com.voice.RecordListener;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the jialin chat library's record button: held down, it records; let go after at least a
 * second, the recorder writes the file and the listener gets it.
 */
public class RecordButton extends Button {

	private AudioRecorder audioRecorder;
	private RecordListener recordListener;

	public RecordButton(Context context) {
		super(context);
		setText("按住 说话");
	}

	public void setAudioRecord(AudioRecorder audioRecorder) {
		this.audioRecorder = audioRecorder;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setText("松开 结束");
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setText("按住 说话");
			float seconds = (event.getEventTime() - event.getDownTime()) / 1000f;
			if (seconds >= 1 && audioRecorder != null && recordListener != null) {
				try {
					File file = new File(getContext().getCacheDir(), "voice/" + event.getDownTime() + ".wav");
					recordListener.recordEnd(audioRecorder.record(file, seconds), seconds);
				} catch (IOException e) {
					setText("录音失败");
				}
			}
		}
		return true;
	}
}
