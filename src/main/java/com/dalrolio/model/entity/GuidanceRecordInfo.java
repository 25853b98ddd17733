package com.dalrolio.model.entity;

/**
 * 
 * 巡导记录管理实体类
 * 
 */
public class GuidanceRecordInfo {

	/** 巡导ID */
	public String g_id;
	/** 化妆师 */
	public String baname;
	/** 巡导专柜 */
	public String countername;
	/** 巡导日期 */
	public String guidance_date;
	/** 反馈显示标志 */
	public String feedback_flag;
}
