/*
 * Shows one meeting room's details and its bookings, and can let the user open a booking screen
 * for that room. onCreate sets up the title bar and reads the room id and the ShowButton flag from
 * the launching intent. initView and loaddata then each send a Soap request keyed by RoomOnlyid
 * and block on a CountDownLatch before reading the result rows. initView fills the room fields and
 * stores RoomName, which the book button later passes on with the id. loaddata turns each booking
 * row into a ConferenceBooking in lstConferenceBook, which the inner ListAdapter draws with a
 * colored rounded badge per row.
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

public class MeetingRoomStatusDetail extends Activity{
	private ListView lst;
	private ListAdapter lstadapter;
	/**
	 * Shared with the adapter: ListAdapter keeps this same list object, so loaddata clears and
	 * refills it in place rather than replacing it.
	 */
	private List<ConferenceBooking> lstConferenceBook = new ArrayList<ConferenceBooking>();
	private Button btn_book;
	private TextView contains,network,project,roomname;
	/**
	 * Only the value "1" makes the book button visible; any other value, including null from a
	 * missing extra, hides it.
	 */
	private String ShowButton="";
	private String RoomOnlyid = "";
	/**
	 * Set from the first detail row in initView; it stays empty when the request returns no rows,
	 * and is then passed as is to the booking screen.
	 */
	private String RoomName = "";
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meetingroom_status_detail);
        
        loadtitle();
        
    	// extras is null when the activity was started without extras; both fields then keep their
    	// empty defaults.
    	Bundle extras = getIntent().getExtras();
    	if(extras !=null ){
    		RoomOnlyid = extras.getString("Onlyid");  
    		ShowButton = extras.getString("ShowButton");    		
    	}
        
    	// Must run after the extras are read, since both requests send RoomOnlyid and initView
    	// reads ShowButton.
    	initView();
    	
    	loaddata();
    }
    
    private void loadtitle(){
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);//二级菜单
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);	
		Title.setText("会议室状态");
		barback.setOnClickListener(new  View.OnClickListener(){public void onClick(View arg0){MeetingRoomStatusDetail.this.finish();}});
		funcbtn.setVisibility(View.INVISIBLE);		
	}
       
    private void initView() {    	
    	roomname = (TextView) findViewById(R.id.roomname);        
        contains = (TextView) findViewById(R.id.contains);
        network = (TextView) findViewById(R.id.network);   
        project = (TextView) findViewById(R.id.project);
        
        btn_book = (Button) findViewById(R.id.btn_book);
        
        if("1".equals(ShowButton)){
        	btn_book.setVisibility(View.VISIBLE);
        }else{
        	btn_book.setVisibility(View.GONE);
        }
        
		// The latch starts at 1, and await blocks this thread until it reaches zero, so getresult
		// is read only afterwards; an interrupt is printed and the code goes on to read the result
		// anyway.
		CountDownLatch latch1 = new  CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("RoomOnlyid",RoomOnlyid);	
		
		Soap soapaction1 =  new  Soap(this, "GetMeetingRoomDetail",CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
		
		// Each row must hold every column read below, because Hashtable.get returns null for a
		// missing key and calling toString on that throws NullPointerException.
		List<Hashtable<String,String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	
    	// Only the first row is used; with no rows the four text views keep their layout values.
    	if(commGetResults.size() > 0){
    		Hashtable<String,String> row = commGetResults.get(0);//取第一行
    		RoomName = row.get("RoomName").toString();
    		roomname.setText(row.get("RoomName").toString());
    		contains.setText(row.get("MaxPeople").toString());    		
    		network.setText(row.get("IsNetwork").toString());
    		project.setText(row.get("IsProjector").toString());
        }
        
        // The listener reads RoomOnlyid and RoomName at click time, so it sends the values set
        // above.
        btn_book.setOnClickListener(new View.OnClickListener(){ 
       	 			@Override 
       	 			public void onClick(View v) { 
       	 				Intent mainIntent = new Intent(MeetingRoomStatusDetail.this,ConferenceBook.class); 
       	 				mainIntent.putExtra("Onlyid",RoomOnlyid);
       	 				mainIntent.putExtra("RoomName",RoomName);
       	 				MeetingRoomStatusDetail.this.startActivity(mainIntent);	       	 				
       	 			} 
       	 		});
    }

    private void loaddata() {    	
		CountDownLatch latch1 = new  CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("RoomOnlyid",RoomOnlyid);	
		
		Soap soapaction1 =  new  Soap(this, "GetMeetingRoomBooking",CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
		
		// Clearing first keeps a repeated call from appending duplicate bookings to the shared
		// list.
		lstConferenceBook.clear();//清空数据
		
		List<Hashtable<String,String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	
    	for (int i = 0; i < commGetResults.size(); i++) {
    		Hashtable<String,String> row = commGetResults.get(i);
    		ConferenceBooking com1 = new ConferenceBooking(row.get("Onlyid").toString(),row.get("MeetingTitle").toString(),row.get("MeetingType").toString(),
    				row.get("MeetingColor").toString(),row.get("MeetingDate").toString(),row.get("MeetingBeginTime").toString(),row.get("MeetingEndTime").toString(),row.get("Promoter").toString());
    		lstConferenceBook.add(com1);    		
    	}		
		
		lstadapter = new ListAdapter(lstConferenceBook,this);
		lst = (ListView) findViewById(R.id.conbooklist);
		lst.setAdapter(lstadapter);
		lstadapter.notifyDataSetChanged();
    }
    
    /**
     * Builds a filled rounded rectangle. outR and inR each hold eight radii, an x and a y for each
     * of the four corners, and the RectF gives how far the inner rectangle is inset on each side.
     * For r = 40 and strokeWidth = 2, every outer radius is 42, every inner radius is 40, and the
     * inner rectangle sits 2 px in from each edge. With strokeWidth = 0, as getView passes, both
     * sets of radii are 40 and the inset is 0.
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
	
    /**
     * Reads lstConferenceBook by reference, and uses the list index as the row id.
     */
    private class ListAdapter extends BaseAdapter implements Filterable{ 
		private   List<ConferenceBooking>  list;
		private   Context context;
		public  ListAdapter(List<ConferenceBooking> myList,Context context)  {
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
			// A recycled row view is reused as is, and only its texts and background are reset, so
			// every field must be set on each call.
			if  (convertView== null ) 
				convertView=LayoutInflater.from(context).inflate(R.layout.meetingroom_status_detail_bookitem, null );
			TextView typeimg = (TextView) convertView.findViewById(R.id.typeimg);
			TextView datetime = (TextView) convertView.findViewById(R.id.datetime);
			TextView promoter = (TextView) convertView.findViewById(R.id.promoter);
			ConferenceBooking c=list.get(position); 
			typeimg.setText(c.MeetingType);
			// MeetingColor must be hex digits without the leading #; for example, "3F51B5" becomes
			// "#3F51B5". Color.parseColor throws IllegalArgumentException on a string it cannot
			// parse.
			typeimg.setBackgroundDrawable(createRoundCornerShapeDrawable(40.0f,0,Color.parseColor("#"+c.MeetingColor)));  
			promoter.setText(c.Promoter);
			// Joined as the date, a space, then the begin and end times separated by a hyphen.
			datetime.setText(c.MeetingDate+" "+c.MeetingBeginTime+"-"+c.MeetingEndTime); 
			return  convertView; 
		}
		
		@Override
		public  Filter getFilter()  { 
			return  null ; 
		} 
	}
    
    /**
     * One booking row from GetMeetingRoomBooking. loaddata fills every field through the
     * constructor from the row's columns, in the same order as the parameters.
     */
    private class ConferenceBooking {
        public String Onlyid = "";
        public String MeetingTitle = "";
        public String MeetingType = "";
        public String MeetingColor = "";
        public String MeetingDate = "";
        public String MeetingBeginTime = "";
        public String MeetingEndTime = "";
        public String Promoter = "";
        public ConferenceBooking(String Onlyid, String MeetingTitle, String MeetingType,String MeetingColor,
        		String MeetingDate,String MeetingBeginTime, String MeetingEndTime,String Promoter) {
        	this.Onlyid = Onlyid;
        	this.MeetingTitle = MeetingTitle;
        	this.MeetingType = MeetingType;
        	this.MeetingColor = MeetingColor;
        	this.MeetingDate = MeetingDate;
        	this.MeetingBeginTime = MeetingBeginTime;
        	this.MeetingEndTime = MeetingEndTime;
        	this.Promoter = Promoter;
        }
    }
}
