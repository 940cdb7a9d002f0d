/*
 * Holds the login reply as an error code and a nested user. The user object exposes only its id,
 * user name, department name and organ key for reading, but it has a setter for each of its eleven
 * fields.
 */
package com.pelretor.ShangOA.data;

/** Reply of cmd 000 (login): data is the signed-in user. */
public class LoginInfo {
	private int error;
	private User data;

	public int getError() {
		return error;
	}

	public User getData() {
		return data;
	}

	/** The signed-in user; id is the key every OA command sends as "user". */
	public class User {
		/**
		 * User is an inner, non-static class, so each instance is tied to an enclosing LoginInfo.
		 */
		private int id;
		private String loginName;
		private String userName;
		private int deptId;
		private String deptName;
		private int organId;
		private String organKey;
		private int dutyId;
		private int isPlurality;
		private int roleId;
		private String sTPS;

		/**
		 * The id is 0 until a reply or setId fills it.
		 */
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setLoginName(String loginName) {
			this.loginName = loginName;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setDeptId(int deptId) {
			this.deptId = deptId;
		}

		public String getDeptName() {
			return deptName;
		}

		public void setDeptName(String deptName) {
			this.deptName = deptName;
		}

		public void setOrganId(int organId) {
			this.organId = organId;
		}

		public String getOrganKey() {
			return organKey;
		}

		public void setOrganKey(String organKey) {
			this.organKey = organKey;
		}

		public void setDutyId(int dutyId) {
			this.dutyId = dutyId;
		}

		public void setIsPlurality(int isPlurality) {
			this.isPlurality = isPlurality;
		}

		public void setRoleId(int roleId) {
			this.roleId = roleId;
		}

		public void setsTPS(String sTPS) {
			this.sTPS = sTPS;
		}
	}
}
