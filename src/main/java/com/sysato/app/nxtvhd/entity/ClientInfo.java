/*
 * Plain holder of a room user's nick, chat id, room id and vip value, all stored as strings and
 * readable through getters only.
 */
package com.sysato.app.nxtvhd.entity;

/**
 * 聊天室用户：nick、chatid、roomid、vip
 */
public class ClientInfo {
    private String nick;
    private String chatid;
    private String roomid;
    private String vip;

    public String getNick() {
        return nick;
    }

    public String getChatid() {
        return chatid;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getVip() {
        return vip;
    }
}
