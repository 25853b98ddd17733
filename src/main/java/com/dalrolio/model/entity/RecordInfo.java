/*
 * Serializable pair of a title and its examination score, both kept as text.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class RecordInfo implements Serializable {

    public String title;

    public String examination_score;


}
