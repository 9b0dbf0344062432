package com.ixmetia.android.mydiary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

/**
 * Shared steps of the tests: the app as the manifest starts it, background tasks run inline, and
 * the screens the app itself opens.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static MyDiaryApp app() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// The change log of this version counts as seen, unless a test says otherwise.
		AppSettings.setChangeLogVersion(1);
		return (MyDiaryApp) RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores an entry through the repository; the title and text as the editor stores them. */
	public static DiaryEntry addEntry(String title, String text, int year, int month, int day) {
		DiaryEntry entry = new DiaryEntry();
		entry.setTitle(title);
		entry.setText(text);
		Calendar date = Calendar.getInstance();
		date.set(year, month, day, 10, 0, 0);
		entry.setDate(date);
		entry.getCreated().setTimeInMillis(date.getTimeInMillis());
		entry.setModified((Calendar) date.clone());
		app().getRepository().insertEntry(entry);
		return entry;
	}

	/** Builds and shows the activity the intent names, as Android would after startActivity. */
	public static <T extends Activity> T open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the app started. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
