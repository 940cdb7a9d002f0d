/*
 * Drives the OA module under Robolectric from its splash screen through login into the three main
 * tabs, then works each tab's screens. The helpers chain together: oaLaunch builds the splash and
 * returns the login screen it started, and oaLogin fills and submits that form. On success oaLogin
 * hands the login's result back to the same splash, which then starts MainActivity. tab and open
 * build whatever activity a tab spec would host. The splash field is shared state, so oaLogin only
 * works after an oaLaunch in the same test.
 */
package com.pelretor.ShangOA.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.pelretor.ShangOA.modules.funcition.FuncitionActivity;
import com.pelretor.ShangOA.modules.funcition.process.ProcessActivity;
import com.pelretor.ShangOA.modules.funcition.process.ProcessBuildActivity;
import com.pelretor.ShangOA.modules.funcition.process.ProcessHandleActivity;
import com.pelretor.ShangOA.modules.funcition.process.ProcessResultActivity;
import com.pelretor.ShangOA.modules.funcition.process.ProcessSearchActivity;
import com.pelretor.ShangOA.modules.me.AboutActivity;
import com.pelretor.ShangOA.modules.me.FeedbackActivity;
import com.pelretor.ShangOA.modules.me.MeActivity;
import com.pelretor.ShangOA.modules.me.PersonalInfoActivity;
import com.pelretor.ShangOA.modules.msg.MsgActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The OA module's own start: its launcher entry, login, main tabs, functions, me. */
public class OaStartTest extends AppTestBase {

	/**
	 * Set by each oaLaunch and read by oaLogin, so a second launch in one test replaces the splash
	 * that later logins report back to.
	 */
	private SplashActivity splash;

	/** The OA launcher entry: the splash opens the login screen. */
	private LoginActivity oaLaunch() {
		// setup() runs the lifecycle through resume, and settle then lets work the splash posted
		// to the main looper run before its started activity is fetched.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle();
		return next(splash);
	}

	/** Logs in; on success the splash opens the main tabs, else null. */
	private MainActivity oaLogin(final LoginActivity login, String account, String password, boolean remember) {
		type(login, R.id.et_account, account);
		type(login, R.id.et_pass, password);
		((android.widget.CheckBox) login.findViewById(R.id.check)).setChecked(remember);
		// Cleared so the wait below reacts only to a toast from this attempt, not to an earlier
		// refusal's.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		// Login either finishes on success or shows a toast on refusal; the wait ends at whichever
		// comes first.
		waitFor(() -> login.isFinishing() || latestToast() != null);
		if (!login.isFinishing()) {
			return null;
		}
		// Robolectric does not deliver activity results by itself, so the login's result code and
		// intent are passed back with the splash's own request intent, letting the splash start
		// the main tabs.
		shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent,
				shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return next(splash);
	}

	private MainActivity oaMain() {
		return oaLogin(oaLaunch(), ACCOUNT, PASSWORD, false);
	}

	/** The screen of a main tab (消息 OrderList, 功能 ShareCarspace, 我 AboutMe), as the tab host starts it. */
	private <T extends Activity> T tab(MainActivity main, String tag) {
		// getContentAsIntent gives the intent the tab would host; the activity is then built on
		// its own, outside the tab host.
		android.content.Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(android.content.Intent intent) {
		try {
			// The class is loaded by the component's name and the intent is passed so the activity
			// sees its extras; a caller whose T does not match gets a ClassCastException at its
			// call site.
			T activity = (T) Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void settle() {
		// Advances the paused main looper 100 ms, running posted tasks and any delayed by no more
		// than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private View rightButton(Activity activity) {
		// The header's right slot is a FrameLayout whose first child is the screen's action
		// button, such as search or feedback submit.
		return ((FrameLayout) activity.findViewById(R.id.pattern_header_right)).getChildAt(0);
	}

	private String label(MainActivity main, String tag) {
		View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
		return ((TextView) indicator.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void launcherLogsInToTheMainTabs() {
		MainActivity main = oaMain();
		assertEquals("消息", label(main, "OrderList"));
		assertEquals("功能", label(main, "ShareCarspace"));
		assertEquals("我", label(main, "AboutMe"));

		// A first back press only shows the prompt toast and leaves the main screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", latestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedAndARememberedPasswordIsFilledIn() {
		LoginActivity login = oaLaunch();
		// The wrong password gives null because the login screen did not finish.
		assertNull(oaLogin(login, ACCOUNT, "654321", true));
		assertEquals("用户名或密码错误", latestToast());
		// The same login screen is retried with the right password and remember on, which stores
		// both values.
		oaLogin(login, ACCOUNT, PASSWORD, true);

		// A fresh launch replaces the splash, and its login form shows the stored account and
		// password.
		LoginActivity again = oaLaunch();
		assertEquals(ACCOUNT, text(again, R.id.et_account));
		assertEquals(PASSWORD, text(again, R.id.et_pass));
	}

	@Test
	public void messagesTabListsTheProcessesWaiting() {
		MsgActivity msg = tab(oaMain(), "OrderList");
		final ListView list = (ListView) msg.findViewById(R.id.lv_msg);
		// The list fills asynchronously, so the test waits for its two rows before reading the
		// first.
		waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四的请假申请", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
	}

	/** Taps cell i of the function grid: 0 新建流程, 1 查看流程, 2 流程查询. */
	private <T extends Activity> T function(FuncitionActivity fun, int i) {
		((GridView) fun.findViewById(R.id.gv_fun)).performItemClick(null, i, i);
		// The click passes a null view with position and id both i; the screen the grid started is
		// then fetched.
		return next(fun);
	}

	@Test
	public void newProcessAppearsInStartedWithTheToDoBadge() {
		final FuncitionActivity fun = tab(oaMain(), "ShareCarspace");
		final GridView grid = (GridView) fun.findViewById(R.id.gv_fun);
		// Cell 1's badge reads "2" only once the to-do count has loaded, so the taps wait for it.
		waitFor(() -> "2".equals(((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_num))
				.getText().toString()));

		final ProcessBuildActivity build = function(fun, 0);
		final ListView kinds = (ListView) build.findViewById(R.id.lv_build);
		waitFor(() -> kinds.getCount() == 2);
		kinds.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_title)).setText("出差申请");
		// Here the negative button confirms creation; the build screen finishes and the success
		// toast follows.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> build.isFinishing());
		assertEquals("流程创建成功", latestToast());

		final ProcessActivity lists = function(fun, 1);
		// The started list must reach three rows, with the new process first at link "申请".
		waitFor(() -> started(lists).getCount() == 3);
		View row = started(lists).getAdapter().getView(0, null, started(lists));
		assertEquals("出差申请", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("申请", ((TextView) row.findViewById(R.id.tv_current_link)).getText().toString());
	}

	private ListView started(ProcessActivity lists) {
		// Pages are found by the "android:switcher:<pager id>:<position>" tag FragmentPagerAdapter
		// gives them; position 2 is the started-processes page.
		return (ListView) lists.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_process + ":2").getView().findViewById(R.id.lv_process);
	}

	/** Picks item i of the list dialog the view opens. */
	private void choose(Activity activity, int id, int i) {
		click(activity, id);
		// Picks row i of the most recent alert dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	@Test
	public void searchFindsProcessesAndOpensOne() {
		FuncitionActivity fun = tab(oaMain(), "ShareCarspace");
		final ProcessSearchActivity search = function(fun, 2);
		// Submitting with name and status empty is refused with a toast and opens nothing.
		click(rightButton(search));
		assertEquals("流程名称和状态不能为空", latestToast());

		// The name field's choice list may not exist on the first click, so the field is clicked
		// again until a dialog with a list view is showing.
		waitFor(() -> {
			click(search, R.id.et_name);
			return ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		choose(search, R.id.et_status, 1);
		assertEquals("请假申请", text(search, R.id.et_name));
		type(search, R.id.et_person, "李");
		click(rightButton(search));
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		ProcessResultActivity result = next(search);
		ListView found = (ListView) result.findViewById(R.id.lv_result);
		// The name, status and person "李" together match two processes.
		assertEquals(2, found.getCount());
		found.performItemClick(null, 0, 0);
		ProcessHandleActivity handle = next(result);
		// Tapping the first result opens its handling screen, whose id reads LC1001.
		assertEquals("LC1001", text(handle, R.id.tv_id));

		// The search screen stays usable after opening a result; a title key that matches nothing
		// ends in the "暂无" toast.
		type(search, R.id.et_key, "没有这个标题");
		click(rightButton(search));
		waitFor(() -> "暂无".equals(latestToast()));
	}

	@Test
	public void meOpensPersonalInfoFeedbackAndAbout() {
		MeActivity me = tab(oaMain(), "AboutMe");
		click(me, R.id.rl_personal_info);
		assertTrue(next(me) instanceof PersonalInfoActivity);

		click(me, R.id.rl_addvice);
		FeedbackActivity feedback = next(me);
		// Empty content and contact are refused before anything is sent.
		click(rightButton(feedback));
		assertEquals("联系方式或者内容不得为空", latestToast());
		type(feedback, R.id.et_content, "希望增加提醒");
		type(feedback, R.id.et_contact, "13800000001");
		click(rightButton(feedback));
		assertEquals("提交成功", latestToast());
		// Filled feedback is accepted and the feedback screen finishes.
		assertTrue(feedback.isFinishing());

		click(me, R.id.rl_about);
		AboutActivity about = next(me);
		assertEquals("当前版本:1.0", text(about, R.id.tv_version));
	}

	@Test
	public void networkBroadcastsUpdateTheConnectivityFlag() {
		LoginActivity login = oaLaunch();
		// The flag is cleared first, so the assertion can pass only if something reacting to the
		// broadcast sets it again.
		com.pelretor.ShangOA.MiscHelpers.NETWORK_CONNECT = false;
		login.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the broadcast delivery queued on the main looper.
		idle();
		assertTrue(com.pelretor.ShangOA.MiscHelpers.NETWORK_CONNECT);
	}
}
