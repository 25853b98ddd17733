/*
 * Serializable title-and-comment pair for one summary entry.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class RecordSummaryInfo implements Serializable {

    public String title;

    public String comment;


}
