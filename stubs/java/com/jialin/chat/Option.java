package com.jialin.chat;

import android.content.Context;

/**
 * Stand-in for the jialin chat library's Option: one function of the input box (a label and an icon).
 */
public class Option {
	final String name;
	final int iconId;

	public Option(Context context, String name, int iconId) {
		this.name = name;
		this.iconId = iconId;
	}
}
