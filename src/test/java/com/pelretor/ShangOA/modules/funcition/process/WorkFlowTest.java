/*
 * Drives the OA workflow from login. It covers WorkFlow's three list pages, and handling a process
 * in ProcessHandleActivity: form, attachment, advice, save, transfer, return, track and sub-form.
 * It also covers the person, department and photo screens launched from there. Replies arrive
 * after the click that asks for them, so most steps poll with waitFor, and settle advances the
 * main looper before laid-out list children are read. Effects are checked in the server's oa_acts,
 * oa_advices and oa_tracks tables through StubServer.query. Picker results are handed back to the
 * process screen by hand with receiveResult.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.activity.WorkFlow;
import com.employee.sfpm.stub.StubServer;
import com.pelretor.ShangOA.modules.funcition.select.SelectDepartActivity;
import com.pelretor.ShangOA.modules.funcition.select.SelectPersonActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The OA workflow, from the start: login, main page, 工作流程. */
public class WorkFlowTest extends AppTestBase {

	/**
	 * Waits until the to-do page holds both rows, so that callers opening row 0 or 1 find them
	 * loaded.
	 */
	private WorkFlow workFlow() {
		final WorkFlow flow = openHome(loginMain(), "工作流程");
		waitFor(() -> page(flow, 0).getCount() == 2);
		return flow;
	}

	private ListView page(WorkFlow flow, int position) {
		// Pager fragments are found by the tag FragmentPagerAdapter gives them,
		// android:switcher:<pager id>:<position>.
		return (ListView) flow.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_process + ":" + position).getView()
				.findViewById(R.id.lv_process);
	}

	/** Opens row i of 我的待办 (0: 1001 李四的请假申请, at 部门审核 with zhangsan; 1: 1002 采购申请). */
	private ProcessHandleActivity open(WorkFlow flow, int i) {
		// Clicks with a null view, then waits for the form adapter to fill.
		page(flow, 0).performItemClick(null, i, i);
		final ProcessHandleActivity handle = next(flow);
		waitFor(() -> form(handle).getAdapter().getCount() > 0);
		// settle lets the form rows lay out, so that cell's getChildAt can reach them.
		settle();
		return handle;
	}

	private ListView form(ProcessHandleActivity handle) {
		return (ListView) handle.findViewById(R.id.lv_table_edit);
	}

	/** Child c of form row i: 1 the text box, 2 the picked value, 3 the picked person/department, 4 the check box. */
	private TextView cell(ProcessHandleActivity handle, int i, int c) {
		// getChildAt sees only rows already laid out, so this works only on rows on screen after
		// open has settled.
		return (TextView) ((ViewGroup) form(handle).getChildAt(i)).getChildAt(c);
	}

	private View rightButton(Activity activity) {
		// The header's right slot holds a single view. It is the return button on the process
		// screen and the confirm button in the route chooser.
		return ((FrameLayout) activity.findViewById(R.id.pattern_header_right)).getChildAt(0);
	}

	private View tab(SelectPersonActivity picker, int position) {
		return picker.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":" + position).getView();
	}

	/** Hands the picker's result back to the process screen, as the system does. */
	private void returnResult(ProcessHandleActivity handle, Activity picker) {
		// The picker must already be finishing. Its result code and intent go to the process
		// screen as the activity result for that picker class.
		assertTrue(picker.isFinishing());
		shadowOf(handle).receiveResult(new Intent(handle, picker.getClass()), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** The position of the list row whose name reads label, or -1. */
	private int row(ListView list, String label) {
		// Binds a fresh view for each position and compares its tv_name text, so rows need not be
		// on screen.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private int runningCalls() throws Exception {
		// Reaches the shared OkHttp client through the manager's static instance by reflection.
		java.lang.reflect.Field manager = com.pelretor.util.OkHttpClientManager.class.getDeclaredField("sInstance");
		java.lang.reflect.Field client = com.pelretor.util.OkHttpClientManager.class.getDeclaredField("mClient");
		manager.setAccessible(true);
		client.setAccessible(true);
		com.squareup.okhttp.Dispatcher calls = ((com.squareup.okhttp.OkHttpClient) client.get(manager.get(null))).getDispatcher();
		// Running plus queued calls; zero means no request is still in flight.
		return calls.getRunningCallCount() + calls.getQueuedCallCount();
	}

	private void settle() {
		// Advances the main looper by 100 ms, so that posted work and delayed tasks due in that
		// time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private Object db(String sql, Object... params) {
		// Returns the first column of the first row, so the query must return at least one row.
		return StubServer.query(sql, params).get(0).values().iterator().next();
	}

	@Test
	public void toDoListsShowTheirProcessesAndCounts() {
		final WorkFlow flow = workFlow();
		// The participation page first loads 20 rows and the third page loads 2.
		waitFor(() -> page(flow, 1).getCount() == 20 && page(flow, 2).getCount() == 2);
		assertEquals("我的待办(2)", text(flow, R.id.tv_wait));
		// Each tab's title carries its list's count in brackets.
		click(flow, R.id.tv_join);
		assertEquals("我的参与(20)", text(flow, R.id.tv_join));
		View row = page(flow, 0).getAdapter().getView(0, null, page(flow, 0));
		assertEquals("李四的请假申请", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("部门审核", ((TextView) row.findViewById(R.id.tv_current_link)).getText().toString());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		final WorkFlow flow = workFlow();
		final ListView joined = page(flow, 1);
		waitFor(() -> joined.getCount() == 20);
		// Selecting the last row and then reporting an idle scroll to the listener triggers the
		// next page, which brings the list from 20 to 27 rows.
		joined.setSelection(19);
		settle();
		shadowOf(joined).getOnScrollListener().onScrollStateChanged(joined, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> joined.getCount() == 27);
	}

	@Test
	public void handleAProcessShowsItsFormAndSaveKeepsTheEdits() throws Exception {
		final ProcessHandleActivity handle = open(workFlow(), 0);
		assertEquals("LC1001", text(handle, R.id.tv_id));
		assertEquals("李四", text(handle, R.id.tv_name));
		assertEquals("部门审核", text(handle, R.id.tv_current_link));
		// Nine form rows. The cell columns follow the numbering on cell, with column 0 the label.
		assertEquals(9, form(handle).getChildCount());
		assertEquals("请假事由", cell(handle, 0, 0).getText().toString());
		assertEquals("家中有事", cell(handle, 0, 1).getText().toString());
		assertEquals("事假", cell(handle, 3, 2).getText().toString());
		assertEquals("一般", cell(handle, 4, 2).getText().toString());
		assertEquals("李四", cell(handle, 8, 1).getText().toString());

		// The attachment is downloaded (cmd 021) and handed to a PDF viewer.
		shadowOf(handle.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(((ViewGroup) handle.findViewById(R.id.doc_select)).getChildAt(0));
		waitFor(() -> shadowOf(handle).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(handle).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());

		cell(handle, 0, 1).setText("看病");
		click(handle, R.id.rl_advice_quick_answer);
		// Quick-answer item 0 fills the advice with 同意.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("同意", text(handle, R.id.et_advice));
		// tv_refuse acts as save. The edited reason then appears in the doc JSON and the advice is
		// stored for user 1.
		click(handle, R.id.tv_refuse);
		waitFor(() -> "保存成功".equals(latestToast()));
		assertTrue(((String) db("SELECT doc FROM oa_acts WHERE act_id = 1001")).contains("\"reason\":\"看病\""));
		assertEquals("同意", db("SELECT content FROM oa_advices WHERE act_id = 1001 AND user_id = 1"));

		// A save that the server refuses (the process is no longer the user's) shows no success.
		StubServer.query("UPDATE oa_acts SET cur_user = 2 WHERE act_id = 1001");
		// Comparing the toast count before and after shows the refused save adds none. The wait
		// ends once the latest dialog is no longer showing.
		int toasts = ShadowToast.shownToastCount();
		click(handle, R.id.tv_refuse);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void saveRefusesAnEmptyRequiredFieldOrAdvice() {
		ProcessHandleActivity handle = open(workFlow(), 0);
		// Advice empty with the reason filled gives the advice message. With advice set and the
		// reason emptied, the reason is named instead.
		click(handle, R.id.tv_refuse);
		assertEquals("办理意见为必填项", latestToast());
		type(handle, R.id.et_advice, "同意");
		cell(handle, 0, 1).setText("");
		click(handle, R.id.tv_refuse);
		assertEquals("请假事由为必填项", latestToast());
		// COALESCE turns an empty oa_advices into '', which proves neither click stored an advice.
		assertEquals("", db("SELECT COALESCE(MAX(content), '') FROM oa_advices"));
	}

	@Test
	public void transferMovesTheProcessToTheChosenHandler() {
		final WorkFlow flow = workFlow();
		final ProcessHandleActivity handle = open(flow, 0);
		type(handle, R.id.et_advice, "同意");
		// Agree opens the route chooser. Row 0 offers the 领导审批 step with a handler, and the right
		// header button confirms the transfer.
		click(handle, R.id.tv_agree);
		waitFor(() -> shadowOf(handle).peekNextStartedActivity() != null);
		PersonChooseActivity choose = next(handle);
		ListView routes = (ListView) choose.findViewById(R.id.lv_persons);
		settle();
		assertEquals("领导审批(李四)", ((TextView) routes.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		click(routes.getChildAt(0));
		click(rightButton(choose));
		waitFor(() -> "已转办给李四".equals(latestToast()));
		assertTrue(choose.isFinishing());
		// Once the chooser returns RESULT_OK, the process screen finishes, the to-do list drops to
		// one row and cur_user becomes 2.
		shadowOf(handle).receiveResult(new Intent(handle, PersonChooseActivity.class), Activity.RESULT_OK, null);
		assertTrue(handle.isFinishing());

		waitFor(() -> page(flow, 0).getCount() == 1);
		assertEquals("2", db("SELECT cur_user FROM oa_acts WHERE act_id = 1001"));
		assertEquals("同意", db("SELECT content FROM oa_tracks WHERE act_id = 1001 AND user_id = 1"));
	}

	@Test
	public void returnSendsItBackToTheSenderAndIsHiddenWhenNotAllowed() {
		WorkFlow flow = workFlow();
		ProcessHandleActivity handle = open(flow, 0);
		View back = rightButton(handle);
		assertEquals(View.VISIBLE, back.getVisibility());
		// Return first requires an advice. With one filled in, the process goes back and cur_user
		// becomes 2.
		click(back);
		assertEquals("请填写办理意见", latestToast());
		type(handle, R.id.et_advice, "材料不全");
		click(back);
		waitFor(() -> handle.isFinishing());
		assertEquals("已退回给李四", latestToast());
		assertEquals("2", db("SELECT cur_user FROM oa_acts WHERE act_id = 1001"));

		// Process 1002 does not allow returning, so its return button is hidden.
		assertEquals(View.GONE, rightButton(open(flow, 1)).getVisibility());
	}

	@Test
	public void trackListsTheStepsNewestFirst() {
		final ProcessHandleActivity handle = open(workFlow(), 0);
		click(handle, R.id.tv_track);
		waitFor(() -> shadowOf(handle).peekNextStartedActivity() != null);
		ProcessTrackActivity track = next(handle);
		ListView steps = (ListView) track.findViewById(R.id.lv_track);
		// Two steps with the newest first: row 0 is the current step, and row 1 is the finished
		// step with its advice text.
		assertEquals(2, steps.getCount());
		View current = steps.getAdapter().getView(0, null, steps);
		assertEquals("张三", ((TextView) current.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("部门审核", ((TextView) current.findViewById(R.id.tv_title)).getText().toString());
		View done = steps.getAdapter().getView(1, null, steps);
		assertEquals("请审批", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void subFormOpensInTheWebView() throws Exception {
		ProcessHandleActivity handle = open(workFlow(), 1);
		// Only process 1002 has a sub-form. Its row opens WebViewActivity with a title extra and a
		// page ending in /files/caigou.html.
		assertEquals(View.VISIBLE, handle.findViewById(R.id.rl_sub_frame).getVisibility());
		click(handle, R.id.rl_sub_frame);
		WebViewActivity web = next(handle);
		assertEquals("采购明细", web.getIntent().getStringExtra("title"));
		String address = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(address.endsWith("/files/caigou.html"));
		assertTrue(page(address).contains("采购明细"));
	}

	@Test
	public void personPickerFillsTheFormRowWithNamesAndIds() {
		ProcessHandleActivity handle = open(workFlow(), 0);
		// Column 3 of row 7 opens the person picker. Its name tab searches, and one hit selected
		// and submitted returns user_onlyid 2.
		click(cell(handle, 7, 3));
		final SelectPersonActivity picker = next(handle);
		final View byName = tab(picker, 0);
		((TextView) byName.findViewById(R.id.et_name)).setText("李");
		click(byName.findViewById(R.id.btn_search));
		final ListView people = (ListView) byName.findViewById(R.id.lv_persons);
		waitFor(() -> people.getCount() == 1);
		settle();
		click(people.getChildAt(0).findViewById(R.id.rl_root));
		assertEquals("已选(1)", text(picker, R.id.tv_choose));
		click(byName.findViewById(R.id.btn_submit));
		assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("user_onlyid"));
		returnResult(handle, picker);
		assertEquals("李四", cell(handle, 7, 3).getText().toString());

		type(handle, R.id.et_advice, "同意");
		click(handle, R.id.tv_refuse);
		waitFor(() -> "保存成功".equals(latestToast()));
		String doc = (String) db("SELECT doc FROM oa_acts WHERE act_id = 1001");
		// The doc is the assertion message, so a failure prints what was saved. The chosen person
		// is stored as a name and a separate id field.
		assertTrue(doc, doc.contains("\"cc\":\"李四\"") && doc.contains("\"cc_ids\":\"2\""));
	}

	@Test
	public void departmentPickerDrillsDownAndFillsTheFormRow() {
		ProcessHandleActivity handle = open(workFlow(), 0);
		// Column 3 of row 6 opens the department picker at the top organisation. iv_click drills
		// into its children and updates the current-selection path.
		click(cell(handle, 6, 3));
		final SelectDepartActivity picker = next(handle);
		final ListView orgs = (ListView) picker.findViewById(R.id.lv_select);
		waitFor(() -> orgs.getCount() == 1);
		settle();
		assertEquals("[100]总公司", ((TextView) orgs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		click(orgs.getChildAt(0).findViewById(R.id.iv_click));
		waitFor(() -> row(orgs, "[102]工程部") >= 0);
		assertEquals("当前选择:-->总公司", text(picker, R.id.tv_current_select));
		// Clicking a child department's row picks it and finishes the picker. The form cell then
		// shows the name without its bracketed code.
		orgs.performItemClick(null, row(orgs, "[102]工程部"), 0);
		returnResult(handle, picker);
		assertEquals("工程部", cell(handle, 6, 3).getText().toString());
	}

	@Test
	public void personPickerByDepartmentAndPreselectedIds() {
		ProcessHandleActivity handle = open(workFlow(), 0);
		// Launching with preselected ids 1,2 shows 已选(2) once their names have loaded.
		SelectPersonActivity.launchMe(handle, null, "c_cc", "c_cc_ids", "1,2");
		final SelectPersonActivity picker = next(handle);
		waitFor(() -> "已选(2)".equals(text(picker, R.id.tv_choose)));

		// 部门: the top department, then its sub-departments and their people; 返回上级 goes back.
		final View byDept = tab(picker, 1);
		final ListView depts = (ListView) byDept.findViewById(R.id.lv_depart);
		waitFor(() -> depts.getCount() == 1);
		depts.performItemClick(null, 0, 0);
		waitFor(() -> row(depts, "工程部") >= 0);
		// Both replies of a drill-down (departments and people) must be in before the next one.
		waitFor(() -> runningCalls() == 0);
		// Opening the sub-department lists its one person and extends the path. 返回上级 trims the
		// path back to the top.
		depts.performItemClick(null, row(depts, "工程部"), 0);
		final ListView people = (ListView) byDept.findViewById(R.id.lv_person);
		waitFor(() -> people.getCount() == 1);
		assertEquals("总公司<工程部", ((TextView) byDept.findViewById(R.id.tv_current_select)).getText().toString());
		click(byDept.findViewById(R.id.tv_return));
		assertEquals("总公司", ((TextView) byDept.findViewById(R.id.tv_current_select)).getText().toString());

		// 已选: clearing all leaves nothing to return.
		View chosen = tab(picker, 2);
		// fl clears every choice, so submitting returns an empty user_name.
		click(chosen.findViewById(R.id.fl));
		assertEquals("已选(0)", text(picker, R.id.tv_choose));
		click(chosen.findViewById(R.id.btn_submit));
		assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("user_name"));
	}

	@Test
	public void photoViewShowsThePictureAtAPath() throws Exception {
		WorkFlow flow = workFlow();
		// An 8×8 PNG written into the cache dir gives PhotoViewActivity a real file to show.
		java.io.File picture = new java.io.File(flow.getCacheDir(), "photo.png");
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
		PhotoViewActivity.launchMe(flow, null, picture.getPath());
		final PhotoViewActivity photo = next(flow);
		// settle runs inside the condition, so the looper advances between checks until the
		// drawable is set.
		waitFor(() -> {
			settle();
			return ((android.widget.ImageView) photo.findViewById(R.id.iv_photo)).getDrawable() != null;
		});
	}

	@Test
	public void fieldKindsAreSavedAsTheirValues() {
		ProcessHandleActivity handle = open(workFlow(), 0);
		// Row 2 is a date-time field. The dialog's pickers are set and confirmed, and the stored
		// value keeps three spaces between date and time.
		click(cell(handle, 2, 2));
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.DatePicker) date.findViewById(R.id.date_picker)).updateDate(2026, 0, 5);
		((android.widget.TimePicker) date.findViewById(R.id.time_picker)).setHour(9);
		((android.widget.TimePicker) date.findViewById(R.id.time_picker)).setMinute(30);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// For rows 3 and 4, choosing item 1 stores the option's value, 2 and d2, not its label.
		// Checking row 5's box stores 1.
		click(cell(handle, 3, 2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(cell(handle, 4, 2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((android.widget.CheckBox) cell(handle, 5, 4)).setChecked(true);
		type(handle, R.id.et_advice, "同意");
		click(handle, R.id.tv_refuse);
		waitFor(() -> "保存成功".equals(latestToast()));
		String doc = (String) db("SELECT doc FROM oa_acts WHERE act_id = 1001");
		for (String value : new String[] { "\"start\":\"2026-01-05   09:30\"", "\"kind\":\"2\"",
				"\"level\":\"d2\"", "\"notify\":\"1\"", "\"uid\":\"1\"" }) {
			assertTrue(doc, doc.contains(value));
		}
	}

	@Test
	public void atTheLastStepSubmittingFinishesTheProcess() {
		WorkFlow flow = workFlow();
		// Round 0 picks route 1, which brings the process back to this user's to-do at the last
		// step. Round 1 finds no route list, and confirming ends the process with status 3.
		for (int round = 0; round < 2; round++) {
			final ProcessHandleActivity handle = open(flow, 0);
			type(handle, R.id.et_advice, "同意");
			click(handle, R.id.tv_agree);
			waitFor(() -> shadowOf(handle).peekNextStartedActivity() != null);
			PersonChooseActivity choose = next(handle);
			if (round == 0) {
				// 领导审批(张三): the process comes back to zhangsan's to-do, at the last step.
				settle();
				click(((ListView) choose.findViewById(R.id.lv_persons)).getChildAt(1));
			} else {
				assertEquals(View.GONE, choose.findViewById(R.id.lv_persons).getVisibility());
				assertEquals("已是最后一步，提交后流程办结", text(choose, R.id.tv));
			}
			final String done = round == 0 ? "已转办给张三" : "流程已办结";
			click(rightButton(choose));
			waitFor(() -> done.equals(latestToast()));
		}
		assertEquals("3", db("SELECT status FROM oa_acts WHERE act_id = 1001"));
		waitFor(() -> page(flow, 0).getCount() == 1);
	}

	@Test
	public void aMissingAttachmentOpensNothing() throws Exception {
		// With the attachment's file row deleted, the download gets no file. Waiting for every
		// call to end shows no viewer starts and nothing is written under shangfang/file.
		StubServer.query("DELETE FROM files WHERE id = 'att-1001'");
		ProcessHandleActivity handle = open(workFlow(), 0);
		shadowOf(handle.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(((ViewGroup) handle.findViewById(R.id.doc_select)).getChildAt(0));
		waitFor(() -> runningCalls() == 0);
		idle();
		assertEquals(null, shadowOf(handle).getNextStartedActivity());
		assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "shangfang/file/请假条.pdf").exists());
	}
}
