/*
 * Runs the engine scan for UiScanningFragment on an AsyncTask thread while holding
 * UiScanActivity.LOCK and CommonUtil's running flags. A first scanWithRetry call returns a status.
 * A positive number makes the task post the runnable with code 961 and wait until exitCode leaves
 * 0; any other status goes straight on. Unless the answer is 2 or the task is cancelled, it posts
 * the runnable with code 9002, calls scanAll and polls every 500 ms until the scanner stops. The
 * listener and runnables it creates share these fields.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

import java.util.ArrayList;
import java.util.HashMap;

// UiScanningFragment's scan: the root check, then the engine's scan through ScanEventListener, with the dialogs
// and runnables that the fragment's listeners act on.
final class ScanTask extends AsyncTask<Void, Integer, Void> {
    final UiScanningFragment fragment;
    final Context context;
    final DBManager resultStore;
    SmartMedicScannerImpl scanner;
    AlertDialog alertDialog;
    AlertDialog stopDialog;
    ProgressDialog progressDialog;
    ImageView iconView;
    View animView;
    final Runnable stopUiRunnable;
    /**
     * These flags are volatile because the worker thread polls or sets them while another thread
     * may change them.
     */
    volatile boolean scanning;
    volatile boolean paused;
    boolean stopDialogShowing;
    // 0 while a dialog waits for an answer, 1 to scan, 2 to stop
    volatile int exitCode;
    int progress;
    int total;
    int itemCount;
    int specialCount;
    String currentPath;
    ArrayList items = new ArrayList();
    HashMap itemMap = new HashMap();

    ScanTask(UiScanningFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
        this.resultStore = DBManager.getInstance(context, StringDecoderB.decode(""), null, 1);
        this.stopUiRunnable = createRunnable(804, null);
    }

    AlertDialog createDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positive,
                             DialogInterface.OnClickListener negative) {
        // Each dialog built here cannot be cancelled by back or outside taps; a cancel button
        // appears only when a negative listener is given.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, positive);
        if (negative != null) {
            builder.setNegativeButton(android.R.string.cancel, negative);
        }
        return builder.create();
    }

    DialogButtonListener createListener(int which) {
        return new DialogButtonListener(this, which);
    }

    SetFragmentRunnable createRunnable(int fragmentState, int resultCode, int[] counts) {
        return new SetFragmentRunnable(this, fragmentState, resultCode, counts);
    }

    DialogRunnable createRunnable(int what, String message) {
        return new DialogRunnable(this, what, message);
    }

    // The scan listener reports progress from the engine's thread.
    void publishScanProgress(int percent) {
        publishProgress(percent);
    }

    private void runOnUiThread(Runnable runnable) {
        Activity activity = fragment.getActivity();
        // A fragment no longer attached has no activity, so the runnable is dropped.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }


    @Override
    protected Void doInBackground(Void... none) {
        // The lock is taken before the try, so the finally block unlocks only a lock that is held.
        UiScanActivity.LOCK.lock();
        CommonUtil.isRun = true;
        CommonUtil.isRunFromUiScanActivity = true;
        try {
            scanner = new SmartMedicScannerImpl(context);
            scanner.setListener(new ScanEventListener(this));
            String status = scanner.scanWithRetry(true, new String[2]);
            // A status of digits above zero, such as "3", takes the dialog path. Null, non-numeric
            // text or "0" set exitCode to 1 and scan at once.
            if (status != null && status.matches("\\d+") && Integer.parseInt(status) > 0) {
                exitCode = 0;
                runOnUiThread(createRunnable(961, null));
                // Polls every 500 ms until exitCode changes from 0 or the task is cancelled.
                while (exitCode == 0 && !isCancelled()) {
                    Thread.sleep(500);
                }
            } else {
                exitCode = 1;
            }
            // An answer of 2 or a cancel ends here; the finally block still releases the lock and
            // the flags.
            if (exitCode == 2 || isCancelled()) {
                return null;
            }
            runOnUiThread(createRunnable(9002, null));
            scanning = true;
            scanner.scanAll();
            while (scanner.isScanning() && !isCancelled()) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag after an interrupted sleep; the task then returns
            // normally.
            Thread.currentThread().interrupt();
        } finally {
            scanning = false;
            CommonUtil.isRunFromUiScanActivity = false;
            CommonUtil.isRun = false;
            UiScanActivity.LOCK.unlock();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress that arrives before the progress dialog exists is dropped.
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // Already on the UI thread here; runOnUiThread still guards against a detached fragment.
        runOnUiThread(createRunnable(9001, null));
    }
}
