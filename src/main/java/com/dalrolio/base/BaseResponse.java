/*
 * Wraps a raw JSON reply string. The constructor parses it into result and copies its code and
 * result fields into resultCode and msg, and the getters read further keys from result.
 */
package com.dalrolio.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

	public String response;
	public String resultCode;
	public String msg;
	
	public JSONObject result;

	public BaseResponse(String res) {
		response = res;
		parseToJson();
	}
	
	public BaseResponse(){}
	
	private void parseToJson(){
		try {
			result = new JSONObject(response);
			resultCode = result.getString("code");
			msg = result.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultCode = "0";
		}
	}
	
	public String getString(String key){
		
		String str = "";
		try {
			str = result.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public JSONArray getJSONArray(String key){
		
		JSONArray array = null;
		try {
			array = result.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	public JSONObject getJSONObject(String key){
		
		JSONObject js = null;
		try {
			js = result.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}
	
}
