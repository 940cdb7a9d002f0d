/*
 * Covers the order lists. A push message handled by the push service posts a notification whose
 * intent opens the to-do screen; there, order rows open with OperType "0" and check rows with "1",
 * and a closed order leaves the list once the screen resumes. Other tests check the plan tasks tab
 * and one plan's steps, lisi's orders grouped by state in an expandable list, the query screen
 * filtered by stage tabs, and an operation's photo opened enlarged.
 */
package com.employee.sfpm.jobtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.ZoomImage;
import com.employee.sfpm.set.DemoIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The order lists (to-do, mine, query), an order's operations and a plan task. */
public class JobTaskListsTest extends JobTaskTestBase {

	/** The push of a new to-do order, followed into the screen it opens. */
	private ActivityController<JobTaskScan> todo() {
		loginMain();
		Context app = RuntimeEnvironment.getApplication();
		// The payload is JSON with a title and the order code; the first posted notification is
		// read below.
		Robolectric.setupService(DemoIntentService.class).onReceiveMessageData(app, new GTTransmitMessage("app",
				"task", "msg", "com.employee.sfpm", "cid", "{\"title\":\"您有一个新的待办工单\",\"text\":\"GD000001\"}".getBytes()));
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// The shadow of the PendingIntent gives back the intent it was created with.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(JobTaskScan.class.getName(), opens.getComponent().getClassName());
		// Returns the controller rather than the activity, so a test can pause and resume the
		// screen.
		return Robolectric.buildActivity(JobTaskScan.class, opens).setup();
	}

	@Test
	public void thePushOpensTheToDoWhereAnOrderOrACheckOpens() {
		ActivityController<JobTaskScan> shown = todo();
		JobTaskScan todo = shown.get();
		ListView list = (ListView) todo.findViewById(R.id.tab1);
		assertEquals(10, list.getCount());
		tap(list, row(list, R.id.taskid, "GD000001"));
		JobTaskDetail order = next(todo);
		assertEquals("0", order.getIntent().getStringExtra("OperType"));
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_confirm).getVisibility());

		int check = row(list, R.id.taskid, "GD000004");
		assertEquals("检查", rowText(list, check, R.id.typeimg));
		tap(list, check);
		assertEquals("1", next(todo).getIntent().getStringExtra("OperType"));

		// Once closed, an order leaves the to-do.
		click(detail("JT006", "0"), R.id.btn_close);
		shown.pause().resume();
		// The count drops from 10 to 9 only after the pause and resume, so the list reloads on
		// resume.
		assertEquals(9, list.getCount());
	}

	@Test
	public void aPlanTaskShowsItsSteps() {
		JobTaskScan todo = todo().get();
		// The plan button makes tab2, the plan list, visible.
		click(todo, R.id.btn_PlanTask);
		ListView plans = (ListView) todo.findViewById(R.id.tab2);
		assertEquals(View.VISIBLE, plans.getVisibility());
		assertEquals("大堂日常保洁", rowText(plans, 0, R.id.taskname));
		tap(plans, 0);
		DailyTaskDetail plan = next(todo);
		assertEquals("早班", text(plan, R.id.shift));
		assertEquals("1号楼大堂", text(plan, R.id.area));
		ListView steps = (ListView) plan.findViewById(R.id.dailytasklist);
		assertEquals("工作时段  09:00-10:00", rowText(steps, 1, R.id.worktime));
		assertEquals("玻璃无手印", rowText(steps, 1, R.id.points));
	}

	@Test
	public void myOrdersAreGroupedByState() {
		JobTaskManagement management = management("lisi");
		click(management, R.id.centerbtn);
		MyJobTaskScan mine = next(management);
		ExpandableListView groups = (ExpandableListView) mine.findViewById(R.id.expandtasklist);
		String[] names = { "处理中", "检查中", "待回访", "已完工", "已封闭" };
		// Five groups in this fixed order; group 0 shows its order count as 1单.
		assertEquals(names.length, groups.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Map<?, ?>) groups.getExpandableListAdapter().getGroup(i)).get("groupname"));
		}
		assertEquals("1单", ((Map<?, ?>) groups.getExpandableListAdapter().getGroup(0)).get("count"));
		// Flat position 1 opens JT003.
		groups.performItemClick(null, 1, 0);
		assertEquals("JT003", next(mine).getIntent().getStringExtra("Onlyid"));
	}

	@Test
	public void theQueryListsOrdersByStage() {
		JobTaskManagement management = management(ACCOUNT);
		click(management, R.id.rightbtn);
		JobTaskScanNew query = next(management);
		ListView list = (ListView) query.findViewById(R.id.listView1);
		// Default tab lists 8 orders; tab4 narrows them to 2 and tab6 to 1, GD000007.
		assertEquals(8, list.getCount());
		assertEquals("临时", rowText(list, 0, R.id.typeimg));
		click(query, R.id.tab4);
		assertEquals(2, list.getCount());
		click(query, R.id.tab6);
		assertEquals(1, list.getCount());
		tap(list, 0);
		JobTaskDetail closed = next(query);
		assertEquals("GD000007", text(closed, R.id.taskid));
	}

	@Test
	public void anOperationShowsItsPhotoEnlarged() {
		loginMain();
		JobTaskDetail detail = detail("JT004", "0");
		click(detail.findViewById(R.id.funcbtn));
		JobTaskDoList operations = next(detail);
		ListView list = (ListView) operations.findViewById(R.id.taskdolist);
		// An operation's time shows split into a date field and a time field.
		assertEquals("2024-05-05", rowText(list, 1, R.id.datetimed));
		assertEquals("15:30:00", rowText(list, 1, R.id.datetimet));
		tap(list, 1);
		JobTaskDoDetail operation = next(operations);
		assertEquals("已更换门禁读卡器", text(operation, R.id.taskdesc));
		assertEquals("李四", text(operation, R.id.taskoper));
		final ImageView photo = (ImageView) operation.findViewById(R.id.btn_image1);
		waitFor(() -> photo.getDrawable() != null);
		// This operation has one photo, so the second slot is hidden.
		assertEquals(View.GONE, operation.findViewById(R.id.btn_image2).getVisibility());
		click(photo);
		ZoomImage zoom = next(operation);
		ImageView img = (ImageView) zoom.findViewById(R.id.img);
		assertNotNull(img.getDrawable());
		click(img);
		// Clicking the enlarged image switches its scale type to CENTER.
		assertEquals(ImageView.ScaleType.CENTER, img.getScaleType());
	}
}
