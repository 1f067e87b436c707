/*
 * Keeps the CommonDialogs that CommonDialog registers when shown and removes when dismissed.
 */
package com.brirator.core.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The CommonDialogs that are showing.
 */
public class DialogManager {
    private static final List<CommonDialog> dialogs = new ArrayList<>();

    static void add(CommonDialog dialog) {
        dialogs.add(dialog);
    }

    static void remove(CommonDialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * Asks each dialog for its live state rather than relying on list membership.
     */
    public static boolean isShowing() {
        for (CommonDialog dialog : dialogs) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismisses every CommonDialog that is showing.
     */
    public static void hiddenDialog() {
        // Iterates a copy because dismissing fires the dismiss listener, which removes entries
        // from the list.
        for (CommonDialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismissDialog();
        }
    }
}
