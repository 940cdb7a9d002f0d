package com.employee.sfpm.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.mainpage.LoginMain;
import com.employee.sfpm.mainpage.SplashScreen;
import com.pelretor.ShangOA.modules.home.LoginActivity;
import com.pelretor.ShangOA.modules.home.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): runs the app under Robolectric from its launcher against the
 * stub server and prints what each screen shows. Splash, then the login screen; it logs in with
 * -Daccount/-Dpassword (the seeded account by default) and, with -Dopen=<home entry>, opens
 * that entry of the main page. With -Dlauncher=oa it starts the second launcher entry (移动办公)
 * instead: its splash, its login screen, then its main tabs.
 */
public class ProgramStart extends AppTestBase {

	@Test
	public void run() {
		if ("oa".equals(System.getProperty("launcher"))) {
			runOa();
			return;
		}
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Activity login = signIn(splash, 600, R.id.kh_l_ed1, R.id.kh_l_ed2, R.id.kh_l_bt1);
		Activity next = next(login);
		if (next == null) {
			System.out.println("login refused: " + latestToast());
			return;
		}
		show(next);
		String open = System.getProperty("open");
		if (open != null && next instanceof LoginMain) {
			show(openHome((LoginMain) next, open));
		}
	}

	private void runOa() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginActivity login = signIn(splash, 100, R.id.et_account, R.id.et_pass, R.id.btn_login);
		waitFor(() -> login.isFinishing() || latestToast() != null);
		if (!login.isFinishing()) {
			System.out.println("login refused: " + latestToast());
			return;
		}
		shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent,
				shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		show(next(splash));
	}

	/** Shows the splash and, once it has opened it, the login screen; fills that in and taps its button. */
	private <T extends Activity> T signIn(Activity splash, long splashMillis, int account, int password, int button) {
		show(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splashMillis));
		T login = next(splash);
		show(login);
		type(login, account, System.getProperty("account", ACCOUNT));
		type(login, password, System.getProperty("password", PASSWORD));
		click(login, button);
		return login;
	}

	private static void show(Activity screen) {
		System.out.println("=== " + screen.getClass().getName());
		StringBuilder out = new StringBuilder();
		collect(screen.getWindow().getDecorView(), out);
		if (screen instanceof TabActivity) {
			showTabs(((TabActivity) screen).getTabHost(), out);
		}
		System.out.println(out);
	}

	/** Robolectric's TabHost keeps its tabs out of the TabWidget, so their indicators are read from the specs. */
	private static void showTabs(TabHost host, StringBuilder out) {
		int current = host.getCurrentTab();
		out.append("  tabs:\n");
		for (int i = 0; ; i++) {
			host.setCurrentTab(i);
			String tag = host.getCurrentTabTag();
			if (tag == null) {
				break;
			}
			collect(shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView(), out);
		}
		host.setCurrentTab(current);
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				out.append("  ").append(text).append('\n');
			} else if (hint != null) {
				out.append("  [").append(hint).append("]\n");
			}
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getChildCount() == 0) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				out.append("  - ").append(list.getAdapter().getItem(i)).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
