/*
 * Serializable record detail: header fields kept as strings plus two nested lists of subject items
 * and summary items. Both lists start empty, so callers can add to them without a null check.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordDetailInfo implements Serializable {

    public String countername;

    public String update_flag;

    public String type;
    public String baname;

    public String guidance_date;

    public String g_id;

    public String step;

    public String average_points;

    /**
     * Each subject entry carries its own list of scored detail rows.
     */
    public List<RecordSubjectInfo> subject = new ArrayList<>();

    public String director_content;

    public String content;

    public String trainer_type;

    public List<RecordSummaryInfo> summary = new ArrayList<>();

    public String director_type;

    public String trainer_content;

    public String guidance_type;


}
