/*
 * Dispatches the single waiting temporary order. The test sets the deadline in a date picker,
 * picks the worker and service line, and chooses the area in the area search screen, whose choice
 * comes back as a result; then it dispatches with revisit checked. Signing in as the chosen worker
 * shows the order's new fields and confirm button, and an empty dispatch list. The second test
 * shows the validation order: service line, then worker, then area, each refused with a toast
 * while the screen stays open.
 */
package com.employee.sfpm.jobtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.employee.sfpm.R;
import com.employee.sfpm.mainpage.AreaSearch;
import com.employee.sfpm.mainpage.LoginMain;

import org.junit.Test;

/** Dispatch (JobTaskDispatchList, JobTaskDispatchDetail, AreaSearch). */
public class JobTaskDispatchTest extends JobTaskTestBase {

	private JobTaskDispatchDetail dispatch() {
		JobTaskDispatchList waiting = openHome(loginMain(), "工单调度");
		ListView list = (ListView) waiting.findViewById(R.id.dispatchtasklist);
		assertEquals(1, list.getCount());
		assertEquals("临时", rowText(list, 0, R.id.typeimg));
		tap(list, 0);
		return next(waiting);
	}

	@Test
	public void aDispatchedOrderGoesToTheWorkersToDo() {
		JobTaskDispatchDetail detail = dispatch();
		assertEquals("GD000008", text(detail, R.id.taskid));
		assertEquals("2号楼电梯异响", text(detail, R.id.taskdetail));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.imagelist)).getChildCount());

		click(detail, R.id.row8);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// updateDate takes a zero-based month, so (2030, 0, 9) reads back as 2030-01-09.
		picker.updateDate(2030, 0, 9);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2030-01-09", text(detail, R.id.tasktime));
		click(detail, R.id.row10);
		pick("李四");
		click(detail, R.id.row11);
		pick("维修");
		click(detail, R.id.row9);
		AreaSearch areas = next(detail);
		ListView list = (ListView) areas.findViewById(R.id.comlst);
		tap(list, row(list, R.id.areaname, "2号楼电梯厅"));
		// Without the area screen's result handed back, the detail has no area and dispatch stops
		// at 请选择空间！, as the second test shows.
		returnResult(detail, areas);
		((CheckBox) detail.findViewById(R.id.ckbRevisit)).setChecked(true);
		click(detail, R.id.btn_dispatch);
		assertEquals("调度成功！", latestToast());
		assertTrue(detail.isFinishing());

		// lisi is the worker picked above, so the dispatched order is read as that person.
		LoginMain lisi = (LoginMain) login("lisi", PASSWORD);
		JobTaskDetail order = detail("JT008", "0");
		assertEquals("待确认", text(order, R.id.taskstate));
		assertEquals("李四", text(order, R.id.Approver));
		assertEquals("维修", text(order, R.id.servicetype));
		assertEquals("2号楼电梯厅", text(order, R.id.area));
		assertEquals("2030-01-09", text(order, R.id.findate));
		assertEquals(android.view.View.VISIBLE, order.findViewById(R.id.btn_confirm).getVisibility());
		// Dispatched, it leaves the dispatch list.
		JobTaskDispatchList waiting = openHome(lisi, "工单调度");
		// The dispatched order no longer waits, so the list that held one row now holds none.
		assertEquals(0, ((ListView) waiting.findViewById(R.id.dispatchtasklist)).getCount());
	}

	@Test
	public void aDispatchNeedsServiceTypeWorkerAndArea() {
		JobTaskDispatchDetail detail = dispatch();
		// With nothing chosen the first check to fail is the service line.
		click(detail, R.id.btn_dispatch);
		assertEquals("请选择条线！", latestToast());
		click(detail, R.id.row11);
		pick("保洁");
		click(detail, R.id.btn_dispatch);
		assertEquals("请选择责任人！", latestToast());
		click(detail, R.id.row10);
		pick("张三");
		click(detail, R.id.btn_dispatch);
		assertEquals("请选择空间！", latestToast());
		// Each refusal leaves the screen open, so the user can fill in what is missing.
		assertTrue(!detail.isFinishing());
	}
}
