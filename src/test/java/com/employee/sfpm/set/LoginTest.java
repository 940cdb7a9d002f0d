/*
 * Tests the splash and login screens: the stored version code, signing in, the rejected inputs and
 * the remember-password box. launch(), login() and loginWith() drive the login screen, and
 * loginWith() requires that the next screen is LoginMain. After a login, each test checks the
 * shared preferences, the application's user and the stub's clients table.
 */
package com.employee.sfpm.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.mainpage.LoginMain;
import com.employee.sfpm.stub.StubServer;
import com.pelretor.ShangOA.app.AppApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

	@Test
	public void splashStoresTheVersionAndOpensLogin() {
		Activity login = launch();
		assertTrue(login instanceof KehuloginActivity);
		// The splash stores versionCode 1 in the UserInfo preferences; the default 0 would show
		// that nothing was written.
		assertEquals(1, RuntimeEnvironment.getApplication()
				.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("versionCode", 0));
	}

	@Test
	public void loginStoresTheUserSendsTheClientIdAndOpensTheMainPage() {
		Activity login = launch();
		// The client id is placed in kehu_info before login, because the login is expected to send
		// it to the server.
		login.getSharedPreferences("kehu_info", Context.MODE_PRIVATE).edit().putString("ClientId", "cid-7").commit();
		LoginMain main = loginWith(login);
		assertEquals("张三", text(main, R.id.myinfoname));
		assertEquals("U0001", new kehu_info(main).get_key("UserOnlyid"));
		assertEquals(1, AppApplication.getInstance().getCenters().getPreferenceCenter().getUser().getId());
		// The clients row is written some time after the main page opens, so the test polls until
		// it has the user, the client id and a phone model.
		waitFor(() -> !StubServer.query("SELECT 1 FROM clients WHERE UserOnlyid = 'U0001' AND ClientId = 'cid-7'"
				+ " AND MobileModel IS NOT NULL;").isEmpty());
	}

	@Test
	public void refusedLogins() {
		// login() gives null when no next screen opens; each refused case checks for its own
		// toast.
		assertNull(login(ACCOUNT, "wrong"));
		assertEquals("账号或密码错误！", latestToast());
		assertNull(login("", PASSWORD));
		assertEquals("请填写账号！", latestToast());
		assertNull(login(ACCOUNT, ""));
		assertEquals("请填写密码！", latestToast());
	}

	@Test
	public void rememberedPasswordIsFilledInAtTheNextStart() {
		Activity login = launch();
		((CheckBox) login.findViewById(R.id.chkbox)).setChecked(true);
		loginWith(login);
		Activity again = launch();
		// With the box checked, the next start fills in both account and password; unchecking it
		// keeps only the account on the third start.
		assertEquals(ACCOUNT, text(again, R.id.kh_l_ed1));
		assertEquals(PASSWORD, text(again, R.id.kh_l_ed2));

		((CheckBox) again.findViewById(R.id.chkbox)).setChecked(false);
		loginWith(again);
		Activity third = launch();
		assertEquals(ACCOUNT, text(third, R.id.kh_l_ed1));
		assertEquals("", text(third, R.id.kh_l_ed2));
	}

	private LoginMain loginWith(Activity login) {
		type(login, R.id.kh_l_ed1, ACCOUNT);
		type(login, R.id.kh_l_ed2, PASSWORD);
		click(login, R.id.kh_l_bt1);
		Activity next = next(login);
		assertTrue(next instanceof LoginMain);
		return (LoginMain) next;
	}
}
