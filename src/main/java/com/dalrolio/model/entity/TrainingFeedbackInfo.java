/*
 * Serializable feedback exam payload: type, exam id and name, a result message, and one nested
 * question that holds its ids and answer list.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingFeedbackInfo implements Serializable
{
    public String type;

    public FeedBackQuestionInfo feedbackMap ;

    public String examination_train_id;

    public String exam_name;

    public String examinationResultMessage;



    /**
     * This class is non-static, so serializing it also writes the enclosing TrainingFeedbackInfo
     * through the hidden outer reference.
     */
    public class FeedBackQuestionInfo implements Serializable{

        public String feedback_question_type;

        public ArrayList<FeedbackAnswerInfo> answer_list;

        public String user_id;

        public String feedback_user_id;

        public String feedback_question_id;

        public String feedback_question_name;

        public String feedback_id;

        public String feedback_question_code;

    }
}
