/*
 * Tests the login screen that PasswordTest.login opens after storing a password and hint, with no
 * password held. logIn types into the password field and presses OK. tapKeyIcon sends a touch
 * release near the field's right edge and returns the popup window shown last. After each action,
 * idle() lets posted work run before the assertions read the started intent, the field's
 * animations or DiaryStore's current password.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.controller.PasswordTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 6: log in, and the password hint behind the key icon. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static void logIn(LoginActivity login, String password) {
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		// OK is pressed by calling the click handler directly with the button view.
		login.onOKClick(login.findViewById(R.id.btnOK));
		idle();
	}

	/** A finger lifted on the key icon at the right end of the password field. */
	static PopupWindow tapKeyIcon(LoginActivity login) {
		EditText password = (EditText) login.findViewById(R.id.etPassword);
		long now = SystemClock.uptimeMillis();
		// The event is an ACTION_UP two pixels inside the field's right edge at y 5, in the
		// field's own coordinates. The next test shows the field treats it as a tap on its key
		// icon.
		password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, password.getRight() - 2, 5, 0));
		idle();
		return shadowOf(app()).getLatestPopupWindow();
	}

	@Test
	public void rightPasswordOpensTheEntryList() {
		LoginActivity login = login("secret1", "");
		logIn(login, "secret1");
		assertEquals(EntryListActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("secret1", DiaryStore.getCurrentPassword());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = login("secret1", "");
		logIn(login, "secret2");
		assertNull(nextStarted());
		assertFalse(login.isFinishing());
		// A refused password starts one animation on the field and keeps the screen open with OK
		// enabled. No current password is held afterwards.
		assertEquals(1, shadowOf((View) login.findViewById(R.id.etPassword)).getAnimations().size());
		assertTrue(login.findViewById(R.id.btnOK).isEnabled());
		assertEquals("", DiaryStore.getCurrentPassword());
	}

	@Test
	public void keyIconShowsTheStoredHint() {
		LoginActivity login = login("secret1", "my hint");
		PopupWindow popup = tapKeyIcon(login);
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals("my hint", ((TextView) content.findViewById(R.id.tvPasswordHint)).getText().toString());
		// No security e-mail: no way to reset.
		assertEquals(View.GONE, content.findViewById(R.id.tvForgotPassword).getVisibility());
	}
}
