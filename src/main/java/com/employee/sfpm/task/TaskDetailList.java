/*
 * Shows the progress history of one task. onCreate reads the task id from the launching intent's
 * "Onlyid" extra and sets up the title bar. loaddata then calls the remote "GetTaskDetailProcess"
 * operation through Soap and waits on a latch for it to finish. Each returned row becomes a
 * TaskProcessInfo, with the first one flagged to use a distinct image. ListAdapter binds these
 * rows to the taskdetaillist view and picks a second icon from each row's operation type code.
 */
package com.employee.sfpm.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class TaskDetailList extends Activity {
	/**
	 * Task id from the intent; it stays empty when no extras were passed, and loaddata then skips
	 * the query.
	 */
	private String TaskOnlyid="";
	private ListView lst; 
	/**
	 * Rows for the adapter. loaddata clears and refills this list, and ListAdapter is handed this
	 * same list, so getCount and getItem read it directly.
	 */
	private List<TaskProcessInfo> lstTaskinfo=new ArrayList<TaskProcessInfo>();
	private ListAdapter lstadapter;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail_list);
        
        //隐藏输入法
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    // setSoftInputMode replaces the mode, so this second call is the one that takes effect:
	    // the keyboard is kept hidden, and the window pans rather than resizes if the keyboard
	    // does appear.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	    Bundle bunde=this.getIntent().getExtras();
		if(bunde!=null){
			TaskOnlyid=bunde.getString("Onlyid");
		}
	    loadtitle();
	    loaddata();
    }
    
    private void loaddata(){
		// With an empty id no request is sent and no adapter is set, so the list view stays empty.
		if(TaskOnlyid.length()>0){
			 final CountDownLatch latch1=new CountDownLatch(1);
			 Hashtable<String,String> csvmap1=new Hashtable<String,String>();
			 csvmap1.put("TaskOnlyid", TaskOnlyid);
			 // The request parameters are built from a one-entry table keyed "TaskOnlyid", and the
			 // same latch is passed to Soap so that the await below can end.
			 Soap soapaction1=new Soap(TaskDetailList.this,"GetTaskDetailProcess",CommonClass.soapStringFromHashTable(csvmap1),latch1);
			 soapaction1.start();		 
			 try {
				// Blocks the calling thread, here the UI thread during onCreate, until the latch
				// count reaches zero. If the wait is interrupted, the stack trace is printed and
				// the result is read anyway.
				latch1.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
	    	 
			 lstTaskinfo.clear();
		     // Each row must carry OperationTime, OperationType, OperationContent and Operator; a
		     // missing key makes map.get return null, and toString then throws.
		     List<Hashtable<String, String>> commGetResults =CommonClass.getRowsFromSparseArray(soapaction1.getresult()); 
			 for(int i=0;i<commGetResults.size();i++){
				 Hashtable<String,String> map=commGetResults.get(i);
				 //第一条记录使用不同的图标
			     if(i==0){
			    	TaskProcessInfo info=new TaskProcessInfo(map.get("OperationTime").toString(),
  		    		                                   map.get("OperationType").toString(),
  		    		                                   map.get("OperationContent").toString(),
  		    		                                   map.get("Operator").toString(),
  		    		                                   "1"
  		    		                                   );
  		    	    lstTaskinfo.add(info);
			     }else{
			    	 TaskProcessInfo info=new TaskProcessInfo(map.get("OperationTime").toString(),
		    		                                   map.get("OperationType").toString(),
		    		                                   map.get("OperationContent").toString(),
		    		                                   map.get("Operator").toString(),
		    		                                   "0"
		    		                                   );
		    	    lstTaskinfo.add(info);
			     }
			 }

			 lstadapter=new ListAdapter(lstTaskinfo,TaskDetailList.this); 
			 lst = (ListView)findViewById(R.id.taskdetaillist); 
			 lst.setAdapter(lstadapter); 
			 lstadapter.notifyDataSetChanged(); 
		}
   }
    
    private void loadtitle(){
    	RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titlebar);
		TextView Title=(TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn=(Button) titleBar.findViewById(R.id.funcbtn);
		
		Title.setText("任务进度明细");
		barback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				TaskDetailList.this.finish();
			}
		 });
		// INVISIBLE hides the unused function button but keeps its space in the title bar layout.
		funcbtn.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Item ids are just positions, and all data is read from the list passed in at construction.
     */
    private class ListAdapter extends BaseAdapter {
	 	private List<TaskProcessInfo> list=null;
	 	private Context context=null; 
        public ListAdapter(List<TaskProcessInfo> list,Context context) { 
         this.list=list; 
         this.context=context;
        } 
        public int getCount() { 
         return list.size(); 
        }
        public Object getItem(int position) { 
         return list.get(position); 
        }
        public long getItemId(int position) {
         return position; 
        }
        public View getView(int position, View convertView,ViewGroup parent) { 
        	// A recycled row view is reused instead of inflating task_detail_list_item again; the
        	// three text fields are overwritten below, so no old text remains.
        	if(convertView==null)
	        convertView =LayoutInflater.from(context).inflate(R.layout.task_detail_list_item,null);
	        ImageView imgview1=(ImageView)convertView.findViewById(R.id.typeimg);
	        TextView tv2=(TextView)convertView.findViewById(R.id.content);
	        TextView tv3=(TextView)convertView.findViewById(R.id.operator);
	        TextView tv4=(TextView)convertView.findViewById(R.id.datetime);
	        ImageView imgstate=(ImageView)convertView.findViewById(R.id.stateimg); 

	        TaskProcessInfo model = (TaskProcessInfo)list.get(position);
	        if("1".equals(model.ImageType)){
	        	imgview1.setBackgroundResource(R.drawable.picture_green0_normal);
	        }else{
	        	imgview1.setBackgroundResource(R.drawable.picture_green1_normal);
	        }
	        tv2.setText(model.OperationContent);
	        tv3.setText(model.Operator);
	        tv4.setText(model.OperationTime); 
	        
		    // Operation type codes "0" to "5" each pick one state icon; any other value leaves the
		    // state image untouched by this method.
		    if("0".equals(model.OperationType)){
		    	imgstate.setBackgroundResource(R.drawable.icon_initiate01);
		    }else if("1".equals(model.OperationType)){
		    	imgstate.setBackgroundResource(R.drawable.icon_manage01);
		    }else if("2".equals(model.OperationType)){
		    	imgstate.setBackgroundResource(R.drawable.icon_end01);
		    }else if("3".equals(model.OperationType)){
		    	imgstate.setBackgroundResource(R.drawable.icon_oversee01);
		    }else if("4".equals(model.OperationType)){
		    	imgstate.setBackgroundResource(R.drawable.icon_close01);
		    }else if("5".equals(model.OperationType)){
		    	imgstate.setBackgroundResource(R.drawable.icon_amend01);
		    }
		    
	        return convertView;
        } 
   } 

   //构造TaskProcessInfo类
   private  class TaskProcessInfo{
   	/**
   	 * Plain holder for one history row, with every value kept as text; ImageType is "1" only for
   	 * the first row.
   	 */
   	public String OperationTime,OperationType,OperationContent,Operator,ImageType;
       public TaskProcessInfo(
   		String _OperationTime,
   		String _OperationType,
   		String _OperationContent,
   		String _Operator,
   		String _ImageType){
   		this.OperationTime=_OperationTime;
   		this.OperationType=_OperationType;
   		this.OperationContent=_OperationContent;
   		this.Operator=_Operator;
   		this.ImageType=_ImageType;
       }
    } 
}
