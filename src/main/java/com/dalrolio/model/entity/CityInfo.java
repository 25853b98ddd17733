/*
 * Serializable holder of a single public String, city, which starts null.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {
	public String city;
}
