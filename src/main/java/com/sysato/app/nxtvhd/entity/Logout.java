/*
 * Holds one ClientInfo, for the user who left, under from_client_name.
 */
package com.sysato.app.nxtvhd.entity;

/**
 * WebSocket 的 logout 消息：用户离开房间
 */
public class Logout {
    private ClientInfo from_client_name;

    public ClientInfo getFrom_client_name() {
        return from_client_name;
    }
}
