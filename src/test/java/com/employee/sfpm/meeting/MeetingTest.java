/*
 * Robolectric tests of the meeting screens: the upcoming list, booking, room status and room
 * selection, editing, cancelling, confirming attendance and the attendee list. In the stub data,
 * row 0 of the list is a meeting tomorrow 09:00-10:00 in 一号会议室 that the logged-in user (张三)
 * promotes, and row 1 is one they only attend. The private helpers at the end play a person's
 * steps. They read rows through the adapter, click rows and return the screen started, and fill
 * the app's list dialogs and Android's date and time pickers. The room and person pickers get
 * their results handed back through Robolectric's shadows.
 */
package com.employee.sfpm.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.mainpage.LoginMain;
import com.pelretor.ShangOA.modules.funcition.select.SelectPersonActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MeetingTest extends AppTestBase {
	/**
	 * LocalDate.toString gives yyyy-MM-dd, the form the screens print dates in; it is computed
	 * once when the class loads.
	 */
	private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	@Test
	public void upcomingMeetingsShowTypeTimeRoomAndMark() {
		ConferenceManage manage = manage();
		// typeimg on the manage screen itself shows the count of upcoming meetings: 2 here, and 1
		// after promoterCancels.
		assertEquals("2", text(manage, R.id.typeimg));
		View m1 = row(manage, R.id.conlist, 0);
		assertEquals("例会", text(m1, R.id.typeimg));
		assertEquals("项目例会", text(m1, R.id.conTitle));
		assertEquals(TOMORROW + " 09:00-10:00", text(m1, R.id.condDateTime));
		assertEquals("一号会议室", text(m1, R.id.condRoom));
		// icon() compares the resource id a drawable was made from, so row 0 must show icon_join
		// and row 1 icon_unconfirmed.
		assertEquals(R.drawable.icon_join, icon(m1, R.id.attend));
		assertEquals(R.drawable.icon_unconfirmed, icon(row(manage, R.id.conlist, 1), R.id.attend));
	}

	@Test
	public void bookAMeetingInAFreeRoomWithAttendees() {
		ConferenceManage manage = manage();
		click(manage, R.id.leftbtn);
		ConferenceBook book = next(manage);
		type(book, R.id.conferencetitle, "周会");
		type(book, R.id.conferencedetail, "总结");
		pickItem(book, R.id.row2, "培训");
		// Two days ahead keeps clear of the stub meeting tomorrow, so room 0 is free at
		// 09:00-10:30.
		pickDate(book, R.id.row4, LocalDate.now().plusDays(2));
		pickTime(book, R.id.row5, 9, 0);
		pickTime(book, R.id.row6, 10, 30);
		pickRoom(book, 0);
		assertEquals("一号会议室", text(book, R.id.conferenceaddress));
		// The person picker must start with an empty ids extra because nobody is chosen yet; it
		// hands back 李四 with link id 2.
		pickPeople(book, R.id.row8, "", "李四", "2");
		assertEquals("李四", text(book, R.id.conferenceperson));
		confirm(book, R.id.btn_post);
		assertEquals("会议预约成功", latestToast());
		assertTrue(book.isFinishing());

		// Logging in as lisi shows the new meeting as a third row (index 2), so the invitation
		// reached him.
		ConferenceManage lisi = openHome((LoginMain) login("lisi", "123456"), "会议管理");
		View booked = row(lisi, R.id.conlist, 2);
		assertEquals("周会", text(booked, R.id.conTitle));
		assertEquals("培训", text(booked, R.id.typeimg));
		assertEquals(LocalDate.now().plusDays(2) + " 09:00-10:30", text(booked, R.id.condDateTime));
	}

	@Test
	public void bookingNeedsEveryFieldAndAFreeRoom() {
		ConferenceManage manage = manage();
		click(manage, R.id.leftbtn);
		ConferenceBook book = next(manage);
		// An empty form is refused one field at a time, in order: the title first, then the type.
		confirm(book, R.id.btn_post);
		assertEquals("请输入会议标题！", latestToast());
		type(book, R.id.conferencetitle, "周会");
		confirm(book, R.id.btn_post);
		assertEquals("请选择会议类型！", latestToast());

		// 预约 from a room's page books it without the free-room check: the server refuses.
		click(manage.findViewById(R.id.funcbtn));
		MeetingRoomStatusList rooms = next(manage);
		MeetingRoomStatusDetail room = clickRow(rooms, R.id.constatlist, 0);
		click(room, R.id.btn_book);
		book = next(room);
		type(book, R.id.conferencetitle, "周会");
		type(book, R.id.conferencedetail, "总结");
		pickItem(book, R.id.row2, "例会");
		pickDate(book, R.id.row4, LocalDate.now().plusDays(1));
		pickTime(book, R.id.row5, 9, 30);
		pickTime(book, R.id.row6, 10, 30);
		confirm(book, R.id.btn_post);
		// Attendees are checked before the room, so the room clash only shows once 李四 is added.
		assertEquals("请选择至少一名与会人！", latestToast());
		pickPeople(book, R.id.row8, "", "李四", "2");
		confirm(book, R.id.btn_post);
		// 09:30-10:30 tomorrow overlaps the stub meeting 09:00-10:00 in room 0 (一号会议室), so the
		// server refuses it and the form stays open.
		assertEquals("该时段会议室已被预约", latestToast());
		assertFalse(book.isFinishing());
	}

	@Test
	public void takenRoomsAreMarkedAndCannotBePicked() {
		ConferenceManage manage = manage();
		click(manage, R.id.leftbtn);
		ConferenceBook book = next(manage);
		pickDate(book, R.id.row4, LocalDate.now().plusDays(1));
		pickTime(book, R.id.row5, 9, 30);
		pickTime(book, R.id.row6, 10, 30);
		// Row 7 opens the room picker after the date and times are set, so the picker can mark
		// rooms taken in that slot.
		click(book, R.id.row7);
		MeetingRoomSelect select = next(book);
		assertEquals("已预约", text(row(select, R.id.meetingroomsellist, 0), R.id.orderstatue));
		assertEquals("空闲", text(row(select, R.id.meetingroomsellist, 1), R.id.orderstatue));
		// Pressing select on a taken room leaves the picker open.
		click(row(select, R.id.meetingroomsellist, 0).findViewById(R.id.selbtn));
		assertFalse(select.isFinishing());
		// The pickers ask again: from 10:00 the first room is free.
		pickTime(select, R.id.row2, 10, 0);
		assertEquals("空闲", text(row(select, R.id.meetingroomsellist, 0), R.id.orderstatue));
	}

	@Test
	public void promoterModifiesTypeTitleAndKeepsOwnRoom() {
		ConferenceDetail detail = detail(0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_edit).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_cancel).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_attend).getVisibility());
		// Only 李四 is invited at first and has not confirmed, which gives confirmed 0, unconfirmed
		// 1.
		assertEquals("确认0人，未确认1人", text(detail, R.id.conferenceperson));
		assertEquals("张三", text(detail, R.id.postman));
		// The meeting's own time does not mark its own room as taken.
		click(detail, R.id.row4);
		MeetingRoomSelect select = next(detail);
		assertEquals("空闲", text(row(select, R.id.meetingroomsellist, 0), R.id.orderstatue));

		// After editing, confirming btn_edit closes the screen, and reopening row 0 reads back the
		// new title and type.
		type(detail, R.id.conferencetitle, "项目周会");
		pickItem(detail, R.id.newrow, "评审");
		confirm(detail, R.id.btn_edit);
		assertTrue(detail.isFinishing());
		ConferenceDetail again = detail(0);
		assertEquals("项目周会", text(again, R.id.conferencetitle));
		assertEquals("评审", text(again, R.id.conferencetype));
	}

	@Test
	public void promoterCancels() {
		ConferenceDetail detail = detail(0);
		// Cancelling removes the meeting, so the manage screen's count drops from 2 to 1.
		confirm(detail, R.id.btn_cancel);
		assertTrue(detail.isFinishing());
		assertEquals("1", text(manage(), R.id.typeimg));
	}

	@Test
	public void attendeeConfirmsThenOnlyReads() {
		ConferenceDetail detail = detail(1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_attend).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_edit).getVisibility());
		// A null key listener means the title cannot be edited by someone who is not the promoter.
		assertNull(((TextView) detail.findViewById(R.id.conferencetitle)).getKeyListener());
		confirm(detail, R.id.btn_attend);
		assertTrue(detail.isFinishing());

		ConferenceDetail again = detail(1);
		// Once confirmed, the whole button bar is hidden and both invitees count as confirmed.
		assertEquals(View.GONE, again.findViewById(R.id.buttonbar).getVisibility());
		assertEquals("确认2人，未确认0人", text(again, R.id.conferenceperson));
		// Not the promoter: the attendee list has no edit button.
		click(again, R.id.row5);
		ConferenceAttend attend = next(again);
		assertEquals(View.GONE, attend.findViewById(R.id.funcbtn).getVisibility());
	}

	@Test
	public void promoterAddsAttendeesDialsOneAndGetsTheSummary() {
		ConferenceDetail detail = detail(0);
		click(detail, R.id.row5);
		ConferenceAttend attend = next(detail);
		assertEquals("李四", text(row(attend, R.id.attendeelist, 0), R.id.attendee));
		assertEquals(R.drawable.icon_unconfirmed, icon(row(attend, R.id.attendeelist, 0), R.id.confirmicon));
		// The picker must start with ids "2" (李四, already invited). It returns 李四 and 张三 with link
		// ids 2 and 1, which gives two rows.
		pickPeople(attend, R.id.funcbtn, "2", "李四,张三", "2,1");
		assertEquals(2, list(attend, R.id.attendeelist).getAdapter().getCount());
		// 张三's stored photo (16x16) replaces the default head.
		View zhangsan = row(attend, R.id.attendeelist, 0);
		assertEquals("张三", text(zhangsan, R.id.attendee));
		ImageView photo = (ImageView) zhangsan.findViewById(R.id.mypic);
		// waitFor polls until the row's drawable is a bitmap 16 pixels wide.
		waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 16);

		clickRow(attend, R.id.attendeelist, 0);
		// Item 0 of the dialog that a row click opens must start an ACTION_CALL to 张三's stored
		// number.
		pickInDialog(0);
		Intent call = shadowOf(attend).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:021-55500001"), call.getData());

		click(attend.findViewById(R.id.barback));
		// Back returns code 120 with ShowAttende, the new summary with a trailing space. The test
		// then feeds that result to the detail screen itself with receiveResult.
		assertEquals(120, shadowOf(attend).getResultCode());
		Intent back = shadowOf(attend).getResultIntent();
		assertEquals("确认0人，未确认2人 ", back.getStringExtra("ShowAttende"));
		shadowOf(detail).receiveResult(attend.getIntent(), 120, back);
		assertEquals("确认0人，未确认2人 ", text(detail, R.id.conferenceperson));
		confirm(detail, R.id.btn_edit);
		// After saving, the stored summary reads back without the trailing space.
		assertEquals("确认0人，未确认2人", text(detail(0), R.id.conferenceperson));
	}

	@Test
	public void roomsShowDetailsBookingsAndBook() {
		ConferenceManage manage = manage();
		click(manage.findViewById(R.id.funcbtn));
		MeetingRoomStatusList rooms = next(manage);
		// The stub data holds three rooms; row 0 is 一号会议室 on 3F, seating 20, with network.
		assertEquals(3, list(rooms, R.id.constatlist).getAdapter().getCount());
		assertEquals("3F", text(row(rooms, R.id.constatlist, 0), R.id.typeimg));
		MeetingRoomStatusDetail room = clickRow(rooms, R.id.constatlist, 0);
		assertEquals("一号会议室", text(room, R.id.roomname));
		assertEquals("20", text(room, R.id.contains));
		assertEquals("有", text(room, R.id.network));
		View booking = row(room, R.id.conbooklist, 0);
		assertEquals(TOMORROW + " 09:00-10:00", text(booking, R.id.datetime));
		assertEquals("张三", text(booking, R.id.promoter));
		// Booking from a room's page fills that room's name into the form.
		click(room, R.id.btn_book);
		ConferenceBook book = next(room);
		assertEquals("一号会议室", text(book, R.id.conferenceaddress));
	}

	@Test
	public void myMeetingsListAttendedAndPosted() {
		ConferenceManage manage = manage();
		click(manage, R.id.rightbtn);
		ConferenceSearch search = next(manage);
		ListView attended = list(search, R.id.myattendlist);
		// Two meetings are listed as attended, and one as posted by this user.
		assertEquals(2, attended.getAdapter().getCount());
		assertEquals("安全培训", text(row(search, R.id.myattendlist, 0), R.id.conTitle));
		assertEquals(R.drawable.icon_join, icon(row(search, R.id.myattendlist, 1), R.id.attend));
		assertEquals(1, list(search, R.id.mypostlist).getAdapter().getCount());
		// Row 0 of the posted list opens the same meeting as row 0 of the upcoming list.
		ConferenceDetail detail = clickRow(search, R.id.mypostlist, 0);
		assertEquals("项目例会", text(detail, R.id.conferencetitle));
	}

	// --- the steps a person takes

	private ConferenceManage manage() {
		// Each call runs loginMain and openHome again, so a fresh list reflects changes made
		// earlier in the test.
		return openHome(loginMain(), "会议管理");
	}

	private ConferenceDetail detail(int row) {
		return clickRow(manage(), R.id.conlist, row);
	}

	private ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private View row(Activity a, int listId, int i) {
		ListView lv = list(a, listId);
		// The row view is built from the adapter with no recycled view, so rows are read even if
		// the ListView has not laid them out.
		return lv.getAdapter().getView(i, null, lv);
	}

	private <T extends Activity> T clickRow(Activity a, int listId, int i) {
		ListView lv = list(a, listId);
		// Position and id are both i. The list's item listener then starts the next screen, which
		// next(a) returns.
		lv.performItemClick(row(a, listId, i), i, i);
		return next(a);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int icon(View v, int id) {
		// The shadow records which resource id the drawable was created from, so drawables are
		// compared by that id.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks the button and confirms the dialog it opens. */
	private void confirm(Activity a, int button) {
		click(a, button);
		// positiveButton is an id from the app's own dialog layout, looked up in the latest dialog
		// shown.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
	}

	private void pickInDialog(int i) {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
		// No view is passed, and the list's item listener gets position and id i. idle() then runs
		// the work it posts.
		items.performItemClick(null, i, i);
		idle();
	}

	private void pickItem(Activity a, int rowId, String label) {
		click(a, rowId);
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
		// Every item is compared with the label; if none matches, nothing is picked.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (label.equals(items.getAdapter().getItem(i).toString())) {
				pickInDialog(i);
			}
		}
	}

	private void pickDate(Activity a, int rowId, LocalDate date) {
		click(a, rowId);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months run 0-11, so LocalDate's 1-12 month is reduced by one.
		d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		positive(d);
	}

	private void pickTime(Activity a, int rowId, int hour, int minute) {
		click(a, rowId);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		positive(d);
	}

	private void positive(Dialog d) {
		// Both pickers are AlertDialog subclasses, so their positive button is fetched and clicked
		// the same way.
		click(((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Opens the room picker, picks a room and hands its answer back. */
	private void pickRoom(Activity a, int i) {
		// The booking form opens the room picker from row7, the detail screen from row4.
		click(a, a instanceof ConferenceBook ? R.id.row7 : R.id.row4);
		MeetingRoomSelect select = next(a);
		click(row(select, R.id.meetingroomsellist, i).findViewById(R.id.selbtn));
		// The picker's result code and intent are handed back to the calling screen by hand.
		shadowOf(a).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
	}

	/** Opens the person picker and hands back what a person's pick gives. */
	private void pickPeople(Activity a, int button, String ids, String names, String linkIds) {
		click(a.findViewById(button));
		// The person picker is not run; its intent is taken from the shadow and checked.
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectPersonActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(ids, picker.getStringExtra("ids"));
		// crtlname and linkname are sent empty.
		Intent data = new Intent().putExtra("user_name", names).putExtra("user_onlyid", linkIds)
				.putExtra("crtlname", "").putExtra("linkname", "");
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
		idle();
	}
}
