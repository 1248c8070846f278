/*
 * Takes a progress message whose obj is a Bundle and applies its integer value to the scan task's
 * progress dialog. If the dialog is not yet visible, it is shown first.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.LabelLookup;
import strings.StringResolver;

final class ProgressHandler extends Handler {
	final ScanTask scanTask;

	ProgressHandler(ScanTask scanTask2) {
		this.scanTask = scanTask2;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = (Bundle) msg.obj;
		// Messages with no Bundle, or without the expected key, are dropped.
		if (bundle == null || !bundle.containsKey(StringResolver.resolve("")))
			return;
		int progress = bundle.getInt(LabelLookup.lookup(""));
		// Once the activity is finishing, no dialog is touched.
		if (((UiScanActivity) scanTask.fragment.getActivity()).isFinishing())
			return;
		if (scanTask.progressDialog != null) {
			if (!scanTask.progressDialog.isShowing())
				scanTask.progressDialog.show();
			scanTask.progressDialog.setProgress(progress);
		}
	}
}
