/*
 * Shows counts of medical waste for the signed-in user for today, this week, this month and a
 * total. initView binds the text views and the back button. initData then labels today's date and,
 * when a user id is stored, blocks on a CountDownLatch for a "GetMedicalWasteStatistics" SOAP
 * request. The response's status is checked before any row is read; a status other than "0" shows
 * the server's message as a toast instead.
 */
package com.employee.sfpm.medicalwaste;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class MyMedicalWasteStatistics extends Activity {

    private TextView tv_today, tv_today_num, tv_week_num, tv_month_num, tv_total_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medical_waste_statistics);
        initView();
        initData();
    }

    private void initView() {
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_today_num = (TextView) findViewById(R.id.tv_today_num);
        tv_week_num = (TextView) findViewById(R.id.tv_week_num);
        tv_month_num = (TextView) findViewById(R.id.tv_month_num);
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Date date = new Date();
        // The pattern yyyy.MM.dd gives a four-digit year followed by a two-digit month and day,
        // separated by dots, in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String today = dateFormat.format(date);
        tv_today.setText("今日(" + today + ")");

        String userOnlyid = new kehu_info(this).get_key("UserOnlyid");

        // With no stored user id, no request is sent and the counters keep their text from the
        // layout.
        if (!TextUtils.isEmpty(userOnlyid)) {
            CountDownLatch signal1 = new CountDownLatch(1);
            Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
            csvmap1.put("UserOnlyid", userOnlyid);
            Soap soapaction1 = new Soap(MyMedicalWasteStatistics.this, "GetMedicalWasteStatistics", CommonClass.soapStringFromHashTable(csvmap1), signal1);
            soapaction1.start();
            try {
                signal1.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction1.getresult());
            // A status of "0" is treated as success; any other value, including a missing one,
            // shows the "describing" text.
            if (!"0".equals(getErrDes.get("status"))) {
                Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            } else {
                List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
                // Only the first row is read, and the total view is filled from the "year" key.
                if (getResults != null && !getResults.isEmpty()) {
                    Hashtable<String, String> data = getResults.get(0);
                    tv_today_num.setText(data.get("day"));
                    tv_week_num.setText(data.get("week"));
                    tv_month_num.setText(data.get("month"));
                    tv_total_num.setText(data.get("year"));
                }
            }
        }
    }
}
