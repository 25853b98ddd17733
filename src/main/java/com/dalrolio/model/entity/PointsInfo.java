/*
 * Holds the year and month point totals, the rule text, and a per-month list whose entries each
 * carry their own list of point records.
 */
package com.dalrolio.model.entity;

import java.util.ArrayList;

public class PointsInfo {

    //当前年积分
    public String year_point;

    //当前月积分
    public String month_point;

    //积分规则文案
    public String point_rule_html;

    //各月积分的详情
    public ArrayList<MonthPoints> months;


    /**
     * These inner classes are non-static, so each instance can only be created through an
     * enclosing PointsInfo instance.
     */
    public class MonthPoints {

        //时间
        public String earn_point_month;


        //积分详情
        public ArrayList<SinglePointInfo> detail_list;

    }

    public class SinglePointInfo {


        public String action_type;

        public String earn_point;

        public String earn_point_time;


    }

}
