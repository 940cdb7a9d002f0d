package com.employee.sfpm.stub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.mainpage.LoginMain;

import org.junit.Test;

/**
 * The start command (see README): runs the app under Robolectric from its launcher against the
 * stub server and prints what each screen shows. Splash, then the login screen; it logs in with
 * -Daccount/-Dpassword (the seeded account by default) and, with -Dopen=<home entry>, opens
 * that entry of the main page.
 */
public class ProgramStart extends AppTestBase {

	@Test
	public void run() {
		Activity login = launch();
		show(login);
		Activity next = login(System.getProperty("account", ACCOUNT), System.getProperty("password", PASSWORD));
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
