/*
 * Exercises ordinary transport orders from login onwards. It covers the running list in 运送管理 and
 * its count, accepting open orders in ReceiveList, scanning an order's steps in OrderDetail by
 * hardware scanner, NFC tag or camera, and completing it. It also covers the my-orders tabs with
 * their statistics, the contacts dialler, and the push notification that opens 运送管理. Screens are
 * driven by clicks, scans and tags from the base class, and the test checks the toasts, sounds and
 * list contents that come back. Some tests first change server tables with StubServer.query so
 * that data shifts or a call fails.
 */
package com.employee.sfpm.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.ThingsSearchDialog;
import com.employee.sfpm.qrcode.CameraFrames;
import com.employee.sfpm.set.DemoIntentService;
import com.employee.sfpm.stub.StubServer;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TransportOrdersTest extends TransportTestBase {

	@Test
	public void runningOrdersWithTheirCountOpenTheirDetail() {
		TransportManage manage = manage();
		// typeimg holds the number of running orders: 3 here, rising to 5 after two are accepted
		// and falling to 2 after one is completed.
		assertEquals("3", text(manage, R.id.typeimg));
		ListView orders = list(manage, R.id.lv_things);
		assertEquals("12床 王五", rowText(orders, 0, R.id.tv_bed_num));
		assertEquals("2024/5/6 08:30", rowText(orders, 0, R.id.tv_time));
		// A row reused from an urgent order shows the next order's own urgency colour.
		View urgent = orders.getAdapter().getView(0, null, orders);
		// Passing row 0's view as convertView makes the adapter reuse it for row 1, so this checks
		// that the colour is set again for the non-urgent order.
		TextView urgency = (TextView) orders.getAdapter().getView(1, urgent, orders).findViewById(R.id.tv_urgency);
		assertEquals(manage.getResources().getColor(R.color.contents_text), urgency.getCurrentTextColor());
		// Row 0 is an ordinary order and row 1 a loop order, and each opens its own kind of detail
		// screen.
		OrderDetail detail = row(manage, orders, 0);
		assertEquals("YS001", text(detail, R.id.tv_order_no));
		OrderLoopDetail loop = row(manage, orders, 1);
		assertEquals("XH001", text(loop, R.id.sheetid));
	}

	@Test
	public void transportPushOpensTransportManagement() {
		// The push service is set up directly and handed a message whose payload is a JSON title
		// and text. The first notification posted carries a PendingIntent, and the intent saved in
		// it must target TransportManage.
		DemoIntentService service = Robolectric.setupService(DemoIntentService.class);
		Context app = RuntimeEnvironment.getApplication();
		service.onReceiveMessageData(app, new GTTransmitMessage("app", "task", "msg", "com.employee.sfpm", "cid",
				"{\"title\":\"您有一个紧急运送单\",\"text\":\"急诊科\"}".getBytes()));
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(TransportManage.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void acceptedOrdersMoveToMyRunningList() {
		TransportManage manage = manage();
		ReceiveList receive = open(manage, R.id.ll_accept);
		ListView open = list(receive, R.id.lv_things);
		assertEquals(3, open.getAdapter().getCount());
		// Tapping rows 0 and 2 selects both. Row 2's selected mark is identified by the drawable
		// resource its image was created from.
		row(receive, open, 0);
		row(receive, open, 2);
		View picked = open.getAdapter().getView(2, null, open).findViewById(R.id.iv_select);
		assertEquals(R.drawable.bg_orange_cicle, shadowOf(((ImageView) picked).getDrawable()).getCreatedFromResId());
		// Accepting sets RESULT_OK and closes the list, and 运送管理 shows the two accepted orders
		// once resumed.
		click(receive, R.id.bt_accept);
		assertEquals(Activity.RESULT_OK, shadowOf(receive).getResultCode());
		assertTrue(finishing(receive));
		resume(manage);
		assertEquals("5", text(manage, R.id.typeimg));
	}

	@Test
	public void openOrdersAreFilteredByTheDialogOrAWristband() {
		ReceiveList receive = open(manage(), R.id.ll_accept);
		ListView open = list(receive, R.id.lv_things);
		// Each call fills all three fields, start department, arrival department and bed number,
		// so every filter replaces the one before.
		filter(receive, "心内", "", "");
		assertEquals(1, open.getAdapter().getCount());
		assertEquals("3床 赵六", rowText(open, 0, R.id.tv_bed_num));
		filter(receive, "", "检验", "");
		assertEquals("骨科", rowText(open, 0, R.id.tv_from));
		filter(receive, "", "", "8");
		assertEquals("8床 孙七", rowText(open, 0, R.id.tv_bed_num));
		// a filter that matches nothing shows no orders
		filter(receive, "", "", "99");
		assertEquals(0, open.getAdapter().getCount());

		filter(receive, "", "", "");
		// A wristband code leaves only its order in the list. A code that matches no order empties
		// the list and plays the wristband-error sound.
		scan(receive, "孙七|8床|ZY1005");
		assertEquals(1, open.getAdapter().getCount());
		assertEquals("8床 孙七", rowText(open, 0, R.id.tv_bed_num));
		scan(receive, "ZY9999");
		assertEquals("不存在该运送单，请确认！", latestToast());
		assertEquals(sound(R.raw.brsherror), lastSound());
		assertEquals(0, open.getAdapter().getCount());

		// With no row selected, accept shows a prompt and the screen stays open.
		click(receive, R.id.bt_accept);
		assertEquals("请选择你想接的单", latestToast());
		assertFalse(finishing(receive));
	}

	/**
	 * Opens the search dialog, found by its fragment tag, and types the three criteria in before
	 * confirming.
	 */
	private void filter(ReceiveList receive, String start, String arrival, String bed) {
		click(receive, R.id.iv_search);
		ThingsSearchDialog dialog = (ThingsSearchDialog) receive.getFragmentManager().findFragmentByTag("search");
		// The fields sit in the dialog's own window, so its root view is reached through the
		// confirm button rather than the activity.
		View view = dialog.getDialog().findViewById(R.id.btn_confirm).getRootView();
		((TextView) view.findViewById(R.id.et_startDept)).setText(start);
		((TextView) view.findViewById(R.id.et_arrivalDept)).setText(arrival);
		((TextView) view.findViewById(R.id.et_bedNum)).setText(bed);
		click(view.findViewById(R.id.btn_confirm));
	}

	@Test
	public void scanningTheStepsAndCompletingAnOrder() {
		TransportManage manage = manage();
		OrderDetail detail = row(manage, list(manage, R.id.lv_things), 0);
		assertEquals("急诊科", text(detail, R.id.tv_startDept));
		assertEquals("放射科", text(detail, R.id.tv_arrivalDept));
		assertEquals("张三", text(detail, R.id.tv_people));
		// Steps are child rows of ll_process. Index 1 is the taken order, and each accepted scan
		// appends one row.
		assertEquals("接单", step(detail, 1));

		// The order expects the start department, then the patient's wristband, then the
		// destination department. D01, the wristband and D02 add steps 2 to 4.
		scan(detail, "D01");
		assertEquals("扫描成功", latestToast());
		assertEquals(sound(R.raw.cg_nv), lastSound());
		assertEquals("到达", step(detail, 2));
		scan(detail, "王五|12床|ZY1001");
		assertEquals("扫描手环", step(detail, 3));
		scan(detail, "D02");
		assertEquals("到达", step(detail, 4));

		// Completing asks for confirmation. The detail then finishes and starts TransportManage
		// with CLEAR_TOP, which resumes the existing list instead of stacking a new one.
		click(detail, R.id.bt_complete);
		confirm();
		assertTrue(finishing(detail));
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(TransportManage.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		resume(manage);
		assertEquals("2", text(manage, R.id.typeimg));
	}

	@Test
	public void wrongCodesGiveTheServersMessageAndSound() {
		TransportManage manage = manage();
		OrderDetail detail = row(manage, list(manage, R.id.lv_things), 0);
		// Scanning the destination before the start is refused with a message naming the expected
		// start department.
		scan(detail, "D02");
		assertEquals("起始科室不符，请扫描急诊科", latestToast());
		assertEquals(sound(R.raw.qskserror), lastSound());
		click(detail, R.id.bt_complete);
		confirm();
		assertEquals("未到达目的科室，不能完工", latestToast());
		assertEquals(sound(R.raw.wgerror), lastSound());
		assertFalse(finishing(detail));

		scan(detail, "D01");
		scan(detail, "赵六|3床|ZY1003");
		assertEquals("病人手环不符，请扫描王五的手环", latestToast());
		assertEquals(sound(R.raw.brsherror), lastSound());
		scan(detail, "ZY1001");
		scan(detail, "D03");
		assertEquals("目的科室不符，请扫描放射科", latestToast());
		assertEquals(sound(R.raw.mdkserror), lastSound());
		// Only the two accepted scans added rows, so the rejected wristband and destination leave
		// four children.
		assertEquals(4, ((LinearLayout) detail.findViewById(R.id.ll_process)).getChildCount());

		// A call that fails is reported, not taken as a scan or a completion.
		StubServer.query("DROP TABLE transport_process");
		scan(detail, "D02");
		assertEquals("连接错误，请检查您的网络或者稍后再试！", latestToast());
		assertEquals(sound(R.raw.mdkserror), lastSound());
		click(detail, R.id.bt_complete);
		confirm();
		assertEquals("连接错误，请检查您的网络或者稍后再试！", latestToast());
		assertFalse(finishing(detail));
	}

	@Test
	public void anNfcTagScansItsDepartment() {
		TransportManage manage = manage();
		OrderDetail detail = row(manage, list(manage, R.id.lv_things), 0);
		// This UID gives the same toast and step as scanning D01 in the test above.
		tag(detail, "04A1B2C1");
		assertEquals("扫描成功", latestToast());
		assertEquals("到达", step(detail, 2));

		// a tag held to the phone while no detail is in front starts one with no order, which closes
		// (Android starts no screen that finished in onCreate)
		Intent tapped = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
		assertTrue(Robolectric.buildActivity(OrderDetail.class, tapped).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(OrderLoopDetail.class, tapped).create().get().isFinishing());
	}

	@Test
	public void aCameraScanAddsAStep() {
		TransportManage manage = manage();
		OrderDetail detail = row(manage, list(manage, R.id.lv_things), 0);
		// The camera button stays hidden (OrderDetail hides it for every order); its path still works.
		assertEquals(View.GONE, detail.findViewById(R.id.iv_scan).getVisibility());
		// open taps the hidden button anyway. CameraFrames then feeds the scanner a frame carrying
		// the code.
		TransportCaptureActivity scanner = open(detail, R.id.iv_scan);
		CameraFrames.show(scanner, "D01");
		// The scanner finishes by itself once it has decoded the frame. Its result code and intent
		// are then delivered to the detail by hand with receiveResult.
		waitFor(() -> scanner.isFinishing());
		shadowOf(detail).receiveResult(new Intent(detail, TransportCaptureActivity.class),
				shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		idle();
		assertEquals("到达", step(detail, 2));
	}

	/**
	 * Reads the operation label of the step row at the given child index.
	 */
	private String step(OrderDetail detail, int index) {
		View row = ((LinearLayout) detail.findViewById(R.id.ll_process)).getChildAt(index);
		return ((TextView) row.findViewById(R.id.tv_operate_type)).getText().toString();
	}

	@Test
	public void myOrdersTabsAndStatistics() {
		// An appointment in a later year shows in the warning colour, whatever its month and day.
		StubServer.query("UPDATE transport_orders SET AppointmentTime = TIMESTAMP '2999-01-01 08:30:00' WHERE State = 1;");
		MyOrderList mine = open(manage(), R.id.ll_my_things);
		// The processing fragment is the one placed in fl_content at start; its list holds three
		// running orders.
		Fragment processing = mine.getFragmentManager().findFragmentById(R.id.fl_content);
		ListView running = list(processing.getView());
		assertEquals(3, running.getAdapter().getCount());
		TextView time = (TextView) running.getAdapter().getView(0, null, running).findViewById(R.id.tv_time);
		assertEquals(mine.getResources().getColor(R.color.color_ea5439), time.getCurrentTextColor());

		// The isHidden checks show that switching tabs hides one fragment and shows the other. The
		// done fragment stays as the second fragment once added.
		click(mine, R.id.fl_processing);
		click(mine, R.id.fl_finish);
		Fragment done = mine.getFragmentManager().getFragments().get(1);
		assertTrue(processing.isHidden());
		assertFalse(done.isHidden());
		assertEquals(3, list(done.getView()).getAdapter().getCount());
		click(mine, R.id.fl_processing);
		assertTrue(done.isHidden());
		assertFalse(processing.isHidden());

		// Row 2 of the done list opens a detail with the complete button and the scan field
		// hidden.
		OrderDetail finished = row(mine, list(done.getView()), 2);
		assertEquals(View.GONE, finished.findViewById(R.id.bt_complete).getVisibility());
		assertEquals(View.GONE, finished.findViewById(R.id.actv).getVisibility());

		// bt_all opens the statistics screen, where today, week, month and total each count one
		// finished order.
		click(done.getView().findViewById(R.id.bt_all));
		MyOrdersStatistics statistics = next(mine);
		assertTrue(text(statistics, R.id.tv_today).startsWith("今日("));
		assertEquals("1", text(statistics, R.id.tv_today_num));
		assertEquals("1", text(statistics, R.id.tv_week_num));
		assertEquals("1", text(statistics, R.id.tv_month_num));
		assertEquals("1", text(statistics, R.id.tv_total_num));
	}

	/**
	 * Finds the order list inside a fragment's root view rather than an activity.
	 */
	private ListView list(View fragment) {
		return (ListView) fragment.findViewById(R.id.lv_things);
	}

	@Test
	public void contactsAreSearchedAndDialled() {
		TransportContacts contacts = open(manage(), R.id.ll_my_contacts);
		ListView people = list(contacts, R.id.tc_things);
		// Four contacts in all; searching 王 leaves two.
		assertEquals(4, people.getAdapter().getCount());
		type(contacts, R.id.transprot_search_editText, "王");
		click(contacts, R.id.transprot_search);
		assertEquals(2, people.getAdapter().getCount());
		assertEquals("13900000003", rowText(people, 0, R.id.phone_number));

		// Row 1 has no phone number, so tapping it only shows a toast and starts nothing.
		assertNull(row(contacts, people, 1));
		assertEquals("该联系人没有登记电话！", latestToast());
		// Row 0 asks for confirmation, then starts ACTION_CALL with a tel: URI built from its
		// number.
		row(contacts, people, 0);
		confirm();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());
	}
}
