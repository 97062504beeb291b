/*
 * Parses a chat-history JSON response into an OldChatMsg with Gson. It returns null when the code
 * field is not 200 or cannot be read as an integer.
 */
package com.sysato.app.nxtvhd.utils;

import com.google.gson.Gson;
import com.sysato.app.nxtvhd.entity.OldChatMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisJson {
    /**
     * 获取聊天记录
     */
    public static OldChatMsg getOldMsg(JSONObject jsonObject) {
        OldChatMsg oldChatMsg = null;
        try {
            int code = jsonObject.getInt("code");
            if (code == 200) {
                Gson gson = new Gson();
                oldChatMsg = gson.fromJson(String.valueOf(jsonObject),OldChatMsg.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oldChatMsg;
    }
}
