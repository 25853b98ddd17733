package com.dalrolio.model.entity;

/**
 * 
 * 意见反馈信息管理实体类
 * 
 */
public class FeedbackInfo {
	
	/** 问题类型 */
	public String problemType;
	/** 问题说明 */
	public String problemDescribe;
	/** 问题解决时间 */
	public String solveTime;
	/** 提交人*/
	public String submitPerson;
	/** 解决方案 */
	public String solution;
	/** 处理状态 */
	public String processState;
	/** 提交时间*/
	public String submitTime;
	
}
