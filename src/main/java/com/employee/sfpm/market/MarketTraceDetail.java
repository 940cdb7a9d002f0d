/*
 * Shows one marketing visit record. onCreate reads the signed-in user's id from kehu_info and the
 * record id from the "onlyid" intent extra, then builds the title bar. loaddata then sends both
 * ids in a "GetMarketingTraceDetail" SOAP request. The calling thread waits on a CountDownLatch
 * handed to Soap until the request signals completion, and then copies the returned row's fields
 * into four text views. Both ids are fields so that loaddata can read what onCreate stored, which
 * means onCreate must set them before loaddata runs.
 */
package com.employee.sfpm.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MarketTraceDetail extends Activity{

    //标签
    private TextView tracer,tracetype,tracetime, tarcedescribe;
    /**
     * UserOnlyid comes from stored user info and TraceOnlyid from the launching intent; both are
     * sent as request parameters.
     */
    private String UserOnlyid, TraceOnlyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_trace_detail);
        kehu_info usrinfo = new kehu_info(this);
        //登录用户唯一号
        UserOnlyid = usrinfo.get_key("UserOnlyid");
        //接收数据
        Bundle extras = getIntent().getExtras();
        // Extras can be absent, so the id is read only when a bundle was passed; otherwise
        // TraceOnlyid stays null.
        if (extras != null) {
            TraceOnlyid = extras.getString("onlyid");
        }
        loadtitle();
        loaddata();
    }

    private void loadtitle(){
        RelativeLayout titleBar = ((RelativeLayout)findViewById(R.id.titlebar));
        TextView Title = ((TextView)titleBar.findViewById(R.id.bartitle));
        ImageView barback = ((ImageView)titleBar.findViewById(R.id.barback));
        Button funcbtn = ((Button)titleBar.findViewById(R.id.funcbtn));
        Title.setText("拜访记录");
        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's function button is hidden with GONE, so it takes no space on this
        // screen.
        funcbtn.setVisibility(View.GONE);
    }

    private void loaddata(){
        tracer = (TextView)findViewById(R.id.tracer);
        tracetype = (TextView)findViewById(R.id.tracetype);
        tracetime = (TextView)findViewById(R.id.tracetime);
        tarcedescribe = (TextView)findViewById(R.id.tarcedescribe);
        if (TraceOnlyid.length() >= 0) {
            // The count is one: the latch opens once Soap counts it down, and await below blocks
            // this thread until then.
            CountDownLatch signal1 = new CountDownLatch(1);
            Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
            csvmap1.put("UserOnlyid", UserOnlyid);
            csvmap1.put("TraceOnlyid", TraceOnlyid);
            Soap soapaction1 = new Soap(MarketTraceDetail.this, "GetMarketingTraceDetail", CommonClass.soapStringFromHashTable(csvmap1), signal1);
            soapaction1.start();
            try {
                // Waiting here makes the response available before getresult is read; if the wait
                // is interrupted, the stack trace is printed and the code goes on to read whatever
                // result Soap holds.
                signal1.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
            // Every row overwrites the same four views, so with several rows the last one is
            // shown; with no rows the views keep their layout text.
            for (int i = 0; i < commGetResults.size(); i++) {
                Hashtable<String, String> row = commGetResults.get(i);
                tracer.setText(row.get("Tracer").toString());
                tracetime.setText(row.get("TraceTime").toString());
                tracetype.setText(row.get("TraceType").toString());
                // The "TraceSituation" column fills the description view.
                tarcedescribe.setText(row.get("TraceSituation").toString());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.market_trace_detail, menu);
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
