/*
 * Holder for the online user list. Each entry wraps its ClientInfo in client_name, unlike
 * RobotUser's entries.
 */
package com.sysato.app.nxtvhd.entity;

import java.util.List;

/**
 * WebSocket 的 UonlineUser 消息：房间在线用户列表
 */
public class UonlineUser {
    private List<RoomListUserBean> roomListUser;

    public List<RoomListUserBean> getRoomListUser() {
        return roomListUser;
    }

    public static class RoomListUserBean {
        private ClientInfo client_name;

        public ClientInfo getClient_name() {
            return client_name;
        }
    }
}
