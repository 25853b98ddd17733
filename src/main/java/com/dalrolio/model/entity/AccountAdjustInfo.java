/*
 * Serializable record of seven public String fields with no behavior; callers read and write every
 * field directly, and each starts null.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class AccountAdjustInfo implements Serializable {
    public String adjust_type;
    public String hiredate;
    public String ba_name;
    public String ba_mobile;
    public String counter_id;
    public String manager_name;
    public String baid;
}
