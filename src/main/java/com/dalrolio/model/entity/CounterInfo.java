/*
 * Serializable pair of public Strings, counterid and countername, both null until assigned.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class CounterInfo implements Serializable {
	public String counterid;
	public String countername;
}
