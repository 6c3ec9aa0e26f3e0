package com.jialin.chat;

/**
 * Stand-in for the jialin chat library's OnOperationListener: what the input box was asked to do.
 */
public interface OnOperationListener {
	void send(String content);

	void selectedFace(String content);

	void selectedFuncation(int index);
}
