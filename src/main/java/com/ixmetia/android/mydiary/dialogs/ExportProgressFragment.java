/*
 * Shows a non-cancelable horizontal progress dialog while an ExportDiaryTask it starts runs, with
 * the maximum set to the repository's entry count. The static current field points at the attached
 * instance between onAttach and onDetach. When the dialog is dismissed inside
 * ExportToMyDiaryActivity, that activity is finished instead of the normal dismissal.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.ExportToMyDiaryActivity;

public class ExportProgressFragment extends DialogFragment {
  /**
   * Null whenever no instance is attached.
   */
  static ExportProgressFragment current;
  
  private Activity activity;
  
  private ExportDiaryTask loadTask;
  
  private MyDiaryApp app;
  
  public ExportProgressFragment() {
    
  }
  
  public void onAttach(Activity a1) {
    super.onAttach(a1);
    current = this;
    // onAttach runs before onCreate and onCreateDialog, which both read app.
    app = (MyDiaryApp)a1.getApplication();
    activity = a1;
  }
  
  public void onDetach() {
    current = null;
    super.onDetach();
  }
  
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setCancelable(false);
    // Only a fresh creation starts the task; after recreation from saved state, none is started
    // and loadTask stays null.
    if (bundle == null) {
      loadTask = new ExportDiaryTask(this, app);
      loadTask.execute(new Void[0]);
    }
  }
  
  public Dialog onCreateDialog(Bundle bundle) {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setMessage(getString(R.string.exporting));
    dialog.setIndeterminate(false);
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setMax((int)app.getRepository().countEntries());
    dialog.setCancelable(false);
    dialog.setOnKeyListener(new ExportDiaryKeyListener(this));
    return dialog;
  }
  
  public void onDismiss(DialogInterface dialoginterface) {
    if (activity != null && (activity instanceof ExportToMyDiaryActivity))
      activity.finish();
    else
      super.onDismiss(dialoginterface);
  }

  /**
   * support-v4 r7's DialogFragment has no dismissAllowingStateLoss. Closing the dialog reaches
   * onDismiss, where r7 removes the fragment with commitAllowingStateLoss.
   */
  public void dismissAllowingStateLoss() {
    if (getDialog() != null)
      getDialog().dismiss();
  }
}
