/*
 * Wraps a private SharedPreferences file named kehu_info with string get, set, remove and clear
 * operations, each of which reopens the preferences through the stored context.
 */
package com.employee.sfpm.set;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class kehu_info {

	private Context mContext;
	private String info_file;
	
	public kehu_info(Activity info){	
		mContext = info;
		info_file = "kehu_info";
	}
	public void clear_all(){
		SharedPreferences spshopping = mContext.getSharedPreferences(info_file, Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread before returning.
		spshopping.edit().clear().commit();
	}
	
	public void del_key(String key){
		SharedPreferences spshopping = mContext.getSharedPreferences(info_file, Context.MODE_PRIVATE);
		spshopping.edit().remove(key).commit();
	}
	
	public void set_key(String key,String txt){
		SharedPreferences spshopping = mContext.getSharedPreferences(info_file, Context.MODE_PRIVATE);
		spshopping.edit().putString(key, txt).commit();
	}
	public String get_key(String key){
		String values = "";
		SharedPreferences spshopping = mContext.getSharedPreferences(info_file, Context.MODE_PRIVATE);
		// A missing key yields an empty string, so an absent key and an empty value look the same
		// to callers.
		values = spshopping.getString(key, "");
		return values;
	}
}
