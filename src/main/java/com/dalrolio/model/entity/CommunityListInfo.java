/*
 * Not Serializable itself; it pairs a role_status string with a CommunityDetailInfo list that
 * starts null.
 */
package com.dalrolio.model.entity;

import java.util.ArrayList;

public class CommunityListInfo {
	public String role_status;
	public ArrayList<CommunityDetailInfo> detail_list;
}
