/*
 * Serializable holder of a single public String, area, which starts null.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class AreaInfo implements Serializable {
	public String area;
}
