/*
 * Checks the work order detail screen, opened by order id and an OperType extra. It covers which
 * of its eight action buttons show for each seeded order and for the signed-in person, and what
 * confirm, arrive and close do on the stub server. Each step's result is read back by opening the
 * order's detail again. A second copy opened before a step shows the server refusing a step
 * already taken. It also covers the work sheet button, whose label and target vary by order, and
 * the loading of appeal photos.
 */
package com.employee.sfpm.jobtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.employee.sfpm.R;

import org.junit.Test;

/** The order detail (JobTaskDetail): its buttons by state and person, and the steps they take. */
public class JobTaskDetailTest extends JobTaskTestBase {

	/**
	 * The order matters: shown() writes one digit per entry in this order, matching the legend
	 * above the expected strings.
	 */
	private static final int[] BUTTONS = { R.id.btn_confirm, R.id.btn_arrive, R.id.btn_report, R.id.btn_finish,
			R.id.btn_sheet, R.id.btn_check, R.id.btn_revisit, R.id.btn_close };

	/** Which of BUTTONS show, as 0/1 digits. */
	private String shown(JobTaskDetail detail) {
		// Example: with only btn_report and btn_finish visible, as for JT003, the result is
		// "00110000".
		StringBuilder s = new StringBuilder();
		for (int id : BUTTONS) {
			s.append(detail.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
		}
		return s.toString();
	}

	@Test
	public void theWorkerConfirmsAndArrives() {
		JobTaskManagement management = management(ACCOUNT);
		click(management, R.id.centerbtn);
		MyJobTaskScan mine = next(management);
		ExpandableListView groups = (ExpandableListView) mine.findViewById(R.id.expandtasklist);
		// Flat position 1 of the expandable list, checked below to be order GD000001.
		groups.performItemClick(null, 1, 0);
		JobTaskDetail detail = next(mine);
		assertEquals("GD000001", text(detail, R.id.taskid));
		click(detail, R.id.btn_confirm);
		assertEquals("工单确认成功", latestToast());
		assertTrue(detail.isFinishing());

		// The first detail finishes after confirming, so the new state is read from a freshly
		// opened detail.
		JobTaskDetail again = detail("JT001", "0");
		assertEquals("待到场", text(again, R.id.taskstate));
		click(again, R.id.btn_arrive);
		assertEquals("到达现场确认", latestToast());
		assertEquals("处理中", text(detail("JT001", "0"), R.id.taskstate));

		// The operations list then holds the two steps just taken, in order, with the worker's
		// name on the arrival.
		click(again.findViewById(R.id.funcbtn));
		JobTaskDoList operations = next(again);
		ListView list = (ListView) operations.findViewById(R.id.taskdolist);
		assertEquals(2, list.getCount());
		assertEquals("确认", rowText(list, 0, R.id.typeimg));
		assertEquals("到场", rowText(list, 1, R.id.typeimg));
		assertEquals("张三", rowText(list, 1, R.id.Approver));
	}

	@Test
	public void theOwnerClosesAFinishedOrder() {
		loginMain();
		JobTaskDetail detail = detail("JT006", "0");
		click(detail, R.id.btn_close);
		assertEquals("工单封闭成功", latestToast());
		assertEquals("已封闭", text(detail("JT006", "0"), R.id.taskstate));
	}

	@Test
	public void buttonsFollowTheStateAndThePerson() {
		loginMain();
		// confirm, arrive, report, finish, sheet, check, revisit, close
		String[][] expected = { { "JT001", "10000000" }, { "JT002", "01000000" }, { "JT003", "00110000" },
				{ "JT101", "00101000" }, { "JT004", "00000100" }, { "JT005", "00000010" },
				{ "JT006", "00000001" }, { "JT007", "00000000" }, { "JT008", "00000000" } };
		for (String[] order : expected) {
			// The assertion message is the order id, so a failure names the order whose buttons
			// differ.
			assertEquals(order[0], order[1], shown(detail(order[0], "0")));
		}
		// A check row opens with OperType 1: check only.
		assertEquals("00000100", shown(detail("JT004", "1")));

		// Another account sees fewer buttons on the same orders: only report on JT003, none on
		// JT001 or JT006.
		login("lisi", PASSWORD);
		assertEquals("00000000", shown(detail("JT001", "0")));
		assertEquals("00100000", shown(detail("JT003", "0")));
		assertEquals("00000000", shown(detail("JT006", "0")));
	}

	@Test
	public void aStepAlreadyTakenIsRefused() {
		loginMain();
		JobTaskDetail first = detail("JT001", "0");
		// Both copies are built before either click, so stale still shows the confirm button after
		// the order has moved on.
		JobTaskDetail stale = detail("JT001", "0");
		click(first, R.id.btn_confirm);
		click(stale, R.id.btn_confirm);
		assertEquals("当前状态不能确认", latestToast());
		// Arrive from the stale screen still works, since the order is now in the state that
		// arrival needs.
		click(stale, R.id.btn_arrive);
		assertEquals("到达现场确认", latestToast());
	}

	@Test
	public void theWorkSheetButtonOpensTheSheetTheServerNames() {
		loginMain();
		JobTaskDetail meter = detail("JT101", "0");
		// JT101's sheet button and sheet name are meter-reading ones; JT103's button opens a daily
		// task sheet with two steps.
		assertEquals("抄表开始", text(meter, R.id.btn_sheet));
		assertEquals("抄表工单", text(meter, R.id.worksheet));

		JobTaskDetail plan = detail("JT103", "0");
		click(plan, R.id.btn_sheet);
		DailyTaskDetail sheet = next(plan);
		assertEquals("RC000001", text(sheet, R.id.taskid));
		assertEquals(2, ((ListView) sheet.findViewById(R.id.dailytasklist)).getCount());
	}

	@Test
	public void appealPhotosAreShown() {
		loginMain();
		JobTaskDetail detail = detail("JT001", "0");
		final android.widget.LinearLayout photos = (android.widget.LinearLayout) detail.findViewById(R.id.llimage);
		assertEquals(1, photos.getChildCount());
		// The photo view is added at once but its image arrives later, so the test polls until it
		// is set.
		waitFor(() -> ((android.widget.ImageView) photos.getChildAt(0)).getDrawable() != null);
	}
}
