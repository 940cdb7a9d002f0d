/*
 * Shows one daily work order: its header fields and a list of its work flow entries. onCreate
 * reads the Onlyid extra and sets up the title bar. loadData then fetches the order with the
 * GetDailyTaskInfo SOAP action and passes every result row to dailytask.add. initView copies
 * dailytask's id, name, service type, shift and area into text views and binds dailytask.workFlow
 * to the dailytasklist ListView. The steps must keep this order, since initView reads what
 * loadData has fed into dailytask.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.struct.DailyTask;
import com.employee.sfpm.struct.DailyTaskWorkFlow;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DailyTaskDetail extends Activity {

    /**
     * Work order id taken from the intent; it stays null when the Onlyid extra is missing.
     */
    private String TaskOnlyid;
    /**
     * Filled through add in loadData and read by initView.
     */
    DailyTask dailytask = new DailyTask();

    ListAdapter lstadapter;
    ListView lstview;
    private TextView taskid;
    private TextView taskname;
    private TextView servicetype;
    private TextView shift;
    private TextView area;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailytask_detail);

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // Testing for null before calling toString keeps a missing extra from throwing, and
            // TaskOnlyid then stays null.
            if(extras.getString("Onlyid") != null)
            {
                TaskOnlyid = extras.getString("Onlyid").toString();
            }
        }
        loadTitle();
        loadData();
        initView();
    }
    private void loadTitle()
    {
        final RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

        Title.setText("日常工单");
        barback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // INVISIBLE hides the function button but keeps its space in the title bar layout.
        funcbtn.setVisibility(View.INVISIBLE);
    }
    private void loadData(){

        CountDownLatch latch = new CountDownLatch(1);

        Hashtable<String, String> csvmap = new Hashtable<String, String>();
        // Hashtable rejects null values, so put throws NullPointerException if TaskOnlyid was
        // never set.
        csvmap.put("taskOnlyid", TaskOnlyid);

        Soap soapaction = new Soap(this, "GetDailyTaskInfo", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
        try {
            // await returns only after the latch given to Soap is counted down. On interruption
            // the trace is printed and the result is read anyway.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
        // Each row passes eight fields to dailytask.add in a fixed order, and all eight keys must
        // be present, or toString on the missing value throws. With no rows, add is never called
        // and dailytask keeps its initial values.
        for (int i = 0; i < getResults.size(); i++) {
            Hashtable<String, String> row = getResults.get(i);

            dailytask.add(row.get("id").toString(),row.get("name").toString(),row.get("serviceType").toString(),
                            row.get("dailyShift").toString(),row.get("area").toString(),
                            row.get("worktime").toString(),row.get("content").toString(),
                            row.get("points").toString()
                                                );
        }
    }
    private void initView()
    {
        taskid=(TextView)findViewById(R.id.taskid);
        taskname=(TextView)findViewById(R.id.taskname);
        servicetype=(TextView)findViewById(R.id.servicetype);
        shift=(TextView)findViewById(R.id.shift);
        area=(TextView)findViewById(R.id.area);

        taskid.setText(dailytask.id);
        taskname.setText(dailytask.name);
        servicetype.setText(dailytask.serviceType);
        shift.setText(dailytask.dailyShift);
        area.setText(dailytask.area);

        lstview = (ListView) findViewById(R.id.dailytasklist);
        // The adapter reads dailytask.workFlow directly, so its row count is that list's size at
        // each getCount call.
        lstadapter = new ListAdapter(dailytask.workFlow,this);
        lstview.setAdapter(lstadapter);
        lstadapter.notifyDataSetChanged();
    }


    /**
     * Adapter over DailyTaskWorkFlow items, where a position is a list index and getItemId returns
     * it unchanged.
     */
    private class ListAdapter extends BaseAdapter implements Filterable {
        private List<DailyTaskWorkFlow> list;
        private Context context;

        public ListAdapter(List<DailyTaskWorkFlow> list, Context context) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row from dailytask_workflow_item. The worktime text is
            // prefixed with a fixed label and two spaces, while content and points are shown as
            // stored.
            View view = LayoutInflater.from(this.context).inflate(R.layout.dailytask_workflow_item, null);
            TextView worktime = (TextView)view.findViewById(R.id.worktime);
            TextView content = (TextView)view.findViewById(R.id.content);
            TextView points = (TextView)view.findViewById(R.id.points);
            DailyTaskWorkFlow _item = this.list.get(position);
            worktime.setText("工作时段  " + _item.worktime   );
            content.setText(_item.content   );
            points.setText(_item.points   );

            return view;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }
}
