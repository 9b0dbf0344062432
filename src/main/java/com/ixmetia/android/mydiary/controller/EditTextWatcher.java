/*
 * Resizes the editor's content field on each text change.
 */
package com.ixmetia.android.mydiary.controller;

import android.text.Editable;
import android.text.TextWatcher;

class EditTextWatcher implements TextWatcher {
	final EditEntryActivity activity;

	EditTextWatcher(EditEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged runs for every edit, so the field's size follows the text as the user
		// types; the other two callbacks do nothing.
		activity.resizeContentField();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
