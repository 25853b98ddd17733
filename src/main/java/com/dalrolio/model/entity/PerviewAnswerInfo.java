/*
 * Serializable holder for one preview answer option, with a selection flag that starts false on
 * each new instance.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class PerviewAnswerInfo implements Serializable {

    public String preview_answer_name;
    public String preview_answer_type;
    public String preview_answer_img_url;
    public String preview_answer_code;
    public boolean isChoosed = false;

}
