/*
 * Shows one transport work order, chosen by the "orderId" extra, and lets the worker log progress
 * on it and then complete it. Each server exchange follows the same steps: read the stored
 * UserOnlyid, put the parameters in a Hashtable, start a Soap request, wait on a CountDownLatch,
 * and branch on the returned "status". loadOrderDetail fills the header views and decides which
 * controls show, and loadOrderProcessing rebuilds the history list. Typed or scanner input, the
 * capture screen's result and NFC tag ids all go through insertProcess, which reloads both parts
 * on success. The complete button asks for confirmation before calling OrdersComplete.
 */
package com.employee.sfpm.transport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.DemoIntentService;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.igexin.sdk.PushManager;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 搬运工作单详情
 */
public class OrderDetail extends Activity {

    /**
     * Request code for TransportCaptureActivity; onActivityResult only reacts to a result that
     * carries this code and RESULT_OK.
     */
    private static final int REQUEST_QR_ADDRESS = 110;
    /**
     * Header fields that loadOrderDetail fills from the first row the GetOrdersDetail call
     * returns.
     */
    private TextView tv_order_no, tv_time, tv_startDept, tv_thing, tv_method,
            tv_bed_num, tv_arrivalDept, tv_time_limit, tv_urgency, tv_people;
    private LinearLayout ll_process;
    private ImageView iv_scan;
    private Button bt_complete;
    private TextView tv_checkups;
    private TextView tv_remark;
    private String mTagText;


    /**
     * Callers start the returned intent; every service call in this screen reads the "orderId"
     * extra it sets.
     */
    public static Intent navigator(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetail.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tag held to the phone while no detail is in front starts this screen through the
        // manifest's NFC filter, with no order to show: it closes.
        if (getIntent().getStringExtra("orderId") == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_order_detail);
        //始终隐藏软键盘
        getWindow().setSoftInputMode(3);
        //个推统一绑定
        PushManager.getInstance().initialize(getApplicationContext(), null);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
        // initView and loadScan must run before loadOrderDetail, because that method writes text
        // and visibility on the views they look up, including actv.
        initView();
        //加载扫描相关
        loadScan();
        loadOrderDetail();
        loadOrderProcessing();
        initEvent();
    }


    /**
     * 扫描
     */
    private InstantAutoComplete actv;

    /**
     * Sets up the text field that receives typed or hardware-scanner input and posts each entry as
     * a process step.
     */
    private void loadScan() {
        actv = (InstantAutoComplete) findViewById(R.id.actv);
        actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // && binds tighter than ||, so a hardware Enter counts only when an event exists
                // and it is a key-down; any of the three IME actions counts on its own.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actv.getText().toString().length() > 0) {
                        String ScanOnlyid = actv.getText().toString();
                        // The field is cleared before the request so the next scan starts from
                        // empty.
                        actv.setText("");
                        // A piped code keeps only its third part, e.g. "A|B|C" posts "C". "A|B" is
                        // ignored, and so is "A|B|" because split drops trailing empty strings.
                        if (ScanOnlyid.contains("|")) {
                            String[] arr = ScanOnlyid.split("\\|");
                            if (arr.length >= 3) {
                                insertProcess(arr[2].toString());
                            }
                        } else {
                            insertProcess(ScanOnlyid);
                        }
                    }

                }
                // Returning false leaves the editor to continue its default handling of the
                // action.
                return false;
            }
        });
    }


    /**
     * getIntent() is not replaced here, so insertProcess keeps reading the orderId from the intent
     * that opened the screen.
     */
    public void onNewIntent(Intent intent) {
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = Ndef.get(detectedTag);
        readNfcTag(intent);
    }

    /**
     * Only tag- and NDEF-discovered actions are handled; any other action returns without posting.
     */
    private void readNfcTag(Intent intent) {
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) ||
                NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // The tag's hardware id, not its NDEF content, becomes the scanned value, as uppercase
            // hex from bytesToHexString.
            byte[] dataId = tag.getId();
            //使用此方法把字节数组转换为字符串
            String strId = bytesToHexString(dataId);
            if (strId != null) {
                try {
                    // Any exception raised while posting the scan is caught and dropped, so the
                    // screen stays open and shows nothing further.
                    insertProcess(strId);
                } catch (Exception e) {
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Returns null unless the record is a well-known Text record; otherwise decodes its text after
     * the status byte and the language code.
     */
    public static String parseTextRecord(NdefRecord record) {
        String str_txt = null;
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
            if (Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                try {
                    byte[] data = record.getPayload();

                    /**
                     * payload[0] contains the "Status Byte Encodings" field, per the
                     * NFC Forum "Text Record Type Definition" section 3.2.1.
                     *
                     * bit7 is the Text Encoding Field.
                     *
                     * if (Bit_7 == 0): The text is encoded in UTF-8 if (Bit_7 == 1):
                     * The text is encoded in UTF16
                     *
                     * Bit_6 is reserved for future use and must be set to zero.
                     *
                     * Bits 5 to 0 are the length of the IANA language code.
                     */
                    String textEncoding = ((data[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
                    // The low six bits give the language-code length. For a payload starting 0x02
                    // with 10 bytes, bytes 1–2 hold the code and the text takes the 7 bytes from
                    // index 3, decoded as UTF-8 because bit 7 is clear.
                    int languageCodeLength = data[0] & 0077;
                    String languageCode = new String(data, 1, languageCodeLength, "US-ASCII");
                    // e.g. "en"

                    // Get the Text
                    str_txt = new String(data, languageCodeLength + 1, data.length - languageCodeLength - 1, textEncoding);

                } catch (Exception e) {
                    // A payload too short for its stated lengths, or an unsupported encoding, ends
                    // here as an IllegalArgumentException with no message.
                    throw new IllegalArgumentException();
                }
            }
        }

        return str_txt;
    }

    /**
     * Returns null for a null or empty array, which readNfcTag treats as nothing to post.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The byte is promoted to an int with sign extension, so the 0x0F mask is needed; for
            // example 0xF3 gives 'F' then '3', and {0x0A, 0xF3} becomes "0AF3".
            buffer[0] = Character.toUpperCase(Character.forDigit((src[i] >>> 4) & 0x0F, 16));
            buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F, 16));
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }


    /**
     * Wires back, camera scan and complete; must run after initView, since iv_scan and bt_complete
     * are only set there.
     */
    private void initEvent() {
        findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The capture screen's result arrives in onActivityResult under REQUEST_QR_ADDRESS.
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(OrderDetail.this, TransportCaptureActivity.class), REQUEST_QR_ADDRESS);
            }
        });
        // OrdersComplete is only called from the dialog's positive button; cancel just closes the
        // dialog.
        bt_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.Builder builder = new MyDialog.Builder(OrderDetail.this);
                builder.setTitle("提示");
                builder.setMessage("确认完工？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        completeWork();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        });
    }

    /**
     * Missing UserOnlyid ends the method without a call or a message.
     */
    private void completeWork() {
        String orderId = getIntent().getStringExtra("orderId");
        String userOnlyid = new kehu_info(this).get_key("UserOnlyid");
        if (TextUtils.isEmpty(userOnlyid)) {
            return;
        }
        // Soap gets the latch and runs on its own thread; await blocks the current thread until
        // the latch reaches zero, so getresult() is read only after that.
        CountDownLatch latch = new CountDownLatch(1);
        // Hashtable refuses null values, so orderId must be non-null here; the check in onCreate
        // guarantees that for all four service calls.
        Hashtable<String, String> csvmap = new Hashtable<>();
        csvmap.put("UserOnlyid", userOnlyid);
        csvmap.put("OrderOnlyid", orderId);
        Soap soapaction = new Soap(this, "OrdersComplete", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());
        // Status "-1" plays the completion error sound, any other status but "0" (a failed call
        // has none) only shows its describing, and "0" ends this screen as completed.
        if ("-1".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            SystemCommon.playSound(OrderDetail.this, R.raw.wgerror);
        } else if (!"0".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
        } else {
            // RESULT_OK is set before finishing so a caller that used startActivityForResult
            // learns the order is done.
            setResult(RESULT_OK);
            OrderDetail.this.finish();

            // FLAG_ACTIVITY_CLEAR_TOP brings an existing TransportManage to the front and finishes
            // the screens above it in the task.
            Intent intent = new Intent(this, TransportManage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the history list from GetOrdersProcess, one row per returned record, in the order
     * the server returns them.
     */
    private void loadOrderProcessing() {
        String orderId = getIntent().getStringExtra("orderId");
        String userOnlyid = new kehu_info(this).get_key("UserOnlyid");
        if (TextUtils.isEmpty(userOnlyid)) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap = new Hashtable<>();
        csvmap.put("UserOnlyid", userOnlyid);
        csvmap.put("OrderOnlyid", orderId);
        Soap soapaction = new Soap(this, "GetOrdersProcess", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());
        if (!"0".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
        } else {
            List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
            // Zero rows returns before removeAllViews, so rows already on screen stay in place.
            if (getResults == null || getResults.isEmpty()) {
                return;
            }
            // Clearing first keeps a reload after insertProcess from listing the same records
            // twice.
            ll_process.removeAllViews();
            for (Hashtable<String, String> data : getResults) {
                ll_process.addView(createOperateView(data));
            }
        }
    }


    /*
     * 为每条处理记录创建一行视图
     *
     * */
    private View createOperateView(Hashtable<String, String> data) {
        // Inflated with no parent; the caller adds it to ll_process.
        View view = View.inflate(this, R.layout.item_order_process, null);
        ((TextView) view.findViewById(R.id.tv_operate_time)).setText(data.get("OperatingTime"));
        ((TextView) view.findViewById(R.id.tv_operate_address)).setText(data.get("OperatingDept"));
        String operatingType = data.get("OperatingType");
        TextView tv_type = (TextView) view.findViewById(R.id.tv_operate_type);
        // Type "0" keeps the layout's default background. Any code not listed, null included,
        // shows "未扫描".
        if ("0".equals(operatingType)) {
            tv_type.setText("派单");
        } else if ("1".equals(operatingType)) {
            tv_type.setText("接单");
            tv_type.setBackgroundResource(R.drawable.bg_orange_half_cicle);
        } else if ("2".equals(operatingType)) {
            tv_type.setText("到达");
            tv_type.setBackgroundResource(R.drawable.bg_half_green_circle);
        } else if ("3".equals(operatingType)) {
            tv_type.setText("完工");
            tv_type.setBackgroundResource(R.drawable.bg_blue_half_cicle);
        } else if ("4".equals(operatingType)) {
            tv_type.setText("评价");
            tv_type.setBackgroundResource(R.drawable.bg_orange_cicle);
        } else if ("9".equals(operatingType)) {
            tv_type.setText("扫描手环");
            tv_type.setBackgroundResource(R.drawable.bg_orange_cicle);
        } else if ("99".equals(operatingType)) {
            tv_type.setText("撤单");
            tv_type.setBackgroundResource(R.drawable.bg_orange_cicle);
        }else {
            tv_type.setText("未扫描");
            tv_type.setBackgroundResource(R.drawable.bg_orange_cicle);
        }
        return view;
    }

    /**
     * Only the first returned row is shown; extra rows are ignored.
     */
    private void loadOrderDetail() {
        String orderId = getIntent().getStringExtra("orderId");
        String userOnlyid = new kehu_info(this).get_key("UserOnlyid");
        if (TextUtils.isEmpty(userOnlyid)) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap = new Hashtable<>();
        csvmap.put("UserOnlyid", userOnlyid);
        csvmap.put("OrderOnlyid", orderId);
        Soap soapaction = new Soap(this, "GetOrdersDetail", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());
        if (!"0".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
        } else {
            List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
            if (getResults == null || getResults.isEmpty()) {
                return;
            }
            Hashtable<String, String> data = getResults.get(0);
            tv_order_no.setText(data.get("Number"));
            tv_time.setText(data.get("AppointmentTime"));
            tv_startDept.setText(data.get("StartDept"));
            tv_thing.setText(data.get("TransportType"));
            tv_method.setText(data.get("TransportTool"));
            // Java string concatenation turns a missing field into the text "null", e.g. BedNumber
            // "12" with no PatientName shows "12 null".
            tv_bed_num.setText(data.get("BedNumber") + " " + data.get("PatientName"));
            tv_arrivalDept.setText(data.get("ArrivalDpet"));
            tv_time_limit.setText(data.get("WorkHour"));
            tv_urgency.setText(data.get("Level"));
            tv_people.setText(data.get("Worker"));
            tv_checkups.setText(data.get("CheckUps"));
            tv_remark.setText(data.get("Remark"));

            // "1" or "3" shows the complete button and the scan field. Any other value, null
            // included, hides both, which also stops input through actv.
            String isButtonShow = data.get("IsButtonShow");
            if ("1".equals(isButtonShow) || "3".equals(isButtonShow)) {
                // The camera scan icon is set GONE in both branches, so only the complete button
                // and the typed scan field depend on IsButtonShow.
                iv_scan.setVisibility(View.GONE);
                bt_complete.setVisibility(View.VISIBLE);
                actv.setVisibility(View.VISIBLE);
            } else {
                iv_scan.setVisibility(View.GONE);
                bt_complete.setVisibility(View.GONE);
                actv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the views that loadOrderDetail, loadOrderProcessing and initEvent use; actv is
     * looked up separately in loadScan.
     */
    private void initView() {
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_startDept = (TextView) findViewById(R.id.tv_startDept);
        tv_thing = (TextView) findViewById(R.id.tv_thing);
        tv_method = (TextView) findViewById(R.id.tv_method);
        tv_bed_num = (TextView) findViewById(R.id.tv_bed_num);
        tv_arrivalDept = (TextView) findViewById(R.id.tv_arrivalDept);
        tv_time_limit = (TextView) findViewById(R.id.tv_time_limit);
        tv_urgency = (TextView) findViewById(R.id.tv_urgency);
        tv_people = (TextView) findViewById(R.id.tv_people);
        ll_process = (LinearLayout) findViewById(R.id.ll_process);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        bt_complete = (Button) findViewById(R.id.bt_complete);
        tv_checkups = (TextView) findViewById(R.id.tv_checkups);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a result from another request code, posts nothing.
        if (REQUEST_QR_ADDRESS == requestCode && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            insertProcess(result);
        }
    }

    /**
     * Posts one scanned value as a process step for this order. On status "0" it reloads the
     * detail and the history so the new step and any change to IsButtonShow appear.
     */
    private void insertProcess(String result) {
        String orderId = getIntent().getStringExtra("orderId");
        String userOnlyid = new kehu_info(this).get_key("UserOnlyid");
        if (TextUtils.isEmpty(userOnlyid)) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap = new Hashtable<>();
        csvmap.put("UserOnlyid", userOnlyid);
        csvmap.put("OrderOnlyid", orderId);
        // The value goes unchanged as QRDeptOnlyid, whether it came from typing, the capture
        // screen or an NFC tag id.
        csvmap.put("QRDeptOnlyid", result);
        Soap soapaction = new Soap(this, "InsertOrdersProcess", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction.getresult());
        // Each error status plays its own sound. Any other status but "0" (a failed call has none)
        // only shows its describing.
        if ("-1".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            SystemCommon.playSound(OrderDetail.this, R.raw.qskserror);
        } else if ("-2".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            SystemCommon.playSound(OrderDetail.this, R.raw.brsherror);
        } else if ("-3".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
            SystemCommon.playSound(OrderDetail.this, R.raw.mdkserror);
        } else if (!"0".equals(getErrDes.get("status"))) {
            Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "扫描成功", Toast.LENGTH_LONG).show();
            SystemCommon.playSound(OrderDetail.this, R.raw.cg_nv);
            loadOrderDetail();
            loadOrderProcessing();
        }
    }
}
