/*
 * Robolectric tests of receiving medical-waste bags. scanBag logs in, goes from the home entry to
 * the bag list, types a bar code and sends Enter, and each test works on the bag screen it
 * returns. The tests check toasts, whether the screen finishes, and the rows StubServer holds
 * afterwards. They rely on stub rows in mw_barcodes: YF20240001 is not yet received, YF20230009
 * already has a receiver, YF99999999 is absent, and the statistics test uses YF20240002.
 */
package com.employee.sfpm.medicalwaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.stub.StubServer;

import java.util.Map;

import org.junit.Test;

public class MedicalWasteTest extends AppTestBase {

	/** Medical waste → 我要收件: the list of my bags; a scanned bar code (scanner's Enter) opens its bag. */
	private ReceiveMedicalWasteInfo scanBag(String barCode) {
		Activity manage = openHome(loginMain(), "医废管理");
		click(manage, R.id.leftbtn);
		MedicalWasteList list = next(manage);
		// The stub data gives the list exactly one row before any scan.
		assertEquals(1, ((ListView) list.findViewById(R.id.comlst)).getCount());
		type(list, R.id.actv, barCode);
		list.findViewById(R.id.actv).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The field must be empty after Enter, which shows the code was taken as a scan rather
		// than left as typed text.
		assertEquals("", text(list, R.id.actv));
		return next(list);
	}

	@Test
	public void receiveAScannedBag() {
		ReceiveMedicalWasteInfo bag = scanBag("YF20240001");
		assertEquals("内科", text(bag, R.id.department));
		assertEquals("感染性废物", text(bag, R.id.medicaltype));
		// A weight typed as 3.5 is read back as "3.50" from the Weight column, so the stored value
		// keeps two decimals.
		type(bag, R.id.weight, "3.5");
		click(bag, R.id.btn_receive);
		assertEquals("收取成功", latestToast());
		assertTrue(bag.isFinishing());
		Map<String, Object> row = StubServer.query(
				"SELECT ReceiverOnlyid, Weight FROM mw_barcodes WHERE BarCode = 'YF20240001';").get(0);
		// ReceiverOnlyid must hold U0001, the receiver id expected for the account loginMain signs
		// in with.
		assertEquals("U0001", row.get("ReceiverOnlyid"));
		assertEquals("3.50", row.get("Weight"));
	}

	@Test
	public void weightIsRequired() {
		ReceiveMedicalWasteInfo bag = scanBag("YF20240001");
		click(bag, R.id.btn_receive);
		assertEquals("请填写重量", latestToast());
		// Without a weight the screen stays open and the row is untouched, so ReceiverOnlyid is
		// still null.
		assertFalse(bag.isFinishing());
		assertEquals(null, StubServer.query(
				"SELECT ReceiverOnlyid FROM mw_barcodes WHERE BarCode = 'YF20240001';").get(0).get("ReceiverOnlyid"));
	}

	@Test
	public void aReceivedBagIsRefusedAndAnUnknownCodeClosesTheBag() {
		// YF20230009 already has a receiver in the stub data, so receiving it is refused and the
		// screen stays open.
		ReceiveMedicalWasteInfo bag = scanBag("YF20230009");
		click(bag, R.id.btn_receive);
		assertEquals("该条码已收取", latestToast());
		assertFalse(bag.isFinishing());

		// An unknown code still opens the bag screen, which shows the error toast and finishes
		// itself at once.
		ReceiveMedicalWasteInfo unknown = scanBag("YF99999999");
		assertEquals("条码有误！", latestToast());
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void statisticsCountMyBagsByDayWeekMonthYear() {
		// Marking YF20240002 as received now by U0001 (LOCALTIMESTAMP(0) is the current time to
		// whole seconds) puts one bag into today, this week, this month and the total, so each
		// count below reads 1.
		StubServer.query("UPDATE mw_barcodes SET ReceiverOnlyid = 'U0001', ReceiveTime = LOCALTIMESTAMP(0) "
				+ "WHERE BarCode = 'YF20240002';");
		Activity manage = openHome(loginMain(), "医废管理");
		click(manage, R.id.rightbtn);
		MyMedicalWasteStatistics stats = next(manage);
		assertTrue(text(stats, R.id.tv_today).startsWith("今日("));
		for (int id : new int[] { R.id.tv_today_num, R.id.tv_week_num, R.id.tv_month_num, R.id.tv_total_num }) {
			assertEquals("1", ((TextView) stats.findViewById(id)).getText().toString());
		}
	}
}
