/*
 * Covers the market screens reached from 市场管理. These are the contract list with its unread badge
 * and text search, a contract's detail with customers to dial and visits to open, and adding a
 * visit with its checks. They also cover projects that mark unread visits until they are opened,
 * and creating a project with dependent province, city and district picks and field checks. The
 * navigation helpers each start from a fresh login through manger(), so the screens they reach
 * show what the stub server holds at that moment.
 */
package com.employee.sfpm.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.stub.StubServer;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MarketTest extends AppTestBase {

	@Test
	public void myContractsShowTheUnreadBadgeAndAreSearchedByText() {
		MarketManger manger = manger();
		// The badge is visible and reads 1, and the list shows two contracts. A later test shows
		// the badge hidden once the unread visit has been opened.
		assertEquals(View.VISIBLE, manger.findViewById(R.id.typeimg).getVisibility());
		assertEquals("1", text(manger, R.id.typeimg));
		assertEquals(2, count(manger, R.id.contractlist));
		assertEquals("翠湖花园一标段", text(row(manger, R.id.contractlist, 0), R.id.Name));
		assertEquals("2024-05-10", text(row(manger, R.id.contractlist, 0), R.id.TraceTime));

		// leftbtn opens the contract search, which starts with both contracts. Searching 滨江 leaves
		// one.
		click(manger, R.id.leftbtn);
		MarketContractSearchList search = next(manger);
		assertEquals(2, count(search, R.id.comlst));
		type(search, R.id.actv, "滨江");
		click(search, R.id.search);
		assertEquals(1, count(search, R.id.comlst));
		assertEquals("滨江保洁标段", text(row(search, R.id.comlst, 0), R.id.Name));
		// An empty box keeps the list as it is.
		type(search, R.id.actv, "");
		click(search, R.id.search);
		assertEquals(1, count(search, R.id.comlst));
		// The detail opened from the filtered list belongs to the filtered row, 滨江保洁标段.
		MarketContractDetail detail = clickRow(search, R.id.comlst, 0);
		assertEquals("滨江保洁标段", text(detail, R.id.ContractName));
		// Coming back keeps the search.
		new Instrumentation().callActivityOnResume(search);
		assertEquals(1, count(search, R.id.comlst));
	}

	@Test
	public void contractDetailShowsInfoDialsACustomerAndOpensAVisit() {
		MarketContractDetail detail = contract();
		assertEquals("翠湖花园", text(detail, R.id.Name));
		assertEquals("翠湖花园一标段", text(detail, R.id.ContractName));
		assertEquals("江苏省南京市玄武区", text(detail, R.id.CityName));
		assertEquals("投标中", text(detail, R.id.State));
		assertEquals("中山路1号", text(detail, R.id.Address));
		assertEquals("秩序维护", text(detail, R.id.Remark));

		// The first customer has a number. The dialog shows it, and the dialog's negative button
		// dials it.
		click(child(detail, R.id.ll_processCustomer, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("13900000011", text(dialog.findViewById(R.id.message)));
		click(dialog.findViewById(R.id.negativeButton));
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13900000011"), call.getData());
		// A customer without a number gets no dialog.
		click(child(detail, R.id.ll_processCustomer, 1));
		assertEquals("该联系人没有号码！", latestToast());
		assertSame(dialog, ShadowDialog.getLatestDialog());

		View visit = child(detail, R.id.ll_processTrace, 1);
		// The visit's participants are joined with a full-width comma.
		assertEquals("张三，李四", text(visit.findViewById(R.id.Tracer)));
		click(visit);
		MarketTraceDetail trace = next(detail);
		assertEquals("上门拜访", text(trace, R.id.tracetype));
		assertEquals("2024-05-06", text(trace, R.id.tracetime));
		assertEquals("初次拜访", text(trace, R.id.tarcedescribe));
	}

	@Test
	public void aNewVisitShowsInTheContractsVisits() {
		MarketContractDetail detail = contract();
		click(detail, R.id.funcbtn);
		MarketContractTraceInfo info = next(detail);
		// The visit date starts at today, in ISO year-month-day form.
		assertEquals(LocalDate.now().toString(), text(info, R.id.tracetime));
		click(info, R.id.tableRow1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 5 is June and the field reads 2024-06-01.
		date.updateDate(2024, 5, 1);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2024-06-01", text(info, R.id.tracetime));
		pick(info, R.id.tableRow2, "上门拜访");
		// Checks the second person in the list, 李四, and confirms.
		pickPeople(info, 1);
		assertEquals("李四", text(info, R.id.tracer));
		type(info, R.id.tarcedescribe, "方案沟通,报价");
		click(info, R.id.btnpost);
		assertEquals("提交成功", latestToast());
		assertTrue(info.isFinishing());
		// The typed ASCII comma is stored as a full-width one, which is why the query matches
		// 方案沟通，报价.
		assertEquals(1, StubServer.query("SELECT 1 FROM market_trace_rows WHERE TraceSituation = '方案沟通，报价'").size());

		// When the contract is opened again, the new visit is first in its visit list.
		View visit = child(contract(), R.id.ll_processTrace, 0);
		assertEquals("2024-06-01", text(visit.findViewById(R.id.TraceTime)));
		assertEquals("上门拜访", text(visit.findViewById(R.id.TraceType)));
		assertEquals("李四", text(visit.findViewById(R.id.Tracer)));
	}

	@Test
	public void aVisitNeedsTypeParticipantsAndText() {
		MarketContractDetail detail = contract();
		click(detail, R.id.funcbtn);
		MarketContractTraceInfo info = next(detail);
		// The checks run type, then participants, then content. The screen stays open after every
		// refusal.
		click(info, R.id.btnpost);
		assertEquals("请选择拜访类型", latestToast());
		pick(info, R.id.tableRow2, "电话");
		click(info, R.id.btnpost);
		assertEquals("请填写参与人", latestToast());
		pickPeople(info, 0);
		click(info, R.id.btnpost);
		assertEquals("请填写拜访内容", latestToast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void projectsMarkUnreadVisitsUntilTheyAreRead() {
		MarketProjectSearchList projects = projects();
		// The first project has an unread visit and shows new. The second shows an empty tag.
		assertEquals("new", text(row(projects, R.id.comlst, 0), R.id.typeimg));
		assertEquals("", text(row(projects, R.id.comlst, 1), R.id.typeimg));
		MarketProjectDetail detail = clickRow(projects, R.id.comlst, 0);
		assertEquals("翠湖花园", text(detail, R.id.Name));
		assertEquals("江苏省南京市玄武区", text(detail, R.id.CityName));
		assertEquals("住宅小区物业", text(detail, R.id.Remark));
		View contract = child(detail, R.id.ll_processContract, 1);
		assertEquals("翠湖花园二标段", text(contract.findViewById(R.id.ContractName)));
		assertEquals("李四", text(contract.findViewById(R.id.Tracer)));
		// In the project detail, the first visit is read and hides its mark, while the second is
		// unread and shows it.
		View read = child(detail, R.id.ll_processTrace, 0);
		View unread = child(detail, R.id.ll_processTrace, 1);
		assertEquals(View.GONE, read.findViewById(R.id.typeimg).getVisibility());
		assertEquals(View.VISIBLE, unread.findViewById(R.id.typeimg).getVisibility());

		// Opening the unread visit marks it read. When reopened, its mark is gone, the project
		// list's tag is empty and the home badge is hidden.
		click(unread);
		assertEquals("初次拜访", text(next(detail), R.id.tarcedescribe));
		MarketProjectDetail again = clickRow(projects(), R.id.comlst, 0);
		assertEquals(View.GONE,
				child(again, R.id.ll_processTrace, 1).findViewById(R.id.typeimg).getVisibility());
		assertEquals("", text(row(projects(), R.id.comlst, 0), R.id.typeimg));
		assertEquals(View.GONE, manger().findViewById(R.id.typeimg).getVisibility());
	}

	@Test
	public void aNewProjectShowsInTheProjectList() {
		MarketProjectSearchList projects = projects();
		click(projects, R.id.funcbtn);
		MarketProjectNew form = next(projects);
		type(form, R.id.ProjectName, "金桥园区");
		pick(form, R.id.tableRow9, "商业");
		pick(form, R.id.tableRow10, "跟进中");
		pick(form, R.id.tableRow2, "华东板块");
		pick(form, R.id.City1, "江苏省");
		pick(form, R.id.City2, "苏州市");
		pick(form, R.id.City3, "姑苏区");
		type(form, R.id.Address, "干将路2号");
		type(form, R.id.Customer, "钱总");
		click(form, R.id.btnpost);
		assertEquals("提交成功", latestToast());
		assertTrue(form.isFinishing());

		projects = projects();
		// The list grows from two projects to three. Searching 金桥 finds the new one, whose city
		// reads as province, city and district joined.
		assertEquals(3, count(projects, R.id.comlst));
		type(projects, R.id.actv, "金桥");
		click(projects, R.id.search);
		MarketProjectDetail detail = clickRow(projects, R.id.comlst, 0);
		assertEquals("江苏省苏州市姑苏区", text(detail, R.id.CityName));
		assertEquals("干将路2号", text(detail, R.id.Address));
	}

	@Test
	public void cityLevelsFollowTheirParent() {
		MarketProjectNew form = newProject();
		// No city list before a province is chosen, no district list before a city.
		Dialog before = ShadowDialog.getLatestDialog();
		click(form, R.id.City2);
		assertSame(before, ShadowDialog.getLatestDialog());
		pick(form, R.id.City1, "浙江省");
		assertEquals(1, pickList(form, R.id.City2).getCount());
		pick(form, R.id.City2, "杭州市");
		pick(form, R.id.City3, "西湖区");
		// Picking another province clears the city and district. The city list then holds that
		// province's two cities, starting with 南京市.
		pick(form, R.id.City1, "江苏省");
		assertEquals("", text(form, R.id.City2));
		assertEquals("", text(form, R.id.City3));
		ListView cities = pickList(form, R.id.City2);
		assertEquals(2, cities.getCount());
		assertEquals("南京市", cities.getItemAtPosition(0).toString());
		before = ShadowDialog.getLatestDialog();
		// After the city list is dismissed, tapping City3 with no city picked opens no dialog.
		before.dismiss();
		click(form, R.id.City3);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aProjectNeedsItsFieldsAndANewName() {
		MarketProjectNew form = newProject();
		// The checks run name, type, city, address, then name uniqueness. With only a province
		// picked, the city is refused. 翠湖花园 already exists, so the full form is still refused.
		click(form, R.id.btnpost);
		assertEquals("请填写项目名称", latestToast());
		type(form, R.id.ProjectName, "翠湖花园");
		click(form, R.id.btnpost);
		assertEquals("请选择项目类型", latestToast());
		pick(form, R.id.tableRow9, "住宅");
		pick(form, R.id.tableRow10, "跟进中");
		pick(form, R.id.tableRow2, "华北板块");
		pick(form, R.id.City1, "江苏省");
		click(form, R.id.btnpost);
		assertEquals("请选择城市", latestToast());
		pick(form, R.id.City2, "南京市");
		pick(form, R.id.City3, "鼓楼区");
		click(form, R.id.btnpost);
		assertEquals("请填写项目地址", latestToast());
		type(form, R.id.Address, "北京路3号");
		click(form, R.id.btnpost);
		assertEquals("项目名称已存在", latestToast());
		assertFalse(form.isFinishing());
	}

	// --- the steps a person takes

	private MarketManger manger() {
		// Logs in again and opens 市场管理 from the home screen.
		return openHome(loginMain(), "市场管理");
	}

	private MarketContractDetail contract() {
		// Opens the first contract of the home list, 翠湖花园一标段.
		return clickRow(manger(), R.id.contractlist, 0);
	}

	private MarketProjectSearchList projects() {
		MarketManger manger = manger();
		click(manger, R.id.rightbtn);
		return next(manger);
	}

	private MarketProjectNew newProject() {
		MarketProjectSearchList projects = projects();
		click(projects, R.id.funcbtn);
		return next(projects);
	}

	/**
	 * Counts the adapter's items rather than the row views laid out on screen.
	 */
	private int count(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/**
	 * Builds row i through the adapter with no recycled view, so text can be read from rows not
	 * laid out on screen.
	 */
	private View row(Activity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Clicks row i with the built view, passing i as the id as well, and returns the screen that
	 * the click started.
	 */
	private <T extends Activity> T clickRow(Activity a, int listId, int i) {
		((ListView) a.findViewById(listId)).performItemClick(row(a, listId, i), i, i);
		return next(a);
	}

	private View child(Activity a, int layoutId, int i) {
		return ((LinearLayout) a.findViewById(layoutId)).getChildAt(i);
	}

	private String text(View v, int id) {
		return text(v.findViewById(id));
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Opens the pick list of this row (a MyDialog list). */
	private ListView pickList(Activity a, int rowId) {
		// If the click opens no dialog, this reads the list of whichever dialog was opened before.
		click(a, rowId);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
	}

	private void pick(Activity a, int rowId, String label) {
		// Clicks the first item whose text equals the label and runs pending tasks. It fails the
		// test if no item matches.
		ListView items = pickList(a, rowId);
		for (int i = 0; i < items.getCount(); i++) {
			if (label.equals(items.getItemAtPosition(i).toString())) {
				items.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** Checks one person in the participants' dialog and confirms it. */
	private void pickPeople(Activity a, int i) {
		// The item is clicked by position with no view, and the positive button applies the
		// choice.
		click(a, R.id.tableRow3);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, i, i);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}
}
