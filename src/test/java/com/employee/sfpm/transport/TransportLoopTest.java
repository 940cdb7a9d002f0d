/*
 * Drives loop orders, the XH-numbered rows of 运送管理, through their screens. A department is scanned
 * or tagged to open its record, the record's counts are submitted, and the loop's finish button is
 * accepted only once every department is scanned and nothing remains. Each test logs in again
 * through the base class's manage() and opens a loop row. It then asserts the toasts, sounds and
 * counters that the server's replies produce. The last test reads a finished loop from the done
 * tab of the my-orders screen.
 */
package com.employee.sfpm.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.employee.sfpm.R;
import com.employee.sfpm.stub.StubServer;

import org.junit.Test;

public class TransportLoopTest extends TransportTestBase {

	/** The loop order in this row of 运送管理: 1 is XH001 (nothing scanned), 2 XH002 (all scanned). */
	private OrderLoopDetail loop(int row) {
		// Each call goes through manage() again, so taking two loops in one test opens 运送管理 twice
		// and keeps both loop screens.
		TransportManage manage = manage();
		return row(manage, list(manage, R.id.lv_things), row);
	}

	private void submit(OrderLoopDeptRecord record) {
		// Completing a record first shows a confirmation dialog, so its positive button has to be
		// tapped before the save is sent.
		click(record, R.id.btncomplete);
		confirm();
	}

	@Test
	public void scanningADepartmentRecordsItsSpecimens() {
		OrderLoopDetail loop = loop(1);
		assertEquals("标本一线", text(loop, R.id.lineid));
		assertEquals("余3/总3", text(loop, R.id.count));
		ListView depts = list(loop, R.id.comlst);
		assertEquals("未扫描", rowText(depts, 0, R.id.StateName));

		scan(loop, "D04");
		OrderLoopDeptRecord record = next(loop);
		assertEquals("心内科", text(record, R.id.roomname));
		assertEquals("余0", text(record, R.id.WholeBlood_R));
		// Entering counts of 2 and 1 and saving takes the loop from 余3/总3 to 余2/总3 and changes the
		// department row's state from 未扫描 to 3.
		type(record, R.id.WholeBlood_E, "2");
		type(record, R.id.Urine_E, "1");
		submit(record);
		assertEquals("保存成功", latestToast());
		assertTrue(finishing(record));

		// The change shows only after resume replays onResume on the loop screen.
		resume(loop);
		assertEquals("余2/总3", text(loop, R.id.count));
		assertEquals("3", rowText(depts, 0, R.id.StateName));
	}

	@Test
	public void anNfcTagOpensItsDepartmentsRecord() {
		OrderLoopDetail loop = loop(1);
		// The base class turns the hex UID into the tag's id bytes; this UID opens a department
		// that is on XH001.
		tag(loop, "04A1B2C5");
		OrderLoopDeptRecord record = next(loop);
		assertEquals("骨科", text(record, R.id.roomname));
		assertEquals("余0", text(record, R.id.Others_R));
		assertEquals(View.VISIBLE, record.findViewById(R.id.btncomplete).getVisibility());
	}

	@Test
	public void aDepartmentNotOnTheLoopIsRefused() {
		OrderLoopDetail loop = loop(1);
		// D01 is not a department of XH001, so no record screen starts and next returns null.
		scan(loop, "D01");
		assertEquals("该科室不在本循环单中", latestToast());
		assertEquals(sound(R.raw.notdept), lastSound());
		assertNull(next(loop));
	}

	@Test
	public void theLoopCompletesOnlyWhenAllIsScannedAndHandedOver() {
		OrderLoopDetail first = loop(1);
		// XH001 still has an unscanned department, so finishing is refused with its own message
		// and sound, and the screen stays open.
		click(first, R.id.btn_finish);
		confirm();
		assertEquals("还有科室未扫描,请扫描后再完工", latestToast());
		assertEquals(sound(R.raw.kswsm), lastSound());
		assertFalse(finishing(first));

		// XH002 is fully scanned but a count remains, so finishing is refused with a different
		// message and sound.
		OrderLoopDetail second = loop(2);
		click(second, R.id.btn_finish);
		confirm();
		assertEquals("剩余不为0，无法完工", latestToast());
		assertEquals(sound(R.raw.sybw0), lastSound());

		// Row 1 of XH002 has one left. An empty urine count fails the integer check, and the save
		// goes through only once the field holds 0.
		OrderLoopDeptRecord lab = row(second, list(second, R.id.comlst), 1);
		assertEquals("余1", text(lab, R.id.WholeBlood_R));
		type(lab, R.id.WholeBlood_E, "2");
		type(lab, R.id.Urine_E, "");
		submit(lab);
		assertEquals("数量请填写整数", latestToast());
		assertFalse(finishing(lab));
		type(lab, R.id.Urine_E, "0");
		submit(lab);
		assertTrue(finishing(lab));

		// With the remainder handed over, the same finish now saves and closes the loop.
		resume(second);
		click(second, R.id.btn_finish);
		confirm();
		assertEquals("保存成功", latestToast());
		assertTrue(finishing(second));

		// A call that fails is reported, not taken as a completion.
		StubServer.query("DROP TABLE transport_loop_depts");
		// The first loop is still open from the start of this test, so its finish button is tapped
		// again on that same screen.
		click(first, R.id.btn_finish);
		confirm();
		assertEquals("连接错误，请检查您的网络或者稍后再试！", latestToast());
		assertFalse(finishing(first));
	}

	@Test
	public void aDoneLoopIsReadOnly() {
		MyOrderList mine = open(manage(), R.id.ll_my_things);
		click(mine, R.id.fl_finish);
		// The done list is the second fragment of the my-orders screen, added after fl_finish is
		// tapped; its first row is XH003.
		View done = mine.getFragmentManager().getFragments().get(1).getView();
		OrderLoopDetail loop = row(mine, (ListView) done.findViewById(R.id.lv_things), 0);
		assertEquals("XH003", text(loop, R.id.sheetid));
		// A finished loop hides the finish button, hides each record's complete button and
		// disables count entry.
		assertEquals(View.GONE, loop.findViewById(R.id.btn_finish).getVisibility());
		OrderLoopDeptRecord record = row(loop, list(loop, R.id.comlst), 0);
		assertEquals(View.GONE, record.findViewById(R.id.btncomplete).getVisibility());
		assertFalse(record.findViewById(R.id.WholeBlood_E).isEnabled());
	}
}
