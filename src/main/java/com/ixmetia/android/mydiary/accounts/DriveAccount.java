/*
 * Chooses the Google account used for Drive access and supplies the matching credential. The
 * constructor builds an OAuth2 credential limited to the Drive app-data scope. getAccountName
 * checks the account name saved in preferences against the accounts on the device, or adopts the
 * first device account when none is saved. getCredential and getSignInIntent both select that
 * account on the shared credential before returning it.
 */
package com.ixmetia.android.mydiary.accounts;

import android.accounts.Account;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;

import java.util.ArrayList;

public class DriveAccount {
    private MyDiaryApp app;
    private SharedPreferences prefs;
    private com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;

    public DriveAccount(MyDiaryApp app) {
        this.app = app;
        prefs = app.getPreferences();

        ArrayList<String> scopes = new ArrayList<String>();
        Logger.logDebug("DriveScope: " + "https://www.googleapis.com/auth/drive.appdata");
        scopes.add("https://www.googleapis.com/auth/drive.appdata");
        // The drive.appdata scope limits access to the app's own hidden data folder on Drive.
        credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(app, scopes);
    }

    /**
     * A saved name is kept only if a device account matches it, ignoring case, and it is returned
     * with its saved spelling. With nothing saved, the first device account is adopted and stored.
     * With no accounts at all, the result is "".
     */
    public String getAccountName() {
        String name = prefs.getString(app.getString(R.string.preference_google_account), "");
        Account[] accounts = credential.getAllAccounts();

        if (name != "") {
            boolean found = false;
            for (Account account : accounts) {
                if (account.name.equalsIgnoreCase(name)) {
                    found = true;
                    break;
                }
            }
            // An unmatched saved name yields "" but stays in preferences.
            return found ? name : "";
        } else if (accounts.length > 0) {
            name = accounts[0].name;
            saveAccountName(name);
            return name;
        } else {
            return "";
        }
    }

    public void saveAccountName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(app.getString(R.string.preference_google_account), name);
        // commit writes the preference synchronously before returning.
        editor.commit();
    }

    public Intent getSignInIntent() {
        // Preselects the current account in the chooser; "" when none is available.
        credential.setSelectedAccountName(getAccountName());
        return credential.newChooseAccountIntent();
    }

    public com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential getCredential() {
        credential.setSelectedAccountName(getAccountName());
        return credential;
    }
}
