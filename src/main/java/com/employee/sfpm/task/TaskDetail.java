/*
 * Shows one task loaded from a SOAP service and lets the user edit it or act on it, depending on a
 * state code the service returns. onCreate reads the user and task ids, then blocks on two calls
 * in order: GetTaskLevel fills taskLevel, and GetTaskDetail fills the form, picks which fields
 * stay editable and which buttons show, and attaches the button handlers. The six date ints are
 * shared by the date text views, the date-picker dialogs and loaddata, while the level, responser
 * and participant id strings are what the edit request sends. The responser and participant rows
 * open SelectPersonActivity and return through onActivityResult with request codes 1201 and 1202.
 * Every action button asks for confirmation, waits for its call, and closes the screen when the
 * returned status is "0".
 */
package com.employee.sfpm.task;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.MyEditText;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.pelretor.ShangOA.modules.funcition.select.SelectPersonActivity;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * An Activity whose action-button handlers are attached only inside loaddata, once per returned
 * row, so every action depends on the detail call having produced at least one row.
 */
public class TaskDetail extends Activity {

    /**
     * Message codes posted to dateandtimeHandler; the handler maps 0 to the start-date dialog and
     * 2 to the end-date dialog.
     */
    private static final int SHOW_DATAPICK1 = 0;
    /**
     * Dialog ids passed to showDialog and matched again in onCreateDialog and onPrepareDialog; the
     * two ids must differ from each other, but they share no meaning with the message codes.
     */
    private static final int DATE_DIALOG_ID1 = 1;
    private static final int SHOW_DATAPICK2 = 2;
    private static final int DATE_DIALOG_ID2 = 3;

    /**
     * Read once in onCreate and sent as UserOnlyid in every service call this screen makes.
     */
    private String UserOnlyid="";//用户唯一标识符
    /**
     * Taken from the launching intent's "Onlyid" extra; it stays empty when the intent has no
     * extras, and it is sent as the task key in every call.
     */
    private String TaskOnlyid="";//任务标识符

    private MyEditText tasktitle;//任务标题
    private MyEditText taskdetail;//任务内容
    private TextView tasklevel;//任务级别
    private TextView taskdatestart;//选择任务目标开始时间
    private TextView taskdateend;//选择任务目标结束时间
    private TextView responser;//任务目标责任人
    private TextView matchinger;//任务参与人

    private ScrollView sv;
    private RelativeLayout taskprocesssel;
    private TextView promoter;
    private MyEditText taskresponse;

    private RelativeLayout typeselect;//任务级别选择
    private RelativeLayout starttimeselect;//开始时间
    private RelativeLayout endtimeselect;//结束时间
    private RelativeLayout responserselect;//责任人选择
    private RelativeLayout matchingerselect;//参与人选择

    private ImageView icontasktype;
    private ImageView icondate1;
    private ImageView icondate2;
    private ImageView actionbarforward1;
    private ImageView actionbarforward2;
    private ImageView actionbarforward3;

    private LinearLayout buttonbar;
    private Button btn_info;
    private Button btn_done;
    private Button btn_message;
    private Button btn_close;
    private Button btn_info_update;
    private Button btn_edit;


    private String PromoterOnlyid="";//任务下达人唯一标识符
    /**
     * Set from the detail row and replaced when a level is picked; the edit request sends this id,
     * not the level name shown in tasklevel.
     */
    private String TaskLevelOnlyid="";//任务级别唯一标识符
    /**
     * The edit check expects a single id here and rejects an empty value or one containing an
     * ASCII comma; it is overwritten with whatever the person picker returns for request 1201.
     */
    private String ResponserOnlyid="";//任务责任人唯一标识符
    /**
     * Kept with ASCII commas while the screen is open: the detail load turns full-width commas
     * into ASCII ones, and the edit request turns them back.
     */
    private String MatchingerOnlyid="";//任务参与人唯一标识符

    /**
     * Start date in Calendar form, with a zero-based month (January is 0); the display code adds
     * 1, and loaddata subtracts 1 when it parses server text.
     */
    private int mYearStart;
    private int mMonthStart;
    private int mDayStart;

    /**
     * End date, with the same zero-based month rule as the start fields.
     */
    private int mYearEnd;
    private int mMonthEnd;
    private int mDayEnd;

    /**
     * Maps each level name to its Onlyid and is filled by initTaskLevel; a name that appears twice
     * keeps the id of the last row that carried it.
     */
    private Hashtable<String, String> taskLevel=new Hashtable<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Hides the keyboard when the screen opens, and pans the window rather than resizing it
        // when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Looks up the stored UserOnlyid value through kehu_info; every service call below reuses
        // it.
        this.UserOnlyid=new kehu_info(TaskDetail.this).get_key("UserOnlyid");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            TaskOnlyid = extras.getString("Onlyid");
        }

        // Order matters: initTaskLevel fills taskLevel before the level dialog can list anything,
        // and initView finds the views before loaddata writes into them. loaddata runs last, so
        // the null listeners it sets for read-only states replace the ones initView attached.
        // setStartDate and setEndDate show today's date until loaddata overwrites both fields.
        loadtitle();
        initTaskLevel();
        initView();
        setStartDate();
        setEndDate();
        loaddata();


    }

    /**
     * Sets up the shared title bar with fixed title text and a back arrow that finishes the
     * activity. The function button is hidden with INVISIBLE rather than GONE, so it still takes
     * up layout space.
     */
    private void loadtitle()
    {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        final TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn=(Button) titleBar.findViewById(R.id.funcbtn);


        Title.setText("任务明细");

        barback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        funcbtn.setVisibility(View.INVISIBLE);

    }

    /**
     * Fetches the level list by calling GetTaskLevel with an empty parameter table. The calling
     * thread, here the main thread via onCreate, is blocked until the latch handed to Soap is
     * released.
     */
    private void initTaskLevel()
    {
        CountDownLatch signal1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();

        Soap soapaction1 = new Soap(TaskDetail.this,"GetTaskLevel",CommonClass.soapStringFromHashTable(csvmap1),signal1);

        soapaction1.start();
        try {
            // getresult is read only after await returns; if the wait is interrupted, the stack
            // trace is printed and the result is read anyway.
            signal1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // getRowsFromSparseArray gives one map per row, whose keys are the column names read
        // below.
        List<Hashtable<String,String>> commGetResults =CommonClass.getRowsFromSparseArray(soapaction1.getresult());

        for( int i=0; i< commGetResults.size();i++)
        {
            Hashtable<String,String> row =commGetResults.get(i);

            // Each row must carry Name and Onlyid; toString on a missing key throws
            // NullPointerException, which aborts onCreate.
            taskLevel.put(row.get("Name").toString(),row.get("Onlyid").toString());

        }

    }

    /**
     * Binds the view fields, sets both dates to today, and attaches the listeners for the editable
     * rows; for read-only states loaddata later removes those listeners.
     */
    private void initView()
    {
        tasktitle=(MyEditText)findViewById(R.id.tasktitle);
        taskdetail=(MyEditText)findViewById(R.id.taskdetail);
        tasklevel=(TextView) findViewById(R.id.tasklevel);
        taskdatestart=(TextView) findViewById(R.id.taskdatestart);
        taskdateend=(TextView) findViewById(R.id.taskdateend);
        responser=(TextView) findViewById(R.id.responser);
        matchinger=(TextView) findViewById(R.id.matchinger);

        taskprocesssel=(RelativeLayout)findViewById(R.id.row8);
        promoter=(TextView)findViewById(R.id.promoter);
        taskresponse=(MyEditText)findViewById(R.id.taskresponse);


        typeselect=(RelativeLayout)findViewById(R.id.row3);
        starttimeselect=(RelativeLayout)findViewById(R.id.row4);
        endtimeselect=(RelativeLayout)findViewById(R.id.row5);
        responserselect=(RelativeLayout)findViewById(R.id.row6);
        matchingerselect=(RelativeLayout)findViewById(R.id.row7);

        icontasktype=(ImageView)findViewById(R.id.icontasktype);
        icondate1=(ImageView)findViewById(R.id.icondate1);
        icondate2=(ImageView)findViewById(R.id.icondate2);

        actionbarforward1=(ImageView)findViewById(R.id.actionbarforward1);
        actionbarforward2=(ImageView)findViewById(R.id.actionbarforward2);
        actionbarforward3=(ImageView)findViewById(R.id.actionbarforward3);


        // Seeds the dialogs with today's date, so a picker opened before any load shows the
        // current day.
        Calendar c = Calendar.getInstance();
        mYearStart = c.get(Calendar.YEAR);
        mMonthStart = c.get(Calendar.MONTH);
        mDayStart = c.get(Calendar.DAY_OF_MONTH);

        mYearEnd = c.get(Calendar.YEAR);
        mMonthEnd = c.get(Calendar.MONTH);
        mDayEnd = c.get(Calendar.DAY_OF_MONTH);

        sv=(ScrollView)findViewById(R.id.sv);
        buttonbar=(LinearLayout)findViewById(R.id.buttonbar);
        btn_info=(Button)findViewById(R.id.btn_info);
        btn_done=(Button)findViewById(R.id.btn_done);
        btn_message=(Button)findViewById(R.id.btn_message);
        btn_close=(Button)findViewById(R.id.btn_close);
        btn_info_update=(Button)findViewById(R.id.btn_info_update);
        btn_edit=(Button)findViewById(R.id.btn_edit);

        typeselect.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // The name and id arrays come from the keySet and values views of the same
                // Hashtable, which walk its entries in the same order while the table is
                // unchanged, so index which pairs each name with its own id.
                String arrayname[] = new String[taskLevel.size()];
                final String arraycode[] = new String[taskLevel.size()];

                taskLevel.keySet().toArray(arrayname);
                taskLevel.values().toArray(arraycode);

                MyDialog.Builder builder = new MyDialog.Builder(TaskDetail.this);
                builder.setTitle("请选择");
                // Item 0 starts checked whatever the current level is; choosing an item stores its
                // id, shows its name and closes the dialog. With an empty table the list is empty,
                // and only cancel is possible.
                builder.setSingleChoiceItems(arrayname,0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TaskLevelOnlyid=arraycode[which];
                        tasklevel.setText(arrayname[which]);
                        dialog.dismiss();

                    }
                });
                builder.setNegativeButton("取消", null);
                builder.listcreate().show();
            }
        });

        // The date rows post a message instead of calling showDialog directly; the handler runs it
        // on the thread whose looper it was created with.
        starttimeselect.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                Message msg = new Message();
                msg.what = SHOW_DATAPICK1;
                dateandtimeHandler.sendMessage(msg);
            }

        });

        endtimeselect.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                Message msg = new Message();
                msg.what = SHOW_DATAPICK2;
                dateandtimeHandler.sendMessage(msg);
            }

        });

        //跳转到选择责任人组件
        responserselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1201 marks a responser pick for onActivityResult; a non-empty
                // current id is passed as the preselection, with ASCII commas swapped for
                // full-width ones.
                if(ResponserOnlyid.length()>0)
                    SelectPersonActivity.launchMe(TaskDetail.this, 1201, "", "",ResponserOnlyid.replaceAll(",","，"));
                else
                    SelectPersonActivity.launchMe(TaskDetail.this, 1201, "", "", "");
            }
        });

        //跳转到选择参与人组件
        matchingerselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1202 marks a participant pick; unlike the responser row, the
                // current ids are passed with ASCII commas as they are stored.
                if(MatchingerOnlyid.length()>0)
                    SelectPersonActivity.launchMe(TaskDetail.this, 1202, "", "", MatchingerOnlyid);
                else
                    SelectPersonActivity.launchMe(TaskDetail.this, 1202, "", "", "");
            }
        });
    }

    /**
     * 显示日期
     */
    private void setStartDate() {
        // Resets the start date to today and shows it; onCreate calls this before loaddata, which
        // replaces both the fields and the text when a detail row arrives.
        final Calendar c = Calendar.getInstance();
        mYearStart = c.get(Calendar.YEAR);
        mMonthStart = c.get(Calendar.MONTH);
        mDayStart = c.get(Calendar.DAY_OF_MONTH);
        updateStartDateDisplay();

    }
    /**
     * Formats the start fields as year-month-day with a two-digit month and day: month index 2 and
     * day 5 give "-03-05" after the year, while month index 10 and day 12 give "-11-12".
     */
    private void updateStartDateDisplay() {

        taskdatestart.setText(new StringBuilder().append(mYearStart).append("-")
                .append((mMonthStart + 1) < 10 ? ("0" + (mMonthStart + 1)) : (mMonthStart + 1))
                .append("-").append((mDayStart < 10) ? "0" + mDayStart : mDayStart));


    }

    /**
     * 显示日期
     */
    private void setEndDate() {
        // End-date counterpart of setStartDate.
        final Calendar c = Calendar.getInstance();
        mYearEnd = c.get(Calendar.YEAR);
        mMonthEnd = c.get(Calendar.MONTH);
        mDayEnd = c.get(Calendar.DAY_OF_MONTH);
        updateEndDateDisplay();

    }
    /**
     * Same formatting as the start display, applied to the end fields and taskdateend.
     */
    private void updateEndDateDisplay() {

        taskdateend.setText(new StringBuilder().append(mYearEnd).append("-")
                .append((mMonthEnd + 1) < 10 ? ("0" + (mMonthEnd + 1)) : (mMonthEnd + 1))
                .append("-").append((mDayEnd < 10) ? "0" + mDayEnd : mDayEnd));


    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity; it
     * turns the two message codes into managed date dialogs and ignores any other code.
     */
    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK1:
                    showDialog(DATE_DIALOG_ID1);
                    break;
                case SHOW_DATAPICK2:
                    showDialog(DATE_DIALOG_ID2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the picked start date, with the zero-based month the picker reports, and refreshes
     * its text, so a later edit request sends the new value.
     */
    private DatePickerDialog.OnDateSetListener mDateStartSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYearStart = year;
                    mMonthStart = monthOfYear;
                    mDayStart = dayOfMonth;
                    updateStartDateDisplay();
                }
            };

    /**
     * End-date counterpart of the start listener; it writes only the end fields.
     */
    private DatePickerDialog.OnDateSetListener mDateEndSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYearEnd = year;
                    mMonthEnd = monthOfYear;
                    mDayEnd = dayOfMonth;
                    updateEndDateDisplay();
                }
            };




    /**
     * The framework calls this only the first time each id is shown, and later shows reuse the
     * dialog, so onPrepareDialog must push the current values. Any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID1:
                return new DatePickerDialog(this, mDateStartSetListener, mYearStart, mMonthStart, mDayStart);
            case DATE_DIALOG_ID2:
                return new DatePickerDialog(this, mDateEndSetListener, mYearEnd, mMonthEnd, mDayEnd);

        }
        return null;
    }

    /**
     * Runs before every show, so a dialog created earlier still reflects dates changed since then,
     * such as those parsed by loaddata.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID1:
                ((DatePickerDialog) dialog).updateDate(mYearStart, mMonthStart, mDayStart);
                break;
            case DATE_DIALOG_ID2:
                ((DatePickerDialog) dialog).updateDate(mYearEnd, mMonthEnd, mDayEnd);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the task with GetTaskDetail, fills the form from each returned row, switches
     * editability and buttons by ButtonState, and attaches the action handlers. With zero rows the
     * form keeps today's dates and no action button gets a listener; with several rows each one
     * overwrites the last, so the final row wins.
     */
    private void loaddata()
    {
        if(TaskOnlyid.length()>=0)
        {
            CountDownLatch signal1 = new CountDownLatch(1);
            Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
            csvmap1.put("TaskOnlyid", TaskOnlyid);
            csvmap1.put("UserOnlyid", this.UserOnlyid);

            // The request carries the task id and the user id; like initTaskLevel, it blocks until
            // the latch handed to Soap is released.
            Soap soapaction1 = new Soap(TaskDetail.this,"GetTaskDetail",CommonClass.soapStringFromHashTable(csvmap1),signal1);

            soapaction1.start();
            try {
                signal1.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            List<Hashtable<String,String>> commGetResults =CommonClass.getRowsFromSparseArray(soapaction1.getresult());

            for( int i=0; i< commGetResults.size();i++)
            {
                Hashtable<String,String> row =commGetResults.get(i);

                // Dates are parsed by position, so the text must be year-month-day with a
                // four-digit year and two-digit parts, at least ten characters long. A shorter
                // value makes substring throw, and non-digits make parseInt throw. Text whose
                // characters 5 and 6 are "07" sets the month field to 6, matching the zero-based
                // picker month.
                mYearStart=Integer.parseInt(row.get("TaskBeginDate").toString().substring(0,4));
                mMonthStart=Integer.parseInt(row.get("TaskBeginDate").toString().substring(5,7))-1;
                mDayStart=Integer.parseInt(row.get("TaskBeginDate").toString().substring(8,10));

                mYearEnd=Integer.parseInt(row.get("TaskEndDate").toString().substring(0,4));
                mMonthEnd=Integer.parseInt(row.get("TaskEndDate").toString().substring(5,7))-1;
                mDayEnd=Integer.parseInt(row.get("TaskEndDate").toString().substring(8,10));

                tasktitle.setText(row.get("TaskTitle").toString());
                taskdetail.setText(row.get("TaskContent").toString());
                tasklevel.setText(row.get("TaskLevel").toString());
                // The server text is shown as received, not rebuilt from the parsed fields. The
                // edit request sends this same text back unless a date is picked.
                taskdatestart.setText(row.get("TaskBeginDate").toString());
                taskdateend.setText(row.get("TaskEndDate").toString());
                responser.setText(row.get("Responser").toString());
                matchinger.setText(row.get("Matchinger").toString());
                promoter.setText(row.get("Promoter").toString());

                // Ids are kept apart from the names on display; the participant ids are normalised
                // to ASCII commas here.
                ResponserOnlyid=row.get("ResponserLinkID").toString();
                MatchingerOnlyid=row.get("MatchingLinkID").toString().replace("，", ",");
                TaskLevelOnlyid=row.get("TaskLevelOnlyid").toString();
                // ButtonState selects one of four layouts; any value other than "0" to "3" leaves
                // visibility and listeners as the layout and initView set them.
                String ButtonState1=row.get("ButtonState").toString();

                // 按任务状态切换可编辑项与可用按钮
                if("0".equals(ButtonState1))
                {
                    // State "0" is read-only with no actions; the bottom margin is cleared so the
                    // scroll view extends into the space of the hidden button bar.
                    RelativeLayout.LayoutParams svlayout=(RelativeLayout.LayoutParams)sv.getLayoutParams();
                    svlayout.bottomMargin=0;
                    sv.setLayoutParams(svlayout);

                    taskresponse.setVisibility(View.GONE);
                    buttonbar.setVisibility(View.GONE);
                    btn_message.setVisibility(View.GONE);
                    btn_close.setVisibility(View.GONE);
                    btn_info.setVisibility(View.GONE);
                    btn_done.setVisibility(View.GONE);
                    btn_info_update.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);


                    // Removing the key listeners stops keyboard input into the title and content,
                    // and clearing the row listeners undoes the pickers attached in initView; this
                    // relies on loaddata running after initView.
                    tasktitle.setKeyListener(null);
                    taskdetail.setKeyListener(null);
                    typeselect.setOnClickListener(null);
                    starttimeselect.setOnClickListener(null);
                    endtimeselect.setOnClickListener(null);
                    responserselect.setOnClickListener(null);
                    matchingerselect.setOnClickListener(null);

                    icontasktype.setVisibility(View.GONE);
                    icondate1.setVisibility(View.GONE);
                    icondate2.setVisibility(View.GONE);
                    actionbarforward1.setVisibility(View.GONE);
                    actionbarforward2.setVisibility(View.GONE);
                    actionbarforward3.setVisibility(View.VISIBLE);

                }else if("1".equals(ButtonState1)){
                    // State "1" keeps every field editable and offers the message, close and edit
                    // buttons; the row listeners from initView are left in place.
                    taskresponse.setVisibility(View.VISIBLE);
                    buttonbar.setVisibility(View.VISIBLE);
                    btn_message.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.VISIBLE);
                    btn_info.setVisibility(View.GONE);
                    btn_done.setVisibility(View.GONE);
                    btn_info_update.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.VISIBLE);

                    icontasktype.setVisibility(View.VISIBLE);
                    icondate1.setVisibility(View.VISIBLE);
                    icondate2.setVisibility(View.VISIBLE);
                    actionbarforward1.setVisibility(View.VISIBLE);
                    actionbarforward2.setVisibility(View.VISIBLE);
                    actionbarforward3.setVisibility(View.VISIBLE);

                }else if("2".equals(ButtonState1)){
                    // State "2" is read-only, with a single report button, btn_info_update.
                    taskresponse.setVisibility(View.VISIBLE);
                    buttonbar.setVisibility(View.VISIBLE);
                    btn_message.setVisibility(View.GONE);
                    btn_close.setVisibility(View.GONE);
                    btn_info.setVisibility(View.GONE);
                    btn_done.setVisibility(View.GONE);
                    btn_info_update.setVisibility(View.VISIBLE);
                    btn_edit.setVisibility(View.GONE);

                    tasktitle.setKeyListener(null);
                    taskdetail.setKeyListener(null);
                    typeselect.setOnClickListener(null);
                    starttimeselect.setOnClickListener(null);
                    endtimeselect.setOnClickListener(null);
                    responserselect.setOnClickListener(null);
                    matchingerselect.setOnClickListener(null);


                    icontasktype.setVisibility(View.GONE);
                    icondate1.setVisibility(View.GONE);
                    icondate2.setVisibility(View.GONE);
                    actionbarforward1.setVisibility(View.GONE);
                    actionbarforward2.setVisibility(View.GONE);
                    actionbarforward3.setVisibility(View.VISIBLE);

                }else if("3".equals(ButtonState1)){
                    // State "3" is read-only, and its net result shows btn_info and btn_done while
                    // btn_info_update ends up hidden by the later GONE call.
                    btn_info_update.setVisibility(View.VISIBLE);

                    taskresponse.setVisibility(View.VISIBLE);
                    buttonbar.setVisibility(View.VISIBLE);
                    btn_message.setVisibility(View.GONE);
                    btn_close.setVisibility(View.GONE);
                    btn_info.setVisibility(View.VISIBLE);
                    btn_done.setVisibility(View.VISIBLE);
                    btn_info_update.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);

                    tasktitle.setKeyListener(null);
                    taskdetail.setKeyListener(null);
                    typeselect.setOnClickListener(null);
                    starttimeselect.setOnClickListener(null);
                    endtimeselect.setOnClickListener(null);
                    responserselect.setOnClickListener(null);
                    matchingerselect.setOnClickListener(null);


                    icontasktype.setVisibility(View.GONE);
                    icondate1.setVisibility(View.GONE);
                    icondate2.setVisibility(View.GONE);
                    actionbarforward1.setVisibility(View.GONE);
                    actionbarforward2.setVisibility(View.GONE);
                    actionbarforward3.setVisibility(View.VISIBLE);
                }

                responser.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v) {

                    }
                });

                matchinger.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

                // The progress row opens TaskDetailList for the same task in every state, because
                // this listener is attached after the state switch and is never cleared.
                taskprocesssel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                Intent mainIntent = new Intent(TaskDetail.this,TaskDetailList.class);
                mainIntent.putExtra( "Onlyid", TaskOnlyid );
                TaskDetail.this.startActivity(mainIntent);
               }
               });

                // The actions below all follow one pattern: confirm in a dialog, send the trimmed
                // response text with the task and user ids, block until the call ends, then finish
                // on status "0" or toast the returned describing text. This one calls
                // SuperviseTask and is shown only in state "1".
                btn_message.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.Builder builder = new MyDialog.Builder(TaskDetail.this);
                        builder.setTitle("提示");
                        builder.setMessage("请确认是否保存留言？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the thread that delivers the dialog click, which stays
                                // blocked until the latch given to Soap is released.
                                CountDownLatch signal1 = new CountDownLatch(1);
                                Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
                                csvmap1.put("TaskOnlyid", TaskOnlyid);
                                csvmap1.put("UserOnlyid", UserOnlyid);
                                csvmap1.put("Content", taskresponse.getText().toString().trim());
                                Soap soapaction1 = new Soap(TaskDetail.this,"SuperviseTask",CommonClass.soapStringFromHashTable(csvmap1),signal1);

                                soapaction1.start();
                                try {
                                    signal1.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // getErrFromSparseArray reduces the result to a status and a
                                // describing text; any status other than "0", including a missing
                                // one, keeps the screen open.
                                Hashtable<String,String> getErrDes =CommonClass.getErrFromSparseArray(soapaction1.getresult());
                                if("0".equals(getErrDes.get("status")))
                                {
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });

                // Sends CloseTask; this button is visible only in state "1".
                btn_close.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.Builder builder = new MyDialog.Builder(TaskDetail.this);
                        builder.setTitle("提示");
                        builder.setMessage("请确认是否封闭任务？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CountDownLatch signal1 = new CountDownLatch(1);
                                Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
                                csvmap1.put("TaskOnlyid", TaskOnlyid);
                                csvmap1.put("UserOnlyid", UserOnlyid);
                                csvmap1.put("Content", taskresponse.getText().toString().trim());
                                Soap soapaction1 = new Soap(TaskDetail.this,"CloseTask",CommonClass.soapStringFromHashTable(csvmap1),signal1);

                                soapaction1.start();
                                try {
                                    signal1.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Hashtable<String,String> getErrDes =CommonClass.getErrFromSparseArray(soapaction1.getresult());
                                if("0".equals(getErrDes.get("status")))
                                {
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });

                // Sends ReportTask; this button is shown in state "3".
                btn_info.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.Builder builder = new MyDialog.Builder(TaskDetail.this);
                        builder.setTitle("提示");
                        builder.setMessage("请确认是否汇报进度？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CountDownLatch signal1 = new CountDownLatch(1);
                                Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
                                csvmap1.put("TaskOnlyid", TaskOnlyid);
                                csvmap1.put("UserOnlyid", UserOnlyid);
                                csvmap1.put("Content", taskresponse.getText().toString().trim());
                                Soap soapaction1 = new Soap(TaskDetail.this,"ReportTask",CommonClass.soapStringFromHashTable(csvmap1),signal1);

                                soapaction1.start();
                                try {
                                    signal1.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Hashtable<String,String> getErrDes =CommonClass.getErrFromSparseArray(soapaction1.getresult());
                                if("0".equals(getErrDes.get("status")))
                                {
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });

                // Sends CompleteTask; this button is shown in state "3".
                btn_done.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.Builder builder = new MyDialog.Builder(TaskDetail.this);
                        builder.setTitle("提示");
                        builder.setMessage("请确认是否完成任务？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CountDownLatch signal1 = new CountDownLatch(1);
                                Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
                                csvmap1.put("TaskOnlyid", TaskOnlyid);
                                csvmap1.put("UserOnlyid", UserOnlyid);
                                csvmap1.put("Content", taskresponse.getText().toString().trim());
                                Soap soapaction1 = new Soap(TaskDetail.this,"CompleteTask",CommonClass.soapStringFromHashTable(csvmap1),signal1);

                                soapaction1.start();
                                try {
                                    signal1.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Hashtable<String,String> getErrDes =CommonClass.getErrFromSparseArray(soapaction1.getresult());
                                if("0".equals(getErrDes.get("status")))
                                {
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });

                // Sends the same ReportTask request as btn_info; this is the report button shown
                // in state "2".
                btn_info_update.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.Builder builder = new MyDialog.Builder(TaskDetail.this);
                        builder.setTitle("提示");
                        builder.setMessage("请确认是否汇报进度？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CountDownLatch signal1 = new CountDownLatch(1);
                                Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
                                csvmap1.put("TaskOnlyid", TaskOnlyid);
                                csvmap1.put("UserOnlyid", UserOnlyid);
                                csvmap1.put("Content", taskresponse.getText().toString().trim());
                                Soap soapaction1 = new Soap(TaskDetail.this,"ReportTask",CommonClass.soapStringFromHashTable(csvmap1),signal1);

                                soapaction1.start();
                                try {
                                    signal1.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Hashtable<String,String> getErrDes =CommonClass.getErrFromSparseArray(soapaction1.getresult());
                                if("0".equals(getErrDes.get("status")))
                                {
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });

                // Sends ModifyTask after client-side checks; this button is shown only in state
                // "1", the one state whose fields stay editable.
                btn_edit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.Builder builder = new MyDialog.Builder(TaskDetail.this);
                        builder.setTitle("提示");
                        builder.setMessage("请确认是否修改任务？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Title and content are trimmed, so input made only of whitespace
                                // counts as empty; level and dates are checked as displayed text,
                                // but the level is sent as TaskLevelOnlyid.
                                String TaskTitle=tasktitle.getText().toString().trim();
                                String TaskContent=taskdetail.getText().toString().trim();
                                String TaskLevel=tasklevel.getText().toString();
                                String TaskDateStart=taskdatestart.getText().toString();
                                String TaskDateEnd=taskdateend.getText().toString();

                                // The checks run in order and only the first failure is reported;
                                // no request is sent until all of them pass.
                                if(TaskTitle.length()<=0)//标题输入框是否填写
                                {
                                    Toast.makeText(getApplicationContext(), "请输入任务标题！", Toast.LENGTH_SHORT).show();
                                }
                                else if(TaskContent.length()<=0)//内容输入框是否填写
                                {
                                    Toast.makeText(getApplicationContext(), "请输入任务内容！", Toast.LENGTH_SHORT).show();
                                }
                                else if(TaskLevel.length()<=0)//是否选择任务级别
                                {
                                    Toast.makeText(getApplicationContext(), "请选择任务级别！", Toast.LENGTH_SHORT).show();
                                }
                                else if(TaskDateStart.length()<=0)//是否选择开始时间
                                {
                                    Toast.makeText(getApplicationContext(), "请选择开始时间！", Toast.LENGTH_SHORT).show();
                                }
                                else if(TaskDateEnd.length()<=0)//是否选择结束时间
                                {
                                    Toast.makeText(getApplicationContext(), "请选择结束时间！", Toast.LENGTH_SHORT).show();
                                }
                                else if(ResponserOnlyid.length()<=0)//是否选择责任人
                                {
                                    Toast.makeText(getApplicationContext(), "请选择一位责任人！", Toast.LENGTH_SHORT).show();
                                }else if(ResponserOnlyid.contains(","))//是否只选择了一位责任人
                                {
                                    // Any ASCII comma in ResponserOnlyid is treated as more than
                                    // one responser and blocks the request.
                                    Toast.makeText(getApplicationContext(), "只能选择一位责任人！", Toast.LENGTH_SHORT).show();
                                }else{//所有填写项目完成
                                    CountDownLatch signal1 = new CountDownLatch(1);
                                    Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
                                    // This request names the task with the key Onlyid, where the
                                    // other calls use TaskOnlyid, and it sends the dates as the
                                    // displayed year-month-day text.
                                    csvmap1.put("Onlyid", TaskOnlyid);
                                    csvmap1.put("TaskTitle", TaskTitle);
                                    csvmap1.put("TaskContent", TaskContent);
                                    csvmap1.put("TaskLevel", TaskLevelOnlyid);
                                    csvmap1.put("TaskBeginDate", TaskDateStart);
                                    csvmap1.put("TaskEndDate", TaskDateEnd);
                                    csvmap1.put("UserOnlyid", UserOnlyid);
                                    csvmap1.put("ResponserOnlyid", ResponserOnlyid);
                                    // Participant ids go out with full-width commas, the reverse
                                    // of the conversion done when loading.
                                    csvmap1.put("MatchingerOnlyid", MatchingerOnlyid.replaceAll(",","，"));

                                    Soap soapaction1 = new Soap(TaskDetail.this,"ModifyTask",CommonClass.soapStringFromHashTable(csvmap1),signal1);

                                    soapaction1.start();
                                    try {
                                        signal1.await();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    Hashtable<String,String> commGetResults =CommonClass.getErrFromSparseArray(soapaction1.getresult());

                                    // On status "0" a confirmation toast is shown before
                                    // finishing; otherwise the service's describing text is shown,
                                    // and the form stays open for another try.
                                    if("0".equals(commGetResults.get("status")))
                                    {
                                        Toast.makeText(getApplicationContext(), "任务已修改", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else{
                                        Toast.makeText(getApplicationContext(), commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });
    }
        }

    }

    /**
     * Receives picker results. Both branches need RESULT_OK and non-null extras, and they put
     * names into the visible text and ids into the field the requests use. A missing user_name or
     * user_onlyid extra makes toString throw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && 1201 == requestCode) {
            if(data!=null && data.getExtras()!=null)
            {
                String names = data.getExtras().get("user_name").toString();
                String linkids = data.getExtras().get("user_onlyid").toString();

                responser.setText(names);
                // The returned ids are stored as given, so a multi-person pick is caught only
                // later, by the comma check in the edit handler.
                ResponserOnlyid=linkids;
            }
        }else if (Activity.RESULT_OK == resultCode && 1202 == requestCode && data!=null && data.getExtras()!=null) {
            String names = data.getExtras().get("user_name").toString();
            String linkids = data.getExtras().get("user_onlyid").toString();

            matchinger.setText(names);
            // Participant ids are stored as returned, and the edit request converts their ASCII
            // commas to full-width ones.
            MatchingerOnlyid=linkids;
        }
    }
}
