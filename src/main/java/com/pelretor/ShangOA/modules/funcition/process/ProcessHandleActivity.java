/*
 * Shows one workflow item so the user can edit its form fields and handling advice, then save it,
 * pass it on, or send it back. initBaseInfo reads the Process from the launch intent, and initData
 * uses its ids to fetch a ProcessHandleInfo. The fetched fields are split into visible and hidden
 * lists, and EditAdapter draws the visible ones as list rows. Attachments are drawn as tappable
 * rows that download and open the file. All paths share the first map of mHandleInfo's doc info as
 * the form's value store, keyed by field name. getProcessJson copies the on-screen values into
 * that map, checks required fields and serializes the whole object for save and transform.
 * mHandleInfo stays null until the fetch succeeds, so any action that needs it is only usable
 * after loading.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PicSelectView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.Behaviors;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.data.AttachInfo;
import com.pelretor.ShangOA.data.BackInfo;
import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.data.LoginInfo;
import com.pelretor.ShangOA.data.ProcessHandleInfo;
import com.pelretor.ShangOA.data.TrackInfo;
import com.pelretor.ShangOA.data.TransformInfo;
import com.pelretor.ShangOA.data.UploadAttach;
import com.pelretor.ShangOA.modules.funcition.select.SelectDepartActivity;
import com.pelretor.ShangOA.modules.funcition.select.SelectPersonActivity;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;
import com.pelretor.util.ImageUtils;
import com.pelretor.util.IntentUtil;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;

/**
 * Handles photo callbacks from PicSelectView: a tap opens the attachment at that position, a long
 * press offers deletion, and the add callback does nothing.
 */
public class ProcessHandleActivity extends BaseActivity implements
        PicSelectView.OnPhotoClickListener {

    /**
     * Key under which launchMe stores the Process; initBaseInfo reads it back with
     * getSerializableExtra, so the Process must be Serializable.
     */
    private static final String INTENT_PROCESS = "process";// 流程信息的Intent键

    /**
     * Relative to the external storage root; getPhotoPath creates this directory and uses it for
     * camera output files.
     */
    public static final String PHOTO_PATH = "shangfang/photo";
    /**
     * Relative to the external storage root; downloadFile creates this directory and saves
     * downloaded attachments into it under their attachment names.
     */
    public static final String FILE_PATH = "shangfang/file";

    /**
     * Request code passed to requestPermissions when downloadFile finds write permission missing.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Activity request code for the camera capture; forResultOk sends this result to
     * setImageFromCameia.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;// 拍照

    /**
     * Both storage permissions are requested together, although downloadFile only checks the write
     * permission before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private static final String TYPE_IMAGE = "image/*";

    /**
     * Items of the quick-answer dialog; the chosen entry replaces the whole advice text.
     */
    private static final String[] QUICK_ANSWER = new String[] { "同意", "已阅",
            "已知", "知会" };
    /**
     * Activity request code for picking from the gallery; forResultOk tests it first and sends the
     * result to setImageFromAblum.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0; // 选择照片

    private static final String[] STRING_CHOOSE = { "相册", "拍照" }; // 图册选择

    /**
     * Adapter over m_fieldInfos; initData calls notifyDataSetChanged once the visible fields are
     * filled.
     */
    private EditAdapter m_editAdapter;

    /**
     * Loading dialog created in initBaseInfo. onClick shows it before each action, forResultOk
     * shows it before an upload, and the network callbacks dismiss it.
     */
    private ProgressDialog mDialog;

    private ListView m_lstProcessList; // 基本信息列表
    /**
     * Right-hand "return" button built in createRightNavigation; initData shows or hides it once
     * the item's back flag is known.
     */
    private TextView mTvRightBtn;

    private TextView m_tvId; // 流程编号
    private TextView m_tvTransform; // 转办
    /**
     * Bound to R.id.tv_refuse, which onClick routes to doSave; hidden together with m_tvTransform
     * when docuser_info is "1".
     */
    private TextView m_tvSave; // 保存
    private TextView m_tvTime; // 时间
    private TextView m_tvTitle; // 标题
    private TextView m_tvName; // 拟稿人
    private TextView m_tvLink; // 当前环节

    /**
     * Handling advice. It cannot take focus until initData succeeds, and both getProcessJson and
     * the return button refuse to proceed while it is empty.
     */
    private EditText m_etAdvice; // 办理意见

    /**
     * Its child views are read back by position in getProcessJson and setFieldText, so those reads
     * only reach rows that are currently on screen.
     */
    private ListView m_lvTable;// 表单信息列表
    /**
     * Shown only when the loaded data carries a sub-frame URL; tapping it opens that URL in
     * WebViewActivity.
     */
    private RelativeLayout m_rlSubFrame; // 附加子窗体
    /**
     * Container that initData clears and refills with one row plus one spacer per attachment.
     */
    private LinearLayout doc_select;// 附件列表

    private PicSelectView mPicSelectView;

    /**
     * Signed-in user; supplies the id, user name, organ key and department name used to prefill
     * fields and fill hidden fields.
     */
    private LoginInfo.User m_user;// 用户信息

    /**
     * Null until initData gets a successful response. Its first doc info map holds every field
     * value by field name, and getProcessJson serializes the whole object.
     */
    private ProcessHandleInfo.ProcessHandle mHandleInfo;
    private com.pelretor.ShangOA.data.Process m_process; // 流程基本信息
    /**
     * Output URI handed to the camera in getImageFromCamera; setImageFromCameia falls back to it
     * when the result intent gives no usable path.
     */
    private Uri m_picFile;

    /**
     * Visible fields in server order. Row position in m_lvTable equals the index here, which
     * setFieldText and getProcessJson depend on.
     */
    private List<ProcessHandleInfo.FieldInfo> m_fieldInfos = new ArrayList<ProcessHandleInfo.FieldInfo>();// 具体信息的数据集

    /**
     * Fields with a non-empty hide flag other than "0". They get no row; getProcessJson fills them
     * from the user or the clock, and picker results fill linked ones.
     */
    private List<ProcessHandleInfo.FieldInfo> m_hideFieldInfos = new ArrayList<ProcessHandleInfo.FieldInfo>();// 隐藏信息的数据集

    /**
     * Options for every const field at once; each entry's ctrlName ties it to its field, and
     * pickers filter on that.
     */
    private List<ProcessHandleInfo.ConstInfo> m_constInfos = new ArrayList<ProcessHandleInfo.ConstInfo>();// 常量选项数据集
    private List<AttachInfo> m_attachInfos = new ArrayList<AttachInfo>();// 附件数据集
    /**
     * Attachments keyed by String.valueOf(attachId), so an attachment row's click handler can find
     * its AttachInfo from the row's tag.
     */
    HashMap<String, AttachInfo> attachmap = new HashMap<String, AttachInfo>();
    /**
     * Option lists for dynamic fields, keyed by control name; an entry's id is what is stored and
     * its name is what is shown.
     */
    private HashMap<String, List<ProcessHandleInfo.DynamicInfo>> m_dynamicInfos;// 动态数据集

    /**
     * Starts this screen for a result with the Process in the intent. A null requestCode falls
     * back to the fixed code 33400, and a null fromActivity fails the assertion.
     */
    public static void launchMe(Activity fromActivity, Integer requestCode,
            com.pelretor.ShangOA.data.Process process) {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

        Intent intent = new Intent(fromActivity, ProcessHandleActivity.class);
        intent.putExtra(INTENT_PROCESS, process);
        fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode.intValue());
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_process_handle;
    }

    @Override
    public Integer getNameResId() {
        return R.string.text_title_process_handle;
    }

    /**
     * Supplies the layout pattern whose right-hand navigation is the return button wired below.
     */
    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo() {
        return new AppPatternLayoutInfo() {

            /**
             * 创建右侧导航按钮
             * 
             * @param layout
             */
            @Override
            public View createRightNavigation(FrameLayout layout) {
                mTvRightBtn = (TextView) View.inflate(getActivity(),
                        R.layout.textview_right_btn, null);
                mTvRightBtn.setText("退回");
                // Clicks are ignored until mHandleInfo is loaded. With empty advice only a toast
                // appears; otherwise the advice is posted as the request body, with ids taken from
                // the first act info entry and jump_flag=yes.
                mTvRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 退回
                        if (mHandleInfo != null) {
                            if (TextUtils.isEmpty(m_etAdvice.getText().toString())) {
                                Behaviors.toastMessage(getApplicationContext(), "请填写办理意见", null);
                            } else {
                                String urlParams = String.format(
                                        "&user=%s&act_id=%s&wf_id=%s&th_id=%s&doc_id=%s&jump_flag=yes",
                                        AppApplication.getInstance().getCenters()
                                                .getPreferenceCenter().getUser().getId(),
                                        String.valueOf(mHandleInfo.getActInfo().get(0).getActId()),
                                        String.valueOf(mHandleInfo.getActInfo().get(0).getWfId()),
                                        String.valueOf(mHandleInfo.getActInfo().get(0).getActTask()),
                                        String.valueOf(mHandleInfo.getActInfo().get(0).getDocId()));
                                OkHttpClientManager.postAsyn(
                                        "http://oa.example:8010/mobilesrv.aspx?cmd=017" + urlParams,
                                        m_etAdvice.getText().toString(),
                                        new OkHttpClientManager.ResultCallback<HttpResult<BackInfo>>() {
                                            @Override
                                            public void onError(Request request,
                                                    Exception e) {
                                                Behaviors.toastMessage(getApplicationContext(), "退回失败", null);
                                            }

                                            @Override
                                            public void onResponse(
                                                    HttpResult<BackInfo> response) {
                                                // Only error 0 is acted on. The server's send
                                                // message is toasted and RESULT_OK returned so the
                                                // caller can refresh; any other error code leaves
                                                // the screen as it is without a message.
                                                if (response.getError() == 0) {
                                                    Behaviors.toastMessage(
                                                            getApplicationContext(),
                                                            response.getData()
                                                                    .getSend_msg(), null);

                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
                return mTvRightBtn;
            }
        };
    }

    /**
     * Dispatches results by request code: 0 to the gallery handler and 1 to the camera handler,
     * both behind the loading dialog. 33222 and 33223 are picker results carrying name, id,
     * control name and link name. Any other code hands RESULT_OK back to the caller and closes the
     * screen.
     */
    @Override
    protected void forResultOk(IActivityExtender activity, int requestCode,
            int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE) { // 相册
            showDialog();
            setImageFromAblum(data);
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) { // 拍照
            showDialog();
            setImageFromCameia(data);
        } else if (requestCode == 33222) {
            String name = data.getStringExtra("org_name");
            String id = data.getStringExtra("org_onlyid");
            String ctrlName = data.getStringExtra("crtlname");
            String linkName = data.getStringExtra("linkname");
            // The row whose control name matches crtlname shows the picked name in child 3, and
            // the row whose control name matches linkname gets the id in child 1. For example,
            // crtlname "a" and linkname "b" put the name on row "a" and the id on row "b", and
            // both go into the doc info map.
            for (int i = 0; i < m_fieldInfos.size(); i++) {
                if (m_fieldInfos.get(i).getCtrlName().equals(ctrlName)) {
                    setFieldText(i, 3, name);
                }
                if (m_fieldInfos.get(i).getCtrlName().equals(linkName)) {
                    setFieldText(i, 1, id);
                }
            }
            // 赋值到隐藏表单
            for (ProcessHandleInfo.FieldInfo info : m_hideFieldInfos) {
                if (info.getCtrlName().equals(linkName)) {
                    mHandleInfo.getDocInfo().get(0)
                            .put(info.getName(), id);
                }
            }

        } else if (requestCode == 33223) {
            // Same handling as the 33222 branch, except the extras are the user name and user id
            // instead of the organization ones.
            String name = data.getStringExtra("user_name");
            String id = data.getStringExtra("user_onlyid");
            String ctrlName = data.getStringExtra("crtlname");
            String linkName = data.getStringExtra("linkname");
            for (int i = 0; i < m_fieldInfos.size(); i++) {
                if (m_fieldInfos.get(i).getCtrlName().equals(ctrlName)) {
                    setFieldText(i, 3, name);
                }
                if (m_fieldInfos.get(i).getCtrlName().equals(linkName)) {
                    setFieldText(i, 1, id);
                }
            }
            // 赋值到隐藏表单
            for (ProcessHandleInfo.FieldInfo info : m_hideFieldInfos) {
                if (info.getCtrlName().equals(linkName)) {
                    mHandleInfo.getDocInfo().get(0)
                            .put(info.getName(), id);
                }
            }
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    /**
     * Writes the doc info map first, so the value survives even when the row is off screen. The
     * adapter position becomes a child index by subtracting the first visible position: index 7
     * with first visible 5 gives child 2. An off-screen row returns null, only the map is updated,
     * and getView later draws the value from the map.
     */
    private void setFieldText(int index, int childIndex, String text) {
        mHandleInfo.getDocInfo().get(0).put(m_fieldInfos.get(index).getName(), text);
        ViewGroup group = (ViewGroup) m_lvTable.getChildAt(index - m_lvTable.getFirstVisiblePosition());
        if (group != null) {
            ((TextView) group.getChildAt(childIndex)).setText(text);
        }
    }

    /**
     * initBaseInfo must run first because it reads m_process and creates the views and dialog that
     * the list setup and later loading use.
     */
    @Override
    protected void initView() {
        // 列表初始化
        initBaseInfo();
        initListTable();
    }

    /**
     * Needs m_process, which initBaseInfo sets from the intent. The ids are formatted with %d, so
     * the Process getters must return integral numbers, or String.format throws.
     */
    @Override
    protected void initData() {
        String urlParams = String
                .format("&act_id=%d&doc_id=%d&wf_id=%d&th_id=%d&user=%s",
                        m_process.getActId(), m_process.getDocId(),
                        m_process.getWfId(), m_process.getTask(),
                        AppApplication.getInstance().getCenters()
                                .getPreferenceCenter().getUser().getId());

        OkHttpClientManager.getAsyn(
                "http://oa.example:8010/mobilesrv.aspx?cmd=003" + urlParams,
                new OkHttpClientManager.ResultCallback<ProcessHandleInfo>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request is only logged; the form stays empty and mHandleInfo
                        // stays null, so save, transform and return do nothing useful.
                        Log.d("MapActivity", e.toString());
                    }

                    @Override
                    public void onResponse(ProcessHandleInfo response) {
                        if (response.getError() == 0) {
                            if (response.getData() != null) {
                                mHandleInfo = response.getData();
                                m_attachInfos = response.getData()
                                        .getAttachInfos();
                                m_dynamicInfos = response.getData()
                                        .getDynamicInfo();
                                m_constInfos = response.getData()
                                        .getConstInfo();
                                // A field is visible when its hide flag is null, "" or "0", and
                                // hidden otherwise. A null flag fails neither equals test, reaches
                                // the final null check and so goes to m_fieldInfos. The lists are
                                // appended to, not cleared, before this loop.
                                for (ProcessHandleInfo.FieldInfo info : response
                                        .getData().getFieldInfo()) {
                                    if (!"".equals(info.getHideFlag())
                                            && !"0".equals(info.getHideFlag())
                                            && info.getHideFlag() != null) {
                                        m_hideFieldInfos.add(info);
                                    } else {
                                        m_fieldInfos.add(info);
                                    }
                                }
                                // The return button is hidden only for an exact "0"; a null back
                                // flag leaves it visible.
                                if ("0".equals(response.getData().getWfback_flag())) {
                                    mTvRightBtn.setVisibility(View.GONE);
                                } else {
                                    mTvRightBtn.setVisibility(View.VISIBLE);
                                }
                                // Cleared first so that a repeated load does not stack attachment
                                // rows on top of the old ones.
                                doc_select.removeAllViews();
                                for (AttachInfo aInfo : m_attachInfos) {


                                    String FileName = aInfo.getAttachName();
                                    String FileId = String.valueOf(aInfo.getAttachId());

                                    attachmap.put(FileId, aInfo);

                                    LinearLayout lv_enclosure = new LinearLayout(
                                            ProcessHandleActivity.this);
                                    lv_enclosure.setOrientation(LinearLayout.HORIZONTAL);
                                    ViewGroup.LayoutParams linearlp = new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, 80);
                                    lv_enclosure.setLayoutParams(linearlp);
                                    // The attachment id stored as the tag is what the click
                                    // listener reads back to look up attachmap.
                                    lv_enclosure.setTag(FileId);

                                    LinearLayout.LayoutParams imgmParams = new LinearLayout.LayoutParams(
                                            80, 80);// 定义高度

                                    ImageView dispatch_image = new ImageView(
                                            ProcessHandleActivity.this);

                                    dispatch_image.setLayoutParams(imgmParams);

                                    // The icon is chosen from the server-side name's suffix with a
                                    // case-sensitive endsWith, so "x.PDF" gets the fallback icon.
                                    // The same suffix tests decide how downloadFile opens the
                                    // file.
                                    if (aInfo.getAttachServerName().endsWith(".pdf")) {
                                        dispatch_image.setBackgroundResource(R.drawable.pdf);
                                    } else if (aInfo.getAttachServerName().endsWith(".doc")
                                            || aInfo.getAttachServerName().endsWith(".docx")) {
                                        dispatch_image.setBackgroundResource(R.drawable.word);
                                    } else if (aInfo.getAttachServerName().endsWith(".xlsx")
                                            || aInfo.getAttachServerName().endsWith(".xls")) {
                                        dispatch_image.setBackgroundResource(R.drawable.excel);
                                    } else if (aInfo.getAttachServerName().endsWith(".jpg")
                                            || aInfo.getAttachServerName().endsWith(".png")) {
                                        dispatch_image.setBackgroundResource(R.drawable.img);
                                    } else if (aInfo.getAttachServerName().endsWith(".ppt")
                                            || aInfo.getAttachServerName().endsWith(".pptx")) {
                                        dispatch_image.setBackgroundResource(R.drawable.ppt);
                                    } else {
                                        dispatch_image.setBackgroundResource(R.drawable.buzhichi);
                                    }

                                    dispatch_image.setTag("dispatch_image");
                                    lv_enclosure.addView(dispatch_image);

                                    LinearLayout.LayoutParams txtmParams = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, 80);// 定义高度
                                    txtmParams.setMargins(20, 0, 0, 0);// 调整距离边框的距离
                                    TextView dispatch_file = new TextView(
                                            ProcessHandleActivity.this);
                                    dispatch_file.setLayoutParams(txtmParams);
                                    dispatch_file.setText(FileName.toString());
                                    dispatch_file.setGravity(
                                            Gravity.CENTER);
                                    dispatch_file.setTag("dispatch_file");
                                    dispatch_file.setSingleLine();// 单行文字
                                    dispatch_file.setEllipsize(TextUtils.TruncateAt.END);

                                    // A 20-pixel-high empty row added after each attachment row to
                                    // space them; it carries the same tag but has no click
                                    // listener.
                                    LinearLayout file_space = new LinearLayout(
                                            ProcessHandleActivity.this);
                                    file_space.setOrientation(LinearLayout.HORIZONTAL);
                                    ViewGroup.LayoutParams linearsp = new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, 20);
                                    file_space.setLayoutParams(linearsp);
                                    file_space.setTag(FileId);
                                    lv_enclosure
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String fileid = v
                                                            .getTag()
                                                            .toString();
                                                    downloadFile(attachmap.get(fileid));

                                                }
                                            });

                                    lv_enclosure.addView(dispatch_file);
                                    doc_select.addView(lv_enclosure);
                                    doc_select.addView(file_space);
                                }
                                // Redraws the field rows now that m_fieldInfos and mHandleInfo are
                                // set; getView reads the doc info map, so it must not run with
                                // values before mHandleInfo exists.
                                m_editAdapter.notifyDataSetChanged();

                                // Advice becomes editable only now, matching the empty-advice
                                // check that guards every action.
                                m_etAdvice.setFocusable(true);
                                m_etAdvice.setFocusableInTouchMode(true);
                                // Prefills the advice from the first countersign entry;
                                // getProcessJson later writes the edited advice back into that
                                // same entry.
                                if (mHandleInfo.getHuiqianInfo() != null
                                        && mHandleInfo.getHuiqianInfo().size() > 0) {
                                    m_etAdvice.setText(mHandleInfo.getHuiqianInfo().get(0)
                                            .getContent());
                                }
                                // When docuser_info is "1", save and transform are hidden, leaving
                                // only tracking, attachments and, if allowed, return.
                                if ("1".equals(mHandleInfo.getDocuser_info())) {
                                    m_tvSave.setVisibility(View.GONE);
                                    m_tvTransform.setVisibility(View.GONE);
                                }
                                // Visibility depends only on the URL being non-null; onClick
                                // additionally skips an empty URL.
                                if (mHandleInfo.getSubFrameUrl() != null) {
                                    m_rlSubFrame.setVisibility(View.VISIBLE);
                                } else {
                                    m_rlSubFrame.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            Behaviors.toastMessage(getApplicationContext(), "加载失败", null);
                        }
                    }
                });
    }

    protected void doWithConst(List<ProcessHandleInfo.ConstInfo> constInfos) {
    }

    /**
     * 办理信息列表
     */
    private void initListTable() {
        m_lvTable = (ListView) findViewById(R.id.lv_table_edit);
        m_editAdapter = new EditAdapter();
        m_lvTable.setAdapter(m_editAdapter);
    }

    /**
     * 处理信息
     */
    private void initBaseInfo() {
        // The loading dialog cannot be cancelled, so only callbacks that call hide or dismiss can
        // clear it. The advice is made unfocusable until data loads.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("正在加载...");
        mDialog.setCancelable(false);
        m_process = (com.pelretor.ShangOA.data.Process) getIntent().getSerializableExtra(INTENT_PROCESS);
        m_user = AppApplication.getInstance().getCenters()
                .getPreferenceCenter().getUser();
        m_tvId = (TextView) findViewById(R.id.tv_id);

        m_tvTransform = (TextView) findViewById(R.id.tv_agree);
        m_tvSave = (TextView) findViewById(R.id.tv_refuse);

        m_tvTime = (TextView) findViewById(R.id.tv_time);
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_tvName = (TextView) findViewById(R.id.tv_name);
        m_tvLink = (TextView) findViewById(R.id.tv_current_link);
        m_rlSubFrame = (RelativeLayout) findViewById(R.id.rl_sub_frame);
        doc_select = (LinearLayout) findViewById(R.id.doc_select);

        m_tvId.setText(m_process.getFlowNo());
        m_tvTitle.setText(m_process.getTitle());
        if (!TextUtils.isEmpty(m_process.getCreateDate())) {
            m_tvTime.setText(m_process.getCreateDate());
        }
        m_tvLink.setText(m_process.getThName());
        m_tvName.setText(m_process.getSendUserName());
        m_etAdvice = (EditText) findViewById(R.id.et_advice);
        m_etAdvice.setFocusable(false);
    }

    /**
     * Guards against a dialog not yet created and against showing it twice.
     */
    private void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Assumes initBaseInfo has already created mDialog.
     */
    private void hideDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The dialog is shown before the switch for every click. Branches that start no request, such
     * as quick answer and sub-frame, hide it at once, and request branches leave it to their
     * callbacks.
     */
    @Override
    public void onClick(View v) {
        if (mDialog != null) {
            mDialog.show();
        }
        switch (v.getId()) {
            case R.id.tv_track: { // 点击流程跟踪
                doTrack();
                break;
            }
            case R.id.tv_refuse: {// 保存
                doSave();
                break;
            }
            case R.id.tv_agree: { // 转办/添加下一转办人
                doTransform();
                break;
            }
            case R.id.rl_advice_quick_answer: { // 办理意见快选
                hideDialog();
                showQuickAnswerDialog();
                break;
            }
            case R.id.rl_sub_frame: {
                hideDialog();
                // Tapping the sub-frame before data loads would dereference a null mHandleInfo;
                // the row only becomes visible after loading sets its visibility.
                if (!TextUtils.isEmpty(mHandleInfo.getSubFrameUrl())) {
                    WebViewActivity.launchMe(getActivity(), null,
                            mHandleInfo.getSubFrameName(),
                            mHandleInfo.getSubFrameUrl());
                }
                break;
            }
            default:
                break;
        }
    }

    private void showQuickAnswerDialog() {
        new AlertDialog.Builder(getActivity()).setItems(QUICK_ANSWER,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_etAdvice.setText(QUICK_ANSWER[which]);
                    }
                }).show();
    }

    /**
     * 转办
     */
    private void doTransform() {
        // A null JSON means getProcessJson has already toasted why or that data is missing, so
        // only the dialog is closed. On error 0 the server's data goes to PersonChooseActivity to
        // pick the next handler; the dialog closes in every callback.
        String json = getProcessJson();
        if (json == null) {
            hideDialog();
        } else {
            OkHttpClientManager.postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=007"
                            + "&user="
                            + AppApplication.getInstance().getCenters()
                            .getPreferenceCenter().getUser().getId(), json,
                    new OkHttpClientManager.ResultCallback<TransformInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.d("MapActivity", e.toString());
                            mDialog.dismiss();
                        }

                        @Override
                        public void onResponse(TransformInfo response) {
                            if (response.getError() == 0) {
                                PersonChooseActivity.launchMe(getActivity(), null, response.getData());
                            }
                            mDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 流程跟踪
     */
    private void doTrack() {
        // Uses ids from the launch Process rather than the loaded data, so tracking works even if
        // initData failed.
        String urlParams = String.format("&act_id=%d&th_id=%d",
                m_process.getActId(), m_process.getTask());
        OkHttpClientManager.getAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=005" + urlParams,
                new OkHttpClientManager.ResultCallback<TrackInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d("MapActivity", e.toString());
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(TrackInfo response) {
                        if (response.getError() == 0) {
                            ProcessTrackActivity.launchMe(getActivity(), null, response.getData());
                        }
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * 保存数据
     */
    private void doSave() {
        // Posts the same JSON as doTransform to the save command; only error 0 shows the success
        // toast, and the dialog is closed on every path.
        String json = getProcessJson();
        if (json == null) {
            mDialog.dismiss();
        } else {
            OkHttpClientManager.postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=006"
                            + "&user="
                            + AppApplication.getInstance().getCenters()
                            .getPreferenceCenter().getUser().getId(), json,
                    new OkHttpClientManager.ResultCallback<HttpResult<String>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            mDialog.dismiss();
                        }

                        @Override
                        public void onResponse(HttpResult<String> response) {
                            if (response.getError() == 0) {
                                Behaviors.toastMessage(getActivity(),
                                        "保存成功", null);
                            }
                            mDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 获取json字符串，有错误信息时则返回空
     */
    private String getProcessJson() {
        // Nothing can be serialized before loading, and no toast is shown for this case.
        if (mHandleInfo == null) {
            return null;
        }
        // Non-empty advice is required. All validation and map updates happen inside this block,
        // and empty advice falls through to the toast at the end.
        if (!TextUtils.isEmpty(m_etAdvice.getText().toString())) {
            // 如果编辑了意见，对意见及意见相关数据进行存储
            Gson gson = new GsonBuilder().serializeNulls().create();
            // 签名信息
            if (mHandleInfo.getHuiqianInfo() != null
                    && mHandleInfo.getHuiqianInfo().size() > 0) {
                mHandleInfo.getHuiqianInfo().get(0)
                        .setContent(m_etAdvice.getText().toString());
                mHandleInfo.getHuiqianInfo().get(0)
                        .setTaskName(m_process.getThName());
                mHandleInfo.getHuiqianInfo()
                        .get(0)
                        .setAttDate(
                                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                        .format(new Date()));
            }
            // Hidden fields are filled by value type: sessionID gets the user id, dept the organ
            // key, deptID the department name, session the user name, and autodate the current
            // time as "yy-MM-dd   HH:mm" with three spaces. Any other type keeps its loaded value.
            for (int i = 0; i < m_hideFieldInfos.size(); i++) {
                if (m_hideFieldInfos.get(i).getValueType()
                        .equals("sessionID")) {
                    mHandleInfo
                            .getDocInfo()
                            .get(0)
                            .put(m_hideFieldInfos.get(i).getName(),
                                    String.valueOf(m_user.getId()));
                } else if (m_hideFieldInfos.get(i).getValueType()
                        .equals("dept")) {
                    mHandleInfo
                            .getDocInfo()
                            .get(0)
                            .put(m_hideFieldInfos.get(i).getName(),
                                    String.valueOf(m_user.getOrganKey()));
                } else if (m_hideFieldInfos.get(i).getValueType()
                        .equals("deptID")) {
                    mHandleInfo
                            .getDocInfo()
                            .get(0)
                            .put(m_hideFieldInfos.get(i).getName(),
                                    String.valueOf(m_user.getDeptName()));
                } else if (m_hideFieldInfos.get(i).getValueType()
                        .equals("session")) {
                    mHandleInfo
                            .getDocInfo()
                            .get(0)
                            .put(m_hideFieldInfos.get(i).getName(),
                                    String.valueOf(m_user.getUserName()));
                } else if (m_hideFieldInfos.get(i).getValueType()
                        .equals("autodate")) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yy-MM-dd   HH:mm");
                    mHandleInfo.getDocInfo().get(0)
                            .put(m_hideFieldInfos.get(i).getName(), formatter
                                    .format(new Date()));
                }
            }
            // 表单信息
            for (int i = 0; i < m_fieldInfos.size(); i++) {
                // Only editable fields whose name already exists in the doc info map are
                // collected. Off-screen rows are skipped and keep their map value, which may be
                // the loaded one or one written by setFieldText.
                if (!m_fieldInfos.get(i).getEditFlag().equals("0")) {
                    if (mHandleInfo.getDocInfo().get(0)
                            .containsKey(m_fieldInfos.get(i).getName())) {
                        ViewGroup group = ((ViewGroup) m_lvTable.getChildAt(i - m_lvTable.getFirstVisiblePosition()));
                        if (group == null) {
                            continue;
                        }
                        // The six text-like types (varchar, deptID, sessionID, session, dept,
                        // text) go to the else branch; every other type is read from the child
                        // views by kind below.
                        if (!m_fieldInfos.get(i).getValueType()
                                .equals("varchar")
                                && !m_fieldInfos.get(i).getValueType()
                                .equals("deptID")
                                && !m_fieldInfos.get(i).getValueType()
                                .equals("sessionID")
                                && !m_fieldInfos.get(i).getValueType()
                                .equals("session")
                                && !m_fieldInfos.get(i).getValueType()
                                .equals("dept")
                                && !m_fieldInfos.get(i).getValueType()
                                .equals("text")) {
                            // The row shows the option label in child 2, and the label is mapped
                            // back to its value. The required check runs first. The first label
                            // match across all const options wins whatever its ctrlName, and with
                            // no match the map keeps its old value.
                            if (m_fieldInfos.get(i).getValueType()
                                    .equals("const")) {
                                if (TextUtils.isEmpty(((TextView) group
                                        .getChildAt(2)).getText().toString())
                                        && m_fieldInfos.get(i).getAllowNull()
                                        .equals("0")) {
                                    Behaviors.toastMessage(
                                            getApplicationContext(),
                                            m_fieldInfos.get(i).getExplain()
                                                    + "为必填项", null);
                                    return null;
                                }
                                for (ProcessHandleInfo.ConstInfo c : m_constInfos) {
                                    if (c.getExplain()
                                            .equals(((TextView) group
                                                    .getChildAt(2)).getText()
                                                    .toString())) {
                                        mHandleInfo.getDocInfo()
                                                .get(0)
                                                .put(m_fieldInfos.get(i)
                                                                .getName(),
                                                        c.getValue());
                                        break;
                                    }
                                }

                            } else {
                                // Child 4 is the checkbox; the field is stored as "1" when checked
                                // and "0" otherwise.
                                if (m_fieldInfos.get(i).getValueType()
                                        .equals("check")) {
                                    CheckBox c = (CheckBox) group
                                            .getChildAt(4);
                                    if (c.isChecked()) {
                                        mHandleInfo
                                                .getDocInfo()
                                                .get(0)
                                                .put(m_fieldInfos.get(i).getName(),
                                                        "1");
                                    } else {
                                        mHandleInfo
                                                .getDocInfo()
                                                .get(0)
                                                .put(m_fieldInfos.get(i).getName(),
                                                        "0");
                                    }

                                } else {

                                    // The shown name in child 2 is turned back into the option id
                                    // using the field's list in m_dynamicInfos. There is no break,
                                    // so with duplicate names the last match's id is stored.
                                    if (m_fieldInfos.get(i).getValueType()
                                            .equals("dynamic")) {
                                        if (TextUtils.isEmpty(((TextView) group
                                                .getChildAt(2)).getText()
                                                .toString())
                                                && m_fieldInfos.get(i)
                                                .getAllowNull().equals("0")) {
                                            Behaviors.toastMessage(
                                                    getApplicationContext(),
                                                    m_fieldInfos.get(i)
                                                            .getExplain()
                                                            + "为必填项", null);
                                            return null;
                                        }
                                        List<ProcessHandleInfo.DynamicInfo> dynamicInfos = m_dynamicInfos
                                                .get(m_fieldInfos.get(i)
                                                        .getCtrlName());
                                        for (ProcessHandleInfo.DynamicInfo dynamicInfo : dynamicInfos) {
                                            if (dynamicInfo
                                                    .getName()
                                                    .equals(((TextView) group
                                                            .getChildAt(2))
                                                            .getText()
                                                            .toString())) {
                                                mHandleInfo
                                                        .getDocInfo()
                                                        .get(0)
                                                        .put(m_fieldInfos
                                                                        .get(i)
                                                                        .getName(),
                                                                dynamicInfo.getId());
                                            }
                                        }

                                    } else {
                                        // Other types, such as date and autodate, store child 2's
                                        // text as is. The value is written before the required
                                        // check, so a failed check still leaves the empty string
                                        // in the map.
                                        mHandleInfo
                                                .getDocInfo()
                                                .get(0)
                                                .put(m_fieldInfos.get(i)
                                                                .getName(),
                                                        ((TextView) group
                                                                .getChildAt(2))
                                                                .getText()
                                                                .toString());
                                        if (TextUtils.isEmpty(((TextView) group
                                                .getChildAt(2)).getText()
                                                .toString())
                                                && m_fieldInfos.get(i)
                                                .getAllowNull().equals("0")) {
                                            Behaviors.toastMessage(
                                                    getApplicationContext(),
                                                    m_fieldInfos.get(i)
                                                            .getExplain()
                                                            + "为必填项", null);
                                            return null;
                                        }
                                    }

                                }
                            }
                        } else {
                            // Picker-backed rows read child 3, which setFieldText also writes;
                            // plain text rows read child 1. In both cases the map is updated
                            // before the required check.
                            if (!TextUtils.isEmpty(m_fieldInfos.get(i)
                                    .getPopWin())) {

                                mHandleInfo.getDocInfo().get(0)
                                        .put(m_fieldInfos.get(i).getName(),
                                                ((TextView) group.getChildAt(3))
                                                        .getText().toString());
                                if (TextUtils.isEmpty(((TextView) group
                                        .getChildAt(3)).getText().toString())
                                        && m_fieldInfos.get(i).getAllowNull()
                                        .equals("0")) {
                                    Behaviors.toastMessage(
                                            getApplicationContext(),
                                            m_fieldInfos.get(i).getExplain()
                                                    + "为必填项", null);
                                    return null;
                                }
                            } else {
                                mHandleInfo.getDocInfo().get(0)
                                        .put(m_fieldInfos.get(i).getName(),
                                                ((TextView) group.getChildAt(1))
                                                        .getText().toString());
                                if (TextUtils.isEmpty(((TextView) group
                                        .getChildAt(1)).getText().toString())
                                        && m_fieldInfos.get(i).getAllowNull()
                                        .equals("0")) {
                                    Behaviors.toastMessage(
                                            getApplicationContext(),
                                            m_fieldInfos.get(i).getExplain()
                                                    + "为必填项", null);
                                    return null;
                                }
                            }

                        }
                    }
                }
            }
            // Serializes the whole loaded object, including doc info, countersign and act info,
            // not just the changed values.
            return gson.toJson(mHandleInfo);
        }
        // Reached only when the advice is empty; every other failure has already returned with its
        // own toast.
        Behaviors.toastMessage(getApplicationContext(), "办理意见为必填项", null);
        return null;
    }

    /**
     * Writes the picked date and time into the given view. DatePicker months start at 0, so month
     * index 2 prints as "03". %02d is only a minimum width, so the year prints in full, followed
     * by three spaces and the time in 24-hour form.
     */
    private void showDatePickerDialog(final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = (View) inflater.inflate(R.layout.datepick_layout, null);
        final DatePicker datePicker = (DatePicker) view
                .findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view
                .findViewById(R.id.time_picker);
        builder.setView(view)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                tv.setText(String.format(
                                        "%02d-%02d-%02d   %02d:%02d",
                                        datePicker.getYear(),
                                        datePicker.getMonth() + 1, // 转换为实际月份
                                        datePicker.getDayOfMonth(),
                                        timePicker.getCurrentHour(),
                                        timePicker.getCurrentMinute()));
                            }
                        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onAddClick() {

    }

    /**
     * The position indexes m_attachInfos, so the photo view's order must match the attachment
     * list.
     */
    @Override
    public void onPhotoClick(int position) {
        downloadFile(m_attachInfos.get(position));
    }

    /**
     * 文件下载并打开
     */
    private void downloadFile(final AttachInfo info) {
        // The directory is created before the permission check. Without write permission the
        // method asks for it and returns, so the user has to tap again after granting.
        final String sPath = Environment.getExternalStorageDirectory()
                .getPath() + "/" + FILE_PATH;
        final File destDir = new File(sPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
            return;
        }
        // A name whose canonical path falls outside the download directory, such as "../x.pdf", is
        // dropped without a message. A null name skips this check.
        if (info.getAttachName() != null
                && !isInsideFolder(destDir, info.getAttachName())) {
            return;
        }
        OkHttpClientManager
                .getDownloadDelegate()
                .downloadAsyn(
                        "http://oa.example:8010/mobilesrv.aspx?cmd=021" + "&fileid=" + info.getAttachId(),
                        sPath, info.getAttachName(),
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Behaviors.toastMessage(getActivity(), "文件下载失败", null);
                            }

                            @Override
                            public void onResponse(String response) {
                                // The file is opened from the directory plus the attachment name,
                                // while the handler is chosen from the server-side name's suffix,
                                // the same rule that picked the row icon.
                                String path = sPath + "/"
                                        + info.getAttachName();
                                if (info.getAttachServerName().endsWith(".pdf")) {
                                    startActivity(IntentUtil.getPdfFileIntent(ProcessHandleActivity.this, path));
                                } else if (info.getAttachServerName().endsWith(".doc") || info.getAttachServerName().endsWith(".docx")) {
                                    startActivity(IntentUtil.getWordFileIntent(ProcessHandleActivity.this, path));
                                } else if (info.getAttachServerName().endsWith(".xlsx") || info.getAttachServerName().endsWith(".xls")) {
                                    startActivity(IntentUtil.getExcelFileIntent(ProcessHandleActivity.this, path));
                                } else if (info.getAttachServerName().endsWith(".jpg") || info.getAttachServerName().endsWith(".png")) {
                                    startActivity(IntentUtil.getImageFileIntent(ProcessHandleActivity.this, path));
                                } else if (info.getAttachServerName().endsWith(".ppt") || info.getAttachServerName().endsWith(".pptx")) {
                                    startActivity(IntentUtil.getPptFileIntent(ProcessHandleActivity.this, path));
                                } else {
                                    Behaviors.toastMessage(getActivity(), "暂不支持该文件", null);
                                }
                            }
                        }, null);
    }

    /**
     * Appending the separator stops a sibling with the same prefix from passing: with dir
     * "/s/file", "/s/filex/a" does not start with "/s/file/". Canonical paths resolve "..", and
     * any IOException counts as outside.
     */
    private static boolean isInsideFolder(File dir, String name) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The positive button is labelled cancel and does nothing, while the negative button is
     * labelled confirm and calls deletePic.
     */
    @Override
    public void onPhotoLongClick(final int position) {
        new AlertDialog.Builder(getActivity()).setMessage("是否删除图片")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePic(position);
                    }
                }).show();
    }

    /**
     * Deletes the attachment at this position in m_attachInfos. The photo is removed from the view
     * only when the server's delete message equals the exact success text, and request errors are
     * ignored.
     */
    private void deletePic(final int position) {
        OkHttpClientManager.postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=011" + String.format(
                "&attach_id=%s", m_attachInfos.get(position).getAttachId()),
                "", new OkHttpClientManager.ResultCallback<HttpResult<UploadAttach>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(HttpResult<UploadAttach> response) {
                        if (response.getError() == 0) {
                            Behaviors.toastMessage(getActivity(), response.getData()
                                    .getDeleteMsg(), null);
                            if (response.getData().getDeleteMsg().equals("图片删除成功!")) {
                                mPicSelectView.removePhotoPath(position);
                            }
                        }
                    }
                });
    }

    /**
     * Needs mHandleInfo loaded, since the first act info entry supplies the ids. On success with
     * upload flag "1", the server path is prefixed with the server base and added to the photo
     * view. The dialog is hidden on every outcome, including an IOException.
     */
    private void uploadPic(File file) {
        try {
            OkHttpClientManager.getUploadDelegate().postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=009" + String.format(
                    "&wf_id=%d&act_id=%d&doc_id=%d", mHandleInfo.getActInfo()
                            .get(0).getWfId(),
                    mHandleInfo.getActInfo().get(0).getActId(),
                    mHandleInfo.getActInfo().get(0).getDocId()),
                    file.getAbsolutePath(), file,
                    new OkHttpClientManager.ResultCallback<HttpResult<UploadAttach>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            hideDialog();
                        }

                        @Override
                        public void onResponse(HttpResult<UploadAttach> response) {
                            if (response.getError() == 0) {
                                if (response.getData().getUploadFileFlag()
                                        .equals("1")) {
                                    mPicSelectView.addPhotoPath("http://oa.example:8010"
                                            + response.getData()
                                            .getServerPath());
                                    Behaviors.toastMessage(getApplicationContext(),
                                            "图片添加成功", null);
                                } else {
                                    Behaviors.toastMessage(getApplicationContext(),
                                            response.getData().getUploadFileMsg(), null);
                                }
                            }
                            hideDialog();
                        }
                    }, null);
        } catch (IOException e) {
            e.printStackTrace();
            hideDialog();
        }

    }

    /**
     * 从相册获取图片
     */
    protected void getImageFromAlbum() {
        // The result arrives in forResultOk under REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(TYPE_IMAGE);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 从照相机获得图片
     */
    protected void getImageFromCamera() {
        // The output file is named after the current time under getPhotoPath. When storage is
        // unavailable that path is "", giving "/<timestamp>.jpg". If building the URI throws, the
        // camera still starts without EXTRA_OUTPUT.
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            SimpleDateFormat DF;
            DF = new SimpleDateFormat("yyyyMMddhhmmss");
            String sFilePath = getPhotoPath() + "/" + DF.format(new Date())
                    + ".jpg";
            m_picFile = Uri.fromFile(new File(sFilePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_picFile);
        } catch (Exception ex) {
        }
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);

    }

    /**
     * 取得拍照图片的路径，纠正角度后上传
     *
     * @param data
     */
    protected void setImageFromCameia(Intent data) {
        // The path is tried in order: the result URI resolved through MediaStore, then the raw URI
        // path, then the m_picFile set before launch. The image is then rotated upright and
        // uploaded; with no path nothing is uploaded.
        Uri uri = null;
        String path = null;
        if (data != null) {
            uri = data.getData();
            if (uri != null) {
                path = getRealPathFromURI(uri);
                if (path == null) {
                    path = uri.getPath();
                }
            }
        }
        if ((path == null) && (m_picFile != null)) {
            path = m_picFile.getPath();
        }
        if (path != null) {
            // 纠正图片角度
            ImageUtils.ChkPictureDegree(path);
            uploadPic(new File(path));
        }
    }

    /**
     * 从相册取图片
     *
     * @param data
     */
    protected void setImageFromAblum(Intent data) {
        // Assumes a non-null result intent carrying the picked image's URI.
        Uri uri = data.getData();
        getBitmapFromUri(uri);
    }

    /**
     * 根据URI查询图片路径，纠正角度后上传
     *
     * @param uri
     */
    private void getBitmapFromUri(Uri uri) {
        // Reads the DATA column of the first row as a file path, then rotates and uploads that
        // file. A null cursor or missing column throws here.
        String[] proj = { MediaStore.Images.Media.DATA };

        android.database.Cursor cursor = managedQuery(uri, proj, null, null,
                null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        // 纠正图片角度
        ImageUtils.ChkPictureDegree(path);
        uploadPic(new File(path));
    }

    /**
     * 从URI获取图片的真实地址
     *
     * @param contentUri
     * @return
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Returns null on a null cursor or any exception, so setImageFromCameia can fall back to
        // the raw URI path.
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" when external storage is neither mounted nor shared; otherwise it makes sure the
     * photo directory exists.
     */
    private String getPhotoPath() {
        String sPath = "";
        String sMode = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sMode)
                || Environment.MEDIA_SHARED.equals(sMode)) {
            sPath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + PHOTO_PATH;
            File destDir = new File(sPath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
        return sPath;
    }

    /**
     * 表单信息列表的适配器
     */
    private class EditAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per visible field, in the same order as m_fieldInfos.
            return m_fieldInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled, so each branch sets visibility and listeners again. After the layout
         * is chosen by popWin, value type and edit flag, a non-empty stored value is drawn into
         * the first visible view, checked in the order click, contentEdit, depart, check.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProcessHandleInfo.FieldInfo fieldInfo = m_fieldInfos.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.listview_item_process_edit, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.depart = (TextView) convertView
                        .findViewById(R.id.tv_depart);
                holder.contentEdit = (EditText) convertView
                        .findViewById(R.id.et_content_single);
                holder.click = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.check = (CheckBox) convertView
                        .findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(fieldInfo.getExplain());
            holder.name.setTextColor(getResources().getColor(R.color.black));
            holder.contentEdit.setTextColor(getResources().getColor(R.color.black));
            holder.click.setTextColor(getResources().getColor(R.color.black));
            holder.depart.setTextColor(getResources().getColor(R.color.black));

            // A non-editable field disables its text box. Editable rows get a tinted background,
            // and getProcessJson collects values only from those rows.
            if (fieldInfo.getEditFlag().equals("0")) {
                holder.contentEdit.setHint("");
                holder.contentEdit.setEnabled(false);

            } else {
                holder.contentEdit.setHint("请输入");
                holder.contentEdit.setEnabled(true);
                convertView.setBackgroundColor(Color.parseColor("#f7e1ff"));
            }
            // Picker-backed rows hide the date view and checkbox. If editable, the depart view
            // becomes the tap target; otherwise the plain text box is shown and the old listener
            // removed.
            if (!TextUtils.isEmpty(fieldInfo.getPopWin())) {
                holder.click.setVisibility(View.GONE);
                holder.check.setVisibility(View.GONE);
                if (fieldInfo.getEditFlag().equals("1")) {
                    holder.depart.setVisibility(View.VISIBLE);
                    holder.contentEdit.setVisibility(View.GONE);
                    if (fieldInfo.getPopWin().equals("P_user")) {
                        holder.depart.setHint("请选择人员");
                        holder.depart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Existing ids of the linked field are passed to the person
                                // picker. The hidden list is scanned after the visible one, so a
                                // hidden match overrides a visible one.
                                String linkIds = null;
                                for (ProcessHandleInfo.FieldInfo info : m_fieldInfos) {
                                    if (info.getCtrlName().equals(fieldInfo.getLinkfield())) {
                                        linkIds = mHandleInfo.getDocInfo()
                                                .get(0).get(info.getName());
                                    }
                                }
                                for (ProcessHandleInfo.FieldInfo info : m_hideFieldInfos) {
                                    if (info.getCtrlName().equals(fieldInfo.getLinkfield())) {
                                        linkIds = mHandleInfo.getDocInfo().get(0)
                                                .get(info.getName());
                                    }
                                }
                                SelectPersonActivity.launchMe(getActivity(), null, fieldInfo.getCtrlName(), fieldInfo.getLinkfield(), linkIds);
                            }
                        });
                    } else if (fieldInfo.getPopWin().equals("P_org")) {
                        holder.depart.setText("");
                        holder.depart.setHint("请选择部门");
                        holder.depart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectDepartActivity.launchMe(getActivity(), null, fieldInfo.getCtrlName(), fieldInfo.getLinkfield());
                            }
                        });
                    }
                } else {
                    holder.depart.setVisibility(View.GONE);
                    holder.contentEdit.setVisibility(View.VISIBLE);
                    holder.depart.setOnClickListener(null);
                }
            } else {
                holder.depart.setVisibility(View.GONE);
                holder.check.setVisibility(View.GONE);
                // These defaults are set first and are overwritten below when the doc info map
                // already holds a value, so user-derived prefills only show for empty fields.
                if (fieldInfo.getValueType().equals("varchar")
                        || fieldInfo.getValueType().equals("text")) {
                    holder.contentEdit.setText("");
                } else if (fieldInfo.getValueType().equals("deptID")) {
                    holder.contentEdit.setText(String.valueOf(m_user
                            .getDeptName()));
                } else if (fieldInfo.getValueType().equals("sessionID")) {
                    holder.contentEdit.setText(String.valueOf(m_user.getId()));
                } else if (fieldInfo.getValueType().equals("dept")) {
                    holder.contentEdit.setText(m_user.getOrganKey());
                } else if (fieldInfo.getValueType().equals("session")) {
                    holder.contentEdit.setText(m_user.getUserName());
                }
                // An editable date uses the click view with the date-time picker; a non-editable
                // one falls back to the disabled text box.
                if (fieldInfo.getValueType().equals("date")) {
                    if (fieldInfo.getEditFlag().equals("1")) {
                        holder.click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDatePickerDialog(holder.click);
                            }
                        });
                        holder.click.setHint("请选择日期");
                        holder.contentEdit.setVisibility(View.GONE);
                        holder.click.setVisibility(View.VISIBLE);
                    } else {
                        holder.contentEdit.setVisibility(View.VISIBLE);
                        holder.click.setVisibility(View.GONE);
                    }
                } else if (fieldInfo.getValueType().equals("const")) {
                    if (fieldInfo.getEditFlag().equals("1")) {
                        holder.contentEdit.setVisibility(View.GONE);
                        holder.click.setVisibility(View.VISIBLE);
                        holder.click.setHint("请选择");
                        holder.click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showConstPickerDialog(fieldInfo, holder.click);
                            }
                        });
                    } else {
                        holder.contentEdit.setVisibility(View.VISIBLE);
                        holder.click.setVisibility(View.GONE);
                    }
                } else if (fieldInfo.getValueType().equals("dynamic")) {
                    if (fieldInfo.getEditFlag().equals("1")) {
                        holder.contentEdit.setVisibility(View.GONE);
                        holder.click.setVisibility(View.VISIBLE);
                        holder.click.setHint("请选择");
                        holder.click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDynamicPickerDialog(fieldInfo, holder.click);
                            }
                        });
                    } else {
                        holder.contentEdit.setVisibility(View.VISIBLE);
                        holder.click.setVisibility(View.GONE);
                    }
                } else if (fieldInfo.getValueType().equals("autodate")) {
                    if (fieldInfo.getEditFlag().equals("1")) {
                        holder.contentEdit.setVisibility(View.GONE);
                        holder.click.setVisibility(View.VISIBLE);
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yy-MM-dd   HH:mm");
                        holder.click.setText(formatter.format(new Date()));
                        holder.click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDatePickerDialog(holder.click);
                            }
                        });
                    } else {
                        holder.contentEdit.setVisibility(View.VISIBLE);
                        holder.click.setVisibility(View.GONE);
                        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd   HH:mm");
                        holder.contentEdit.setText(formatter.format(new Date()));
                    }
                } else if (fieldInfo.getValueType().equals("check")) {
                    holder.check.setVisibility(View.VISIBLE);
                    holder.contentEdit.setVisibility(View.GONE);
                    holder.click.setVisibility(View.GONE);
                    if (fieldInfo.getEditFlag().equals("1")) {
                        holder.check.setEnabled(true);
                    } else {
                        holder.check.setEnabled(false);
                    }
                } else {
                    holder.contentEdit.setVisibility(View.VISIBLE);
                    holder.click.setVisibility(View.GONE);
                }
            }
            // Stored values are turned into labels by control type, not value type. Const needs
            // both value and ctrlName to match, and dynamic looks up the list for this control
            // name. Empty values leave the defaults set above.
            if (!TextUtils.isEmpty(mHandleInfo.getDocInfo().get(0)
                    .get(fieldInfo.getName()))) {
                if (holder.click.getVisibility() == View.VISIBLE) {
                    if (fieldInfo.getCtrlType().equals("dynamic")) {
                        List<ProcessHandleInfo.DynamicInfo> infos = m_dynamicInfos
                                .get(fieldInfo.getCtrlName());
                        for (ProcessHandleInfo.DynamicInfo dynamicInfo : infos) {
                            if (dynamicInfo.getId().equals(
                                    mHandleInfo.getDocInfo().get(0)
                                            .get(fieldInfo.getName()))) {
                                holder.click.setText(dynamicInfo.getName());
                            }
                        }
                    } else if (fieldInfo.getCtrlType().equals("const")) {
                        for (ProcessHandleInfo.ConstInfo constItem : m_constInfos) {
                            if (constItem.getValue()
                                    .equals(mHandleInfo.getDocInfo().get(0)
                                            .get(fieldInfo.getName()))
                                    && constItem.getCtrlName().equals(
                                    fieldInfo.getCtrlName())) {
                                holder.click.setText(constItem.getExplain());
                            }
                        }
                    } else {
                        holder.click.setText(mHandleInfo.getDocInfo().get(0)
                                .get(fieldInfo.getName()));
                    }

                } else if (holder.contentEdit.getVisibility() == View.VISIBLE) {
                    if (fieldInfo.getCtrlType().equals("dynamic")) {
                        List<ProcessHandleInfo.DynamicInfo> infos = m_dynamicInfos
                                .get(fieldInfo.getCtrlName());
                        for (ProcessHandleInfo.DynamicInfo dynamicInfo : infos) {
                            if (dynamicInfo.getId().equals(
                                    mHandleInfo.getDocInfo().get(0)
                                            .get(fieldInfo.getName()))) {
                                holder.contentEdit.setText(dynamicInfo.getName());
                            }
                        }
                    } else if (fieldInfo.getCtrlType().equals("const")) {
                        for (ProcessHandleInfo.ConstInfo constItem : m_constInfos) {
                            if (constItem.getValue()
                                    .equals(mHandleInfo.getDocInfo().get(0)
                                            .get(fieldInfo.getName()))
                                    && constItem.getCtrlName().equals(
                                    fieldInfo.getCtrlName())) {
                                holder.contentEdit.setText(constItem.getExplain());
                            }
                        }
                    } else {
                        holder.contentEdit.setText(mHandleInfo.getDocInfo()
                                .get(0).get(fieldInfo.getName()));
                    }
                } else if (holder.depart.getVisibility() == View.VISIBLE) {
                    holder.depart.setText(mHandleInfo.getDocInfo().get(0)
                            .get(fieldInfo.getName()));
                } else if (holder.check.getVisibility() == View.VISIBLE) {
                    // Only an exact "1" checks the box; any other non-empty value clears it.
                    if ("1".equals(mHandleInfo.getDocInfo().get(0)
                            .get(fieldInfo.getName()))) {
                        holder.check.setChecked(true);
                    } else {
                        holder.check.setChecked(false);
                    }
                }
            }

            return convertView;
        }

        /**
         * Lists every entry for the field's control name and writes the chosen name into the view;
         * getProcessJson turns the name back into an id.
         */
        protected void showDynamicPickerDialog(final ProcessHandleInfo.FieldInfo fieldInfo,
                                               final TextView tv) {
            final List<ProcessHandleInfo.DynamicInfo> list = m_dynamicInfos.get(fieldInfo.getCtrlName());
            String[] itemStrs = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                itemStrs[i] = list.get(i).getName();
            }
            new AlertDialog.Builder(ProcessHandleActivity.this).setItems(
                    itemStrs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tv.setText(list.get(which).getName());
                        }
                    }).show();
        }

        /**
         * Offers only the options whose ctrlName matches this field and writes the chosen label;
         * the value is looked up from the label when the JSON is built.
         */
        protected void showConstPickerDialog(final ProcessHandleInfo.FieldInfo fieldInfo,
                                             final TextView tv) {
            final List<String> items = new ArrayList<>();
            for (ProcessHandleInfo.ConstInfo constInfo : m_constInfos) {
                if (fieldInfo.getCtrlName().equals(constInfo.getCtrlName())) {
                    items.add(constInfo.getExplain());
                }
            }
            String[] itemStrs = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                itemStrs[i] = items.get(i);
            }
            new AlertDialog.Builder(ProcessHandleActivity.this).setItems(itemStrs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv.setText(items.get(which));
                }
            }).show();
        }

        /**
         * Holds the row's five views so recycled rows skip findViewById; getProcessJson reads the
         * same views by child index instead.
         */
        class ViewHolder {
            TextView name;
            TextView depart;
            EditText contentEdit;
            TextView click;
            CheckBox check;
        }

    }

}
