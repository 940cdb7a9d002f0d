/*
 * Shows one supplier evaluation record, picked by the "Onlyid" extra, and lets the user forward it
 * or send it back with an approval opinion. onCreate binds the views first. LoadData then fills
 * them through two blocking SOAP calls, one for the record's fields and one for its attachment
 * list, which becomes a column of tappable rows. Each attachment is kept in attachmap under its
 * id, and its row carries that id as a tag, so a tap can look it up and pass it to downloadFile.
 * downloadFile saves the file under external storage and opens it by extension. The title bar's
 * button opens the process list for the same record.
 */
package com.employee.sfpm.evaluation;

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

public class EvaluationInfo extends Activity {
    /**
     * Folder path relative to the external storage root where attachments are saved; downloadFile
     * creates it when it is absent.
     */
    public static final String FILE_PATH = "shangfang/file";
    /**
     * Request code passed to requestPermissions when the write permission has not been granted.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although downloadFile checks only the write
     * permission before proceeding.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Bound to the view with id OrderType and filled from the YearMonth column of the loaded
     * record.
     */
    private TextView YearMonth;
    private TextView Orginfo;
    private TextView ContractName;
    private TextView Supplier;
    private TextView ServceContent;
    private TextView ActNumber;
    private TextView ActUnitPrice;
    private TextView ActTotalPrice;
    private TextView ItemProblem1;
    private TextView Score1;
    private TextView Deduction1;
    private TextView ItemProblem2;
    private TextView Score2;
    private TextView Deduction2;
    private TextView EvaluationResult;
    private TextView TotalScore;
    private TextView TotalDeduction;
    private TextView State;
    private TextView Proposal;
    private TextView IsOpen;
    private TextView ActPreTax;
    private TextView ActTax;

    private TextView PlanNumber;
    private TextView PlanUnitPrice;
    private TextView PlanTotalPrice;
    private TextView PlanPreTax;
    private TextView PlanTax;
    /**
     * Bound to the view with id TotalALL and filled from the AfterDeductionPrice column.
     */
    private TextView AfterDeductionPrice;

    private Button btn_next;
    private Button btn_back;
    private EditText Huiqian;
    /**
     * Row holding the opinion input; shown or hidden together with both buttons according to
     * IsEdit.
     */
    private RelativeLayout Row32;


    /**
     * Read from kehu_info in onCreate and sent with every forward or return request.
     */
    private String UserOnlyid;
    /**
     * Must be present for LoadData: it is put into a Hashtable, and Hashtable throws
     * NullPointerException on a null value, so an intent without extras fails there.
     */
    private String EvaluationOnlyid;
    /**
     * "0" hides the opinion row and both buttons, "1" shows them; any other value, null included,
     * keeps the layout's default visibility.
     */
    private String IsEdit;
    private LinearLayout doc_select;
    /**
     * Attachment id to AttachInfo, filled by LoadData and read by each row's click listener; a
     * repeated id replaces the earlier entry, so every row with that id opens the last one stored.
     */
    HashMap<String, AttachInfo> attachmap = new HashMap<String, AttachInfo>();

    /**
     * InitViewPager has to run before LoadData, because LoadData writes into the bound view fields
     * and sets button visibility; in the other order those fields would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_info);
        kehu_info cki = new kehu_info(this);
        UserOnlyid = cki.get_key("UserOnlyid");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            EvaluationOnlyid = extras.getString("Onlyid");
            IsEdit = extras.getString("Edit");
        }
        InitViewPager();
        LoadData();
        loadtitle();
    }

    /**
     * The back image closes the screen, and the function button, made visible with a transparent
     * background, opens EvaluationProcessList for the same evaluation id.
     */
    private void loadtitle() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        final TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        final ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
        ImageView barbackimg = (ImageView) titleBar.findViewById(R.id.barbackimg);
        barbackimg.setImageResource(R.drawable.button_return_normal);
        Title.setText("评价详情");
        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        funcbtn.setVisibility(View.VISIBLE);
        funcbtn.setText("跟踪");
        funcbtn.setTextColor(Color.BLACK);
        funcbtn.setBackgroundColor(0x00000000);
        funcbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(EvaluationInfo.this, EvaluationProcessList.class);
                mainIntent.putExtra("Onlyid", EvaluationOnlyid);
                EvaluationInfo.this.startActivity(mainIntent);
            }
        });
    }

    /**
     * 加载视图组件
     */
    private void InitViewPager() {
        YearMonth = (TextView) this.findViewById(R.id.OrderType);
        Orginfo = (TextView) this.findViewById(R.id.Orginfo);
        ContractName = (TextView) this.findViewById(R.id.ContractName);
        Supplier = (TextView) this.findViewById(R.id.Supplier);
        ServceContent = (TextView) this.findViewById(R.id.ServceContent);
        ActNumber = (TextView) this.findViewById(R.id.ActNumber);
        ActUnitPrice = (TextView) this.findViewById(R.id.ActUnitPrice);
        ActTotalPrice = (TextView) this.findViewById(R.id.ActTotalPrice);
        ItemProblem1 = (TextView) this.findViewById(R.id.ItemProblem1);
        Score1 = (TextView) this.findViewById(R.id.Score1);
        Deduction1 = (TextView) this.findViewById(R.id.Deduction1);
        ItemProblem2 = (TextView) this.findViewById(R.id.ItemProblem2);
        Score2 = (TextView) this.findViewById(R.id.Score2);
        Deduction2 = (TextView) this.findViewById(R.id.Deduction2);
        EvaluationResult = (TextView) this.findViewById(R.id.EvaluationResult);
        TotalScore = (TextView) this.findViewById(R.id.TotalScore);
        TotalDeduction = (TextView) this.findViewById(R.id.TotalDeduction);
        State = (TextView) this.findViewById(R.id.State);
        Proposal = (TextView) this.findViewById(R.id.Proposal);
        IsOpen = (TextView) this.findViewById(R.id.IsOpen);
        ActPreTax = (TextView) this.findViewById(R.id.ActPreTax);
        ActTax = (TextView) this.findViewById(R.id.ActTax);
        PlanNumber = (TextView) this.findViewById(R.id.PlanNumber);
        PlanUnitPrice = (TextView) this.findViewById(R.id.PlanUnitPrice);
        PlanTotalPrice = (TextView) this.findViewById(R.id.PlanTotalPrice);
        PlanPreTax = (TextView) this.findViewById(R.id.PlanPreTax);
        PlanTax = (TextView) this.findViewById(R.id.PlanTax);
        AfterDeductionPrice = (TextView) this.findViewById(R.id.TotalALL);
        Huiqian = (EditText) findViewById(R.id.Huiqian);
        Row32 = (RelativeLayout) findViewById(R.id.row32);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_back = (Button) findViewById(R.id.btn_back);
        // Tints the opinion box with an opaque ARGB colour so it stands out as the editable field.
        Huiqian.setBackgroundColor(0xfff7e1ff);
        // Forwards the record after a confirmation dialog; the opinion is required, and the screen
        // closes only when the server reports success.
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                new MyDialog.Builder(EvaluationInfo.this).setTitle("提示").setMessage("请确认是否向下流转？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The check uses the untrimmed text, so input made only of spaces
                                // passes here and is then sent as an empty string after trim().
                                if (Huiqian.getText().toString().length() == 0) {
                                    Toast.makeText(getApplicationContext(), "请填写办理意见！", Toast.LENGTH_SHORT).show();
                                } else {

                                    // The Soap call runs on its own thread and receives this
                                    // latch; await() holds this click handler until the latch
                                    // reaches zero, so getresult() is read only after the call has
                                    // finished.
                                    CountDownLatch latch1 = new CountDownLatch(1);
                                    Hashtable<String, String> csvmap1 = new Hashtable<String, String>();

                                    csvmap1.put("Onlyid", EvaluationOnlyid);
                                    csvmap1.put("UserOnlyid", UserOnlyid);
                                    csvmap1.put("ApprovalOpinion", Huiqian.getText().toString().trim());

                                    Soap soapaction1 = new Soap(EvaluationInfo.this,
                                            "NextStepMonthEvaluation",
                                            CommonClass.soapStringFromHashTable(csvmap1), latch1);
                                    soapaction1.start();
                                    try {
                                        latch1.await();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // The server's reply is reduced to a status and a description;
                                    // "0" counts as success, and any other status, a missing one
                                    // included, shows the description instead.
                                    Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction1.getresult());
                                    if (!"0".equals(getErrDes.get("status"))) {
                                        Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Closing on success returns the user to the screen that
                                        // launched this one, since the record has moved on.
                                        EvaluationInfo.this.finish();
                                    }
                                }

                            }
                        }).setNegativeButton("取消", null).create().show();

            }
        });
        // Mirrors the forward button but calls FirstStepMonthEvaluation; the opinion rule,
        // blocking wait and status handling are the same.
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                new MyDialog.Builder(EvaluationInfo.this).setTitle("提示").setMessage("请确认是否退回？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Huiqian.getText().toString().length() == 0) {
                                    Toast.makeText(getApplicationContext(), "请填写退回意见！", Toast.LENGTH_SHORT).show();
                                } else {
                                    CountDownLatch latch1 = new CountDownLatch(1);
                                    Hashtable<String, String> csvmap1 = new Hashtable<String, String>();

                                    csvmap1.put("Onlyid", EvaluationOnlyid);
                                    csvmap1.put("UserOnlyid", UserOnlyid);
                                    csvmap1.put("ApprovalOpinion", Huiqian.getText().toString().trim());

                                    Soap soapaction1 = new Soap(EvaluationInfo.this,
                                            "FirstStepMonthEvaluation",
                                            CommonClass.soapStringFromHashTable(csvmap1), latch1);
                                    soapaction1.start();
                                    try {
                                        latch1.await();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction1.getresult());
                                    if (!"0".equals(getErrDes.get("status"))) {
                                        Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        EvaluationInfo.this.finish();
                                    }
                                }

                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
        doc_select = (LinearLayout) findViewById(R.id.doc_select);


    }

    /**
     * Loads the record and its attachments with two sequential blocking SOAP calls, each waited on
     * through its own latch before its rows are parsed.
     */
    private void LoadData() {
        CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        // Replaced by the parsed rows below; only the first row is ever displayed.
        List<Hashtable<String, String>> commGetResults = null;

        csvmap1.put("Onlyid", EvaluationOnlyid);

        Soap soapaction1 = new Soap(this, "GetSupplierEvaluationInfo",
                CommonClass.soapStringFromHashTable(csvmap1), latch1);
        soapaction1.start();
        try {
            latch1.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        commGetResults = CommonClass.getRowsFromSparseArray(soapaction1
                .getresult());
        // With an empty result the views keep their layout text; every displayed column is read
        // with toString(), so each must be present in the first row.
        if (commGetResults.size() > 0) {
            YearMonth.setText(commGetResults.get(0).get("YearMonth").toString());
            Orginfo.setText(commGetResults.get(0).get("Orginfo").toString());
            ContractName.setText(commGetResults.get(0).get("ContractName").toString());
            Supplier.setText(commGetResults.get(0).get("Supplier").toString());
            ServceContent.setText(commGetResults.get(0).get("ServceContent").toString());
            ActNumber.setText(commGetResults.get(0).get("ActNumber").toString());
            ActUnitPrice.setText(commGetResults.get(0).get("ActUnitPrice").toString());
            ActTotalPrice.setText(commGetResults.get(0).get("ActTotalPrice").toString());
            ItemProblem1.setText(commGetResults.get(0).get("ItemProblem1").toString());
            Score1.setText(commGetResults.get(0).get("Score1").toString());
            Deduction1.setText(commGetResults.get(0).get("Deduction1").toString());
            ItemProblem2.setText(commGetResults.get(0).get("ItemProblem2").toString());
            Score2.setText(commGetResults.get(0).get("Score2").toString());
            Deduction2.setText(commGetResults.get(0).get("Deduction2").toString());
            EvaluationResult.setText(commGetResults.get(0).get("EvaluationResult").toString());
            TotalScore.setText(commGetResults.get(0).get("TotalScore").toString());
            TotalDeduction.setText(commGetResults.get(0).get("TotalDeduction").toString());
            State.setText(commGetResults.get(0).get("State").toString());
            Proposal.setText(commGetResults.get(0).get("Proposal").toString());
            IsOpen.setText(commGetResults.get(0).get("IsOpen").toString());
            ActPreTax.setText(commGetResults.get(0).get("ActPreTax").toString());
            ActTax.setText(commGetResults.get(0).get("ActTax").toString());
            PlanNumber.setText(commGetResults.get(0).get("PlanNumber").toString());
            PlanUnitPrice.setText(commGetResults.get(0).get("PlanUnitPrice").toString());
            PlanTotalPrice.setText(commGetResults.get(0).get("PlanTotalPrice").toString());
            PlanPreTax.setText(commGetResults.get(0).get("PlanPreTax").toString());
            PlanTax.setText(commGetResults.get(0).get("PlanTax").toString());
            AfterDeductionPrice.setText(commGetResults.get(0).get("AfterDeductionPrice").toString());
        }
        // Visibility is decided after the fields are filled, so a read-only record still shows its
        // data but hides the forward and return controls.
        if ("0".equals(IsEdit)) {
            btn_next.setVisibility(View.GONE);
            btn_back.setVisibility(View.GONE);
            Row32.setVisibility(View.GONE);
        } else if ("1".equals(IsEdit)) {
            btn_next.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.VISIBLE);
            Row32.setVisibility(View.VISIBLE);
        }
        //附件信息
        CountDownLatch latch2 = new CountDownLatch(1);
        // Second request, again keyed only by the evaluation id, returns one row per attachment.
        Hashtable<String, String> csvmap2 = new Hashtable<String, String>();
        List<Hashtable<String, String>> getResults2 = null;
        csvmap2.put("Onlyid", EvaluationOnlyid);
        Soap soapaction2 = new Soap(this, "GetSupplierEvaluationAttachList",
                CommonClass.soapStringFromHashTable(csvmap2), latch2);
        soapaction2.start();
        try {
            latch2.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        getResults2 = CommonClass.getRowsFromSparseArray(soapaction2
                .getresult());
        // Clearing first means each call rebuilds the list from scratch instead of appending
        // duplicate rows.
        doc_select.removeAllViews();
        for (int j = 0; j < getResults2.size(); j++) {
            Hashtable<String, String> row = getResults2.get(j);
            // FileName and UrlName both come from AttachName; downloadFile uses the first for the
            // saved name and the second for choosing a viewer.
            String FileName = row.get("AttachName").toString();
            String UrlName = row.get("AttachName").toString();
            String FileId = row.get("Onlyid").toString();
            // StorageName is always empty here.
            AttachInfo info = new AttachInfo(FileId, FileName, UrlName, "");
            attachmap.put(FileId, info);


            // Each attachment row is a horizontal strip 100 pixels high holding an 80-by-80 icon
            // and a single-line name.
            LinearLayout dispatch_sel = new LinearLayout(this);
            dispatch_sel.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams Linearlp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 100);
            dispatch_sel.setLayoutParams(Linearlp);
            // The attachment id is stored as the row's tag; the click listener reads it back to
            // find the AttachInfo in attachmap.
            dispatch_sel.setTag(FileId);
            LinearLayout.LayoutParams imgm_Params = new LinearLayout.LayoutParams(80, 80);
            ImageView dispatch_image = new ImageView(this);
            dispatch_image.setLayoutParams(imgm_Params);
            // Icon choice is a case-sensitive suffix test: "plan.xlsx" gets the Excel icon, while
            // "plan.XLSX" or an image file gets no background and leaves the icon slot blank.
            if (row.get("AttachName").toString().endsWith(".pdf")) {
                dispatch_image.setBackgroundResource(R.drawable.pdf);
            } else if (row.get("AttachName").toString().endsWith(".xls")
                    || row.get("AttachName").toString().endsWith(".xlsx")) {

                dispatch_image.setBackgroundResource(R.drawable.excel);
            } else if (row.get("AttachName").toString().endsWith(".doc")
                    || row.get("AttachName").toString().endsWith(".docx")) {
                dispatch_image.setBackgroundResource(R.drawable.word);
            } else if (row.get("AttachName").toString().endsWith(".ppt")
                    || row.get("AttachName").toString().endsWith(".pptx")) {
                dispatch_image.setBackgroundResource(R.drawable.ppt);
            }
            dispatch_image.setTag("dispatch_image");
            dispatch_sel.addView(dispatch_image);


            LinearLayout.LayoutParams txtm_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 80);
            // A 20-pixel left margin separates the name from the icon, and the name is cut with an
            // ellipsis at the end instead of wrapping.
            txtm_Params.setMargins(20, 0, 0, 0);
            TextView dispatch_file = new TextView(this);
            dispatch_file.setLayoutParams(txtm_Params);
            dispatch_file.setText(row.get("AttachName").toString());
            dispatch_file.setGravity(Gravity.CENTER);
            dispatch_file.setTag("dispatch_file");
            dispatch_file.setSingleLine();
            dispatch_file.setEllipsize(TextUtils.TruncateAt.END);
            dispatch_sel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the FileId set above, so the lookup finds the AttachInfo stored
                    // for this row.
                    String fileid = v.getTag().toString();
                    AttachInfo info = attachmap.get(fileid);
                    downloadFile(info);
                }
            });
            dispatch_sel.addView(dispatch_file);
            doc_select.addView(dispatch_sel);

        }


    }

    /**
     * Creates the target folder, checks the write permission, then downloads the file
     * asynchronously and opens the result in a viewer chosen by the attachment name's extension.
     */
    private void downloadFile(final AttachInfo info) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + FILE_PATH;
        File destDir = new File(path);
        // mkdirs() also creates any missing parent folders; its result is not checked, so a failed
        // creation shows up only later as a download error.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the permission the method only asks for it and returns, so nothing is
        // downloaded; a later tap, once the permission has been granted, starts the download.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return;
        }

        // getName() keeps only the last path segment, so an AttachName of "docs/2/report.pdf" is
        // saved as "report.pdf" inside the target folder.
        String localName = new File(info.FileName).getName();
        // The file is requested by the attachment id alone; the callback methods are where the
        // outcome is handled, and onResponse receives the result string that is passed on to the
        // viewers.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=100&fileid=" + info.ID, path, localName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Any download failure ends with a toast; nothing is retried.
                Behaviors.toastMessage(EvaluationInfo.this, "文件下载失败", null);
            }

            @Override
            public void onResponse(String response) {
                Log.d("MapActivity", response);
                // Viewer selection tests UrlName suffixes in a fixed order and is case-sensitive;
                // images open in PhotoViewActivity, and names matching no branch, such as
                // "scan.JPG", only show the unsupported-file toast.
                if (info.UrlName.endsWith(".pdf")) {
                    startActivity(IntentUtil.getPdfFileIntent(EvaluationInfo.this, response));
                } else if (info.UrlName.endsWith(".docx") || info.UrlName.endsWith(".doc")) {
                    startActivity(IntentUtil.getWordFileIntent(EvaluationInfo.this, response));
                } else if (info.UrlName.endsWith(".xlsx") || info.UrlName.endsWith(".xls")) {
                    startActivity(IntentUtil.getExcelFileIntent(EvaluationInfo.this, response));
                } else if (info.UrlName.endsWith(".jpg") || info.UrlName.endsWith(".png")) {
                    PhotoViewActivity.launchMe(EvaluationInfo.this, null, response);
                } else if (info.UrlName.endsWith(".ppt") || info.UrlName.endsWith(".pptx")) {
                    startActivity(IntentUtil.getPptFileIntent(EvaluationInfo.this, response));
                } else {
                    Behaviors.toastMessage(EvaluationInfo.this, "暂不支持该文件", null);
                }
            }
        }, null);
    }


    /**
     * Plain holder for one attachment's identifiers. As an inner class, each instance is tied to
     * this activity instance.
     */
    public class AttachInfo {
        public AttachInfo(String ID, String FileName, String UrlName, String StorageName) {
            this.ID = ID;
            this.FileName = FileName;
            this.UrlName = UrlName;
            this.StorageName = StorageName;


        }

        public String ID;
        public String FileName;
        public String UrlName;
        public String StorageName;
    }

    /**
     * Inflates the evaluation_info menu and returns true so the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.evaluation_info, menu);
        return true;
    }

    /**
     * The action_settings item is reported as handled without doing anything; every other item
     * goes to the default Activity handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
