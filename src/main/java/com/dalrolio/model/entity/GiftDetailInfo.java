/*
 * Serializable gift record of seven private String fields, each with a getter and a setter. Values
 * arrive either through the seven-argument constructor or through the setters after the
 * no-argument one.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class GiftDetailInfo implements Serializable {

	private String list_id;
	private String name;
	private String create_time;
	private String reality_receive;
	private String should_receive;
	private String status;
	private String description;

	/**
	 * Prints all seven fields in declaration order; null fields appear as null.
	 */
	@Override
	public String toString() {
		return "GiftDetailInfo{" + "list_id='" + list_id + '\'' + ", name='"
		+ name + '\'' + ", create_time='" + create_time + '\''
		+ ", reality_receive='" + reality_receive + '\''
		+ ", should_receive='" + should_receive + '\'' + ", status='"
		+ status + '\'' + ", description='" + description + '\'' + '}';
	}

	/**
	 * Leaves every field null until the setters run.
	 */
	public GiftDetailInfo() {
	}

	/**
	 * All seven parameters are Strings, so swapping two of them still compiles. Pass them in the
	 * order list_id, name, create_time, reality_receive, should_receive, status, description.
	 */
	public GiftDetailInfo(String list_id,  String name, String create_time,
			String reality_receive, String should_receive, String status,
			String description) {
		this.list_id = list_id;
		this.name = name;
		this.create_time = create_time;
		this.reality_receive = reality_receive;
		this.should_receive = should_receive;
		this.status = status;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getList_id() {
		return list_id;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getReality_receive() {
		return reality_receive;
	}

	public void setReality_receive(String reality_receive) {
		this.reality_receive = reality_receive;
	}

	public String getShould_receive() {
		return should_receive;
	}

	public void setShould_receive(String should_receive) {
		this.should_receive = should_receive;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
