/*
 * Detail and confirmation screen for one scanned barcode. onCreate takes the code from the
 * "BarCode" extra. loadData sends it in a blocking "GetBarCodeInfo" SOAP request and fills
 * department, type, code, record id and weight from the first returned row; if nothing is found,
 * it shows a toast and closes the screen. receive then posts the record id, the weight as edited
 * by the user and the user's id as "MedicalReceive". On a "0" status it finishes back to the list,
 * whose onResume reloads it. The barcodeonlyid view carries the record id between the two
 * requests.
 */
package com.employee.sfpm.medicalwaste;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ReceiveMedicalWasteInfo extends Activity {
    private String BarCode,UserOnlyid;
    private TextView department,medicaltype,barcode,barcodeonlyid;
    private EditText weight;
    private Button btn_receive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_medical_waste_info);
        kehu_info usrinfo = new kehu_info(this);
        //登录用户唯一号
        UserOnlyid = usrinfo.get_key("UserOnlyid");
        //接收数据
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The code arrives under the same "BarCode" key that MedicalWasteList uses when it
            // starts this screen.
            BarCode = extras.getString("BarCode");
        }
        loadtitle();
        loadData();

    }
    private void loadtitle(){
        RelativeLayout titleBar = ((RelativeLayout)findViewById(R.id.titlebar));
        TextView Title = ((TextView)titleBar.findViewById(R.id.bartitle));
        ImageView barback = ((ImageView)titleBar.findViewById(R.id.barback));
        Button funcbtn = ((Button)titleBar.findViewById(R.id.funcbtn));
        Title.setText("标签明细");
        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the function button but keeps its space, so the title stays where the
        // layout places it.
        funcbtn.setVisibility(View.INVISIBLE);
    }
    private void loadData(){
        btn_receive = (Button)findViewById(R.id.btn_receive);
        department = (TextView)findViewById(R.id.department);
        medicaltype = (TextView)findViewById(R.id.medicaltype);
        barcode = (TextView)findViewById(R.id.id);
        barcodeonlyid = (TextView)findViewById(R.id.barcodeonlyid);
        weight = (EditText)findViewById(R.id.weight);
        // The latch makes this thread wait until Soap counts it down, so getresult below reads a
        // finished response.
        CountDownLatch signal1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        csvmap1.put("BarCode", BarCode);
        Soap soapaction1 = new Soap(ReceiveMedicalWasteInfo.this, "GetBarCodeInfo", CommonClass.soapStringFromHashTable(csvmap1), signal1);
        soapaction1.start();
        try {
            signal1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        // Only the first row is used; the weight is prefilled from the server but stays editable.
        if(commGetResults.size() >0) {
            department.setText(commGetResults.get(0).get("Department").toString());
            medicaltype.setText(commGetResults.get(0).get("MedicalTypeName").toString());
            barcode.setText(commGetResults.get(0).get("BarCode").toString());
            // The "Onlyid" column, not the scanned code, is what receive later sends as
            // BarCodeOnlyid.
            barcodeonlyid.setText(commGetResults.get(0).get("Onlyid").toString());
            weight.setText(commGetResults.get(0).get("Weight").toString());
        }else{
            // An unknown code closes the screen; finish only schedules the close, so the listener
            // below is still attached.
            Toast.makeText(getApplicationContext(), "条码有误！", Toast.LENGTH_SHORT).show();
            finish();
        }

        btn_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receive();
            }
        });
    }
    private void receive(){

        // If no record id was loaded, a click does nothing and shows no message.
        if (barcodeonlyid.getText().toString().length() > 0) {
            // An empty weight shows a prompt instead of sending the request.
            if (weight.getText().toString().length() > 0) {
                CountDownLatch signal1 = new CountDownLatch(1);
                Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
                csvmap1.put("BarCodeOnlyid", barcodeonlyid.getText().toString());
                csvmap1.put("Weight", weight.getText().toString());
                csvmap1.put("UserOnlyid", UserOnlyid);
                Soap soapaction1 = new Soap(ReceiveMedicalWasteInfo.this, "MedicalReceive", CommonClass.soapStringFromHashTable(csvmap1), signal1);
                soapaction1.start();
                try {
                    signal1.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Hashtable<String, String> commGetResults = CommonClass.getErrFromSparseArray(soapaction1.getresult());
                // Any status other than "0" keeps the screen open and shows the server's
                // description, so the user can try again.
                if (!"0".equals(commGetResults.get("status"))) {
                    Toast.makeText(getApplicationContext(), commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "收取成功", Toast.LENGTH_SHORT).show();
                    // Finishing returns to the previous screen; when that screen is
                    // MedicalWasteList, its onResume fetches the list again.
                    finish();
                }
            }else{
                Toast.makeText(getApplicationContext(), "请填写重量", Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.receive_medical_waste_info, menu);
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
}
