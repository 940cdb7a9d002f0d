/*
 * Shows the approval history of one evaluation as a list. onCreate reads the Onlyid extra and sets
 * up the title bar. loaddata then sends that id as the Onlyid parameter of the
 * GetSupplierEvaluationProcessList SOAP action, waits for it on a latch, and turns each result row
 * into an EvaluationProcess. It binds the rows to the taskdolist ListView through ListAdapter. The
 * activity and the adapter share the same lstProcess list object, so the adapter shows exactly the
 * rows loaddata put there.
 */
package com.employee.sfpm.evaluation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class EvaluationProcessList  extends Activity {

    private ListView lst;
    private ListAdapter lstadapter;
    private List<EvaluationProcess> lstProcess = new ArrayList<EvaluationProcess>();

    /**
     * Id of the evaluation whose process is listed; it stays null when the intent carries no
     * extras.
     */
    private String EvaluationOnlyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_process_list);
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            EvaluationOnlyid = extras.getString("Onlyid");
        }

        // loadtitle and loaddata both look up views, so they must run after setContentView.
        loadtitle();
        loaddata();
    }
    private void loadtitle()
    {
        final RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
        ImageView barbackimg= (ImageView)titleBar.findViewById(R.id.barbackimg);
        barbackimg.setImageResource(R.drawable.button_return_normal);
        Title.setText("审批意见");
        barback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar's function button is hidden, which leaves the back control as its only
        // action.
        funcbtn.setVisibility(View.GONE);
    }
    private void loaddata()
    {
        CountDownLatch latch = new CountDownLatch(1);

        // Hashtable rejects null values, so put throws NullPointerException when no Onlyid extra
        // was passed.
        Hashtable<String, String> csvmap = new Hashtable<String, String>();
        csvmap.put("Onlyid", EvaluationOnlyid);

        // CommonClass.soapStringFromHashTable serializes the parameters from csvmap, and the latch
        // is handed to the Soap object together with them.
        Soap soapaction = new Soap(this, "GetSupplierEvaluationProcessList", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
        try {
            // await returns only once the latch's single count is taken down, so the result is
            // read after the call ends. Because loaddata runs from onCreate, the calling thread
            // stays blocked until then. On interruption the trace is printed and the result is
            // read anyway.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Clearing first means the list holds only this response's rows, even if loaddata ran
        // again.
        lstProcess.clear();

        // getRowsFromSparseArray gives one Hashtable per result row, looked up below by column
        // name.
        List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
        for (int i = 0; i < commGetResults.size(); i++) {

            Hashtable<String, String> row = commGetResults.get(i);
            // Every row must carry Operator, ApprovalOpinion and OperationTime, because a missing
            // key gives null and toString then throws. Rows keep the order of the results, so
            // three rows become three list items in that order.
            EvaluationProcess process = new EvaluationProcess(row.get("Operator").toString(),
                                                                         row.get("ApprovalOpinion").toString(),
                                                                         row.get("OperationTime").toString());

            lstProcess.add(process);
        }

        // The adapter stores the lstProcess reference itself rather than a copy, so changes to
        // that list show after notifyDataSetChanged.
        lstadapter = new ListAdapter(lstProcess, this);
        lst = (ListView) findViewById(R.id.taskdolist);
        lst.setAdapter(lstadapter);
        lstadapter.notifyDataSetChanged();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.evaluation_process_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action, and any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Adapter over the EvaluationProcess list, where a position is a list index and getItemId
     * returns the position itself.
     */
    private class ListAdapter extends BaseAdapter implements Filterable {
        private List<EvaluationProcess> list;
        private Context context;

        public ListAdapter(List<EvaluationProcess> list, Context context) {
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
            // Each call inflates a new row from evaluationprocessitem and fills its three text
            // views from the item at position.
            View view = LayoutInflater.from(this.context).inflate(R.layout.evaluationprocessitem, null);
            TextView Operator = (TextView)view.findViewById(R.id.Operator);
            TextView ApprovalOpinion = (TextView)view.findViewById(R.id.ApprovalOpinion);
            TextView OperationTime = (TextView)view.findViewById(R.id.OperationTime);

            EvaluationProcess process = this.list.get(position);
            Operator.setText(process.Operator);
            ApprovalOpinion.setText(process.ApprovalOpinion);
            OperationTime.setText(process.OperationTime);

            return view;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }
    /**
     * Holds one process row: who acted, the opinion and when, all kept as the strings the service
     * returned.
     */
    private class EvaluationProcess{
        public EvaluationProcess(String Operator,String ApprovalOpinion,String OperationTime)
        {
            this.Operator = Operator;
            this.ApprovalOpinion = ApprovalOpinion;
            this. OperationTime = OperationTime;
        }
        public String Operator;
        public String ApprovalOpinion;
        public String OperationTime;
    }
}
