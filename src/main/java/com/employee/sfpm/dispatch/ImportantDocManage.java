/*
 * Lists documents that carry attachments for the signed-in user and, on a tap, downloads the
 * chosen file to external storage and opens it with another app chosen by file type. loaddata runs
 * only from onCreate. It makes a blocking GetImportantDocumentAttach Soap call keyed by the id
 * from kehu_info and fills the shared lstDispatchinfo list, which ListAdapter renders. A row click
 * passes that row's FileOnlyid, FileName and UrlName to downloadFile. downloadFile requires write
 * permission and a FileName that resolves inside the docstore/file folder before it starts an
 * asynchronous download through OkHttpClientManager. When the download callback returns, the
 * suffix of UrlName selects the IntentUtil intent that is launched.
 */
package com.employee.sfpm.dispatch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.pelretor.util.IntentUtil;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ImportantDocManage extends Activity {
    /**
     * Request code passed to requestPermissions together with the two storage permissions below.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Relative to the external storage root; downloadFile creates this folder if it is missing and
     * saves every download in it.
     */
    public static final String FILE_PATH = "docstore/file";

    private ListView lst;
    private ListAdapter lstadapter;
    private String UserOnlyid = "";
    String httpadd;
    LoadImage loadimage = new LoadImage();
    private List<DispatchInfo> lstDispatchinfo = new ArrayList<DispatchInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_doc_manage);
        UserOnlyid = new kehu_info(ImportantDocManage.this).get_key("UserOnlyid");
        httpadd = getString(R.string.httpImageAddress);
        loadtitle();
        loaddata();
    }

    private void loadtitle() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Title.setText("管控手册");
        barback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void loaddata() {
        // Same pattern as the list load elsewhere: the thread waits on latch1 until the Soap call
        // finishes, then the rows are rebuilt. No request is sent when the user id is empty.
        if (UserOnlyid.length() > 0) {
            final CountDownLatch latch1 = new CountDownLatch(1);
            Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
            csvmap1.put("UserOnlyid", UserOnlyid);
            Soap soapaction1 = new Soap(ImportantDocManage.this, "GetImportantDocumentAttach", CommonClass.soapStringFromHashTable(csvmap1),
                    latch1);
            soapaction1.start();
            try {
                latch1.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared only after the result arrives, so each load replaces the list instead of
            // adding to it.
            lstDispatchinfo.clear();

            // Each row has to supply all seven keys. FileOnlyid, FileName and UrlName are stored
            // only for the download that a tap starts.
            List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
            for (int i = 0; i < commGetResults.size(); i++) {
                Hashtable<String, String> row = commGetResults.get(i);
                DispatchInfo com1 = new DispatchInfo(
                        row.get("Onlyid").toString(),
                        row.get("DocIcon").toString(),
                        row.get("DocTitle").toString(),
                        row.get("DocDate").toString(),
                        row.get("FileOnlyid").toString(),
                        row.get("FileName").toString(),
                        row.get("UrlName").toString());
                lstDispatchinfo.add(com1);
            }
            lstadapter = new ListAdapter(lstDispatchinfo, ImportantDocManage.this);
            lst = (ListView) findViewById(R.id.dispatchlv);
            lst.setAdapter(lstadapter);
            lstadapter.notifyDataSetChanged();
        }
    }

    /**
     * One list row. Onlyid is stored but only the file fields are used on a tap. FileName is the
     * name the file is saved under, and UrlName decides which viewer opens it.
     */
    private class DispatchInfo {
        public String Onlyid = "";
        public String DocIcon = "";
        public String DocTitle = "";
        public String DocDate = "";
        public String FileOnlyid = "";
        public String FileName = "";
        public String UrlName = "";

        public DispatchInfo(String Onlyid,
                            String DocIcon,
                            String DocTitle,
                            String DocDate,
                            String FileOnlyid,
                            String FileName,
                            String UrlName) {

            this.Onlyid = Onlyid;
            this.DocIcon = DocIcon;
            this.DocTitle = DocTitle;
            this.DocDate = DocDate;
            this.FileOnlyid = FileOnlyid;
            this.FileName = FileName;
            this.UrlName = UrlName;

        }
    }

    private class ListAdapter extends BaseAdapter {
        // 定义Context对象,负责获取XML中的资源
        private Context context = null;
        private List<DispatchInfo> list = null;

        public ListAdapter(List<DispatchInfo> list, Context context) {
            super();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // 如果缓存convertView为空,则重新渲染
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.importantdoc_list_item, null);
            }

            ImageView dispatch_state = (ImageView) convertView
                    .findViewById(R.id.dispatch_state);
            TextView dispatch_title = (TextView) convertView
                    .findViewById(R.id.dispatch_title);
            TextView dispatch_time = (TextView) convertView
                    .findViewById(R.id.dispatch_time);

            // 获取当前项的对象
            DispatchInfo c = list.get(position);

            // 显示图片
            loadimage.addTask(httpadd + c.DocIcon, dispatch_state);
            // The tag records which icon address this view was last bound to.
            dispatch_state.setTag(httpadd + c.DocIcon);

            // 显示标题
            dispatch_title.setText(c.DocTitle);

            // 显示时间
            dispatch_time.setText(c.DocDate);

            // Set on the whole list and replaced on every bind. The click's own position parameter
            // hides the bound one, so the tapped row decides which file is downloaded.
            lst.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long arg3) {
                    downloadFile(list.get(position).FileOnlyid.toString(),list.get(position).FileName.toString(),list.get(position).UrlName.toString());
                }
            });

            loadimage.doTask();
            return convertView;
        }

    }

    /**
     * The steps run in this order. The folder is created first, even when permission then turns
     * out to be missing. Without WRITE_EXTERNAL_STORAGE the method requests it and returns. A
     * FileName that points outside the folder makes it return without any message. Only after
     * these checks does the download start.
     */
    private void downloadFile(String FileOnlyid,final String FileName,final String UrlName) {
         String sPath = Environment.getExternalStorageDirectory().getPath() + "/" + FILE_PATH;
        File destDir = new File(sPath);
        if(!destDir.exists()){
            // mkdirs also creates any missing parent folders of docstore/file.
            destDir.mkdirs();
        }
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // requestPermissions only shows the prompt and returns at once, so nothing is downloaded
        // until the user taps again after granting. Only WRITE is checked, but the prompt asks for
        // both READ and WRITE.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
            return;
        }
        // Rejects a name such as "../x.pdf", which resolves to the docstore folder instead of
        // docstore/file.
        if (!isInsideDir(destDir, FileName)) {
            return;
        }
        // The file id is appended to the query string as given. downloadAsyn is the asynchronous
        // download, so the outcome arrives through the callback below.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn("http://files.example:8010/mobilesrv.aspx?cmd=099&fileid=" + FileOnlyid,
                sPath, FileName, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The user only sees a short toast; the download is not retried.
                        Toast.makeText(ImportantDocManage.this, "文件下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The response string is passed to IntentUtil as the downloaded file.
                        // endsWith is case-sensitive, so "Plan.PDF" matches no branch and no app
                        // is opened, just as with any other suffix.
                        Log.d("MapActivity", response);
                        //根据后缀名用系统其他软件打开文件
                        if(UrlName.endsWith(".pdf")){
                            startActivity(IntentUtil.getPdfFileIntent(ImportantDocManage.this, response));
                        }else if(UrlName.endsWith(".docx")||UrlName.endsWith(".doc")){
                            startActivity(IntentUtil.getWordFileIntent(ImportantDocManage.this, response));
                        }else if(UrlName.endsWith(".xlsx")||UrlName.endsWith(".xls")){
                            startActivity(IntentUtil.getExcelFileIntent(ImportantDocManage.this, response));
                        }else if(UrlName.endsWith(".pptx") || UrlName.endsWith(".ppt")){
                            startActivity(IntentUtil.getPptFileIntent(ImportantDocManage.this, response));
                        }
                    }
                }, null);
    }

    /**
     * Resolves both paths to canonical form, which removes "..", ".", and symbolic links, and
     * checks the prefix. For dir /sdcard/docstore/file and name "a.pdf", the result is
     * /sdcard/docstore/file/a.pdf, which passes. If the path cannot be resolved, the method
     * returns false.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            // The trailing separator stops a sibling such as /sdcard/docstore/file2/x from passing
            // the prefix test, and it makes a name that resolves to the folder itself fail.
            String base = dir.getCanonicalPath() + File.separator;
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.important_doc_manage, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings counts as handled but performs no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
