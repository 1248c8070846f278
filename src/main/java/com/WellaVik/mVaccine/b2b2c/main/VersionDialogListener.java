/*
 * Dismisses the dialog whatever button was pressed; it holds the MainActivity it was built with.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.content.DialogInterface;

// Closes the version dialog.
final class VersionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    VersionDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
