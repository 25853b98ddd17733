package com.dalrolio.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the three-level feedback type tree (getFeedbackClass). item holds the children.
 */
public class FeedBackClass {

	public String id;

	public String name;

	/**
	 * Starts empty, so a node parsed without "item" still has a list to addAll from.
	 */
	public List<FeedBackClass> item = new ArrayList<FeedBackClass>();

	/**
	 * Gson goes through this constructor, which runs the field initialisers.
	 */
	public FeedBackClass() {
	}

	public FeedBackClass(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * The spinners' ArrayAdapter shows toString().
	 */
	@Override
	public String toString() {
		return name;
	}
}
