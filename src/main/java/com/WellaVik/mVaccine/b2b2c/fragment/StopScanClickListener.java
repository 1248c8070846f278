package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

/**
 * On click during a scan, pauses the scanner and posts the task's stopUiRunnable to the UI thread.
 * Clicks while scanning is false are ignored.
 */
final class StopScanClickListener implements View.OnClickListener {
	final ScanTask scanTask;

	StopScanClickListener(ScanTask scanTask2) {
		this.scanTask = scanTask2;
	}

	@Override
	public void onClick(View v) {
		if (this.scanTask.scanning) {
			if (this.scanTask.scanner != null) {
				// Even without a scanner, the stop UI is still posted.
				this.scanTask.scanner.pauseScan();
			}
			((UiScanActivity) this.scanTask.fragment.getActivity()).runOnUiThread(this.scanTask.stopUiRunnable);
		}
	}
}
