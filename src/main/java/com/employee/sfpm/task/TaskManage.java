/*
 * Shows the task management home screen. onCreate reads the user id stored under "UserOnlyid",
 * sets up the title bar and wires three buttons that open TaskPost, TaskMyAttendSearch and
 * TaskMyPostSearch. loaddata fetches the user's pending tasks through the remote
 * "GetTaskTobehandle" operation, waits on a latch, fills TaskInfo rows, updates a count badge and
 * binds a new ListAdapter to the conlist view. The adapter paints each level label with a rounded
 * coloured background from createRoundCornerShapeDrawable and picks a state icon from the task's
 * state text. Tapping a row opens TaskDetail with that task's id.
 */
package com.employee.sfpm.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TaskManage extends Activity {
	private String UserOnlyid;
	/**
	 * Pending-task count badge in the activity layout; it is hidden when there are no tasks.
	 */
	private TextView typeimg;
	private ListView lst; 
	private List<TaskInfo> lstTaskinfo=new ArrayList<TaskInfo>();
	private ListAdapter lstadapter;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_manage);
  
        // Read once in onCreate, and every loaddata call sends this same id.
        UserOnlyid=new kehu_info(this).get_key("UserOnlyid");
        
	    loadtitle();
	    
        RelativeLayout leftbtn=(RelativeLayout)findViewById(R.id.leftbtn);
        RelativeLayout midbtn=(RelativeLayout)findViewById(R.id.midbtn);
        RelativeLayout rightbtn=(RelativeLayout)findViewById(R.id.rightbtn);
        
	    typeimg=(TextView)findViewById(R.id.typeimg);
	    
	    leftbtn.setOnClickListener(new OnClickListener(){
  			@Override
  			public void onClick(View arg0) {
  				Intent intent = new Intent();
        		intent.setClass(TaskManage.this,TaskPost.class); 
				startActivity(intent); 
  		    }
        });
	    
        midbtn.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0) {
  				Intent intent = new Intent();
  			    intent.setClass(TaskManage.this,TaskMyAttendSearch.class); 
  				startActivity(intent); 
  			}
  		});
          
          rightbtn.setOnClickListener(new OnClickListener(){
             public void onClick(View arg0) {
         		Intent intent = new Intent();
         		intent.setClass(TaskManage.this,TaskMyPostSearch.class); 
				startActivity(intent); 
         	 }
         });
          
	    loaddata();
    }
    
    @Override
	protected void onResume() {
		// Android calls onResume after onCreate and again on every return to the foreground.
		// Loading here therefore refreshes the list and badge after screens opened from this one
		// are closed.
		loaddata();
		super.onResume();
	}

	private void loadtitle(){
    	RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titlebar);
		TextView Title=(TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn=(Button) titleBar.findViewById(R.id.funcbtn);
		
		Title.setText("任务管理");
		barback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				TaskManage.this.finish();
			}
		 });
		funcbtn.setVisibility(View.INVISIBLE);
    }
    
    private void loaddata(){
		
		 //待办任务
		 final CountDownLatch latch1=new CountDownLatch(1);
		 Hashtable<String,String> csvmap1=new Hashtable<String,String>();
		 csvmap1.put("UserOnlyid", UserOnlyid);
		 Soap soapaction1=new Soap(TaskManage.this,"GetTaskTobehandle",CommonClass.soapStringFromHashTable(csvmap1),latch1);
		 soapaction1.start();		 
		 try {
			// Blocks the UI thread until the latch count reaches zero. After an interrupt, the
			// stack trace is printed and the result is still read.
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
    	 
		 lstTaskinfo.clear();
	     // Every row must supply the seven keys named below; a missing one makes map.get return
	     // null, and toString then throws.
	     List<Hashtable<String, String>> commGetResults =CommonClass.getRowsFromSparseArray(soapaction1.getresult()); 
		 for(int i=0;i<commGetResults.size();i++){
			 Hashtable<String,String> map=commGetResults.get(i);
			 //Onlyid,TaskTitle,TaskLevel,LevelColor,TaskBeginDate,TaskEndDate,TaskState
		     TaskInfo info=new TaskInfo(map.get("Onlyid").toString(),
		    		                 map.get("TaskTitle").toString(),
		    		                 map.get("TaskLevel").toString(),
		    		                 map.get("LevelColor").toString(),
		    		                 map.get("TaskBeginDate").toString(),
		    		                 map.get("TaskEndDate").toString(),
		    		                 map.get("TaskState").toString()
		    		                 );
		    	lstTaskinfo.add(info);
		 }

		 // Example: four pending rows show "4" on the badge. Zero rows set the badge to GONE, so
		 // it takes no layout space.
		 if(lstTaskinfo.size()==0){
			 typeimg.setVisibility(View.GONE);
		 }else{
			 typeimg.setVisibility(View.VISIBLE);
			 typeimg.setText(String.valueOf(lstTaskinfo.size()));
		 }
			 
		 // A new adapter is built over the same lstTaskinfo on each load. Assigning lst here,
		 // before any getView call, lets getView attach the click listener to it.
		 lstadapter=new ListAdapter(lstTaskinfo,TaskManage.this); 
		 lst = (ListView)findViewById(R.id.conlist); 
		 lst.setAdapter(lstadapter); 
		 lstadapter.notifyDataSetChanged(); 
   }
    
    private class ListAdapter extends BaseAdapter {
	 	private List<TaskInfo> list=null;
	 	private Context context=null; 
        public ListAdapter(List<TaskInfo> list,Context context) { 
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
        	if(convertView==null)
	        convertView =LayoutInflater.from(context).inflate(R.layout.task_manage_item,null);
	        TextView tv1=(TextView)convertView.findViewById(R.id.typeimg);
	        TextView tv2=(TextView)convertView.findViewById(R.id.tasktitle);
	        TextView tv3=(TextView)convertView.findViewById(R.id.datetime1);
	        TextView tv4=(TextView)convertView.findViewById(R.id.datetime2);
	        ImageView imgview1=(ImageView)convertView.findViewById(R.id.stateicon); 
	        TaskInfo model = (TaskInfo)list.get(position);
	        tv1.setText(model.TaskLevel);
	        // A non-empty colour gets a "#" prefix, so "ff0000" becomes "#ff0000"; text that
	        // Color.parseColor rejects makes it throw IllegalArgumentException. An empty colour
	        // falls back to yellow. Both branches use radius 40 and border 0.
	        if(model.LevelColoer.length()>0){
	        	ShapeDrawable sd=createRoundCornerShapeDrawable(40,0f,Color.parseColor("#"+model.LevelColoer));
	        	tv1.setBackgroundDrawable(sd);
	        }else{
	        	ShapeDrawable sd=createRoundCornerShapeDrawable(40,0f,Color.parseColor("#ffff00"));
	        	tv1.setBackgroundDrawable(sd);
	        }
	        tv2.setText(model.TaskTitle);
	        tv3.setText(model.TaskBeginDate);
	        tv4.setText(model.TaskEndDate);
	        // The state text is matched against three fixed labels; any other state leaves the
	        // icon untouched by this method.
	        if("待办理".equals(model.TaskState)){
	        	imgview1.setBackgroundResource(R.drawable.icon_wait);
	        }else if("待封闭".equals(model.TaskState)){
	        	imgview1.setBackgroundResource(R.drawable.icon_complete);
	        }else if("已封闭".equals(model.TaskState)){
	        	imgview1.setBackgroundResource(R.drawable.icon_close);
	        }
	        // The list-wide click listener is set again on every getView call, each one replacing
	        // the last. It looks up the tapped row by position in the adapter's list and passes
	        // that row's Onlyid to TaskDetail under the "Onlyid" extra.
	        lst.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View aView,
						int aPosition, long aId) {
					Intent mainIntent = new Intent(TaskManage.this,TaskDetail.class);
					mainIntent.putExtra("Onlyid", ((TaskInfo)list.get(aPosition)).Onlyid);
                    TaskManage.this.startActivity(mainIntent);
				}
			});
	        return convertView;
        } 
   } 

   //构造TaskInfo类
   private  class TaskInfo{
	/**
	 * One pending task, with every value kept as text; LevelColoer holds hex colour digits without
	 * "#" or is empty.
	 */
	public String Onlyid,TaskTitle,TaskLevel,LevelColoer,TaskBeginDate,TaskEndDate,TaskState;
    public TaskInfo(
		String _Onlyid,
		String _TaskTitle,
		String _TaskLevel,
		String _LevelColoer,
		String _TaskBeginDate,
		String _TaskEndDate,
		String _TaskState){
		this.Onlyid=_Onlyid;
		this.TaskTitle=_TaskTitle;
		this.TaskLevel=_TaskLevel;
		this.LevelColoer=_LevelColoer;
		this.TaskBeginDate=_TaskBeginDate;
		this.TaskEndDate=_TaskEndDate;
		this.TaskState=_TaskState;
    }
 } 
    
   /**
    * Builds a rounded rectangle drawn in borderColor. RoundRectShape takes eight radius values, an
    * x and a y radius for each of the four corners, so every corner here gets the same rounding.
    */
   public static ShapeDrawable createRoundCornerShapeDrawable(float radius, float borderLength, int borderColor) {
		 ShapeDrawable sd = new ShapeDrawable();
		 // 设置各个角的半径
		 float[] outerRadii = new float[8];
		 float[] innerRadii = new float[8];
		 // With radius 40 and borderLength 0, as getView passes them, every outer and inner radius
		 // is 40.
		 for (int i = 0; i < 8; i++) {
			 outerRadii[i] = radius + borderLength;
			 innerRadii[i] = radius;
		 }
		 // 内部矩形与外部矩形的距离
		 sd = new ShapeDrawable(new RoundRectShape(outerRadii, new RectF(borderLength, borderLength, borderLength, borderLength), 
		 innerRadii));
		 // borderColor is the only colour set on the paint used to draw the shape.
		 sd.getPaint().setColor(borderColor);
		 return sd;
   }
    
   
}
