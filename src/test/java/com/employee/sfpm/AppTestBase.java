package com.employee.sfpm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.employee.sfpm.mainpage.LoginMain;
import com.employee.sfpm.mainpage.SplashScreen;
import com.employee.sfpm.stub.StubServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a person does, from its launcher, against the stub server (started once,
 * reloaded from its seed data before each test). Every Robolectric test of the app extends it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The seeded account of the stub server (stubs/server/data/start/seed.sql). */
	public static final String ACCOUNT = "zhangsan";
	public static final String PASSWORD = "123456";

	@Before
	public void resetServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Robolectric makes a new Application (and storage folder) for each test, but the app's
	 * Application refuses a second instance in one process, the activity register outlives its
	 * activities, and FileProvider keeps the first test's folders: clear them after each test.
	 */
	@After
	public void clearSingletons() throws Exception {
		for (String name : new String[] { "cyrarex.android.app.ApplicationWithCenters",
				"com.employee.sfpm.mainpage.SysApplication" }) {
			Field instance = Class.forName(name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/** Starts the app from its launcher and returns the screen the splash opens. */
	protected Activity launch() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return next(splash);
	}

	/** Logs in from the launcher; returns the next screen, or null when the login is refused. */
	protected Activity login(String account, String password) {
		Activity login = launch();
		type(login, R.id.kh_l_ed1, account);
		type(login, R.id.kh_l_ed2, password);
		click(login, R.id.kh_l_bt1);
		return next(login);
	}

	/** The main page, signed in with the seeded account. */
	protected LoginMain loginMain() {
		LoginMain main = (LoginMain) login(ACCOUNT, PASSWORD);
		assertNotNull("login failed", main);
		return main;
	}

	/** Taps the home page entry with this label and returns the screen it opens. */
	protected <T extends Activity> T openHome(LoginMain main, String label) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
		ListAdapter adapter = (ListAdapter) grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (label.equals(adapter.getItem(i))) {
				grid.performItemClick(null, i, i);
				return next(main);
			}
		}
		fail("no home entry " + label);
		return null;
	}

	/** Builds and shows the screen that this one started last, or returns null when none. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			T activity = (T) Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected void click(View view) {
		view.performClick();
		idle();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs what is due on the main thread. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's work until the condition holds (work from other threads arrives). */
	/** The page at this address as a WebView gets it (through the proxy setting): its text. */
	protected String page(String address) throws Exception {
		try (Scanner in = new Scanner(new URL(address).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
