/*
 * Serializable answer option with code, name and image URL; isChoosed is a mutable selection flag
 * that starts false.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class AnswerInfo implements Serializable {
    public String answer_code;
    public String answer_name;
    public String answer_img_url;
    public boolean isChoosed = false;
}
