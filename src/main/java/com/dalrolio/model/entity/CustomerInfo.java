/*
 * Serializable customer record of public String fields plus two extension lists. expandList is a
 * JSON array that travels as text when serialized. expandFieldList holds ExpandField entries added
 * at run time through addExpandField and dropped by clear. The custom writeObject and readObject
 * put the JSON text after the default fields, so the two methods must stay in step.
 */
package com.dalrolio.model.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerInfo implements Serializable {

	public String id;
	public String memberId;
	public String mobile;
	public String name;
	public String firstName;
	public String secondName;
	public String sex;
	public String birthday;
	public String email;

	public String province; // 省信息
	public String provinceCode;
	public String city; // 市信息
	public String cityCode; // 市信息
	public String region; // 区/县信息
	public String regionCode; // 区/县信息

	public String address;

	public String weixinId;

	public String store;
	public String storeCode;

	public String memberCode;
	public String points;
	public String memberTier;

	// 扩展信息列表，由于可以添加多条，暂时设置为JSONArray，使用时可不必转换
	// JSONArray is not Serializable, so writeObject and readObject carry it as its JSON text.
	public transient JSONArray expandList;
	// 扩展信息列表，由于在运行时需要随时添加新的扩展内容，这里使用自定义的表现形式
	public List<ExpandField> expandFieldList;

	// 添加分组信息
	public String ClusterName;

	/**
	 * 
	 * @return 将会员的性别转换为code
	 */
	public String getSexCode() {
		// The value 男 maps to "1" and every other value, empty included, maps to "2"; a null sex
		// throws NullPointerException.
		return sex.equals("男") ? "1" : "2";
	}

	/**
	 * Creates the list on first use, so fields can still be added after clear.
	 */
	public void addExpandField(ExpandField field) {
		if (expandFieldList == null) {
			expandFieldList = new ArrayList<>();
		}
		expandFieldList.add(field);
	}

	/**
	 * Empties the list and then nulls it, leaving expandList untouched; a later addExpandField
	 * starts a new list.
	 */
	public void clear() {
		if (expandFieldList != null) {
			expandFieldList.clear();
			expandFieldList = null;
		}
	}

	/**
	 * Writes the default fields first and the JSON text after them; readObject must read them back
	 * in that same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(expandList == null ? null : expandList.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String list = (String) in.readObject();
		try {
			// Null text restores a null array. Text that fails to parse is rethrown as
			// IOException, so deserialization fails instead of continuing with a partial object.
			expandList = list == null ? null : new JSONArray(list);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	@Override
	public String toString() {
		return "CustomerInfo{" +
				"id='" + id + '\'' +
				", memberId='" + memberId + '\'' +
				", mobile='" + mobile + '\'' +
				", name='" + name + '\'' +
				", firstName='" + firstName + '\'' +
				", secondName='" + secondName + '\'' +
				", sex='" + sex + '\'' +
				", birthday='" + birthday + '\'' +
				", email='" + email + '\'' +
				", province='" + province + '\'' +
				", provinceCode='" + provinceCode + '\'' +
				", city='" + city + '\'' +
				", cityCode='" + cityCode + '\'' +
				", region='" + region + '\'' +
				", regionCode='" + regionCode + '\'' +
				", address='" + address + '\'' +
				", weixinId='" + weixinId + '\'' +
				", store='" + store + '\'' +
				", storeCode='" + storeCode + '\'' +
				", memberCode='" + memberCode + '\'' +
				", points='" + points + '\'' +
				", memberTier='" + memberTier + '\'' +
				", expandList=" + expandList +
				", expandFieldList=" + expandFieldList +
				", ClusterName='" + ClusterName + '\'' +
				'}';
	}
}
