/*
 * Holds one notice's fields as strings and tells whether it has been read by comparing status with
 * the read constant.
 */
package com.dalrolio.model.entity;

public class NoticeInfo {

    public static final String TYPE_READ = "1";
    public static final String TYPE_UNREAD = "0";
    public String id;
    public String status;
    public String url_type;
    public String url; //url地址
    public String title;
    public String text;
    public String date;
    public String time;

    /**
     * This is true only when status equals "1". status must be non-null, or the equals call throws
     * a NullPointerException.
     */
    public boolean getStatus() {
        return status.equals(TYPE_READ);
    }

    @Override
    public String toString() {
        return id + " " + status + " " + date + " " + title;
    }
}
