/*
 * Static helpers for an Android client that turn errors into user-facing text, check connectivity,
 * format epoch milliseconds, convert between local milliseconds and the server's tick scale, and
 * read the last known location. The methods are independent of one another, except that
 * getCurrentServerTime feeds the device clock into convertLocalTickToServerTick, and each
 * millisecond FormatDate/FormatTime splits a Calendar into fields and delegates to its field
 * overload. Calendar and formatting use the device's default time zone and locale.
 */
package com.pelretor.ShangOA;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelretor.ShangOA.data.CodedResult;
import com.pelretor.ShangOA.cyrarex.AppApiException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cyrarex.android.utilities.EmptyUtil;

public final class MiscHelpers {
	public static boolean NETWORK_CONNECT = false;
	
	/**
	 * Takes the first usable source: the display message of an AppApiException's result, then
	 * defaultMessage, then the resource defaultMessageResId or the default error text when that id
	 * is null. A display message that EmptyUtil.isEmpty rejects falls through like a missing one;
	 * with no default message and a null context the result is null.
	 */
	public static String translateErrorMessage(Context context, Throwable error, String defaultMessage, Integer defaultMessageResId){
		String ret = null;
		if ( error instanceof AppApiException ){
			CodedResult result = ((AppApiException)error).getResult();
			if ( result != null ){
				ret = result.getDisplayMessage();
			}
		}

		if ( EmptyUtil.isEmpty(ret) ){
			if ( defaultMessage != null ){
				ret = defaultMessage;
			} else if ( context != null ){
				ret = context.getString(defaultMessageResId == null ? R.string.text_default_error_message : defaultMessageResId);
			}
		}
		return ret;
	}
	
	
	/**
	 * 判断网络是否有效
	 * 注： 需要定义访问网络状态权限
	 */
    public static boolean IsNetWorkConnect(Context context)
    {
     ConnectivityManager connectivity = (ConnectivityManager) context
     .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity == null) return false;
    
    // Any network in the CONNECTED state gives true; a null manager or null list counts as
    // offline.
    NetworkInfo[] Netinfos = connectivity.getAllNetworkInfo();
    if(Netinfos == null) return false;
    
    for (NetworkInfo info : Netinfos) {
     
     if (info.getState() == NetworkInfo.State.CONNECTED) {
      return true;
     }
    }
    return false;
    
}
	/**
	 * Zero or negative ticks give an empty string instead of a 1970 date.
	 */
	public static String TickConvertTime(long lTickTime)
	{
		if (lTickTime <= 0)
		{
			return "";
		}
		
		Date utilDate = new Date(lTickTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = formatter.format(utilDate);
		
		return s;
	}

	public static String TickConvertTime(long lTickTime, String strFormat)
	{
		if (lTickTime <= 0)
		{
			return "";
		}
		
		Date utilDate = new Date(lTickTime);
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
		String s = formatter.format(utilDate);
		
		return s;
	}
	
	// 获取本地时间
		public static long getCurrentTime() {
			Calendar calendar = Calendar.getInstance();
			return calendar.getTimeInMillis();
		}

		// 获取服务器时间，是根据手机时间来读取的
		public static long getCurrentServerTime() {
			return convertLocalTickToServerTick(getCurrentTime());
		}
		public static long getDateStartTick(Calendar c)
		{
			long tick = c.getTimeInMillis();
			// Strips the time of day to reach the day's start; for 13:05:07.250 it subtracts
			// (13*3600 + 5*60 + 7)*1000 + 250 = 47,107,250 ms, and the largest value, 86,399,999,
			// fits in int.
			tick -= (c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) * 1000 + c.get(Calendar.MILLISECOND);
			return tick;
		}
		public static String FormatDate(long lTimeInMillis) {
			if (lTimeInMillis <= 0) {
				return "";
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(lTimeInMillis);
				return FormatDate(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar
								.get(Calendar.DATE));
			}
		}
		public static String FormatDate(int iYear, int iMonth, int iDay) {
			// Calendar months are zero-based, so 0 prints as 01; the year is padded with spaces,
			// not zeros.
			return String.format("%4d-%02d-%02d", iYear, iMonth + 1, iDay);
		}

		public static String FormatTime(long lTimeInMillis) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(lTimeInMillis);
			return FormatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar
					.get(Calendar.MINUTE));
		}

		public static String FormatTime(int iHour, int iMinute) {
			return String.format("%02d:%02d", iHour, iMinute);
		}
		public static String FormatDateTime(long lTimeInMillis) {
			return String.format("%s %s", FormatDate(lTimeInMillis),
					FormatTime(lTimeInMillis));
		}
		public static String FormatDateTimeSec(long lTimeInMillis) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(lTimeInMillis);
			return String.format("%4d-%02d-%02d %02d:%02d:%02d", 
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH)+1,
					calendar.get(Calendar.DATE),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));

			
		}
		
		/**
		 * One local millisecond is 10,000 server ticks, and local tick 0 maps to
		 * SERVER_DATATICK_FROM1970_UTC.
		 */
		private static final long DATE_TIME_SCALE = 10000L; // 10 ^ 4;
		private static final long SERVER_DATATICK_FROM1970_UTC = 621355968000000000L; // 1970-1-1

		public static long convertServerTickToLocalTick(long lServerTick) {
			// Integer division drops sub-millisecond ticks: offset + 25,000 gives 2, and local
			// 1,000 maps back to offset + 10,000,000.
			return (lServerTick - SERVER_DATATICK_FROM1970_UTC) / DATE_TIME_SCALE;
		}

		public static long convertLocalTickToServerTick(long lLocalTick) {
			return lLocalTick * DATE_TIME_SCALE + SERVER_DATATICK_FROM1970_UTC;
		}
	  
	  /**
	   * Uses the GPS provider's last fix, falling back to the network provider's; a missing
	   * manager, no fix from either, or any exception yields null.
	   */
	  public static Location getGPSLocationInfo(Context context) { 
			Location location = null;
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); 
			if (lm != null){
				try {
					location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);            
					if (location == null) { 
						location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					} 				
				} catch (Exception e) {
					e.printStackTrace();
					location = null;
				}
			}
		    return location; 
	  }
	}
