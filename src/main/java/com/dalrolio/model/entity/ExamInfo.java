/*
 * Serializable exam record of String metadata plus one nested QuestionInfo, which carries a
 * question's fields and its list of AnswerInfo options.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考试内容基础类
 * 
 */
public class ExamInfo implements Serializable {

	// 考试内容
	public QuestionInfo detailMap;
	// 考试类型
	public String type;
	// 提交结果，该字段当考试结束时起效
	public String examinationResultMessage;
	// 当前考试题
	public String cq_num;
	// 考试有效期（时间）
	public String examination_period;
	// 考试培训ID
	public String examination_train_id;
	// 考试ID
	public String examination_id;
	// 考试题数
	public String qty_num;
	// 考试名称
	public String exam_name;

	// 判断是否显示错误项目
	public String feedback_flag;

	/**
	 * Requires a non-null detailMap: it is dereferenced directly, so a null detailMap throws
	 * NullPointerException, while null String fields just print as null.
	 */
	@Override
	public String toString() {
		return "ExamInfo{" + "type='" + type + '\''
				+ ", examinationResultMessage='" + examinationResultMessage
				+ '\'' + ", cq_num='" + cq_num + '\''
				+ ", examination_period='" + examination_period + '\''
				+ ", examination_train_id='" + examination_train_id + '\''
				+ ", examination_id='" + examination_id + '\'' + ", qty_num='"
				+ qty_num + '\'' + ", exam_name='" + exam_name + '\''
				+ ", feedback_flag='" + feedback_flag + '\'' + ", detailMap="
				+ detailMap.toString() + '}';
	}

	/**
	 * An inner class, so each QuestionInfo keeps a reference to its enclosing ExamInfo and is
	 * serialized with it.
	 */
	public class QuestionInfo implements Serializable {

		public String cq_num;
		public String detail_id;
		public String question_id;
		public String question_name;
		public String question_type;
		// 答案列表
		public ArrayList<AnswerInfo> answer_list;

		/**
		 * answer_list prints through each AnswerInfo's toString, which that class does not
		 * override, so entries show as class name and hash code.
		 */
		@Override
		public String toString() {
			return "QuestionInfo{" + "cq_num='" + cq_num + '\'' + ", detail_id='" + detail_id + '\'' + ", question_id='" + question_id
					+ '\'' + ", question_name='" + question_name + '\'' + ", question_type='" + question_type + '\'' + ", answer_list="
					+ answer_list + '}';
		}
	}
}
