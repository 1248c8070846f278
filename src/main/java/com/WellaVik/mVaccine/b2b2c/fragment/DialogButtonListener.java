/*
 * Handles a press on one of the scan dialogs' buttons. It dispatches on the code fixed when
 * ScanTask.createListener built it, not on the button index Android passes in. Each branch
 * dismisses its dialog, then sets an activity result, finishes the activity, cancels or resumes
 * the scan, or records exitCode on the shared ScanTask. The codes match those DialogRunnable uses
 * when it builds each dialog's buttons.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.MvcBuildConfig;
import com.solrelia.smartmedic.VLog;

final class DialogButtonListener implements DialogInterface.OnClickListener {
	final int which;
	final ScanTask scanTask;

	DialogButtonListener(ScanTask scanTask2, int which2) {
		this.scanTask = scanTask2;
		this.which = which2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.which == 95) {
			if (this.scanTask.alertDialog != null)
				this.scanTask.alertDialog.dismiss();
			this.scanTask.fragment.getActivity().setResult(1220);
			this.scanTask.exitCode = 1;
			return;
		}
		if (this.which == 961) {
			if (this.scanTask.alertDialog != null)
				this.scanTask.alertDialog.dismiss();
			this.scanTask.fragment.getActivity().setResult(1210);
			this.scanTask.fragment.getActivity().finish();
			this.scanTask.exitCode = 2;
			return;
		}
		if (this.which == 962) {
			if (this.scanTask.alertDialog != null)
				this.scanTask.alertDialog.dismiss();
			this.scanTask.fragment.getActivity().setResult(1210);
			this.scanTask.exitCode = 1;
			return;
		}
		// 8041 ends the scan entirely: it stops the scanner, cancels the fragment's task, sets
		// result 1230 and finishes the activity.
		if (this.which == 8041) {
			if (this.scanTask.stopDialog != null)
				this.scanTask.stopDialog.dismiss();
			if (this.scanTask.scanner != null) {
				VLog.log(this.scanTask.fragment.tag, MvcBuildConfig.decode(""));
				this.scanTask.scanner.stopScan();
			}
			this.scanTask.fragment.scanTask.cancel(true);
			this.scanTask.fragment.getActivity().setResult(1230);
			this.scanTask.fragment.getActivity().finish();
			return;
		}
		// 8042 resumes on a separate thread and clears the paused and stopDialogShowing flags. The
		// activity stays open.
		if (this.which == 8042) {
			if (this.scanTask.stopDialog != null)
				this.scanTask.stopDialog.dismiss();
			new ScannerStopThread(scanTask).start();
			this.scanTask.stopDialogShowing = false;
			this.scanTask.paused = false;
			return;
		}
		// 939498 is the error dialog's only button. It sets result 1200 and closes the activity.
		if (this.which == 939498) {
			if (this.scanTask.alertDialog != null)
				this.scanTask.alertDialog.dismiss();
			this.scanTask.fragment.getActivity().setResult(1200);
			this.scanTask.fragment.getActivity().finish();
		}
	}
}
