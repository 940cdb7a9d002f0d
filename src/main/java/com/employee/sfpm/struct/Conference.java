/*
 * Bundles nine string values for one entry into a record whose public fields the constructor fills
 * in argument order; nothing is parsed, so dates and times stay as the caller's text.
 */
package com.employee.sfpm.struct;

public class Conference {
	public String Onlyid;
	public String  MeetingTitle;
	public  String MeetingType;
	public String  MeetingColor;
	public String  MeetingDate;
	public String  MeetingBeginTime;
	public String MeetingEndTime;
	public String  RoomName;
	
	/**
	 * Filled like the other fields, from the ninth and last constructor argument.
	 */
	public String IsAttend;
	
	public Conference(String Onlyid_in, String MeetingTitle_in, String MeetingType_in, String MeetingColor_in,
			String MeetingDate_in,String  MeetingBeginTime_in,String MeetingEndTime_in,String  RoomName_in,String IsAttend_in) {
		Onlyid=Onlyid_in;
		MeetingTitle=MeetingTitle_in;
		MeetingType=MeetingType_in;
		MeetingColor=MeetingColor_in;
		MeetingDate=MeetingDate_in;
		MeetingBeginTime=MeetingBeginTime_in;
		MeetingEndTime=MeetingEndTime_in;
		RoomName=RoomName_in;
		IsAttend=IsAttend_in;
	}
}
