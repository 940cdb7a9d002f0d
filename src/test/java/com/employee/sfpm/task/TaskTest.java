package com.employee.sfpm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Instrumentation;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.mainpage.LoginMain;
import com.pelretor.ShangOA.modules.funcition.select.SelectPersonActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tasks (任务管理) from the home page, against the stub's seed (stubs/server/data/task): zhangsan
 * posted T0001 (lisi responsible) and the closed T0004; lisi posted T0002 (zhangsan responsible)
 * and T0003 (zhangsan a matchinger).
 */
public class TaskTest extends AppTestBase {

	private TaskManage manage(LoginMain main) {
		return openHome(main, "任务管理");
	}

	/** The titles a list shows, row by row (the row layouts show the title in R.id.tasktitle). */
	private List<String> titles(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> out = new ArrayList<String>();
		// Each row's view is built from the adapter, so the titles are those the rows would show,
		// in adapter order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tasktitle)).getText()
					.toString());
		}
		return out;
	}

	/** Taps the row with this title and returns the screen it opens. */
	private <T extends Activity> T open(Activity screen, int listId, String title) {
		ListView list = (ListView) screen.findViewById(listId);
		// indexOf takes the first row with this title; the assertion names the missing title.
		int i = titles(screen, listId).indexOf(title);
		assertTrue(title, i >= 0);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return next(screen);
	}

	/** Taps the confirming button of the dialog on screen. */
	private void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		idle();
	}

	/** The screen comes to the front again (its onResume reloads it). */
	private void resume(Activity screen) {
		// Calls onResume directly, because the list reloads only there and the screen was not
		// paused by the detail opening above it.
		new Instrumentation().callActivityOnResume(screen);
		idle();
	}

	/** The picker hands back its pick for the request it was started with. */
	private void pick(Activity screen, int requestCode, String names, String linkIds) {
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Checks that the tap started the person picker with this request code before returning
		// names and ids as the picker would.
		assertEquals(SelectPersonActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("user_name", names).putExtra("user_onlyid", linkIds));
		idle();
	}

	private boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private int stateIcon(Activity screen, int listId, int row, int iconId) {
		ListView list = (ListView) screen.findViewById(listId);
		View view = list.getAdapter().getView(row, null, list);
		// getCreatedFromResId gives the drawable resource the background was loaded from, so icons
		// can be compared by resource id.
		return shadowOf(view.findViewById(iconId).getBackground()).getCreatedFromResId();
	}

	@Test
	public void todoListShowsMyTasksWithLevelDatesStateAndCount() {
		TaskManage manage = manage(loginMain());
		assertEquals("[检修水泵, 准备例会, 整理档案]", titles(manage, R.id.conlist).toString());
		assertEquals("3", text(manage, R.id.typeimg));
		ListView list = (ListView) manage.findViewById(R.id.conlist);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("紧急", ((TextView) row.findViewById(R.id.typeimg)).getText().toString());
		// The level label's background colour follows the level; a level without a colour shows
		// yellow, as the second row checks.
		assertEquals(0xFFE53935, ((ShapeDrawable) row.findViewById(R.id.typeimg).getBackground()).getPaint().getColor());
		assertEquals("2024-05-08", ((TextView) row.findViewById(R.id.datetime1)).getText().toString());
		assertEquals("2024-05-10", ((TextView) row.findViewById(R.id.datetime2)).getText().toString());
		assertEquals(R.drawable.icon_wait, stateIcon(manage, R.id.conlist, 0, R.id.stateicon));
		// a level without a colour shows yellow
		row = list.getAdapter().getView(1, null, list);
		assertEquals(0xFFFFFF00, ((ShapeDrawable) row.findViewById(R.id.typeimg).getBackground()).getPaint().getColor());
	}

	/** Fills TaskPost: title, content, level 紧急, responser and matchingers from the picker. */
	private TaskPost post(TaskManage manage, String title, String matchingers, String matchingerIds) {
		// The left title button opens the post form; level 紧急 is chosen from its dialog by
		// matching each entry's text.
		click(manage, R.id.leftbtn);
		TaskPost post = next(manage);
		type(post, R.id.tasktitle, title);
		type(post, R.id.taskdetail, "内容");
		click(post, R.id.row3);
		ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
		for (int i = 0; i < levels.getAdapter().getCount(); i++) {
			if ("紧急".equals(levels.getAdapter().getItem(i))) {
				levels.performItemClick(null, i, i);
			}
		}
		assertEquals("紧急", text(post, R.id.tasklevel));
		click(post, R.id.row6);
		// The responser picker uses request 1201 and the matchinger picker 1202; the picks fill
		// the form.
		pick(post, 1201, "李四", "2");
		click(post, R.id.row7);
		pick(post, 1202, matchingers, matchingerIds);
		return post;
	}

	@Test
	public void postedTaskShowsInTheResponsersTodo() {
		TaskPost post = post(manage(loginMain()), "巡查消防", "张三", "1");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Start and end dates default to today's date in yyyy-MM-dd.
		assertEquals(today, text(post, R.id.taskdatestart));
		assertEquals(today, text(post, R.id.taskdateend));
		assertEquals("李四", text(post, R.id.responser));
		click(post, R.id.btn_post);
		confirm();
		assertEquals("任务已发起", latestToast());
		assertTrue(post.isFinishing());

		TaskManage lisi = manage((LoginMain) login("lisi", PASSWORD));
		assertTrue(titles(lisi, R.id.conlist).contains("巡查消防"));
		TaskDetail detail = open(lisi, R.id.conlist, "巡查消防");
		assertEquals("紧急", text(detail, R.id.tasklevel));
		assertEquals("张三", text(detail, R.id.promoter));
		assertTrue(shown(detail, R.id.btn_done));
	}

	@Test
	public void postRefusesAnEmptyTitleAndTwoResponsers() {
		// Empty title and matchingers: the post is refused with the title message and the form
		// stays open.
		TaskPost post = post(manage(loginMain()), "", "", "");
		click(post, R.id.btn_post);
		confirm();
		assertEquals("请输入任务标题！", latestToast());
		assertFalse(post.isFinishing());

		type(post, R.id.tasktitle, "巡查消防");
		click(post, R.id.row6);
		// Two responsers are refused; only one may be chosen.
		pick(post, 1201, "张三,李四", "1,2");
		click(post, R.id.btn_post);
		confirm();
		assertEquals("只能选择一位责任人！", latestToast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void buttonStateFollowsTheViewersPartAndTheTasksState() {
		TaskManage manage = manage(loginMain());
		TaskDetail promoter = open(manage, R.id.conlist, "整理档案");
		// As promoter the user gets edit, supervise and close, but no report or complete buttons.
		assertTrue(shown(promoter, R.id.btn_edit) && shown(promoter, R.id.btn_message) && shown(promoter, R.id.btn_close));
		assertFalse(shown(promoter, R.id.btn_info) || shown(promoter, R.id.btn_done) || shown(promoter, R.id.btn_info_update));

		TaskDetail responser = open(manage, R.id.conlist, "检修水泵");
		assertTrue(shown(responser, R.id.btn_info) && shown(responser, R.id.btn_done));
		assertFalse(shown(responser, R.id.btn_edit) || shown(responser, R.id.btn_close) || shown(responser, R.id.btn_info_update));
		// For a responser the title field takes no input: its key listener is null.
		assertEquals(null, ((TextView) responser.findViewById(R.id.tasktitle)).getKeyListener());

		TaskDetail matchinger = open(manage, R.id.conlist, "准备例会");
		assertTrue(shown(matchinger, R.id.btn_info_update));
		assertFalse(shown(matchinger, R.id.btn_info) || shown(matchinger, R.id.btn_done) || shown(matchinger, R.id.btn_edit));

		click(manage, R.id.rightbtn);
		TaskMyPostSearch mine = next(manage);
		TaskDetail closed = open(mine, R.id.mypostdonelist, "更换门禁");
		// A closed task shows no button bar and no response field.
		assertFalse(shown(closed, R.id.buttonbar) || shown(closed, R.id.taskresponse));
	}

	@Test
	public void modifyChangesTheTask() {
		TaskManage manage = manage(loginMain());
		TaskDetail detail = open(manage, R.id.conlist, "整理档案");
		type(detail, R.id.tasktitle, "整理全部档案");
		click(detail, R.id.row6);
		pick(detail, 1201, "张三", "1");
		click(detail, R.id.btn_edit);
		confirm();
		assertEquals("任务已修改", latestToast());
		assertTrue(detail.isFinishing());
		// The list reloads only on resume, so the new title is found after it.
		resume(manage);
		detail = open(manage, R.id.conlist, "整理全部档案");
		assertEquals("张三", text(detail, R.id.responser));
		// zhangsan is promoter and responser now: promoter's buttons come first
		assertTrue(shown(detail, R.id.btn_edit));
	}

	@Test
	public void superviseAndCloseAreWrittenToTheHistoryAndCloseEndsTheTask() {
		TaskManage manage = manage(loginMain());
		TaskDetail detail = open(manage, R.id.conlist, "整理档案");
		type(detail, R.id.taskresponse, "请本周内完成");
		click(detail, R.id.btn_message);
		confirm();
		assertTrue(detail.isFinishing());

		detail = open(manage, R.id.conlist, "整理档案");
		click(detail, R.id.btn_close);
		confirm();
		assertTrue(detail.isFinishing());
		resume(manage);
		assertEquals("[检修水泵, 准备例会]", titles(manage, R.id.conlist).toString());
		assertEquals("2", text(manage, R.id.typeimg));

		click(manage, R.id.rightbtn);
		TaskMyPostSearch mine = next(manage);
		assertEquals("[整理档案, 更换门禁]", titles(mine, R.id.mypostdonelist).toString());
		detail = open(mine, R.id.mypostdonelist, "整理档案");
		click(detail, R.id.row8);
		TaskDetailList history = next(detail);
		ListView rows = (ListView) history.findViewById(R.id.taskdetaillist);
		// The history holds three entries, newest first: the close, then the supervise message.
		assertEquals(3, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("封闭任务", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals(R.drawable.icon_close01, stateIcon(history, R.id.taskdetaillist, 0, R.id.stateimg));
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("请本周内完成", ((TextView) second.findViewById(R.id.content)).getText().toString());
		assertEquals(R.drawable.icon_oversee01, stateIcon(history, R.id.taskdetaillist, 1, R.id.stateimg));
	}

	@Test
	public void reportAndCompleteByTheResponser() {
		TaskManage manage = manage(loginMain());
		TaskDetail detail = open(manage, R.id.conlist, "检修水泵");
		click(detail, R.id.btn_info);
		confirm();
		// An empty report is refused and the screen stays open; with text, the report is sent.
		assertEquals("请输入汇报内容", latestToast());
		assertFalse(detail.isFinishing());
		type(detail, R.id.taskresponse, "已更换密封圈");
		click(detail, R.id.btn_info);
		confirm();
		assertTrue(detail.isFinishing());

		detail = open(manage, R.id.conlist, "检修水泵");
		click(detail, R.id.btn_done);
		confirm();
		assertTrue(detail.isFinishing());
		resume(manage);
		assertFalse(titles(manage, R.id.conlist).contains("检修水泵"));

		// the promoter sees it completed, awaiting his close
		TaskManage lisi = manage((LoginMain) login("lisi", PASSWORD));
		int row = titles(lisi, R.id.conlist).indexOf("检修水泵");
		// The promoter sees it with the completed icon and can close it.
		assertEquals(R.drawable.icon_complete, stateIcon(lisi, R.id.conlist, row, R.id.stateicon));
		detail = open(lisi, R.id.conlist, "检修水泵");
		assertTrue(shown(detail, R.id.btn_close));
	}

	@Test
	public void anActionTheTaskNoLongerAllowsIsRefused() {
		TaskManage manage = manage(loginMain());
		TaskDetail stale = open(manage, R.id.conlist, "检修水泵");
		// meanwhile the promoter closes it
		TaskManage lisi = manage((LoginMain) login("lisi", PASSWORD));
		TaskDetail promoter = open(lisi, R.id.conlist, "检修水泵");
		click(promoter, R.id.btn_close);
		confirm();
		// This screen was opened before the promoter closed the task, so its complete is refused
		// by the server.
		click(stale, R.id.btn_done);
		confirm();
		assertEquals("只有责任人能完成办理中的任务", latestToast());
		assertFalse(stale.isFinishing());
	}

	@Test
	public void historyListsTheOperationsNewestFirst() {
		TaskManage manage = manage(loginMain());
		click(manage, R.id.rightbtn);
		TaskDetail detail = open(next(manage), R.id.mypostdonelist, "更换门禁");
		click(detail, R.id.row8);
		TaskDetailList history = next(detail);
		ListView rows = (ListView) history.findViewById(R.id.taskdetaillist);
		assertEquals(3, rows.getAdapter().getCount());
		// Each row's text, operator and time, in this order; only the newest row uses the green0
		// type image.
		String[][] want = { { "验收通过", "张三", "2024-04-10 08:30" }, { "已更换完毕", "李四", "2024-04-09 16:00" },
				{ "发起任务", "张三", "2024-04-01 09:00" } };
		int[] icons = { R.drawable.icon_close01, R.drawable.icon_end01, R.drawable.icon_initiate01 };
		for (int i = 0; i < 3; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(want[i][0], ((TextView) row.findViewById(R.id.content)).getText().toString());
			assertEquals(want[i][1], ((TextView) row.findViewById(R.id.operator)).getText().toString());
			assertEquals(want[i][2], ((TextView) row.findViewById(R.id.datetime)).getText().toString());
			assertEquals(icons[i], stateIcon(history, R.id.taskdetaillist, i, R.id.stateimg));
			assertEquals(i == 0 ? R.drawable.picture_green0_normal : R.drawable.picture_green1_normal,
					stateIcon(history, R.id.taskdetaillist, i, R.id.typeimg));
		}
	}

	@Test
	public void myTasksInProcessAndDoneTabs() {
		TaskManage manage = manage(loginMain());
		click(manage, R.id.midbtn);
		TaskMyAttendSearch attend = next(manage);
		// The attend screen lists the tasks the user takes part in as responser or matchinger; the
		// post screen lists his posts.
		assertEquals("[准备例会, 检修水泵]", titles(attend, R.id.myattendprocesslist).toString());
		assertEquals("[]", titles(attend, R.id.myattenddonelist).toString());
		TaskDetail detail = open(attend, R.id.myattendprocesslist, "检修水泵");
		assertEquals("李四", text(detail, R.id.promoter));

		click(manage, R.id.rightbtn);
		TaskMyPostSearch post = next(manage);
		assertEquals("[整理档案]", titles(post, R.id.mypostprocesslist).toString());
		assertEquals("[更换门禁]", titles(post, R.id.mypostdonelist).toString());
		assertEquals(R.drawable.icon_close, stateIcon(post, R.id.mypostdonelist, 0, R.id.isOper));
	}

	@Test
	public void twoMatchingersRoundTripThroughTheDetail() {
		TaskManage manage = manage(loginMain());
		TaskPost post = post(manage, "巡查消防", "张三,李四", "1,2");
		click(post, R.id.btn_post);
		confirm();
		resume(manage);
		TaskDetail detail = open(manage, R.id.conlist, "巡查消防");
		// The detail joins the names with a full-width comma, while the picker gets the ids joined
		// by a plain comma.
		assertEquals("张三，李四", text(detail, R.id.matchinger));
		click(detail, R.id.row7);
		IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
		// The matchinger row passes the current ids to the picker; since no answer is given, the
		// edit keeps both matchingers.
		assertEquals("1,2", picker.intent.getStringExtra("ids"));
		click(detail, R.id.btn_edit);
		confirm();
		assertEquals("任务已修改", latestToast());
		detail = open(manage, R.id.conlist, "巡查消防");
		assertEquals("张三，李四", text(detail, R.id.matchinger));
		// zhangsan, its promoter, is one of its matchingers too: it is among the tasks he attends
		click(manage, R.id.midbtn);
		// As promoter and matchinger of the new task, the user also finds it among the tasks he
		// attends.
		assertTrue(titles(next(manage), R.id.myattendprocesslist).contains("巡查消防"));
	}
}
