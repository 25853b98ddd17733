/*
 * Serializable code/value option with an optional id and type. Each constructor fills a subset of
 * the fields and leaves the rest null.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class SpinnerInfo implements Serializable {

	public String value;
	public String code;
    public String id;
    public String type;

	public SpinnerInfo() {
	}
	
	public SpinnerInfo(String code, String value) {
		this.value = value;
		this.code = code;
	}

    public SpinnerInfo(String code, String value,String id) {
        this.value = value;
        this.code = code;
        this.id = id;
    }

    /**
     * Sets only value, so code, id and type stay null.
     */
    public SpinnerInfo(String value){
        this.value = value;

    }
}
