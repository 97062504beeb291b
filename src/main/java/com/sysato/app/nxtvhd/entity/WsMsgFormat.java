/*
 * Builds the JSON text of a chat message addressed to "ALL". The text passes through
 * UrlEnCoderUtils.ToUTF and is wrapped with the message id and "_+_" separators, beside fixed type
 * and style fields.
 */
package com.sysato.app.nxtvhd.entity;

import com.sysato.app.nxtvhd.utils.UrlEnCoderUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WsMsgFormat {
	
	public static String setMessag(String message,String msgId) throws UnsupportedEncodingException{
		String utfMsg = UrlEnCoderUtils.ToUTF(message);
		UrlEnCoderUtils.ToChina(utfMsg);
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("type", "Msgsay");
			jsonObject.put("ToUser", "ALL");
			// Stored as the string "false", not a JSON boolean.
			jsonObject.put("Personal", "false");
			jsonObject.put("Style","font-weight:;font-style:; text-decoration:;color:rgb(0, 0, 0); font-family:KaiTi_GB2312; font-size:12pt");
			// For example, id "7" with encoded text "abc" gives "7_+_abc_+_".
			jsonObject.put("Msg", msgId+"_+_"+utfMsg+"_+_");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String msg=jsonObject.toString();
		return msg;
	}

}
