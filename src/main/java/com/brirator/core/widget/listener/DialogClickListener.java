/*
 * Callback pair for CommonDialog: positive for the positive button, negative for the negative
 * button and also for a cancel.
 */
package com.brirator.core.widget.listener;

import android.content.DialogInterface;

/**
 * The two buttons of a CommonDialog.
 */
public interface DialogClickListener {
    void onDialogPositiveClick(DialogInterface dialog);

    void onDialogNegativeClick(DialogInterface dialog);
}
