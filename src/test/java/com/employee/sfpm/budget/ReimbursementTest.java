/*
 * Checks the reimbursement query against the stub server's seeded claims: each test logs in, opens
 * the list from the home page, taps one of its two claims and reads the detail screen. Claim 1 has
 * header fields, two line rows and two approval rows. Claim 0 has one line and no approvals, and
 * the server's message shows as a toast instead. One test drops the approvals table first, so the
 * approval call fails while the claim itself still loads.
 */
package com.employee.sfpm.budget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.stub.StubServer;

import org.junit.Test;

public class ReimbursementTest extends AppTestBase {

	/**
	 * The list must hold exactly two rows before the tap, so a seed change that adds or removes
	 * claims fails here rather than opening a different claim; position 0 or 1 picks the claim.
	 */
	private Activity claim(int position) {
		Activity list = openHome(loginMain(), "报销查询");
		ListView lst = (ListView) list.findViewById(R.id.listView1);
		assertEquals(2, lst.getCount());
		lst.performItemClick(null, position, position);
		return next(list);
	}

	/**
	 * Counts the child views of a container layout, which these tests read as one per rendered
	 * line or approval row.
	 */
	private int rows(Activity detail, int id) {
		return ((LinearLayout) detail.findViewById(id)).getChildCount();
	}

	@Test
	public void claimShowsHeaderLinesAndApprovals() {
		Activity detail = claim(1);
		assertEquals("2026-11-05", text(detail, R.id.InitiateDate));
		assertEquals("差旅费", text(detail, R.id.FinanceType));
		assertEquals("1742.00", text(detail, R.id.ReimbursementAmount));
		assertEquals(2, rows(detail, R.id.ll_processAccount));
		assertEquals(2, rows(detail, R.id.ll_process));
	}

	@Test
	public void aDraftShowsTheServersMessageInsteadOfApprovals() {
		Activity detail = claim(0);
		assertEquals("办公费", text(detail, R.id.FinanceType));
		assertEquals(1, rows(detail, R.id.ll_processAccount));
		assertEquals("报销单尚未提交审批", latestToast());
		assertEquals(0, rows(detail, R.id.ll_process));
	}

	@Test
	public void aCallThatFailsIsReportedAndTheClaimStillShows() {
		// The dropped table only lasts for this test, since AppTestBase reloads the seed data
		// before each test.
		StubServer.query("DROP TABLE expense_approvals");
		Activity detail = claim(1);
		assertEquals("连接错误，请检查您的网络或者稍后再试！", latestToast());
		assertEquals("差旅费", text(detail, R.id.FinanceType));
		assertEquals(0, rows(detail, R.id.ll_process));
	}
}
