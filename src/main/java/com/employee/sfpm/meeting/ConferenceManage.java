/*
 * Shows the signed-in user's upcoming meetings, fetched through a SOAP call named
 * GetMeetingUpcoming and keyed by the UserOnlyid stored in kehu_info. loaddata blocks until the
 * Soap request's latch is released, rebuilds lstConference from the returned rows, updates the
 * count badge and sets a new ListAdapter. It runs from onCreate and again from every onResume, so
 * the list is fetched each time the screen comes to the front. The title bar and two buttons open
 * the booking, search and room-status screens, and tapping a row opens ConferenceDetail with that
 * meeting's Onlyid.
 */
package com.employee.sfpm.meeting;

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
import android.widget.Filter;
import android.widget.Filterable;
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

public class ConferenceManage extends Activity {
	/**
	 * Read once in onCreate and sent as the only request parameter, so it must be set before
	 * loaddata runs.
	 */
	private  String UserOnlyid;
	/**
	 * The same list object is cleared and refilled on each load, and each new adapter wraps this
	 * very reference.
	 */
	private List<Conference> lstConference=new ArrayList<Conference>() ;
	private ListAdapter lstadapter;
	private ListView lst;	
	private TextView typeimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conferencemanage);
		
		kehu_info kh=new kehu_info(this);
		// Must come before loaddata below, which sends this value to the server.
		UserOnlyid=kh.get_key("UserOnlyid");
		loadtitle();
		final RelativeLayout leftbtn=(RelativeLayout)this.findViewById(R.id.leftbtn);
		final RelativeLayout rightbtn=(RelativeLayout)this.findViewById(R.id.rightbtn);
		typeimg=(TextView)this.findViewById(R.id.typeimg);
		
		leftbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();   
	    		intent.setClass(ConferenceManage.this,ConferenceBook.class);
	             startActivity(intent);
			}
		});
		rightbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();   
	    		intent.setClass(ConferenceManage.this,ConferenceSearch.class);
	             startActivity(intent);
			}
		});

		loaddata();
	}
	
	@Override   
	 protected void onResume() { 
		// Android also calls onResume right after onCreate, so on first start the list is loaded
		// once from each method.
		loaddata();
	 super.onResume(); 
	}
	
	private void loaddata()
	{		 
        //--回传给服务器的值,KEY是约定好的  
        final CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        csvmap1.put("UserOnlyid",UserOnlyid);
        // The latch starts at 1 and is handed to the Soap request, so the await below can only
        // return once the count reaches zero or the thread is interrupted.
        Soap soapaction1 = new Soap(ConferenceManage.this,"GetMeetingUpcoming",CommonClass.soapStringFromHashTable(csvmap1),latch1);
        soapaction1.start(); 
        try {
        	// Blocks the calling thread, here the one running onCreate or onResume. On
        	// interruption the trace is printed and the code goes on to read whatever result is
        	// there.
        	latch1.await();
        } catch (InterruptedException e) { 
        	e.printStackTrace();
        }
      //--把获取的信息调用显示  
        lstConference.clear();
        // Each row is a Hashtable keyed by the column names read below.
        List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        
        	for (int i = 0; i < commGetResults.size(); i++)
        	{
        		Hashtable<String, String> row =  commGetResults.get(i);
        		// All nine keys must be present. Hashtable.get returns null for a missing key, and
        		// calling toString on it throws NullPointerException.
        		Conference com=new Conference(row.get("Onlyid").toString(),row.get("MeetingTitle").toString(),row.get("MeetingType").toString(),
        				row.get("MeetingColor").toString(),row.get("MeetingDate").toString(),row.get("MeetingBeginTime").toString(),
        				row.get("MeetingEndTime").toString(), row.get("RoomName").toString(), row.get("IsAttend").toString());
        		lstConference.add(com);
        	}	
        	
        	// The badge is hidden for an empty list. Otherwise it shows the count, so three
        	// meetings display "3".
        	if (lstConference.size()==0)
        	{
        		typeimg.setVisibility(View.GONE);
        	}
        	else
        	{
        		typeimg.setVisibility(View.VISIBLE);
        		typeimg.setText(String.valueOf(lstConference.size()));
        	}
        	// A fresh adapter is built on every load and then bound to the ListView, so the view
        	// shows the refilled list.
        	lstadapter=new ListAdapter(lstConference,ConferenceManage.this);
        	lst=(ListView)this.findViewById(R.id.conlist);       
         	lst.setAdapter(lstadapter);
         	lstadapter.notifyDataSetChanged();
	}
	
	/**
	 * Turns each Conference in the shared list into a row view. Rows are indexed by position, and
	 * the position also serves as the item id.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {
		private List<Conference> list;
		private Context context;
		public ListAdapter(List<Conference> list,Context context)
		{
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
		public View getView(int position, View convertView, ViewGroup parent) { 
			View v = convertView; 
			// Reuses a recycled row when the ListView passes one in, and inflates the item layout
			// only when none is given.
			if (v == null) { 
				LayoutInflater li = LayoutInflater.from(context);    
				v = li.inflate(R.layout.conferencemanageitem, null);  					
			} 
			// This local shadows the activity's badge field and refers to the type label inside
			// the row.
			final TextView typeimg = (TextView)v.findViewById(R.id.typeimg); 
			TextView conTitle=(TextView) v.findViewById(R.id.conTitle); 
			TextView condDateTime= (TextView)v.findViewById(R.id.condDateTime); 
			TextView condRoom= (TextView)v.findViewById(R.id.condRoom); 
			ImageView attend= (ImageView)v.findViewById(R.id.attend); 


			final Conference c= list.get(position); 
				
			typeimg.setText(c.MeetingType);	
			// MeetingColor is expected as hex digits without the leading '#'; "FF8800" becomes
			// "#FF8800". Color.parseColor throws IllegalArgumentException for text it cannot
			// parse.
			typeimg.setBackgroundDrawable(createRoundCornerShapeDrawable(40,0,Color.parseColor("#"+c.MeetingColor)));
			conTitle.setText(c.MeetingTitle);
			condDateTime.setText(c.MeetingDate+" "+c.MeetingBeginTime+"-"+c.MeetingEndTime);
			condRoom.setText(c.RoomName);
			// Only an exact match with this text shows the joined icon. Any other value, null
			// included, shows the unconfirmed icon.
			if ("参加".equals(c.IsAttend)){
				attend.setImageDrawable(getResources().getDrawable(R.drawable.icon_join));
			}else{
				attend.setImageDrawable(getResources().getDrawable(R.drawable.icon_unconfirmed));
			}
			// The click listener is attached to the whole ListView on every getView call, and each
			// call replaces the previous one. The clicked position picks the meeting whose Onlyid
			// is passed on.
			lst.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					 int position, long id) {          	
	
					Intent mainIntent = new Intent(ConferenceManage.this,  ConferenceDetail.class);
					mainIntent.putExtra("Onlyid", list.get(position).Onlyid);
					ConferenceManage.this.startActivity(mainIntent);           
			 		    			        	  
				}
			});  
			return v; 
		
		} 
		 
		public Filter getFilter() { 
			return null; 
		} 
	}
	
	private void loadtitle()
	{
			// Fills the shared title bar layout with a colour, a title, a back action and a
			// function button that opens MeetingRoomStatusList.
			RelativeLayout titleBar=(RelativeLayout)ConferenceManage.this.findViewById(R.id.titlebar);        
	        TextView Title=(TextView)titleBar.findViewById(R.id.bartitle);
	        ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
	        Button funcbtn=(Button)titleBar.findViewById(R.id.funcbtn);
	        
	        titleBar.setBackgroundColor(Color.parseColor("#5BCAB7"));
	        Title.setText("会议管理");
	        Title.setTextColor(Color.parseColor("#ffffff"));
	        barback.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Closes this screen and returns to the one below it on the back stack.
					ConferenceManage.this.finish();				
				}
			});

	        
	        funcbtn.setVisibility(View.VISIBLE);
	        funcbtn.setText("会议室状态");
	        funcbtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();   
		    		intent.setClass(ConferenceManage.this,MeetingRoomStatusList.class);
		             startActivity(intent);
				}
			});


	}
	
	public static ShapeDrawable createRoundCornerShapeDrawable(
			float roundRectRadius, float borderLength, int color) { 
			ShapeDrawable result = new ShapeDrawable(); 
			   
			// Each array holds eight values, an x and y radius for each of the four corners, all
			// set alike. With radius 40 and border 0, as used in getView, every entry is 40.
			float[] outerRadii = new float[8]; 
			float[] innerRadii = new float[8]; 
			for (int i =0;i<8;i++){ 
			outerRadii[i] = roundRectRadius+borderLength; 
			innerRadii[i] = roundRectRadius; 
			} 
			ShapeDrawable sd = new ShapeDrawable(new RoundRectShape( 
			outerRadii,  
			new RectF(borderLength,borderLength,borderLength,borderLength), 
			innerRadii 
			)); 
			sd.getPaint().setColor(color); 
			result = sd; 
			return result; 
	} 
	
	/**
	 * Holds one meeting row exactly as the strings arrived from the server, with no parsing.
	 */
	private class  Conference {
		public String Onlyid;
		public String MeetingTitle;
		public String MeetingType;
		public String MeetingColor;
		public String MeetingDate;
		public String MeetingBeginTime;
		public String MeetingEndTime;
		public String RoomName;
		public String IsAttend;
		
		public  Conference(String Onlyid,String MeetingTitle,String MeetingType,String MeetingColor,
				String MeetingDate,String MeetingBeginTime,String MeetingEndTime,String RoomName,
				String IsAttend){
			this.Onlyid=Onlyid;
			this.MeetingTitle=MeetingTitle;
			this.MeetingType=MeetingType;
			this.MeetingColor=MeetingColor;
			this.MeetingDate=MeetingDate;
			this.MeetingBeginTime=MeetingBeginTime;
			this.MeetingEndTime=MeetingEndTime;
			this.RoomName=RoomName;
			this.IsAttend=IsAttend;
		}
	}

}
