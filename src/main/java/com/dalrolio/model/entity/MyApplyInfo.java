package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyApplyInfo implements Serializable {

	public String check_status;
	public String order_id;
	public String countername;
	public String contact;
	public String mobile;
	public String address;
	public String create_date;
	public String memo;

	/**
	 * Cart entries of this application; the list starts empty rather than null.
	 */
	public List<MaterielCartInfo> list = new ArrayList<MaterielCartInfo>();
}
