/*
 * Serializable summary of five String totals (receive, surplus, consume, adjust, availablestock)
 * and a list of GiftDetailInfo items. Every member is reached through getters and setters and is
 * null until set.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftDetailListInfo implements Serializable {
	private String receive;
	private String surplus;
	private String consume;
	public String getAdjust() {
		return adjust;
	}

	public String getAvailablestock() {
		return availablestock;
	}

	public void setAvailablestock(String availablestock) {
		this.availablestock = availablestock;
	}

	public void setAdjust(String adjust) {
		this.adjust = adjust;
	}

	private String adjust;
	private String availablestock;

	public String getReceive() {
		return receive;
	}

	public void setReceive(String receive) {
		this.receive = receive;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	/**
	 * Not pre-created: getItem returns null until setItem runs, and then returns the very list
	 * that was passed in.
	 */
	private ArrayList<GiftDetailInfo> item;

	public ArrayList<GiftDetailInfo> getItem() {
		return item;
	}

	public void setItem(ArrayList<GiftDetailInfo> item) {
		this.item = item;
	}

}
