/*
 * Robolectric tests for the forgotten-password and change-password screens against the in-memory
 * PlayerClient. setUp registers one account, ann, whose password is old. Each test fills a
 * screen's fields and clicks, then waits through the looper for the toast or dialog the worker
 * leaves. One test blanks the static StreamData.ServerAddress to make the server unreachable, and
 * it is restored after every test.
 */
package com.ObbeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.ObbeVio.entity.UserInfo;
import com.ObbeVio.utils.ShowProgress;
import com.ObbeVio.utils.StreamData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private AppMain app;
	private PlayerClient server;

	@Before
	public void setUp() {
		app = (AppMain) RuntimeEnvironment.getApplication();
		server = app.getPlayerclient();
		server.AddUser("ann", "old", "ann@example.com");
	}

	@After
	public void restoreServer() {
		// ServerAddress is static, so a blanked value would otherwise break the server calls of
		// later tests.
		StreamData.ServerAddress = "127.0.0.1";
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private AcForgetPassword forget(String user) {
		AcForgetPassword screen = Robolectric
				.buildActivity(AcForgetPassword.class, new Intent().putExtra("user", user)).setup().get();
		// The user extra fills the address field, and the click sends the reset request at once.
		screen.findViewById(R.id.btn_find_pass).performClick();
		return screen;
	}

	@Test
	public void resetMailGoesToAnAccountsAddress() {
		AcForgetPassword screen = forget("ann@example.com");
		assertEquals("ann@example.com", ((EditText) screen.findViewById(R.id.et_user)).getText().toString());
		Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ShowProgress));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// send_email is a format string that takes the address.
		assertEquals(String.format(string(R.string.send_email), "ann@example.com"),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(screen::isFinishing);
	}

	@Test
	public void resetFailsForAnUnknownAddressOrAnEmptyField() {
		forget("bob@example.com");
		Wait.until(() -> string(R.string.find_pwd_failed).equals(ShadowToast.getTextOfLatestToast()));
		// SendResetPasswordEmailEx records ERROR_NO_ACCOUNT when no account's mail matches,
		// compared ignoring case.
		assertEquals(PlayerClient.ERROR_NO_ACCOUNT, server.GetLastErrorEx());
		forget("");
		// Checked without waiting, so the empty-field toast must appear during the click itself.
		assertEquals(string(R.string.UserNameEmpty), ShadowToast.getTextOfLatestToast());
	}

	private AcChangPassword change(String user, String old, String newPass, String again) {
		AcChangPassword screen = Robolectric.buildActivity(AcChangPassword.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(user);
		((EditText) screen.findViewById(R.id.oldpasswd)).setText(old);
		((EditText) screen.findViewById(R.id.newpasswd)).setText(newPass);
		((EditText) screen.findViewById(R.id.surepwd)).setText(again);
		screen.findViewById(R.id.ok_btn).performClick();
		return screen;
	}

	@Test
	public void changeKeepsTheNewPasswordAndSignsOut() {
		// AcMain is opened first so that the test can see the change finish it too.
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		UserInfo signedIn = new UserInfo();
		// After the change the app must hold a UserInfo other than this one.
		app.setUserInfo(signedIn);
		AcChangPassword screen = change("ann", "old", "new", "new");
		Wait.until(screen::isFinishing);
		assertEquals(string(R.string.Modify_pwd_success), ShadowToast.getTextOfLatestToast());
		assertNotSame(signedIn, app.getUserInfo());
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFromLogout", false));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// ModifyUserPwd returns 1 only when the old password matches, so accepting new as the old
		// password proves the change was stored.
		assertTrue(server.ModifyUserPwd("ann", "new", "x") > 0);
	}

	@Test
	public void changeChecksTheFieldsFirst() {
		// Each invalid field combination is expected to be rejected during the click, with its own
		// toast.
		change("", "old", "new", "new");
		assertEquals(string(R.string.UserNameEmpty), ShadowToast.getTextOfLatestToast());
		change("ann", "old", "", "");
		assertEquals(string(R.string.Password_empty), ShadowToast.getTextOfLatestToast());
		change("ann", "old", "new", "other");
		assertEquals(string(R.string.Password_not_same), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeReportsAnUnreachableServerAndARefusal() {
		// With no server address the change is expected to toast Server_failed.
		StreamData.ServerAddress = "";
		AcChangPassword screen = change("ann", "old", "new", "new");
		Wait.until(() -> string(R.string.Server_failed).equals(ShadowToast.getTextOfLatestToast()));
		StreamData.ServerAddress = "127.0.0.1";
		// The wrong old password gets ERROR_PASSWORD, and the account keeps old, as the final
		// ModifyUserPwd call shows.
		change("ann", "wrong", "new", "new");
		Wait.until(() -> string(R.string.Modify_pwd_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertTrue(server.ModifyUserPwd("ann", "old", "x") > 0);
	}
}
