/*
 * Serializable per-item answer holding two ids with a score, comment and choice, all kept as
 * strings.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class SubjectDetailBack implements Serializable {

    public String gcs_id;

    public String score;

    public String comment;

    public String choice;
    public String gcd_id;

}
