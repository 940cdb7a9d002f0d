/*
 * Shows today's date and the signed-in user's order counts from the GetOrdersStatistics SOAP call.
 * onCreate binds the five TextViews in initView before initData fills them. initData blocks the UI
 * thread on a CountDownLatch until the Soap object counts it down, then reads the status and the
 * first returned row.
 */
package com.employee.sfpm.transport;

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

/**
 * 我的任务统计
 */
public class MyOrdersStatistics extends Activity {

    private TextView tv_today;
    private TextView tv_today_num;
    private TextView tv_week_num;
    private TextView tv_month_num;
    private TextView tv_total_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders_statistics);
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
        // The pattern gives a four-digit year, then a two-digit month and day, separated by dots,
        // in the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String today = dateFormat.format(date);
        tv_today.setText("今日(" + today + ")");

        String userOnlyid = new kehu_info(this).get_key("UserOnlyid");
        // With no stored UserOnlyid, only the date label is filled and the counters keep their
        // layout text.
        if (!TextUtils.isEmpty(userOnlyid)) {
            CountDownLatch latch = new CountDownLatch(1);

            Hashtable<String, String> csvmap = new Hashtable<String, String>();
            csvmap.put("UserOnlyid", userOnlyid);

            Soap soapaction = new Soap(this, "GetOrdersStatistics", CommonClass.soapStringFromHashTable(csvmap), latch);
            soapaction.start();

            // The result is read only after await returns; an interrupt prints the trace and
            // carries on to read it anyway.
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());//错误信息
            // A status other than 0, or no status at all, shows the describing text through the
            // application context and leaves the counters unchanged.
            if (!"0".equals(getErrDes.get("status"))) {
                Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            } else {
                List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());//获取数据
                if (null != getResults && !getResults.isEmpty()) {
                    // Only the first row is used; its Day, Week, Month and Year fields fill the
                    // four counters, with Year going to the total label.
                    Hashtable<String, String> data = getResults.get(0);
                    tv_today_num.setText(data.get("Day"));
                    tv_week_num.setText(data.get("Week"));
                    tv_month_num.setText(data.get("Month"));
                    tv_total_num.setText(data.get("Year"));
                }
            }
        }
    }
}
