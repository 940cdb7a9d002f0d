/*
 * Lists the user's marketing projects returned by GetMarketingProjectList for a query string.
 * Tapping a row opens that project's detail screen, and the title-bar button opens the new-project
 * screen. loadlist is the only path that fetches data; it records its query in lastQuery so
 * onResume can repeat the latest search when the screen returns to the front. onCreate loads with
 * an empty query, the search button loads with the typed text, and each load replaces the whole
 * adapter and item listener.
 */
package com.employee.sfpm.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MarketProjectSearchList extends Activity {
    private Button search;
    private InstantAutoComplete actv;
    String UserOnlyid;
    /**
     * Query of the most recent load; it starts empty, matching the first load from onCreate.
     */
    private String lastQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_project_search_list);
        // Keeps the keyboard hidden when the screen opens and pans the window rather than resizing
        // it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        kehu_info user = new kehu_info(this);
        UserOnlyid = user.get_key("UserOnlyid");
        loadtitle();
        // onResume also runs right after onCreate, so on first start the empty-query list is
        // fetched here and once more there.
        loadlist("");
        loadsearchbtn();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Returning from the detail screen reloads the list with the last query that was loaded.
        loadlist(lastQuery);
    }

    /**
     * 标题栏
     */
    private void loadtitle() {
        RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
        Title.setText("项目查询");
        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        funcbtn.setText("新增项目");
        funcbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MarketProjectSearchList.this, MarketProjectNew.class));
            }
        });
    }

    /**
     * Sends UserOnlyid and Query, then waits on the latch before reading rows; a reply with no
     * rows shows an empty list.
     */
    private void loadlist(String Query) {
        lastQuery = Query;
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap = new Hashtable<String, String>();
        csvmap.put("UserOnlyid", UserOnlyid);
        csvmap.put("Query", Query);
        Soap soapaction = new Soap(this, "GetMarketingProjectList", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
        for (int i = 0; i < getResults.size(); i++) {
            Hashtable<String, String> row = getResults.get(i);
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("Onlyid", row.get("Onlyid"));
            listItem.put("Name", row.get("Name"));
            listItem.put("State", row.get("State"));
            listItem.put("TraceTime", row.get("TraceTime"));
            // An Unreads value of "0" leaves the badge text empty and any other value shows "new";
            // for example, Unreads "3" puts "new" into the typeimg view.
            if ("0".equals(row.get("Unreads").toString())) {
                listItem.put("Count", "");
            } else {
                listItem.put("Count", "new");
            }
            listItems.add(listItem);
        }
        // Keys bind to views by position: Onlyid to R.id.Onlyid, Name to R.id.Name, Count to
        // R.id.typeimg, TraceTime to R.id.TraceTime.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.marketprojectsearch_item, new String[]{"Onlyid", "Name", "Count", "TraceTime"}, new int[]{R.id.Onlyid, R.id.Name, R.id.typeimg, R.id.TraceTime});
        ListView lst = (ListView) this.findViewById(R.id.comlst);
        lst.setAdapter(simpleAdapter);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The project id is read back from the tapped row's Onlyid view, which the adapter
                // filled from the same reply row, and passed on as the "onlyid" extra.
                TextView onlyid = (TextView) view.findViewById(R.id.Onlyid);
                String only_id = (String) onlyid.getText();
                Intent intent = new Intent();
                intent.setClass(MarketProjectSearchList.this, MarketProjectDetail.class);
                intent.putExtra("onlyid", only_id);
                startActivity(intent);
            }
        });
    }

    private void loadsearchbtn() {
        search = (Button) findViewById(R.id.search);
        actv = (InstantAutoComplete) findViewById(R.id.actv);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text the current list is left as it is, but the keyboard is still
                // hidden.
                if (!TextUtils.isEmpty(actv.getText())) {
                    // The typed text goes to the service unchanged as Query and, through loadlist,
                    // also becomes lastQuery for later resumes.
                    loadlist(actv.getText().toString());
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(actv.getWindowToken(), 0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.market_project_search_list, menu);
        return true;
    }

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
