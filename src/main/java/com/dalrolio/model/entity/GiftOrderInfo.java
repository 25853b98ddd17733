/*
 * Plain order record whose gift list setGiftList rebuilds from JSON array text.
 */
package com.dalrolio.model.entity;

import com.dalrolio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 礼品订单管理实体类
 * 
 */
public class GiftOrderInfo {

	/** 下单时间 */
	public String date;
	/** 使用积分（当前订单） */
	public String score;
	/** 下单门店（当前订单） */
	public String store;
	/** 快递公司 */
	public String expressName;
	/** 快递单号 */
	public String expressNum;
	/** 审核状态 */
	public String status;
	public String orderNum;
	/** 礼品清单 */
	public List<GiftInfo> giftList;

	/**
	 * Clears the list before parsing, so text that fails to parse leaves it empty rather than
	 * holding earlier gifts, and the JSONException is only logged. A failure partway through
	 * leaves only the entries added so far. Each array element must be a JSON object, because the
	 * ClassCastException from the cast is not caught.
	 */
	public void setGiftList(String gifts) {
		try {
			if (giftList == null) {
				giftList = new ArrayList<GiftInfo>();
			}
			giftList.clear();
			JSONArray jsonArr = new JSONArray(gifts);
			int count = jsonArr.length();
			JSONObject jsonObj;
			HashMap<String, String> map;
			GiftInfo info;
			for (int i = 0; i < count; i++) {
				jsonObj = (JSONObject) jsonArr.get(i);
				map = Utils.jsonToMap(jsonObj);
				info = new GiftInfo();
				giftList.add(info);
				map.clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
