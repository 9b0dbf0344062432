/*
 * Tests the security e-mail setting and the reset of a forgotten password with a one-time code.
 * Each reset case starts from loginWithEmail, opens the hint popup through the key icon and works
 * in the dialog tagged resetPassword. Mail goes to a LocalEmailService that is started per test
 * and stopped in a finally block, and the code it captured is typed back into the dialog. The
 * other cases set the code directly in DiaryStore or take the network away.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static com.ixmetia.android.mydiary.controller.LoginTest.tapKeyIcon;
import static com.ixmetia.android.mydiary.controller.PasswordTest.dialog;
import static com.ixmetia.android.mydiary.controller.PasswordTest.field;
import static com.ixmetia.android.mydiary.controller.PasswordTest.login;
import static com.ixmetia.android.mydiary.controller.PasswordTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.view.View;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

import mailservice.LocalEmailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the security e-mail, and resetting a forgotten password with a mailed code. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	/** The login screen for a password stored with a security e-mail. */
	private LoginActivity loginWithEmail(String hint) {
		app();
		// The address and a send time of 0 are stored before login() stores the password. With an
		// address stored, the hint popup offers the forgot link.
		DiaryStore.setRecoveryEmailAddress("me@example.com");
		AppSettings.setOneTimeCodeSendTime(0);
		return login("secret1", hint);
	}

	/** Settings' e-mail item: a bad address is refused, then the given one saved; the address first shown. */
	private String setEmailFromSettings(SettingsActivity settings, String address) {
		settings.onPreferenceClick(settings.findPreference(settings.getString(R.string.preference_security_email_address)));
		EditSecurityEmailActivity host = open(nextStarted());
		AlertDialog dialog = dialog(host, "securityEmail");
		// The address is read before the first submit changes the field, so the caller sees what
		// the dialog opened with.
		String shown = field(dialog, R.id.edEmailAddress).getText().toString();
		// A partial address is refused with an error on the field while the dialog stays up. The
		// valid address submitted next closes the screen.
		submit(dialog, R.id.edEmailAddress, "me@");
		assertEquals(app().getString(R.string.invalid_email_address), field(dialog, R.id.edEmailAddress).getError().toString());
		submit(dialog, R.id.edEmailAddress, address);
		assertTrue(host.isFinishing());
		return shown;
	}

	@Test
	public void securityEmailIsCheckedStoredAndShownInSettings() {
		login("secret1", "");
		// login() cleared the current password, so it is set again before Settings opens.
		DiaryStore.setCurrentPassword("secret1");
		SettingsActivity settings = open(new Intent(app(), SettingsActivity.class));
		Preference email = settings.findPreference(settings.getString(R.string.preference_security_email_address));
		assertEquals(settings.getString(R.string.not_set), email.getSummary().toString());

		// The first edit opens with an empty field and the second with the address saved by the
		// first. The summary follows each save.
		assertEquals("", setEmailFromSettings(settings, "me@example.com"));
		assertEquals("me@example.com", email.getSummary().toString());
		assertEquals("me@example.com", setEmailFromSettings(settings, "new@example.com"));
		assertEquals("new@example.com", email.getSummary().toString());
		assertEquals("new@example.com", DiaryStore.getRecoveryEmailAddress());
		// What a reset later needs besides the address.
		assertEquals("secret1", DiaryStore.getRecoveryPassword());
	}

	@Test
	public void mailedCodeResetsTheForgottenPassword() throws Exception {
		LocalEmailService service = LocalEmailService.start();
		try {
			LoginActivity login = loginWithEmail("my hint");
			// The popup's forgot link is used here, which the stored address makes available.
			View forgot = tapKeyIcon(login).getContentView().findViewById(R.id.tvForgotPassword);
			forgot.performClick();
			idle();
			AlertDialog reset = dialog(login, "resetPassword");
			// idle() lets the send finish so that the captured mail can be read.
			reset.findViewById(R.id.btnSendCode).performClick();
			idle();
			LocalEmailService.Mail mail = service.getLastMail();
			assertEquals("me@example.com", mail.getTo());

			// Submitting the mailed code removes the password rather than setting a new one. The
			// login screen shows the create button again, and a new password can then be made as
			// usual.
			submit(reset, R.id.etOneTimeCode, mail.getCode());
			assertTrue(DiaryStore.hasNoPassword());
			assertEquals(login.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, login.findViewById(R.id.btnCreatePassword).getVisibility());
			login.onCreatePasswordClick(null);
			idle();
			submit(dialog(login, "password"), R.id.password, "fresh1", R.id.confirm_password, "fresh1");
			assertTrue(DiaryStore.matchesPassword("fresh1"));
		} finally {
			// Stopping the service in finally means a failed assertion does not leave it running
			// for later tests.
			service.stop();
		}
	}

	/** The screen turned while the code is on its way: the mail still goes. */
	@Test
	public void aTurnedScreenStillSendsTheCode() throws Exception {
		LocalEmailService service = LocalEmailService.start();
		try {
			LoginActivity login = loginWithEmail("");
			tapKeyIcon(login);
			List<Runnable> waiting = new ArrayList<Runnable>();
			// The AsyncTask executor is replaced by a list, so the send task waits while the
			// activity is recreated and runs only afterwards. The mail still arrives.
			ShadowPausedAsyncTask.overrideExecutor(waiting::add);
			dialog(login, "resetPassword").findViewById(R.id.btnSendCode).performClick();
			idle();
			login.recreate();
			idle();
			waiting.forEach(Runnable::run);
			idle();
			assertEquals("me@example.com", service.getLastMail().getTo());
		} finally {
			service.stop();
		}
	}

	@Test
	public void wrongOrMissingCodeIsRefused() {
		LoginActivity login = loginWithEmail("");
		// The expected code is set directly, so no mail is needed. An empty field and a different
		// code each get their own error, and the password is kept.
		DiaryStore.setRecoveryOneTimeCode("123456");
		tapKeyIcon(login);
		AlertDialog reset = dialog(login, "resetPassword");
		submit(reset);
		assertEquals(login.getString(R.string.enter_code_received), field(reset, R.id.etOneTimeCode).getError().toString());
		submit(reset, R.id.etOneTimeCode, "654321");
		assertEquals(login.getString(R.string.invalid_code), field(reset, R.id.etOneTimeCode).getError().toString());
		assertTrue(reset.isShowing());
		assertTrue(DiaryStore.matchesPassword("secret1"));
	}

	@Test
	public void noNetworkGivesItsMessage() {
		LoginActivity login = loginWithEmail("");
		// With no active network, sending stops with an info dialog whose message ends with the
		// network message, and no fragment tagged sendEmail is added.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapKeyIcon(login);
		dialog(login, "resetPassword").findViewById(R.id.btnSendCode).performClick();
		idle();
		String message = shadowOf(dialog(login, "info")).getMessage().toString();
		assertTrue(message.endsWith(login.getString(R.string.network_not_available)));
		assertNull(login.getSupportFragmentManager().findFragmentByTag("sendEmail"));
	}
}
