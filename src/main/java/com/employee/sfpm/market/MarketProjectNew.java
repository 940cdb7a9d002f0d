/*
 * Collects the fields for a new marketing project and submits them to the SOAP service as
 * InsertProjectInfo. onCreate reads the user's UserOnlyid, then fetches the type, state, sector
 * and province lists one after another, waiting for each reply, before loaddata wires the views.
 * Every lookup list is a two-row array: row 0 holds Onlyid values and row 1 the matching display
 * names, so one dialog index selects both. Province, city and district choices cascade: picking a
 * level fetches the next level's list and clears every choice below it. The submit button checks
 * the required fields in a fixed order and closes the screen only when the service answers with
 * status 0.
 */
package com.employee.sfpm.market;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MarketProjectNew extends Activity {

	private String UserOnlyid;
	private TextView Type;
	private TextView State;
	private TextView Sector;
	private TextView City1;
	private TextView City2;
	private TextView City3;
	private TableRow Typeselect;
	private TableRow Stateselect;
	private TableRow Sectorselect;
	private TextView ProjectName;
	private TextView Address;
	private TextView Customer;
	private TextView CustomerPhone;
	/**
	 * Chosen Onlyid values start empty, and the submit check treats an empty id as not yet chosen,
	 * so each one counts only after a tap in its dialog sets it.
	 */
	private String TypeOnlyid = "";
	private String StateOnlyid = "";
	private String SectorOnlyid = "";
	private String CityOnlyid1 = "";
	private String CityOnlyid2 = "";
	private String CityOnlyid3 = "";
	/**
	 * Each list is sized [2][n] from the reply: [0][i] is the Onlyid and [1][i] the name for the
	 * same row, so a reply of three rows gives two parallel arrays of length 3.
	 */
	private String[][] Typelist;
	private String[][] Statelist;
	private String[][] Secortlist;
	private String[][] City1list;
	/**
	 * City2list and City3list stay null until their parent level has been picked, and the City2
	 * and City3 click handlers test for null before opening a dialog.
	 */
	private String[][] City2list;
	private String[][] City3list;
	private Button btnpost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_project_new);
		kehu_info user = new kehu_info(this);
		UserOnlyid = user.get_key("UserOnlyid");
		// The four lookups run in sequence on this thread, each waiting for its reply, so the
		// screen is wired only after all of them have returned; city and district lists are
		// fetched later, per chosen parent.
		loadtitle();
		initType();
		initState();
		initSector();
		initCity1();
		loaddata();
	}
	/**
	 * 标题栏
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
        TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button)titleBar.findViewById(R.id.funcbtn);
        Title.setText("新增项目");
        barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        funcbtn.setVisibility(View.GONE);
	}
	/**
	 * Calls GetProjectType with no parameters and waits on the latch handed to Soap, so getresult
	 * is read only after that latch reaches zero; if the wait is interrupted, the stack trace is
	 * printed and the result is read anyway.
	 */
	private void initType() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		Soap soapaction1 = new Soap(this, "GetProjectType", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		// Reply row i becomes column i, with Onlyid in [0][i] and Name in [1][i]; an empty reply
		// gives two zero-length rows and therefore an empty dialog.
		Typelist = new String[2][rows.size()];
        for (int i = 0; i < rows.size(); i++) {
			Hashtable<String, String> row = rows.get(i);
			Typelist[1][i] = row.get("Name").toString();
			Typelist[0][i] = row.get("Onlyid").toString();
        }
	}
	/**
	 * Same fetch-and-fill steps as initType, against GetProjectState, filling Statelist.
	 */
	private void initState() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		Soap soapaction1 = new Soap(this, "GetProjectState", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		Statelist = new String[2][rows.size()];
        for (int i = 0; i < rows.size(); i++) {
			Hashtable<String, String> row = rows.get(i);
			Statelist[1][i] = row.get("Name").toString();
			Statelist[0][i] = row.get("Onlyid").toString();
        }
	}
	/**
	 * Same fetch-and-fill steps as initType, against GetSector, filling Secortlist.
	 */
	private void initSector() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		Soap soapaction1 = new Soap(this, "GetSector", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		Secortlist = new String[2][rows.size()];
        for (int i = 0; i < rows.size(); i++) {
			Hashtable<String, String> row = rows.get(i);
			Secortlist[1][i] = row.get("Name").toString();
			Secortlist[0][i] = row.get("Onlyid").toString();
        }
	}
	/**
	 * Fetches the top (province) level; unlike the two lower levels, it sends no Parent parameter.
	 */
	private void initCity1() {
		City1list = null;
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		Soap soapaction1 = new Soap(this, "GetCity1", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		City1list = new String[2][rows.size()];
        for (int i = 0; i < rows.size(); i++) {
			Hashtable<String, String> row = rows.get(i);
			City1list[1][i] = row.get("Name").toString();
			City1list[0][i] = row.get("Onlyid").toString();
        }
	}
	/**
	 * Sends the chosen province's Onlyid as the Parent parameter of GetCity2 and replaces
	 * City2list with the reply, in the same two-row layout.
	 */
	private void initCity2(String Parent) {
		City2list = null;
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("Parent" , Parent);
		Soap soapaction1 = new Soap(this, "GetCity2", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		City2list = new String[2][rows.size()];
        for (int i = 0; i < rows.size(); i++) {
			Hashtable<String, String> row = rows.get(i);
			City2list[1][i] = row.get("Name").toString();
			City2list[0][i] = row.get("Onlyid").toString();
        }
	}
	/**
	 * Sends the chosen city's Onlyid as Parent to GetCity3 and replaces City3list with the
	 * districts it returns.
	 */
	private void initCity3(String Parent) {
		City3list = null;
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("Parent" , Parent);
		Soap soapaction1 = new Soap(this, "GetCity3", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		City3list = new String[2][rows.size()];
        for (int i = 0; i < rows.size(); i++) {
			Hashtable<String, String> row = rows.get(i);
			City3list[1][i] = row.get("Name").toString();
			City3list[0][i] = row.get("Onlyid").toString();
        }
	}
	private void loaddata() {
		ProjectName = (TextView)findViewById(R.id.ProjectName);
		Type = (TextView)findViewById(R.id.Type);
		State = (TextView)findViewById(R.id.State);
		Sector = (TextView)findViewById(R.id.Sector);
		City1 = (TextView)findViewById(R.id.City1);
		City2 = (TextView)findViewById(R.id.City2);
		City3 = (TextView)findViewById(R.id.City3);
		Address = (TextView)findViewById(R.id.Address);
		Customer = (TextView)findViewById(R.id.Customer);
		CustomerPhone = (TextView)findViewById(R.id.CustomerPhone);
		// Type, state and sector pickers open from their whole table rows, whereas the three city
		// levels open from their text views.
		Typeselect = (TableRow)findViewById(R.id.tableRow9);
		Stateselect = (TableRow)findViewById(R.id.tableRow10);
		Sectorselect = (TableRow)findViewById(R.id.tableRow2);
		btnpost = (Button)findViewById(R.id.btnpost);
		Typeselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the names with item 0 pre-checked, but nothing is stored until an item is
				// tapped. A tap stores the Onlyid at the same index and displays its name; cancel
				// leaves the earlier choice as it was.
				new MyDialog.Builder(MarketProjectNew.this).setTitle("请选择").setSingleChoiceItems(Typelist[1], 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TypeOnlyid = Typelist[0][which];
						Type.setText(Typelist[1][which]);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).listcreate().show();
			}
		});
		Stateselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog.Builder(MarketProjectNew.this).setTitle("请选择").setSingleChoiceItems(Statelist[1], 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StateOnlyid = Statelist[0][which];
						State.setText(Statelist[1][which]);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).listcreate().show();
			}
		});
		Sectorselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog.Builder(MarketProjectNew.this).setTitle("请选择").setSingleChoiceItems(Secortlist[1], 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SectorOnlyid = Secortlist[0][which];
						Sector.setText(Secortlist[1][which]);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).listcreate().show();
			}
		});
		City1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog.Builder(MarketProjectNew.this).setTitle("请选择").setSingleChoiceItems(City1list[1], 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CityOnlyid1 = City1list[0][which];
						City1.setText(City1list[1][which]);
						// The cities of the new province are fetched at once. Then the city and
						// district ids and labels are cleared and the district list is dropped, so
						// a city or district from another province can't stay selected. The
						// district dialog stays closed until a new city is picked.
						initCity2(CityOnlyid1);
						CityOnlyid2 = "";
						City2.setText("");
						CityOnlyid3 = "";
						City3.setText("");
						City3list = null;
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).listcreate().show();
			}
		});
		City2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// no city list until a province has been chosen
				if (City2list == null) {
					return;
				}
				new MyDialog.Builder(MarketProjectNew.this).setTitle("请选择").setSingleChoiceItems(City2list[1], 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CityOnlyid2 = City2list[0][which];
						City2.setText(City2list[1][which]);
						// Picking a city reloads the district list for it and clears any earlier
						// district; the city list itself is replaced only when the province
						// changes.
						initCity3(CityOnlyid2);
						CityOnlyid3 = "";
						City3.setText("");
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).listcreate().show();
			}
		});
		City3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// no district list until a city has been chosen
				if (City3list == null) {
					return;
				}
				new MyDialog.Builder(MarketProjectNew.this).setTitle("请选择").setSingleChoiceItems(City3list[1], 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CityOnlyid3 = City3list[0][which];
						City3.setText(City3list[1][which]);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).listcreate().show();
			}
		});
		btnpost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order and only the first missing item is reported. Customer
				// and CustomerPhone are not checked and may be sent empty. Text fields are tested
				// only by length, so a name of spaces passes.
				if (0 >= ProjectName.getText().length()) {
					Toast.makeText(getApplicationContext(), "请填写项目名称", Toast.LENGTH_SHORT).show();
				} else if (0 >= TypeOnlyid.length()) {
					Toast.makeText(getApplicationContext(), "请选择项目类型", Toast.LENGTH_SHORT).show();
				} else if (0 >= StateOnlyid.length()) {
					Toast.makeText(getApplicationContext(), "请选择项目状态", Toast.LENGTH_SHORT).show();
				} else if (0 >= SectorOnlyid.length()) {
					Toast.makeText(getApplicationContext(), "请选择板块", Toast.LENGTH_SHORT).show();
				} else if (0 >= CityOnlyid1.length()) {
					Toast.makeText(getApplicationContext(), "请选择省份", Toast.LENGTH_SHORT).show();
				} else if (0 >= CityOnlyid2.length()) {
					Toast.makeText(getApplicationContext(), "请选择城市", Toast.LENGTH_SHORT).show();
				} else if (0 >= CityOnlyid3.length()) {
					Toast.makeText(getApplicationContext(), "请选择区县", Toast.LENGTH_SHORT).show();
				} else if (0 >= Address.getText().length()) {
					Toast.makeText(getApplicationContext(), "请填写项目地址", Toast.LENGTH_SHORT).show();
				} else {
					CountDownLatch latch = new CountDownLatch(1);
					// Type and State carry the chosen Onlyid values, not the displayed names, and
					// UserOnlyid ties the new project to the signed-in user.
					Hashtable<String, String> csvmap = new Hashtable<String, String>();
					csvmap.put("ProjectName", ProjectName.getText().toString());
					csvmap.put("Type", TypeOnlyid);
					csvmap.put("State", StateOnlyid);
					csvmap.put("SectorOnlyid", SectorOnlyid);
					csvmap.put("CityOnlyid1", CityOnlyid1);
					csvmap.put("CityOnlyid2", CityOnlyid2);
					csvmap.put("CityOnlyid3", CityOnlyid3);
					csvmap.put("Address", Address.getText().toString());
					csvmap.put("Customer", Customer.getText().toString());
					csvmap.put("CustomerPhone", CustomerPhone.getText().toString());
					csvmap.put("UserOnlyid", UserOnlyid);
					Soap soapaction1 = new Soap(MarketProjectNew.this, "InsertProjectInfo", CommonClass.soapStringFromHashTable(csvmap),latch);
					soapaction1.start();
					try {
						// Like the lookups, the insert holds the click handler until the latch is
						// released.
						latch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// getErrFromSparseArray yields a status and a describing text. Any status
					// other than "0", including a missing one, shows describing and keeps the
					// screen open with the input intact.
					Hashtable<String, String> commGetResults = CommonClass.getErrFromSparseArray(soapaction1.getresult());
					if (!"0".equals(commGetResults.get("status"))) {
						Toast.makeText(getApplicationContext(), commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
						// When this screen was opened from the project search list, that list's
						// onResume reloads it after this finish.
						finish();
					}
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.market_project_new, menu);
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
