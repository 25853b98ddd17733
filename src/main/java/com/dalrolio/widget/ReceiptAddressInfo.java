/*
 * A Serializable holder for one delivery address, with every field stored as a string. One
 * constructor fills the region codes and the address; the other fills the address and its id.
 * Fields not filled stay null until set. The accessors for contact and mobile are named Consignee
 * and Phone.
 */
package com.dalrolio.widget;

import java.io.Serializable;

/**
 * 收货人地址信息
 */
public class ReceiptAddressInfo implements Serializable {
	private String contact; // 收货人
	private String mobile; // 手机号
	private String province_code; // 省份
	private String city_code; // 城市
	private String region_code; // 区域
	private String address; // 详细地址
	private String address_id; // 地址ID
	private String isdefault; // 默认地址

	public ReceiptAddressInfo() {

	}

	public ReceiptAddressInfo(String provinceCode, String cityCode, String regionCode, String address) {
		super();
		this.province_code = provinceCode;
		this.city_code = cityCode;
		this.region_code = regionCode;
		this.address = address;
	}

	/**
	 * Only address and address_id are set here; the contact, mobile and region codes stay null.
	 */
	public ReceiptAddressInfo(String address, String address_id) {
		this.address = address;
		this.address_id = address_id;
	}

	@Override
	public String toString() {
		// The labels differ from the field names: contact is printed as consignee and mobile as
		// phone, and isdefault is left out. A null field is printed as 'null'. For example, new
		// ReceiptAddressInfo("Main St 1", "7") gives address='Main St 1', address_id='7' and
		// 'null' for every other field.
		return "receiptaddress{" + "address='" + address + '\'' + ", address_id='" + address_id + '\'' + ", city_code='" + city_code + '\''
				+ ", consignee='" + contact + '\'' + ", phone='" + mobile + '\'' + ", province_code='" + province_code + '\'' + ", region_code='"
				+ region_code + '\'' + '}';
	}

	/**
	 * isdefault is held as a string, and this class gives its values no meaning.
	 */
	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getConsignee() {
		return contact;
	}

	public void setConsignee(String consignee) {
		this.contact = consignee;
	}

	public String getPhone() {
		return mobile;
	}

	public void setPhone(String phone) {
		this.mobile = phone;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public String getRegion_code() {
		return region_code;
	}

	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}

}
