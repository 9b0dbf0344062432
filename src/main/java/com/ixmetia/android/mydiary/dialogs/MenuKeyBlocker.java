package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyBlocker implements DialogInterface.OnKeyListener {
  final EntryInfoDialogFragment owner;
  
  MenuKeyBlocker(EntryInfoDialogFragment entryinfodialogfragment) {
    owner = entryinfodialogfragment;
  }
  
  // Consumes the menu key (KEYCODE_MENU) while the dialog is shown.
  public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
    return i == KeyEvent.KEYCODE_MENU;
  }
}
