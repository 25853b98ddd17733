/*
 * Serializable answer payload for one subject: two ids, suggestion and problem text, and a detail
 * list that starts empty.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubjectBack implements Serializable {


    public String gc_id;

    public String suggest;

    public List<SubjectDetailBack> list = new ArrayList<>();

    public String g_id;

    public String problem;

}
