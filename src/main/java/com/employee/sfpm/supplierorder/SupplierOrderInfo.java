/*
 * Shows one supplier purchase order and lets the current user act on it at one of three workflow
 * stages, chosen by the "state" extra. onCreate runs in a fixed order: it loads the lookup tables
 * for the stage, wires the title bar, binds the views and sets per-stage visibility and listeners,
 * then calls loaddata to fill the form from the server and list the attachments. The order matters
 * because loaddata writes into the views bound earlier and sets org before the supplier lists are
 * fetched. Every server call builds a Hashtable of parameters, starts a Soap object and blocks on
 * a one-count CountDownLatch until the result can be read. Picker dialogs store chosen ids in the
 * *onlyid fields that the save listeners later send, and tapping an attachment row downloads the
 * file and opens it by its extension.
 */
package com.employee.sfpm.supplierorder;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.pelretor.ShangOA.Behaviors;
import com.pelretor.ShangOA.modules.funcition.process.PhotoViewActivity;
import com.pelretor.util.IntentUtil;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SupplierOrderInfo extends Activity {
    /**
     * Request code passed with the storage permission prompt in downloadFile.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write storage permissions are requested together, although downloadFile only checks
     * the write permission when deciding whether to prompt.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Subfolder under the external storage root where attachments are saved; downloadFile joins it
     * to the root with a slash.
     */
    public static final String  FILE_PATH   = "shangfang/file";
    /**
     * Rows that group the stage-2 supplier and price inputs; they are hidden in stage 1 and shown
     * in stages 2 and 3.
     */
    RelativeLayout SupplierSelectTypeRow,SuppliersRow,PayTypeRow,UnitPriceRow,priceRow,TotalAmountRow,BpriceRow,BtotalamountRow;
    /**
     * Rows for the stage-3 fields (jt type, jt name and the three km pickers); they are shown only
     * when state is "3".
     */
    RelativeLayout jttypeselectRow,jtNameRow,yskmselectRow,costkmselectRow,paykmselectRow;
    /**
     * Action buttons; InitViewPager gives them the tags "0", "1", "-1" and "2", and the click
     * listeners send that tag to the server as "mode".
     */
    Button btn_save,btn_next,btn_back,btn_tendering;
    private LinearLayout doc_select;
    
    /**
     * Read from kehu_info in onCreate and sent with every load and save request.
     */
    private String UserOnlyid;
    /**
     * Order key from the "Onlyid" extra; it stays null when the extra is missing, and it must be
     * set before loaddata because Hashtable.put rejects null values.
     */
    private String OrderOnlyid;
    /**
     * Workflow stage from the "state" extra. "1", "2" or "3" selects which rows, pickers and save
     * listener are used; any other value leaves the layout's default visibility and no button
     * listeners.
     */
    private String state;
    /**
     * Org from the loaded order row. InitSupplierList and InitSupplierTempList send it, so they
     * must run only after loaddata has set it.
     */
    private String org;
    /**
     * Mode from the loaded order row; a value of "1" makes loaddata hide all four action buttons.
     */
    private String mode;
    
    private TextView OrderType;                //表单类型
    private TextView OrderName;                //采购名称
    private TextView orgname;                     //申请部门
    private TextView linename;                     //项目名称
    private TextView linetype;
    private TextView serviceaddr;
    private TextView Area;
    private TextView Pnum;
    private TextView Pnumcheck;
    private TextView serviceDate; 
    private TextView contractDate;
    private TextView Budget;
    private TextView Contact; 
    private TextView Contactnum;
    private TextView explane;
    private TextView standard; 
    private TextView require;
    private EditText approval; 
    private TextView paytype0; 
    private TextView UnitPrice0;
    private TextView price0; 
    private TextView id;
    private TextView Supplier0;
    private TextView Bprice0;
    private TextView Btotalamount0;
    
    private TextView SupplierName;  
    private TextView SupplierSelectType;
    private EditText PayType; 
    private EditText UnitPrice; 
    private EditText Price; 
    private EditText TotalAmount; 
    private EditText Bprice; 
    private EditText Btotalamount;
    private EditText jtName;
    private TextView jttypeName; 
    private TextView yskmName; 
    private TextView costkmName; 
    private TextView paykmName; 
    
    /**
     * Supplier names mapped to ids from yupjtgetsupplier. A later row with the same name replaces
     * the id of an earlier one.
     */
    private Hashtable<String,String> supplierlist=new Hashtable<String,String>();
    /**
     * Id of the chosen supplier. loaddata prefills it from the order and either supplier picker
     * overwrites it; btnstate2 requires it to be non-empty when moving forward.
     */
    private String supplieronlyid="";
    
    /**
     * Same shape as supplierlist but filled from yupjtgetsuppliertemp; it is used when the loaded
     * line type is the 单项工程 value.
     */
    private Hashtable<String,String> suppliertemplist=new Hashtable<String,String>();
    
    /**
     * Selection-method options from selectitem with type BI17; the chosen id goes into
     * supplierselectonlyid.
     */
    private Hashtable<String,String> supplierselectlist=new Hashtable<String,String>();
    private String supplierselectonlyid="";
    
    /**
     * Each stage-3 lookup table below is paired with the id of its current choice, which loaddata
     * prefills from the order and the matching picker overwrites.
     */
    private Hashtable<String,String> jttypelist=new Hashtable<String,String>();
    private String jttypeonlyid="";
    private Hashtable<String,String> yskmlist=new Hashtable<String,String>();
    private String yskmonlyid="";
    private Hashtable<String,String> costkmlist=new Hashtable<String,String>();
    private String costkmonlyid="";
    private Hashtable<String,String> paykmlist=new Hashtable<String,String>();
    private String paykmonlyid="";

    /**
     * Runs setup in a fixed order: the lookup lists for the stage, then the title bar, then view
     * binding, then the order load. Every request here blocks the main thread until its server
     * call completes.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_order_info);
    	kehu_info conf=new kehu_info(this);
		UserOnlyid=conf.get_key("UserOnlyid");
        Bundle extras = getIntent().getExtras();
        // When extras exist, the "state" extra must be present because toString is called on it
        // directly; with no extras at all, both OrderOnlyid and state stay null.
        if (extras != null) {
        	if (extras.getString("Onlyid")!=null)
        		OrderOnlyid = extras.getString("Onlyid").toString();
        	state = extras.getString("state").toString();
        }
        
        // Stage 1 needs no lookup tables, stage 2 needs only the selection-method list, and stage
        // 3 needs the four accounting lists. The supplier lists are loaded later in loaddata
        // because they need org.
        if (!"1".equals(state)){
        	if ("2".equals(state)){
        		InitSupplierSelectList();
        	}else if ("3".equals(state)){
        		InitjttypeList();
        		InityskmList();
        		InitcostkmList();
        		InitpaykmList();
        	}
        }
        // InitViewPager must come before loaddata, which writes into the view fields it binds and
        // may replace the listeners it sets.
        loadtitle(); 
        InitViewPager();
        loaddata();
    }
    
    /**
     * Sets up the title bar: the back image closes the activity, and the function button opens
     * SupplierOrderProcessList for the same order.
     */
    private void loadtitle(){
		RelativeLayout titlebar=(RelativeLayout)this.findViewById(R.id.titlebar);
		TextView Title = (TextView) titlebar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titlebar.findViewById(R.id.barback);
		Button funcbtn = (Button) titlebar.findViewById(R.id.funcbtn);
		ImageView barbackimg = (ImageView) titlebar.findViewById(R.id.barbackimg);
		barbackimg.setImageResource(R.drawable.button_return_normal);
		Title.setText("采购单明细");
		barback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
		        finish();//关闭当前Activity
			}
		});
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setText("跟踪");
		funcbtn.setTextColor(Color.BLACK);
		funcbtn.setBackgroundColor(Color.TRANSPARENT);
		// OrderOnlyid is read when the button is tapped, not when the listener is created.
		funcbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent(SupplierOrderInfo.this, SupplierOrderProcessList.class);
				mainIntent.putExtra("Onlyid", OrderOnlyid);
				SupplierOrderInfo.this.startActivity(mainIntent);
			}
		});     	
    }    
      
    /**
     * Fetches the suppliers for org and fills supplierlist, keyed by each row's "text" with its
     * "id" as value. Every row must carry both keys, since toString is called on them.
     */
    private void InitSupplierList(){
		// One-count latch handed to the Soap worker; await below returns once it is counted down,
		// and only then is getresult read.
		CountDownLatch latchsignal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("org", org);		
    	Soap soapaction1=new Soap(this,"yupjtgetsupplier",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
    	soapaction1.start();
    	try {
			
			// Blocks the calling thread, here the main thread, until the request finishes; an
			// interrupt is only printed and the result is read anyway.
			latchsignal1.await();//木有线程结束
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	// Rows are added to the existing table without clearing it, so a second call merges both
    	// results.
    	List<Hashtable<String,String>> CommGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	for (int i = 0; i < CommGetResults1.size(); i++) {
    		Hashtable<String,String> row = CommGetResults1.get(i);
    		supplierlist.put(row.get("text").toString(), row.get("id").toString());
    	}
	}
    /**
     * Same flow as InitSupplierList, but it asks yupjtgetsuppliertemp and fills suppliertemplist.
     */
    private void InitSupplierTempList(){
		CountDownLatch latchsignal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("org", org);		
    	Soap soapaction1=new Soap(this,"yupjtgetsuppliertemp",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
    	soapaction1.start();
    	try {			
			latchsignal1.await();//木有线程结束
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	List<Hashtable<String,String>> CommGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	for (int i = 0; i < CommGetResults1.size(); i++) {
    		Hashtable<String,String> row = CommGetResults1.get(i);
    		suppliertemplist.put(row.get("text").toString(), row.get("id").toString());
    	}
	}
    /**
     * Loads the selection methods from selectitem with type BI17 into supplierselectlist; onCreate
     * calls it only for stage 2.
     */
    private void InitSupplierSelectList(){
		CountDownLatch latchsignal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("type", "BI17");		
    	Soap soapaction1=new Soap(this,"selectitem",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
    	soapaction1.start();
    	try {			
			latchsignal1.await();//木有线程结束
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	List<Hashtable<String,String>> CommGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	for (int i = 0; i < CommGetResults1.size(); i++) {
    		Hashtable<String,String> row = CommGetResults1.get(i);
    		supplierselectlist.put(row.get("text").toString(), row.get("id").toString());
    	}
	}
    /**
     * Loads the stage-3 jt type options from selectitem with type C90 into jttypelist.
     */
    private void InitjttypeList(){
		CountDownLatch latchsignal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("type", "C90");		
    	Soap soapaction1=new Soap(this,"selectitem",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
    	soapaction1.start();
    	try {			
			latchsignal1.await();//木有线程结束
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	List<Hashtable<String,String>> CommGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	for (int i = 0; i < CommGetResults1.size(); i++) {
    		Hashtable<String,String> row = CommGetResults1.get(i);
    		jttypelist.put(row.get("text").toString(), row.get("id").toString());
    	}
	}
    /**
     * Loads the yskm options from yupjtgetkmlist; the parameter table is empty, so the request
     * carries no filter values.
     */
    private void InityskmList(){
		CountDownLatch latchsignal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		Soap soapaction1=new Soap(this,"yupjtgetkmlist",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
    	soapaction1.start();
    	try {			
			latchsignal1.await();//木有线程结束
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	List<Hashtable<String,String>> CommGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	for (int i = 0; i < CommGetResults1.size(); i++) {
    		Hashtable<String,String> row = CommGetResults1.get(i);
    		yskmlist.put(row.get("text").toString(), row.get("id").toString());
    	}
	}    
    /**
     * costkm and paykm use the same service, yupjtgetcwkmlist, and differ only in mode: "1" here
     * and "2" in InitpaykmList.
     */
    private void InitcostkmList(){
		CountDownLatch latchsignal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("mode", "1");		
    	Soap soapaction1=new Soap(this,"yupjtgetcwkmlist",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
    	soapaction1.start();
    	try {			
			latchsignal1.await();//木有线程结束
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	List<Hashtable<String,String>> CommGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	for (int i = 0; i < CommGetResults1.size(); i++) {
    		Hashtable<String,String> row = CommGetResults1.get(i);
    		costkmlist.put(row.get("text").toString(), row.get("id").toString());
    	}
	}
    /**
     * Same service as InitcostkmList with mode "2"; the result fills paykmlist.
     */
    private void InitpaykmList(){
		CountDownLatch latchsignal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("mode", "2");		
    	Soap soapaction1=new Soap(this,"yupjtgetcwkmlist",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
    	soapaction1.start();
    	try {			
			latchsignal1.await();//木有线程结束
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	List<Hashtable<String,String>> CommGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	for (int i = 0; i < CommGetResults1.size(); i++) {
    		Hashtable<String,String> row = CommGetResults1.get(i);
    		paykmlist.put(row.get("text").toString(), row.get("id").toString());
    	}
	}

    /**
     * Binds every view, then applies the stage. For states 1, 2 and 3 the branch sets the
     * visibility of all thirteen rows and four buttons explicitly and installs that stage's
     * listener class on the buttons.
     */
    private void InitViewPager(){
		
		OrderType = (TextView) findViewById(R.id.OrderType);
		OrderName = (TextView) findViewById(R.id.OrderName);
		orgname = (TextView) findViewById(R.id.orgname);
		linename= (TextView) findViewById(R.id.linename);
		linetype= (TextView) findViewById(R.id.linetype);
		serviceaddr= (TextView) findViewById(R.id.serviceaddr);
		Area= (TextView) findViewById(R.id.Area);
		Pnum= (TextView) findViewById(R.id.Pnum);
		Pnumcheck= (TextView) findViewById(R.id.Pnumcheck);
		serviceDate= (TextView) findViewById(R.id.serviceDate);
		contractDate= (TextView) findViewById(R.id.contractDate);
		Budget= (TextView) findViewById(R.id.Budget);
		Contact= (TextView) findViewById(R.id.Contact);
		Contactnum= (TextView) findViewById(R.id.Contactnum);
		explane= (TextView) findViewById(R.id.explane);
		standard= (TextView) findViewById(R.id.standard);
		require= (TextView) findViewById(R.id.require);
		approval= (EditText) findViewById(R.id.approval);
		paytype0= (TextView) findViewById(R.id.paytype0);
		UnitPrice0= (TextView) findViewById(R.id.UnitPrice0);
		price0= (TextView) findViewById(R.id.price0);
		id= (TextView) findViewById(R.id.id);
		Supplier0= (TextView) findViewById(R.id.Supplier0);
		Bprice0= (TextView) findViewById(R.id.Bprice0);
		Btotalamount0= (TextView) findViewById(R.id.Btotalamount0);
		SupplierName = (TextView) findViewById(R.id.SupplierName);
		
		SupplierSelectType = (TextView) findViewById(R.id.supplierselect);
		PayType = (EditText) findViewById(R.id.PayType);
		UnitPrice = (EditText) findViewById(R.id.UnitPrice);
		Price = (EditText) findViewById(R.id.price);
		TotalAmount = (EditText) findViewById(R.id.TotalAmount);
		Bprice = (EditText) findViewById(R.id.Bprice);
		Btotalamount = (EditText) findViewById(R.id.Btotalamount);
		
		SuppliersRow=(RelativeLayout)findViewById(R.id.row27);
		SupplierSelectTypeRow=(RelativeLayout)findViewById(R.id.row28);
		PayTypeRow=(RelativeLayout)findViewById(R.id.row29);
		UnitPriceRow=(RelativeLayout)findViewById(R.id.row30);
		priceRow=(RelativeLayout)findViewById(R.id.row31);
		TotalAmountRow=(RelativeLayout)findViewById(R.id.row32);
		BpriceRow=(RelativeLayout)findViewById(R.id.row33);
		BtotalamountRow=(RelativeLayout)findViewById(R.id.row34);

		jtName=(EditText)findViewById(R.id.jtname);
		jttypeName=(TextView)findViewById(R.id.jttype);
		yskmName=(TextView)findViewById(R.id.yskm);
		costkmName=(TextView)findViewById(R.id.costkm);
		paykmName=(TextView)findViewById(R.id.paykm);
		
		jttypeselectRow=(RelativeLayout)findViewById(R.id.row35);
		jtNameRow=(RelativeLayout)findViewById(R.id.row36);
		yskmselectRow=(RelativeLayout)findViewById(R.id.row37);
		costkmselectRow=(RelativeLayout)findViewById(R.id.row38);
		paykmselectRow=(RelativeLayout)findViewById(R.id.row39);
		doc_select=(LinearLayout)findViewById(R.id.doc_select);
		
		btn_save=(Button)findViewById(R.id.btn_save);
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_tendering=(Button)findViewById(R.id.btn_Tendering);
		// These tags are the mode values the save listeners send. getTag returns these same
		// literal String objects, so the listeners' == comparisons against "0" and "1" match them;
		// building the tags some other way would change that.
		btn_save.setTag("0");
		btn_next.setTag("1");
		btn_back.setTag("-1");
		btn_tendering.setTag("2");
		// The approval box is tinted in every stage because each save listener reads it; the same
		// tint marks the fields each stage lets the user fill.
		approval.setBackgroundColor(0xfff7e1ff);
		// Stage 1 shows only the base order and approval. Save, next and back use btnstate1, and
		// tendering is hidden with no listener.
		if ("1".equals(state)){
			SuppliersRow.setVisibility(View.GONE);
			SupplierSelectTypeRow.setVisibility(View.GONE);
			PayTypeRow.setVisibility(View.GONE);
			UnitPriceRow.setVisibility(View.GONE);
			priceRow.setVisibility(View.GONE);
			TotalAmountRow.setVisibility(View.GONE);
			BpriceRow.setVisibility(View.GONE);
			BtotalamountRow.setVisibility(View.GONE);
			jttypeselectRow.setVisibility(View.GONE);
			jtNameRow.setVisibility(View.GONE);
			yskmselectRow.setVisibility(View.GONE);
			costkmselectRow.setVisibility(View.GONE);
			paykmselectRow.setVisibility(View.GONE);
			btn_save.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.VISIBLE);
			btn_tendering.setVisibility(View.GONE);
			btn_save.setOnClickListener(new btnstate1());
			btn_next.setOnClickListener(new btnstate1());
			btn_back.setOnClickListener(new btnstate1());
			btn_tendering.setOnClickListener(null);
			
		}else if ("2".equals(state)){
			SuppliersRow.setVisibility(View.VISIBLE);
			SupplierSelectTypeRow.setVisibility(View.VISIBLE);
			PayTypeRow.setVisibility(View.VISIBLE);
			UnitPriceRow.setVisibility(View.VISIBLE);
			priceRow.setVisibility(View.VISIBLE);
			TotalAmountRow.setVisibility(View.VISIBLE);
			BpriceRow.setVisibility(View.VISIBLE);
			BtotalamountRow.setVisibility(View.VISIBLE);
			jttypeselectRow.setVisibility(View.GONE);
			jtNameRow.setVisibility(View.GONE);
			yskmselectRow.setVisibility(View.GONE);
			costkmselectRow.setVisibility(View.GONE);
			paykmselectRow.setVisibility(View.GONE);
			btn_save.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.VISIBLE);
			btn_tendering.setVisibility(View.VISIBLE);
			SuppliersRow.setOnClickListener(new btnsupplierlist());
			SupplierSelectTypeRow.setOnClickListener(new btnsupplierselectlist());			
			jttypeselectRow.setOnClickListener(null);
			yskmselectRow.setOnClickListener(null);
			costkmselectRow.setOnClickListener(null);
			paykmselectRow.setOnClickListener(null);
			btn_save.setOnClickListener(new btnstate2());
			btn_next.setOnClickListener(new btnstate2());
			btn_back.setOnClickListener(new btnstate2());
			btn_tendering.setOnClickListener(new btnstate2());
			
			SupplierName.setBackgroundColor(0xfff7e1ff);
			SupplierSelectType.setBackgroundColor(0xfff7e1ff);
			PayType.setBackgroundColor(0xfff7e1ff);
			UnitPrice.setBackgroundColor(0xfff7e1ff);
			Price.setBackgroundColor(0xfff7e1ff);
			TotalAmount.setBackgroundColor(0xfff7e1ff);
			Bprice.setBackgroundColor(0xfff7e1ff);
			Btotalamount.setBackgroundColor(0xfff7e1ff);
			
		}else if ("3".equals(state)){
			SuppliersRow.setVisibility(View.VISIBLE);
			SupplierSelectTypeRow.setVisibility(View.VISIBLE);
			PayTypeRow.setVisibility(View.VISIBLE);
			UnitPriceRow.setVisibility(View.VISIBLE);
			priceRow.setVisibility(View.VISIBLE);
			TotalAmountRow.setVisibility(View.VISIBLE);
			BpriceRow.setVisibility(View.VISIBLE);
			BtotalamountRow.setVisibility(View.VISIBLE);
			jttypeselectRow.setVisibility(View.VISIBLE);
			jtNameRow.setVisibility(View.VISIBLE);
			yskmselectRow.setVisibility(View.VISIBLE);
			costkmselectRow.setVisibility(View.VISIBLE);
			paykmselectRow.setVisibility(View.VISIBLE);
			SuppliersRow.setOnClickListener(null);
			SupplierSelectTypeRow.setOnClickListener(null);
			// Disabling the row and the edit texts keeps the stage-2 values readable but
			// unchangeable. loaddata clears the supplier row listeners again after setting them.
			SuppliersRow.setEnabled(false);
			PayType.setEnabled(false);
			UnitPrice.setEnabled(false);
			Price.setEnabled(false);
			TotalAmount.setEnabled(false);
			Bprice.setEnabled(false);
			Btotalamount.setEnabled(false);
			btn_save.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.VISIBLE);
			btn_tendering.setVisibility(View.GONE);
			jttypeselectRow.setOnClickListener(new btnjttypelist());
			yskmselectRow.setOnClickListener(new btnyskmlist());
			costkmselectRow.setOnClickListener(new btncostkmlist());
			paykmselectRow.setOnClickListener(new btnpaykmlist());
			btn_save.setOnClickListener(new btnstate3());
			btn_next.setOnClickListener(new btnstate3());
			btn_back.setOnClickListener(new btnstate3());
			btn_tendering.setOnClickListener(null);
			
			jtName.setBackgroundColor(0xfff7e1ff);
			jttypeName.setBackgroundColor(0xfff7e1ff);
			yskmName.setBackgroundColor(0xfff7e1ff);
			costkmName.setBackgroundColor(0xfff7e1ff);
			paykmName.setBackgroundColor(0xfff7e1ff);
		}		
	}
    
    /**
     * Loads the order through yupjtgetsorder1 and fills the form from the first row only. With no
     * rows, nothing is filled, org and mode stay unset and no attachments are fetched.
     */
    private void loaddata(){
		CountDownLatch latchsignal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("onlyid", OrderOnlyid);
		csvmap1.put("state", state);
		csvmap1.put("UserOnlyid", UserOnlyid);
    	Soap soapaction1=new Soap(this,"yupjtgetsorder1",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
    	soapaction1.start();
    	try {
			
			latchsignal1.await();//木有线程结束
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	List<Hashtable<String,String>> CommGetResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
    	if (CommGetResults1.size() > 0) {
    		// Every key read from the row must be present, since toString is called on each value.
    		org=CommGetResults1.get(0).get("Org").toString();
    		mode=CommGetResults1.get(0).get("mode").toString();
    		OrderType.setText(CommGetResults1.get(0).get("OrderType").toString());
        	OrderName.setText(CommGetResults1.get(0).get("OrderName").toString());
        	orgname.setText(CommGetResults1.get(0).get("orgname").toString());
        	linename.setText(CommGetResults1.get(0).get("linename").toString());
        	linetype.setText(CommGetResults1.get(0).get("linetype").toString());
        	serviceaddr.setText(CommGetResults1.get(0).get("serviceaddr").toString());
        	Area.setText(CommGetResults1.get(0).get("Area").toString());
        	Pnum.setText(CommGetResults1.get(0).get("Pnum").toString());
        	Pnumcheck.setText(CommGetResults1.get(0).get("Pnumcheck").toString());
    		// The begin and end values are joined with 至 between them into a single text, for both
    		// the service and contract periods.
    		serviceDate.setText(CommGetResults1.get(0).get("servicebgn").toString()+"至"+CommGetResults1.get(0).get("serviceend").toString());
    		contractDate.setText(CommGetResults1.get(0).get("contractbgn").toString()+"至"+CommGetResults1.get(0).get("contracteng").toString());
    		Budget.setText(CommGetResults1.get(0).get("Budget").toString());
    		Contact.setText(CommGetResults1.get(0).get("Contact").toString());
    		Contactnum.setText(CommGetResults1.get(0).get("Contactnum").toString());
    		explane.setText(CommGetResults1.get(0).get("explane").toString());
    		standard.setText(CommGetResults1.get(0).get("standard").toString());
    		require.setText(CommGetResults1.get(0).get("require").toString());
    		approval.setText(CommGetResults1.get(0).get("approval").toString());
    		paytype0.setText(CommGetResults1.get(0).get("paytype0").toString());
    		UnitPrice0.setText(CommGetResults1.get(0).get("UnitPrice0").toString());
    		price0.setText(CommGetResults1.get(0).get("price0").toString());
    		id.setText(CommGetResults1.get(0).get("id").toString());
    		Supplier0.setText(CommGetResults1.get(0).get("Supplier0").toString());
    		Bprice0.setText(CommGetResults1.get(0).get("Bprice0").toString());
    		Btotalamount0.setText(CommGetResults1.get(0).get("Btotalamount0").toString());

    		// Stages 2 and 3 also show the stage-2 values and keep their ids, so saving without
    		// reopening a picker sends the stored ids again.
    		if ("2".equals(state) || "3".equals(state)){
    			SupplierName.setText(CommGetResults1.get(0).get("Supplierename").toString());
    			SupplierSelectType.setText(CommGetResults1.get(0).get("supplysidename").toString());
    			PayType.setText(CommGetResults1.get(0).get("PayType").toString());
    			UnitPrice.setText(CommGetResults1.get(0).get("UnitPrice").toString());
    			Price.setText(CommGetResults1.get(0).get("price").toString());
    			TotalAmount.setText(CommGetResults1.get(0).get("TotalAmount").toString());
    			Bprice.setText(CommGetResults1.get(0).get("Bprice").toString());
    			Btotalamount.setText(CommGetResults1.get(0).get("Btotalamount").toString());
    			// These ids back the names shown above; the pickers replace them together with the
    			// displayed text.
    			supplieronlyid=CommGetResults1.get(0).get("SupplierOnlyid").toString();
    			supplierselectonlyid=CommGetResults1.get(0).get("supplyside").toString();
    			// The supplier source depends on the loaded line type text. The 单项工程 value uses
    			// the temp list and its picker, and any other value uses the regular ones; both
    			// requests need org, which is set above.
    			if ("单项工程".equals(linetype.getText().toString())){
    				InitSupplierTempList();
        			SuppliersRow.setOnClickListener(new btnsuppliertemplist());
    			}else{
    				InitSupplierList();
        			SuppliersRow.setOnClickListener(new btnsupplierlist());
    			}
    			
    		}
    		// Stage 3 removes the listeners again because the branch above has just reattached a
    		// supplier picker.
    		if ("3".equals(state)){
    			jtName.setText(CommGetResults1.get(0).get("jtname").toString());
    			jttypeName.setText(CommGetResults1.get(0).get("jttypename").toString());
    			yskmName.setText(CommGetResults1.get(0).get("yskmname").toString());
    			costkmName.setText(CommGetResults1.get(0).get("costkmname").toString());
    			paykmName.setText(CommGetResults1.get(0).get("paykmname").toString());
    			jttypeonlyid=CommGetResults1.get(0).get("jttype").toString();
    			yskmonlyid=CommGetResults1.get(0).get("yskm").toString();
    			costkmonlyid=CommGetResults1.get(0).get("costkm").toString();
    			paykmonlyid=CommGetResults1.get(0).get("paykm").toString();
    			SuppliersRow.setOnClickListener(null);
    			SupplierSelectTypeRow.setOnClickListener(null);
    		}
    		// Mode "1" hides every action button, overriding what InitViewPager showed and leaving
    		// the screen view-only.
    		if ("1".equals(mode)){
        		btn_save.setVisibility(View.GONE);
    			btn_next.setVisibility(View.GONE);
    			btn_back.setVisibility(View.GONE);
    			btn_tendering.setVisibility(View.GONE);
        	}
    	
    		// Attachments are fetched with a second blocking call, and only after the order row
    		// has loaded.
    		CountDownLatch latchsignal2 = new CountDownLatch(1);
			Hashtable<String, String> csvmap2 = new Hashtable<String, String>();
			csvmap2.put("onlyid", OrderOnlyid);
    		Soap soapaction2=new Soap(this,"yupjtgetatt",CommonClass.soapStringFromHashTable(csvmap2),latchsignal2);
    		soapaction2.start();
    		try {
				
				latchsignal2.await();//木有线程结束
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				
			}
    		List<Hashtable<String,String>> CommGetResults2 = CommonClass.getRowsFromSparseArray(soapaction2.getresult());
    		// Old rows are removed before the rebuild. attachmap is keyed by id, so a repeated id
    		// replaces the earlier AttachInfo and both rows then open the same entry.
    		doc_select.removeAllViews();
    		for (int i = 0; i < CommGetResults2.size(); i++) {
    			Hashtable<String,String> row = CommGetResults2.get(i);
    			String FileName = row.get("name").toString();
    			// UrlName gets the same "name" value as FileName; downloadFile uses it to choose a
    			// viewer.
    			String UrlName  = row.get("name").toString();
    			String FileId   = row.get("id").toString();
        		// StorageName is passed as an empty string; nothing shown reads it.
        		AttachInfo info = new AttachInfo(FileId, FileName, UrlName,"");
        		attachmap.put(FileId,info);
        		LinearLayout dispatch_sel = new LinearLayout(this);
    			dispatch_sel.setOrientation(LinearLayout.HORIZONTAL);
    			// Each row is a fixed 100 pixels high. The icon is 80 by 80, and the label is
    			// wrap-width, 80 high and 20 pixels from the icon.
    			ViewGroup.LayoutParams linearlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 100);
    			dispatch_sel.setLayoutParams(linearlp);
    			// The click listener reads this file id tag to find the AttachInfo.
    			dispatch_sel.setTag(FileId);
    			
    			LinearLayout.LayoutParams imgmParams = new LinearLayout.LayoutParams(80,80);
    			ImageView dispatch_image = new ImageView(this);
        		dispatch_image.setLayoutParams(imgmParams);
        		// The icon is chosen by a case-sensitive suffix check. Names with any other
        		// ending, including .jpg and .png, get no icon background.
        		if (row.get("name").toString().endsWith(".pdf")){
            		dispatch_image.setBackgroundResource(R.drawable.pdf);
            	}else if (row.get("name").toString().endsWith(".xls") || row.get("name").toString().endsWith(".xlsx")){
            		dispatch_image.setBackgroundResource(R.drawable.excel);
            	}else if (row.get("name").toString().endsWith(".doc") || row.get("name").toString().endsWith(".docx")){
            		dispatch_image.setBackgroundResource(R.drawable.word);
            	}else if (row.get("name").toString().endsWith(".ppt") || row.get("name").toString().endsWith(".pptx")){
            		dispatch_image.setBackgroundResource(R.drawable.ppt);
            	}
        		dispatch_image.setTag("dispatch_image");
    			dispatch_sel.addView(dispatch_image);
    			
    			LinearLayout.LayoutParams txtmParams = new LinearLayout.LayoutParams(-2,80);
    			txtmParams.setMargins(20, 0, 0,0);
    			TextView dispatch_file = new TextView(this);
    			dispatch_file.setLayoutParams(txtmParams);
    			dispatch_file.setText(row.get("name").toString());
    			dispatch_file.setGravity(Gravity.CENTER);
    			dispatch_file.setTag("dispatch_file");
    			dispatch_file.setSingleLine();
    			dispatch_file.setEllipsize(TextUtils.TruncateAt.END);
    			// The id is read from the clicked row's tag, so the listener needs no loop
    			// variables.
    			dispatch_sel.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					String fileid=v.getTag().toString();
    					downloadFile(attachmap.get(fileid));
    				}
    			});
    			dispatch_sel.addView(dispatch_file);
    			doc_select.addView(dispatch_sel);
    		}
		}
	}
    /**
     * Holds one attachment: ID goes into the download URL, FileName becomes the saved file name,
     * and UrlName selects the viewer.
     */
    public class AttachInfo {
        public String ID;
        public String FileName;
        public String UrlName;
        public String StorageName;
        public AttachInfo(String ID,String FileName,String UrlName,String StorageName) {
        	this.ID = ID;
        	this.FileName = FileName;
        	this.UrlName = UrlName;
        	this.StorageName = StorageName;
        }
    }
    /**
     * Maps attachment ids to AttachInfo; loaddata fills it and the row click listeners read it.
     */
    HashMap<String , AttachInfo> attachmap = new HashMap<String, AttachInfo>(); 
    /**
     * Makes sure the save folder exists, checks the write permission, reduces the name to a bare
     * file name, then downloads in the background and opens the result according to UrlName's
     * suffix.
     */
    private void downloadFile(final AttachInfo info) {
    	// For example, a storage root of /storage/emulated/0 gives
    	// /storage/emulated/0/shangfang/file.
    	String sPath=Environment.getExternalStorageDirectory().getPath()+"/" + FILE_PATH;
		File destDir = new File(sPath);
		if (!destDir.exists()) {
		   destDir.mkdirs();
		} 
        // requestPermissions only starts the prompt and returns. Nothing is downloaded until the
        // user taps again after granting.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return;
        }
  	    // Only the last path segment of the server-given name is kept, so the file is written
  	    // directly into sPath; a name that reduces to nothing ends the call without a message.
  	    String fileName = attachmentFileName(info.FileName);
  	    if (fileName == null) {
  	        return;
  	    }
  	    // The attachment ID is appended as the fileid query parameter.
  	    String Url =  "http://files.example:8010/mobilesrv.aspx?cmd=101&fileid="+info.ID;
  	    // The folder and file name are passed separately. The callback runs after this method has
  	    // returned, so any viewer opens later.
  	    OkHttpClientManager.getDownloadDelegate().downloadAsyn(
  	        	        Url,
  	        	        sPath,
  	        	        fileName,
  	        	        new OkHttpClientManager.ResultCallback<String>() {
  	        	            @Override
  	        	            public void onError(Request request, Exception e) {
  	        	            	// A failure only shows a toast; nothing is retried.
  	        	            	Behaviors.toastMessage(SupplierOrderInfo.this, "文件下载失败", null);

  	        	            }
  	        	            @Override
  	        	            public void onResponse(String response) {
  	        	            	// The response string is logged and passed to the viewer helpers
  	        	            	// and PhotoViewActivity as the downloaded file to open.
  	        	            	Log.d("MapActivity", response);
  	        	            	// The suffix checks are case-sensitive, so upper-case or unlisted
  	        	            	// extensions reach the unsupported-file toast; images open in
  	        	            	// PhotoViewActivity rather than an external intent.
  	        	            	if (info.UrlName.endsWith(".pdf")){
  	        	            		startActivity(IntentUtil.getPdfFileIntent(SupplierOrderInfo.this,response));
  	        	            	}else if (info.UrlName.endsWith(".docx") || info.UrlName.endsWith(".doc")){
  	        	            		startActivity(IntentUtil.getWordFileIntent(SupplierOrderInfo.this,response));
  	        	            	}else if (info.UrlName.endsWith(".xlsx") || info.UrlName.endsWith(".xls")){
  	        	            		startActivity(IntentUtil.getExcelFileIntent(SupplierOrderInfo.this,response));
  	        	            	}else if (info.UrlName.endsWith(".jpg") || info.UrlName.endsWith(".png")){
  	        	            		PhotoViewActivity.launchMe(SupplierOrderInfo.this, null, response);
  	        	            	}else if (info.UrlName.endsWith(".ppt") || info.UrlName.endsWith(".pptx")){
  	        	            		startActivity(IntentUtil.getPptFileIntent(SupplierOrderInfo.this,response));
								}else{
									Behaviors.toastMessage(SupplierOrderInfo.this, "暂不支持该文件", null);
								}
  	        	            }
  	        	        },
  	        	        null
  	    );
    }
    /**
     * Returns the part after the last '/' or '\\'. For "a/b\\c.pdf" the two indexes are 1 and 3,
     * the maximum is 3, and substring(4) gives "c.pdf". With neither separator the maximum is -1
     * and the whole name is kept. Null, an empty result (a name ending in a separator), "." and
     * ".." all return null.
     */
    private static String attachmentFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }
    /**
     * Inflates the screen's menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.supplier_order_info, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Stage-1 button handler: it asks to confirm the action named by the button's tag, then sends
     * onlyid, the user, the approval and the tag as mode to yupjtsavesorder1.
     */
    class btnstate1 implements View.OnClickListener{
		public void onClick(View v) {
			final String tag = v.getTag().toString();
			// Default text for any tag outside the four known ones; in stage 1 the tendering
			// button is hidden, so "2" does not normally arrive here.
			String Msg="继续操作";
			if ("0".equals(tag)){
				Msg="保存";
			}else if ("1".equals(tag)){
				Msg="向下流转";
			}else if ("-1".equals(tag)){
				Msg="退回";
			}else if ("2".equals(tag)){
				Msg="进行招标";
			}
			// The request runs only after the user confirms; Cancel closes the dialog without
			// sending anything.
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("提示")
			.setMessage("请确认是否"+Msg+"？")
			.setPositiveButton("确认", new DialogInterface.OnClickListener(){//默认参数是确定按钮文本和它的事件
					public void onClick(DialogInterface dialog, int which) {
						// Approval is required for every action except save ("0"), which may be
						// sent with an empty approval.
						if (approval.getText().toString().length()==0 && tag!="0"){
							Toast.makeText(getApplicationContext(), "请填写办理意见！", Toast.LENGTH_SHORT).show();
						}else{
							CountDownLatch latchsignal1 = new CountDownLatch(1);
							Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
							csvmap1.put("onlyid", OrderOnlyid);
							csvmap1.put("UserOnlyid", UserOnlyid);
							csvmap1.put("approval", approval.getText().toString().trim());
							csvmap1.put("mode", tag);
					    	Soap soapaction1=new Soap(SupplierOrderInfo.this,"yupjtsavesorder1",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
					    	soapaction1.start();
					    	try {
								
								latchsignal1.await();//木有线程结束
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							// A status of "0" means success, which shows a toast and closes the
							// screen; any other status shows the server's describing text and
							// keeps the screen open.
							Hashtable<String,String> getErrDes=CommonClass.getErrFromSparseArray(soapaction1.getresult());
					        if (!"0".equals(getErrDes.get("status"))){
					        	Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
				        	}else{
				        		Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
				            	finish();
				        	}
						}
                	}
            }).setNegativeButton("取消", null).create().show();
		}
	}
	// 事件监听器
    class btnstate2 implements View.OnClickListener{
		public void onClick(View v) {
			final String tag = v.getTag().toString();
			String Msg="继续操作";
			if ("0".equals(tag)){
				Msg="保存";
			}else if ("1".equals(tag)){
				Msg="向下流转";
			}else if ("-1".equals(tag)){
				Msg="退回";
			}else if ("2".equals(tag)){
				Msg="进行招标";
			}
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("提示")
			.setMessage("请确认是否"+Msg+"？")
			.setPositiveButton("确认", new DialogInterface.OnClickListener(){//默认参数是确定按钮文本和它的事件
					public void onClick(DialogInterface dialog, int which) {
						if (approval.getText().toString().length()==0 && tag!="0"){
							Toast.makeText(getApplicationContext(), "请填写审批意见！", Toast.LENGTH_SHORT).show();
						}else if (supplieronlyid.length()==0 && tag=="1"){
							Toast.makeText(getApplicationContext(), "请选择服务供方！", Toast.LENGTH_SHORT).show();
						}else if (supplierselectonlyid.length()==0 && tag=="1"){
							Toast.makeText(getApplicationContext(), "请选择供方选择方式！", Toast.LENGTH_SHORT).show();
						}else if (UnitPrice.getText().toString().length()==0 && tag=="1"){
							Toast.makeText(getApplicationContext(), "请填写核准人员单价！", Toast.LENGTH_SHORT).show();
						}else if (Price.getText().toString().length()==0 && tag=="1"){
							Toast.makeText(getApplicationContext(), "请填核准月单价(不含税)！", Toast.LENGTH_SHORT).show();
						}else if (TotalAmount.getText().toString().length()==0 && tag=="1"){
							Toast.makeText(getApplicationContext(), "请填核准合同总价(不含税)！", Toast.LENGTH_SHORT).show();
						}else if (Bprice.getText().toString().length()==0 && tag=="1"){
							Toast.makeText(getApplicationContext(), "请填写核准月单价(含税)！", Toast.LENGTH_SHORT).show();
						}else if (Btotalamount.getText().toString().length()==0 && tag=="1"){
							Toast.makeText(getApplicationContext(), "请填写核准合同总价(含税)！", Toast.LENGTH_SHORT).show();
						}else if (PayType.getText().toString().length()==0 && tag=="1"){
							Toast.makeText(getApplicationContext(), "请填写核准支付方式！", Toast.LENGTH_SHORT).show();
						}else{
							// Sends the stored ids and the trimmed price and pay fields with the
							// approval and mode to yupjtsavesorder2; the values go exactly as
							// typed, with no numeric parsing here.
							CountDownLatch latchsignal1 = new CountDownLatch(1);
							Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
							csvmap1.put("onlyid", OrderOnlyid);
							csvmap1.put("UserOnlyid", UserOnlyid);
							csvmap1.put("approval", approval.getText().toString().trim());
							csvmap1.put("mode", tag);
							csvmap1.put("supplier", supplieronlyid);
							csvmap1.put("supplyside", supplierselectonlyid);
							csvmap1.put("unitprice", UnitPrice.getText().toString().trim());
							csvmap1.put("price", Price.getText().toString().trim());
							csvmap1.put("totalamount", TotalAmount.getText().toString().trim());
							csvmap1.put("Bprice", Bprice.getText().toString().trim());
							csvmap1.put("Btotalamount", Btotalamount.getText().toString().trim());
							csvmap1.put("paytype", PayType.getText().toString().trim());
					    	Soap soapaction1=new Soap(SupplierOrderInfo.this,"yupjtsavesorder2",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
					    	soapaction1.start();
					    	try {
								
								latchsignal1.await();//木有线程结束
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							Hashtable<String,String> getErrDes=CommonClass.getErrFromSparseArray(soapaction1.getresult());
					        // Same result handling as in stage 1: status "0" shows a toast and
					        // closes the screen, and anything else shows the server's text.
					        if (!"0".equals(getErrDes.get("status"))){
					        	Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
				        	}else{
				        		Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
				            	finish();
				        	}
						}
                	}
            }).setNegativeButton("取消", null).create().show();
		}
	}
 // 事件监听器
    class btnstate3 implements View.OnClickListener{
		public void onClick(View v) {
			final String tag = v.getTag().toString();
			String Msg="继续操作";
			if ("0".equals(tag)){
				Msg="保存";
			}else if ("1".equals(tag)){
				Msg="向下流转";
			}else if ("-1".equals(tag)){
				Msg="退回";
			}else if ("2".equals(tag)){
				Msg="进行招标";
			}
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("提示")
			.setMessage("请确认是否"+Msg+"？")
			.setPositiveButton("确认", new DialogInterface.OnClickListener(){//默认参数是确定按钮文本和它的事件
					public void onClick(DialogInterface dialog, int which) {
						if (approval.getText().toString().length()==0 && tag!="0"){
							Toast.makeText(getApplicationContext(), "请填写审批意见！", Toast.LENGTH_SHORT).show();
						}else if (jttypeonlyid.length()==0 && tag!="0" && tag=="1"){
							Toast.makeText(getApplicationContext(), "请选择计提方式！", Toast.LENGTH_SHORT).show();
						}else{
							CountDownLatch latchsignal1 = new CountDownLatch(1);
							Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
							csvmap1.put("onlyid", OrderOnlyid);
							csvmap1.put("UserOnlyid", UserOnlyid);
							csvmap1.put("approval", approval.getText().toString().trim());
							csvmap1.put("mode", tag);
							csvmap1.put("jttype", jttypeonlyid);
							csvmap1.put("jtname", jtName.getText().toString().trim());
							csvmap1.put("yskm", yskmonlyid);
							csvmap1.put("costkm", costkmonlyid);
							csvmap1.put("paykm", paykmonlyid);
					    	Soap soapaction1=new Soap(SupplierOrderInfo.this,"yupjtsavesorder3",CommonClass.soapStringFromHashTable(csvmap1),latchsignal1);
					    	soapaction1.start();
					    	try {							
								latchsignal1.await();//木有线程结束
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							Hashtable<String,String> getErrDes=CommonClass.getErrFromSparseArray(soapaction1.getresult());
					        // On failure the server's describing text is shown; on success the
					        // screen simply closes.
					        if (!"0".equals(getErrDes.get("status"))){
					        	Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
				        	}else{
				        		finish();
				        	}
						}
                	}
            }).setNegativeButton("取消", null).create().show();
		}
	}
 // 事件监听器
    class btnsupplierlist implements View.OnClickListener{
		public void onClick(View v) {
				String[] arrayname=new String[supplierlist.size()];
				final String[] arraycode=new String[supplierlist.size()];
        		// Names and ids are copied from the same unmodified Hashtable, whose keySet and
        		// values walk the table in the same order, so position `which` pairs each name
        		// with its id.
        		supplierlist.keySet().toArray(arrayname);
        		supplierlist.values().toArray(arraycode);
				new MyDialog.Builder(SupplierOrderInfo.this)
				.setTitle("请选择")
				.setSingleChoiceItems(arrayname,0, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							supplieronlyid=arraycode[which];
							SupplierName.setText(arrayname[which]);
							dialog.dismiss();
						}
	            }).setNegativeButton("取消", null).listcreate().show();
		       }
     }
    /**
     * Same picker over suppliertemplist, writing the same supplieronlyid and SupplierName, so the
     * save sends whichever list was last used.
     */
    class btnsuppliertemplist implements View.OnClickListener{
		public void onClick(View v) {
			String[] arrayname=new String[suppliertemplist.size()];
			final String[] arraycode=new String[suppliertemplist.size()];
    		suppliertemplist.keySet().toArray(arrayname);
    		suppliertemplist.values().toArray(arraycode);
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("请选择")
			.setSingleChoiceItems(arrayname,0, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						supplieronlyid=arraycode[which];
						SupplierName.setText(arrayname[which]);
						dialog.dismiss();
					}
            }).setNegativeButton("取消", null).listcreate().show();
		       }
     }
    /**
     * Picker for the selection method; it writes supplierselectonlyid and SupplierSelectType,
     * which btnstate2 checks for next.
     */
    class btnsupplierselectlist implements View.OnClickListener{
		public void onClick(View v) {
			String[] arrayname=new String[supplierselectlist.size()];
			final String[] arraycode=new String[supplierselectlist.size()];
    		supplierselectlist.keySet().toArray(arrayname);
    		supplierselectlist.values().toArray(arraycode);
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("请选择")
			.setSingleChoiceItems(arrayname,0, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						supplierselectonlyid=arraycode[which];
						SupplierSelectType.setText(arrayname[which]);
						dialog.dismiss();
					}
            }).setNegativeButton("取消", null).listcreate().show();
		       }
     }
    /**
     * Stage-3 picker for the jt type; btnstate3 requires its id for next.
     */
    class btnjttypelist implements View.OnClickListener{
		public void onClick(View v) {
			String[] arrayname=new String[jttypelist.size()];
			final String[] arraycode=new String[jttypelist.size()];
    		jttypelist.keySet().toArray(arrayname);
    		jttypelist.values().toArray(arraycode);
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("请选择")
			.setSingleChoiceItems(arrayname,0, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						jttypeonlyid=arraycode[which];
						jttypeName.setText(arrayname[which]);
						dialog.dismiss();
					}
            }).setNegativeButton("取消", null).listcreate().show();
		       }
     }
    /**
     * Stage-3 picker for yskm; it writes yskmonlyid and yskmName.
     */
    class btnyskmlist implements View.OnClickListener{
		public void onClick(View v) {
			String[] arrayname=new String[yskmlist.size()];
			final String[] arraycode=new String[yskmlist.size()];
    		yskmlist.keySet().toArray(arrayname);
    		yskmlist.values().toArray(arraycode);
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("请选择")
			.setSingleChoiceItems(arrayname,0, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						yskmonlyid=arraycode[which];
						yskmName.setText(arrayname[which]);
						dialog.dismiss();
					}
            }).setNegativeButton("取消", null).listcreate().show();
		       }
     }
    /**
     * Stage-3 picker for costkm; it writes costkmonlyid and costkmName.
     */
    class btncostkmlist implements View.OnClickListener{
		public void onClick(View v) {
			String[] arrayname=new String[costkmlist.size()];
			final String[] arraycode=new String[costkmlist.size()];
    		costkmlist.keySet().toArray(arrayname);
    		costkmlist.values().toArray(arraycode);
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("请选择")
			.setSingleChoiceItems(arrayname,0, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						costkmonlyid=arraycode[which];
						costkmName.setText(arrayname[which]);
						dialog.dismiss();
					}
            }).setNegativeButton("取消", null).listcreate().show();
		       }
     }
    /**
     * Stage-3 picker for paykm; it writes paykmonlyid and paykmName.
     */
    class btnpaykmlist implements View.OnClickListener{
		public void onClick(View v) {
			String[] arrayname=new String[paykmlist.size()];
			final String[] arraycode=new String[paykmlist.size()];
    		paykmlist.keySet().toArray(arrayname);
    		paykmlist.values().toArray(arraycode);
			new MyDialog.Builder(SupplierOrderInfo.this)
			.setTitle("请选择")
			.setSingleChoiceItems(arrayname,0, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						paykmonlyid=arraycode[which];
						paykmName.setText(arrayname[which]);
						dialog.dismiss();
					}
            }).setNegativeButton("取消", null).listcreate().show();
		       }
     }
}
