/*
 * Name and phone-number pair set by the constructor; the getters return the same public fields, so
 * both access paths give identical values.
 */
package com.employee.sfpm.struct;

public class TransportContactItem {
	public String Name;
	public String UserOnPhoneNumber;

	public String getName() {
		return Name;
	}

	public String getUserOnPhoneNumber() {
		return UserOnPhoneNumber;
	}

	public TransportContactItem(String Name_in, String UserOnPhoneNumber_in) {
		Name=Name_in;
		UserOnPhoneNumber=UserOnPhoneNumber_in;
	}
}
