/*
 * Shows one expense claim: its header fields, its expense line items and its approval history.
 * onCreate reads the user id from kehu_info and the claim id from the Onlyid extra, binds the
 * header views, then runs loadtitle and three server loads in order, each starting a Soap thread
 * and blocking on a latch until it finishes. The two list loads check the returned status before
 * inflating one child view per row into their containers.
 */
package com.employee.sfpm.budget;

import android.app.Activity;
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
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 
 * 类: ReimbursementDetail <br/>
 * 功能: 报销单明细. <br/>
 * 
 * 
 */
public class ReimbursementDetail extends Activity {

	/**
	 * Read from kehu_info in onCreate and sent only with the header request.
	 */
	private String UserOnlyid;
	/**
	 * Set from the launching intent; every request below sends it, so it must be set before the
	 * loads run.
	 */
	private String AccountOnlyid;

	private TextView InitiateDate;
	private TextView OrgName;
	private TextView FinanceType;
	private TextView ReimbursementAmount;
	private TextView Payee;
	private TextView Remark;
	
	private LinearLayout ll_process;
	private LinearLayout ll_processAccount;
  
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_deatil);
        
        UserOnlyid= new kehu_info(this).get_key("UserOnlyid");
        
        Bundle extras = this.getIntent().getExtras(); 
		if (extras != null) {
			AccountOnlyid= extras.getString("Onlyid");
		}
        
        // These views must be bound before loaddata, which writes into them; the two list
        // containers are looked up inside their own loaders.
        InitiateDate=(TextView) this.findViewById(R.id.InitiateDate);
        OrgName=(TextView) this.findViewById(R.id.OrgName);
        FinanceType=(TextView) this.findViewById(R.id.FinanceType);
        ReimbursementAmount=(TextView) this.findViewById(R.id.ReimbursementAmount);
        Payee=(TextView) this.findViewById(R.id.Payee);
        Remark=(TextView) this.findViewById(R.id.Remark);
       loadtitle();
       loaddata();
       loadaccountlist();
       loadapprovalList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reimbursement_deatil, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the settings item so the click stops there; other items fall through to
		// the default handling.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("报销单明细");

		barback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Back closes this screen and returns to whatever launched it.
				 finish();
			}
		});
		
		// INVISIBLE hides the button but keeps its space, so the title layout does not shift.
		funcbtn.setVisibility(View.INVISIBLE);

	}
	
	private void loaddata() {
		// length() is never negative, so this block runs for any non-null id, empty included.
		if(AccountOnlyid.length()>=0){
			String soapAddress = "GetExpenseAccount";
			CountDownLatch latch1 = new CountDownLatch(1);
			Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
			csvmap1.put("UserOnlyid",UserOnlyid);
			csvmap1.put("AccountOnlyid",AccountOnlyid);
			String commCsv1 = CommonClass.soapStringFromHashTable(csvmap1);
			Soap soapaction1 = new Soap((Activity) ReimbursementDetail.this, soapAddress,
					commCsv1, latch1);
			soapaction1.start();
			try {
				// Blocks the calling thread until the Soap thread counts down, so getresult is
				// complete when read.
				latch1.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			List<Hashtable<String, String>> commGetResults = CommonClass
					.getRowsFromSparseArray(soapaction1.getresult());
			// Each row overwrites the same header views, so only the last row stays visible.
			for (int i = 0; i < commGetResults.size(); i++) {
				Hashtable<String, String> row = commGetResults.get(i);
				// Keeps the text before the first space, e.g. 'A B' becomes 'A'; a value with no
				// space makes indexOf return -1 and substring throw.
				InitiateDate.setText(row.get("InitiateDate").toString().substring(0, row.get("InitiateDate").toString().indexOf(" ")));
				OrgName.setText(row.get("OrgName").toString());
				FinanceType.setText(row.get("FinanceType").toString());
				ReimbursementAmount.setText(row.get("ReimbursementAmount").toString());
				Payee.setText(row.get("Payee").toString());
				Remark.setText(row.get("Remark").toString());
			}
		}
	}
	
	
	//费用科目列表
		private void loadaccountlist() {
			ll_processAccount  = (LinearLayout) findViewById(R.id.ll_processAccount);
			String soapAddress = "GetExpenseAccountDetails";
			CountDownLatch latch1 = new CountDownLatch(1);
			Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
			csvmap1.put("AccountOnlyid",AccountOnlyid);
			String commCsv1 = CommonClass.soapStringFromHashTable(csvmap1);
			Soap soapaction1 = new Soap((Activity) ReimbursementDetail.this, soapAddress,
					commCsv1, latch1);
			soapaction1.start();
			try {
				latch1.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Hashtable<String, String> getErrDes = CommonClass
					.getErrFromSparseArray(soapaction1.getresult());
			// Any status other than "0" shows the describing text and leaves the list untouched.
			if (!"0".equals(getErrDes.get("status"))) {
				Toast.makeText(getApplicationContext(), getErrDes.get("describing"),
						Toast.LENGTH_SHORT).show();
			}else {
				List<Hashtable<String, String>> getResults = CommonClass
						.getRowsFromSparseArray(soapaction1.getresult());
				// An empty result keeps existing children; otherwise the container is cleared
				// first so a reload does not append duplicates.
				if (getResults != null
						&& !getResults.isEmpty()) {
					ll_processAccount.removeAllViews();
					for (Hashtable<String, String> data : getResults) {
						ll_processAccount.addView(createOperateViewAccount(data));
					}
				}
			}
		}
		
		/**
		 * Inflates one accountitem row and copies five columns into it by key.
		 */
		private View createOperateViewAccount(Hashtable<String, String> data) {
			View view = View
					.inflate(ReimbursementDetail.this, R.layout.accountitem, null);
			((TextView)view.findViewById(R.id.BudgetItem)).setText(data.get("BudgetItem"));
			((TextView)view.findViewById(R.id.FundsUse)).setText(data.get("FundsUse"));
			((TextView)view.findViewById(R.id.Taxes)).setText(data.get("Taxes"));
			((TextView)view.findViewById(R.id.Amounts)).setText(data.get("Amounts"));
			((TextView)view.findViewById(R.id.BudgetSurplus)).setText(data.get("BudgetSurplus"));
			
			return view;
		}
	
	//审批流程
	private void loadapprovalList() {
		// Same request, status check and rebuild flow as loadaccountlist, against the approval
		// list service.
		ll_process  = (LinearLayout) findViewById(R.id.ll_process);
		String soapAddress = "GetExpenseAccountApprovalList";
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("AccountOnlyid",AccountOnlyid);
		String commCsv1 = CommonClass.soapStringFromHashTable(csvmap1);
		Soap soapaction1 = new Soap((Activity) ReimbursementDetail.this, soapAddress,
				commCsv1, latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Hashtable<String, String> getErrDes = CommonClass
				.getErrFromSparseArray(soapaction1.getresult());
		if (!"0".equals(getErrDes.get("status"))) {
			Toast.makeText(getApplicationContext(), getErrDes.get("describing"),
					Toast.LENGTH_SHORT).show();
		}else {
			List<Hashtable<String, String>> getResults = CommonClass
					.getRowsFromSparseArray(soapaction1.getresult());
			if (getResults != null
					&& !getResults.isEmpty()) {
				ll_process.removeAllViews();
				for (Hashtable<String, String> data : getResults) {
					ll_process.addView(createOperateView(data));
				}
			}
		}
	}
	
	/**
	 * Inflates one approval row; the ApprovalTime column goes into the datetimed view.
	 */
	private View createOperateView(Hashtable<String, String> data) {
		View view = View
				.inflate(ReimbursementDetail.this, R.layout.appovalitem, null);
		((TextView)view.findViewById(R.id.Approver)).setText(data.get("Approver"));
		((TextView)view.findViewById(R.id.ApprovalLink)).setText(data.get("ApprovalLink"));
		((TextView)view.findViewById(R.id.ApprovalOpinion)).setText(data.get("ApprovalOpinion"));
		((TextView)view.findViewById(R.id.datetimed)).setText(data.get("ApprovalTime"));
		return view;
	}
}
