/*
 * Exercises the home screen's functions after login. These cover the notice list and a notice page
 * whose attachment link downloads and opens a file, and the contacts page with call and message.
 * They also cover password change, feedback, the about and privacy screens, the update check with
 * its download and install notification, and exit. The last test covers the push service's client
 * id and notifications. Several tests change the stub server's tables through StubServer.query, to
 * offer a newer version or to force a failing request, and read them back to check what was
 * stored.
 */
package com.employee.sfpm.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.activity.ContactsDetail;
import com.employee.sfpm.set.DemoIntentService;
import com.employee.sfpm.set.KehuloginActivity;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.employee.sfpm.stub.StubServer;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pelretor.ShangOA.updateAPPService;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MainPageTest extends AppTestBase {

	@Test
	public void noticesListAndOpenWithDownloads() throws Exception {
		Activity list = openHome(loginMain(), "通知公告");
		ListView notices = (ListView) list.findViewById(R.id.listView2);
		assertEquals(2, notices.getCount());
		// Newest first; the unread one carries the new mark.
		assertEquals("年度消防演练安排", itemValue(notices, 0, "title"));
		// The isnew key holds New for the unread notice and a single space for the read one.
		assertEquals("New", itemValue(notices, 0, "isnew"));
		assertEquals(" ", itemValue(notices, 1, "isnew"));

		// Clicking the first row passes the adapter's own view, and the detail page opened is the
		// one for onlyid N002.
		notices.performItemClick(notices.getAdapter().getView(0, null, notices), 0, 0);
		NoticeDetailNew detail = next(list);
		WebView web = (WebView) detail.findViewById(R.id.webView1);
		String address = shadowOf(web).getLastLoadedUrl();
		assertTrue(address.endsWith("Notice_Detail.html?onlyid=N002"));
		// page() reads the loaded address so its content and attachment link can be checked.
		String page = page(address);
		assertTrue(page.contains("年度消防演练安排") && page.contains("2026-12-10 14:30"));

		// The page's attachment link downloads the file.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(link.find());
		// The href may be relative, so it is resolved against the page address. The download
		// listener then receives it with a PDF mime type and zero length.
		shadowOf(web).getDownloadListener().onDownloadStart(new URL(new URL(address), link.group(1)).toString(),
				"", "", "application/pdf", 0);
		// The test waits until an activity start appears. The file is then expected under
		// shangfang/file in external storage, holding the attachment's content.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
		File saved = new File(Environment.getExternalStorageDirectory(), "shangfang/file/drill-plan.pdf");
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("消防演练方案"));
	}

	@Test
	public void contactsOpenTheirDetailsAndDial() {
		LoginMain main = loginMain();
		((ViewPager) main.findViewById(R.id.vPager)).setCurrentItem(1);
		ListView contacts = (ListView) main.findViewById(R.id.conlst);
		assertEquals(2, contacts.getCount());
		// Position 1 with id 1 opens the second contact, 李四.
		contacts.performItemClick(null, 1, 1);
		ContactsDetail detail = next(main);
		assertEquals("李四", text(detail, R.id.myinfoname));
		assertEquals("13800000002", text(detail, R.id.content1));
		assertEquals("lisi@example.com", text(detail, R.id.content4));

		// Row rl1 opens a dialog. Its negative button dials the number with ACTION_CALL, and its
		// positive button starts a message to it through smsto.
		click(detail, R.id.rl1);
		clickDialogButton(R.id.negativeButton);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		click(detail, R.id.rl1);
		clickDialogButton(R.id.positiveButton);
		assertEquals("smsto:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void changePassword() {
		LoginMain main = loginMain();
		click(main, R.id.LLo4);
		Activity change = next(main);
		// A mismatch between the two new passwords is reported before the old password is checked,
		// even when the old one is right.
		type(change, R.id.edt_oldPwd, PASSWORD);
		type(change, R.id.edt_newPwd, "654321");
		type(change, R.id.edt_overNewPwd, "654322");
		click(change, R.id.btn_edit);
		assertEquals("两次密码不同，请确认", latestToast());

		type(change, R.id.edt_oldPwd, "wrong");
		type(change, R.id.edt_overNewPwd, "654321");
		click(change, R.id.btn_edit);
		assertEquals("密码修改失败", latestToast());

		type(change, R.id.edt_oldPwd, PASSWORD);
		click(change, R.id.btn_edit);
		assertEquals("密码已修改", latestToast());
		assertTrue(change.isFinishing());
		// After the change, the old password no longer logs in and the new one does.
		assertNull(login(ACCOUNT, PASSWORD));
		assertTrue(login(ACCOUNT, "654321") instanceof LoginMain);
	}

	@Test
	public void feedbackNeedsFiveCharacters() {
		LoginMain main = loginMain();
		click(main, R.id.LLo5);
		Activity feedback = next(main);
		// 太短 is two characters, under the five needed.
		type(feedback, R.id.weight, "太短");
		click(feedback, R.id.button1);
		assertEquals("少于5个字，提交失败", latestToast());
		type(feedback, R.id.weight, "首页的入口再大一点就好了");
		click(feedback, R.id.button1);
		assertEquals("提交成功", latestToast());
		assertEquals("首页的入口再大一点就好了",
				StubServer.query("SELECT Feedbackinfo FROM feedback WHERE UserOnlyid = 'U0001';").get(0).get("Feedbackinfo"));
		// a submission that fails is reported and keeps its text
		StubServer.query("DROP TABLE feedback");
		// With the feedback table dropped, the stub server fails the insert. The screen shows its
		// connection error and keeps the typed text in the box.
		type(feedback, R.id.weight, "列表能按日期排序");
		click(feedback, R.id.button1);
		assertEquals("连接错误，请检查您的网络或者稍后再试！", latestToast());
		assertEquals("列表能按日期排序", text(feedback, R.id.weight));
	}

	@Test
	public void aboutDialsAndPrivacyShowsTheAgreement() {
		LoginMain main = loginMain();
		click(main, R.id.LLo6);
		Activity about = next(main);
		// The version line reads 1.0. phonecall2 and phonecall3 each open a dialog whose positive
		// button dials the number of that row.
		assertEquals("软件版本:  1.0", text(about, R.id.ptextView1));
		click(about, R.id.phonecall2);
		clickDialogButton(R.id.positiveButton);
		assertEquals("tel:021-55501001", shadowOf(about).getNextStartedActivity().getDataString());
		// The second row dials the number it shows.
		click(about, R.id.phonecall3);
		clickDialogButton(R.id.positiveButton);
		assertEquals("tel:021-55501002", shadowOf(about).getNextStartedActivity().getDataString());

		// LLo7 opens the privacy screen, which loads the address kept in the xyurl string
		// resource.
		click(main, R.id.LLo7);
		Activity privacy = next(main);
		assertEquals(privacy.getString(R.string.xyurl),
				shadowOf((WebView) privacy.findViewById(R.id.xywebView)).getLastLoadedUrl());
	}

	@Test
	public void updateOffersANewerVersionAndDownloadsIt() throws Exception {
		LoginMain main = loginMain();
		click(main, R.id.LLo8);
		// With the stored version unchanged, the check reports the app as current and opens no
		// dialog.
		assertEquals("已是最新版本", latestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Setting the version row's Content to 2 and mounting external storage makes the next
		// check offer an update. Its positive button starts updateAPPService.
		StubServer.query("UPDATE app_version SET Content = '2' WHERE ID = '001';");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(main, R.id.LLo8);
		clickDialogButton(R.id.positiveButton);
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(updateAPPService.class.getName(), start.getComponent().getClassName());
		// The service is built and given a start command by hand, with flags 0 and start id 1.
		Robolectric.buildService(updateAPPService.class, start).create().startCommand(0, 1);
		File apk = new File(Environment.getExternalStorageDirectory(), "app/download/parkingsys.apk");
		// The package is expected to hold the 11 bytes of app package, so the wait ends when the
		// file reaches that length.
		waitFor(() -> apk.length() == "app package".length());
		// The finished download offers the install through the app's file provider.
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test waits until the notification's content intent carries data before reading the
		// install intent from it.
		waitFor(() -> shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent().getData() != null);
		Intent install = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The notification has a channel id, and that channel is registered with the manager.
		String channel = shadowOf(notifications).getNotification(0).getChannelId();
		assertNotNull(channel);
		assertNotNull(notifications.getNotificationChannel(channel));
		// A check that can't reach the server says so.
		StubServer.query("DROP TABLE app_version;");
		click(main, R.id.LLo8);
		// Dropping app_version makes the check fail, and the toast is Soap's connection error
		// text.
		assertEquals(Soap.CONNECTION_ERROR, latestToast());
	}

	@Test
	public void exitClosesEveryScreenAndTheNextStartAsksToLogIn() {
		LoginMain main = loginMain();
		// LLo9 finishes the home screen, and launch() then returns the login screen,
		// KehuloginActivity.
		click(main, R.id.LLo9);
		assertTrue(main.isFinishing());
		assertTrue(launch() instanceof KehuloginActivity);
	}

	@Test
	public void pushStoresTheClientIdAndNotifiesByTitle() {
		LoginMain main = loginMain();
		DemoIntentService push = Robolectric.buildService(DemoIntentService.class).create().get();
		// The client id is kept in kehu_info under ClientId. The test polls the stub server's
		// clients table until the id appears there.
		push.onReceiveClientId(main, "cid-42");
		assertEquals("cid-42", new kehu_info(main).get_key("ClientId"));
		waitFor(() -> !StubServer.query("SELECT ClientId FROM clients WHERE ClientId = 'cid-42';").isEmpty());

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both messages are read under notification id 0, so the second replaces the first. A
		// title of 您有一条新的公告 opens the notice list, and any other title opens the home screen.
		push.onReceiveMessageData(main, message("您有一条新的公告"));
		assertEquals(NoticeListActivity.class.getName(), shadowOf(shadowOf(notifications).getNotification(0)
				.contentIntent).getSavedIntent().getComponent().getClassName());
		push.onReceiveMessageData(main, message("其他消息"));
		assertEquals(LoginMain.class.getName(), shadowOf(shadowOf(notifications).getNotification(0)
				.contentIntent).getSavedIntent().getComponent().getClassName());
		assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	/**
	 * Builds a push message whose payload is JSON bytes with the given title and a fixed text.
	 */
	private static GTTransmitMessage message(String title) {
		String json = "{\"title\":\"" + title + "\",\"text\":\"正文\"}";
		return new GTTransmitMessage("app", "task", "msg", "com.employee.sfpm", "cid", json.getBytes());
	}

	/**
	 * Clicks the button with this view id in the most recent dialog.
	 */
	private void clickDialogButton(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(id));
	}

	@SuppressWarnings("unchecked")
	private static String itemValue(ListView list, int position, String key) {
		return String.valueOf(((java.util.Map<String, Object>) list.getItemAtPosition(position)).get(key));
	}
}
