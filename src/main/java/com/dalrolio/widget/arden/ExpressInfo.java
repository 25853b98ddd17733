/*
 * One tracking entry: a time and its description text.
 */
package com.dalrolio.widget.arden;

public class ExpressInfo {

    /**
     * 时间
     */
    public String time;

    /**
     * 描述
     */
    public String content;
}
