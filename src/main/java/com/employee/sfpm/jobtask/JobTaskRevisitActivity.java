/*
 * Lets a user record the result of a follow-up visit for one task. Three radio choices each set a
 * score of "1" to "3" and prefill the description, and the post button sends the task id, user id,
 * description and score as a "TaskRevisit" SOAP call. onCreate reads the user id from kehu_info
 * and the task id from the intent extras before loadtitle and InitViewPager run, so both ids are
 * in place when the click handler builds its request. The handler waits on a CountDownLatch handed
 * to Soap, then reads the status from the result: "0" shows a confirmation and closes the
 * activity, and anything else shows the returned description.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

public class JobTaskRevisitActivity extends Activity {
	/**
	 * Taken from the "TaskOnlyid" intent extra in onCreate; it stays null when the intent has no
	 * extras.
	 */
	private String TaskOnlyid;
	private String UserOnlyid;
	private	EditText describe;
	private	Button btn_post;
	private RadioGroup Score;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	/**
	 * Score sent with the revisit. It stays "1" if the user never changes the radio selection, and
	 * each selection change overwrites it.
	 */
	private String RevisitScore="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_revisit);
        kehu_info userConfig = new kehu_info(this); 

        // Read once per activity creation and sent as the submitting user.
        UserOnlyid = userConfig.get_key("UserOnlyid");
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			TaskOnlyid = extras.getString("TaskOnlyid");
		}
		
		loadtitle();
		InitViewPager();
	}
	
    private void loadtitle() {
    	RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
    	TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
    	ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
    	ImageView barbackimg = (ImageView) titleBar.findViewById(R.id.barbackimg);
        Button funcbtn = (Button)titleBar.findViewById(R.id.funcbtn);
        
    	Title.setText("工单回访");
    	Title.setTextColor(Color.WHITE);
    	barbackimg.setImageResource(R.drawable.button_return_normal);    	
    	barback.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			finish();
    		}    		
       	});
    	funcbtn.setVisibility(View.INVISIBLE);
		
	}
    
	private void InitViewPager() {
		describe = (EditText)findViewById(R.id.txt_describe);
		btn_post = (Button)findViewById(R.id.btnpost);
		Score = (RadioGroup)findViewById(R.id.radioGroup1);			
		radio1 = (RadioButton)findViewById(R.id.radio0);			
		radio2 = (RadioButton)findViewById(R.id.radio1);			
		radio3 = (RadioButton)findViewById(R.id.radio2);		
		// Each selection copies the chosen button's label into the description field, replacing
		// any typed text, and sets the matching score. For example, checking radio2 (view id
		// R.id.radio1) puts its label in the field and sets "2".
		Score.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
    		@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		        if(radio1.getId() == checkedId)
		        {
		        	describe.setText(radio1.getText().toString());
		        	RevisitScore = "1";
		        }
		        if(radio2.getId() == checkedId)
		        {
		        	describe.setText(radio2.getText().toString());
		        	RevisitScore = "2";
		        }
		        if(radio3.getId() == checkedId)
		        {
		        	describe.setText(radio3.getText().toString());
		        	RevisitScore = "3";
		   
		        }
			}
			
			 
		});			
        btn_post.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
        		// A fresh latch is made for each click. await blocks the UI thread until the latch
        		// passed to Soap reaches zero, and an interrupt only prints the trace before the
        		// result is read.
        		CountDownLatch latch1 = new CountDownLatch(1);
        		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        		csvmap1.put("taskOnlyid", TaskOnlyid);
        		csvmap1.put("UserOnlyid", UserOnlyid);
        		csvmap1.put("RevisitDesc", describe.getText().toString());
        		csvmap1.put("RevisitScore", RevisitScore);
        		Soap soapaction1 = new Soap(JobTaskRevisitActivity.this, "TaskRevisit", CommonClass.soapStringFromHashTable(csvmap1), latch1);
        		soapaction1.start();
    			try {
    				latch1.await();
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			// The parsed map's "status" and "describing" keys decide the outcome. Any status
    			// other than "0", including a missing one, shows the describing text.
    			Hashtable<String, String> commGetResults = CommonClass.getErrFromSparseArray(soapaction1.getresult());
    			if(!"0".equals(commGetResults.get("status")))
    				Toast.makeText(getApplicationContext(), commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
    			else
    			{
    				Toast.makeText(getApplicationContext(), "已提交回访结果", Toast.LENGTH_SHORT).show();
    				// Closing only on success leaves the form filled in so the user can retry
    				// after an error.
    				finish();
    			}
    		
    		}
       	});					
	}    
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.job_task_revisit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
