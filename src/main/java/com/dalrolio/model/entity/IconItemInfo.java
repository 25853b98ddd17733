/*
 * Mutable description of one navigation item: a title, an optional Bitmap, and either an Intent or
 * a target page name, plus an InfoType, an index, a soapType string and an int dataType. Each
 * constructor fills only the fields it takes, so the rest keep their defaults, and setters can
 * change any field later.
 */
package com.dalrolio.model.entity;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 主页中导航项
 * 
 */
public class IconItemInfo {
	private Bitmap iconBitmap;
	private String title;
	private String targetPage;
	private Intent intent;
	private InfoType type;

	public enum InfoType {
		PAGE, ACTIVITY
	}

	// 目标页
	private int index = -1;

	// soap类型，主要用于点击后跳转时的标题判断时使用
	private String soapType;

	/**
	 * Defaults to 0; no constructor sets it, only setDataType.
	 */
	private int dataType;

	/**
	 * Sets the title to the empty string, while the other constructors store the title as given,
	 * null included.
	 */
	public IconItemInfo() {
		title = "";
		iconBitmap = null;
	}

	public IconItemInfo(String title) {
		this.title = title;
		this.iconBitmap = null;
	}

	public IconItemInfo(String title, Bitmap icon) {
		this.title = title;
		this.iconBitmap = icon;
	}

	/**
	 * A literal null as the third argument does not compile, because it matches both this
	 * constructor and the one that takes a String target.
	 */
	public IconItemInfo(String title, Bitmap icon, Intent intent) {
		this.iconBitmap = icon;
		this.title = title;
		this.intent = intent;
	}

	public IconItemInfo(String title, Bitmap icon, Intent intent, InfoType type) {
		this.iconBitmap = icon;
		this.title = title;
		this.intent = intent;
		this.type = type;
	}

	public IconItemInfo(String title, Bitmap icon, String target) {
		this.iconBitmap = icon;
		this.title = title;
		this.targetPage = target;
	}

	public IconItemInfo(String title, Bitmap icon, String target, int index) {
		this.iconBitmap = icon;
		this.title = title;
		this.targetPage = target;
		this.index = index;
	}

	/**
	 * A literal null as the fourth argument is ambiguous between this constructor and the one that
	 * takes a String soapType.
	 */
	public IconItemInfo(String title, Bitmap icon, String target, InfoType type) {
		this.iconBitmap = icon;
		this.title = title;
		this.targetPage = target;
		this.type = type;
	}

	public IconItemInfo(String title, Bitmap icon, String target, String soapType) {
		this.iconBitmap = icon;
		this.title = title;
		this.targetPage = target;
		this.soapType = soapType;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetPage() {
		return targetPage;
	}

	public void setTargetPage(String targetPage) {
		this.targetPage = targetPage;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * Returns null unless a constructor taking InfoType or setType supplied a value, so callers
	 * must handle null.
	 */
	public InfoType getType() {
		return type;
	}

	public void setType(InfoType type) {
		this.type = type;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns -1 unless an index was passed to a constructor or set through setIndex.
	 */
	public int getIndex() {
		return index;
	}

	public void setSoapType(String type) {
		this.soapType = type;
	}

	public String getSoapType() {
		return soapType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}
}
