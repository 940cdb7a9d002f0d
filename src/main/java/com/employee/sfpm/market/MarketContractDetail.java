/*
 * Displays one contract's details, its customer contacts and its visit (trace) records, each
 * fetched by a separate SOAP call that the caller waits on. onCreate reads the user id from
 * kehu_info and the contract id from the "onlyid" intent extra. It binds the six detail TextViews,
 * then runs loadtitle, loaddata, loadcustomerlist and loadtracelist in that order; loaddata writes
 * into those TextViews, so they must be bound first. Tapping a customer row offers to call its
 * mobile number, and tapping a trace row opens MarketTraceDetail. The title button opens
 * MarketContractTraceInfo to add a visit, and onResume fetches the trace list again.
 */
package com.employee.sfpm.market;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MarketContractDetail extends Activity {
    private TextView Name;
    private TextView ContractName;
    private TextView CityName;
    private TextView State;
    private TextView Address;
    private TextView Remark;
    private LinearLayout ll_processCustomer;
    private LinearLayout ll_processTrace;
    /**
     * Read once in onCreate from the kehu_info store and sent only with the contract-detail
     * request.
     */
    private String UserOnlyid;
    /**
     * Set only when the starting intent carries extras; it is forwarded under the same "onlyid"
     * key to MarketContractTraceInfo and sent with all three requests.
     */
    private String ContractOnlyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_contract_detail);

        // kehu_info is built on this activity and read by key; the value is kept for loaddata.
        UserOnlyid = new kehu_info(this).get_key("UserOnlyid");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // 获得传递过来的参数
            ContractOnlyid = extras.getString("onlyid");
        }
        // These lookups must precede loaddata, which only sets text on these fields.
        Name = (TextView) findViewById(R.id.Name);
        ContractName = (TextView) findViewById(R.id.ContractName);
        CityName = (TextView) findViewById(R.id.CityName);
        State = (TextView) findViewById(R.id.State);
        Address = (TextView) findViewById(R.id.Address);
        Remark = (TextView) findViewById(R.id.Remark);

        // The three load calls run one after another on the calling thread, each waiting for its
        // own request to finish before the next starts.
        loadtitle();
        loaddata();
        loadcustomerlist();
        loadtracelist();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first open the trace list is requested
        // twice. It also refreshes the list when the activity returns to the front, for example
        // after a visit is added in MarketContractTraceInfo.
        loadtracelist();
    }

    // 顶部栏
    private void loadtitle() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

        Title.setText("标段明细");

        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared title bar's function button is made visible here and reused as the add-visit
        // entry.
        funcbtn.setVisibility(View.VISIBLE);
        funcbtn.setText("新增拜访");
        funcbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(MarketContractDetail.this,
                        MarketContractTraceInfo.class);
                // The new-visit screen receives the same contract id under the same "onlyid" key
                // this activity was started with.
                mainIntent.putExtra("onlyid", ContractOnlyid);
                startActivity(mainIntent);
            }
        });
    }

    // 加载数据
    private void loaddata() {
        if (ContractOnlyid.length() >= 0) {
            // A count of 1 lets await below return once Soap has been handed the latch and counted
            // it down.
            final CountDownLatch latch1 = new CountDownLatch(1);
            Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
            // Both ids go into a Hashtable that CommonClass turns into the SOAP request string.
            csvmap1.put("UserOnlyid", UserOnlyid);
            csvmap1.put("ContractOnlyid", ContractOnlyid);
            Soap soapaction1 = new Soap(this, "GetMyMarketingContractInfo",
                    CommonClass.soapStringFromHashTable(csvmap1), latch1);
            soapaction1.start();
            // 强制等待分线程跑完。
            try {
                // This blocks the calling thread, here the UI thread during onCreate. If it is
                // interrupted, the exception is only printed and the code goes on to read whatever
                // result Soap holds.
                latch1.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            List<Hashtable<String, String>> commGetResults = CommonClass
                    .getRowsFromSparseArray(soapaction1.getresult());

			/* 从webservice里面取值 */
            for (int i = 0; i < commGetResults.size(); i++) {
                // Each row overwrites the same six fields, so with two rows the second row's
                // values are shown; with no rows the layout's own text stays.
                Hashtable<String, String> row = commGetResults.get(i);
                // The "ProjectName" column goes into the Name view, and every one of the six keys
                // must be present because toString is called on each value.
                Name.setText(row.get("ProjectName").toString());
                ContractName.setText(row.get("ContractName").toString());
                CityName.setText(row.get("CityName").toString());
                State.setText(row.get("State").toString());
                Address.setText(row.get("Address").toString());
                Remark.setText(row.get("Remark").toString());
            }
        }
    }

    // 加载客户列表
    private void loadcustomerlist() {
        // The container is looked up again on each call and stored in the field.
        ll_processCustomer = (LinearLayout) findViewById(R.id.ll_processCustomer);
        CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        csvmap1.put("ContractOnlyid", ContractOnlyid);
        Soap soapaction1 = new Soap(this, "GetContractCustomerList",
                CommonClass.soapStringFromHashTable(csvmap1), latch1);
        soapaction1.start();
        try {
            latch1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 后台返回的错误。
        Hashtable<String, String> getErrDes = CommonClass
                .getErrFromSparseArray(soapaction1.getresult());
        // Any status other than "0", including a missing one, shows the "describing" text and
        // leaves the container as it is.
        if (!"0".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"),
                    Toast.LENGTH_SHORT).show();
        } else {
            List<Hashtable<String, String>> getResults = CommonClass
                    .getRowsFromSparseArray(soapaction1.getresult());
            // Returning before removeAllViews means an empty reply keeps whatever rows are already
            // shown.
            if (getResults == null || getResults.isEmpty()) {
                return;
            } else {
                // Clearing first stops a reload from appending a second copy of every row.
                ll_processCustomer.removeAllViews();
                for (Hashtable<String, String> data : getResults) {
                    // 创建视图
                    View view = createOperateViewCustomer(data);
                    // 添加到容器
                    ll_processCustomer.addView(view);
                }
            }
        }
    }

    // 创建客户视图
    private View createOperateViewCustomer(final Hashtable<String, String> data) {
        // 把XML文件填充（inflate）成View对象
        View view = View.inflate(this, R.layout.customeritem, null);
        ((TextView) view.findViewById(R.id.CustomerOnlyid)).setText(data
                .get("CustomerOnlyid"));
        ((TextView) view.findViewById(R.id.CustomerName)).setText(data
                .get("CustomerName"));
        ((TextView) view.findViewById(R.id.CustomerMobile)).setText(data
                .get("CustomerMobile"));
        // 给整个视图添加点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the row map captured for this view, read at click time.
                final String phonecall = data.get("CustomerMobile");
                // An empty number shows a toast and opens no dialog.
                if (phonecall.length() <= 0) {
                    Toast.makeText(MarketContractDetail.this.getApplicationContext(), "该联系人没有号码！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog repeats the number as its message; only the negative button is wired,
                // and it places the call.
                new MyDialog.Builder(MarketContractDetail.this)
                        .setTitle("提示")
                        .setMessage(phonecall)
                        .setNegativeButton("打电话",
                                new DialogInterface.OnClickListener() {
                                    // The tel: URI is built from the number exactly as the server
                                    // returned it.
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // ACTION_CALL places the call at once without showing the
                                        // dialer when CALL_PHONE is granted.
                                        Intent phoneIntent = new Intent(
                                                "android.intent.action.CALL", Uri
                                                .parse("tel:" + phonecall));
                                        // 启动
                                        SystemCommon.startCall(MarketContractDetail.this, phoneIntent);
                                    }
                                }

                        ).create().show();
            }
        });
        return view;
    }

    // 加载拜访列表
    private void loadtracelist() {
        // This follows the same fetch, error-toast and rebuild steps as loadcustomerlist, using
        // GetTraceRecordList and the trace container.
        ll_processTrace = (LinearLayout) findViewById(R.id.ll_processTrace);
        CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        csvmap1.put("ContractOnlyid", ContractOnlyid);
        Soap soapaction1 = new Soap(this, "GetTraceRecordList",
                CommonClass.soapStringFromHashTable(csvmap1), latch1);
        soapaction1.start();
        try {
            latch1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 后台返回的错误。
        Hashtable<String, String> getErrDes = CommonClass
                .getErrFromSparseArray(soapaction1.getresult());
        if (!"0".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"),
                    Toast.LENGTH_SHORT).show();
        } else {
            List<Hashtable<String, String>> getResults = CommonClass
                    .getRowsFromSparseArray(soapaction1.getresult());
            if (getResults == null || getResults.isEmpty()) {
                return;
            } else {
                // Because onResume calls this again, clearing first keeps repeated loads from
                // stacking duplicate trace rows.
                ll_processTrace.removeAllViews();
                for (Hashtable<String, String> data : getResults) {
                    // 创建视图
                    View view = createOperateViewTrace(data);
                    // 添加到容器
                    ll_processTrace.addView(view);
                }
            }
        }
    }

    // 创建拜访视图
    private View createOperateViewTrace(final Hashtable<String, String> data) {
        // 把XML文件填充（inflate）成View对象
        View view = View.inflate(this, R.layout.traceitem, null);
        ((TextView) view.findViewById(R.id.TraceOnlyid)).setText(data
                .get("TraceOnlyid"));
        ((TextView) view.findViewById(R.id.Tracer)).setText(data
                .get("Tracer"));
        ((TextView) view.findViewById(R.id.TraceTime)).setText(data
                .get("TraceTime"));
        ((TextView) view.findViewById(R.id.TraceType)).setText(data
                .get("TraceType"));
        // 给整个视图添加点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace id goes to MarketTraceDetail under "onlyid", the same key this
                // activity reads for its own id.
                Intent intent = new Intent();
                intent.setClass(MarketContractDetail.this ,
                         MarketTraceDetail.class);
                intent.putExtra("onlyid", data.get("TraceOnlyid"));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.market_project_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
