package com.pelretor.ShangOA.data;

import java.util.List;

/** Data of the user commands (012, 018, 022): the matching users. */
public class User {
	private List<UserInfo> user_info;

	public List<UserInfo> getUser_info() {
		return user_info;
	}
}
