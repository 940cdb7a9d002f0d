/*
 * Tests approval of service purchase orders, whose four seeded rows SO1 to SO4 stand at different
 * states and handlers. order() opens the approval list from the home page, asserts four rows and
 * opens one by position. confirm() taps an action button and then the dialog's positive button,
 * and choose() picks from a choice dialog. After each action, db() reads the sorders row back to
 * check the state, handler, mode name and chosen fields.
 */
package com.employee.sfpm.supplierorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;


import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.stub.StubServer;
import com.pelretor.ShangOA.modules.funcition.process.PhotoViewActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SupplierOrderTest extends AppTestBase {

	/** Opens the order in this row of the list (SO1 to SO4). */
	private Activity order(int position) {
		Activity list = openHome(loginMain(), "服务采购单审批");
		ListView lst = (ListView) list.findViewById(R.id.supplierorderlist);
		assertEquals(4, lst.getCount());
		// The row view is passed to performItemClick so the list's click listener gets the same
		// view an actual tap would give.
		lst.performItemClick(lst.getAdapter().getView(position, null, lst), position, position);
		return next(list);
	}

	private void confirm(Activity info, int button) {
		click(info, button);
		// Every action goes through a confirmation dialog; without the positive click nothing is
		// sent.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
	}

	/** Taps a choice row and picks the entry with this text. */
	private void choose(Activity info, int row, String text) {
		click(info, row);
		ListView lst = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
		for (int i = 0; i < lst.getCount(); i++) {
			if (text.equals(lst.getItemAtPosition(i).toString())) {
				lst.performItemClick(null, i, i);
				return;
			}
		}
		// An AssertionError names the missing entry, instead of the test failing later on a field
		// value.
		throw new AssertionError(text + " not offered");
	}

	private Map<String, Object> db(String onlyid) {
		return StubServer.query("SELECT state, handler, modename, approval, SupplierOnlyid, supplyside, jttype, paykm"
				+ " FROM sorders WHERE Onlyid = :o;", "o", onlyid).get(0);
	}

	@Test
	public void stateOneSavesKeepingTheStateThenSendsOn() {
		Activity info = order(0);
		assertEquals("办公楼保洁服务", text(info, R.id.OrderName));
		assertEquals("2027-01-01至2027-12-31", text(info, R.id.serviceDate));
		assertEquals(View.GONE, info.findViewById(R.id.row27).getVisibility());
		type(info, R.id.approval, "拟同意");
		confirm(info, R.id.btn_save);
		assertEquals("操作成功！", latestToast());
		assertTrue(info.isFinishing());
		// Saving keeps state 1 while storing the opinion, which the second opening shows again.
		assertEquals("1", db("SO1").get("state"));

		info = order(0);
		assertEquals("拟同意", text(info, R.id.approval));
		confirm(info, R.id.btn_next);
		assertEquals("2", db("SO1").get("state"));
		// Sending on moves the order to state 2 and clears the stored approval text.
		assertEquals("", db("SO1").get("approval"));
	}

	@Test
	public void anOpinionIsRequiredAndTheServerRefusesWhatIsNotMine() {
		Activity info = order(0);
		// The opinion is empty at this point, so the app refuses before asking the server.
		confirm(info, R.id.btn_next);
		assertEquals("请填写办理意见！", latestToast());
		StubServer.query("UPDATE sorders SET handler = 'U0002' WHERE Onlyid = 'SO1';");
		type(info, R.id.approval, "同意");
		confirm(info, R.id.btn_next);
		assertEquals("该采购单不在您的待办中", latestToast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void stateTwoTakesASupplierFromTheTemporaryListAndPrices() {
		Activity info = order(1);
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_Tendering).getVisibility());
		type(info, R.id.approval, "同意");
		choose(info, R.id.row27, "临时施工队");
		choose(info, R.id.row28, "比价");
		confirm(info, R.id.btn_next);
		// A supplier and a pricing mode are not enough: the unit price must be filled before the
		// order can go on.
		assertEquals("请填写核准人员单价！", latestToast());
		// Fills the five price fields with the same value.
		for (int id : new int[] { R.id.UnitPrice, R.id.price, R.id.TotalAmount, R.id.Bprice, R.id.Btotalamount }) {
			type(info, id, "70000");
		}
		type(info, R.id.PayType, "完工后");
		confirm(info, R.id.btn_next);
		assertTrue(info.isFinishing());
		Map<String, Object> row = db("SO2");
		assertEquals("3", row.get("state"));
		assertEquals("T01", row.get("SupplierOnlyid"));
		// supplyside 1 marks a supplier taken from the temporary list.
		assertEquals("1", row.get("supplyside"));
	}

	@Test
	public void stateTwoGoesOutToTenderAndStateThreeGoesBack() {
		Activity info = order(1);
		type(info, R.id.approval, "金额较大");
		confirm(info, R.id.btn_Tendering);
		assertEquals("招标中", db("SO2").get("modename"));
		// Going out to tender sets the mode name and leaves the order without a handler.
		assertEquals(null, db("SO2").get("handler"));

		info = order(2);
		type(info, R.id.approval, "价格需复核");
		// Sending back from state 3 returns the order to state 2.
		confirm(info, R.id.btn_back);
		assertEquals("2", db("SO3").get("state"));
	}

	@Test
	public void stateThreeTakesTheAccountsAndFinishesWithItsApprovals() {
		Activity info = order(2);
		assertEquals("安达电梯公司", text(info, R.id.SupplierName));
		// In state 3 the prices from state 2 are shown but locked.
		assertFalse(info.findViewById(R.id.price).isEnabled());
		type(info, R.id.approval, "同意");
		confirm(info, R.id.btn_next);
		// The accounting rows must be chosen first; after the four choices, the order finishes and
		// stores the payment account P01.
		assertEquals("请选择计提方式！", latestToast());
		choose(info, R.id.row35, "按月计提");
		choose(info, R.id.row37, "物业服务费");
		choose(info, R.id.row38, "管理费用-物业费");
		choose(info, R.id.row39, "银行存款");
		confirm(info, R.id.btn_next);
		assertTrue(info.isFinishing());
		assertEquals("已完成", db("SO3").get("modename"));
		assertEquals("P01", db("SO3").get("paykm"));

		click(info, R.id.funcbtn);
		// The title button of the finished order lists its approvals: two rows.
		assertEquals(2, ((ListView) next(info).findViewById(R.id.taskdolist)).getCount());
	}

	@Test
	public void anOrderNoLongerMineIsReadOnly() {
		Activity info = order(3);
		assertEquals("绿化养护服务", text(info, R.id.OrderName));
		// Order 3 is no longer this user's, so none of the four action buttons is shown.
		for (int id : new int[] { R.id.btn_save, R.id.btn_next, R.id.btn_back, R.id.btn_Tendering }) {
			assertEquals(View.GONE, info.findViewById(id).getVisibility());
		}
	}

	@Test
	public void attachmentsDownloadAndOpen() {
		Activity info = order(0);
		// Write permission is granted so the attachment can be downloaded to storage.
		shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LinearLayout docs = (LinearLayout) info.findViewById(R.id.doc_select);
		click(docs.getChildAt(0));
		// Downloading is asynchronous: the test waits until a screen has been started before it
		// reads it.
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		// The first attachment opens by its MIME type, the second in the app's own photo viewer.
		assertEquals("application/vnd.ms-excel", shadowOf(info).getNextStartedActivity().getType());
		click(docs.getChildAt(1));
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals(PhotoViewActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}
