/*
 * Lists the meeting rooms returned by the GetMeetingRoomList request and opens the detail screen
 * for a tapped room. onCreate sets up the title bar, then loaddata sends the request with an empty
 * parameter table and blocks on a CountDownLatch until it completes. It then turns each result row
 * into a MeetingRoom in lstMeetingRoom. The inner ListAdapter draws each room's address on a
 * colored rounded badge; tapping a row starts MeetingRoomStatusDetail with the room's id and
 * ShowButton set to "1".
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MeetingRoomStatusList extends Activity { 
	private ListView lst;
	private ListAdapter lstadapter;
	/**
	 * Held by reference by the adapter; loaddata clears and refills it in place.
	 */
	private List<MeetingRoom> lstMeetingRoom = new ArrayList<MeetingRoom>();
		
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meetingroom_status_list);
        
        loadtitle();        
    	loaddata();
    }
    
    private void loadtitle(){
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);//二级菜单
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("会议室列表");
		barback.setOnClickListener(new  View.OnClickListener(){public void onClick(View arg0){MeetingRoomStatusList.this.finish();}});
		funcbtn.setVisibility(View.INVISIBLE);
		
	}
      
	private void loaddata() {
		// No parameters are put in the table, so the request carries no filter. await blocks until
		// the latch reaches zero; on interrupt the stack trace is printed and the result is read
		// anyway.
		CountDownLatch latch1 = new  CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		Soap soapaction1 =  new  Soap(this, "GetMeetingRoomList",CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
		
		// Clearing first keeps a repeated call from appending duplicate rooms.
		lstMeetingRoom.clear();//清空数据
		
		// Every row needs Onlyid, RoomName, Address and Color, since calling toString on a missing
		// value throws NullPointerException.
		List<Hashtable<String,String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	
    	for (int i = 0; i < commGetResults.size(); i++) {
    		Hashtable<String,String> row = commGetResults.get(i);
    		MeetingRoom com1 = new MeetingRoom(row.get("Onlyid").toString(),row.get("RoomName").toString(),row.get("Address").toString(),
    				row.get("Color").toString()); 
    		lstMeetingRoom.add(com1);    		
    	}		
		
		lstadapter = new ListAdapter(lstMeetingRoom,MeetingRoomStatusList.this);
		// lst must be assigned before setAdapter leads to getView calls, because getView attaches
		// the click listener to lst.
		lst = (ListView) findViewById(R.id.constatlist);
		lst.setAdapter(lstadapter);
		lstadapter.notifyDataSetChanged();
	}
	
	/**
	 * Uses the same geometry as the detail screen's helper: eight radii per array, two per corner,
	 * with an outer radius of r + strokeWidth, an inner radius of r and an inset of strokeWidth on
	 * every side. getView passes 40 and 0.
	 */
	public static ShapeDrawable createRoundCornerShapeDrawable(float r, float strokeWidth, int color) {  
        ShapeDrawable mDrawable = new ShapeDrawable();  
        float[] outR = new float[8];  
        float[] inR = new float[8];  
        for (int i = 0; i < outR.length; i++) {  
            outR[i] = r + strokeWidth;  
            inR[i] = r;  
        }  
  
        mDrawable = new ShapeDrawable(new RoundRectShape(outR, new RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth), inR));  
        mDrawable.getPaint().setColor(color);  
        
        return mDrawable;  
    }
	    	    
	private class ListAdapter extends BaseAdapter implements Filterable{ 
		private   List<MeetingRoom>  list;
		private   Context context;
		public  ListAdapter(List<MeetingRoom>  myList,Context context)  {
			list=myList;
			this.context=context;
		}
		@Override 
		public   int  getCount()  { 
			return  list.size(); 
		}
		
		@Override
		public  Object getItem( int  position) { 
			return  list.get(position); 
		}
		
		@Override 
		public   long  getItemId(int  position)  { 
			return  position; 
		}
		
		@Override 
		public   View getView(int  position,View  convertView,ViewGroup parent)  {
			// Recycled row views keep their old contents until the fields below are set again.
			if  (convertView== null ) 
				convertView=LayoutInflater.from(context).inflate(R.layout.meetingroom_status_item, null );
			TextView typeimg = (TextView) convertView.findViewById(R.id.typeimg);
			TextView roomname = (TextView) convertView.findViewById(R.id.roomname);
			MeetingRoom c=list.get(position); 
			typeimg.setText(c.Address);
			// Color must be hex digits without the #, which is prepended here; Color.parseColor
			// throws IllegalArgumentException on a string it cannot parse.
			typeimg.setBackgroundDrawable(createRoundCornerShapeDrawable(40.0f,0,Color.parseColor("#"+c.Color)));  
			roomname.setText(c.RoomName); 
			
			// Each call replaces the one listener on the whole ListView. The handler's own
			// position parameter shadows getView's, so it reads the tapped row, not the row being
			// drawn.
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {            	
	            	Intent mainIntent = new Intent(MeetingRoomStatusList.this,MeetingRoomStatusDetail.class); 
	            	mainIntent.putExtra("Onlyid",list.get(position).Onlyid);
	            	// "1" is the value MeetingRoomStatusDetail checks before showing its book
	            	// button.
	            	mainIntent.putExtra("ShowButton","1");
	            	MeetingRoomStatusList.this.startActivity(mainIntent);            	
	            }
	        }); 
			
			return  convertView; 
		}
		
		@Override
		public  Filter getFilter()  { 
			return  null ; 
		} 
	}
	
	/**
	 * A room row as built in loaddata; Onlyid is not displayed, but it is what a tap sends to the
	 * detail screen.
	 */
	private class MeetingRoom {
        public String Onlyid = "";
        public String RoomName = "";
        public String Address = "";
        public String Color = "";
        public MeetingRoom(String Onlyid, String RoomName, String Address,String Color) {
        	this.Onlyid = Onlyid;
        	this.RoomName = RoomName;
        	this.Address = Address;
        	this.Color = Color;
        }
    }
}
