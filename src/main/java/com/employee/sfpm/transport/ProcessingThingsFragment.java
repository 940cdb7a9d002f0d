/*
 * Lists the orders the server returns for the current user with State "1". The list is fetched
 * when the view is created and again whenever a started activity returns RESULT_OK. initData reads
 * the stored user id and calls the "GetOrdersList" SOAP method. It blocks the calling thread on a
 * CountDownLatch until Soap counts it down, then binds the rows to ThingsListAdapter. A row click
 * reads Onlyid and OrderType from the adapter's rows and opens a detail screen, and getView copies
 * each row's fields into cached TextViews and colours the time by appointment date.
 */
package com.employee.sfpm.transport;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
 * 处理中的事物 Fragment
 */
public class ProcessingThingsFragment extends Fragment {

    /**
     * Request code for OrderDetail; onActivityResult does not check it, so any request that
     * finishes with RESULT_OK triggers a reload.
     */
    private static final int REQUEST_ORDER_DETAIL = 110;
    private ListView lv_things;
    /**
     * Stays null until the first load that returns at least one row; the click listener reads rows
     * through it.
     */
    private ThingsListAdapter listAdapter;

    public ProcessingThingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_proccessing_things, container, false);
        // Kept as a field so initData can attach the adapter once the data arrives.
        lv_things = (ListView) view.findViewById(R.id.lv_things);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the click listener is set, so the list is filled, or a server error toasted,
        // by the time the view is shown.
        initData();
        lv_things.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String onlyid = listAdapter.getThings().get(position).get("Onlyid");
                // Orders whose OrderType equals "循环" open OrderLoopDetail with a plain
                // startActivity, so returning from them never reloads the list; all other orders
                // go through OrderDetail.navigator with a result request.
                if ("循环".equals(listAdapter.getThings().get(position).get("OrderType"))) {
                    Intent intent = new Intent(getActivity(), OrderLoopDetail.class);
                    intent.putExtra("Onlyid", onlyid);
                    startActivity(intent);
                } else {
                    startActivityForResult(OrderDetail.navigator(getActivity(), onlyid), REQUEST_ORDER_DETAIL);
                }
            }
        });
    }

    private void initData() {
        // With no stored user id no request is sent and the list is left as it is.
        String mUserid = new kehu_info(getActivity()).get_key("UserOnlyid");
        if (!TextUtils.isEmpty(mUserid)) {
            CountDownLatch latch = new CountDownLatch(1);
            Hashtable<String, String> csvmap = new Hashtable<>();
            csvmap.put("UserOnlyid", mUserid);
            csvmap.put("State", "1");
            // The three filter fields are sent empty, so only the user id and State shape the
            // query.
            csvmap.put("StartDept", "");
            csvmap.put("ArrivalDpet", "");
            csvmap.put("BedNumber", "");
            Soap soapaction = new Soap(getActivity(), "GetOrdersList", CommonClass.soapStringFromHashTable(csvmap), latch);
            soapaction.start();
            try {
                // Blocks until the latch reaches zero; an interrupt is only logged and the result
                // is read anyway.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());

            // Status "0" means success; any other status shows the server's "describing" text in a
            // toast.
            if (!"0".equals((getErrDes.get("status")))) {
                Toast.makeText(getActivity(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            } else {
                List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
                // A null or empty row list leaves the previous adapter, if any, on the list view.
                if (getResults != null && !getResults.isEmpty()) {
                    listAdapter = new ThingsListAdapter(getResults);
                    lv_things.setAdapter(listAdapter);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip the findViewById lookups.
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

        /**
         * Today's year, month and day as strings, captured once when the adapter is built, so
         * every row is compared against that same day.
         */
        private final String[] times;
        private List<Hashtable<String, String>> things;

        ThingsListAdapter(List<Hashtable<String, String>> things) {
            this.things = things;
            times = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()).split("-");
        }

        List<Hashtable<String, String>> getThings() {
            return things;
        }

        @Override
        public int getCount() {
            return things == null ? 0 : things.size();
        }

        @Override
        public Object getItem(int position) {
            return things.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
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
            viewHolder.tv_bed_num.setText(data.get("BedNumber") + " " + data.get("PatientName"));
            // Shows AppointmentTime without its last three characters.
            viewHolder.tv_time.setText(data.get("AppointmentTime").substring(0, data.get("AppointmentTime").length() - 3));

            String s = data.get("AppointmentTime");
            try {
                // Takes the part before the first space and splits it on "/" into year, month and
                // day.
                String[] strings = s.split(" ")[0].split("/");
                // Packs each date as year*10000 + month*100 + day so one integer comparison orders
                // them; month 3 day 5 adds 305 and month 12 day 1 adds 1201, so a later month
                // always outweighs any day. Appointments on or before today get contents_text,
                // later ones color_ea5439.
                if (Integer.parseInt(times[0]) * 10000 + Integer.parseInt(times[1]) * 100 + Integer.parseInt(times[2]) >= Integer.parseInt(strings[0]) * 10000 + Integer.parseInt(strings[1]) * 100 + Integer.parseInt(strings[2])) {
                    viewHolder.tv_time.setTextColor(getResources().getColor(R.color.contents_text));
                } else {
                    viewHolder.tv_time.setTextColor(getResources().getColor(R.color.color_ea5439));
                }
            } catch (Exception e) {
                // On a non-numeric or too-short date the text colour stays as the reused row last
                // had it.
                e.printStackTrace();
            }
            return convertView;
        }
    }

}
