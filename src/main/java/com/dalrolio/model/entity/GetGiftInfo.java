/*
 * Serializable pairing of a title with a list of GiftDetailInfo.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetGiftInfo implements Serializable {
	public String title;
	public List<GiftDetailInfo> item;

	/**
	 * Stores the given list itself, not a copy, so later changes to that list show through item.
	 */
	public GetGiftInfo(String text, ArrayList<GiftDetailInfo> list) {
		this.title = text;
		this.item = list;
	}

	public GetGiftInfo() {
	}
}
