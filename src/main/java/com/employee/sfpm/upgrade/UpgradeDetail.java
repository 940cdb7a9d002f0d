/*
 * Shows one item fetched from the server and lets the user add a record to it or close it.
 * onCreate reads the user id from local storage and the item id and OperType from the intent
 * extras. It then finds the views and wires the buttons, loads the item, and builds the title bar,
 * in that order; LoadData must come after the views are found because it writes into them and
 * toggles the buttons. The report and finish buttons send the same SupervisionRecord call with the
 * typed text, differing only in CheckResult, and close the screen on success. processOnlyid and
 * appLink are set by LoadData and read by the detail button.
 */
package com.employee.sfpm.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.WebBrowser;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class UpgradeDetail extends Activity {
	
	private TextView upgradeid;
	private TextView userName;
	private TextView modalName;
	private TextView upgradeName;
	private TextView recorderTime;
	private TextView remark;
	private EditText upgradedo;
	private String UpgradeOnlyid;
	private String UserOnlyid;
	private String OperType;
	
	private Button btn_detail;
	private Button btn_report;
	private Button btn_finish;
	
	
	private String processOnlyid;
	private String appLink;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_detail);
		
		// UserOnlyid is read once here and then sent with every server call this screen makes.
		kehu_info getinfo = new kehu_info(this);
		UserOnlyid = getinfo.get_key("UserOnlyid");

		// Without extras, UpgradeOnlyid and OperType stay null; a null OperType matches no branch
		// in LoadData, so the buttons keep their layout visibility.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			UpgradeOnlyid = extras.getString("Onlyid");
			OperType = extras.getString("OperType");
		}
		

		// InitViewPager must run before LoadData, which fills the views and changes button
		// visibility through the fields set there.
		this.InitViewPager();
		this.LoadData();
		this.loadtitle();
		
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
        Title.setText("督办详情");

        barback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	UpgradeDetail.this.finish();
            }
        });

        funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setText("督办记录");
		funcbtn.setTextColor(Color.BLACK);
		funcbtn.setBackgroundColor(Color.TRANSPARENT);		
		// Opens the record list for the same item, passing the id under the same "Onlyid" key this
		// screen itself received.
		funcbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent mainIntent = new Intent(UpgradeDetail.this, UpgradeProcessList.class); 
            	mainIntent.putExtra("Onlyid", UpgradeOnlyid);
            	UpgradeDetail.this.startActivity(mainIntent); 
            	
            }
        });

	}

	/**
	 * Only looks up the views and attaches listeners; the fields it sets are later written by
	 * LoadData and read by the click handlers.
	 */
	private void InitViewPager()
	{
		//查找控件：
		this.upgradeid=(TextView)findViewById(R.id.txtupgradeid);
		this.userName=(TextView)findViewById(R.id.txtuserName);
		this.modalName=(TextView)findViewById(R.id.txtmodalName);
		this.upgradeName=(TextView)findViewById(R.id.txtupgradeName);
		this.recorderTime=(TextView)findViewById(R.id.txtrecorderTime);
		this.remark=(TextView)findViewById(R.id.txtremark);
		this.upgradedo=(EditText)findViewById(R.id.txtupgradedo);
		
		this.btn_detail=(Button) findViewById(R.id.btn_detail);	
		this.btn_report=(Button) findViewById(R.id.btn_report);	
		this.btn_finish=(Button) findViewById(R.id.btn_finish);
		
		btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are set only when LoadData got at least one row, so with an empty
				// result this button does nothing.
				if (appLink == null || processOnlyid == null) {
					return;
				}
				Intent mainIntent = new Intent(UpgradeDetail.this, WebBrowser.class);
				// The page address is a fixed prefix followed directly by appLink and then
				// processOnlyid, with no separator between them.
				mainIntent.putExtra("typeid", "http://oa.example:9000/oa/AppUrl/"+ appLink+ processOnlyid);
				UpgradeDetail.this.startActivity(mainIntent);
			}
		});
		
		btn_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog.Builder(UpgradeDetail.this)
				.setTitle("提示")
				.setMessage("请确认是否提交督办信息？")
				.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							CountDownLatch latch1 = new CountDownLatch(1);
							Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
							csvmap1.put("UpgradeOnlyid", UpgradeOnlyid);
							csvmap1.put("UserOnlyid", UserOnlyid);
							csvmap1.put("UpgradeContents", upgradedo.getText().toString().trim());
							// CheckResult "0" is the only difference from the finish button's call
							// below, which sends "1".
							csvmap1.put("CheckResult", "0");
							Soap soapaction1 = new Soap(UpgradeDetail.this, "SupervisionRecord",
								CommonClass.soapStringFromHashTable(csvmap1), latch1);
							soapaction1.start();
							try {
								// The latch is handed to Soap, so this wait ends when it is
								// counted down; on interruption the trace is printed and the
								// result is read anyway.
								latch1.await();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction1.getresult());
							// Only status "0" counts as success and closes the screen. Any other
							// value, including a missing one, shows the server's describing text
							// and keeps the typed text on screen.
							if(!"0".equals(getErrDes.get("status"))){
								Toast.makeText(getApplicationContext(), getErrDes.get("describing"),Toast.LENGTH_SHORT).show();
							}else{
								UpgradeDetail.this.finish();

							}
						}
					})
					.setNegativeButton("取消", null).create().show();
			}
		});
		
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog.Builder(UpgradeDetail.this)
				.setTitle("提示")
				.setMessage("请确认是否封闭该督办任务？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								CountDownLatch latch1 = new CountDownLatch(1);
								Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
								csvmap1.put("UpgradeOnlyid", UpgradeOnlyid);
								csvmap1.put("UserOnlyid", UserOnlyid);
								csvmap1.put("UpgradeContents", upgradedo.getText().toString().trim());
								// "1" here, where the report button sends "0"; item id, user id
								// and typed text are gathered the same way.
								csvmap1.put("CheckResult", "1");
								Soap soapaction1 = new Soap(UpgradeDetail.this, "SupervisionRecord",
									CommonClass.soapStringFromHashTable(csvmap1), latch1);
								soapaction1.start();
								try {
									latch1.await();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction1.getresult());
								// Same outcome rule as the report button: status "0" closes the
								// screen, anything else shows the describing text.
								if(!"0".equals(getErrDes.get("status"))){
									Toast.makeText(getApplicationContext(), getErrDes.get("describing"),Toast.LENGTH_SHORT).show();
								}else{
									UpgradeDetail.this.finish();
								}
					
							}
						})
						.setNegativeButton("取消", null).create().show();
			}
		});
		
	}
	
	
	/**
	 * Fetches the item with GetUpgradeInfo, fills the views from the first row, stores
	 * processOnlyid and appLink for the detail button, and then applies OperType to the buttons
	 * and the input box.
	 */
	private void LoadData() {
	    CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        csvmap1.put("UpgradeOnlyid", UpgradeOnlyid);
        csvmap1.put("UserOnlyid", UserOnlyid);

		Soap soapaction1 = new Soap(UpgradeDetail.this, "GetUpgradeInfo",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
		
		
		List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		// With no rows, the views keep their layout text and processOnlyid and appLink stay null.
		if(commGetResults.size()>0){
			// Only the first row is used, and every key read here must be present, because
			// toString on a missing value throws.
			upgradeid.setText(commGetResults.get(0).get("processid").toString());
			userName.setText(commGetResults.get(0).get("userName").toString());
			modalName.setText(commGetResults.get(0).get("modalName").toString());
			upgradeName.setText(commGetResults.get(0).get("upgradeName").toString());			
			// Keeps the first ten characters only; a value shorter than ten characters makes
			// substring throw.
			recorderTime.setText(commGetResults.get(0).get("recorderTime").toString().substring(0, 10));
			remark.setText(commGetResults.get(0).get("remark").toString());
			this.processOnlyid=commGetResults.get(0).get("processOnlyid").toString();
			this.appLink=commGetResults.get(0).get("appLink").toString();
		}

		// OperType "0" shows report only, "1" shows report and finish, "2" hides both and makes
		// the input read-only; any other value changes nothing.
		if("0".equals(OperType)){
			this.btn_finish.setVisibility(View.GONE);
			this.btn_report.setVisibility(View.VISIBLE);
		}else if("1".equals(OperType)){
			this.btn_finish.setVisibility(View.VISIBLE);	
			this.btn_report.setVisibility(View.VISIBLE);
		}else if("2".equals(OperType)){
			this.btn_finish.setVisibility(View.GONE);				
			this.btn_report.setVisibility(View.GONE);		
			// Disabling, removing focus and clearing the key listener together stop the user from
			// typing into the box.
			this.upgradedo.setEnabled(false);
			this.upgradedo.setFocusable(false);
			this.upgradedo.setKeyListener(null);
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.upgrade_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
