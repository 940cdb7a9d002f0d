/*
 * Lists the barcodes tied to the signed-in user and lets a scanned or typed code open its detail
 * screen. onResume calls loaddata each time the screen comes to the front, so returning from
 * ReceiveMedicalWasteInfo refreshes the list. loaddata blocks on a CountDownLatch for a
 * "GetMyBarCodeList" SOAP request, rebuilds lstRecord as BarCodeInfo objects and binds them
 * through ListAdapter. The editor listener in loadScan reacts to search, send, done or an Enter
 * key press, clears the field and starts the detail activity with the code as the "BarCode" extra.
 */
package com.employee.sfpm.medicalwaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MedicalWasteList extends Activity {
    private ListView lst;
    private ListAdapter lstadapter;
    /**
     * The same list instance is handed to each ListAdapter, so clearing or refilling it here
     * changes what the adapter reports.
     */
    private List<BarCodeInfo> lstRecord = new ArrayList<BarCodeInfo>();
    private String UserOnlyid,mTagText;
    private InstantAutoComplete actv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_waste_list);
        kehu_info usrinfo = new kehu_info(this);
        //登录用户唯一号
        UserOnlyid = usrinfo.get_key("UserOnlyid");

        loadtitle();
        loadScan();
    }

    private void loadScan(){
        actv = (InstantAutoComplete)findViewById(R.id.actv);
        // The search action makes the soft keyboard show a search key, which the listener below
        // accepts.
        actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the Enter test applies only when event is non-null
                // and is a key-down, while the three action ids match regardless of event;
                // matching only ACTION_DOWN avoids handling the same press a second time on its
                // key-up.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // An empty field is ignored, so pressing search with no text does nothing.
                    if (actv.getText().toString().length() > 0) {
                        String ScanOnlyid = actv.getText().toString();
                        // The field is cleared before leaving, so it is empty and ready for the
                        // next scan when this screen resumes.
                        actv.setText("");
                        //跳转到条码明细
                        Intent mainIntent = new Intent(MedicalWasteList.this, ReceiveMedicalWasteInfo.class);
                        mainIntent.putExtra("BarCode", ScanOnlyid);
                        startActivity(mainIntent);
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }


    private void loadtitle(){
        RelativeLayout titleBar = ((RelativeLayout)findViewById(R.id.titlebar));
        TextView Title = ((TextView)titleBar.findViewById(R.id.bartitle));
        ImageView barback = ((ImageView)titleBar.findViewById(R.id.barback));
        Button funcbtn = ((Button)titleBar.findViewById(R.id.funcbtn));
        Title.setText("我要收件");
        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        funcbtn.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.medical_waste_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the list is
        // fetched at start and again after returning from a detail screen.
        loaddata();
    }
    private void loaddata(){
        CountDownLatch signal1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        csvmap1.put("UserOnlyid", UserOnlyid);
        Soap soapaction1 = new Soap(MedicalWasteList.this, "GetMyBarCodeList", CommonClass.soapStringFromHashTable(csvmap1), signal1);
        soapaction1.start();
        try {
            signal1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Clearing first drops the rows from the previous load before the new response is added.
        lstRecord.clear();
        List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        // With rows, a new adapter is created and set on the list view. With none, an existing
        // adapter is only notified, and since it holds this same, now-empty lstRecord, the list
        // shows no rows. If no adapter exists yet, nothing is bound.
        if(commGetResults.size() >0){
            for (int i = 0; i < commGetResults.size(); i++) {
                Hashtable<String, String> row = commGetResults.get(i);
                // Each row must carry all six keys; the "MedicalTypeName" column is stored in the
                // Type field.
                BarCodeInfo meter = new BarCodeInfo(
                        row.get("BarCode").toString(),
                        row.get("Department").toString(),
                        row.get("ReceiveTime").toString(),
                        row.get("MedicalTypeName").toString(),
                        row.get("Weight").toString(),
                        row.get("State").toString());
                lstRecord.add(meter);
            }
            lstadapter = new ListAdapter(lstRecord, MedicalWasteList.this);
            lst = (ListView) findViewById(R.id.comlst);
            lst.setAdapter(lstadapter);
        } else if (lstadapter != null) {
            lstadapter.notifyDataSetChanged();
        }
    }

    /**
     * Plain holder for one list row's six text values, filled in loaddata and read by getView.
     */
    private class BarCodeInfo {
        public String BarCode;
        public String Department;
        public String ReceiveTime;
        public String Type;
        public String Weight;
        public String  State;

        public BarCodeInfo(String BarCode,String Department,String ReceiveTime,String Type,String Weight,String  State) {
            this.BarCode = BarCode;
            this.Department = Department;
            this.ReceiveTime = ReceiveTime;
            this.Type = Type;
            this.Weight = Weight;
            this.State = State;
        }
    }

    /**
     * Adapter over lstRecord; getCount and getItem read the shared list directly, so they reflect
     * its current contents.
     */
    private class ListAdapter extends BaseAdapter implements Filterable {
        private List<BarCodeInfo> list;
        private Context context;
        public ListAdapter(List<BarCodeInfo> list, Context context) {
            this.list = list;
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
            // The position doubles as the id, since rows have no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused when the list supplies one; only a missing one is
            // inflated from barcodelistitem.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.barcodelistitem, null);
            }

            // Views are looked up again on every call, so a reused row has all six texts
            // overwritten with the current item's values.
            BarCodeInfo c = list.get(position);
            TextView BarCode = ((TextView) convertView
                    .findViewById(R.id.BarCode));
            TextView Department = ((TextView) convertView
                    .findViewById(R.id.Department));
            TextView Type = ((TextView) convertView
                    .findViewById(R.id.Type));
            TextView Weight = ((TextView) convertView
                    .findViewById(R.id.Weigh));
            TextView  State = ((TextView) convertView
                    .findViewById(R.id.State));
            TextView ReceiveTime = ((TextView) convertView
                    .findViewById(R.id.ReveiveTime));

            BarCode.setText(c.BarCode);
            Department.setText(c.Department);
            Type.setText(c.Type);
            Weight.setText(c.Weight);
            State.setText(c.State);
            ReceiveTime.setText(c.ReceiveTime);
            return convertView;
        }

        @Override
        public Filter getFilter() {

            return null;
        }
    }
}
