/*
 * Login screen that first initialises the push SDK and registers DemoIntentService to receive its
 * callbacks. It fills the account field and, if "remember" is saved, the password field from the
 * "logininfo" preferences. On login it runs the User_Login Soap call and blocks until it finishes.
 * It then stores the first returned row through kehu_info and the app's LoginInfo user, reports
 * the push client id, and moves to LoginMain.
 */
package com.employee.sfpm.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.mainpage.LoginMain;
import com.igexin.sdk.PushManager;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.data.LoginInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class KehuloginActivity extends Activity{  

	EditText et1;
	EditText et2;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kehulogin);
		// The push SDK is initialised before the UI is built, so a client id can arrive while the
		// user is still on this screen.
		PushManager.getInstance().initialize(this.getApplicationContext(),null);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
		loadtitle();
		initView();
		// getkey returns "" for a missing key, so these length and equals checks never see null.
		final String account=getkey("account");		
		final String password=getkey("password");
		final String remember=getkey("remember");
		if(account.length()>0){ //accunt 
			et1.setText(account);}
		if("1".equals(remember)){//remember
			chkbox.setChecked(true);
			et2.setText(password);}
		else{
			chkbox.setChecked(false);
			et2.setText("");
		}		
		// One-shot task that asks for the soft keyboard on et1 about one second after the activity
		// is created.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override  
			public void run() {  
				InputMethodManager inputManager =  
						(InputMethodManager)et1.getContext().  
						getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(et1, 0);  
			}
		}, 998);  

	}
	CheckBox chkbox;
	private void initView(){

		et1 = (EditText) findViewById(R.id.kh_l_ed1);
		et2 = (EditText) findViewById(R.id.kh_l_ed2);
		chkbox = (CheckBox) findViewById(R.id.chkbox);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 finishes only when the result carries extras; request code 5 finishes on
		// any RESULT_OK.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					finish();
				}
			}
		}

		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				{
					finish();}
			}
		}
	}

	public void clear_kehu(View v)
	{
		kehu_info kh=new kehu_info(this);		
		kh.clear_all();		
	}	
	public void login_kehu(View v)
	{		
		//login..
		if(et1.getText().toString().length()<=0){	
			Toast.makeText(getApplicationContext(), "请填写账号！", Toast.LENGTH_SHORT).show();
		} else if(et2.getText().toString().length()<=0){
			Toast.makeText(getApplicationContext(), "请填写密码！", Toast.LENGTH_SHORT).show();		
		} else {

			// Soap receives the latch, and the UI thread blocks in await until the latch is
			// released; getresult is read only after that.
			CountDownLatch latch = new CountDownLatch(1);
			Hashtable<String, String> csvmap = new Hashtable<String, String>();
			csvmap.put("account",et1.getText().toString());
			csvmap.put("password",et2.getText().toString());		
			Soap soapaction = new Soap(this, "User_Login", CommonClass.soapStringFromHashTable(csvmap), latch);
			soapaction.start();
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());		
			// Login counts as successful when at least one data row comes back; only the first row
			// is used.
			if (getResults.size() > 0) {
				Hashtable<String, String> row = getResults.get(0);
				kehu_info kh=new kehu_info(this);		
				kh.set_key("UserOnlyid",row.get("UserOnlyid"));
				kh.set_key("LinkID",row.get("LinkID"));
				kh.set_key("UserId",row.get("UserId"));
				kh.set_key("UserName",row.get("UserName"));
				kh.set_key("OrgOnlyid",row.get("OrgOnlyid"));
				kh.set_key("OrgInfo",row.get("OrgInfo"));
				kh.set_key("PostOnlyid",row.get("PostOnlyid"));
				kh.set_key("PostInfo",row.get("PostInfo"));
				kh.set_key("PhotoAddress",row.get("PhotoAddress"));
				LoginInfo info = new LoginInfo();
				LoginInfo.User user = info.new User();
				
				// A missing or non-numeric LinkID makes parseInt throw NumberFormatException,
				// which ends the login before anything below runs.
				user.setId(Integer.parseInt(row.get("LinkID")));
				user.setLoginName(row.get("UserId"));
				user.setUserName(row.get("UserName"));
				user.setDeptId(0);
				user.setDeptName(row.get("OrgOnlyid"));
				user.setOrganId(0);
				user.setOrganKey(row.get("OrgInfo"));
				user.setDutyId(0);
				user.setIsPlurality(0);
				user.setRoleId(0);
				user.setsTPS("100");
				AppApplication.getInstance().getCenters().getPreferenceCenter().setUser(user);	
				
				// The account is always saved. The password is saved only when remember is
				// checked, and is cleared otherwise.
				setkey("account", et1.getText().toString());
				if(chkbox.isChecked())	{
					setkey("remember", "1");
					setkey("password", et2.getText().toString());
				} else {		
					setkey("remember", "0");
					setkey("password", "");
				}
				// Must follow the set_key("UserOnlyid") call above, because updateclientid reads
				// that key and skips the report when it is empty.
				updateclientid();
				Intent mainIntent = new Intent(KehuloginActivity.this,
						LoginMain.class);
				KehuloginActivity.this.startActivity(mainIntent);
				KehuloginActivity.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), "账号或密码错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);

		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);

		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		ImageView barbackimg = (ImageView) titleBar.findViewById(R.id.barbackimg);

		Title.setText("登录");
		barback.setVisibility(View.GONE);
		barbackimg.setVisibility(View.GONE);
	}
	/**
	 * Sends the device model and Android release along with the ids. No latch is passed, so the
	 * call is not awaited.
	 */
	private void updateclientid(){
		String useronlyid = "";
		String clientid = "";
		kehu_info keuinfo = new kehu_info(this);
		useronlyid = keuinfo.get_key("UserOnlyid");
		clientid = keuinfo.get_key("ClientId");

		if (clientid.length()>0&&(useronlyid.length()>0)){
			Hashtable<String, String> csvmap = new Hashtable<String, String>();
			csvmap.put("personOnlyid",useronlyid);
			csvmap.put("clientid",clientid);
			csvmap.put("MobileModel",Build.MODEL);
			csvmap.put("SystemVersion",Build.VERSION.RELEASE);
			Soap soapaction  = new Soap(this, "UpdateClientIdAndroid", CommonClass.soapStringFromHashTable(csvmap));
			soapaction.start();
		}
	}
	/**
	 * Writes to the "logininfo" preferences that getkey reads; commit is synchronous.
	 */
	public void setkey(String key,String txt){
		SharedPreferences spshopping;
		spshopping = getSharedPreferences("logininfo",
				Context.MODE_PRIVATE);	
		spshopping.edit().putString(key, txt).commit();
	}

	public String getkey(String key){
		String values = "";
		SharedPreferences sp = this.getSharedPreferences("logininfo", MODE_PRIVATE);
		values = sp.getString(key, "");
		return values;
	}
}
