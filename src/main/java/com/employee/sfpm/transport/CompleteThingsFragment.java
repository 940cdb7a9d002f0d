/*
 * Lists the signed-in user's orders from the GetOrdersList SOAP call and opens a detail screen for
 * a tapped row. initData builds the request from the stored UserOnlyid. It then blocks on a
 * CountDownLatch until the Soap object is done and checks the status before wrapping the rows in
 * ThingsListAdapter. The adapter both draws the rows and holds the list that the item click
 * listener reads Onlyid and OrderType from, so clicks work only once a fetch has filled it.
 * initData runs from both onViewCreated and onResume.
 */
package com.employee.sfpm.transport;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 已完成
 */
public class CompleteThingsFragment extends Fragment {

    /**
     * Request code used when OrderDetail is opened for a result; loop orders are started without
     * one.
     */
    private static final int REQUEST_ORDER_DETAIL = 110;
    private ListView lv_things;
    private Button bt_all;
    private ThingsListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_things, container, false);
        lv_things = (ListView) view.findViewById(R.id.lv_things);
        bt_all = (Button) view.findViewById(R.id.bt_all);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The summary button opens MyOrdersStatistics with no extras.
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyOrdersStatistics.class));
            }
        });
        lv_things.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's own list, so the position maps to the row on screen;
                // listAdapter is always set when there are rows to click.
                String onlyid = listAdapter.getThings().get(position).get("Onlyid");
                // Rows whose OrderType equals 循环 open OrderLoopDetail with the Onlyid extra; every
                // other type, including a missing one, goes through OrderDetail.navigator.
                if("循环".equals(listAdapter.getThings().get(position).get("OrderType"))){
                    Intent intent = new Intent(getActivity(), OrderLoopDetail.class);
                    intent.putExtra("Onlyid",onlyid);
                    startActivity(intent);
                }else{
                    startActivityForResult(OrderDetail.navigator(getActivity(), onlyid), REQUEST_ORDER_DETAIL);
                }
            }
        });
        initData();
    }

    /**
     * Does nothing when no UserOnlyid is stored. A failed call shows a toast and leaves the
     * current adapter in place, and so does a successful call that returns no rows.
     */
    private void initData() {
        String userOnlyid = new kehu_info(getActivity()).get_key("UserOnlyid");
        if (!TextUtils.isEmpty(userOnlyid)) {
            // The latch is handed to the Soap object to count down; await below blocks the calling
            // UI thread until then, so the result is read only after the request ends.
            CountDownLatch latch = new CountDownLatch(1);

            Hashtable<String, String> csvmap = new Hashtable<String, String>();
            csvmap.put("UserOnlyid", userOnlyid);
            // Fixed State value 2 with empty department and bed filters; the ArrivalDpet key is
            // spelled the same way the returned rows spell it.
            csvmap.put("State", "2");
            csvmap.put("StartDept", "");
            csvmap.put("ArrivalDpet", "");
            csvmap.put("BedNumber", "");

            Soap soapaction = new Soap(getActivity(), "GetOrdersList", CommonClass.soapStringFromHashTable(csvmap), latch);
            soapaction.start();

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());//错误信息
            // Any status other than 0, including a missing one, counts as an error.
            if (!"0".equals(getErrDes.get("status"))) {
                Toast.makeText(getActivity(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            } else {
                List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());//获取数据
                if (null != getResults && !getResults.isEmpty()) {
                    listAdapter = new ThingsListAdapter(getResults);
                    lv_things.setAdapter(listAdapter);
                }
            }
        }
    }

    /**
     * On first display this runs right after onViewCreated, so the list is fetched twice; after
     * that it refetches on each resume. The hide and show calls in MyOrderList do not trigger
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Keeps a row's eight TextViews on the recycled view's tag so that getView skips findViewById
     * when a view is reused.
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

    private class ThingsListAdapter extends BaseAdapter {
        private List<Hashtable<String, String>> things;

        ThingsListAdapter(List<Hashtable<String, String>> things) {
            this.things = things;
        }

        public List<Hashtable<String, String>> getThings() {
            return things;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return things == null ? 0 : things.size();
        }

        @Override
        public Object getItem(int position) {
            return things.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            // Only a new view is inflated and given a holder; a recycled view takes its holder
            // back from the tag.
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.view_item_order, null);
                viewHolder = new ItemViewHolder();
                viewHolder.tv_thing = (TextView) convertView.findViewById(R.id.tv_thing);
                viewHolder.tv_method = (TextView) convertView.findViewById(R.id.tv_method);
                viewHolder.tv_time_limit = (TextView) convertView.findViewById(R.id.tv_time_limit);
                viewHolder.tv_urgency = (TextView) convertView.findViewById(R.id.tv_urgency);
                viewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                viewHolder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
                viewHolder.tv_bed_num = (TextView) convertView.findViewById(R.id.tv_bed_num);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            Hashtable<String, String> data = things.get(position);
            viewHolder.tv_thing.setText(data.get("TransportType"));
            viewHolder.tv_method.setText(data.get("TransportTool"));
            viewHolder.tv_time_limit.setText(data.get("WorkHour"));
            viewHolder.tv_urgency.setText(data.get("Level"));
            viewHolder.tv_from.setText(data.get("StartDept"));
            viewHolder.tv_to.setText(data.get("ArrivalDpet"));
            // Bed number and patient name are joined by a space; a missing key prints as null.
            viewHolder.tv_bed_num.setText(data.get("BedNumber") + " " + data.get("PatientName"));
            // Drops the last three characters of AppointmentTime, so a 19-character value keeps
            // its first 16; a value under three characters throws, and so does a missing key.
            viewHolder.tv_time.setText(data.get("AppointmentTime").substring(0, data.get("AppointmentTime").length() - 3));

            return convertView;
        }
    }

}
