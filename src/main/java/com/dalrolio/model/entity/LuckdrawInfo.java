package com.dalrolio.model.entity;

public class LuckdrawInfo {
	public String title;
	public String luckdraw_url;
	/**
	 * Reads 0 when never assigned.
	 */
	public int luckdraw_flag;
}
