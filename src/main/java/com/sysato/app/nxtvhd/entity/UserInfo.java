/*
 * Holds one user's name, chat id, room id, picture and VIP grade as Strings. The overloaded
 * constructors each fill a larger subset of fields. Any field not passed stays null until its
 * setter is called.
 */
package com.sysato.app.nxtvhd.entity;

public class UserInfo {
	private String userName;
	private String chatId;
	private String roomId;
	private String userPic;
	private String vipGrand;//用户的大的等级，比如VIP1、VIP2。
	
	public String getVipGrand() {
		return vipGrand;
	}
	public void setVipGrand(String vipGrand) {
		this.vipGrand = vipGrand;
	}

	public UserInfo() {
	}

	public UserInfo(String userName) {
		this.userName = userName;
	}

	public UserInfo(String userName, String userPic) {
		this.userName = userName;
		this.userPic = userPic;
	}
	public UserInfo(String userName, String chatId, String roomId, String userPic) {
		this.userName = userName;
		this.chatId = chatId;
		this.roomId = roomId;
		this.userPic = userPic;
	}
	/**
	 * Every parameter is a String, so swapping vipGrand and userPic at a call site still compiles.
	 * In this form vipGrand sits just before userPic, which stays last as in the four-argument
	 * constructor.
	 */
	public UserInfo(String userName, String chatId, String roomId, String vipGrand, String userPic) {
		this.userName = userName;
		this.chatId = chatId;
		this.roomId = roomId;
		this.vipGrand = vipGrand;
		this.userPic = userPic;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getChatId() {
		return chatId;
	}
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	



}
