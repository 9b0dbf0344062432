/*
 * Stand-in for the Google API client's GoogleAccountCredential (Android). Here the accounts are those of Android's AccountManager of type
 * "com.google", the sign-in intent is AccountManager's account chooser, and a request it has
 * initialized is authorized when the device has a connected network and the selected account is
 * still on the device; the account's name then keys the Drive stand-in's folder (no token exists
 * here).
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private final Context context;
    private String selectedAccountName;

    private GoogleAccountCredential(Context context) {
        this.context = context;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context);
    }

    public Account[] getAllAccounts() {
        return AccountManager.get(context).getAccountsByType("com.google");
    }

    /** setSelectedAccountName: a name that is not on the device selects no account. */
    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        selectedAccountName = null;
        for (Account account : getAllAccounts()) {
            if (account.name.equals(accountName)) {
                selectedAccountName = account.name;
            }
        }
        return this;
    }

    public Intent newChooseAccountIntent() {
        Account selected = selectedAccountName == null ? null : new Account(selectedAccountName, "com.google");
        return AccountManager.newChooseAccountIntent(selected, null, new String[] {"com.google"}, null, null, null, null);
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setCredential(this);
    }

    /** Used by the stand-in itself (HttpRequest): returns the selected account's name. */
    public String authorize() throws IOException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new UnknownHostException("accounts.google.com");
        }
        if (selectedAccountName == null) {
            throw new GoogleAuthIOException("No Google account selected");
        }
        for (Account account : getAllAccounts()) {
            if (account.name.equals(selectedAccountName)) {
                return account.name;
            }
        }
        throw new GoogleAuthIOException("Google account not on this device: " + selectedAccountName);
    }
}
