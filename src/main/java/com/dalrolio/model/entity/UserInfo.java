/*
 * Holds a user's profile, session id, point-bonus fields, product list and store list, all filled
 * from one JSON object string by parseUser. Callers construct an instance and then call parseUser.
 * Individual setters can replace single fields afterwards. The constructor seeds a fixed list of
 * menu ids that nothing in this class changes later.
 */
package com.dalrolio.model.entity;

import android.text.TextUtils;

import com.dalrolio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	
	private String login_id;
	
	/**
	 * Starts empty, so getUsername returns "" before parseUser runs. Afterwards it holds whatever
	 * the "user_name" key mapped to.
	 */
	private String mName = "";
	
	private String mMobile;
	private String mDepartment;//科室
	private String mPosition;//职位
	private String mPassword;
	private String mTelephone;
	private String mEmail;
	private String mSessionId;
	private String mRole;
    private String mHeadUrl;//用户头像
    public String faq_flag;
    //积分红包
    public int point_bonus_flag =0;
    public String point_bonus;//积分红包
    public String point_bonus_url;//积分红包的地址
    public String point_bonus_describe;//积分红包文案

    private List<Store>mStore;
	private List<StarProductInfo>star_product_list = new ArrayList<>();

    public ArrayList<Integer> menuList = new ArrayList<>();

    /**
     * Seeds menuList with 1, 2, 3 and 4, in that order, for every new instance.
     */
    public UserInfo(){
        menuList.add(1);
        menuList.add(2);
        menuList.add(3);
        menuList.add(4);
    }

    public String getFaq_flag() {
        return faq_flag;
    }

    public void setFaq_flag(String faq_flag) {
        this.faq_flag = faq_flag;
    }

    public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public String getUsername() {
        return mName;
    }

    public void setPassword(String password) {
    	mPassword = password;
    }
    
    public String getPassword() {
    	return mPassword;
    }
	
	public String getSessionId() {
    	return mSessionId;
    }

	public String getMobile() {
		return mMobile;
	}

	public String getDepartment() {
		return mDepartment;
	}

	public String getPosition() {
		return mPosition;
	}

	public String getTelephone() {
		return mTelephone;
	}

	public String getEmail() {
		return mEmail;
	}
	
	public String getmRole() {
		return mRole;
	}

	public void setmRole(String mRole) {
		this.mRole = mRole;
	}

	public void setMobile(String mobile) {
		mMobile = mobile;
	}

	public void setTelephone(String telephone) {
		mTelephone = telephone;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public void setStar_product_list(List<StarProductInfo> star_product_list) {
		this.star_product_list = star_product_list;
	}

	public List<StarProductInfo> getStar_product_list() {
		return star_product_list;
	}

    public void setHearUrl(String url){
        mHeadUrl = url;
    }

    public String getHeadUrl(){
        return mHeadUrl;
    }

	/**
	 * Flat fields come from the top-level key map. The star_product_list and store arrays are then
	 * rebuilt into lists that are cleared first, so repeated calls replace entries rather than
	 * append them. A JSONException, such as a missing "store" key, is printed and swallowed. In
	 * that case, fields already assigned stay updated and the list being filled stays partly
	 * filled.
	 */
	public void parseUser(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			star_product_list.clear();
			HashMap<String, String> map = Utils.jsonToMap(obj);
			mName = map.get("user_name");
			mSessionId = map.get("sessionid");
			mDepartment = map.get("dept");
			mPosition = map.get("position");
			mMobile = map.get("mobile");
			mRole = map.get("role");
            mHeadUrl = map.get("head_url");
            // Only a non-empty flag overwrites the field, so a missing or empty value keeps the
            // previous number, which is 0 on a fresh object. A non-numeric value throws a
            // NumberFormatException that is not caught here.
            if(!TextUtils.isEmpty(map.get("point_bonus_flag"))){
                point_bonus_flag =  Integer.parseInt(map.get("point_bonus_flag"));
            }
            point_bonus_url = map.get("point_bonus_url");
            point_bonus_describe = map.get("point_bonus_describe");
            point_bonus = map.get("point_bonus");
            faq_flag = map.get("faq_flag");

			//产品数据
			JSONArray productArray = obj.getJSONArray("star_product_list");
			// Each element must be a JSON object. Its url, title and link_url keys become one
			// StarProductInfo, added in array order.
			for (int i = 0; i < productArray.length(); i++) {
				JSONObject productJson = (JSONObject) productArray.get(i);
				HashMap<String, String> productMap = Utils.jsonToMap(productJson);
				StarProductInfo entity = new StarProductInfo();
				entity.url = productMap.get("url");
				entity.title = productMap.get("title");
				entity.link_url = productMap.get("link_url");

				star_product_list.add(entity);
			}

            // The store list is created on the first parse and cleared on later ones, so the same
            // list object is reused across calls.
            if (mStore == null){
                mStore = new ArrayList<Store>();
            }else{
                mStore.clear();
            }
			
			JSONArray array = obj.getJSONArray("store");
			for (int i = 0; i < array.length(); i++) {
				JSONObject storeJson = (JSONObject) array.get(i);
				HashMap<String, String> storeMap = Utils.jsonToMap(storeJson);
				Store entity = new Store();
				entity.storeId = storeMap.get("store_id");
				entity.storeName = storeMap.get("store_name");
				// is_default must be an integer string. Per the field comment, "1" marks the
				// default store. A non-numeric value throws a NumberFormatException that is not
				// caught here.
				entity.storeDefault = Integer.parseInt(storeMap.get("is_default"));
				mStore.add(entity);
				storeMap.clear();
			}
			
			map.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inner, non-static class, so instances need an enclosing UserInfo. toString joins the id,
	 * name and default flag with spaces, for example "s1 Central 1".
	 */
	public class Store {
		public String storeId;
		public String storeName;
		public int storeDefault; // 1 : default

		@Override
		public String toString() {
			return storeId + " " + storeName + " " + storeDefault;
		}
	}

	/**
	 * toString joins the id and name with a single space, for example "b1 Alpha".
	 */
	public class Brand {
		public String brandId;
		public String brandName;

		@Override
		public String toString() {
			return brandId + " " + brandName;
		}
	}
}
