/*
 * Checks 督办管理, the supervision items. An item is opened from a list, then a report on it is filed
 * or it is closed. The tests also cover the refused empty report, the detail web page with its
 * record list, and the two side lists reached from leftbtn and rightbtn. Results are checked on
 * screen and in the server's upgrades and upgrade_records tables through StubServer.query.
 */
package com.employee.sfpm.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpgradeTest extends AppTestBase {

	/**
	 * Builds the row view before clicking so the click carries a real view, and returns the
	 * activity the click started.
	 */
	private Activity row(Activity list, int listId, int position) {
		ListView lst = (ListView) list.findViewById(listId);
		lst.performItemClick(lst.getAdapter().getView(position, null, lst), position, position);
		return next(list);
	}

	/**
	 * Both report and close show a confirmation dialog, and nothing is sent until its positive
	 * button is tapped.
	 */
	private void confirm() {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
	}

	/**
	 * Reads isClose for one item as a string: "0" while open, "1" once closed.
	 */
	private String closed(String onlyid) {
		return (String) StubServer.query("SELECT isClose FROM upgrades WHERE onlyid = :o;", "o", onlyid).get(0).get("isClose");
	}

	@Test
	public void reportThenCloseAnItemFromTheList() {
		Activity list = openHome(loginMain(), "督办管理");
		assertEquals(1, ((ListView) list.findViewById(R.id.contractlist)).getCount());
		Activity detail = row(list, R.id.contractlist, 0);
		assertEquals("DB-2026-001", text(detail, R.id.txtupgradeid));
		assertEquals("2026-11-20", text(detail, R.id.txtrecorderTime));
		type(detail, R.id.txtupgradedo, "请今天派工");
		// Reporting closes the detail screen but leaves the item open, so the same row can be
		// opened again and closed.
		click(detail, R.id.btn_report);
		confirm();
		assertTrue(detail.isFinishing());
		assertEquals("0", closed("G001"));

		detail = row(list, R.id.contractlist, 0);
		type(detail, R.id.txtupgradedo, "已派工修复");
		click(detail, R.id.btn_finish);
		confirm();
		assertTrue(detail.isFinishing());
		assertEquals("1", closed("G001"));
		// A count of three for G001 covers this test's report and close plus the one record the
		// detail test lists for row 0.
		assertEquals("3", StubServer.query("SELECT COUNT(*) AS n FROM upgrade_records WHERE upgradeOnlyid = 'G001';")
				.get(0).get("n"));
	}

	@Test
	public void emptyReportShowsTheServersMessage() {
		Activity detail = row(openHome(loginMain(), "督办管理"), R.id.contractlist, 0);
		click(detail, R.id.btn_report);
		// The server rejects the empty report, its message is shown as a toast, and the detail
		// stays open.
		confirm();
		assertEquals("请填写督办内容", latestToast());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void detailOpensTheWebPageAndTheRecords() throws Exception {
		Activity detail = row(openHome(loginMain(), "督办管理"), R.id.contractlist, 0);
		click(detail, R.id.btn_detail);
		Activity web = next(detail);
		// The detail page is loaded in a WebView from an address ending in the item's work-order
		// id.
		String address = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://oa.example:9000/oa/AppUrl/WorkOrder.aspx?id=P1001", address);
		assertTrue(page(address).contains("三号楼报修两天未派工"));

		// funcbtn opens the record list for the same item, with one record carrying a user,
		// content and date.
		click(detail, R.id.funcbtn);
		Activity records = next(detail);
		ListView lst = (ListView) records.findViewById(R.id.upgradelist);
		assertEquals(1, lst.getCount());
		View item = lst.getAdapter().getView(0, null, lst);
		assertEquals("李四", ((TextView) item.findViewById(R.id.userName)).getText().toString());
		assertEquals("已安排维修人员", ((TextView) item.findViewById(R.id.checkContent)).getText().toString());
		assertEquals("2026-11-21", ((TextView) item.findViewById(R.id.checkTime)).getText().toString());
	}

	@Test
	public void mineAreReadOnlyAndThoseRaisedToMeAreReported() {
		Activity manage = openHome(loginMain(), "督办管理");
		// The leftbtn list has two items. Its row 1 is closed, so both buttons are hidden and the
		// text box is disabled.
		click(manage, R.id.leftbtn);
		Activity mine = next(manage);
		assertEquals(2, ((ListView) mine.findViewById(R.id.contractlist)).getCount());
		Activity closedOne = row(mine, R.id.contractlist, 1);
		assertEquals("巡检漏检", text(closedOne, R.id.txtupgradeName));
		assertEquals(View.GONE, closedOne.findViewById(R.id.btn_report).getVisibility());
		assertEquals(View.GONE, closedOne.findViewById(R.id.btn_finish).getVisibility());
		assertFalse(closedOne.findViewById(R.id.txtupgradedo).isEnabled());

		// The rightbtn list offers reporting only; close stays hidden, and a report leaves G003
		// open.
		click(manage, R.id.rightbtn);
		Activity toMe = next(manage);
		assertEquals(1, ((ListView) toMe.findViewById(R.id.contractlist)).getCount());
		Activity detail = row(toMe, R.id.contractlist, 0);
		assertEquals("保洁质量整改", text(detail, R.id.txtupgradeName));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_finish).getVisibility());
		type(detail, R.id.txtupgradedo, "已重新保洁");
		click(detail, R.id.btn_report);
		confirm();
		assertTrue(detail.isFinishing());
		assertEquals("0", closed("G003"));
	}
}
