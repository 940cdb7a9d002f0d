/*
 * Search screen for workflow records. The user picks a workflow and a status from dialogs, may
 * enter a creator, a keyword and a start and end time, then taps the right-hand 搜索 (search)
 * button. initData fetches the workflow list (cmd=001) into mProcessBuilds and the name array
 * PROCESS, which the workflow dialog reads; the status dialog fills mStatus. doSearch needs both
 * choices, sends them with the current user's id as a cmd=015 query, and passes a non-empty result
 * list to ProcessResultActivity. Replies arrive through OkHttpClientManager callbacks, and a
 * failed request ends in a toast.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.Behaviors;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.data.ProcessBuild;
import com.pelretor.ShangOA.data.ProcessSearchInfo;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import cyrarex.android.utilities.ExceptionUtil;

public class ProcessSearchActivity extends BaseActivity
{
    /**
     * Labels for the status dialog: all, in progress, finished. showStatusSelectDialog maps their
     * indexes to mStatus codes, so the order matters.
     */
    private static final String[] STATUS = { "全部", "在办", "结束" };
    private TextView              m_tvStart;
    private TextView              m_tvEnd;
    private TextView              m_tvStatus;
    private TextView              m_tvProcess;
    private EditText              m_etPerson, m_etKey;

    /**
     * Workflows from the last successful initData reply. Its indexes line up with PROCESS, so one
     * dialog index picks both the shown name and this entry.
     */
    private List<ProcessBuild>    mProcessBuilds;

    /**
     * Workflow chosen in the dialog. It is null until the user picks one, and doSearch will not
     * search while it is null.
     */
    private ProcessBuild          mProcessBuild;
    private String                mStatus;
    /**
     * Workflow names for the selection dialog; PROCESS[i] is the name of mProcessBuilds.get(i). It
     * stays null until initData receives a non-empty list.
     */
    private String[]              PROCESS;

    /**
     * Starts this screen for a result; a null requestCode falls back to 33400.
     */
    public static void launchMe(final Activity fromActivity, final Integer requestCode)
    {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

        Intent intent = new Intent(fromActivity, ProcessSearchActivity.class);

        fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
    }

    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_process_search;
    }

    @Override
    public Integer getNameResId()
    {
        return R.string.text_title_process_query;
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo()
    {
        // Adds a right-hand title-bar button labelled 搜索 (search) that runs doSearch.
        return new AppPatternLayoutInfo() {
            @Override
            public View createRightNavigation(FrameLayout layout)
            {
                TextView tvRightBtn = (TextView) View.inflate(ProcessSearchActivity.this,
                                                              R.layout.textview_right_btn,
                                                              null);
                tvRightBtn.setText("搜索");

                tvRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        doSearch();
                    }
                });

                return tvRightBtn;
            }
        };
    }

    /**
     * Checks the two required choices, builds the cmd=015 query from the form and the logged-in
     * user's id, and posts it asynchronously. The reply is handled in the callback, not here.
     */
    private void doSearch()
    {
        // Workflow and status can only be set from their dialogs. A search before both are chosen
        // only shows a toast saying that name and status must not be empty.
        if (mStatus == null || mProcessBuild == null)
        {
            Behaviors.toastMessage(getApplicationContext(), "流程名称和状态不能为空", null);
        }
        else
        {
            // wf_id goes through %d, so getWfId must yield an integer type. Creator and keyword
            // are free text and pass through encode. The start and end times are sent as whatever
            // text the two time fields hold.
            String url = "http://oa.company.example:8010/mobilesrv.aspx?cmd=015"
                         + String.format("&wf_id=%d&todo=%s&create_user=%s&doc_title=%s&s_date=%s&e_date=%s&user=%s",
                                         mProcessBuild.getWfId(),
                                         mStatus,
                                         encode(m_etPerson.getText().toString()),
                                         encode(m_etKey.getText().toString()),
                                         m_tvStart.getText().toString(),
                                         m_tvEnd.getText().toString(),
                                         AppApplication
                                                       .getInstance()
                                                       .getCenters()
                                                       .getPreferenceCenter()
                                                       .getUser()
                                                       .getId());

            // Posts with an empty body; every parameter travels in the URL.
            OkHttpClientManager.postAsyn(url,
                                         "",
                                         new OkHttpClientManager.ResultCallback<HttpResult<ProcessSearchInfo>>() {
                                             @Override
                                             public void onError(Request request, Exception e)
                                             {
                                                 // Logs the failure under the MapActivity tag and
                                                 // tells the user the network request failed.
                                                 Log.d("MapActivity", e.toString());
                                                 Behaviors.toastMessage(getApplicationContext(), "网络请求失败", null);
                                             }

                                             @Override
                                             public void onResponse(HttpResult<ProcessSearchInfo> response)
                                             {

                                                 // A zero error code with at least one row opens
                                                 // ProcessResultActivity with the rows. A non-zero
                                                 // code and an empty list both end in the same 暂无
                                                 // (none) toast.
                                                 if (response.getError() == 0)
                                                 {
                                                     if (response.getData().getResult_list().size() > 0)
                                                     {
                                                         ProcessResultActivity.launchMe(getActivity(),
                                                                                        null,
                                                                                        response.getData()
                                                                                                        .getResult_list());
                                                     }
                                                     else
                                                     {
                                                         Behaviors.toastMessage(getApplicationContext(),
                                                                                "暂无",
                                                                                null);
                                                     }
                                                 }
                                                 else
                                                 {
                                                     Behaviors.toastMessage(getApplicationContext(), "暂无", null);
                                                 }
                                             }
                                         });

        }

    }

    // Escapes free user input so it stays a single query parameter value
    private static String encode(String value)
    {
        try
        {
            // Uses form encoding: "a b&c" becomes "a+b%26c", so a space or an ampersand cannot
            // split the query.
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this fallback to the raw text is not
            // expected to run.
            return value;
        }
    }

    /**
     * Binds the form's views. The status and workflow fields are bound as TextViews and filled
     * only by their dialogs.
     */
    @Override
    protected void initView()
    {
        m_tvStart = (TextView) findViewById(R.id.tv_start);
        m_tvEnd = (TextView) findViewById(R.id.tv_end);

        m_tvStatus = (TextView) findViewById(R.id.et_status);
        m_tvProcess = (TextView) findViewById(R.id.et_name);

        m_etPerson = (EditText) findViewById(R.id.et_person);
        m_etKey = (EditText) findViewById(R.id.et_key);
    }

    /**
     * Requests the workflow list for the current user (cmd=001) and caches it for the workflow
     * dialog. showProcessSelectDialog runs it again while nothing has been cached.
     */
    @Override
    protected void initData()
    {
        OkHttpClientManager.postAsyn("http://oa.company.example:8010/mobilesrv.aspx?cmd=001&user="
                                     + AppApplication.getInstance()
                                                     .getCenters()
                                                     .getPreferenceCenter()
                                                     .getUser()
                                                     .getId(),
                                     "",
                                     new OkHttpClientManager.ResultCallback<HttpResult<List<ProcessBuild>>>() {
                                         @Override
                                         public void onError(Request request, Exception e)
                                         {
                                             Log.d("MapActivity", e.toString());
                                             Behaviors.toastMessage(getApplicationContext(), "网络请求失败", null);
                                         }

                                         @Override
                                         public void onResponse(HttpResult<List<ProcessBuild>> response)
                                         {
                                             // Anything other than a zero error code with a
                                             // non-null, non-empty list leaves PROCESS null and
                                             // mProcessBuilds unchanged, so the next tap on the
                                             // workflow field fetches again.
                                             if (response.getError() == 0 && response.getData() != null
                                                 && response.getData().size() > 0)
                                             {
                                                 mProcessBuilds = response.getData();
                                                 // Copies each name in list order, keeping the index
                                                 // alignment the dialog relies on.
                                                 PROCESS = new String[response.getData().size()];
                                                 for (int i = 0; i < response.getData().size(); i++)
                                                 {
                                                     PROCESS[i] = response.getData().get(i).getWfName();
                                                 }
                                             }

                                         }
                                     });
    }

    /**
     * Routes taps on the form fields by view id. The two time fields open the date-time dialog for
     * that field, the status and workflow fields open their selection dialogs, and other ids are
     * ignored.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_start)
        {
            showDatePickerDialog(m_tvStart);
        }
        else if (id == R.id.tv_end)
        {
            showDatePickerDialog(m_tvEnd);
        }
        else if (id == R.id.et_status)
        {
            showStatusSelectDialog();
        }
        else if (id == R.id.et_name)
        {
            showProcessSelectDialog();
        }
    }

    private void showProcessSelectDialog()
    {
        // With no cached list, no dialog is shown. The tap starts another fetch, and the user must
        // tap again once the list has arrived.
        if (PROCESS != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setItems(PROCESS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    m_tvProcess.setText(PROCESS[which]);
                    // which indexes both arrays, so the shown name and the stored workflow always
                    // match.
                    mProcessBuild = mProcessBuilds.get(which);
                }
            }).show();
        }
        else
        {
            initData();
        }

    }

    private void showStatusSelectDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(STATUS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                m_tvStatus.setText(STATUS[which]);
                // Maps the tapped index to the code sent to the server: 0 (全部) gives "6", 1 (在办)
                // gives "2", 2 (结束) gives "3".
                switch (which)
                {
                case 0:
                    mStatus = "6";
                    break;
                case 1:
                    mStatus = "2";
                    break;
                case 2:
                    mStatus = "3";
                    break;
                }

            }
        }).show();
    }

    /**
     * Shows a dialog with the date and time pickers from datepick_layout. On 确定 (OK) it writes the
     * chosen moment into tv; 取消 (cancel) leaves tv unchanged.
     */
    private void showDatePickerDialog(final TextView tv)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.datepick_layout, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        builder.setView(view)
               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id)
                   {
                       // DatePicker months start at 0, hence the +1. Fields are zero-padded as
                       // yyyy/MM/dd HH:mm with seconds fixed at 00, so month index 0 prints as 01
                       // and 9:05 as 09:05:00.
                       tv.setText(String.format("%04d/%02d/%02d %02d:%02d:00",
                                                datePicker.getYear(),
                                                datePicker.getMonth() + 1,
                                                datePicker.getDayOfMonth(),
                                                timePicker.getCurrentHour(),
                                                timePicker.getCurrentMinute()));
                   }
               })
               .setNegativeButton("取消", null)
               .show();
    }
}
