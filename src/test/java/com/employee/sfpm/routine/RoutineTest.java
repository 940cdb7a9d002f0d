/*
 * Tests the inspection sheet (RoutineCheckList) under Robolectric against StubServer, from opening
 * it through an inspection order down to recording and uploading points. sheet() walks login, job
 * management, the order query and the order detail, then builds the sheet through an
 * ActivityController kept in the controller field. touch(), the lifecycle steps and the later
 * tests all act on that field, so sheet() must run first. A point is reached by an NFC tag
 * (touch), a typed code (enter) or the camera (scan), and assertOpened checks which record screen
 * was started and its Onlyid extra. StubServer.query both sets up conditions on the server tables
 * and reads back what a submission or upload wrote.
 */
package com.employee.sfpm.routine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.common.RoutineDataOffline;
import com.employee.sfpm.jobtask.JobTaskDetail;
import com.employee.sfpm.jobtask.JobTaskManagement;
import com.employee.sfpm.jobtask.JobTaskScanNew;
import com.employee.sfpm.qrcode.CameraFrames;
import com.employee.sfpm.qrcode.RoutineActivity;
import com.employee.sfpm.stub.StubServer;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RoutineTest extends AppTestBase {
	/** QR label of point 1 (online, record RR01) and of point 3 (offline, RR03). */
	static final String ROOM1 = "RP000001-0000-0000-0000-000000000001";
	static final String ROOM3 = "RP000001-0000-0000-0000-000000000003";
	/**
	 * Replaced by every sheet() call, so after a second call (as in scan or at the end of
	 * offlineRecordStaysOnTheDeviceAndIsCounted) touch() and pause/resume drive the newest sheet.
	 */
	private ActivityController<RoutineCheckList> controller;

	/** The phone has an NFC reader. */
	@Before
	public void nfcReader() {
		// Runs before each test, so the sheet finds an NFC reader unless a test switches the
		// feature off before calling sheet().
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC,
				true);
	}

	@Test
	public void sheetShowsHeaderAndPointsAndStoresTheOfflinePoints() {
		RoutineCheckList sheet = sheet();
		assertEquals("XJ20240510", text(sheet, R.id.sheetid));
		assertEquals("消防设施巡检线", text(sheet, R.id.lineid));
		assertEquals("消防设施月度巡检", text(sheet, R.id.describe));
		// row() joins sort number, point name and the shown state, so a point's position, name and
		// check state are asserted in one string.
		assertEquals("1 一号楼消防泵房 未检查", row(sheet, 0));
		assertEquals("2 二号楼屋顶水箱 异常", row(sheet, 1));
		assertEquals("3 地下车库配电间 未检查", row(sheet, 2));
		// Read straight from the device store right after the sheet opened: the tag id of point 3
		// already maps to its record RR03, and exactly one offline recorder row exists for it.
		assertEquals("RR03", RoutineDataOffline.getRoutinePoint(sheet, "mac", "04C3D4E5").get("recorderOnlyid"));
		assertEquals(1, RoutineDataOffline.getRoutineRecorder(sheet, "recorderOnlyid", "RR03").size());
		assertEquals("李四", RoutineDataOffline.getWorkerList(sheet).get(1).get("workername"));
		// The upload bar stays hidden while no offline record is pending; compare the VISIBLE
		// check after recordOffline and the GONE check after upload.
		assertEquals(View.GONE, sheet.findViewById(R.id.buttonbar).getVisibility());
	}

	@Test
	public void nfcTagOpensTheStoredPointOfflineOrTheServersRecord() {
		RoutineCheckList sheet = sheet();
		// The sheet enables foreground dispatch while it is resumed, and the pause at the end must
		// disable it for the same activity.
		assertSame(sheet, shadowOf(NfcAdapter.getDefaultAdapter(sheet)).getEnabledActivity());
		// Point 3's tag opens the offline record screen, point 1's tag opens the online one; the
		// sheet itself is the same in both cases.
		touch("04C3D4E5");
		assertOpened(sheet, RoutineInfoOffline.class, "RR03");
		touch("04A1B2C3");
		assertOpened(sheet, RoutineInfoNew.class, "RR01");
		controller.pause();
		assertSame(sheet, shadowOf(NfcAdapter.getDefaultAdapter(sheet)).getDisabledActivity());
	}

	@Test
	public void sheetWorksOnADeviceWithoutNfc() {
		// Switched off before sheet() so the sheet is created, paused and resumed without a
		// reader; the row check shows it still loaded.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC,
				false);
		RoutineCheckList sheet = sheet();
		controller.pause().resume();
		assertEquals("1 一号楼消防泵房 未检查", row(sheet, 0));
	}

	@Test
	public void typedCodeOpensTheStoredPointOfflineOrTheServersRecord() {
		RoutineCheckList sheet = sheet();
		// The text field accepts both forms: point 3's QR label and point 1's tag id each open
		// their record.
		enter(sheet, ROOM3);
		assertOpened(sheet, RoutineInfoOffline.class, "RR03");
		enter(sheet, "04A1B2C3");
		assertOpened(sheet, RoutineInfoNew.class, "RR01");
	}

	@Test
	public void cameraCodeOpensTheServersRecordOrTheStoredPointOffline() {
		// Each scan() call opens its own sheet, so the second call leaves controller on a fresh
		// sheet used at the end of this test.
		assertEquals(RoutineInfoNew.class.getName(), scan(ROOM1, "RR01").getComponent().getClassName());
		Intent offline = scan("04C3D4E5", "RR03");
		assertEquals(RoutineInfoOffline.class.getName(), offline.getComponent().getClassName());
		// The record's result reaches no one (the scanner has closed): the sheet shows the new
		// state when it is back in front.
		RoutineInfoOffline info = Robolectric.buildActivity(RoutineInfoOffline.class, offline).setup().get();
		photo(info);
		subjects(info, "不亮");
		click(info.findViewById(R.id.funcbtn));
		// Only this lifecycle round trip updates the sheet: the assertions rely on its restart or
		// resume reloading the rows and the offline count.
		controller.pause().stop().restart().resume();
		assertEquals("3 地下车库配电间 离线 已检查", row(controller.get(), 2));
		assertEquals("尚有1条离线记录未上传", text(controller.get(), R.id.offlinecount));
	}

	@Test
	public void codeOrTagNotOnTheSheetOrCheckedIsRefused() {
		RoutineCheckList sheet = sheet();
		// Neither a tag nor a typed label that is not on the sheet, nor a code whose point is
		// already checked, starts a record screen; the final assertNull confirms none was started.
		touch("04D4E5F6");
		assertEquals("该巡检点不在本巡检单中", latestToast());
		enter(sheet, "RP000001-0000-0000-0000-000000000004");
		assertEquals("该巡检点不在本巡检单中", latestToast());
		enter(sheet, "04B2C3D4");
		assertEquals("该巡检点已检查", latestToast());
		assertNull(shadowOf(sheet).getNextStartedActivity());
	}

	@Test
	public void outsideTheInspectionTimeNothingIsChecked() {
		// Moves the task's end time one hour into the past, so each of the three ways in (tag,
		// typed code, camera button) gives the out-of-time toast.
		StubServer.query("UPDATE rt_tasks SET tasktimeend = DATEADD('HOUR', -1, LOCALTIMESTAMP) WHERE Onlyid = 'RTASK01';");
		RoutineCheckList sheet = sheet();
		touch("04A1B2C3");
		assertEquals("当前不在巡检时间内，无法巡检", latestToast());
		enter(sheet, ROOM1);
		assertEquals("当前不在巡检时间内，无法巡检", latestToast());
		click(sheet.findViewById(R.id.funcbtn));
		assertEquals("当前不在巡检时间内，无法巡检", latestToast());
		assertNull(shadowOf(sheet).getNextStartedActivity());
	}

	@Test
	public void aSheetWithoutQrTakesOnlyTags() {
		// Turns off QR use for the task: typed codes and the camera button are refused while a tag
		// still opens the online record.
		StubServer.query("UPDATE rt_tasks SET useQr = '0';");
		RoutineCheckList sheet = sheet();
		enter(sheet, ROOM1);
		assertEquals("该线路不允许二维码扫描，请使用NFC感应", latestToast());
		click(sheet.findViewById(R.id.funcbtn));
		assertEquals("该线路不允许二维码扫描，请使用NFC感应", latestToast());
		touch("04A1B2C3");
		assertOpened(sheet, RoutineInfoNew.class, "RR01");
	}

	@Test
	public void onlineRecordIsSavedAndTheSheetShowsItChecked() {
		RoutineCheckList sheet = sheet();
		// A point that can't be loaded offers no 提交.
		enter(sheet, ROOM1);
		// The table is renamed after the first code was entered and restored before the second, so
		// only the first record screen meets a point that cannot be loaded.
		StubServer.query("ALTER TABLE rt_points RENAME TO rt_points_away;");
		assertEquals(View.GONE, ((RoutineInfoNew) next(sheet)).findViewById(R.id.funcbtn).getVisibility());
		StubServer.query("ALTER TABLE rt_points_away RENAME TO rt_points;");
		enter(sheet, ROOM1);
		RoutineInfoNew info = next(sheet);
		assertEquals("一号楼消防泵房", text(info, R.id.pointname));
		// Marks the point as needing repair; the service type and worker picks then appear as
		// servicetypeonlyid RS01 and workeronlyid U0002 in the saved row.
		click(info, R.id.repair);
		pick(info.findViewById(R.id.responsetype), "消防维修");
		pick(info.findViewById(R.id.responsehrm), "李四");
		photo(info);
		// Subject row 0 is typed (an EditText) and row 1 is picked from a dialog; subjects()
		// decides this per row from the view type.
		subjects(info, "0.6", "关闭");
		click(info.findViewById(R.id.funcbtn));
		assertEquals("提交成功", latestToast());
		// The record screen must have finished with RESULT_OK; passing that result to the sheet is
		// what refreshes row 0 to its abnormal state.
		returnTo(sheet, info);
		assertEquals("1 一号楼消防泵房 异常", row(sheet, 0));
		Map<String, Object> r = StubServer.query("SELECT * FROM rt_records WHERE recorderOnlyid = 'RR01';").get(0);
		// The checker is the account loginMain() signed in with, not a value entered on the
		// screen.
		assertEquals("U0001", r.get("checker"));
		assertEquals("RS01", r.get("servicetypeonlyid"));
		assertEquals("U0002", r.get("workeronlyid"));
		assertTrue(r.get("checkPic").toString().contains(latestFile()));
		// results() lists subject=value pairs sorted by subjectOnlyid, each followed by a space,
		// hence the trailing blank.
		assertEquals("RS-P1=0.6 RS-P2=关闭 ", results("RR01"));
	}

	@Test
	public void offlineRecordStaysOnTheDeviceAndIsCounted() {
		RoutineCheckList sheet = sheet();
		recordOffline(sheet);
		assertEquals("3 地下车库配电间 离线 已检查", row(sheet, 2));
		assertEquals("尚有1条离线记录未上传", text(sheet, R.id.offlinecount));
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.buttonbar).getVisibility());
		// A null checkTime on the server shows that the offline record was not sent.
		assertNull(StubServer.query("SELECT checkTime FROM rt_records WHERE recorderOnlyid = 'RR03';").get(0)
				.get("checkTime"));
		// still counted on the sheet's next opening
		assertEquals("尚有1条离线记录未上传", text(sheet(), R.id.offlinecount));
	}

	@Test
	public void uploadSendsEachPendingRecordAndRemovesItFromTheDevice() {
		RoutineCheckList sheet = sheet();
		recordOffline(sheet);
		click(sheet, R.id.btn_upload);
		assertEquals("上传成功", latestToast());
		assertEquals("3 地下车库配电间 已检查", row(sheet, 2));
		assertEquals(View.GONE, sheet.findViewById(R.id.buttonbar).getVisibility());
		// An empty result map for RR03 means the upload deleted the device copy once the server
		// took it.
		assertEquals(0, RoutineDataOffline.getRoutineResultOne(sheet, "RR03").size());
		Map<String, Object> r = StubServer.query("SELECT * FROM rt_records WHERE recorderOnlyid = 'RR03';").get(0);
		// The offline record was made without marking a fault, so the server stores abnormal as 0.
		assertEquals("0", r.get("abnormal"));
		assertTrue(r.get("checkPic").toString().contains(latestFile()));
		assertEquals("RS-C1=不亮 ", results("RR03"));
	}

	@Test
	public void aRefusedUploadStaysOnTheDeviceAndGoesWithTheNextUpload() {
		RoutineCheckList sheet = sheet();
		recordOffline(sheet);
		// Kept to prove that a refused upload leaves the device record, photo reference included,
		// as it was.
		String photo = RoutineDataOffline.getRoutineResultOne(sheet, "RR03").get("checkPic");
		// Giving RR03 a check time on the server makes it refuse the upload as already checked;
		// clearing it at the second upload lets the same pending record through.
		StubServer.query("UPDATE rt_records SET checkTime = LOCALTIMESTAMP WHERE recorderOnlyid = 'RR03';");
		click(sheet, R.id.btn_upload);
		assertEquals("该巡检点已检查", latestToast());
		assertEquals("尚有1条离线记录未上传", text(sheet, R.id.offlinecount));
		// the record still names the photo stored on the device, so the next upload sends it
		assertEquals(photo, RoutineDataOffline.getRoutineResultOne(sheet, "RR03").get("checkPic"));
		StubServer.query("UPDATE rt_records SET checkTime = NULL WHERE recorderOnlyid = 'RR03';");
		click(sheet, R.id.btn_upload);
		assertEquals("上传成功", latestToast());
		assertEquals(View.GONE, sheet.findViewById(R.id.buttonbar).getVisibility());
	}

	/** 工单管理 → 工单查询 → the inspection order → its sheet button: the sheet. */
	private RoutineCheckList sheet() {
		// openHome and the helpers it uses come from AppTestBase; the right title button of job
		// management opens the order query list.
		JobTaskManagement management = openHome(loginMain(), "工单管理");
		click(management, R.id.rightbtn);
		JobTaskScanNew query = next(management);
		ListView orders = (ListView) query.findViewById(R.id.listView1);
		// Builds each row's view to read its task id and clicks the row whose id is GD000102, the
		// inspection order whose detail holds the sheet button.
		for (int i = 0; i < orders.getCount(); i++) {
			if ("GD000102".equals(((TextView) orders.getAdapter().getView(i, null, orders).findViewById(R.id.taskid))
					.getText().toString())) {
				orders.performItemClick(null, i, i);
			}
		}
		JobTaskDetail order = next(query);
		click(order, R.id.btn_sheet);
		// setup() runs create, start and resume; the controller is kept so tests can later call
		// pause, resume and newIntent on the same sheet.
		controller = Robolectric.buildActivity(RoutineCheckList.class, shadowOf(order).getNextStartedActivity())
				.setup();
		return controller.get();
	}

	/** The sheet's title bar button opens the camera (RoutineActivity), which sees code. */
	private Intent scan(String code, String recorder) {
		RoutineCheckList sheet = sheet();
		// The sheet's title bar button starts the camera screen (RoutineActivity) while QR use is
		// allowed.
		click(sheet.findViewById(R.id.funcbtn));
		final RoutineActivity scanner = next(sheet);
		CameraFrames.show(scanner, code);
		// The scanner starts the record screen for a result and then finishes, so waiting for
		// isFinishing means the started intent is ready to read.
		waitFor(scanner::isFinishing);
		Intent record = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(recorder, record.getStringExtra("Onlyid"));
		return record;
	}

	/** A tag held to the reader: the intent the foreground dispatch registered, with the tag. */
	private void touch(String hexId) {
		RoutineCheckList sheet = controller.get();
		// BigInteger.toByteArray adds a leading 0x00 sign byte when the first hex byte is 0x80 or
		// more, e.g. 84C3D4E5 gives five bytes, and copyOfRange keeps only the last length/2
		// bytes, here four.
		byte[] id = new BigInteger(hexId, 16).toByteArray();
		id = java.util.Arrays.copyOfRange(id, id.length - hexId.length() / 2, id.length);
		// The PendingIntent the sheet passed to enableForegroundDispatch holds the intent to
		// deliver; copying it keeps its target while adding the tag extras.
		Intent registered = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(sheet)).getIntent()).getSavedIntent();
		// Delivered through controller.newIntent, so the sheet gets the tag in onNewIntent just as
		// the dispatch system would hand it over.
		controller.newIntent(new Intent(registered).setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_ID, id)
				.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0L)));
		idle();
	}

	private void enter(RoutineCheckList sheet, String code) {
		TextView actv = (TextView) sheet.findViewById(R.id.actv);
		actv.setText(code);
		// Sending IME_ACTION_DONE triggers the field's editor action handler as pressing done on
		// the keyboard would.
		actv.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	private void assertOpened(Activity from, Class<?> screen, String onlyid) {
		// getNextStartedActivityForResult removes the entry it returns, so two calls in a row
		// check two successive starts.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(onlyid, intent.getStringExtra("Onlyid"));
	}

	private String row(RoutineCheckList sheet, int i) {
		ListView list = (ListView) sheet.findViewById(R.id.comlst);
		View row = list.getAdapter().getView(i, null, list);
		// A row shows either the abnormal label or the normal state label; the visible one is
		// read, e.g. row 1 gives 2 二号楼屋顶水箱 异常.
		TextView state = (TextView) row.findViewById(
				row.findViewById(R.id.abnormal).getVisibility() == View.VISIBLE ? R.id.abnormal : R.id.statue);
		return ((TextView) row.findViewById(R.id.sort)).getText() + " "
				+ ((TextView) row.findViewById(R.id.roomName)).getText() + " " + state.getText();
	}

	/** Point 3 recorded offline: normal, a photo, its item picked. */
	private void recordOffline(RoutineCheckList sheet) {
		// Point 3's tag is stored offline, so this always opens RoutineInfoOffline.
		touch("04C3D4E5");
		RoutineInfoOffline info = next(sheet);
		assertEquals("地下车库配电间", text(info, R.id.pointname));
		photo(info);
		subjects(info, "不亮");
		click(info.findViewById(R.id.funcbtn));
		returnTo(sheet, info);
	}

	private void photo(RoutineInfoNew info) {
		// The photo button starts the camera for a result; answering with an 8×8 bitmap in the
		// data extra stands in for a camera thumbnail.
		click(info, R.id.buttonview);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	/** Types or picks each subject item's value, in order. */
	private void subjects(RoutineInfoNew info, String... values) {
		TableLayout table = (TableLayout) info.findViewById(R.id.RecordTable);
		for (int i = 0; i < values.length; i++) {
			// Column 1 of each RecordTable row holds the value view; values are matched to rows by
			// position, starting at row 0.
			TextView value = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(1);
			if (value instanceof EditText) {
				value.setText(values[i]);
			} else {
				pick(value, values[i]);
			}
		}
	}

	private void pick(View field, String label) {
		click(field);
		// The choice dialog is the latest one shown; every entry whose text equals label is
		// clicked.
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (label.equals(items.getAdapter().getItem(i).toString())) {
				items.performItemClick(null, i, i);
			}
		}
		idle();
		// Fails if the label was not offered or the pick did not reach the field.
		assertEquals(label, ((TextView) field).getText().toString());
	}

	/** The record screen closed with its result; the sheet gets it. */
	private void returnTo(RoutineCheckList sheet, RoutineInfoNew info) {
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		// Passing the record screen's own intent lets the shadow match it to the request the sheet
		// started it with; the result carries no data.
		shadowOf(sheet).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
		idle();
	}

	private String latestFile() {
		// Takes the first .jpg row of the files table; the tests only check that the record's
		// checkPic contains this id.
		return StubServer.query("SELECT id FROM files WHERE name LIKE '%.jpg';").get(0).get("id").toString();
	}

	private String results(String recorder) {
		StringBuilder s = new StringBuilder();
		// The :r placeholder is bound to recorder by StubServer.query's name-value arguments.
		List<Map<String, Object>> rows = StubServer.query("SELECT subjectOnlyid, subjectValue FROM rt_subject_results"
				+ " WHERE recorderOnlyid = :r ORDER BY subjectOnlyid;", "r", recorder);
		for (Map<String, Object> r : rows) {
			s.append(r.get("subjectOnlyid")).append('=').append(r.get("subjectValue")).append(' ');
		}
		return s.toString();
	}
}
