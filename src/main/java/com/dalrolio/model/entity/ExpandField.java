/*
 * Serializable triple of name, value and num, all Strings.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class ExpandField implements Serializable {
	public String fieldName;
	public String fieldValue;
	public String num;
	
	/**
	 * Joins the three fields with single spaces: "a", "b", "1" gives "a b 1".
	 */
	@Override
	public String toString() {
		return fieldName + " " + fieldValue + " " + num;
	}
}
