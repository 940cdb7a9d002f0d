/*
 * Shows one inspection sheet's checkpoint list and lets the user record checkpoints in three ways:
 * by NFC tag, by a typed or scanner-entered code, or through a camera scan screen. It also caches
 * data for offline work and uploads stored offline results. On creation it fetches the sheet from
 * the server, then the offline point, subject-item, worker and service-type lists, which the scan
 * handlers and the upload button later read through RoutineDataOffline. Each server call follows
 * one pattern: a Soap object is started with a CountDownLatch, and the calling thread waits on the
 * latch before reading the result. Cando, set from the sheet's first row, gates every scan path,
 * UseQR gates the code-based ones, and lstmeter is shared with the list adapter.
 */
package com.employee.sfpm.routine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.DataStorage;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.common.RoutineDataOffline;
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

@SuppressLint("HandlerLeak")
public class RoutineCheckList extends BaseNfcActivity {

	/**
	 * Checkpoint rows of the sheet in server order; loaddata clears and refills it, the adapter
	 * draws it, and the scan handlers search it to match a recorderOnlyid.
	 */
	List<Routine> lstmeter = new ArrayList<Routine>();
	ListAdapter lstadapter;
	ListView lst;
	TextView sheetid, lineid,describe,tasktime,tasktimeend;
	private InstantAutoComplete actv;
	private String RoutineSheetOnlyid;
	private String UserOnlyid;
	/**
	 * Set from the sheet's cando field; only "1" lets a scan proceed, and it stays "0" until
	 * loaddata receives at least one row.
	 */
	String Cando = "0";
	/**
	 * Set from useQr; only "1" allows codes typed into actv and the camera scan button, while NFC
	 * scans do not check it.
	 */
	String UseQR = "0";
	/**
	 * Request codes for startActivityForResult, so onActivityResult can tell whether the
	 * server-backed or the locally stored record screen returned.
	 */
	private static final int ONLINE = 1001;
	private static final int OFFLINE = 1002;
	/**
	 * Number of results still stored locally and not yet uploaded, refreshed by loadOfflineRecord.
	 */
	int Count = 0;
	LinearLayout buttonbar;
	TextView offlinecount;
	Button upload;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routine_check_list);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		// The second call replaces the first mode, so the keyboard stays hidden on entry and the
		// window pans rather than resizes when it does show.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 

		kehu_info kehu = new kehu_info(RoutineCheckList.this);
		UserOnlyid = kehu.get_key("UserOnlyid");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("Onlyid") != null) {
				RoutineSheetOnlyid = extras.getString("Onlyid").toString();
			}
		}
		// Order matters: loaddata sets Cando, UseQR and lstmeter before any scan handler can run,
		// and downloadofflineinfo fills the local store that the scan lookups and
		// loadOfflineRecord read.
		loadtitle();
		loaddata();
		loadScan();
		downloadofflineinfo();
		loadOfflineRecord();
	}


	/**
	 * Handles codes entered into actv: a local lookup is tried first, and only when it finds
	 * nothing is the server asked to resolve the code.
	 */
	private void loadScan() {
		actv = (InstantAutoComplete)findViewById(R.id.actv);
		actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH); 
		actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts send, done, or an Enter key arriving as a key-down event.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
					if(actv.getText().toString().length()>0){
						String ScanOnlyid = actv.getText().toString();
						// The field is cleared before handling, so the next code starts empty even
						// when this one is rejected.
						actv.setText("");

						if("1".equals(Cando)){
							if("1".equals(UseQR)){
								Hashtable<String, String>  getOfflineInfo = new Hashtable<String, String>();
								// Codes longer than 20 characters are looked up as room ids and
								// shorter ones as tag MAC values; a 12-character code such as
								// 04A1B2C3D4E5 goes to the mac lookup.
								if(ScanOnlyid.length()>20){
									getOfflineInfo = RoutineDataOffline.getRoutinePoint(RoutineCheckList.this,"roomOnlyid",ScanOnlyid);
								}else{
									getOfflineInfo = RoutineDataOffline.getRoutinePoint(RoutineCheckList.this,"mac",ScanOnlyid);
								}
								// A local hit opens the offline record screen only when its
								// recorderOnlyid is on this sheet's list; a hit for another sheet
								// opens nothing and does not fall back to the server.
								if(getOfflineInfo.size()>0){
									for(int i=0;i<lstmeter.size();i++){
										if(lstmeter.get(i).recorderOnlyid.equals(getOfflineInfo.get("recorderOnlyid").toString())){
											Intent mainIntent = new Intent(RoutineCheckList.this,RoutineInfoOffline.class);
											mainIntent.putExtra("Onlyid", getOfflineInfo.get("recorderOnlyid").toString());
											startActivityForResult(mainIntent, OFFLINE);
											break;
										}
									}
								}else{
									// No local point matched, so the server resolves the code; the
									// calling thread waits on the latch until the Soap thread
									// counts it down.
									CountDownLatch latch1 = new CountDownLatch(1);
									Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
									csvmap1.put("scanOnlyid", ScanOnlyid);
									csvmap1.put("routineTaskOnlyid",RoutineSheetOnlyid);
									csvmap1.put("userOnlyid", UserOnlyid);
									Soap soapaction1 = new Soap(RoutineCheckList.this,
											"QRScanRoutineRecord",CommonClass.soapStringFromHashTable(csvmap1),latch1);
									soapaction1.start();
									try {
										latch1.await();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Hashtable<String, String> getErrDes  = CommonClass.getErrFromSparseArray(soapaction1.getresult());
									// A status of "0" means success; any other value shows the
									// server's describing text.
									if(!"0".equals(getErrDes.get("status"))){
										Toast.makeText(RoutineCheckList.this.getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
									}else{

										// Only the first returned row is used; its recorderOnlyid
										// opens the online record screen, and ONLINE makes
										// onActivityResult reload the sheet.
										Hashtable<String, String> row = CommonClass.getRowsFromSparseArray(soapaction1.getresult()).get(0);
										Intent mainIntent = new Intent(RoutineCheckList.this,RoutineInfoNew.class);
										mainIntent.putExtra("Onlyid", row.get("recorderOnlyid").toString());
										startActivityForResult(mainIntent, ONLINE);
									}
								}
							}else{
								Toast.makeText(RoutineCheckList.this.getApplicationContext(), "该线路不允许二维码扫描，请使用NFC感应", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(RoutineCheckList.this.getApplicationContext(), "当前不在巡检时间内，无法巡检", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Returning false leaves the event unconsumed, so the view's default handling
				// still runs.
				return false;
			}
		});


	}

	@Override
	public void onNewIntent(Intent intent) {
		// Tag intents delivered to the running activity arrive here and are passed to readNfcTag.
		Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		Ndef.get(detectedTag);
		readNfcTag(intent);
	}
	private void readNfcTag(Intent intent) {

		// Only tag and NDEF discovery intents are handled; any other action is ignored.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);   

			//获得tag的字节id  
			byte[] dataId = tag.getId();  

			// The tag's id bytes become an upper-case hex string, which is the key for both the
			// offline mac lookup and the NFCScanRoutineRecord call.
			String strId = bytesToHexString(dataId);  

			// strId is null only when the tag id is empty.
			if (strId != null) {
				try {
					// Unlike the code scan, NFC is gated by Cando alone and always looks up by
					// mac.
					if("1".equals(Cando)){
						Hashtable<String, String>  getOfflineInfo = new Hashtable<String, String>();
						getOfflineInfo = RoutineDataOffline.getRoutinePoint(RoutineCheckList.this,"mac",strId);
						if(getOfflineInfo.size()>0){
							for(int i=0;i<lstmeter.size();i++){
								if(lstmeter.get(i).recorderOnlyid.equals(getOfflineInfo.get("recorderOnlyid").toString())){
									Intent mainIntent = new Intent(RoutineCheckList.this,RoutineInfoOffline.class);
									mainIntent.putExtra("Onlyid", getOfflineInfo.get("recorderOnlyid").toString());
									startActivityForResult(mainIntent, OFFLINE);
									break;
								}
							}
						}else{
							CountDownLatch latch1 = new CountDownLatch(1);
							Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
							csvmap1.put("nfcmac", strId);
							csvmap1.put("routineTaskOnlyid",RoutineSheetOnlyid);
							csvmap1.put("userOnlyid", UserOnlyid);
							Soap soapaction1 = new Soap(RoutineCheckList.this,
									"NFCScanRoutineRecord",CommonClass.soapStringFromHashTable(csvmap1),latch1);
							soapaction1.start();
							try {
								latch1.await();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Hashtable<String, String> getErrDes  = CommonClass.getErrFromSparseArray(soapaction1.getresult());
							if(!"0".equals(getErrDes.get("status"))){
								Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
							}else{
								// As with code scans, only row 0 is used to pick the record
								// screen.
								List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
								Hashtable<String, String> row = getResults.get(0);
								Intent mainIntent = new Intent(RoutineCheckList.this,RoutineInfoNew.class);
								mainIntent.putExtra("Onlyid", row.get("recorderOnlyid").toString());
								startActivityForResult(mainIntent, ONLINE);
							}
						}
					}else{
						Toast.makeText(getApplicationContext(), "当前不在巡检时间内，无法巡检", Toast.LENGTH_SHORT).show();
					}		

				} catch (Exception e) {
					// scan errors are reported
					Toast.makeText(getApplicationContext(), "扫描失败", Toast.LENGTH_SHORT).show();
				}  
			}

		} 
	}


	/**
	 * Returns the text of an NFC well-known Text record, or null for any other record type. The
	 * first payload byte is a status byte: bit 7 (0200) selects UTF-16 over UTF-8, and the low six
	 * bits (0077) give the language code length. For a payload starting 0x02 'e' 'n', the encoding
	 * is UTF-8, the code is two bytes, and the text starts at index 3. Any failure, such as an
	 * empty payload, becomes an IllegalArgumentException.
	 */
	public static String parseTextRecord(NdefRecord ndefRecord) {
		String text = null;
		if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN
				&& Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
			try {
				byte[] payload = ndefRecord.getPayload();
				String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8"
						: "UTF-16";
				int languageCodeLength = payload[0] & 0077;
				String languageCode = new String(payload, 1, languageCodeLength,
						"US-ASCII");
				text = new String(payload, languageCodeLength + 1,
						payload.length - languageCodeLength - 1, textEncoding);
			} catch (Exception e) {
				throw new IllegalArgumentException();
			}
		}
		return text;
	}
	/**
	 * Writes each byte as two upper-case hex digits, high nibble first, so the bytes 0x04 and 0xA1
	 * give "04A1"; masking with 0x0F after the shift keeps the sign bits of negative bytes out of
	 * the high digit. Returns null for a null or empty array.
	 */
	@SuppressLint("DefaultLocale")
	private String bytesToHexString(byte[] bytes) {  
		StringBuilder stringBuilder = new StringBuilder();  
		if (bytes == null || bytes.length <= 0) {  
			return null;  
		}  
		char[] buffer = new char[2];  
		for (int i = 0; i < bytes.length; i++) {  
			buffer[0] = Character.toUpperCase(Character.forDigit(  
					(bytes[i] >>> 4) & 0x0F, 16));  
			buffer[1] = Character.toUpperCase(Character.forDigit(bytes[i] & 0x0F,  
					16));  
			System.out.println(buffer);  
			stringBuilder.append(buffer);  
		}  
		return stringBuilder.toString();  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.routine_check_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Sets up the title bar: back finishes the activity, and the function button opens the camera
	 * scan screen for this sheet under the same Cando and UseQR checks as the typed code scan.
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("巡检单");
		barback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("1".equals(Cando)){
					if("1".equals(UseQR)){
						Intent mainIntent = new Intent(RoutineCheckList.this,RoutineActivity.class);
						mainIntent.putExtra("routineTaskOnlyid", RoutineSheetOnlyid);
						startActivity(mainIntent);
					}else{
						Toast.makeText(RoutineCheckList.this.getApplicationContext(), "该线路不允许二维码扫描，请使用NFC感应", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(RoutineCheckList.this.getApplicationContext(), "当前不在巡检时间内，无法巡检", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Blocks until the sheet list arrives. With no rows the list, the header views, adapter,
	 * Cando and UseQR keep their previous values.
	 */
	private void loaddata(){
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("routineTaskOnlyid", RoutineSheetOnlyid);
		Soap soapaction1 = new Soap(RoutineCheckList.this,
				"RoutineSheetListNew",CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		if(commGetResults.size()>0){
			lstmeter.clear();
			sheetid = (TextView)findViewById(R.id.sheetid);
			lineid = (TextView)findViewById(R.id.lineid);
			describe = (TextView)findViewById(R.id.describe);
			tasktime = (TextView)findViewById(R.id.tasktime);
			tasktimeend = (TextView)findViewById(R.id.tasktimeend);
			// Header fields and both flags are read from row 0 only, while each row, including row
			// 0, becomes one Routine.
			sheetid.setText(commGetResults.get(0).get("routineTaskId").toString());
			lineid.setText(commGetResults.get(0).get("routineName").toString());
			describe.setText(commGetResults.get(0).get("describe").toString());
			tasktime.setText(commGetResults.get(0).get("tasktime").toString());
			tasktimeend.setText(commGetResults.get(0).get("tasktimeend").toString());
			Cando=commGetResults.get(0).get("cando").toString();
			UseQR= commGetResults.get(0).get("useQr").toString();
			for (int i = 0; i < commGetResults.size(); i++) {
				Hashtable<String, String> row = commGetResults.get(i);
				Routine Meter = new Routine(row.get("recorderOnlyid").toString(),row.get("sort").toString(), row.get("roomName").toString(),  row.get("statue").toString(),row.get("abnormal").toString(),row.get("isOffline").toString());
				lstmeter.add(Meter);
			}
			// A new adapter is built over lstmeter on each load, so any filter the previous
			// adapter held is dropped with it.
			lstadapter = new ListAdapter(lstmeter, this);
			lst = (ListView) findViewById(R.id.comlst);
			lst.setAdapter(lstadapter);
		}
	}
	/**
	 * Refreshes the local copies that offline scanning relies on. The checkpoint list is
	 * overwritten only when the server returns rows, so an empty response keeps the previous
	 * cache. The subject items, worker list and service types are then fetched in turn.
	 */
	private void downloadofflineinfo(){
		CountDownLatch latchoffline = new CountDownLatch(1);
		Hashtable<String, String> csvmapoffine = new Hashtable<String, String>();
		csvmapoffine.put("routineTaskOnlyid", RoutineSheetOnlyid);
		csvmapoffine.put("UserOnlyid", UserOnlyid);
		Soap soapactionoffine = new Soap(RoutineCheckList.this,
				"RoutinePointOfflineListNew1230",CommonClass.soapStringFromHashTable(csvmapoffine),latchoffline);
		soapactionoffine.start();
		try {
			latchoffline.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResultsoffline = CommonClass.getRowsFromSparseArray(soapactionoffine.getresult());
		if(commGetResultsoffline.size()>0){
			RoutineDataOffline.saveRoutinePointList(RoutineCheckList.this, soapactionoffine.getresponsestring());
		}

		initRoutineRecordTable();
		initWorkerList();
		initservicetypeList();



	}
	/**
	 * Shows the pending-upload bar with a count when local results exist and hides it otherwise,
	 * then binds the upload button. A repeat call replaces the earlier listener, since a view
	 * keeps one click listener.
	 */
	private void loadOfflineRecord(){
		buttonbar=(LinearLayout)findViewById(R.id.buttonbar);
		offlinecount = (TextView)findViewById(R.id.offlinecount);
		upload=(Button)findViewById(R.id.btn_upload);
		// Counts stored results by their recorderOnlyid key.
		Count=RoutineDataOffline.getRoutineResultCounts(this,"recorderOnlyid");
		if(Count>0){
			buttonbar.setVisibility(View.VISIBLE);
			offlinecount.setText("尚有"+Count+"条离线记录未上传");
			offlinecount.setTextColor(Color.parseColor("#FF0000"));	
		}else{
			buttonbar.setVisibility(View.GONE);
		}
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploads each stored result in turn: its photos first, then the result row, then
				// its subject-item rows. A record is deleted locally only after each step it needs
				// has returned status "0".
				String csv;
				String tablecsv;
				List<String> keyslist = new ArrayList<String>();
				keyslist=RoutineDataOffline.getRoutineResultKeys(RoutineCheckList.this,"recorderOnlyid");
				records: for(String recorderonlyid:keyslist){
					String imageuploadurl="";
					Hashtable<String, String> getOfflineimage = new Hashtable<String, String>();
					getOfflineimage=RoutineDataOffline.getRoutineResultOne(RoutineCheckList.this,recorderonlyid);
					String imageaddress=getOfflineimage.get("checkPic");
					// checkPic holds the record's local photo references joined by ";"; an empty
					// value skips the photo step.
					if(imageaddress.length()>0){
						String[] imagelst=imageaddress.split(";");
						for(String imageinfo:imagelst){
							Bitmap image=DataStorage.getOfflineImage(RoutineCheckList.this, imageinfo);
							CountDownLatch latchimage = new CountDownLatch(1);
							// The image upload reports its address through the static
							// Soap.imageAddress, which is read only after the latch releases.
							new Soap(RoutineCheckList.this,image,latchimage).start();
							try {
								latchimage.await();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							String ReturnAddress=Soap.imageAddress;
							if(ReturnAddress==null){
								// A failed image upload keeps the record, with its local photos, for the next upload.
								Toast.makeText(RoutineCheckList.this.getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
								continue records;
							}
							if(ReturnAddress.length()>0){
								// Keeps the part after "upfile/", so an address ending in
								// upfile/a.jpg adds "a.jpg;" to the list.
								String Url = ReturnAddress.substring(ReturnAddress.indexOf("upfile/")+7);
								imageuploadurl=imageuploadurl+Url+";";
							}
						}

						if(imageuploadurl.length()>0){
							// Drops the trailing separator, so "a.jpg;b.jpg;" becomes
							// "a.jpg;b.jpg", and stores the result in checkPic so the CSV read
							// next carries the uploaded names.
							imageuploadurl=imageuploadurl.toString().substring(0, imageuploadurl.length()-1);
							RoutineDataOffline.saveRoutineResultContentByOnlyid(RoutineCheckList.this,recorderonlyid,"checkPic",imageuploadurl);
						}
					}
					// Read after checkPic is rewritten, so the server receives the uploaded photo
					// names rather than the local ones.
					csv=RoutineDataOffline.getRoutineResultFromOnlyid(RoutineCheckList.this,recorderonlyid);
					CountDownLatch latchoffline = new CountDownLatch(1);
					Soap soapactionoffine = new Soap(RoutineCheckList.this,
							"RoutineCheckOfflineUpload",csv,latchoffline);
					soapactionoffine.start();
					try {
						latchoffline.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Hashtable<String, String>  commGetResults = CommonClass.getErrFromSparseArray(soapactionoffine.getresult());
					// On failure the local record is kept, with its stored photos, so it is retried on the next upload.
					if(!"0".equals(commGetResults.get("status"))){
						RoutineDataOffline.saveRoutineResultContentByOnlyid(RoutineCheckList.this,recorderonlyid,"checkPic",imageaddress);
						Toast.makeText(RoutineCheckList.this.getApplicationContext(), commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
					}else{
						// The record's subject-item rows go up only after the record itself
						// succeeds; an empty table CSV means there are none, and only the result
						// is deleted.
						tablecsv=RoutineDataOffline.getRoutineResultRecorderFromOnlyid(RoutineCheckList.this,recorderonlyid);
						if(tablecsv.length()>0){
							CountDownLatch tableoffline = new CountDownLatch(1);
							Soap tableoffine = new Soap(RoutineCheckList.this,
									"saveRoutineRecordSubjectItem",tablecsv,tableoffline);
							tableoffine.start();
							try {
								tableoffline.await();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Hashtable<String, String>  commGetResultstable = CommonClass.getErrFromSparseArray(tableoffine.getresult());
							if(!"0".equals(commGetResultstable.get("status"))){
								RoutineDataOffline.saveRoutineResultContentByOnlyid(RoutineCheckList.this,recorderonlyid,"checkPic",imageaddress);
								Toast.makeText(RoutineCheckList.this.getApplicationContext(), commGetResultstable.get("describing"), Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(RoutineCheckList.this.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
								// Both the result and its subject-item rows are removed, so
								// neither is sent again.
								RoutineDataOffline.deletRoutineResultByKey(RoutineCheckList.this, recorderonlyid);
								RoutineDataOffline.deletRoutineRecorderResultByKey(RoutineCheckList.this, recorderonlyid);
							}
						}else{
							Toast.makeText(RoutineCheckList.this.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
							RoutineDataOffline.deletRoutineResultByKey(RoutineCheckList.this, recorderonlyid);
						}
					}
				}
				// Reloads the sheet and the pending count once every record has been tried,
				// whether or not each one succeeded.
				loaddata();
				loadOfflineRecord();
			}
		});
	}
	/**
	 * Caches the project's worker list; unlike the point and subject-item lists, the raw response
	 * is saved whatever it holds.
	 */
	private void initWorkerList(){
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("RoutineTaskOnlyid", RoutineSheetOnlyid);
		Soap soapaction1 = new Soap(RoutineCheckList.this,
				"RoutineProjectUserOfflineList",CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		RoutineDataOffline.saveWorkerList(RoutineCheckList.this, soapaction1.getresponsestring());
	}

	/**
	 * Caches the service types the same way, saving the response without checking its rows.
	 */
	private void initservicetypeList(){
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("RoutineTaskOnlyid", RoutineSheetOnlyid);
		Soap soapaction1 = new Soap(RoutineCheckList.this,
				"RoutineServiceTypeOffLineList",CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		RoutineDataOffline.saveServiceTypeList(RoutineCheckList.this, soapaction1.getresponsestring());
	}
	/**
	 * Caches the sheet's subject items and, only when there are some, their drop-down options;
	 * with no items, both stored lists are left as they were.
	 */
	private void initRoutineRecordTable(){
		CountDownLatch latchrecord = new CountDownLatch(1);
		Hashtable<String, String> csvmaprecord = new Hashtable<String, String>();
		csvmaprecord.put("routineTaskOnlyid", RoutineSheetOnlyid);
		Soap soapactionoffine = new Soap(RoutineCheckList.this,
				"getOfflineRoutineTaskSubjectItems",CommonClass.soapStringFromHashTable(csvmaprecord),latchrecord);
		soapactionoffine.start();
		try {
			latchrecord.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Hashtable<String, String>> commGetResultsoffline = CommonClass.getRowsFromSparseArray(soapactionoffine.getresult());
		if(commGetResultsoffline.size()>0){
			RoutineDataOffline.saveRoutineRecorderList(RoutineCheckList.this, soapactionoffine.getresponsestring());
			CountDownLatch latchDropDown = new CountDownLatch(1);
			Hashtable<String, String> csvmapDropDown = new Hashtable<String, String>();
			csvmapDropDown.put("routineTaskOnlyid", RoutineSheetOnlyid);
			Soap soapactionDropDown = new Soap(RoutineCheckList.this,
					"getOfflineRoutineTaskSubjectItemDropDown",CommonClass.soapStringFromHashTable(csvmapDropDown),latchDropDown);
			soapactionDropDown.start();
			try {
				latchDropDown.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			List<Hashtable<String, String>> commGetResultsDropDown = CommonClass.getRowsFromSparseArray(soapactionDropDown.getresult());
			if(commGetResultsDropDown.size()>0){
				RoutineDataOffline.saveRoutineRecorderDropdownList(RoutineCheckList.this, soapactionDropDown.getresponsestring());
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The camera scan's record screen returns its result to the closed scanner, so the sheet
		// and the offline count are read again whenever the sheet is back in front.
		loaddata();
		loadOfflineRecord();
	}

	@Override 

	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 

		// Canceled results change nothing.
		if(resultCode == Activity.RESULT_OK){ 

			switch(requestCode){ 

			case ONLINE:
				// An online record was saved on the server, so the sheet is fetched again.
				loaddata(); 
				break; 

			case OFFLINE: 						

				// Setting the same adapter again redraws every row without a server call, and
				// getView rereads each row's local offline state.
				lst.setAdapter(lstadapter);
				loadOfflineRecord();
				break; 

			default: 

				break; 

			} 
		} 
	}
	/**
	 * One checkpoint row as received; getView compares statue to the server's checked text for its
	 * colour, and a non-empty abnormal value replaces the status in the row.
	 */
	private class Routine {
		public String recorderOnlyid;
		public String sort;
		public String roomName;
		public String statue;
		public String abnormal;
		public String isOffline;
		public Routine(String recorderOnlyid,String sort, String roomName,String state,String abnormal,String isOffline) {
			this.recorderOnlyid = recorderOnlyid;
			this.sort = sort;
			this.roomName = roomName;
			this.statue = state;
			this.abnormal =abnormal;
			this.isOffline=isOffline;
		}
	}

	/**
	 * Draws rows and can narrow them through MeterFilter; list is the shown list, which the filter
	 * may swap for a filtered copy while it keeps the full one.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable{
		private MeterFilter filter;
		private Context context;
		private List<Routine> list;
		public ListAdapter(List<Routine> items, Context cx) {
			list = items;
			this.context = cx;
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
			// A recycled row view may be passed in, so every field below is set each time to avoid
			// showing a previous row's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.routine_list_item, null);
			}
			Routine item = list.get(position);
			TextView	meterid = (TextView) convertView.findViewById(R.id.sort);
			TextView	metername = (TextView) convertView.findViewById(R.id.roomName);
			TextView	abnormal = (TextView) convertView.findViewById(R.id.abnormal);
			TextView	state = (TextView) convertView.findViewById(R.id.statue);
			TextView	onlyid = (TextView) convertView.findViewById(R.id.onlyid);

			meterid.setText(item.sort); 

			metername.setText(item.roomName);
			abnormal.setText(item.abnormal);
			abnormal.setTextColor(Color.parseColor("#FF0000"));
			state.setText(item.statue);
			if("已检查".equals(item.statue)){
				state.setTextColor(Color.parseColor("#000000"));
			}else{
				state.setTextColor(Color.parseColor("#33CCFF"));
			}
			// A non-empty abnormal text hides the status and shows the abnormal text instead.
			if(item.abnormal.length()>0){
				state.setVisibility(View.GONE);
				abnormal.setVisibility(View.VISIBLE);
			}else{
				state.setVisibility(View.VISIBLE);
				abnormal.setVisibility(View.GONE);
			}
			onlyid.setText(item.recorderOnlyid);
			Hashtable<String, String> getOfflineRecord = new Hashtable<String, String>();
			getOfflineRecord = RoutineDataOffline.getRoutineResultOne(RoutineCheckList.this, item.recorderOnlyid);	
			// A result stored locally and not yet uploaded overrides the status text: abnormal "0"
			// reads as checked offline, and any other value reads as abnormal offline.
			if(getOfflineRecord.size()>0){
				if("0".equals(getOfflineRecord.get("abnormal").toString())){
					state.setText("离线 已检查");
					state.setTextColor(Color.parseColor("#000000"));
				}else{
					state.setText("离线  异常");
					state.setTextColor(Color.parseColor("#33CCFF"));
				}
			}
			return convertView;
		}
		public Filter getFilter() {
			// The filter is created once and keeps the list it was given at that time as its full
			// set.
			if (filter == null)
				filter = new MeterFilter(list);
			return filter;
		}
		@SuppressLint("DefaultLocale")
		private class MeterFilter extends Filter {
			private List<Routine> original;

			public MeterFilter(List<Routine> list) {
				original = list;
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// An empty constraint restores the full list; otherwise a row is kept when its
				// sort or roomName contains the text, case-sensitively, so "3" keeps a row whose
				// sort is "13".
				if (constraint == null || constraint.length() == 0) {
					results.values = original;
					results.count = original.size();
				} else {
					List<Routine> mList = new ArrayList<Routine>();
					for (final Routine item : original) {
						if (item.sort.contains(constraint)) {
							mList.add(item);
						} else if (item.roomName.contains(constraint)) {
							mList.add(item);
						}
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
				// Replaces the adapter's list with the result and redraws the rows.
				list = (List<Routine>) results.values;
				notifyDataSetChanged();
			}

		}
	}
}
