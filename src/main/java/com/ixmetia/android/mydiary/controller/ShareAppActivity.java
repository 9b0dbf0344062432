/*
 * Offers a preference screen of ways to share the app. onCreate loads the preference XML, and
 * setupPreferences then looks up five entries, registers this activity as their click listener and
 * removes the entries whose target apps AppInstalls reports as missing. onPreferenceClick routes a
 * click by reference comparison to one share method. Each share method builds an Intent whose text
 * is the share text plus the store link and starts it, turning ActivityNotFoundException into a
 * short toast.
 */
package com.ixmetia.android.mydiary.controller;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixmetia.android.common.AppInstalls;
import com.ixmetia.android.mydiary.R;

public class ShareAppActivity extends BasePreferenceActivity implements Preference.OnPreferenceClickListener {
	
	private Preference emailPreference;
	private Preference facebookPreference;
	private Preference googlePlusPreference;
	private Preference twitterPreference;
	private Preference viaPreference;

	/**
	 * Must run after addPreferencesFromResource; before that, findPreference returns null and the
	 * listener calls below would throw.
	 */
	private void setupPreferences() {
		emailPreference = findPreference(getString(R.string.preference_share_by_email));
		facebookPreference = findPreference(getString(R.string.preference_share_on_facebook));
		googlePlusPreference = findPreference(getString(R.string.preference_share_on_googleplus));
		twitterPreference = findPreference(getString(R.string.preference_share_on_twitter));
		viaPreference = findPreference(getString(R.string.preference_share_via));
		
		emailPreference.setOnPreferenceClickListener(this);
		facebookPreference.setOnPreferenceClickListener(this);
		googlePlusPreference.setOnPreferenceClickListener(this);
		twitterPreference.setOnPreferenceClickListener(this);
		viaPreference.setOnPreferenceClickListener(this);
		
		// Removal only takes the entry off the screen; its field stays set, so the reference
		// comparisons in onPreferenceClick are unaffected.
		if (!AppInstalls.isFacebookInstalled(this)) {
			getPreferenceScreen().removePreference(facebookPreference);
		}
		
		if (!AppInstalls.isGooglePlusInstalled(this)) {
			getPreferenceScreen().removePreference(googlePlusPreference);
		}
		
		if (!AppInstalls.isTwitterInstalled(this)) {
			getPreferenceScreen().removePreference(twitterPreference);
		}
		
	}
	
	/**
	 * The app name fills the share_app_text format string; each caller appends the store link
	 * itself.
	 */
	private String getShareText() {
		return getString(R.string.share_app_text, getString(R.string.app_name));
	}
	
	/**
	 * setPackage limits the send to the given package, so the chooser offers only that app's
	 * targets; the three service-specific methods below differ only in the package name they pass.
	 */
	private void shareWithPackage(String packageName) {
		// Create the new Intent using the 'Send' action.
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, getShareText() + "\nhttps://play.google.com/store/apps/details?id=com.example.mydiary\n");
		share.setPackage(packageName);
		
		// Set the MIME type
		share.setType("text/plain");
		
		// Create the intent chooser
		try {
			startActivity(Intent.createChooser(share, ""));
		} catch (ActivityNotFoundException ex) {
			// The exception message is shown as-is in a short toast and nothing is retried; the
			// email and share-via paths handle the same failure the same way.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void shareOnFacebook() {
		shareWithPackage("com.facebook.katana");
	}
	
	private void shareOnGooglePlus() {
		shareWithPackage("com.google.android.apps.plus");
	}

	private void shareOnTwitter() {
		shareWithPackage("com.twitter.android");
	}

	/**
	 * ACTION_SENDTO with a bare mailto: URI resolves to email apps and leaves the recipient empty
	 * for the user; it is started directly, without a chooser.
	 */
	private void shareByEmail() {
		
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SENDTO);
		share.setData(Uri.parse("mailto:"));
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, getShareText() + "\nhttps://play.google.com/store/apps/details?id=com.example.mydiary\n");
		
		try {
			startActivity(share);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends plain text without restricting the package, so every app that accepts it shows up in a
	 * chooser titled with the app name. This is also the branch onPreferenceClick takes for any
	 * preference it does not match to the other four.
	 */
	private void shareVia() {
		
		// Create the new Intent using the 'Send' action.
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, getShareText() + "\nhttps://play.google.com/store/apps/details?id=com.example.mydiary\n");
		
		// Set the MIME type
		share.setType("text/plain");
		
		// Create the intent chooser
		try {
			startActivity(Intent.createChooser(share, getString(R.string.share_app_via, getString(R.string.app_name))));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // getActionBar exists only from Honeycomb onward, hence the version check and the NewApi
	    // suppression; the up arrow is handled in onOptionsItemSelected by finishing.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	getActionBar().setDisplayHomeAsUpEnabled(true);
	    }
	    addPreferencesFromResource(R.xml.preferences_share_app);
	    setupPreferences();
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
		
		// Items other than home return false, so they are reported as not handled here.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Preferences are compared by reference against the fields stored in setupPreferences; the
		// final else covers the share-via entry and any other preference that reaches this
		// listener.
		if (preference == emailPreference) {
			shareByEmail();
		} else if (preference == facebookPreference) {
			shareOnFacebook();
		} else if (preference == googlePlusPreference) {
			shareOnGooglePlus();
		} else if (preference == twitterPreference) {
			shareOnTwitter();
		} else {
			shareVia();
		}
		
		// The click is always reported as handled, whichever branch ran.
		return true;
	}

}
