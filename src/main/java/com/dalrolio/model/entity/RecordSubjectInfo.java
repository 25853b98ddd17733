/*
 * Serializable subject with suggestion, problem, title and type text, plus a detail list that is
 * created empty rather than left null.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordSubjectInfo implements Serializable {
    public String suggest;

    public List<RecordSubjectDetailInfo> list = new ArrayList<>();

    public String problem;

    public String title;

    public String type;


}
