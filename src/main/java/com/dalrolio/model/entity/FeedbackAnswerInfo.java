/*
 * Serializable answer option; isChoosed is a mutable selection flag that starts false, and the
 * class never interprets feedback_answer_type.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class FeedbackAnswerInfo implements Serializable {
	public String feedback_answer_code;
	public String feedback_answer_name;
	public String feedback_answer_img_url;
	// 答案类型(错误的判断)
	public String feedback_answer_type;
	// 是否选中
	public boolean isChoosed = false;
}
