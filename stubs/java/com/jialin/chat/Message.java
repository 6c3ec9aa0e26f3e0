/*
 * A plain holder of one chat message's fields, filled by the ten-argument constructor or by
 * setters; that constructor leaves the id and both user ids null.
 */
package com.jialin.chat;

import java.util.Date;

/**
 * Stand-in for the jialin chat library's Message: one chat message. Types: 0 text, 1 image, 2 face,
 * 3 voice; state 0 sending, 1 sent.
 */
public class Message {
	private String id;
	private int type;
	private int state;
	private String fromUserName;
	private String fromUserAvatar;
	private String toUserName;
	private String toUserAvatar;
	private String content;
	private boolean isSend;
	private boolean sendSucces;
	private Date time;
	private String fromUserId;
	private String toUserId;

	public Message() {
	}

	public Message(int type, int state, String fromUserName, String fromUserAvatar, String toUserName,
			String toUserAvatar, String content, boolean isSend, boolean sendSucces, Date time) {
		this.type = type;
		this.state = state;
		this.fromUserName = fromUserName;
		this.fromUserAvatar = fromUserAvatar;
		this.toUserName = toUserName;
		this.toUserAvatar = toUserAvatar;
		this.content = content;
		this.isSend = isSend;
		this.sendSucces = sendSucces;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getFromUserAvatar() {
		return fromUserAvatar;
	}

	public void setFromUserAvatar(String fromUserAvatar) {
		this.fromUserAvatar = fromUserAvatar;
	}

	public String getToUserAvatar() {
		return toUserAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getIsSend() {
		return isSend;
	}

	public void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
}
