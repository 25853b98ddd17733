/*
 * Serializable preview exam payload with type, exam id and name, and a result message. It also
 * holds one nested question whose answer list contains preview answer options.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingPerviewInfo implements Serializable {


    public String type;

    public FeedBackQuestionInfo previewMap;

    public String examination_train_id;

    public String exam_name;

    public String examinationResultMessage;

    /**
     * This class is inner and non-static, so it needs an enclosing instance and carries that outer
     * object along when serialized.
     */
    public class FeedBackQuestionInfo implements Serializable{

        public String preview_question_type;

        public ArrayList<PerviewAnswerInfo> answer_list;

        public String user_id;

        public String preview_user_id;

        public String preview_question_id;

        public String preview_question_name;

        public String preview_id;

        public String preview_question_code;

    }
}
