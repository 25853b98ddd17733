/*
 * Plain contact record whose only logic is the signed check against TYPE_NOT_SIGNED.
 */
package com.dalrolio.model.entity;

public class ContactInfo {

	// 未签约状态
	public static final String TYPE_NOT_SIGNED = "0";

	public String id;
	public String member_id;
	public String consumer_id;
	public String name;
	public String mobile;
	public String status;
	public String offerdetail;
	public String is_express;
	public String send_sms_flag;
	public String detailId;

	public String note;

	/**
	 * Any status other than "0" counts as signed, including a null or empty status.
	 */
	public boolean isSigned() {
		return !TYPE_NOT_SIGNED.equals(status);
	}
}
