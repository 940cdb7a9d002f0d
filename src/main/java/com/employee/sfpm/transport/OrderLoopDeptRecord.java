/*
 * Shows one department's sample quantities for a loop order, lets the user edit them when the
 * state allows, and submits them. onCreate reads the user id from kehu_info and the record id,
 * order id and state from the intent extras, then calls loadtitle and loaddata. loaddata binds the
 * views and runs two Soap calls: current quantities by record id, then remaining quantities by
 * order id. Each call passes a CountDownLatch that the calling thread awaits before reading the
 * result. The confirm dialog sends the edited values through a third Soap call and closes the
 * screen when the status is "0".
 */
package com.employee.sfpm.transport;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class OrderLoopDeptRecord extends Activity {
    /**
     * The _R views show the remaining quantity for each sample type and the matching _E fields
     * hold the editable quantity for this visit.
     */
    TextView  roomname,WholeBlood_R,Urine_R,Ascites_R,Cerebrospinal_R,WaxBlock_R,Secretion_R,Others_R;
    EditText  WholeBlood_E,Urine_E,Ascites_E,Cerebrospinal_E,WaxBlock_E,Secretion_E,Others_E;
    EditText     txt_describe;
    Button      btncomplete;
    /**
     * LoopRecordOnlyid stays null when the "Onlyid" extra is absent, while loopOrderOnlyid and
     * State are read from extras that must be present.
     */
    private   String    LoopRecordOnlyid,loopOrderOnlyid,UserOnlyid,State;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_loop_dept_record);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setSoftInputMode replaces the earlier flags, so this call decides the mode: keyboard
        // hidden on entry, with the window panned rather than resized.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        kehu_info    myhiddenerinfo=new kehu_info(this);
        UserOnlyid=myhiddenerinfo.get_key("UserOnlyid");
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.getString("Onlyid")!=null) LoopRecordOnlyid=bundle.getString("Onlyid").toString();
            // Unlike "Onlyid", these extras are not null-checked, so the caller must always supply
            // "OrderOnlyid" and "State".
            loopOrderOnlyid=bundle.getString("OrderOnlyid").toString();
            State=bundle.getString("State").toString();
        }
        loadtitle();
        loaddata();
    }
    private void loadtitle(){
        RelativeLayout   titleBar;
        TextView  Title;
        Button funcbtn;
        ImageView  barback;
        titleBar=(RelativeLayout) this.findViewById(R.id.titlebar);
        Title=(TextView) titleBar.findViewById(R.id.bartitle);
        barback=(ImageView) titleBar.findViewById(R.id.barback);
        funcbtn=(Button) titleBar.findViewById(R.id.funcbtn);

        Title.setText("科室明细");
        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's function button is not used on this screen.
        funcbtn.setVisibility(View.GONE);
    }
    private void loaddata(){
        btncomplete=(Button)findViewById(R.id.btncomplete);
        roomname=(TextView) findViewById(R.id.roomname);
        WholeBlood_R=(TextView)findViewById(R.id.WholeBlood_R);
        WholeBlood_E=(EditText)findViewById(R.id.WholeBlood_E);
        Urine_R=(TextView)findViewById(R.id.Urine_R);
        Urine_E=(EditText)findViewById(R.id.Urine_E);
        Ascites_R=(TextView)findViewById(R.id.Ascites_R);
        Ascites_E=(EditText)findViewById(R.id.Ascites_E);
        Cerebrospinal_R=(TextView)findViewById(R.id.Cerebrospinal_R);
        Cerebrospinal_E=(EditText)findViewById(R.id.Cerebrospinal_E);
        WaxBlock_R=(TextView)findViewById(R.id.WaxBlock_R);
        WaxBlock_E=(EditText)findViewById(R.id.WaxBlock_E);
        Secretion_R=(TextView)findViewById(R.id.Secretion_R);
        Secretion_E=(EditText)findViewById(R.id.Secretion_E);
        Others_R=(TextView)findViewById(R.id.Others_R);
        Others_E=(EditText)findViewById(R.id.Others_E);
        // The latch is handed to Soap and awaited on the calling thread, so the screen is not
        // filled until the request finishes. If the wait is interrupted, the exception is only
        // printed and the result is read anyway.
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap = new Hashtable<String, String>();
        // A missing record id is sent as an empty string instead of null.
        csvmap.put("Onlyid",LoopRecordOnlyid==null?"":LoopRecordOnlyid);
        Soap soapaction = new Soap(this, "GetOrderLoopDeptThisTimeQuantity", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();
        try {latch.await();} catch (InterruptedException e) { e.printStackTrace(); }
        List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
        // Only the first returned row is used, and with no rows the fields keep their layout
        // defaults.
        if(commGetResults.size()>0){
            roomname.setText(commGetResults.get(0).get("DeptName").toString());
            WholeBlood_E.setText(commGetResults.get(0).get("WholeBlood").toString());
            Urine_E.setText(commGetResults.get(0).get("Urine").toString());
            Ascites_E.setText(commGetResults.get(0).get("Ascites").toString());
            Cerebrospinal_E.setText(commGetResults.get(0).get("Cerebrospinal").toString());
            WaxBlock_E.setText(commGetResults.get(0).get("WaxBlock").toString());
            Secretion_E.setText(commGetResults.get(0).get("Secretion").toString());
            Others_E.setText(commGetResults.get(0).get("Others").toString());
            // Select-all on focus lets a typed number replace the loaded value instead of being
            // appended to it.
            WholeBlood_E.setSelectAllOnFocus(true);
            Urine_E.setSelectAllOnFocus(true);
            Ascites_E.setSelectAllOnFocus(true);
            Cerebrospinal_E.setSelectAllOnFocus(true);
            WaxBlock_E.setSelectAllOnFocus(true);
            Secretion_E.setSelectAllOnFocus(true);
            Others_E.setSelectAllOnFocus(true);
        }

        CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        // The remaining quantities are keyed by the order id, not by this department's record id.
        csvmap1.put("Onlyid",loopOrderOnlyid);
        Soap soapaction1 = new Soap(this, "GetOrderLoopRemainingQuantity", CommonClass.soapStringFromHashTable(csvmap1),latch1);
        soapaction1.start();
        try {latch1.await();} catch (InterruptedException e) { e.printStackTrace(); }
        List<Hashtable<String, String>> commGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        if(commGetResults1.size()>0){
            // Each remaining count is shown with a fixed prefix. For example, rWholeBlood "3" is
            // shown as the prefix followed by 3.
            WholeBlood_R.setText("余"+commGetResults1.get(0).get("rWholeBlood").toString());
            Urine_R.setText("余"+commGetResults1.get(0).get("rUrine").toString());
            Ascites_R.setText("余"+commGetResults1.get(0).get("rAscites").toString());
            Cerebrospinal_R.setText("余"+commGetResults1.get(0).get("rCerebrospinal").toString());
            WaxBlock_R.setText("余"+commGetResults1.get(0).get("rWaxBlock").toString());
            Secretion_R.setText("余"+commGetResults1.get(0).get("rSecretion").toString());
            Others_R.setText("余"+commGetResults1.get(0).get("rOthers").toString());
        }
        // The listener is set in every state, but in read-only states the button is hidden, so it
        // cannot fire.
        btncomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  MyDialog.Builder(OrderLoopDeptRecord.this)
                        .setTitle("提示")
                        .setMessage("请确认是否提交？")
                        .setPositiveButton("确认",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CountDownLatch latch = new CountDownLatch(1);
                                Hashtable<String, String> csvmap = new Hashtable<String, String>();
                                // Values are sent as trimmed text with no numeric check here. An
                                // empty field is sent as an empty string.
                                csvmap.put("WholeBlood",WholeBlood_E.getText().toString().trim());
                                csvmap.put("Urine",Urine_E.getText().toString().trim());
                                csvmap.put("Ascites",Ascites_E.getText().toString().trim());
                                csvmap.put("Cerebrospinal",Cerebrospinal_E.getText().toString().trim());
                                csvmap.put("WaxBlock",WaxBlock_E.getText().toString().trim());
                                csvmap.put("Secretion",Secretion_E.getText().toString().trim());
                                // File and Goods are not on this form and are always submitted as
                                // "0".
                                csvmap.put("File","0");
                                csvmap.put("Goods","0");
                                csvmap.put("Others",Others_E.getText().toString().trim());
                                // Hashtable rejects null values, so submitting requires that the
                                // screen was opened with an "Onlyid" extra.
                                csvmap.put("Onlyid",LoopRecordOnlyid);
                                csvmap.put("UserOnlyid",UserOnlyid);
                                Soap soapaction = new Soap(OrderLoopDeptRecord.this, "UpdateLoopDeptQuantity", CommonClass.soapStringFromHashTable(csvmap),latch);
                                soapaction.start();
                                // The confirm handler blocks on the latch in the same way as the
                                // loads in loaddata.
                                try {latch.await();} catch (InterruptedException e) { e.printStackTrace(); }
                                Hashtable<String, String> commGetResults = CommonClass.getErrFromSparseArray(soapaction.getresult());
                                // A status of "0" counts as success: the user sees a toast and the
                                // screen closes. Any other status, including a missing one, keeps
                                // the screen open and shows the "describing" text.
                                if("0".equals(commGetResults.get("status"))){
                                    Toast.makeText(getApplicationContext(),"保存成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(),commGetResults.get("describing"),Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create()
                        .show();
            }
        });
        // Only State "1" makes the quantities editable and shows the submit button. Any other
        // value, including null, leaves the screen read-only.
        if("1".equals(State)){
            btncomplete.setVisibility(View.VISIBLE);
            WholeBlood_E.setEnabled(true);Urine_E.setEnabled(true);Ascites_E.setEnabled(true);Cerebrospinal_E.setEnabled(true);
            WaxBlock_E.setEnabled(true);Secretion_E.setEnabled(true);Others_E.setEnabled(true);
        }else{
            btncomplete.setVisibility(View.GONE);
            WholeBlood_E.setEnabled(false);Urine_E.setEnabled(false);Ascites_E.setEnabled(false);Cerebrospinal_E.setEnabled(false);
            WaxBlock_E.setEnabled(false);Secretion_E.setEnabled(false);Others_E.setEnabled(false);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated from the resource and returning true makes it show.
        getMenuInflater().inflate(R.menu.order_loop_dept_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action. Other items fall through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
