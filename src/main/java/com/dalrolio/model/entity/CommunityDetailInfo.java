/*
 * Serializable post record made of String fields, a Marking, a photo list and a comment list. The
 * nested types are inner classes, so each instance keeps a reference to its enclosing
 * CommunityDetailInfo and is serialized along with it.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityDetailInfo implements Serializable {

	public String community_detail_id;
	public String content;
	public String create_time;

	public String head_url;
	public String is_thumb;
	public String link_description;
	public String link_img;
	public String thumb_count;
	public String type;
	public String user_name;
	public String description;

	/**
	 * Holds a single mark string and stays null until assigned; the two lists below also start
	 * null.
	 */
	public Marking marking;
	// 投票数
	public String vote_count;

	// 图片地址
	public ArrayList<PhotoInfo> photo_list;

	// 评论列表
	public ArrayList<Comment> comment_list;

	// 标记内容
	public class Marking implements Serializable {
		public String mark;
	}

	public class PhotoInfo implements Serializable {
		public String photo_img;
		public String photo_name;
	}

	public class Comment implements Serializable {
		// 评论内容
		public String comment;
		// 创建时间
		public String create_time;
		// 评论者ID
		public String promoter_id;
		// 评论者昵称
		public String user_name;
	}

	/**
	 * Prints the String fields and both lists but leaves out marking and vote_count. PhotoInfo and
	 * Comment do not override toString, so list entries print as class name and hash code.
	 */
	@Override
	public String toString() {
		return "CommunityDetailInfo{" +
				"community_detail_id='" + community_detail_id + '\'' +
				", content='" + content + '\'' +
				", create_time='" + create_time + '\'' +
				", description='" + description + '\'' +
				", head_url='" + head_url + '\'' +
				", is_thumb='" + is_thumb + '\'' +
				", link_description='" + link_description + '\'' +
				", link_img='" + link_img + '\'' +
				", thumb_count='" + thumb_count + '\'' +
				", type='" + type + '\'' +
				", user_name='" + user_name + '\'' +
				", photo_list=" + photo_list +
				", comment_list=" + comment_list +
				'}';
	}
}
