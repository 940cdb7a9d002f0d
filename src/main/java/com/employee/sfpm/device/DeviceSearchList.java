/*
 * Searches devices for the signed-in user and opens a device's detail screen. loaddata sends the
 * field text and the user id to the DeviceSearchList service, blocks until the reply and rebuilds
 * the list from its rows; it runs from the search button or from Enter on short input. Three paths
 * skip the search and start DeviceInfo with a value as Onlyid: Enter on input of 36 or more
 * characters, an OK result from CaptureActivity, and a tapped row. The adapter also offers a
 * filter that narrows the shown rows by Bh or Mc without another request.
 */
package com.employee.sfpm.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.qrcode.CaptureActivity;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DeviceSearchList extends Activity {

    private InstantAutoComplete actv;
    private Button search;

    /**
     * The adapter built in loaddata shares this list, which is cleared and refilled on each
     * search.
     */
    List<Device> lstdevice = new ArrayList<Device>();
    ListView lst;
    ListAdapter lstadapter;

    /**
     * Read once in onCreate from kehu_info under the key UserOnlyid and sent with every search.
     */
    String UserOnlyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.device_search_list);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setSoftInputMode replaces the whole mode, so this call supersedes the previous line: the
        // keyboard starts hidden, and the window pans rather than resizes when the keyboard shows.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        UserOnlyid = new kehu_info(this).get_key("UserOnlyid");

        loadtitle();
        initContype();
    }

    private void loadtitle() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);

        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);

        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);

        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

        Title.setText("设备查询");

        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSearchList.this.finish();
            }
        });
        // Here the function button is shown and starts CaptureActivity with request code 1; its
        // reply is handled in onActivityResult.
        funcbtn.setVisibility(View.VISIBLE);

        funcbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mainIntent = new Intent(DeviceSearchList.this,
                        CaptureActivity.class);
                DeviceSearchList.this.startActivityForResult(mainIntent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the scanned id opens the device, as on the field's Enter
        if (resultCode == RESULT_OK && data != null) {
            // The request code is not checked, so any OK result carrying data is treated as a
            // scan; a missing result extra passes null as Onlyid.
            Intent mainIntent = new Intent(DeviceSearchList.this, DeviceInfo.class);
            mainIntent.putExtra("Onlyid", data.getStringExtra("result"));
            DeviceSearchList.this.startActivity(mainIntent);
        }
    }

    private void initContype() {
        actv = (InstantAutoComplete) findViewById(R.id.actv);

        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input skips the query but still hides the keyboard.
                if (!TextUtils.isEmpty(actv.getText())) {
                    loaddata();
                }
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        actv.getWindowToken(), 0);
            }
        });
        actv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // The listener below reacts only when a key-down event carrying ENTER is delivered. A null event
        // does nothing.
        actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Example: a 36-character id typed in and confirmed with Enter clears the
                    // field and opens that device directly, while a 10-character text runs the
                    // list search instead. The length test is the only thing that tells an id from
                    // a search term.
                    if (actv.getText().toString().length() >= 36) {
                        String Onlyid = actv.getText().toString();
                        actv.setText("");
                        Intent mainIntent = new Intent(DeviceSearchList.this, DeviceInfo.class);
                        mainIntent.putExtra("Onlyid", Onlyid.toString());
                        DeviceSearchList.this.startActivity(mainIntent);
                    } else {
                        loaddata();
                    }
                }
                // Returning false leaves the event unconsumed, so the default handling of the key
                // still happens.
                return false;
            }
        });
    }

    private void loaddata() {
        CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        // The raw, untrimmed text is sent. Hashtable rejects null, so UserOnlyid must be non-null
        // for the next put.
        csvmap1.put("searchCond", actv.getText().toString());
        csvmap1.put("useronlyid", UserOnlyid);
        Soap soapaction1 = new Soap(DeviceSearchList.this, "DeviceSearchList",
                CommonClass.soapStringFromHashTable(csvmap1), latch1);
        soapaction1.start();
        try {
            latch1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lstdevice.clear();
        List<Hashtable<String, String>> commGetResults = CommonClass
                .getRowsFromSparseArray(soapaction1.getresult());
        // Every row must carry Onlyid, Bh, Mc, Sbcs and Yxzt; a missing key returns null, and
        // toString then throws.
        for (int i = 0; i < commGetResults.size(); i++) {
            Hashtable<String, String> row = commGetResults.get(i);
            Device device = new Device(row.get("Onlyid").toString(), row.get("Bh").toString(), row
                    .get("Mc").toString(), row.get("Sbcs").toString(), row.get("Yxzt").toString());
            lstdevice.add(device);
        }
        // A fresh adapter per search also drops any earlier filter, since the filter lives on the
        // adapter.
        lstadapter = new ListAdapter(lstdevice, DeviceSearchList.this);
        lst = (ListView) findViewById(R.id.comlst);
        lst.setAdapter(lstadapter);
    }

    /**
     * Plain holder for one result row; its fields keep the service's key names.
     */
    private class Device {
        public String Onlyid;
        public String Bh;
        public String Mc;
        public String Sbcs;
        public String Yxzt;

        public Device(String Onlyid, String Bh, String Mc, String Sbcs, String Yxzt) {
            this.Onlyid = Onlyid;
            this.Bh = Bh;
            this.Mc = Mc;
            this.Sbcs = Sbcs;
            this.Yxzt = Yxzt;
        }
    }

    private class ListAdapter extends BaseAdapter implements Filterable {
        private List<Device> list;
        private DeviceFilter filter;
        private Context context;

        public ListAdapter(List<Device> items, Context context) {
            this.list = items;

            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);
            }

            // Reads from the adapter's current list, which publishResults swaps for filtered
            // results, so positions match the rows on screen.
            Device c = list.get(position);
            TextView deviceid = (TextView) convertView.findViewById(R.id.deviceid);
            TextView devicename = (TextView) convertView.findViewById(R.id.devicename);
            TextView area = (TextView) convertView.findViewById(R.id.area);
            TextView state = (TextView) convertView.findViewById(R.id.state);
            TextView onlyid = (TextView) convertView.findViewById(R.id.onlyid);
            deviceid.setText(c.Bh);
            devicename.setText(c.Mc);
            area.setText(c.Sbcs);
            state.setText(c.Yxzt);
            onlyid.setText(c.Onlyid);

            // The ListView's click listener is rebound on every row bind. The listener reads list
            // at click time, so it follows the filtered list too. Rows with an empty Onlyid are
            // ignored.
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    String onlyid = list.get(position).Onlyid;
                    if (onlyid.length() > 0) {
                        Intent mainIntent = new Intent(DeviceSearchList.this, DeviceInfo.class);
                        mainIntent.putExtra("Onlyid", onlyid);
                        DeviceSearchList.this.startActivity(mainIntent);
                    }
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Created once per adapter and then kept, so it always filters against the list the
            // adapter held when it was created.
            if (filter == null) {
                filter = new DeviceFilter(list);
            }
            return filter;
        }

        private class DeviceFilter extends Filter {
            private List<Device> original;

            public DeviceFilter(List<Device> list) {
                original = list;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint restores the full original list.
                if (constraint == null || constraint.length() == 0) {
                    results.values = original;
                    results.count = original.size();
                } else {
                    List<Device> mList = new ArrayList<Device>();
                    // Example: constraint A1 keeps a device with Bh XA10 or with Mc BA1 and drops
                    // one with Bh a10, because String.contains is case sensitive. A device
                    // matching in both fields is added only once.
                    for (Device c : original) {
                        if (c.Bh.contains(constraint)) {
                            mList.add(c);
                        } else if (c.Mc.contains(constraint)) {
                            mList.add(c);
                        }
                    }
                    results.values = mList;
                    results.count = mList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a worker thread and this method on the UI
                // thread. The filtered list replaces the adapter's list while original stays
                // untouched, so a later constraint is still matched against all devices.
                list = (List<Device>) results.values;

                notifyDataSetChanged();
            }
        }
    }

}
