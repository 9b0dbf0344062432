/*
 * Builds the settings screen from R.xml.preferences and routes each click or checkbox change to a
 * command, a setting or another activity. bindPreferences looks the preference objects up once.
 * The update methods then adjust titles, summaries and checks, and add or remove categories by
 * password state, ad state, platform level and device size. Results from the account picker and
 * the remove-ads screen, and events from the app dispatcher, rerun only the update methods they
 * affect. The app saves and restores its password state through the instance bundle.
 */
package com.ixmetia.android.mydiary.controller;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixmetia.android.common.EventListener;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.accounts.DriveAccount;
import com.ixmetia.android.mydiary.commands.ChangePasswordAction;
import com.ixmetia.android.mydiary.commands.EditSecurityEmailAction;
import com.ixmetia.android.mydiary.commands.RateMyDiaryAction;
import com.ixmetia.android.mydiary.commands.RateMyNotesAction;
import com.ixmetia.android.mydiary.commands.SetFontSizeAction;
import com.ixmetia.android.mydiary.commands.SynchronizeAction;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.inappbilling.AdsBilling;
import com.ixmetia.android.mydiary.inappbilling.RemoveAdsActivity;
import com.ixmetia.android.mydiary.util.AdBannerHelper;
import com.ixmetia.android.mydiary.util.AppSettings;

public class SettingsActivity extends BasePreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, EventListener
{
    /**
     * All preference fields are filled by bindPreferences and compared by identity in
     * onPreferenceClick and onPreferenceChange.
     */
    private Preference googleAccountPreference;
    private Preference driveSyncPreference;
    private Preference clearHistoryPreference;
    private Preference noticePreference;
    private Preference setPasswordPreference;
    private Preference appVersionPreference;
    private Preference syncDetailsPreference;
    private Preference fontSizePreference;
    private CheckBoxPreference nightModePreference;
    private CheckBoxPreference startupScreenPreference;
    private Preference removeAdsPreference;
    private Preference memoirPreference;
    private Preference notepadPreference;
    private Preference exportToNotesPreference;
    private Preference exportToDiaryPreference;
    private Preference changeLogPreference;
    private Preference securityEmailPreference;
    private Preference ratePreference;
    private Preference checkUpdatesPreference;
    private Preference sharePreference;
    private CheckBoxPreference syncPasswordPreference;
    /**
     * Created in onCreate before bindPreferences, which reads its account name. It also supplies
     * the sign-in intent and stores the chosen account.
     */
    private DriveAccount driveAccount;

    /**
     * Every key must exist in R.xml.preferences, because listeners are set without null checks.
     * This must run after addPreferencesFromResource and after driveAccount is created.
     */
    private void bindPreferences()
    {
        googleAccountPreference = findPreference(getString(R.string.preference_google_account));
        driveSyncPreference = findPreference(getString(R.string.preference_google_drive_synchronize));
        clearHistoryPreference = findPreference(getString(R.string.preference_clear_history));
        noticePreference = findPreference(getString(R.string.preference_notice));
        setPasswordPreference = findPreference(getString(R.string.preference_set_password));
        appVersionPreference = findPreference(getString(R.string.preference_app_version));
        syncDetailsPreference = findPreference(getString(R.string.preference_google_drive_synchronization_details));
        fontSizePreference = findPreference(getString(R.string.preference_font_size));
        nightModePreference = (CheckBoxPreference) findPreference(getString(R.string.preference_night_mode));
        startupScreenPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_startup_screen));
        removeAdsPreference = findPreference(getString(R.string.preference_remove_ads));
        memoirPreference = findPreference(getString(R.string.preference_my_diary_memoir));
        notepadPreference = findPreference(getString(R.string.preference_my_notes_notepad));
        exportToNotesPreference = findPreference(getString(R.string.preference_export_to_my_notes));
        exportToDiaryPreference = findPreference(getString(R.string.preference_export_to_my_diary));
        changeLogPreference = findPreference(getString(R.string.preference_change_log));
        securityEmailPreference = findPreference(getString(R.string.preference_security_email_address));
        checkUpdatesPreference = findPreference(getString(R.string.preference_check_for_updates));
        ratePreference = findPreference(getString(R.string.preference_rate_this_app));
        sharePreference = findPreference(getString(R.string.preference_share_with_friends));
        syncPasswordPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_sync_password_protection));

        googleAccountPreference.setOnPreferenceClickListener(this);
        // Shows the stored account at start; onActivityResult replaces it after a new pick.
        googleAccountPreference.setSummary(driveAccount.getAccountName());
        driveSyncPreference.setOnPreferenceClickListener(this);
        clearHistoryPreference.setOnPreferenceClickListener(this);
        // Notice and sync details open their activities through the intent alone, so they get no
        // click listener and onPreferenceClick never sees them.
        noticePreference.setIntent(new Intent(this, SettingsNoticeActivity.class));
        setPasswordPreference.setOnPreferenceClickListener(this);
        syncDetailsPreference.setIntent(new Intent(this, SettingsSyncDetailsActivity.class));
        fontSizePreference.setOnPreferenceClickListener(this);
        nightModePreference.setOnPreferenceChangeListener(this);
        startupScreenPreference.setOnPreferenceChangeListener(this);
        removeAdsPreference.setOnPreferenceClickListener(this);
        memoirPreference.setOnPreferenceClickListener(this);
        notepadPreference.setOnPreferenceClickListener(this);
        exportToNotesPreference.setOnPreferenceClickListener(this);
        exportToDiaryPreference.setOnPreferenceClickListener(this);
        changeLogPreference.setOnPreferenceClickListener(this);
        securityEmailPreference.setOnPreferenceClickListener(this);
        checkUpdatesPreference.setOnPreferenceClickListener(this);
        ratePreference.setOnPreferenceClickListener(this);
        sharePreference.setOnPreferenceClickListener(this);
        syncPasswordPreference.setOnPreferenceChangeListener(this);

        // Applies the current state once every field is set, because the update methods use the
        // fields without null checks.
        refreshPreferences();
    }

    /**
     * Brings every bound preference in line with the stored state. onEvent and onActivityResult
     * rerun only the relevant subset.
     */
    private void refreshPreferences()
    {
        updatePasswordTitle();
        updateVersionSummary();
        updateGeneralCategory();
        hideAdsCategory();
        hideMoreAppsCategory();
        updateToolsCategory();
        updateSecurityEmailSummary();
        updateSyncPasswordState();
        updateNightModeState();
        updateFontSizeSummary();
    }

    /**
     * The summary has the form "<app_name>: <versionName>", and once ads are removed it gets the
     * ad_free text appended in parentheses. If the package lookup fails, only the stack trace is
     * printed and the previous summary stays.
     */
    private void updateVersionSummary()
    {
        try
        {
            PackageInfo appInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String summary = getString(R.string.app_name) + ": " + appInfo.versionName;
            if (AdsBilling.isAdsRemoved())
                summary += String.format(" (%s)", getString(R.string.ad_free));
            appVersionPreference.setSummary(summary);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reruns on event 5 and after that only changes the title between create and change.
     */
    private void updatePasswordTitle()
    {
        if (DiaryStore.hasNoPassword())
            setPasswordPreference.setTitle(R.string.create_password);
        else
            setPasswordPreference.setTitle(R.string.change_password);
    }

    /**
     * A null or empty address shows the not_set text.
     */
    private void updateSecurityEmailSummary()
    {
        String email = DiaryStore.getRecoveryEmailAddress();
        if (TextUtils.isEmpty(email))
            securityEmailPreference.setSummary(R.string.not_set);
        else
            securityEmailPreference.setSummary(email);
    }

    /**
     * The startup-screen option appears only while hasNoPassword holds. Otherwise LoginActivity
     * always shows the login, so the option would have no effect. Inside this branch the first
     * operand is always false, so the box shows AppSettings.isStartupScreen().
     */
    private void updateGeneralCategory()
    {
        PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.preference_general));
        if (DiaryStore.hasNoPassword())
        {
            category.addPreference(startupScreenPreference);
            startupScreenPreference.setChecked(!DiaryStore.hasNoPassword()
                    || AppSettings.isStartupScreen());
        }
        else
            category.removePreference(startupScreenPreference);
    }

    private void updateNightModeState()
    {
        nightModePreference.setChecked(AppSettings.isNightMode());
    }

    /**
     * While hasNoPassword holds, the box is disabled and shown unchecked. The stored setting is
     * left as it is.
     */
    private void updateSyncPasswordState()
    {
        syncPasswordPreference.setEnabled(!DiaryStore.hasNoPassword());
        syncPasswordPreference.setChecked(!DiaryStore.hasNoPassword()
                && AppSettings.isSyncPasswordProtection());
    }

    /**
     * Removed when ads are unsupported or already removed. When it is called again from
     * onActivityResult after removal, findPreference returns null and the check skips it. The
     * category is never added back on this screen.
     */
    private void hideAdsCategory()
    {
        PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.preference_ads));
        if (category != null && (!AdBannerHelper.isAdSupported() || AdsBilling.isAdsRemoved()))
            getPreferenceScreen().removePreference(category);

    }

    /**
     * Removed below API level 15 or once ads are removed, with the same null check for repeat
     * calls from onActivityResult.
     */
    private void hideMoreAppsCategory()
    {
        PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.preference_more_apps));
        if (category != null && (Build.VERSION.SDK_INT < 15 || AdsBilling.isAdsRemoved()))
            getPreferenceScreen().removePreference(category);

    }

    /**
     * Below ICE_CREAM_SANDWICH_MR1 the whole tools category is removed. Otherwise the export
     * description goes into the title when a 7- or 10-inch tablet resource flag is set, and into
     * the summary on other devices.
     */
    private void updateToolsCategory()
    {
        PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.preference_tools));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            if (category != null)
                getPreferenceScreen().removePreference(category);
        }
        else
        {
            if (getResources().getBoolean(R.bool.isTablet7) || getResources().getBoolean(R.bool.isTablet10))
            {
                exportToNotesPreference.setTitle(getString(R.string.export_app_data_to_app, getString(R.string.my_notes_notepad)));
                exportToDiaryPreference.setTitle(getString(R.string.export_app_data_to_app, getString(R.string.my_diary_memoir)));
            }
            else
            {
                exportToNotesPreference.setSummary(getString(R.string.export_app_data_to_app, getString(R.string.my_notes_notepad)));
                exportToDiaryPreference.setSummary(getString(R.string.export_app_data_to_app, getString(R.string.my_diary_memoir)));
            }
        }
    }

    /**
     * Example: a stored value of 120 shows as "120%"; the doubled %% prints one literal percent
     * sign.
     */
    private void updateFontSizeSummary()
    {
        fontSizePreference.setSummary(String.format("%d%%", AppSettings.getViewEntryFontSizePerc()));
    }

    private void openExportToMyNotes()
    {
        startActivity(new Intent(this, ExportToMyNotesActivity.class));
    }

    private void openExportToMyDiary()
    {
        startActivity(new Intent(this, ExportToMyDiaryActivity.class));
    }

    /**
     * Request code 1001 ties the result to the account branch of onActivityResult. Any exception,
     * such as an ActivityNotFoundException when nothing handles the intent, is shown as a toast
     * with its message.
     */
    private void openAccountPicker()
    {
        try
        {
            startActivityForResult(driveAccount.getSignInIntent(), 1001);
        }
        catch (Exception ex)
        {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Reads back what onSaveInstanceState stored with savePassword; on a first start the
        // bundle is null. app must already be available after super.onCreate.
        app.restorePassword(bundle);
        app.getEventDispatcher().addListener(this);

        driveAccount = new DriveAccount(app);

        addPreferencesFromResource(R.xml.preferences);
        bindPreferences();

        // The framework action bar exists from Honeycomb on; the NewApi suppression covers this
        // call on lower targets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up just finishes this screen; other items are reported as not consumed.
        boolean consumedItemSelection = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                consumedItemSelection = false;
                break;
        }
        return consumedItemSelection;
    }

    @Override
    protected void onDestroy()
    {
        app.getEventDispatcher().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        app.savePassword(outState);
    }

    /**
     * Dispatches by identity against the bound fields. It returns true for every preference,
     * including ones without a branch.
     */
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        if (preference == clearHistoryPreference)
        {
            // Clears the same suggestion store that SearchableActivity writes each query to.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    "com.example.android.mydiary.SearchSuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();
        }
        else if (preference == googleAccountPreference)
        {
            openAccountPicker();
        }
        else if (preference == driveSyncPreference)
        {
            SynchronizeAction action = new SynchronizeAction(this);
            action.synchronize();
        }
        else if (preference == setPasswordPreference)
        {
            ChangePasswordAction action = new ChangePasswordAction(this);
            action.changePassword();
        }
        else if (preference == fontSizePreference)
        {
            SetFontSizeAction action = new SetFontSizeAction(this);
            action.showFontSizeDialog();
        }
        else if (preference == removeAdsPreference)
        {
            // Billing readiness is reset before the purchase screen opens. Request code 2 makes
            // onActivityResult recheck the ad-related parts whatever the outcome.
            AdsBilling.setBillingReady(false);
            startActivityForResult(new Intent(this, RemoveAdsActivity.class), 2);
        }
        else if (preference == memoirPreference)
        {
            RateMyDiaryAction action = new RateMyDiaryAction(this);
            action.openMyDiaryStore();
        }
        else if (preference == notepadPreference)
        {
            RateMyNotesAction action = new RateMyNotesAction(this);
            action.openMyNotesStore();
        }
        else if (preference == exportToNotesPreference)
        {
            openExportToMyNotes();
        }
        else if (preference == exportToDiaryPreference)
        {
            openExportToMyDiary();
        }
        else if (preference == changeLogPreference)
        {
            Intent intent = new Intent(this, ChangeLogActivity.class);
            // The extra carries a string resource id, not the text itself.
            intent.putExtra("Title", R.string.change_log);
            startActivity(intent);
        }
        else if (preference == securityEmailPreference)
        {
            EditSecurityEmailAction action = new EditSecurityEmailAction(this, false);
            action.openSecurityEmailEditor();
        }
        else if (preference == ratePreference || preference == checkUpdatesPreference)
        {
            // Rating and update checks both open the store page in a new task. When no app handles
            // market links, the exception becomes a toast.
            try
            {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=com.example.android.mydiary"));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rateIntent);
            }
            catch (Exception ex)
            {
                Toast.makeText(this, R.string.google_play_store_not_installed, Toast.LENGTH_LONG)
                        .show();
            }
        }
        else if (preference == sharePreference)
        {
            startActivity(new Intent(this, ShareAppActivity.class));
        }
        return true;
    }

    /**
     * Each checkbox writes its new Boolean straight to AppSettings. Returning true lets the
     * checkbox take the new state.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (preference == nightModePreference)
        {
            AppSettings.setNightMode(((Boolean) newValue).booleanValue());
        }
        else if (preference == startupScreenPreference)
        {
            AppSettings.setStartupScreen(((Boolean) newValue).booleanValue());
        }
        else if (preference == syncPasswordPreference)
        {
            AppSettings.setSyncPasswordProtection((Boolean) newValue);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Case 2 follows the remove-ads screen with any result code. Case 1001 follows the account
        // picker and saves a name only on RESULT_OK with extras present; a missing name keeps the
        // old account.
        switch (requestCode)
        {
            case 2:
                hideAdsCategory();
                updateVersionSummary();
                hideMoreAppsCategory();
                break;
            case 1001:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
                {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null)
                    {
                        googleAccountPreference.setSummary(accountName);
                        driveAccount.saveAccountName(accountName);
                    }
                }
                break;
        }
    }

    @Override
    public void onEvent(Object sender, int eventCode, Bundle data)
    {
        // Event 8 refreshes the font size, event 5 the password title, startup option and sync
        // box, and event 7 the recovery address. Other codes are ignored.
        switch (eventCode)
        {
            case 8:
                updateFontSizeSummary();
                break;
            case 5:
                updatePasswordTitle();
                updateGeneralCategory();
                updateSyncPasswordState();
                break;
            case 7:
                updateSecurityEmailSummary();
                break;
        }
    }
}
