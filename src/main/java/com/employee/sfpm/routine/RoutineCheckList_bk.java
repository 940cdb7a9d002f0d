/*
 * Shows one inspection sheet (巡检单) as a header plus a list of rooms, and lets the user record a
 * room by QR scan or NFC tag. loaddata makes a blocking "RoutineSheetList" SOAP call. It fills the
 * header and the list, and sets the shared Cando and UseQR flags from the first returned row. The
 * text-field scanner, the NFC intent handler and the title-bar button each check those flags
 * before they act. A successful QRScanRoutineRecord or NFCScanRoutineRecord call opens RoutineInfo
 * with the returned recorderOnlyid. onResume reloads the sheet, so results recorded in other
 * screens show up on return.
 */
package com.employee.sfpm.routine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.qrcode.RoutineActivity;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.employeee.sfpm.nfc.BaseNfcActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RoutineCheckList_bk extends BaseNfcActivity {

	
	ListView lst;
	ListAdapter lstadapter;
	
	private String RoutineSheetOnlyid,UserOnlyid;
	 
	TextView sheetid,lineid,describe,tasktime,tasktimeend;
	
	/**
	 * Holds the rows of the current sheet; the adapter built in loaddata keeps a reference to this
	 * same list object.
	 */
	List<Routine> lstmeter=new  ArrayList<Routine>();
	
	/**
	 * Both flags use "1" to mean enabled and start as "0", so every scan path refuses until a load
	 * returns at least one row.
	 */
	String Cando="0";
	String UseQR="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routine_check_list);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// setSoftInputMode replaces the whole mode, so this call alone decides the result: the
		// keyboard stays hidden and the window pans.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		kehu_info userinfo = new kehu_info(this);
		UserOnlyid=userinfo.get_key("UserOnlyid");

		// When the "Onlyid" extra is missing, RoutineSheetOnlyid keeps its previous value.
		Bundle polldata=this.getIntent().getExtras();
		if(polldata!=null&&polldata.getString("Onlyid")!=null){
			RoutineSheetOnlyid=polldata.getString("Onlyid").toString();
		}
		
		// The header views must be wired before loaddata, because the funcbtn listener reads Cando
		// and UseQR, which loaddata then fills.
		loadtitle();
		loaddata();
		loadScan();
		
	}
	//扫本地二维码

	private InstantAutoComplete actv;

	private void loadScan() {
		actv=(InstantAutoComplete)findViewById(R.id.actv);
		
		//信息查询后，无须启用键盘，这里可以设置Actv输入区域功能
		actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// A scanner typing into the field ends its input with one of the actions checked below,
		// which triggers the QR record call.
		actv.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Scanner input ends with SEARCH, SEND, DONE or an Enter key-down, and any of these
				// submits the field contents as a QR id.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						actionId == EditorInfo.IME_ACTION_SEND ||   
	                    actionId==EditorInfo.IME_ACTION_DONE   ||  
	                    (event!=null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()   
	                    && KeyEvent.ACTION_DOWN == event.getAction())){
					if(actv.getText().toString().length()>0){
						
						String ScanOnlyid=actv.getText().toString();
						// The field is cleared before the server call, so the next scan starts
						// from an empty field.
						actv.setText("");

						// Cando is checked first: outside the inspection window the user gets that
						// message even when QR is also disabled.
						if("1".equals(Cando)){
							
							
							if("1".equals(UseQR)){					
				    			
				    			CountDownLatch latch1 = new CountDownLatch(1);
				    	        Hashtable<String,String> csvmap1=new Hashtable<String,String>();
				    	        csvmap1.put("scanOnlyid", ScanOnlyid);
				    	        csvmap1.put("routineTaskOnlyid", RoutineSheetOnlyid);
				    	        csvmap1.put("userOnlyid", UserOnlyid);

				    	        Soap soapaction1=new Soap(RoutineCheckList_bk.this, "QRScanRoutineRecord", CommonClass.soapStringFromHashTable(csvmap1),latch1);
				    			soapaction1.start();
				    			try {
				    				// Blocks until latch1 reaches zero, and only then reads
				    				// soapaction1.getresult(); an interrupt is printed and the
				    				// result is read anyway.
				    				latch1.await();
				    			} catch (InterruptedException e) {
				    				e.printStackTrace();
				    			}

				    			Hashtable<String, String> getErrDes = CommonClass
				    					.getErrFromSparseArray(soapaction1.getresult());
				    			// Status "0" means success; any other status shows the server's
				    			// "describing" text and does not navigate.
				    			if (!"0".equals(getErrDes.get("status"))) {
				    				Toast.makeText(getApplicationContext(),
				    						getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
				    			} else {
				    				
				    				// Only the first returned row is used; its recorderOnlyid is
				    				// passed to RoutineInfo as the "Onlyid" extra.
				    				Hashtable<String,String> row=CommonClass.getRowsFromSparseArray(soapaction1.getresult()).get(0);

				    				Intent mainIntent = new Intent(RoutineCheckList_bk.this, RoutineInfo.class);
				    				mainIntent.putExtra("Onlyid", row.get("recorderOnlyid").toString());
				    	        	RoutineCheckList_bk.this.startActivity(mainIntent);
				    			}
				    			
				    		}
							else {
								Toast.makeText(getApplicationContext(),"该线路不允许二维码扫描，请使用NFC感应", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							Toast.makeText(getApplicationContext(),"当前不在巡检时间内，无法巡检", Toast.LENGTH_SHORT).show();
						}
						
					}
				}
				// Returning false lets the default editor-action handling run after this listener.
				return false;
			}
		});
	}
	
	

	//尝试读取NFC
	@Override
	public void onNewIntent(Intent intent) {
		Tag tag =intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		Ndef ndef = Ndef.get(tag);
		readNfcTag(intent);
	}
	private String mTagText;
	private void readNfcTag(Intent intent) {
		// Only tag-discovered and NDEF-discovered intents are handled; other actions are ignored.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			intent.getByteArrayExtra("android.nfc.extra.ID");
			Tag tag=(Tag)intent.getParcelableExtra("android.nfc.extra.TAG");
			byte[] dataId = tag.getId();
			
			// The tag's hardware id, as uppercase hex, is sent as "nfcmac". A tag with no id gives
			// null, and nothing else happens.
			String strId=bytesToHexString(dataId);
			if(strId!=null){
				try {
					
					// NFC needs only Cando. Unlike the QR paths, UseQR is not consulted here.
					if("1".equals(Cando)){
						
						
						CountDownLatch latch1 = new CountDownLatch(1);
						Hashtable<String, String> csvmap1 = new Hashtable<String,String>();
						
						csvmap1.put("nfcmac", strId);
						csvmap1.put("routineTaskOnlyid", RoutineSheetOnlyid);
						csvmap1.put("userOnlyid", UserOnlyid);

						Soap soapaction1 = new Soap(RoutineCheckList_bk.this,
								"NFCScanRoutineRecord", CommonClass.soapStringFromHashTable(csvmap1),
								latch1);
						soapaction1.start();
						
						try {
							latch1.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						Hashtable<String, String> getErrDes = CommonClass
								.getErrFromSparseArray(soapaction1.getresult());
						if (!"0".equals(getErrDes.get("status"))) {
							Toast.makeText(getApplicationContext(),
									getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
						} else {
							
							Hashtable<String,String> row=CommonClass.getRowsFromSparseArray(soapaction1.getresult()).get(0);

							Intent mainIntent = new Intent(RoutineCheckList_bk.this, RoutineInfo.class);
							mainIntent.putExtra("Onlyid", row.get("recorderOnlyid").toString());
				        	RoutineCheckList_bk.this.startActivity(mainIntent);
						}
						
					}
					else {
						Toast.makeText(getApplicationContext(),"当前不在巡检时间内，无法巡检", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Decodes an NDEF well-known Text record and returns null for any other TNF or type. Bit 7 of
	 * the status byte picks UTF-16 over UTF-8, and its low 6 bits give the language-code length.
	 * For example, a status byte of 0x02 means UTF-8 with a 2-byte language code, so the text
	 * starts at payload index 3. Any decoding exception becomes an IllegalArgumentException.
	 */
	public static String parseTextRecord(NdefRecord ndefRecord) { 
		if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) { 
			return null; 
			} 
		if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) { 
			try { 
				byte[] payload = ndefRecord.getPayload(); 
				String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8": "UTF-16"; 
				int languageCodeLength = payload[0] & 0x3f; 
				@SuppressWarnings("unused") 
				String languageCode = new String(payload, 1,languageCodeLength,"US-ASCII"); 
				String text = new String(payload, languageCodeLength + 1,payload.length - languageCodeLength - 1, textEncoding); 
				return text; 
			} catch 
				(Exception e) { 
				throw new IllegalArgumentException(); 
			} 
		} 
		return null; 
	}

	/**
	 * Converts each byte into two uppercase hex digits; for example, {0x04, (byte)0xA1} yields
	 * "04A1". The & 0x0F after >>> 4 removes the sign bits that promoting a negative byte to int
	 * adds. Null or empty input returns null rather than "".
	 */
	private String bytesToHexString(byte[] src) {  
		StringBuilder stringBuilder = new StringBuilder("");  
        if (src == null || src.length <= 0) {  
            return null;  
        }  
        char[] buffer = new char[2];  
        for (int i = 0; i < src.length; i++) {  
            buffer[0] = Character.toUpperCase(Character  
                    .forDigit((src[i] >>> 4) & 0x0F, 16));  
            buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F,  
                    16));  
            // Each two-character pair is also printed to standard output.
            System.out.println(buffer);  
            stringBuilder.append(buffer);  
        }  
        return stringBuilder.toString();  
    } 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.routine_check_list, menu);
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
	@Override
	public void onResume(){
		super.onResume();

		// The activity lifecycle calls onResume after onCreate, so on first start the sheet is
		// requested twice.
		loaddata();
	}
	private void loadtitle() {
		RelativeLayout titleBar;
		TextView Title;
		ImageView barback;
		Button funcbtn;
		titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		Title = (TextView) titleBar.findViewById(R.id.bartitle);
		barback = (ImageView) titleBar.findViewById(R.id.barback);
		funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		
		Title.setText("巡检单");

		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoutineCheckList_bk.this.finish();
			}
		});
		
		funcbtn.setVisibility(View.VISIBLE);
		// The title button opens the camera-based RoutineActivity for this sheet, under the same
		// Cando-then-UseQR checks as the scanner field.
		funcbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(Cando)){
					
					if("1".equals(UseQR)){
		    			Intent mainIntent = new Intent(RoutineCheckList_bk.this, RoutineActivity.class);
		    			mainIntent.putExtra("routineTaskOnlyid", RoutineSheetOnlyid);
			        	RoutineCheckList_bk.this.startActivity(mainIntent);
					}
					else {
						Toast.makeText(getApplicationContext(),"该线路不允许二维码扫描，请使用NFC感应", Toast.LENGTH_SHORT).show();
					}

				}
				else {
					Toast.makeText(getApplicationContext(),"当前不在巡检时间内，无法巡检", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	/**
	 * Fetches the sheet rows synchronously. Each row carries the sheet-level fields (task id,
	 * route name, times, cando, useQr), which are read from the first row only. Every row also
	 * describes one room entry.
	 */
	private void loaddata(){
		
		CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String,String> csvmap1=new Hashtable<String,String>();
        csvmap1.put("routineTaskOnlyid", RoutineSheetOnlyid);

		Soap soapaction1=new Soap(RoutineCheckList_bk.this, "RoutineSheetList", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	    List<Hashtable<String,String>> commGetResults=CommonClass.getRowsFromSparseArray(soapaction1.getresult());
	    
	    // With zero rows, the list, the header views, Cando and UseQR keep their previous values.
	    if(commGetResults.size()>0){
			// The list is cleared and refilled in place, then a new adapter is attached. Any
			// filter state from the old adapter is dropped.
			lstmeter.clear();
	    	
			sheetid=(TextView)findViewById(R.id.sheetid);
			lineid=(TextView)findViewById(R.id.lineid);
			describe=(TextView)findViewById(R.id.describe);
			tasktime=(TextView)findViewById(R.id.tasktime);
			tasktimeend=(TextView)findViewById(R.id.tasktimeend);
			
			sheetid.setText(commGetResults.get(0).get("routineTaskId").toString());
			lineid.setText(commGetResults.get(0).get("routineName").toString());
			describe.setText(commGetResults.get(0).get("describe").toString());
			tasktime.setText(commGetResults.get(0).get("tasktime").toString());
			tasktimeend.setText(commGetResults.get(0).get("tasktimeend").toString());
			
			Cando=commGetResults.get(0).get("cando").toString();
			UseQR=commGetResults.get(0).get("useQr").toString();
	    	for(int i=0;i<commGetResults.size();i++){

	    		Hashtable<String,String> row=commGetResults.get(i);

	        	Routine meter=new Routine(
	        			row.get("recorderOnlyid").toString(),
	        			row.get("sort").toString(),
	        			row.get("roomName").toString(),
	        			row.get("statue").toString(),
	        			row.get("abnormal").toString()
	        			);
	        	lstmeter.add(meter);
	        }

			lstadapter=new ListAdapter(lstmeter,RoutineCheckList_bk.this);
			lst=(ListView)findViewById(R.id.comlst);
			lst.setAdapter(lstadapter);
	    }
	}

	/**
	 * One room entry of the sheet. The constructor stores its five arguments in order into
	 * recorderOnlyid, sort, roomName, statue and abnormal, whatever the parameter names say.
	 */
	private class Routine{
		
		public String recorderOnlyid;
		public String sort;
		public String roomName;
		public String statue;
		public String abnormal;

		public Routine(String id,String meterid,String metername,String metertype,String meterbelong){
			this.recorderOnlyid=id;
			this.sort=meterid;
			this.roomName=metername;
			this.statue=metertype;
			this.abnormal=meterbelong;
		}
	}
	/**
	 * Binds the room list to routine_list_item rows and supports filtering by sort or room name.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {
		
		
		private List<Routine> list;
		private Context context;
		
		
		public ListAdapter(List<Routine> list, Context context) {
			this.list = list;
			this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Views are reused when convertView is given, so every branch below must set both
				// colours and both visibilities.
				convertView = LayoutInflater.from(context).inflate(R.layout.routine_list_item, null);
			}
			Routine c = list.get(position);
			
			TextView meterid=(TextView)convertView.findViewById(R.id.sort);
			TextView metername=(TextView)convertView.findViewById(R.id.roomName);
			TextView abnormal=(TextView)convertView.findViewById(R.id.abnormal);
			TextView state=(TextView)convertView.findViewById(R.id.statue);
			TextView onlyid=(TextView)convertView.findViewById(R.id.onlyid);
			
			meterid.setText(c.sort);
			metername.setText(c.roomName);
			abnormal.setText(c.abnormal);
			abnormal.setTextColor(Color.parseColor("#FF0000"));
			
			state.setText(c.statue);
			
			// The "已检查" (checked) status shows in black; every other status shows in light blue.
			if("已检查".equals(c.statue)){
				state.setTextColor(Color.parseColor("#000000"));
			}
			else {
				state.setTextColor(Color.parseColor("#33CCFF"));

			}
			// A non-empty abnormal text replaces the status in the row: the red abnormal view is
			// shown and the status view is hidden.
			if(c.abnormal.length()>0){
				state.setVisibility(View.GONE);
				abnormal.setVisibility(View.VISIBLE);
			}
			else {
				state.setVisibility(View.VISIBLE);
				abnormal.setVisibility(View.GONE);
			}
			// The hidden record id is kept in the row view, so a click handler can read it from
			// the item.
			onlyid.setText(c.recorderOnlyid);
			
			return convertView;
		}
		//下属处理过滤事件：
		private MeterFilter filter;
		@Override
		public Filter getFilter() {
			if (filter == null) {
				// The filter is created once and captures the list as it is at that first call.
				// Later filtering always starts from that list, not from the filtered results.
				filter = new MeterFilter(list);
			}
			return filter;
		}
		
		private class MeterFilter extends Filter {

			private List<Routine> original;

			public MeterFilter(List<Routine> list) {
				original = list;
			}
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// An empty or null constraint restores the full original list.
				if (constraint == null || constraint.length() == 0) {
					results.values = original;
					results.count = original.size();
				} else {
					List<Routine> mList = new ArrayList<Routine>();
					for (Routine c : original) {
						// The match is case-sensitive and tests whether the sort or the room name
						// contains the constraint.
						if (c.sort.contains(constraint))
							mList.add(c);
						if (c.roomName.contains(constraint))
							mList.add(c);
					}
					results.values = mList;
					results.count = mList.size();
				}
				return results;
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Swaps the adapter's list reference for the filtered list, then redraws; lstmeter
				// itself is not changed.
				list = (List<Routine>) results.values;
				notifyDataSetChanged();
			}
		}
	}

}
