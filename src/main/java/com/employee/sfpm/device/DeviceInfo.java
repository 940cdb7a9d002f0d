/*
 * Shows one device's details and its task list for the id passed in the Onlyid extra. onCreate
 * sets the layout, reads the extra, wires the title bar, binds the detail views and then loads
 * data. loadData must come after initControlers because it writes into those views. Both service
 * calls, DeviceInfo for the detail row and DeviceTaskList for the tasks, run one after the other
 * and block the calling thread until each latch is released. Tapping a task opens JobTaskDetail
 * for that task's onlyid.
 */
package com.employee.sfpm.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.jobtask.JobTaskDetail;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.struct.ProjectTaskInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DeviceInfo extends Activity {

    private TextView deviceid;
    private TextView devicename;
    private TextView devicetype;
    private TextView devicearea;
    private TextView devicestate;

    /**
     * Stays null when the activity is started without extras or without the Onlyid key.
     */
    private String DeviceOnlyid;

    /**
     * The same list object is handed to the adapter, and loadData clears and refills it.
     */
    private List<ProjectTaskInfo> lsttask = new ArrayList<ProjectTaskInfo>();
    private ListView lst;
    private ListAdapter lstadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.device_info_detail);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            DeviceOnlyid = extras.getString("Onlyid");
        }
        loadtitle();
        initControlers();
        loadData();
    }

    private void loadtitle() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);

        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);

        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);

        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

        Title.setText("设备信息");

        barback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceInfo.this.finish();
            }
        });
        // This screen has no use for the title bar's function button, so it is removed from the
        // layout.
        funcbtn.setVisibility(View.GONE);
    }

    private void initControlers() {
        deviceid = (TextView) this.findViewById(R.id.deviceid);
        devicename = (TextView) this.findViewById(R.id.devicename);
        devicetype = (TextView) this.findViewById(R.id.devicetype);
        devicearea = (TextView) this.findViewById(R.id.devicearea);
        devicestate = (TextView) this.findViewById(R.id.devicestate);
    }

    private void loadData() {
        CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        // Hashtable rejects null values, so a missing Onlyid extra makes this put throw
        // NullPointerException.
        csvmap1.put("deviceOnlyid", DeviceOnlyid);
        Soap soapaction1 = new Soap(DeviceInfo.this, "DeviceInfo",
                CommonClass.soapStringFromHashTable(csvmap1), latch1);
        soapaction1.start();
        try {
            latch1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<Hashtable<String, String>> commGetResults = CommonClass
                .getRowsFromSparseArray(soapaction1.getresult());
        // Only the first row is shown, and an empty result leaves the views as the layout defines
        // them. Every listed key must be present in that row, since a missing one returns null and
        // toString then throws.
        if (commGetResults.size() > 0) {
            deviceid.setText(commGetResults.get(0).get("Bh").toString());
            devicename.setText(commGetResults.get(0).get("Mc").toString());
            devicetype.setText(commGetResults.get(0).get("Lb").toString());
            devicearea.setText(commGetResults.get(0).get("Sbcs").toString());
            devicestate.setText(commGetResults.get(0).get("Yxzt").toString());
        }

        // Task List
        CountDownLatch latch2 = new CountDownLatch(1);
        Hashtable<String, String> csvmap2 = new Hashtable<String, String>();
        csvmap2.put("deviceOnlyid", DeviceOnlyid);
        Soap soapaction2 = new Soap(DeviceInfo.this, "DeviceTaskList",
                CommonClass.soapStringFromHashTable(csvmap2), latch2);
        soapaction2.start();
        try {
            latch2.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Clearing first means the list shows only this response's tasks, whatever was loaded
        // before.
        lsttask.clear();
        List<Hashtable<String, String>> commGetResults2 = CommonClass
                .getRowsFromSparseArray(soapaction2.getresult());
        for (int i = 0; i < commGetResults2.size(); i++) {
            Hashtable<String, String> row = commGetResults2.get(i);
            // Each row must carry all seven keys; the values go into the constructor in the order
            // onlyid, tasktype, taskid, statue, taskTime, taskDesc, serviceType.
            ProjectTaskInfo task = new ProjectTaskInfo(row.get("onlyid").toString(), row
                    .get("tasktype").toString(), row.get("taskid").toString(), row.get("statue")
                    .toString(), row.get("taskTime").toString(), row.get("taskDesc").toString(),
                    row.get("serviceType").toString());
            lsttask.add(task);
        }
        // A new adapter over lsttask is built on every load and attached to the task ListView.
        lstadapter = new ListAdapter(lsttask, DeviceInfo.this);
        lst = (ListView) findViewById(R.id.tasklst);
        lst.setAdapter(lstadapter);

    }

    /**
     * Adapter over the task list; getView reads rows from the activity's lsttask, which is the
     * same list passed in here.
     */
    private class ListAdapter extends BaseAdapter {

        private List<ProjectTaskInfo> list;

        private Context context;

        public ListAdapter(List<ProjectTaskInfo> list, Context context) {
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
            // A row is inflated only when no recycled view is offered; recycled rows are
            // overwritten field by field below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.jobtask_item, null);
            }

            TextView typeimg = (TextView) convertView.findViewById(R.id.typeimg);
            TextView taskid = (TextView) convertView.findViewById(R.id.taskid);
            TextView taskinfo = (TextView) convertView.findViewById(R.id.ApprovalLink);
            TextView state = (TextView) convertView.findViewById(R.id.state);
            TextView datetime = (TextView) convertView.findViewById(R.id.datetime);

            ProjectTaskInfo c = lsttask.get(position);
            // serviceType is shown as text in the view named typeimg, and the description goes to
            // the view whose id is ApprovalLink.
            typeimg.setText(c.serviceType);
            taskid.setText(c.taskid);
            taskinfo.setText(c.taskDesc);
            state.setText(c.statue);
            datetime.setText(c.taskTime);

            // The click listener is set on the whole ListView each time a row is bound, replacing
            // the previous one; every instance behaves the same, mapping the clicked position to
            // the task at that index.
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    // The detail screen gets the task's onlyid and OperType as the string 0.
                    Intent mainIntent = new Intent(DeviceInfo.this, JobTaskDetail.class);
                    mainIntent.putExtra("Onlyid", list.get(position).onlyid);
                    mainIntent.putExtra("OperType", "0");
                    DeviceInfo.this.startActivity(mainIntent);
                }
            });

            return convertView;
        }

    }
}
