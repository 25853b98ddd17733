package com.dalrolio.model.entity;

/**
 * 月报信息类
 * 
 */
public class MonthReportInfo {
	/**
	 * Both reports share one type, and either may be null until assigned.
	 */
	public ReportInfo counter_report;
	public ReportInfo my_report;
}
