/*
 * Builds an AlertDialog from the stored texts each time showDialog runs, and reports button
 * presses and cancels to one DialogClickListener. Showing registers the dialog with DialogManager
 * and any dismissal unregisters it, so DialogManager can see and close every open dialog.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brirator.core.widget.listener.DialogClickListener;

/**
 * A message with a positive and a negative button (an AlertDialog). Cancelling it (back key or a
 * touch outside, when cancelable) counts as the negative button.
 */
public class CommonDialog {
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogClickListener listener;
    /**
     * Applied when the dialog is built, and through setCancelable to a dialog that is already
     * built.
     */
    private boolean cancelable = true;
    private AlertDialog dialog;

    public static CommonDialog newInstance(String message, String positiveText, String negativeText, DialogClickListener listener) {
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.message = message;
        commonDialog.positiveText = positiveText;
        commonDialog.negativeText = negativeText;
        commonDialog.listener = listener;
        return commonDialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void showDialog(Activity activity) {
        // Each call builds a new AlertDialog and adds this object to DialogManager again; each
        // dismissal removes one entry.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // AlertDialog buttons dismiss the dialog after the click, so the dismiss
                        // listener below also runs.
                        listener.onDialogPositiveClick(d);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDialogNegativeClick(d);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // A cancel is followed by a dismiss, so the listener gets one negative
                        // call and the manager sees one removal.
                        listener.onDialogNegativeClick(d);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        DialogManager.remove(CommonDialog.this);
                    }
                })
                .create();
        dialog.show();
        // Added after show(), so isShowing is already true while the dialog is in the list.
        DialogManager.add(this);
    }

    boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        // Does nothing when the dialog was never shown or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        dismissDialog();
    }
}
