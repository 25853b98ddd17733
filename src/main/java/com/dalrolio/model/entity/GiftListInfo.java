/*
 * Serializable holder of two stock strings and a list of GiftInfo, all exposed through getters and
 * setters.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftListInfo implements Serializable {
	private String stock_receive;
	private String stock_send;

	public String getStock_receive() {
		return stock_receive;
	}

	public void setStock_receive(String stock_receive) {
		this.stock_receive = stock_receive;
	}

	public String getStock_send() {
		return stock_send;
	}

	public void setStock_send(String stock_send) {
		this.stock_send = stock_send;
	}

	/**
	 * Stored by reference through setItem and null before that.
	 */
	private ArrayList<GiftInfo> item;

	public ArrayList<GiftInfo> getItem() {
		return item;
	}

	public void setItem(ArrayList<GiftInfo> item) {
		this.item = item;
	}

}
