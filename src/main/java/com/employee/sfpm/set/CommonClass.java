/*
 * Converts the SOAP result tables held as SparseArray<String[]> into maps keyed by column title.
 * Key 0 holds the title row, positive keys hold data rows, and keys -1 and -2 hold an error title
 * row and its data row. In the other direction, soapStringFromHashTable builds the "titles^values"
 * string that callers pass to Soap as call parameters. checkImageUploaded reads the shared
 * Soap.imageAddress after an upload.
 */
package com.employee.sfpm.set;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonClass {
	/**	
	 * 件SparseArray<String[]>转化为Hashtable<String, String>(仅转一行)
	 */
	public static Hashtable<String, String> getRowFromSparseArrayWithIndex(SparseArray<String[]> spary, int inx) {
		Hashtable<String, String> returntable = new Hashtable<String, String>();
		// A table with fewer than four entries gives an empty map. So do an index below 1 and a
		// missing title row or missing data row.
		if (spary == null || spary.size() < 4) {
			return returntable;
		} else if (inx<1||spary.indexOfKey(0) < 0	|| spary.indexOfKey(inx) < 0) {
			return returntable;
		}  

		String[] strTitleAry = spary.get(0);
		String[] strRowAry =  spary.get(inx);

		// The title row decides the keys. Missing cells become "" and extra cells are dropped; for
		// example, titles {A,B,C} with row {x} give {A=x, B="", C=""}.
		for (int i = 0; i < strTitleAry.length; i++) {
			if (i < strRowAry.length) {
				returntable.put(strTitleAry[i], strRowAry[i]);
			} else {
				returntable.put(strTitleAry[i], "");				
			}

		}
		return returntable;
	}
	/**
	 * 件SparseArray<String[]>转化为List<Hashtable<String, String>>
	 */
	public static List<Hashtable<String, String>> getRowsFromSparseArray(SparseArray<String[]> spary) {
		List<Hashtable<String, String>> returntables = new ArrayList<Hashtable<String, String>>();
		if (spary == null || spary.size() < 4) {
			return returntables;
		}  

		String[] strRowAry;
		Hashtable<String, String> returntable;
		String[] strTitleAry = spary.get(0);

		// Only keys 1 to size()-1 are looked up, so a row stored under a key of size() or above is
		// not returned. A key counts when indexOfKey is above 0, which excludes the title row at
		// index 0.
		for (int i = 1; i < spary.size(); i++) {
			if (spary.indexOfKey(i) >0){
				strRowAry =  spary.get(i);
				returntable = new Hashtable<String, String>();	
				for (int j = 0; j < strTitleAry.length; j++) {
					if (j < strRowAry.length) {
						returntable.put(strTitleAry[j], strRowAry[j]);
					} else {
						returntable.put(strTitleAry[j], "");
					}
				}
				returntables.add(returntable);
			}

		}
		return returntables;
	}
	/**
	 * 错误信息：键-1为标题行，键-2为数据行
	 */
	public static Hashtable<String, String> getErrFromSparseArray(SparseArray<String[]> spary) {
		Hashtable<String, String> returntable = new Hashtable<String, String>();
		// A failed call brings no status row, and its callers still show describing, which a Toast
		// can't take as null.
		returntable.put("describing", Soap.CONNECTION_ERROR);
		// Both the -1 and -2 rows must be present, or only the default describing entry is
		// returned. If the title row has a describing column, its value replaces the default.
		if (spary == null || spary.size() < 2) {
			return returntable;
		} else if (spary.indexOfKey(-1) < 0) {
			return returntable;
		} else if (spary.indexOfKey(-2) < 0) {
			return returntable;
		}

		String[] strTitleAry = spary.get(-1);
		String[] strRowAry = spary.get(-2);

		for (int i = 0; i < strTitleAry.length; i++) {
			if (i < strRowAry.length) {
				returntable.put(strTitleAry[i], strRowAry[i]);
			} else {
				returntable.put(strTitleAry[i], "");
			}
		}
		return returntable;
	}

	/**
	 * 件Hashtable<String, String>转化为SOAP用的字符串
	 * 标签名称以逗号分隔，数据以逗号分隔，两者之间以^作为分隔符
	 */
	public static String soapStringFromHashTable(Hashtable<String, String> hashtable) {
		// Keys and values are appended together in the same pass, so they stay aligned even though
		// Hashtable order is not insertion order. Commas inside values become full-width commas so
		// they cannot split the value list; for example, {account=a,b} gives "account^a，b". A
		// single entry with an empty value leaves data empty, so the result is "".
		if (hashtable != null) {
			Iterator<?> iter = hashtable.entrySet().iterator();
			String title = "";
			String data = "";
			boolean flag = true;
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String tit, dat;
				tit = entry.getKey().toString();
				dat = entry.getValue().toString();
				dat=dat.replace(",", "，");
				if (flag) {
					title += tit;
					data += dat;
					flag = false;
				} else {
					title += "," + tit;
					data += "," + dat;
				}
			}
			if (title.length() == 0 || data.length() == 0) {
				return "";
			} else {
				return title + "^" + data;
			}
		} else {
			return ("");
		}
	}

	/**
	 * Called right after an image upload. When the upload failed (Soap.imageAddress is null), the
	 * photo slot is hidden, the add button shown again, and an exception thrown so that the
	 * caller stores no address.
	 */
	public static void checkImageUploaded(View slot, View addButton) throws Exception {
		if (Soap.imageAddress == null) {
			slot.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			throw new Exception("image upload returned no address");
		}
	}

}
