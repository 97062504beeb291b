/*
 * Holder for a robot list whose roomListUser entries extend ClientInfo without additions, so each
 * entry exposes its fields directly.
 */
package com.sysato.app.nxtvhd.entity;

import java.util.List;

/**
 * 房间 ajax.php 返回的机器人列表
 */
public class RobotUser {
    private List<RoomListUserBean> roomListUser;

    public List<RoomListUserBean> getRoomListUser() {
        return roomListUser;
    }

    public static class RoomListUserBean extends ClientInfo {
    }
}
