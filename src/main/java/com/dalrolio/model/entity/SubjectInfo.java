/*
 * Serializable subject definition with title, type, tips, name and id fields, plus a detail item
 * list that starts empty on construction.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubjectInfo implements Serializable {


    public String title;

    public String g_id;

    public String result_type;

    public List<SubjectDetailInfo> list = new ArrayList<>();

    public String type;

    public String gc_name;

    public String gc_id;

    public String tips;


}
