/*
 * Serializable holder of a nested Customer record, an int status and a description.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class CounterServiceInfo implements Serializable {
    public Customer consumer;
    /**
     * Stays -1 until assigned, which lets callers tell an unset status from any assigned value
     * other than -1.
     */
    public int status = -1;
    public String description;

    /**
     * An inner (non-static) class, so each Customer needs an enclosing CounterServiceInfo to be
     * created, and serializing a Customer also writes that enclosing object.
     */
    public class Customer implements Serializable {
        public String consumer_id;
        public String name;
        public String given_name;
        public String surname;
        public String mobile;
        public String member_id;
        public String store_id;
        public String store_name;
        public String member_code;
        public String member_tier;
        public String birthday;
        public String address;
        public String region_name;
        public String city_name;
        public String province_name;
        public String clustername;
    }
}
