package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.MvcBuildConfig;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

/**
 * Logs, then resumes the task's paused scanner off the UI thread. Nothing happens if no scanner
 * exists. DialogButtonListener starts it for code 8042.
 */
final class ScannerStopThread extends Thread {
	final ScanTask scanTask;

	ScannerStopThread(ScanTask scanTask2) {
		this.scanTask = scanTask2;
	}

	@Override
	public void run() {
		VLog.log(scanTask.fragment.tag, MvcBuildConfig.decode(""));
		SmartMedicScannerImpl scannerImpl = scanTask.scanner;
		if (scannerImpl != null)
			scannerImpl.resumeScanning();
	}
}
