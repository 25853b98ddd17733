package com.dalrolio.model.entity;

public class ExpandField {
	public String fieldName;
	public String fieldValue;
	public String num;
	
	@Override
	public String toString() {
		// Fields are joined by single spaces; null fields print as "null".
		return fieldName + " " + fieldValue + " " + num;
	}
}
