/*
 * Holder for a chat message: the sender's client name, plus a nested UMsg carrying the text, the
 * chat ids of sender and target, and a personal flag. No constructor or setter assigns these
 * fields, so they are filled only by reflection.
 */
package com.sysato.app.nxtvhd.entity;

/**
 * WebSocket 的 Msgsay 消息
 */
public class ChatMessage {
    private String from_client_name;
    private UMsgBean UMsg;

    public String getFrom_client_name() {
        return from_client_name;
    }

    public UMsgBean getUMsg() {
        return UMsg;
    }

    public static class UMsgBean {
        private String Txt;
        private String ChatId;
        private String ToChatId;
        /**
         * A String, not a boolean, so callers compare its text.
         */
        private String IsPersonal;

        public String getTxt() {
            return Txt;
        }

        public String getChatId() {
            return ChatId;
        }

        public String getToChatId() {
            return ToChatId;
        }

        public String getIsPersonal() {
            return IsPersonal;
        }
    }
}
