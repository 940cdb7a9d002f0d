package com.employee.sfpm.jobtask;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * The date picker of the request screens: a date picker dialog that offers no day before the day
 * of minDate. myShow() shows it.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth, long minDate) {
		super(context, listener, year, monthOfYear, dayOfMonth);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(minDate);
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		getDatePicker().setMinDate(day.getTimeInMillis());
	}

	public void myShow() {
		setTitle("请选择完成日期");
		show();
	}
}
