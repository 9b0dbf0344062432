/*
 * Tests creating, changing and removing the password through the dialogs of the login and password
 * screens, checking the result in DiaryStore and in the repository's entries. login stores the
 * starting state and opens the launcher's login screen. dialog finds an AlertDialog through its
 * tagged fragment, and submit fills fields and presses OK. Because submit leaves unnamed fields as
 * they were, one dialog can be submitted several times, each try changing only some fields.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 4: create, change and remove the password through the password dialog. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/** The launcher's screen, after the given password (none when empty) and hint were stored. */
	static LoginActivity login(String password, String hint) {
		app();
		// The startup screen setting is turned on before the launcher activity is built. The
		// current password is cleared first so that changePassword starts from none.
		AppSettings.setStartupScreen(true);
		DiaryStore.clearCurrentPassword();
		if (!password.isEmpty())
			DiaryStore.changePassword(password, hint, percent -> { });
		DiaryStore.clearCurrentPassword();
		// The launch intent comes from the package manager, so the screen is opened with the
		// intent the launcher uses.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	static AlertDialog dialog(FragmentActivity activity, String tag) {
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static EditText field(AlertDialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	/** Types the texts into the fields (id, text, id, text...) and presses OK. */
	static void submit(AlertDialog dialog, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2)
			field(dialog, (Integer) idsAndTexts[i]).setText((String) idsAndTexts[i + 1]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Settings' set-password item opens the password screen. */
	private ChangePasswordActivity passwordScreen() {
		SettingsActivity settings = open(new Intent(app(), SettingsActivity.class));
		// The preference is found by its key string from resources and its click handler is called
		// directly. The screen it starts is then opened from the started intents.
		settings.onPreferenceClick(settings.findPreference(settings.getString(R.string.preference_set_password)));
		return open(nextStarted());
	}

	@Test
	public void createPasswordWithHintAndEmailThenLoginAsksForIt() {
		LoginActivity login = login("", "");
		// The entry is added before the password exists and is checked as still readable once the
		// password is set.
		addEntry("Title", "Text", 2024, 0, 5);
		login.onCreatePasswordClick(login.findViewById(R.id.btnCreatePassword));
		idle();
		submit(dialog(login, "password"), R.id.password, "secret1", R.id.confirm_password, "secret1",
				R.id.hint, "my hint", R.id.edEmailAddress, "me@example.com");

		assertTrue(DiaryStore.matchesPassword("secret1"));
		assertFalse(DiaryStore.matchesPassword("other"));
		assertEquals("my hint", DiaryStore.getPasswordHint());
		assertEquals("me@example.com", DiaryStore.getRecoveryEmailAddress());
		assertEquals("Text", app().getRepository().getEntries().get(0).getText());
		assertEquals(login.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
		// Once a password exists, the login screen shows the password field and hides the create
		// button.
		assertEquals(View.VISIBLE, login.findViewById(R.id.etPassword).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.btnCreatePassword).getVisibility());
	}

	@Test
	public void skipPasswordOpensTheEntryListWithNone() {
		LoginActivity login = login("", "");
		login.onSkipPasswordClick(login.findViewById(R.id.btnSkipPassword));
		assertEquals(EntryListActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(DiaryStore.hasNoPassword());
	}

	@Test
	public void createDialogRefusesBadFields() {
		LoginActivity login = login("", "");
		login.onCreatePasswordClick(null);
		idle();
		AlertDialog dialog = dialog(login, "password");
		// Each submit keeps the fields set by earlier ones. The tries are: all fields empty; 3
		// characters against a minimum of 4; abcd against abce; a hint equal to the password; and
		// finally the hint cleared but an invalid address. Each error lands on the field at fault.
		submit(dialog);
		assertEquals(login.getString(R.string.password_empty), field(dialog, R.id.password).getError().toString());
		submit(dialog, R.id.password, "abc", R.id.confirm_password, "abc");
		assertEquals(login.getString(R.string.password_too_short, 4), field(dialog, R.id.password).getError().toString());
		submit(dialog, R.id.password, "abcd", R.id.confirm_password, "abce");
		assertEquals(login.getString(R.string.passwords_not_match), field(dialog, R.id.password).getError().toString());
		submit(dialog, R.id.password, "abcd", R.id.confirm_password, "abcd", R.id.hint, "abcd");
		assertEquals(login.getString(R.string.password_hint_same_as_password), field(dialog, R.id.hint).getError().toString());
		submit(dialog, R.id.hint, "", R.id.edEmailAddress, "not an address");
		assertEquals(login.getString(R.string.invalid_email_address), field(dialog, R.id.edEmailAddress).getError().toString());
		// The dialog stays open after every refusal, and no password is stored.
		assertTrue(dialog.isShowing());
		assertTrue(DiaryStore.hasNoPassword());
	}

	@Test
	public void changePasswordFromSettingsKeepsEntriesReadable() {
		login("old1", "");
		// login() clears the current password, so it is set again to let the entry be added under
		// old1 and to let the change dialog start from it.
		DiaryStore.setCurrentPassword("old1");
		addEntry("Title", "Text", 2024, 0, 5);
		AlertDialog dialog = dialog(passwordScreen(), "password");
		submit(dialog, R.id.current_password, "old1", R.id.password, "new22", R.id.confirm_password, "new22");

		assertTrue(DiaryStore.matchesPassword("new22"));
		assertFalse(DiaryStore.matchesPassword("old1"));
		assertEquals("Text", app().getRepository().getEntries().get(0).getText());
		assertEquals("Title", app().getRepository().getEntries().get(0).getTitle());
	}

	@Test
	public void wrongCurrentPasswordIsRefused() {
		login("old1", "");
		AlertDialog dialog = dialog(passwordScreen(), "password");
		submit(dialog, R.id.current_password, "nope", R.id.password, "new22", R.id.confirm_password, "new22");
		assertEquals(app().getString(R.string.incorrect_current_password),
				field(dialog, R.id.current_password).getError().toString());
		// A wrong current password empties that field and keeps the stored password unchanged.
		assertEquals("", field(dialog, R.id.current_password).getText().toString());
		assertTrue(DiaryStore.matchesPassword("old1"));
	}

	@Test
	public void emptyNewPasswordRemovesItAfterConfirmation() {
		login("old1", "hint");
		addEntry("Title", "Text", 2024, 0, 5);
		ChangePasswordActivity host = passwordScreen();
		AlertDialog dialog = dialog(host, "password");
		// Only the current password is typed. Leaving the new one empty asks for confirmation in a
		// second dialog tagged delete. Confirming removes the password and its hint, entries stay
		// readable and the screen finishes.
		submit(dialog, R.id.current_password, "old1");
		dialog(host, "delete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(DiaryStore.hasNoPassword());
		assertEquals("", DiaryStore.getPasswordHint());
		assertEquals("Text", app().getRepository().getEntries().get(0).getText());
		assertTrue(host.isFinishing());
	}
}
