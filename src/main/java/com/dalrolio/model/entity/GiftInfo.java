package com.dalrolio.model.entity;

import java.io.Serializable;

/**
 * One gift of a gift list or an order. Serializable because GiftListInfo holds a list of them.
 */
public class GiftInfo implements Serializable {

	public GiftInfo() {
	}
}
