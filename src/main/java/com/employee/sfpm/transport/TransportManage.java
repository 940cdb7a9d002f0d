/*
 * Runs the transport management home screen. Three entries open the receive list, the user's own
 * orders and the transport contacts, and a list shows the user's booked orders together with their
 * count. The order list is fetched from the GetOrdersList SOAP method in onResume, so it is
 * rebuilt each time the screen returns to the front, including after the receive list or an order
 * detail closes. Rows arrive as string tables; an inner adapter renders them, and the click
 * handler sends loop orders and single orders to different detail screens. onCreate also starts
 * the push SDK and registers its intent service.
 */
package com.employee.sfpm.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.TitleBar;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.DemoIntentService;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * 运送管理。
 *
 */
public class TransportManage extends Activity {
    /**
     * Bound in initView, and given a new adapter and click listener on every successful initData.
     */
    private ListView lv_things;
    /**
     * Shows the number of orders returned by the last successful query.
     */
    TextView typeimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_manage);
        initView();

        // The push SDK is initialized before its intent service is registered, and both calls use
        // the application context.
        PushManager.getInstance().initialize(this.getApplicationContext(), null);

        // 注册推送 intentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
    }

    private void initView() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.bartitle)).setText("运送管理");
		((TextView) titlebar.findViewById(R.id.bartitle))
				.setTextColor(getResources().getColor(R.color.status_text));
        lv_things = (ListView) findViewById(R.id.lv_things);

        ((ImageView) titlebar.findViewById(R.id.barbackimg)).setImageResource(R.drawable.button_return_normal);
        titlebar.findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with REQUEST_ACCEPT_THINGS; when the user comes back, the list is
                // refreshed through onResume.
                startActivityForResult(new Intent(TransportManage.this, ReceiveList.class), REQUEST_ACCEPT_THINGS);
            }
        });
        findViewById(R.id.ll_my_things).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(TransportManage.this,MyOrderList.class));
            }
        });

        findViewById(R.id.ll_my_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransportManage.this, TransportContacts.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects the server each time the user returns to
        // this screen.
        initData();
    }

    /**
     * Request codes passed to startActivityForResult, one for the receive list and one for single
     * order details.
     */
    private static final int REQUEST_ACCEPT_THINGS = 110;
    private static final int REQUEST_ORDER_DETAIL = 120;

    private void initData() {
        typeimg = (TextView) findViewById(R.id.typeimg); 
        kehu_info keuinfo = new kehu_info(TransportManage.this);
        // With no stored UserOnlyid the query is skipped, and the list and the count keep their
        // previous contents.
        String uid = keuinfo.get_key("UserOnlyid");
        // 用户ID不为空时才查询
        if (!TextUtils.isEmpty(uid)) {
            // 查询预约订单的信息
            CountDownLatch valueLatch = new CountDownLatch(1);
            Hashtable<String, String> csvmap = new Hashtable<String, String>();
            csvmap.put("UserOnlyid", uid);
            // Asks for orders in state 1, with the department and bed filters left empty.
            csvmap.put("State", "1");
            csvmap.put("StartDept", "");
            csvmap.put("ArrivalDpet", "");
            csvmap.put("BedNumber", "");
            Soap soapaction = new Soap(TransportManage.this, "GetOrdersList", CommonClass.soapStringFromHashTable(csvmap), valueLatch);
            soapaction.start();
            try {
                // Blocks the UI thread until the Soap worker counts the latch down; an interrupt
                // only logs, and the method then reads whatever result is present.
                valueLatch.await();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());
            //请求接口返回结果为0是成功
            if (!"0".equals(getErrDes.get("status"))) {
                Toast.makeText(TransportManage.this
                        .getApplicationContext(), getErrDes
                        .get("describing"), Toast.LENGTH_SHORT).show();
            } else {
                List<Hashtable<String, String>> getResults = CommonClass
                        .getRowsFromSparseArray(soapaction.getresult());
                final ThingsListAdapter listAdapter = new ThingsListAdapter(getResults);
                // The count comes from the adapter, so a null row list shows 0.
                String count=String.valueOf(listAdapter.getCount());
                typeimg.setText(count);
                lv_things.setAdapter(listAdapter);
                lv_things.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int
                            position, long id) {
                        // Looked up in the adapter's list by position, which is the order of the
                        // rows on screen.
                        final String onlyid = listAdapter.getThings().get(position).get("Onlyid");
                        // Loop orders open OrderLoopDetail with the Onlyid extra; any other
                        // OrderType goes through OrderDetail.navigator and is started for a
                        // result.
                        if ("循环".equals(listAdapter.getThings().get(position).get("OrderType"))) { //请求接口返回"OrderType"值为"循环"是循环预约订单
                            Intent intent = new Intent(TransportManage.this, OrderLoopDetail.class);
                            intent.putExtra("Onlyid" , onlyid);
                            startActivity(intent);
                        } else {
	                        startActivityForResult(OrderDetail.navigator(TransportManage.this, onlyid), REQUEST_ORDER_DETAIL);
                        }
                    }
                });
            }
        }

    }

    private class ThingsListAdapter extends BaseAdapter {

        private List<Hashtable<String, String>> things;
        /**
         * Today's date as [year, month, day] strings from yyyy-MM-dd, taken once when the adapter
         * is built, so rows are compared against the day of the last load.
         */
        private final String[] times;

        ThingsListAdapter(List<Hashtable<String, String>> things) {
            this.things = things;
            times = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()).split("-");
        }

        List<Hashtable<String, String>> getThings() {
            return things;
        }

        @Override
        public int getCount() {
            // Null-safe, so a missing result gives an empty list rather than an exception.
            return things == null ? 0:things.size();
        }

        @Override
        public Object getItem(int position) {
            return things.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so clicks rely on position rather than id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder vh ;

            // New rows are inflated and get a cached holder; recycled views reuse the holder
            // stored in their tag.
            if(convertView == null){
                convertView = View.inflate(TransportManage.this, R.layout.view_item_order,null);
                vh = new ItemViewHolder();
	            vh.tv_thing = (TextView) convertView.findViewById(R.id.tv_thing);
	            vh.tv_method = (TextView) convertView.findViewById(R.id.tv_method);
	            vh.tv_time_limit = (TextView) convertView.findViewById(R.id.tv_time_limit);
	            vh.tv_urgency = (TextView) convertView.findViewById(R.id.tv_urgency);
	            vh.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
	            vh.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
	            vh.tv_bed_num = (TextView) convertView.findViewById(R.id.tv_bed_num);
	            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(vh);
            }else{
                vh = (ItemViewHolder) convertView.getTag();
            }
            Hashtable<String,String> data = things.get(position);

	        try {
		        // Odd rows get a tinted background and even rows white; both branches are needed
		        // because recycled views keep their old color.
		        if (position % 2 != 0) {
			        convertView.setBackgroundColor(0xfff0ffff);
		        } else {
			        convertView.setBackgroundColor(0xffffffff);
		        }
                // 如果紧急程度为紧急
                if ("紧急".equals(data.get("Level"))) {
	                vh.tv_urgency.setTextColor(0xffff8300);
                } else {
	                vh.tv_urgency.setTextColor(getResources().getColor(R.color.contents_text));
                }
		        // Takes the date part before the first space and splits it on '/', so
		        // AppointmentTime must look like year/month/day followed by a time.
		        String[] strings = data.get("AppointmentTime").split(" ")[0].split("/");
		        // 如果预约日期晚于今天,则使用醒目的字体颜色
		        int today = Integer.parseInt(times[0]) * 10000 + Integer.parseInt(times[1]) * 100 + Integer.parseInt(times[2]);
		        int appointment = Integer.parseInt(strings[0]) * 10000 + Integer.parseInt(strings[1]) * 100 + Integer.parseInt(strings[2]);
		        if (appointment > today) {
			        vh.tv_time.setTextColor(getResources().getColor(R.color.color_ea5439));
		        } else {
			        vh.tv_time.setTextColor(getResources().getColor(R.color.contents_text));
		        }
	        } catch (Exception e) {
		        e.printStackTrace();
	        }
	        vh.tv_thing.setText(data.get("TransportType"));
            vh.tv_method.setText(data.get("TransportTool"));
            // 预约时间限制
            vh.tv_time_limit.setText((data.get("WorkHour")));
            // 紧急程度
            vh.tv_urgency.setText(data.get("Level"));
            vh.tv_from.setText(data.get("StartDept"));
            vh.tv_to.setText(data.get("ArrivalDpet"));
            // Bed number and patient name share one view, joined by a space.
            vh.tv_bed_num.setText(data.get("BedNumber") + " " + data.get("PatientName"));
            // Drops the last three characters, so a time ending in 14:30:00 is shown as 14:30.
            vh.tv_time.setText(data.get("AppointmentTime").substring(0, data.get("AppointmentTime").length() - 3));

            return convertView;
        }
    }

    /**
     * Holds one row's eight TextViews so that findViewById runs only when a row is inflated.
     */
    private static class ItemViewHolder {
	    TextView tv_thing;
	    TextView tv_method;
	    TextView tv_time_limit;
	    TextView tv_urgency;
	    TextView tv_from;
	    TextView tv_to;
	    TextView tv_bed_num;
	    TextView tv_time;
    }

}
