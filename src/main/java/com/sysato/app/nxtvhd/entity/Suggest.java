/*
 * Models one suggestion record and builds it from JSON. parseJsonToList walks the response's
 * "data" array and passes each element to parseJsonToSuggest. That method reads seven keys and
 * sets id, commodity, type, both stop prices, remark, kcPrice and createTimeStr2. The remaining
 * fields change only through their setters. getDirection and getCreateTimeStr compute their
 * results instead of just returning a field.
 */
package com.sysato.app.nxtvhd.entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Suggest {
	private int suggId;// 建议ID(sugg_id)
	private String kcTime;// 开仓票据时间(sugg_open_note_time)
	private String pcTime;// 平仓票据时间
	private String commodity;// 运营商品（运营品种）(sugg_commodity)
	private int cwPrice;// 财务名称赋值
	private int pcPrice;// 平仓价格
	private String type; // 合约类型(sugg_type)
	private String analyst; // 分析师(sugg_analyst)
	private int likeNum; // 赞的数量(sugg_like_num)
	private int zsNum;
	private int spPrice; // 商品价格
	private String zsPrice; // 止损价格(sugg_stop_loss_price)
	private String zyPrice; // 止盈价格(sugg_stop_profit_price)
	private String direction; // 方向
	private String remark; // 备注(sugg_remark)
	private String ylNum;// 预留数量(sugg_remain_number)
	private String kcPrice;// 开仓价格(sugg_open_position_price)

	private String createTimeStr2;
	private String createTimeStr;// 创建时间 HH:mm:ss

	private long createTime;// 创建时间

	/**
	 * jsonObject must be non-null. A missing "data" key or a non-object element throws
	 * JSONException, which is caught here. The list then holds only the items added before the
	 * failure; for example, a bad third element returns the first two.
	 */
	public static ArrayList<Suggest> parseJsonToList(JSONObject jsonObject) {
		ArrayList<Suggest> list = new ArrayList<Suggest>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				// Null only for a null element, and getJSONObject never yields one, so every added
				// entry is non-null.
				Suggest suggObj = Suggest.parseJsonToSuggest(jo);
				list.add(suggObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null only for a null argument. All seven keys are read before any setter runs. One
	 * missing or mistyped key therefore yields a Suggest with every field at its default (0 or
	 * null), not a partial record.
	 */
	public static Suggest parseJsonToSuggest(JSONObject jsonObject) {
		Suggest sugg = null;
		if (jsonObject != null) {
			sugg = new Suggest();
			try {
				// org.json's getInt also coerces numeric strings, so an "id" of "42" is read as
				// 42.
				int id = jsonObject.getInt("id");
				String sp = jsonObject.getString("sp");
				String lx = jsonObject.getString("lx");
				String zyj = jsonObject.getString("zyj");
				String zsj = jsonObject.getString("zsj");
				String ctimeStr = jsonObject.getString("ttime");
				String kcj = jsonObject.getString("kcj");//开仓价
				
				sugg.setSuggId(id);
				sugg.setCommodity(sp);
				sugg.setType(lx);
				sugg.setZsPrice(zsj);
				sugg.setZyPrice(zyj);
				sugg.setRemark(lx);
				sugg.setKcPrice(kcj);
				sugg.setCreateTimeStr2(ctimeStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sugg;
	}
	
	public int getSuggId() {
		return suggId;
	}

	public void setSuggId(int suggId) {
		this.suggId = suggId;
	}

	public String getKcTime() {
		return kcTime;
	}

	public void setKcTime(String kcTime) {
		this.kcTime = kcTime;
	}

	public String getPcTime() {
		return pcTime;
	}

	public void setPcTime(String pcTime) {
		this.pcTime = pcTime;
	}

	public String getCommodity() {
		return commodity;
	}

	public void setCommodity(String commodity) {
		this.commodity = commodity;
	}

	public int getCwPrice() {
		return cwPrice;
	}

	public void setCwPrice(int cwPrice) {
		this.cwPrice = cwPrice;
	}

	public int getPcPrice() {
		return pcPrice;
	}

	public void setPcPrice(int pcPrice) {
		this.pcPrice = pcPrice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnalyst() {
		return analyst;
	}

	public void setAnalyst(String analyst) {
		this.analyst = analyst;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getZsNum() {
		return zsNum;
	}

	public void setZsNum(int zsNum) {
		this.zsNum = zsNum;
	}

	public int getSpPrice() {
		return spPrice;
	}

	public void setSpPrice(int spPrice) {
		this.spPrice = spPrice;
	}

	/**
	 * Recomputes from type on each call and overwrites the stored direction. For example, "ABCDE"
	 * gives "DE", while null or a one-character type gives "--".
	 */
	public String getDirection() {
		if (type != null && type.length() >= 2) {
			direction = type.substring(type.length() - 2);
		} else {
			direction = "--";
		}
		return direction;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreateTimeStr() {
		// createTime is taken as seconds and scaled to milliseconds, so 5 becomes 5000 ms. The
		// output uses the device's default time zone, and a new formatter per call avoids sharing
		// a SimpleDateFormat across threads.
		Date temp = new Date(createTime * 1000l);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		createTimeStr = dateFormat.format(temp);
		return createTimeStr;
	}

	public String getZsPrice() {
		return zsPrice;
	}

	public void setZsPrice(String zsPrice) {
		this.zsPrice = zsPrice;
	}

	public String getZyPrice() {
		return zyPrice;
	}

	public void setZyPrice(String zyPrice) {
		this.zyPrice = zyPrice;
	}

	public String getYlNum() {
		return ylNum;
	}

	public void setYlNum(String ylNum) {
		this.ylNum = ylNum;
	}

	public String getKcPrice() {
		return kcPrice;
	}

	public void setKcPrice(String kcPrice) {
		this.kcPrice = kcPrice;
	}

	/**
	 * Returns the "ttime" text exactly as received, with no formatting.
	 */
	public String getCreateTimeStr2() {
		return createTimeStr2;
	}

	public void setCreateTimeStr2(String createTimeStr2) {
		this.createTimeStr2 = createTimeStr2;
	}
	

}
