/*
 * Mutable row description made of a title, an int type, a pref name, a target name and a divider
 * flag. One constructor sets all five, and setters can change each one.
 */
package com.dalrolio.model.entity;

public class NormalItemInfo {

	/**
	 * 没有确认对话框
	 */
	public static final int NONE = -1;
	/**
	 * 版本更新确认对话框
	 */
	public static final int VERSION_UPDATE = 1;
	/**
	 * 系统缓存清理确认对话框
	 */
	public static final int CLEAR_CACHE = 2;
	/**
	 * 拥有对应开关的类型
	 */
	public static final int HAS_SWITCH = 3;

	private String title;
	/**
	 * The constants above give -1, 1, 2 and 3, but neither the constructor nor setType checks the
	 * value, so any int is stored.
	 */
	private int type;
	private String prefName;
	private String targetName;
	private boolean divider;

	/**
	 * prefName comes before targetName and both are Strings, so swapping them still compiles; type
	 * also comes before divider.
	 */
	public NormalItemInfo(String title, String prefName, String targetName, int type, boolean divider) {
		this.title = title;
		this.prefName = prefName;
		this.targetName = targetName;
		this.type = type;
		this.divider = divider;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPrefName(String prefName) {
		this.prefName = prefName;
	}

	public String getPrefName() {
		return prefName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setDivider(boolean divider) {
		this.divider = divider;
	}

	public boolean getDivider() {
		return divider;
	}
}
