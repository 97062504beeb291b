/*
 * Holder for a user-join message. Unlike Login, each client_list entry wraps its ClientInfo in a
 * client_name field, so readers must go through getClient_name().
 */
package com.sysato.app.nxtvhd.entity;

import java.util.List;

/**
 * WebSocket 的 Ulogin 消息：其他用户进入房间
 */
public class Ulogin {
    /**
     * Unlike the list entries, this one is a ClientInfo directly, not wrapped.
     */
    private UloginInfo ulogin;
    private List<ClientListBean> client_list;

    public UloginInfo getUlogin() {
        return ulogin;
    }

    public List<ClientListBean> getClient_list() {
        return client_list;
    }

    public static class UloginInfo extends ClientInfo {
    }

    public static class ClientListBean {
        private ClientNameBean client_name;

        public ClientNameBean getClient_name() {
            return client_name;
        }

        public static class ClientNameBean extends ClientInfo {
        }
    }
}
