/*
 * Record of one chat list row, set only through the fourteen-argument constructor, since no setter
 * exists. Only seven fields can be read: sender name and avatar, content, the send flag, time,
 * message id and vip rank. type, state, the recipient fields, sendSucces, isVip and vipName are
 * stored but never read here.
 */
package com.sysato.app.nxtvhd.entity;

/**
 * 聊天列表中的一条消息
 */
public class Message {
	private int type;
	private int state;
	private String fromUserName;
	private String fromUserAvatar;
	private String toUserName;
	private String toUserAvatar;
	private String content;
	private boolean isSend;
	private boolean sendSucces;
	private String time;
	private String msgId;
	private String vipRank;
	private boolean isVip;
	private String vipName;

	/**
	 * Arguments follow the field order. Many of them are neighbouring Strings or booleans, so
	 * swapping two of them still compiles and silently fills the wrong field.
	 */
	public Message(int type, int state, String fromUserName, String fromUserAvatar, String toUserName, String toUserAvatar,
				   String content, boolean isSend, boolean sendSucces, String time, String msgId, String vipRank,
				   boolean isVip, String vipName) {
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
		this.msgId = msgId;
		this.vipRank = vipRank;
		this.isVip = isVip;
		this.vipName = vipName;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getFromUserAvatar() {
		return fromUserAvatar;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns isSend. It is named getIsSend rather than isSend.
	 */
	public boolean getIsSend() {
		return isSend;
	}

	public String getTime() {
		return time;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getVipRank() {
		return vipRank;
	}
}
