/*
 * Asks a yes/no question, with title and message taken from arguments set by one of the two
 * factories. onAttach resolves a ConfirmListener and a ConfirmDismissListener, each from the
 * target fragment first and the host activity second. ConfirmClickListener calls the first on Yes,
 * and onDismiss calls the second.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment  {
    ConfirmListener listener;
    private ConfirmDismissListener dismissListener;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The target fragment wins when it implements the interface, as
        // ChangePasswordDialogFragment does through setTargetFragment; if neither matches, the
        // field stays null and that callback is skipped.
        if (getTargetFragment() != null && getTargetFragment() instanceof ConfirmListener) {
            listener = (ConfirmListener)getTargetFragment();
        }
        else if (activity instanceof ConfirmListener) {
            listener = (ConfirmListener)activity;
        }

        if (getTargetFragment() != null && getTargetFragment() instanceof ConfirmDismissListener) {
            dismissListener = (ConfirmDismissListener)getTargetFragment();
        }
        else if (activity instanceof ConfirmDismissListener) {
            dismissListener = (ConfirmDismissListener)activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // -1 means no message id. newInstanceWithMessage stores only a string, so it takes the
        // else branch, while newInstanceWithMessageId stores an id and no string.
        int messageId = getArguments().getInt("messageId", -1);
        String message = getArguments().getString("message");
        int titleId = getArguments().getInt("titleId");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleId);
        if (messageId != -1) {
            builder.setMessage(messageId);
        }
        else {
            builder.setMessage(message);
        }
        builder.setPositiveButton(android.R.string.yes, new ConfirmClickListener(this));
        builder.setNegativeButton(android.R.string.no, null);
        // ConfirmKeyListener consumes every key except Back, so Back still cancels the dialog.
        builder.setOnKeyListener(new ConfirmKeyListener(this));
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs for Yes, No and cancel alike, after the base class has finished its dismissal.
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onConfirmDismissed(this);
        }
    }

    public static ConfirmDialogFragment newInstanceWithMessageId(int titleId, int messageId) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("titleId", titleId);
        args.putInt("messageId", messageId);
        fragment.setArguments(args);
        return fragment;
    }

    public static ConfirmDialogFragment newInstanceWithMessage(int titleId, String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("titleId", titleId);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }
}
