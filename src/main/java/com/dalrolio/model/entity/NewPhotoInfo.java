package com.dalrolio.model.entity;

import java.util.List;

/**
 * photolist starts null; create the list before adding paths.
 */
public class NewPhotoInfo {
	// 社区ID
	public String community_id;
	// 图片路径列表
	public List<String> photolist;
	// 发表内容
	public String content;
}
