/*
 * Walks orders through the steps after arrival on the stub server: a progress report with a photo,
 * finishing with the customer's signature when the order asks for one, a check that passes or
 * fails, and the revisit. Each result is read back from the order's detail state, its buttons, or
 * its last operation opened from the operations list; one test also checks the stored signature
 * file by SQL. Switching account shows the next person's buttons, such as the check button once a
 * finished order waits for its check.
 */
package com.employee.sfpm.jobtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.employee.sfpm.R;
import com.employee.sfpm.stub.StubServer;

import org.junit.Test;

/** Report, finish with signature, check and revisit (JobTaskReport, CustomerSign, JobTaskCheckReport, JobTaskRevisitActivity). */
public class JobTaskHandlingTest extends JobTaskTestBase {

	/** The order's last operation, opened from its detail's 处理情况. */
	private JobTaskDoDetail lastOperation(String onlyid) {
		// Opens the detail with OperType "0", then its operations list, and taps the last row,
		// which these tests read as the newest operation.
		JobTaskDetail detail = detail(onlyid, "0");
		click(detail.findViewById(R.id.funcbtn));
		JobTaskDoList operations = next(detail);
		ListView list = (ListView) operations.findViewById(R.id.taskdolist);
		tap(list, list.getCount() - 1);
		return next(operations);
	}

	@Test
	public void theWorkerReportsProgressWithAPhoto() throws Exception {
		JobTaskDetail detail = fromQuery(ACCOUNT, R.id.tab3, "GD000003");
		click(detail, R.id.btn_report);
		JobTaskReport report = next(detail);
		// The progress report hides row5, the row that opens the signature screen when finishing.
		assertEquals(View.GONE, report.findViewById(R.id.row5).getVisibility());
		type(report, R.id.taskdesc, "已清理一半");
		addPhoto(report, true, Color.GREEN);
		click(report, R.id.btn_report);
		assertEquals("已汇报进度", latestToast());
		assertTrue(report.isFinishing());

		JobTaskDoDetail operation = lastOperation("JT003");
		assertEquals("汇报", text(operation, R.id.medicaltype));
		assertEquals("已清理一半", text(operation, R.id.taskdesc));
		final ImageView photo = (ImageView) operation.findViewById(R.id.btn_image1);
		waitFor(() -> photo.getDrawable() != null);
		assertEquals("处理中", text(detail("JT003", "0"), R.id.taskstate));
	}

	@Test
	public void finishingNeedsTheCustomersSignatureWhenTheOrderAsks() {
		JobTaskDetail detail = fromQuery(ACCOUNT, R.id.tab3, "GD000003");
		click(detail, R.id.btn_finish);
		JobTaskReport finish = next(detail);
		type(finish, R.id.taskdesc, "已疏通");
		type(finish, R.id.material, "疏通剂");
		type(finish, R.id.fee, "120");
		click(finish, R.id.btn_finish);
		// JT003 asks for a signature, so finishing without one is refused with a toast.
		assertEquals("必须进行客户签名", latestToast());

		click(finish, R.id.row5);
		CustomerSign sign = next(finish);
		// The test gives the window focus itself before touching the pad.
		sign.onWindowFocusChanged(true);
		View pad = sign.findViewById(R.id.iv);
		// A down at (10,10) and a move to (120,60) ten milliseconds later draw one stroke.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
		// a system dialog over the pad keeps the drawn picture
		Drawable drawn = ((ImageView) pad).getDrawable();
		// Losing and regaining focus must keep the same picture; assertSame compares the bitmap
		// objects, not their pixels.
		sign.onWindowFocusChanged(false);
		sign.onWindowFocusChanged(true);
		assertSame(((BitmapDrawable) drawn).getBitmap(), ((BitmapDrawable) ((ImageView) pad).getDrawable()).getBitmap());
		click(sign, R.id.btn_save);
		returnResult(finish, sign);
		// After saving, the finish screen shows the signature bar.
		assertEquals(View.VISIBLE, finish.findViewById(R.id.signbar).getVisibility());
		// the signature shows from its uploaded picture
		ImageView signature = (ImageView) finish.findViewById(R.id.sign_image1);
		// The signature image is set later from its uploaded picture, so the test waits until a
		// bitmap drawable is there.
		waitFor(() -> signature.getDrawable() instanceof BitmapDrawable);
		click(finish, R.id.btn_finish);
		assertEquals("已完成工单", latestToast());
		// The join only matches when the order's signAddress names a stored file, so exactly one
		// row means the upload and the order agree.
		assertTrue(StubServer.query("SELECT f.name FROM jt_orders o JOIN files f ON f.name = o.signAddress"
				+ " WHERE o.onlyid = 'JT003';").size() == 1);

		// It waits for the check of its dispatcher.
		assertEquals("检查中", text(detail("JT003", "0"), R.id.taskstate));
		JobTaskDoDetail operation = lastOperation("JT003");
		assertEquals("完工", text(operation, R.id.medicaltype));
		login("lisi", PASSWORD);
		// The checker, lisi, now sees the check button on the finished order.
		assertEquals(View.VISIBLE, detail("JT003", "0").findViewById(R.id.btn_check).getVisibility());
	}

	@Test
	public void anOrderWithoutFlagsIsDoneWhenFinished() {
		loginMain();
		JobTaskDetail detail = detail("JT009", "0");
		click(detail, R.id.btn_finish);
		JobTaskReport finish = next(detail);
		// JT009 has no flags, so its finish screen has no report button and finishing ends it at
		// 已完工 without a close button.
		assertEquals(View.GONE, finish.findViewById(R.id.btn_report).getVisibility());
		click(finish, R.id.btn_finish);
		assertEquals("已完成工单", latestToast());
		JobTaskDetail done = detail("JT009", "0");
		assertEquals("已完工", text(done, R.id.taskstate));
		assertEquals(View.GONE, done.findViewById(R.id.btn_close).getVisibility());
	}

	@Test
	public void theCheckerPassesAnOrder() throws Exception {
		JobTaskDetail detail = fromQuery(ACCOUNT, R.id.tab4, "GD000004");
		click(detail, R.id.btn_check);
		JobTaskCheckReport check = next(detail);
		// The check screen receives the check's id, CK001, as an extra.
		assertEquals("CK001", check.getIntent().getStringExtra("CheckOnlyid"));
		type(check, R.id.taskdesc, "门禁正常");
		addPhoto(check, false, Color.YELLOW);
		click(check, R.id.btn_pass);
		assertEquals("已提交检查结果", latestToast());

		JobTaskDetail checked = detail("JT004", "0");
		assertEquals("待回访", text(checked, R.id.taskstate));
		assertEquals(View.VISIBLE, checked.findViewById(R.id.btn_revisit).getVisibility());
		assertEquals("检查通过", text(lastOperation("JT004"), R.id.medicaltype));
	}

	@Test
	public void aFailedCheckGivesTheOrderBackToItsWorker() {
		loginMain();
		JobTaskDetail detail = detail("JT004", "1");
		click(detail, R.id.btn_check);
		JobTaskCheckReport check = next(detail);
		click(check, R.id.btn_nopass);
		assertEquals("已提交检查结果", latestToast());
		// The second failing result is refused, since the check no longer waits after the first.
		click(check, R.id.btn_nopass);
		assertEquals("该检查不在等待中", latestToast());
		login("lisi", PASSWORD);
		JobTaskDetail back = detail("JT004", "0");
		assertEquals("处理中", text(back, R.id.taskstate));
		// A failed check puts the order back to 处理中, where its worker lisi can finish it again.
		assertEquals(View.VISIBLE, back.findViewById(R.id.btn_finish).getVisibility());
	}

	@Test
	public void theOwnerRecordsTheRevisit() {
		JobTaskDetail detail = fromQuery(ACCOUNT, R.id.tab4, "GD000005");
		click(detail, R.id.btn_revisit);
		JobTaskRevisitActivity revisit = next(detail);
		((RadioGroup) revisit.findViewById(R.id.radioGroup1)).check(R.id.radio2);
		// Choosing radio2 shows 满意 as the description.
		assertEquals("满意", text(revisit, R.id.txt_describe));
		click(revisit, R.id.btnpost);
		assertEquals("已提交回访结果", latestToast());

		JobTaskDetail done = detail("JT005", "0");
		assertEquals("已完工", text(done, R.id.taskstate));
		assertEquals(View.VISIBLE, done.findViewById(R.id.btn_close).getVisibility());
		// The revisit's operation records the choice with its score.
		assertEquals("满意（3分）", text(lastOperation("JT005"), R.id.taskdesc));
	}
}
