/*
 * Drives the supplier evaluation: tab1 lists the one evaluation waiting on the user, tab2 one
 * already handled. Next step and back each ask for confirmation in a dialog, need an opinion typed
 * into Huiqian, and move evaluation E001's step in the stub database, which the tests read back by
 * SQL. Once the step is moved behind the screen, the server refuses and the screen stays open.
 * Handled evaluations hide the action controls, and attachments download and open by type, an
 * image in the photo viewer.
 */
package com.employee.sfpm.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;


import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.stub.StubServer;
import com.pelretor.ShangOA.modules.funcition.process.PhotoViewActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EvaluationTest extends AppTestBase {

	/**
	 * Takes a tab's view id, clicks it, requires that tab to list exactly one evaluation and opens
	 * it.
	 */
	private Activity open(int tab) {
		Activity list = openHome(loginMain(), "供应商评价");
		click(list, tab);
		ListView lst = (ListView) list.findViewById(R.id.listView1);
		assertEquals(1, lst.getCount());
		lst.performItemClick(null, 0, 0);
		return next(list);
	}

	/**
	 * Clicks an action button, then the positive button of the latest dialog, so the button must
	 * have raised a confirmation dialog.
	 */
	private void confirm(Activity info, int button) {
		click(info, button);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
	}

	/**
	 * Reads E001's current step straight from the stub database, compared as a string.
	 */
	private String step() {
		return (String) StubServer.query("SELECT step FROM evaluations WHERE Onlyid = 'E001';").get(0).get("step");
	}

	/**
	 * Opens the process screen through funcbtn and returns its list of steps.
	 */
	private ListView process(Activity info) {
		click(info, R.id.funcbtn);
		return (ListView) next(info).findViewById(R.id.taskdolist);
	}

	@Test
	public void nextStepHandsItOnAndRecordsTheOpinion() {
		Activity info = open(R.id.tab1);
		assertEquals("2026-11", text(info, R.id.OrderType));
		assertEquals("85", text(info, R.id.TotalScore));
		assertEquals("29500.00", text(info, R.id.TotalALL));
		assertEquals("部门审核", text(info, R.id.State));
		type(info, R.id.Huiqian, "同意");
		confirm(info, R.id.btn_next);
		assertTrue(info.isFinishing());
		// The seeded step is 2 (checked in the refusal test), so next step moves it to 3.
		assertEquals("3", step());
		ListView lst = process(info);
		assertEquals(2, lst.getCount());
	}

	@Test
	public void backReturnsToTheFirstStep() {
		Activity info = open(R.id.tab1);
		type(info, R.id.Huiqian, "扣分依据不足");
		confirm(info, R.id.btn_back);
		assertTrue(info.isFinishing());
		// Back resets the step to 1 and stores the opinion prefixed with 退回：.
		assertEquals("1", step());
		assertEquals("退回：扣分依据不足", StubServer.query("SELECT ApprovalOpinion FROM evaluation_process"
				+ " WHERE Onlyid = 'E001' AND UserOnlyid = 'U0001';").get(0).get("ApprovalOpinion"));
	}

	@Test
	public void anOpinionIsRequiredAndTheServerRefusesWhatIsNoLongerMine() {
		Activity info = open(R.id.tab1);
		// With no opinion both actions stop at a toast, and the step stays at 2, so neither
		// reached the server.
		confirm(info, R.id.btn_next);
		assertEquals("请填写办理意见！", latestToast());
		confirm(info, R.id.btn_back);
		assertEquals("请填写退回意见！", latestToast());
		assertEquals("2", step());

		// Moving the step to 3 directly in the database makes the server refuse the next step, and
		// the screen does not finish.
		StubServer.query("UPDATE evaluations SET step = 3 WHERE Onlyid = 'E001';");
		type(info, R.id.Huiqian, "同意");
		confirm(info, R.id.btn_next);
		assertEquals("该评价不在您的待办中", latestToast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void handledOnesAreReadOnlyWithTheirProcess() {
		Activity info = open(R.id.tab2);
		assertEquals("电梯维保合同", text(info, R.id.ContractName));
		assertEquals(View.GONE, info.findViewById(R.id.btn_next).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.row32).getVisibility());
		assertEquals(2, process(info).getCount());
	}

	@Test
	public void attachmentsDownloadAndOpen() {
		Activity info = open(R.id.tab1);
		shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LinearLayout docs = (LinearLayout) info.findViewById(R.id.doc_select);
		assertEquals(2, docs.getChildCount());
		// Attachment 0 is a PDF saved under external storage and opened by MIME type; attachment 1
		// opens in PhotoViewActivity.
		click(docs.getChildAt(0));
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent pdf = shadowOf(info).getNextStartedActivity();
		assertEquals("application/pdf", pdf.getType());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "shangfang/file/2026-11保洁评价表.pdf").isFile());

		click(docs.getChildAt(1));
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals(PhotoViewActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}
