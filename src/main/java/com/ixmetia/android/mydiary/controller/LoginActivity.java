/*
 * Decides in onCreate whether to inflate the login layout or forward at once. Later lifecycle
 * calls, key handlers and dispatcher events depend on whether that layout exists, which is why
 * several view lookups are null-checked. A typed password goes to a PasswordCheckTask, which is
 * kept in task and handed to the next instance through the non-configuration instance, so a
 * rotation does not lose a running check. The flags startupScreenAllowed and handleSharingDone
 * travel in the saved state so a recreated instance repeats its earlier choice. Touch handlers,
 * dialog callbacks and lifecycle methods share the hint popup, its auto-hide runnable and the
 * reset-dialog flag.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmetia.android.common.DisplayUtils;
import com.ixmetia.android.common.EventListener;
import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.commands.ChangePasswordAction;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.dialogs.PasswordDialogDismissListener;
import com.ixmetia.android.mydiary.dialogs.ResetDialogCallback;
import com.ixmetia.android.mydiary.dialogs.ResetPasswordDialog;
import com.ixmetia.android.mydiary.inappbilling.AdsBilling;
import com.ixmetia.android.mydiary.util.AppSettings;

/**
 * Entry screen. It shows the password controls, or, when hasNoPassword holds and neither the
 * startup-screen setting nor startupScreenAllowed keeps it, forwards straight to a share editor or
 * the entry list. It listens for app events to rebuild its controls.
 */
public class LoginActivity extends FragmentActivity implements EventListener, ResetDialogCallback,
        PasswordDialogDismissListener
{
    /**
     * Set first thing in onCreate, before the early-finish check, so onDestroy can always
     * unregister the listener through it.
     */
    private MyDiaryApp app;
    /**
     * Hint popup currently on screen, or null. While it is non-null, showForgotPasswordHint will
     * not build another one, and only dismissHintPopup sets it back to null.
     */
    private PopupWindow popup;
    /**
     * Created in showHintPopup for each popup; dismissHintPopup uses it to cancel the pending
     * auto-hide.
     */
    private Handler handler;
    /**
     * Keeps reset dialogs from stacking. It is set when one is shown, cleared by onResetDismissed
     * and restored in onRestoreInstanceState.
     */
    private boolean resetPasswordVisible = false;
    /**
     * True once the login layout was inflated here or in a saved earlier instance. It keeps the
     * login screen across recreation even if the password state changed, and gates onEvent,
     * because without it there are no views to rebuild.
     */
    private boolean startupScreenAllowed = false;
    /**
     * Set once the share editor has been launched. A recreated instance in the forwarding branch
     * then waits for the editor's result instead of launching it again or opening the list.
     */
    private boolean handleSharingDone = false;
    /**
     * A single instance, so that removeCallbacks in dismissHintPopup matches the runnable posted
     * in showHintPopup.
     */
    private Runnable runHidePopup = new HideHintPopupRunnable(this);
    /**
     * The last password check started. onRetainCustomNonConfigurationInstance returns it so the
     * next instance can re-attach it.
     */
    private PasswordCheckTask task;

    /**
     * Shows either create/skip or the password field with OK, depending on hasNoPassword. This
     * runs again on event 5, so every branch must set every control.
     */
    private void setupPasswordViews()
    {
        Button btnCreate = (Button) findViewById(R.id.btnCreatePassword);
        Button btnSkip = (Button) findViewById(R.id.btnSkipPassword);
        Button btnOK = (Button) findViewById(R.id.btnOK);
        EditText etPassword = (EditText) findViewById(R.id.etPassword);

        if (DiaryStore.hasNoPassword())
        {
            btnCreate.setVisibility(View.VISIBLE);
            btnSkip.setVisibility(View.VISIBLE);
            etPassword.setVisibility(View.GONE);
            btnOK.setVisibility(View.GONE);
        }
        else
        {
            btnCreate.setVisibility(View.GONE);
            btnSkip.setVisibility(View.GONE);
            etPassword.setVisibility(View.VISIBLE);
            btnOK.setVisibility(View.VISIBLE);

            // Example: no hint, recovery address set, share intent. The first operand is false,
            // the second is true, so the field gets no forgot icon.
            if ((TextUtils.isEmpty(DiaryStore.getPasswordHint()) && TextUtils.isEmpty(DiaryStore
                    .getRecoveryEmailAddress()))
                    || (TextUtils.isEmpty(DiaryStore.getPasswordHint()) && isShareIntent()))
            {
                etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // Removes any listener left from an earlier run of this method, because event 5
                // can turn the icon off after it was on.
                etPassword.setOnTouchListener(null);
            }
            else
            {
                Drawable DRAWABLE_RIGHT = getResources().getDrawable(R.drawable.ic_action_forget_password);
                // SRC_IN paints the whole icon shape grey while keeping its transparency.
                DRAWABLE_RIGHT.setColorFilter(0xFF777777, PorterDuff.Mode.SRC_IN);
                etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, DRAWABLE_RIGHT, null);
                etPassword.setOnTouchListener(new DrawableTouchListener(this, DRAWABLE_RIGHT,
                        etPassword));
            }
        }

        TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
        // addOnGlobalLayoutListener throws IllegalStateException on an observer that is no longer
        // alive, hence the check.
        if (tvAppName.getViewTreeObserver().isAlive())
            tvAppName.getViewTreeObserver().addOnGlobalLayoutListener(new TextSizeLayoutListener(
                    this, tvAppName));
    }

    private boolean isShareIntent()
    {
        String action = getIntent().getAction();
        return action != null && Intent.ACTION_SEND.equals(action);
    }

    /**
     * Builds an EditEntryActivity launch from the incoming share, with the subject falling back to
     * EXTRA_TITLE. Empty values are left out rather than put as empty strings. Request code 1
     * makes onActivityResult pass the editor's result on and finish. Returns false and does
     * nothing when the intent is not ACTION_SEND.
     */
    final boolean handleShareIntent()
    {
        if (isShareIntent())
        {
            String title = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
            if (TextUtils.isEmpty(title))
                title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
            String entryText = getIntent().getStringExtra(Intent.EXTRA_TEXT);

            Intent entryIntent = new Intent(this, EditEntryActivity.class);
            entryIntent.setAction(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(title))
                entryIntent.putExtra("Title", title);
            if (!TextUtils.isEmpty(entryText))
                entryIntent.putExtra("Text", entryText);
            startActivityForResult(entryIntent, 1);
            handleSharingDone = true;
            return true;
        }
        return false;
    }

    /**
     * Finishing after opening the list keeps this screen out of the back stack.
     */
    final void startMainApp()
    {
        app.openEntries(this, AppSettings.getGroupBy(), AppSettings.isGroupByExpanded());
        finish();
    }

    /**
     * Null-checked because the field exists only when the login layout was inflated.
     */
    private void clearPasswordField()
    {
        EditText et = (EditText) findViewById(R.id.etPassword);
        if (et != null)
            et.setText("");
    }

    /**
     * Shows the getPasswordHint value in a popup, with the forgot link only when reset is allowed.
     * With no such value, it opens the reset dialog directly. Reset needs getRecoveryPassword and
     * getRecoveryEmailAddress and is never offered while handling a share.
     */
    final void showForgotPasswordHint(MotionEvent event)
    {
        String hint = DiaryStore.getPasswordHint();
        boolean resetEnabled = !TextUtils.isEmpty(DiaryStore.getRecoveryPassword())
                && !TextUtils.isEmpty(DiaryStore.getRecoveryEmailAddress()) && !isShareIntent();
        if (!TextUtils.isEmpty(hint))
        {
            // A popup still on screen is not replaced, so further taps do nothing until it is
            // dismissed.
            if (popup == null)
            {
                View view = getLayoutInflater().inflate(R.layout.popup_forget_password, null);
                TextView tvHint = (TextView) view.findViewById(R.id.tvPasswordHint);
                TextView tvForget = (TextView) view.findViewById(R.id.tvForgotPassword);
                tvHint.setText(hint);

                // When reset is not allowed the link is left as the layout defines it.
                if (resetEnabled)
                {
                    tvForget.setOnClickListener(new ForgotPasswordClickListener(this));
                    tvForget.setPaintFlags(tvForget.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tvForget.setVisibility(View.VISIBLE);
                }

                showHintPopup(view);
            }
        }
        else if (resetEnabled)
            showResetPasswordDialog();

    }

    /**
     * Shows at most one reset dialog; resetPasswordVisible stays true until onResetDismissed.
     */
    final void showResetPasswordDialog()
    {
        if (!resetPasswordVisible)
        {
            resetPasswordVisible = true;
            ResetPasswordDialog dialog = ResetPasswordDialog.newInstance();
            dialog.show(getSupportFragmentManager(), "resetPassword");
        }
    }

    /**
     * Moves the popup below the centre by half the height the root layout leaves free. Example: a
     * screen of 1920 px and a root of 1200 px give y = (1920 - 1200) / 2 = 360. runHidePopup is
     * posted to hide it after 3500 ms unless dismissHintPopup cancels it first.
     */
    private void showHintPopup(View view)
    {

        int scrH = DisplayUtils.getScreenHeight(this);
        int mainH = findViewById(R.id.llRoot).getHeight();
        int y = (scrH - mainH) / 2;

        popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.setContentView(view);
        popup.setAnimationStyle(R.style.PasswordHint);

        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, y);

        handler = new Handler();
        handler.postDelayed(runHidePopup, 3500);
    }

    /**
     * Works with no popup as well. It cancels the pending auto-hide, dismisses the popup if it is
     * showing and clears the field so the next tap can build a new popup.
     */
    final void dismissHintPopup()
    {
        if (handler != null)
            handler.removeCallbacks(runHidePopup);
        if (popup != null && popup.isShowing())
            popup.dismiss();
        popup = null;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        app = (MyDiaryApp) getApplication();
        app.getEventDispatcher().addListener(this);

        // A MAIN launch that lands above existing activities of the task finishes at once and
        // leaves the task as it was. The early return skips the rest, but app is already
        // registered, so onDestroy still removes the listener.
        if (!isTaskRoot())
        {
            final String action = getIntent().getAction();
            if (action != null && action.equals(Intent.ACTION_MAIN))
            {
                Logger.logDebug("Main Activity is not the root. "
                        + "Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        // Restored before the branch below so a recreated instance takes the same branch as
        // before.
        if (bundle != null)
        {
            startupScreenAllowed = bundle.getBoolean("startupScreenAllowed", false);
            handleSharingDone = bundle.getBoolean("handleSharingDone", false);
        }

        AdsBilling.setAdsEnabled(true);

        // Without a password and without the startup screen the login screen is skipped
        if (!DiaryStore.hasNoPassword() || AppSettings.isStartupScreen() || startupScreenAllowed)
        {
            // Recorded so that recreation and onEvent know the login layout is present.
            startupScreenAllowed = true;
            setContentView(R.layout.activity_login);
            setupPasswordViews();

            // Re-attaches a check that was still running when the previous instance was destroyed
            // for a configuration change.
            PasswordCheckTask t = (PasswordCheckTask) getLastCustomNonConfigurationInstance();
            if (t != null)
            {
                task = t;
                task.setLoginScreen(this);
            }
        }
        else
        {
            // handleSharingDone is tested first so that a recreated instance does not launch the
            // editor a second time. When there is no share, the entry list opens. setContentView
            // is never called in this branch.
            if (!handleSharingDone && !handleShareIntent())
                startMainApp();
        }
    }

    @Override
    protected void onDestroy()
    {
        app.getEventDispatcher().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-enables the create button that onCreatePasswordClick disables; it is null when the
        // login layout was not inflated.
        Button btn = (Button) findViewById(R.id.btnCreatePassword);
        if (btn != null)
            btn.setEnabled(true);
    }

    @Override
    protected void onStart()
    {
        app.onActivityStateChanged();
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        app.onActivityStateChanged();
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        app.onActivityStateChanged();
        // Dismissing on pause keeps the popup from outliving the visible window and cancels the
        // delayed hide.
        dismissHintPopup();
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A touch that no view consumes hides the hint, and the event still gets the default
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            dismissHintPopup();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The OK button state is stored only when the layout exists, and onRestoreInstanceState
        // reads it back. The two flags below are read in onCreate instead.
        View btn = findViewById(R.id.btnOK);
        if (btn != null)
            outState.putBoolean("enabled", btn.isEnabled());
        outState.putBoolean("resetPasswordVisible", resetPasswordVisible);
        outState.putBoolean("startupScreenAllowed", startupScreenAllowed);
        outState.putBoolean("handleSharingDone", handleSharingDone);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        View btn = findViewById(R.id.btnOK);
        if (btn != null)
            btn.setEnabled(savedInstanceState.getBoolean("enabled"));
        resetPasswordVisible = savedInstanceState.getBoolean("resetPasswordVisible", false);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        // May be null; onCreate checks for that before re-attaching.
        return task;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the share editor. Its result code goes to whoever started this screen,
        // and then this screen closes.
        if (requestCode == 1)
        {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * The button stays disabled until onDismissed or onResume enables it again, so a second tap
     * cannot start another change.
     */
    public void onCreatePasswordClick(View v)
    {
        Button btn = (Button) findViewById(R.id.btnCreatePassword);
        btn.setEnabled(false);
        new ChangePasswordAction(this).changePassword();
    }

    /**
     * Continues with an empty current password. A share goes to the editor; otherwise the entry
     * list opens when this is the task root, or this screen finishes to reveal the activity
     * beneath.
     */
    public void onSkipPasswordClick(View v)
    {
        DiaryStore.setCurrentPassword("");

        Button btn = (Button) findViewById(R.id.btnSkipPassword);
        btn.setEnabled(false);
        if (!handleShareIntent())
        {
            if (isTaskRoot())
                startMainApp();
            else
                finish();
        }
    }

    /**
     * The hint popup and the keyboard are closed first. The new task replaces any earlier one in
     * task, so only the latest check is handed over on rotation.
     */
    public void onOKClick(View v)
    {
        dismissHintPopup();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(findViewById(R.id.etPassword).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        task = new PasswordCheckTask(this, this);
        task.execute();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Keys are handled only while the password field is shown. Back on a login above other
        // activities, outside a share, clears the typed text and moves the whole task to the
        // background instead of finishing, so the activities beneath are not revealed. Enter
        // submits like OK.
        if (findViewById(R.id.etPassword).getVisibility() == View.VISIBLE)
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    if (!isTaskRoot() && !isShareIntent())
                    {
                        clearPasswordField();
                        moveTaskToBack(true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    onOKClick(null);
                    return true;
            }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onEvent(Object sender, int eventCode, Bundle data)
    {
        // On event 5 the controls are rebuilt. When getCurrentPassword is non-empty, the field is also
        // cleared and PasswordFocusRunnable runs 250 ms later. Without the login layout (the
        // screen forwarded and finished) there are no controls to rebuild.
        if (eventCode == 5 && startupScreenAllowed)
        {
            if (!TextUtils.isEmpty(DiaryStore.getCurrentPassword()))
            {
                clearPasswordField();
                new Handler().postDelayed(new PasswordFocusRunnable(this), 250);
            }
            setupPasswordViews();
        }
    }

    @Override
    public void onDismissed()
    {
        // Called when the password dialog closes, and undoes the disabling in
        // onCreatePasswordClick.
        Button btn = (Button) findViewById(R.id.btnCreatePassword);
        if (btn != null)
            btn.setEnabled(true);
    }

    @Override
    public void onResetDismissed()
    {
        // Allows showResetPasswordDialog to show a dialog again.
        resetPasswordVisible = false;
    }
}
