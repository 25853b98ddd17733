/*
 * Serializable row with a title, score, choice, comment and type, all stored as strings without
 * parsing.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class RecordSubjectDetailInfo implements Serializable {

    public String title;

    public String score;

    public String choice;

    public String comment;

    public String type;


}
