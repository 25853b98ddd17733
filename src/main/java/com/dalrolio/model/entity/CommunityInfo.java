/*
 * Serializable record of four String fields plus two int flags, marking_flag and vote_flag, which
 * default to 0.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class CommunityInfo implements Serializable {
	public String community_id;
	public String community_url;
	public String title;
	public String description;
	public int marking_flag;
	public int vote_flag;
}
