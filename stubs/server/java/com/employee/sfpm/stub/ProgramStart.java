package com.employee.sfpm.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.mainpage.LoginMain;
import com.employee.sfpm.mainpage.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): runs the app under Robolectric from its launcher against the
 * stub server and prints what each screen shows. Splash, then the login screen; it logs in with
 * -Daccount/-Dpassword (the seeded account by default) and, with -Dopen=<home entry>, opens
 * that entry of the main page.
 */
public class ProgramStart extends AppTestBase {

	@Test
	public void run() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		show(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Activity login = next(splash);
		show(login);
		type(login, R.id.kh_l_ed1, System.getProperty("account", ACCOUNT));
		type(login, R.id.kh_l_ed2, System.getProperty("password", PASSWORD));
		click(login, R.id.kh_l_bt1);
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

	private static void show(Activity screen) {
		System.out.println("=== " + screen.getClass().getName());
		StringBuilder out = new StringBuilder();
		collect(screen.getWindow().getDecorView(), out);
		System.out.println(out);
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
