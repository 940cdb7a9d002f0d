/*
 * Shows one loop transport order: its header, its list of departments to visit, and a
 * remaining/total count, all fetched from a SOAP service. The data is fetched again every time the
 * screen resumes. A code typed or scanned into the text field, or an NFC tag's hardware id, is
 * sent to the service. On a match, OrderLoopDeptRecord opens for the matched department record.
 * The State field is read from the order header and shared by the finish button, the list's click
 * rules and every record screen opened from here. Each service call starts a Soap with a
 * CountDownLatch and waits on it before reading the result.
 */
package com.employee.sfpm.transport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class OrderLoopDetail extends Activity{
	/**
	 * Scan input field; only loadScan wires it, and it is cleared as soon as a code is taken from
	 * it.
	 */
	private InstantAutoComplete actv; 
	/**
	 * Order id from the "Onlyid" extra, sent with every service call this screen makes.
	 */
	private String OrderLoopOnlyid;
	/**
	 * Current user's id from the kehu_info key store, sent with both scan checks.
	 */
	private String UserOnlyid;
	private String mTagText;
	/**
	 * Built anew by each loaddata call; it is null only until the first load succeeds.
	 */
	ListAdapter lstadapter;
	TextView sheetid;
	TextView lineid;
	TextView tasktime;
	TextView count;
	Button btn_finish;
	LinearLayout buttonbar;
	ListView lst;
	int Count=0;
	/**
	 * Order state, defaulting to "2" until loaddata reads the header. "1" shows the finish button
	 * and limits list clicks to scanned rows. The value is also passed on as the State extra.
	 */
	String State="2";
	/**
	 * Shared with the adapter, which holds this same list, so loaddata clears and refills it in
	 * place.
	 */
	List<Loop> lstloop = new ArrayList<Loop>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_loop_detail);
		
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This call replaces the mode set just above, so the keyboard starts hidden and the window
		// pans instead of resizing.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		UserOnlyid=(new kehu_info(OrderLoopDetail.this)).get_key("UserOnlyid");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("Onlyid") != null) { // 运送单Onlyid是否为空
				OrderLoopOnlyid = extras.getString("Onlyid").toString(); // 取出运送单Onlyid
			}
		}
		// A tag held to the phone while no loop order is in front starts this screen through the
		// manifest's NFC filter, with no order to show: it closes.
		if (OrderLoopOnlyid == null) {
			finish();
			return;
		}
		// Title and scan field are set up once here, while the data loads in onResume.
		loadtitle();
		loadScan();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return, including from OrderLoopDeptRecord, so scan states and counts
		// reflect records just saved there.
		loaddata();
	}

	private void loadScan() {
		actv = (InstantAutoComplete) findViewById(R.id.actv);
		actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An Enter key-down, such as one sent by a scanner, submits like the IME actions.
				if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) 
				{
					// Empty input is ignored. The field is cleared before the check, so the next
					// scan starts from an empty field.
					if(actv.getText().toString().length()>0)
					{
						String ScanOnlyid=actv.getText().toString();
						actv.setText("");
						CheckOnlyid(ScanOnlyid);
					}
				} 
				// Returning false leaves the key or IME event to the view's default handling.
				return false;
			}
		});
	}
	/**
	 * Asks QRScanLoopRecord whether the scanned code belongs to this order for this user. Status
	 * "0" opens the matched record with the order id and current State; any other status shows the
	 * service's describing text and plays an error sound.
	 */
	protected void CheckOnlyid(String ScanOnlyid) {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("scanOnlyid",ScanOnlyid);
		csvmap1.put("OrderOnlyid",OrderLoopOnlyid);
		csvmap1.put("userOnlyid",UserOnlyid);

		Soap soapaction1 = new Soap(OrderLoopDetail.this, "QRScanLoopRecord",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();

		try {
			// Blocks this thread until the latch handed to Soap counts down, so the result is read
			// only after the call ends.
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Hashtable<String, String> getErrDes = CommonClass
				.getErrFromSparseArray(soapaction1.getresult());
		if("0".equals(getErrDes.get("status")))
		{
			List<Hashtable<String, String>> getResults=CommonClass.getRowsFromSparseArray(soapaction1.getresult());
			// With status "0" the result is taken to hold at least one row; get(0) throws on an
			// empty list.
			Hashtable<String, String> row = getResults.get(0);
			Intent mainIntent = new Intent(OrderLoopDetail.this,
					OrderLoopDeptRecord.class);
			mainIntent.putExtra("Onlyid",
					row.get("recorderOnlyid").toString());
			mainIntent.putExtra("OrderOnlyid",OrderLoopOnlyid);
			mainIntent.putExtra("State",State);
			OrderLoopDetail.this.startActivity(mainIntent);
		}else{
			Toast.makeText(getApplicationContext(), getErrDes.get("describing"),
					Toast.LENGTH_SHORT).show();
			SystemCommon.playSound(OrderLoopDetail.this, R.raw.notdept);
		}
	}
	@Override
	public void onNewIntent(Intent intent) {
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		Ndef ndef = Ndef.get(tag);

		// 处理该intent
		readNfcTag(intent);
	}

	/**
	 * Identifies the tag by its hardware id, not by any NDEF message on it. The id is sent as hex
	 * to NFCScanRoutineRecord and handled like a scanned code, but a failure plays no sound.
	 */
	private void readNfcTag(Intent intent) {
		// 验证是否为支持的 action
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())
				|| NfcAdapter.ACTION_NDEF_DISCOVERED
						.equals(intent.getAction())) {
			byte[] extraId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			byte[] dataId = tag.getId();
			// Hex form of the id, e.g. bytes 0x04, 0xA2 become "04A2".
			String strId = bytesToHexString(dataId);

			// Null here means the tag reported an empty id, and then nothing is sent.
			if (strId != null) {
				try {
				
				CountDownLatch latch1 = new CountDownLatch(1);
				Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
				csvmap1.put("nfcmac",strId);
				csvmap1.put("OrderOnlyid",OrderLoopOnlyid);
				csvmap1.put("userOnlyid",UserOnlyid);			

				Soap soapaction1 = new Soap(OrderLoopDetail.this, "NFCScanRoutineRecord",
						CommonClass.soapStringFromHashTable(csvmap1), latch1);
				soapaction1.start();

				try {
					latch1.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Hashtable<String, String> getErrDes = CommonClass
						.getErrFromSparseArray(soapaction1.getresult());
				// Status "0" means the tag matched. The first row's recorderOnlyid opens the
				// record screen with the order id and the current State.
				if("0".equals(getErrDes.get("status")))
				{
					Hashtable<String, String> row = CommonClass
							.getRowsFromSparseArray(soapaction1.getresult()).get(0);
					Intent mainIntent = new Intent(OrderLoopDetail.this,
							OrderLoopDeptRecord.class);
					mainIntent.putExtra("Onlyid",
							row.get("recorderOnlyid").toString());
					mainIntent.putExtra("OrderOnlyid",OrderLoopOnlyid);
					mainIntent.putExtra("State",State);
					OrderLoopDetail.this.startActivity(mainIntent);
				}else{
					Toast.makeText(getApplicationContext(), getErrDes.get("describing"),
							Toast.LENGTH_SHORT).show();
				}
				

				} catch (Exception e) {
					// Any exception in the lookup, such as a missing row or field, ends in the
					// read-failed toast rather than a crash.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "NFC读取失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}

	// NdefRecord 的解析
	public static String parseTextRecord(NdefRecord ndefRecord) {
		// TNF, 3bit 决定 record 记录什么类型的数据
		if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
			return null;
		}
		// RTD 决定记录类型
		if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
			return null;
		}
		try {
			// Example: status byte 0x02 gives UTF-8 and a 2-byte language code at indexes 1 and 2,
			// so the text starts at index 3.
			byte[] payload = ndefRecord.getPayload();
			/*
			 * payload[0] 包含了状态字节 bit7 0: the text is coded in UTF-8
			 * 1:UTF16 bit6 保留 bit 5..0 语言标识号的长度
			 */
			String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8"
					: "UTF-16";
			int languageCodeLength = payload[0] & 0x003F;
			// e.g. "en"
			String languageCode = new String(payload, 1, languageCodeLength,
					"US-ASCII");

			// Text length is what remains after the status byte and the language code.
			String text = new String(payload, languageCodeLength + 1,
					payload.length - languageCodeLength - 1, textEncoding);
			return text;
		} catch (Exception e) {
			// Any decoding failure, such as a payload shorter than its stated language code,
			// becomes an IllegalArgumentException with no message.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Writes each byte as two uppercase hex digits, high nibble first, e.g. -1 (0xFF) becomes
	 * "FF". It returns null for a null or empty array.
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}

		char[] buffer = new char[2];
		for (int i = 0; i < src.length; i++) {

			// The unsigned shift and the 0x0F mask keep the nibble in 0..15 even for negative
			// bytes.
			buffer[0] = Character.toUpperCase(Character.forDigit(
					(src[i] >>> 4) & 0x0F, 16));
			buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F,
					16));
			System.out.println(buffer);
			stringBuilder.append(buffer);
		}

		return stringBuilder.toString();
	}
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		// 标题
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		// 返回按钮
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		// 功能按钮
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("循环运送单");
		// ---设置返回按钮监听器---
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderLoopDetail.this.finish();
			}
		});
		// This screen uses no title-bar function button.
		funcbtn.setVisibility(View.GONE);

	}
	
	/**
	 * Makes up to three service calls in a row: order header, department list and count. The list
	 * and count are fetched only when the header returns a row, which also updates State. Each run
	 * rebuilds the adapter and re-binds the finish button.
	 */
	private void loaddata(){
		btn_finish=(Button)findViewById(R.id.btn_finish);
		
		
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("Onlyid",OrderLoopOnlyid);

		Soap soapaction1 = new Soap(OrderLoopDetail.this, "GetOrderLoopInfo",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Emptying the list and notifying the old adapter first keeps stale rows off screen while
		// the new data loads.
		lstloop.clear();
		if (lstadapter != null) {
			lstadapter.notifyDataSetChanged();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		if (commGetResults.size() > 0) {
			
			sheetid=(TextView)findViewById(R.id.sheetid);
			lineid=(TextView)findViewById(R.id.lineid);
			tasktime=(TextView)findViewById(R.id.tasktime);
			
			sheetid.setText(commGetResults.get(0).get("Number").toString());
			lineid.setText(commGetResults.get(0).get("LoopName").toString());
			tasktime.setText(commGetResults.get(0).get("AppointmentTime").toString());
			// Updated State drives the finish button below and the list's click rules.
			State=commGetResults.get(0).get("State").toString();

			CountDownLatch latch2 = new CountDownLatch(1);
			Hashtable<String, String> csvmap2 = new Hashtable<String, String>();
			csvmap2.put("Onlyid",OrderLoopOnlyid);

			Soap soapaction2 = new Soap(OrderLoopDetail.this, "GetOrderLoopDeptList",
					CommonClass.soapStringFromHashTable(csvmap2), latch2);
			soapaction2.start();
			try {
				latch2.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			List<Hashtable<String, String>> commGetResults2 = CommonClass
					.getRowsFromSparseArray(soapaction2.getresult());
			if (commGetResults2.size() > 0) {
				for (int i = 0; i < commGetResults2.size(); i++) {
					Hashtable<String, String> row = commGetResults2.get(i);

					// Each department row must carry all six fields; the "Onlyid" column becomes
					// the record id used to open OrderLoopDeptRecord.
					Loop LoopRow = new OrderLoopDetail.Loop(row.get("Onlyid").toString(),row.get("Sort").toString(),row.get("DeptName").toString(),
							row.get("StateName").toString(),row.get("ScanTime").toString(),row.get("Allcount").toString());
     
					lstloop.add(LoopRow);
				}
			}
			// A fresh adapter over the same lstloop list; any earlier filter is dropped with the
			// old adapter.
			lstadapter=new OrderLoopDetail.ListAdapter(lstloop,OrderLoopDetail.this);
			lst = (ListView) findViewById(R.id.comlst);
			lst.setAdapter(lstadapter);
			
			CountDownLatch latch3 = new CountDownLatch(1);
			Hashtable<String, String> csvmap3 = new Hashtable<String, String>();
			csvmap3.put("Onlyid",OrderLoopOnlyid);

			Soap soapaction3 = new Soap(OrderLoopDetail.this, "GetOrderLoopCount",
					CommonClass.soapStringFromHashTable(csvmap3), latch3);
			soapaction3.start();
			try {
				latch3.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			List<Hashtable<String, String>> commGetResults3 = CommonClass
					.getRowsFromSparseArray(soapaction3.getresult());
			if(commGetResults3.size()>0){
			count=(TextView)findViewById(R.id.count);
			// E.g. recount 3 and allcount 10 show as "余3/总10".
			count.setText("余"+commGetResults3.get(0).get("recount").toString()+"/总"+commGetResults3.get(0).get("allcount").toString());     
			}
		}
		//---完成事件---
		btn_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MyDialog.Builder(OrderLoopDetail.this).setTitle("提示").setMessage("请确认是否完工？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		
						// Asks LoopComplete to close the order, waiting on the latch like the
						// other calls.
						CountDownLatch latch1 = new CountDownLatch(1);
						Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
						csvmap1.put("OrderOnlyid",OrderLoopOnlyid);

						Soap soapaction1 = new Soap(OrderLoopDetail.this, "LoopComplete",
								CommonClass.soapStringFromHashTable(csvmap1), latch1);
						soapaction1.start();
						try {
							latch1.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Hashtable<String, String> commGetResults = CommonClass
								.getErrFromSparseArray(soapaction1.getresult());
						// Status -2 means some departments are unscanned, -3 means the remainder
						// is not zero, and -1 means completion failed. Any other status but "0" (a
						// failed call has none) shows its describing; "0" closes the screen.
						if("-2".equals(commGetResults.get("status")))
						{
							Toast.makeText(getApplicationContext(), "还有科室未扫描,请扫描后再完工",
									Toast.LENGTH_SHORT).show();
							Voice("-2");
						}else if("-3".equals(commGetResults.get("status")))
						{
							Toast.makeText(getApplicationContext(), "剩余不为0，无法完工",
									Toast.LENGTH_SHORT).show();
							Voice("-3");
						}else if("-1".equals(commGetResults.get("status"))){
							Toast.makeText(getApplicationContext(), "完工失败，请确认该运送单是否有效",
									Toast.LENGTH_SHORT).show();
						}else if(!"0".equals(commGetResults.get("status"))){
							Toast.makeText(getApplicationContext(), commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), "保存成功",
									Toast.LENGTH_SHORT).show();
							OrderLoopDetail.this.finish();
						}
						
					}
				}).setNegativeButton("取消", null)
				.create().show();
			}
			
		});
		// Only State "1" offers completion. If the header call returned no row, State keeps its
		// previous value.
		if("1".equals(State))
		{
			btn_finish.setVisibility(View.VISIBLE);
		}else{
			btn_finish.setVisibility(View.GONE);
		}
	}

	/**
	 * Plays the spoken hint for statuses -2 and -3; any other value plays nothing.
	 */
	private void Voice(String state) {
		if("-2".equals(state))
		{
			SystemCommon.playSound(OrderLoopDetail.this, R.raw.kswsm);
		}else if("-3".equals(state))
		{
			SystemCommon.playSound(OrderLoopDetail.this, R.raw.sybw0);
		}		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.order_loop_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Binds Loop rows to list items and filters them by Sort or department name; the filter can
	 * swap in a narrower list.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable
	{
		private List<Loop> list;
		private Context context;
		private MeterFilter filter;

		public ListAdapter(List<Loop> mList,Context context)
		{
			this.list = mList;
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
			TextView Sort;
			TextView StateName;
			TextView DeptName;
			TextView ScanTime;
			TextView onlyid;	
			
			if(convertView==null)
			{
				LayoutInflater i = LayoutInflater.from(context);
				convertView = i.inflate(R.layout.loop_list_item,null);
			}
			Loop c = list.get(position);
			
		    Sort = (TextView)convertView.findViewById(R.id.Sort);
			StateName = (TextView)convertView.findViewById(R.id.StateName);
			DeptName = (TextView)convertView.findViewById(R.id.DeptName);
			ScanTime = (TextView)convertView.findViewById(R.id.ScanTime);
			onlyid = (TextView)convertView.findViewById(R.id.onlyid);
			

			Sort.setText(c.Sort);
			ScanTime.setText(c.ScanTime);
			StateName.setText(c.StateName);
			DeptName.setText(c.DeptName);
			// Scanned rows show their Allcount in black in place of the state name; others keep
			// the state name in light blue.
			if("已扫描".equals(c.StateName)){
				StateName.setTextColor(Color.parseColor("#000000"));
				StateName.setText(c.Allcount);
			}else{
				StateName.setTextColor(Color.parseColor("#33CCFF"));
			}
			onlyid.setText(c.recorderOnlyid);
			// Re-set on every getView and indexes this adapter's current list. When State is "2"
			// any row opens with State "2"; otherwise only scanned rows open, with State "1".
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent mainIntent = new Intent(OrderLoopDetail.this, OrderLoopDeptRecord.class);
					mainIntent.putExtra("Onlyid", list.get(position).recorderOnlyid);
					mainIntent.putExtra("OrderOnlyid", OrderLoopOnlyid);
					if("2".equals(State))
					{
						mainIntent.putExtra("State", "2");
						OrderLoopDetail.this.startActivity(mainIntent);
					}else{
						if("已扫描".equals(list.get(position).StateName)){
							mainIntent.putExtra("State", "1");
							OrderLoopDetail.this.startActivity(mainIntent);
						}
					}
					
				}
			});
			return convertView;
		}
		/**
		 * Created once and bound to the list the adapter held at that moment.
		 */
		public Filter getFilter() {
			if(filter==null)
			{
				filter = new MeterFilter(list);
			}
			return filter;
		}
		private class MeterFilter extends Filter
		{
			private List<Loop> original;
			
			public MeterFilter(List<Loop> list)
			{
				this.original = list;
			}
			protected FilterResults performFiltering(CharSequence constraint) {
				
				FilterResults results = new FilterResults();
				// An empty or null constraint restores the whole original list.
				if(constraint == null||constraint.length() == 0)
				{
					results.values = original;
					results.count = original.size();
				}else{
					List<Loop> mList = new ArrayList<Loop>();
					for(Loop c : original)
					{
						// Case-sensitive substring match on Sort, then DeptName; each row is added
						// at most once.
						if(c.Sort.contains(constraint))
							mList.add(c);
						else if(c.DeptName.contains(constraint))
							mList.add(c);
					}
					results.values = mList;
					results.count = mList.size();
				}
				return results;
			}
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the adapter's list, so later getView calls and clicks use the filtered
				// rows.
				list = (List<Loop>) results.values;
				notifyDataSetChanged();
			}
		}
	}
	/**
	 * One department stop of the order, copied from a GetOrderLoopDeptList row.
	 */
	private class Loop {

		public String recorderOnlyid;
		public String Sort;
		public String DeptName;
		public String StateName;
		public String ScanTime;
		public String Allcount;
		public Loop(String recorderOnlyid, String Sort,
				String DeptName,String StateName,String ScanTime,String Allcount) {
			this.recorderOnlyid = recorderOnlyid;
			this.Sort = Sort;
			this.DeptName = DeptName;
			this.StateName = StateName;
			this.ScanTime = ScanTime;
			this.Allcount = Allcount;
		}
	}
}
