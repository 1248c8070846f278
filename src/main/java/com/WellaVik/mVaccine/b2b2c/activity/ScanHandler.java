/*
 * Handles, on the main looper, the what-codes that ScanActivity's scan thread and ScanListener
 * send. These cover progress refreshes, toasts, a progress dialog, single-button dialogs whose
 * listeners receive this handler, and closing the screen with a result code. The dialogs it builds
 * are stored in the activity's dialog and progressDialog fields, which it shares with the
 * activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.Global;

import codec.StringResolver;

// ScanActivity's handler: the progress, toast, dialog and result messages that its scan thread posts.
final class ScanHandler extends Handler {
    final ScanActivity activity;

    ScanHandler(ScanActivity activity) {
        // The main looper makes messages sent from the scan thread run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    private String text() {
        return activity.getString(activity.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
    }

    private void showDialog(DialogInterface.OnClickListener positive) {
        // A finishing activity cannot reliably show a window, so no dialog is built then.
        if (activity.isFinishing()) {
            return;
        }
        activity.dialog = new AlertDialog.Builder(activity).setTitle(text()).setMessage(text()).setCancelable(false)
                .setPositiveButton(text(), positive).create();
        activity.dialog.show();
    }

    private void finishWith(int resultCode) {
        // The result code is set before finish so the caller receives it.
        activity.setResult(resultCode);
        activity.finish();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // ScanListener sends 0 at scan start and 1 after each file; both only refresh
            // progress.
            case 0:
            case 1:
                activity.progressMaxTerm();
                return;
            case 5:
                Global.ToastMessage(activity.getApplicationContext(), Global.MVACCINE_CONFIG_NOT_SET);
                finishWith(1000);
                return;
            case 9:
            case 13:
            case 15:
                Global.ToastMessage(activity.getApplicationContext(), message.what);
                return;
            case 10:
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(text());
                if (!activity.isFinishing()) {
                    activity.progressDialog.show();
                }
                return;
            case 11:
                // Only a dialog created by code 10 is dismissed; without one, code 11 does
                // nothing.
                if (activity.progressDialog != null && !activity.isFinishing()) {
                    activity.progressDialog.dismiss();
                }
                return;
            case 16:
                // Code 16 closes with 1230 when mustSendResult is set, otherwise with 1100.
                finishWith(activity.mustSendResult ? 1230 : 1100);
                return;
            case 92:
            case 93:
            case 94:
                showDialog(new ResultLogExitListener(this));
                return;
            case 95:
                showDialog(new ResultLogSkipListener(this));
                return;
            case 96:
                showDialog(new ResultLogFinishListener(this));
                return;
            case 98:
                showDialog(new ScanDialogDismissListener(this));
                return;
            case 97:
                // ScanThread sends 97 after the scan unless exitCode is 2. One or more V list
                // entries open the result log; an empty list closes the screen with 1000.
                if (ScanActivity.dbManager.getVList().size() > 0) {
                    activity.startResultLog(false);
                } else {
                    finishWith(1000);
                }
                return;
            case 200:
                finishWith(1250);
                return;
            default:
        }
    }
}
