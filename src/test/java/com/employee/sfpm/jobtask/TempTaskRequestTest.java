/*
 * Drives the new-request screen in three ways. A complete request with two photos lands in the
 * chosen worker's list under 待确认, carrying every field it was given. An empty form is refused
 * field by field in a fixed order. A switch of project narrows the people and service types
 * offered. The older request screen's refusal when no time type is chosen is checked as well.
 */
package com.employee.sfpm.jobtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.employee.sfpm.R;
import com.employee.sfpm.mainpage.AreaSearch2;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** New requests (TempTaskInitiateNew) and where they go. */
public class TempTaskRequestTest extends JobTaskTestBase {

	@Test
	public void newRequestWithPhotosGoesToTheWorkersToDo() throws Exception {
		JobTaskManagement management = management(ACCOUNT);
		click(management, R.id.leftbtn);
		TempTaskInitiateNew request = next(management);
		assertEquals("阳光花园项目", text(request, R.id.orgname));

		// Row 5 picks the approver and row 3 the service line, each through the shared list
		// dialog. Row 4 opens the area search, and row 8 takes 私有部位.
		click(request, R.id.row5);
		pick("李四");
		click(request, R.id.row3);
		pick("维修");
		click(request, R.id.row4);
		AreaSearch2 areas = next(request);
		ListView list = (ListView) areas.findViewById(R.id.comlst);
		assertEquals(3, list.getCount());
		// Typing 车库 filters the three areas down to one. idle runs the pending work so the list
		// reflects the filter before the count is read.
		type(areas, R.id.actv, "车库");
		idle();
		assertEquals(1, list.getCount());
		tap(list, 0);
		// The area search hands its result back through returnResult, which is how 地下车库 reaches
		// the request's area field.
		returnResult(request, areas);
		assertEquals("地下车库", text(request, R.id.area));
		click(request, R.id.row8);
		pick("私有部位");

		// The due date is three days ahead. %tF prints it as year-month-day, the same form the
		// date button and the order's findate are expected to show.
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, 3);
		click(request, R.id.btn_time);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		String date = String.format("%tF", due);
		assertEquals(date, text(request, R.id.btn_time));
		((CheckBox) request.findViewById(R.id.ckbCheck)).setChecked(true);

		// One photo comes from the camera in red and one from the gallery in blue. The second
		// photo makes btn_image2 visible, and the order later shows two images.
		addPhoto(request, true, Color.RED);
		addPhoto(request, false, Color.BLUE);
		assertEquals(View.VISIBLE, request.findViewById(R.id.btn_image2).getVisibility());
		type(request, R.id.taskdetail, "车库入口地面破损");
		// Posting asks for confirmation first. Once confirmed, the screen reports the request and
		// finishes.
		click(request, R.id.btn_post);
		confirm();
		assertEquals("诉求已发起", latestToast());
		assertTrue(request.isFinishing());

		// The worker finds it among his orders waiting for confirmation, with what was asked.
		JobTaskManagement lisi = management("lisi");
		click(lisi, R.id.centerbtn);
		MyJobTaskScan mine = next(lisi);
		ExpandableListView groups = (ExpandableListView) mine.findViewById(R.id.expandtasklist);
		assertEquals("待确认", ((java.util.Map<?, ?>) groups.getExpandableListAdapter().getGroup(0)).get("groupname"));
		// Flat position 1 is the first row under the 待确认 group header, which sits at position 0.
		groups.performItemClick(null, 1, 0);
		JobTaskDetail detail = next(mine);
		assertEquals("车库入口地面破损", text(detail, R.id.appealdesc));
		assertEquals("维修", text(detail, R.id.servicetype));
		assertEquals("地下车库", text(detail, R.id.area));
		assertEquals("李四", text(detail, R.id.Approver));
		assertEquals(date, text(detail, R.id.findate));
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.llimage)).getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_confirm).getVisibility());
	}

	@Test
	public void anIncompleteRequestIsRefusedInOrder() {
		JobTaskManagement management = management(ACCOUNT);
		click(management, R.id.leftbtn);
		TempTaskInitiateNew request = next(management);
		String[] refusals = { "请输入工单描述！", "请选择预计完成时间！", "请选择服务条线！", "请选择预空间！" };
		// Each pass fills one more field and posts again, so the toasts give the order of the
		// checks: description, due time, service line, area. The padded 漏水 passes the description
		// check. A cancelled date pick leaves no time, btn_today then supplies one, and picking 保洁
		// supplies the service line.
		for (int i = 0; i < refusals.length; i++) {
			if (i == 1) {
				type(request, R.id.taskdetail, "  漏水  ");
				click(request, R.id.btn_time);
				dialog().cancel();
			} else if (i == 2) {
				click(request, R.id.btn_today);
			} else if (i == 3) {
				click(request, R.id.row3);
				pick("保洁");
			}
			click(request, R.id.btn_post);
			confirm();
			assertEquals(refusals[i], latestToast());
		}
		assertTrue(!request.isFinishing());
		// The older request screen: a date pick that is cancelled leaves no time type chosen.
		TempTaskInitiate older = Robolectric.buildActivity(TempTaskInitiate.class).setup().get();
		type(older, R.id.taskdetail, "漏水");
		click(older, R.id.btn_temp);
		click(older, R.id.btn_time);
		dialog().cancel();
		click(older, R.id.btn_post);
		confirm();
		assertEquals("请选择预计用时！！", latestToast());
	}

	@Test
	public void anotherProjectOffersItsOwnPeopleAndServiceTypes() {
		JobTaskManagement management = management(ACCOUNT);
		click(management, R.id.leftbtn);
		TempTaskInitiateNew request = next(management);
		// Row 7 switches the project. Afterwards the service list and the people list each hold
		// one entry from the new project, and the picked person shows in the score field.
		click(request, R.id.row7);
		pick("滨江大厦项目");
		assertEquals("滨江大厦项目", text(request, R.id.orgname));
		click(request, R.id.row3);
		assertEquals(1, ((ListView) dialog().findViewById(R.id.lvListItem)).getCount());
		pick("安保");
		click(request, R.id.row5);
		assertEquals(1, ((ListView) dialog().findViewById(R.id.lvListItem)).getCount());
		pick("张三");
		assertEquals("张三", text(request, R.id.score));
	}
}
