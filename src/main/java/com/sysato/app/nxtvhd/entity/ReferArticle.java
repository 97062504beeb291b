/*
 * Turns a JSON answer into a list of article entries. parseJsonToList walks the "data" array and
 * copies id, title, time, username and level into new instances. Getters are the only way to read
 * an entry afterwards.
 */
package com.sysato.app.nxtvhd.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferArticle {
	private int id;
	private String title;
	private String time;
	private String userName;
	private float level;// 评级

	/**
	 * Any JSONException, such as a missing "data" or a missing key in one item, ends the loop. The
	 * entries parsed before it are returned, so the result may be partial or empty but is never
	 * null. A null jsonObject throws NullPointerException instead.
	 */
	public static ArrayList<ReferArticle> parseJsonToList(JSONObject jsonObject) {
		ArrayList<ReferArticle> list = new ArrayList<ReferArticle>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				ReferArticle article = new ReferArticle();
				article.id = jo.getInt("id");
				article.title = jo.getString("title");
				article.time = jo.getString("time");
				article.userName = jo.getString("username");
				// getDouble then narrowed to float, so a level of 4.5 is stored as 4.5f.
				article.level = (float) jo.getDouble("level");
				list.add(article);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getUserName() {
		return userName;
	}

	public float getLevel() {
		return level;
	}
}
