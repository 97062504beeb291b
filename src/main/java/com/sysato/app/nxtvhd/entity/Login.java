/*
 * Holder for a login message: the signed-in user and the room's client list. Both are ClientInfo
 * subclasses that add nothing, so every entry carries the same four fields.
 */
package com.sysato.app.nxtvhd.entity;

import java.util.List;

/**
 * WebSocket 的 login 消息：自己进入房间
 */
public class Login {
    private UloginBean ulogin;
    private List<ClientListBean> client_list;

    public UloginBean getUlogin() {
        return ulogin;
    }

    public List<ClientListBean> getClient_list() {
        return client_list;
    }

    public static class UloginBean extends ClientInfo {
    }

    public static class ClientListBean extends ClientInfo {
    }
}
