/*
 * Read-only record: six private String fields with getters, no setters and no constructor.
 * Ordinary Java code cannot set the values, so they arrive only through means such as
 * deserialization or reflection; otherwise every getter returns null.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class BeautifulClassroomAppointmentInfo implements Serializable {

    private String member_code;
    private String mobile;
    private String name;
    private String sm_id;
    private String msg;
    private String status;

    public String getMember_code() {
        return member_code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getSm_id() {
        return sm_id;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

}
