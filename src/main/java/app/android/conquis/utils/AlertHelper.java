/*
 * Shows an alert dialog with the system alert icon and a single button that only closes it. The
 * call returns as soon as the dialog is shown.
 */
package app.android.conquis.utils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertHelper {
    public static void displayMessageBox(Context context, String title, String message, int buttonTextId) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonTextId, (dialog, which) -> {})
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
