package com.ixmetia.android.mydiary.dialogs;

/**
 * Callback for information dialog which is used to notify dialog owner that
 * OK button has been clicked.
 */
public interface InfoDialogCallback {

	/**
	 * Receives the dialog instance so one owner can tell several information dialogs apart.
	 */
	void onInfoOk(InfoDialog dialog);
}
