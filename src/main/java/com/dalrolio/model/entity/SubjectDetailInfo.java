/*
 * Serializable item definition with a type, a title and two ids, all as strings.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class SubjectDetailInfo implements Serializable {


    public String type;
    public String gcs_id;
    public String title;

    public String gcd_id;
}
