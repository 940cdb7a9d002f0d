/*
 * Shows one previously posted task and lets the user rate it once it reaches one of three final
 * statuses. initView fetches the task by id through a blocking "PostedTaskDetail" SOAP call, fills
 * the text views, lays out photo thumbnails through a LoadImage queue and sets up the rating panel
 * from each returned row. onCreate must first read the image base address, the user id and the
 * "onlyid" extra, because initView uses them. The submit button validates the rating and text,
 * then PostMyReview sends them as "UpdateTaskReview" and returns the parsed status code; a
 * non-negative code locks the panel.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.mainpage.MyRatingBar;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TempTaskDetail extends Activity {

	private String TaskOnlyid;
	private TextView taskid;
	private TextView status;
	private TextView taskdetail;
	private TextView tasktime;
	private ImageView btn_image1;
	private ImageView btn_image2;
	private ImageView btn_image3;
	/**
	 * Container the photo thumbnails are added to; it is cleared before a row's photos are added.
	 */
	LinearLayout lliamge;
	MyRatingBar myratingbar;
    RatingBar ratingBar1;
    EditText reviewedit;
    Button reviewcommit;
	/**
	 * Base address prepended to each relative photo path returned by the server.
	 */
	String httpadd;
    private String UserOnlyid = "";

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_task_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
        // Each call sets the whole soft-input mode, so this call carries both flags.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.httpadd  = getString(R.string.httpImageAddress);
        kehu_info userConfig = new kehu_info(this); 
        
        this.UserOnlyid = userConfig.get_key("UserOnlyid");
        Bundle extras = getIntent().getExtras(); 
        // The task id comes from the "onlyid" extra; with no extras it stays null.
        if (extras != null) {
        	TaskOnlyid = extras.getString("onlyid");
        }
        
        loadtitle();
        initView();
            

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.temp_task_detail, menu);
		return true;
	}
	
	private void loadtitle() {
    	RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
    	TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
    	ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button)titleBar.findViewById(R.id.funcbtn);
        
    	Title.setText("历史诉求明细");
    	barback.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			finish();
    		}    		
       	});
    	funcbtn.setVisibility(View.INVISIBLE);
		
	}
	
	private void initView() {
        LoadImage loadimage = new LoadImage();
		taskid = (TextView)findViewById(R.id.taskid);
		status = (TextView)findViewById(R.id.status);
		taskdetail = (TextView)findViewById(R.id.taskdetail);
		tasktime = (TextView)findViewById(R.id.tasktime);
		btn_image1 = (ImageView)findViewById(R.id.btn_image1);
		btn_image2 = (ImageView)findViewById(R.id.btn_image2);
		btn_image3 = (ImageView)findViewById(R.id.btn_image3);	
		lliamge = (LinearLayout)findViewById(R.id.imagelist);
		
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("taskOnlyid", TaskOnlyid);
		Soap soapaction1 = new Soap(this, "PostedTaskDetail", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Every row writes to the same views, so when several rows come back the last row's values
		// are the ones left on screen.
		List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		for(int i=0;i<commGetResults.size();i++){
			Hashtable<String, String> row = commGetResults.get(i);
			taskid.setText((String) row.get("taskid").toString().trim());
			status.setText((String) row.get("statue").toString().trim());
			taskdetail.setText((String) row.get("appealDesc").toString().trim());
			tasktime.setText(row.get("taskFisishDate"));
			
			// Opens JobTaskDetail for the same task, passing the id under the "Onlyid" key only
			// when it is non-empty.
			taskid.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent taskdetail = new Intent();
					taskdetail.setClass(TempTaskDetail.this,JobTaskDetail.class);
					if(TaskOnlyid != null && TaskOnlyid.length() > 0)
						taskdetail.putExtra("Onlyid",TaskOnlyid);
					startActivity(taskdetail);
				}    		
			});
			

			// Photo paths arrive as one ";"-separated string. For example, "a.jpg;b.jpg" gives two
			// thumbnails loaded from httpadd+"a.jpg" and httpadd+"b.jpg", and a trailing ";" adds
			// no entry because split drops trailing empty strings.
			if (row.get("appealPhotoAddr").length()>0){
				lliamge.removeAllViews();
				String[] imagelst = row.get("appealPhotoAddr").split(";");
				for(String imageinfo:imagelst){
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					mParams.setMargins(40, 0, 0, 0);
					ImageView iv = new ImageView(this);
					// The tag holds the same full URL that is queued for loading.
					iv.setTag(httpadd+imageinfo);
					loadimage.addTask(httpadd+(String) imageinfo,iv);	
					lliamge.addView(iv);
					// Read after addView because the parent assigns the ImageView its LinearLayout
					// params there, which is also why the cast below holds. The 200 size and 40
					// right margin are in pixels.
					ViewGroup.LayoutParams para = iv.getLayoutParams();
					para.height=200;
					para.width=200;
					iv.setLayoutParams(para);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
					lp.rightMargin = 40;
					iv.setLayoutParams(lp);
				}
			}
			
			myratingbar = (MyRatingBar)findViewById(R.id.myratingbar);
			ratingBar1 = (RatingBar)myratingbar.findViewById(R.id.ratingBar);
			reviewedit = (EditText)myratingbar.findViewById(R.id.reviewedit);
			reviewcommit = (Button)myratingbar.findViewById(R.id.reviewcommit);
			// The panel is hidden unless the status equals one of the three literals. A task in
			// one of those statuses that already has an evaluateTime shows its stored review
			// read-only; otherwise the panel is shown for input.
			if(!"已完工".equals(row.get("statue").toString()) && !"检查中".equals(row.get("statue").toString())
					 && !"已封闭".equals(row.get("statue").toString())  )
			{
				myratingbar.setVisibility(View.GONE);

			}
			else if(row.get("evaluateTime") != null && row.get("evaluateTime").toString().length() > 0 )
			{
				// Already reviewed: show the saved score and text read-only
				reviewcommit.setVisibility(View.GONE);
				// Only the first character of the stored score is parsed, so "4.0" gives a rating
				// of 4 stars.
				ratingBar1.setRating(Integer.parseInt(row.get("evaluateScore").toString().trim().substring(0,1)));
				
				ratingBar1.setEnabled(false);
				reviewedit.setText(row.get("evaluateDescribe").toString());
				reviewedit.setFocusable(false);
				reviewedit.setFocusableInTouchMode(false);
			}
			else{
				myratingbar.setVisibility(View.VISIBLE);
				}
		}
		// Starts loading every queued thumbnail once all rows have been processed.
		loadimage.doTask();
		// reviewcommit is assigned only inside the loop, so it stays null when no row is returned.
		if (reviewcommit != null) reviewcommit.setOnClickListener(new View.OnClickListener(){
	         @Override
	         public void onClick(View v) {
	             // Checks run in order and stop at the first failure: a rating under one star,
	             // then fewer than 2 characters, then more than 80. Only when all pass is the
	             // review posted.
	             if (ratingBar1.getRating() < 1.0f)
	                 Toast.makeText(TempTaskDetail.this,"您尚未进行评分！",Toast.LENGTH_SHORT).show();
	             else if (reviewedit.getText().length() < 2)
	                 Toast.makeText(TempTaskDetail.this,"您发表的评论内容少于2个字",Toast.LENGTH_SHORT).show();
	             else if (reviewedit.getText().length() > 80)
	                 Toast.makeText(TempTaskDetail.this,"您输入的文字过多，最多可输入80个字",Toast.LENGTH_SHORT).show();
	             else if (PostMyReview() >= 0)
	             {
	                 Toast.makeText(TempTaskDetail.this,"您发表了一条评论！",Toast.LENGTH_SHORT).show(); 
	                 // Locks the rating and text after a successful post so the same review can't
	                 // be edited.
	                 ratingBar1.setEnabled(false);
	                 reviewedit.setFocusable(false);
	                 reviewedit.setFocusableInTouchMode(false);
	                 reviewcommit.setVisibility(View.GONE);
	                 // This replaces the whole soft-input mode, so the ADJUST_PAN flag set in
	                 // onCreate is no longer set.
	                 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
	             }
	         }
		});
	}
	
	/**
	 * Builds the review request from the current task, user, text and rating. It blocks until the
	 * latch passed to Soap reaches zero, then returns the server's status as an int. The rating is
	 * sent as a float string, so 3.5 stars gives "3.5".
	 */
	private int PostMyReview() {
        Hashtable<String, String> csvmap = new Hashtable<String, String>();
        CountDownLatch latch = new CountDownLatch(1);
        csvmap.put("TaskOnlyid", TaskOnlyid);
        csvmap.put("evaluatePerson", UserOnlyid);
        csvmap.put("evaluateDescribe", reviewedit.getText().toString());
        csvmap.put("evaluateScore", String.valueOf(ratingBar1.getRating()));
        Soap soapaction = new Soap(this, "UpdateTaskReview", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Hashtable<String, String> getResults = CommonClass.getErrFromSparseArray(soapaction.getresult());
		// Stays -1 when the status is missing or not numeric, because Integer.valueOf throws
		// NumberFormatException for both. The caller treats -1 as failure and any status of 0 or
		// more as success.
		int returncode = -1;
		try{
            returncode = Integer.valueOf(getResults.get("status"));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return returncode;
	}
}
