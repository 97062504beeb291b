/*
 * Holder for a page of chat history: a list of past messages plus minId. Each SingleOldMsg keeps
 * its id, user id, user name, text, time and ugid as strings, with nothing parsed.
 */
package com.sysato.app.nxtvhd.entity;

import java.util.List;

/**
 * message.php 返回的聊天记录
 */
public class OldChatMsg {
    private List<SingleOldMsg> data;
    /**
     * An int, while each message's msgid is a String, so comparing the two needs a parse.
     */
    private int minId;

    public List<SingleOldMsg> getData() {
        return data;
    }

    public int getMinId() {
        return minId;
    }

    public static class SingleOldMsg {
        private String msgid;
        private String uid;
        private String uname;
        private String msg;
        /**
         * Kept as raw text; nothing here turns it into a date.
         */
        private String mtime;
        private String ugid;

        public String getMsgid() {
            return msgid;
        }

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getMsg() {
            return msg;
        }

        public String getMtime() {
            return mtime;
        }

        public String getUgid() {
            return ugid;
        }
    }
}
