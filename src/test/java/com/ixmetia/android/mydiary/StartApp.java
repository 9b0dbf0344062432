/*
 * Launches the app under Robolectric as the launcher would and reports the first real screen.
 * prepareHost runs before any activity is built, so the account, mail service and export providers
 * already exist at startup; the launch intent then picks the activity, a forwarded activity may
 * replace it, and the decor view is walked for texts and drawn into a PNG.
 */
package com.ixmetia.android.mydiary;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import exporttarget.ExportTargetProvider;
import mailservice.LocalEmailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the manifest's launcher activity inside MyDiaryApp, under
 * Robolectric. Prints the texts the screen shows and saves a screenshot to target/screenshot.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		prepareHost(app);

		// The launcher activity comes from the manifest through the package manager, so the test
		// follows whatever the manifest marks as launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// The login screen forwards to the entry list when no password is set: show that screen.
		Intent next = shadowOf(app).getNextStartedActivity();
		// Replaced only when the first activity has finished and started another; otherwise the
		// launcher activity itself is reported.
		if (activity.isFinishing() && next != null)
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		// Runs work posted during setup so the views are filled before they are read and drawn.
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(root);
		// Sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
		// height, which a view without layout reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored; try-with-resources closes the
			// stream even if compression throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/** The host's part: a Google account, and the two other apps that export writes into. */
	static void prepareHost(Application app) throws Exception {
		LocalEmailService.start();
		shadowOf(AccountManager.get(app)).addAccount(new Account("diary.user@example.com", "com.google"));
		installExportTarget(app, "net.kreosoft.android.mynotes", "net.kreosoft.android.mynotes.NoteProvider");
		installExportTarget(app, "net.kreosoft.android.mydiary", "net.kreosoft.android.mydiary.EntryProvider");
	}

	/**
	 * Registers a package with versionCode 100 so package lookups find it, then attaches an
	 * ExportTargetProvider under the authority and returns it.
	 */
	static ExportTargetProvider installExportTarget(Application app, String packageName, String authority) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = 100;
		shadowOf(app.getPackageManager()).installPackage(info);
		return Robolectric.setupContentProvider(ExportTargetProvider.class, authority);
	}

	/**
	 * Depth-first walk that stops at any view that is not VISIBLE, so nothing beneath a hidden
	 * parent prints; a TextView prints its text, or its hint when the text is empty.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0)
				System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
			else if (hint != null && hint.length() > 0)
				System.out.println("  " + view.getClass().getSimpleName() + " (hint): " + hint);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
