/*
 * Lets the user pick orders and claim them in one server request. Rows come from "GetOrdersList"
 * with State "0" plus the search dialog's filters, or from "GetOrdersListByHospitalID" for a code
 * typed or scanned into actv. Both calls block on a CountDownLatch until Soap finishes and feed
 * one ThingsListAdapter, which is created on the first successful load and afterwards only given
 * new rows. Tapping a row toggles its Onlyid in selectThingsId, which getView reads to draw the
 * selection mark. The accept button sends the selected ids to "OrdersReceive" and finishes with
 * RESULT_OK on success.
 */
package com.employee.sfpm.transport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.common.ThingsSearchDialog;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.DemoIntentService;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * 接单列表
 */
public class ReceiveList extends Activity {

    private ListView lv_things;
    private SwipeRefreshLayout srl;
    private ThingsListAdapter mAdapter;
    /**
     * Created on first use and then reused, so swipe-to-refresh can repeat its last filter values.
     */
    private ThingsSearchDialog searchDialog;

    /**
     * Onlyid values of the selected rows; only row taps change it, so a selection survives a
     * refresh or scan that no longer lists that row.
     */
    private List<String> selectThingsId = new ArrayList<>();
    /**
     * Reused across accept attempts and emptied before each one.
     */
    private StringBuilder stringBuilder;

    /****医院标识（条码）***/
    private InstantAutoComplete actv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_list);

        // The push SDK is initialised with the application context before the views are built, and
        // DemoIntentService is registered as its intent service.
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        initView();
        // The first load passes empty strings for all three filters.
        loadData("", "", "");
        // Keeps the soft keyboard hidden on entry and resizes the layout when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView() {
        findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        findViewById(R.id.bt_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards acceptThings, which needs at least one id to build its list.
                if (selectThingsId.size() == 0) {
                    Toast.makeText(ReceiveList.this, "请选择你想接的单", Toast.LENGTH_LONG).show();
                } else {
                    acceptThings();
                }
            }
        });
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses whatever values the search dialog last held; before the dialog
                // has been opened it loads with empty filters.
                if (searchDialog != null) {
                    loadData(searchDialog.getStartDept(), searchDialog.getArrivalDept(), searchDialog.getBedNum());
                } else {
                    loadData("", "", "");
                }
            }
        });
        lv_things = (ListView) findViewById(R.id.lv_things);

        loadScan();
    }

    /***
     * 选择接单，发送给服务器
     */
    private void acceptThings() {
        String mUserid = new kehu_info(this).get_key("UserOnlyid");
        if (!TextUtils.isEmpty(mUserid)) {
            if (stringBuilder == null) stringBuilder = new StringBuilder();
            // Clears ids from a previous attempt so a retry after a server error does not send
            // them twice.
            stringBuilder.delete(0, stringBuilder.length());
            for (String id : selectThingsId) {
                // Each id is followed by a full-width comma "，", not an ASCII comma.
                stringBuilder.append(id).append("，");
            }
            // Trims the trailing separator, so ids A and B become "A，B"; this needs a non-empty
            // selection, which the accept button checks first.
            String ids = stringBuilder.substring(0, stringBuilder.length() - 1);
            CountDownLatch latch = new CountDownLatch(1);
            Hashtable<String, String> csvmap = new Hashtable<>();
            csvmap.put("UserOnlyid", mUserid);
            csvmap.put("OrderOnlyid", ids);
            Soap soapaction = new Soap(this, "OrdersReceive", CommonClass.soapStringFromHashTable(csvmap), latch);
            soapaction.start();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());
            if (!"0".equals(getErrDes.get("status"))) {
                Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            } else {
                // Only a status of "0" closes the screen; an error keeps it open with the
                // selection intact.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /***
     * 从服务器获取数据
     */
    private void loadData(String StartDept, String ArrivalDepet, String BedNumber) {
        String mUserid = new kehu_info(this).get_key("UserOnlyid");
        if (!TextUtils.isEmpty(mUserid)) {
            CountDownLatch latch = new CountDownLatch(1);
            Hashtable<String, String> csvmap = new Hashtable<>();
            csvmap.put("UserOnlyid", mUserid);
            // The filters are passed exactly as given, including empty strings from the first load
            // or an unopened dialog.
            csvmap.put("State", "0");
            csvmap.put("StartDept", StartDept);
            csvmap.put("ArrivalDpet", ArrivalDepet);
            csvmap.put("BedNumber", BedNumber);
            Soap soapaction = new Soap(this, "GetOrdersList", CommonClass.soapStringFromHashTable(csvmap), latch);
            soapaction.start();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());

            if (!"0".equals((getErrDes.get("status")))) {
                Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            } else {
                List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
                // The adapter and its click listener are built once; later loads only swap the row
                // list and redraw.
                if (mAdapter == null) {
                    mAdapter = new ThingsListAdapter(getResults);
                    lv_things.setAdapter(mAdapter);
                    lv_things.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads rows through the adapter at click time so the toggle acts on
                            // the current list, not the one present when the listener was created.
                            List<Hashtable<String, String>> things = mAdapter.getThings();
                            // Adds the Onlyid if absent and removes it if present, then redraws so
                            // getView updates the selection mark.
                            if (!selectThingsId.contains(things.get(position).get("Onlyid"))) {
                                selectThingsId.add(things.get(position).get("Onlyid"));
                            } else {
                                selectThingsId.remove(things.get(position).get("Onlyid"));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // getResults may be null here; getCount then reports zero rows.
                    mAdapter.setThings(getResults);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Stops the swipe spinner after success or a server error; it runs only when a user id
            // is stored.
            srl.setRefreshing(false);
        }
    }

    /*** 获取扫码信息 ***/
    private void loadScan() {
        actv = (InstantAutoComplete) findViewById(R.id.actv);
        // Shows a search action key, which the listener below handles.
        actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on send, on done, on search, or on an Enter key-down from a hardware or scanner
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //执行查询
                    if (actv.getText().toString().length() > 0) {
                        String ScanOnlyid = actv.getText().toString();
                        // Empties the field at once so the next scan starts from a blank input.
                        actv.setText("");
                        // A value containing "|" is split into fields and only the third is used
                        // as the hospital id, so "a|b|c" queries "c"; fewer than three fields send
                        // no request. A value without "|" is used whole.
                        if (ScanOnlyid.contains("|")) {
                            // The bar is escaped because split takes a regular expression, where a
                            // bare "|" means alternation.
                            String[] arr = ScanOnlyid.split("\\|");
                            if (arr.length >= 3) {
                                selectOrder(arr[2].toString());
                            }
                        } else {
                            selectOrder(ScanOnlyid);
                        }
                    }
                }
                // Returning false leaves the action unconsumed so the view's default handling
                // still runs; only the Enter key-down matches, so one key press queries once.
                return false;
            }
        });
    }

    private void selectOrder(String HospitalID) {
        String mUserid = new kehu_info(this).get_key("UserOnlyid");
        if (!TextUtils.isEmpty(mUserid)) {
            CountDownLatch latch = new CountDownLatch(1);
            Hashtable<String, String> csvmap = new Hashtable<>();
            csvmap.put("UserOnlyid", mUserid);
            csvmap.put("HospitalID", HospitalID);
            Soap soapaction = new Soap(this, "GetOrdersListByHospitalID", CommonClass.soapStringFromHashTable(csvmap), latch);
            soapaction.start();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());

            if (!"0".equals((getErrDes.get("status")))) {
                Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            } else {
                List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
                // A null or empty result clears the list if an adapter exists, toasts that the
                // order was not found and plays the error sound, then returns before the refresh
                // spinner is reset.
                if (getResults == null || getResults.isEmpty()) {
                    if (mAdapter != null) {
                        mAdapter.setThings(getResults);
                        mAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getApplicationContext(), "不存在该运送单，请确认！", Toast.LENGTH_SHORT).show();
                    SystemCommon.playSound(this, R.raw.brsherror);
                    return;
                }
                // Same one-time adapter and toggle listener setup as loadData, so whichever load
                // succeeds first creates them.
                if (mAdapter == null) {
                    mAdapter = new ThingsListAdapter(getResults);
                    lv_things.setAdapter(mAdapter);
                    lv_things.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            List<Hashtable<String, String>> things = mAdapter.getThings();
                            if (!selectThingsId.contains(things.get(position).get("Onlyid"))) {
                                selectThingsId.add(things.get(position).get("Onlyid"));
                            } else {
                                selectThingsId.remove(things.get(position).get("Onlyid"));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    mAdapter.setThings(getResults);
                    mAdapter.notifyDataSetChanged();
                }
            }
            srl.setRefreshing(false);
        }
    }


    private void showSearchDialog() {
        // The confirm listener is attached once, when the dialog is first created, and reloads
        // with the dialog's three values.
        if (searchDialog == null) {
            searchDialog = new ThingsSearchDialog();
            searchDialog.setOnSearchConfirmListener(new ThingsSearchDialog.OnSearchConfirmListener() {
                @Override
                public void onConfirm(String startDept, String arrivalDept, String bedNum) {
                    loadData(startDept, arrivalDept, bedNum);
                }
            });
        }
        // Shown through the fragment manager under the tag "search".
        searchDialog.show(getFragmentManager(), "search");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter = null;
    }

    private class ThingsListAdapter extends BaseAdapter {

        private List<Hashtable<String, String>> things;
        /**
         * Today's year, month and day strings, captured when the adapter is built and reused for
         * every row.
         */
        private final String[] times;

        ThingsListAdapter(List<Hashtable<String, String>> things) {
            this.things = things;
            times = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()).split("-");
        }

        List<Hashtable<String, String>> getThings() {
            return things;
        }

        /**
         * Replaces the rows without redrawing; both callers follow it with notifyDataSetChanged.
         */
        void setThings(List<Hashtable<String, String>> things) {
            this.things = things;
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
            // Every row reports id 0; click handling uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(ReceiveList.this, R.layout.view_item_order, null);
                viewHolder = new ItemViewHolder();
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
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

            // Set visible on every bind; the same view_item_order layout is inflated by
            // ProcessingThingsFragment, which never touches this view.
            viewHolder.iv_select.setVisibility(View.VISIBLE);
            Hashtable<String, String> data = things.get(position);
            viewHolder.tv_thing.setText(data.get("TransportType"));
            viewHolder.tv_method.setText(data.get("TransportTool"));
            viewHolder.tv_time_limit.setText(data.get("WorkHour"));
            viewHolder.tv_urgency.setText(data.get("Level"));
            viewHolder.tv_from.setText(data.get("StartDept"));
            viewHolder.tv_to.setText(data.get("ArrivalDpet"));
            viewHolder.tv_bed_num.setText(data.get("BedNumber") + " " + data.get("PatientName"));

            String appointmentTime = data.get("AppointmentTime");
            try {
                // Takes the part before the first space and splits it on "/" into year, month and
                // day.
                String[] strings = appointmentTime.split(" ")[0].split("/");
                // Packs both dates as year*10000 + month*100 + day for one integer comparison;
                // appointments on or before today get contents_text, later ones color_ea5439.
                if (Integer.parseInt(times[0]) * 10000 + Integer.parseInt(times[1]) * 100 + Integer.parseInt(times[2]) >= Integer.parseInt(strings[0]) * 10000 + Integer.parseInt(strings[1]) * 100 + Integer.parseInt(strings[2])) {
                    viewHolder.tv_time.setTextColor(getResources().getColor(R.color.contents_text));
                } else {
                    viewHolder.tv_time.setTextColor(getResources().getColor(R.color.color_ea5439));
                }
            } catch (Exception e) {
                // A non-numeric or short date leaves the colour the reused row last had.
                e.printStackTrace();
            }
            // Drops the last three characters for display; a null value or one shorter than three
            // characters is shown unchanged.
            viewHolder.tv_time.setText(appointmentTime != null && appointmentTime.length() >= 3 ? appointmentTime.substring(0, appointmentTime.length() - 3) : appointmentTime);

            // A selected row shows the filled orange circle, an unselected one the empty ring.
            if (!selectThingsId.contains(data.get("Onlyid"))) {
                viewHolder.iv_select.setImageResource(R.drawable.cicle_ring);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.bg_orange_cicle);
            }

            return convertView;
        }
    }

    /**
     * Cached in each row's tag; iv_select is the selection mark that only this screen uses.
     */
    private static class ItemViewHolder {
        ImageView iv_select;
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
