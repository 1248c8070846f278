/*
 * Receives scanner callbacks and records their effects on the shared ScanTask. Scan start resets
 * the counters, each file result advances progress and may store a finding, and completion posts
 * the next UI step. onScanStart must come before onFileResult, because it sets total (the progress
 * divisor) and rootPath, which onScanComplete reads. Findings go into resultStore, skipping system
 * apps and paths already stored.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.AppScanUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderC;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;

final class ScanEventListener implements OnScanListener {
	String rootPath;

	final ScanTask task;

	ScanEventListener(ScanTask scanTask2) {
		this.task = scanTask2;
	}

	@Override
	public void onScanComplete(String path) {
		// Cleared before the cancel check, so StopScanClickListener stops pausing even a cancelled
		// scan.
		this.task.scanning = false;
		if (this.task.isCancelled())
			return;
		try {
			// Waits one second on the callback's thread before the UI step. An interrupt only ends
			// the wait early.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
		}
		if (this.rootPath.equals("")) {
			// With stored results, 9002 is posted. Otherwise 9003 is posted with the progress
			// count and two zeros.
			if (this.task.resultStore.getVList().size() > 0) {
				((UiScanActivity) this.task.fragment.getActivity()).runOnUiThread(this.task.createRunnable(9002, 0, null));
			} else {
				int[] args = {task.progress, 0, 0};
				((UiScanActivity)this.task.fragment.getActivity()).runOnUiThread(this.task.createRunnable(9003, 0, args));
			}
		}
		this.task.scanner.stopScan();
	}

	@Override
	public void onFileScore(String path, float percent) {
	}

	@Override
	public void onCheckResult(boolean path) {
	}

	@Override
	public void onScanStart(String path, int total) {
		VLog.log(task.fragment.tag, StringDecoderC.decode("") + path + StringDecoderB.decode("") + total + StringDecoderC.decode(""));
		this.task.scanning = true;
		this.rootPath = path;
		ScanTask scanTask = this.task;
		scanTask.total = total;
		scanTask.progress = 0;
		scanTask.itemCount = 0;
		scanTask.specialCount = 0;
		scanTask.currentPath = null;
		if (path.equals("")) {
			scanTask.items = new ArrayList<>();
			task.itemMap = new HashMap<>();
		}
	}

	@Override
	public void onFileResult(String appPath, String appName) {
		this.task.currentPath = appPath;
		ScanTask scanTask = this.task;
		// Percent uses integer math: the 7th of 20 files gives 7*100/20 = 35. A total of 0 would
		// throw ArithmeticException.
		scanTask.publishScanProgress((++scanTask.progress) * 100 / scanTask.total);
		// On every tenth file, code 803 shows the current app's icon.
		if ((this.task.progress % 10) == 0) {
			((UiScanActivity) this.task.fragment.getActivity()).runOnUiThread(this.task.createRunnable(803, appPath));
		}
		// System apps still count toward progress but are never stored.
		if (AppScanUtil.isSystemApp(task.context.getPackageManager(), appPath))
			return;
		if (appPath == null || appName == null)
			return;
		VLog.log(task.fragment.tag, StringDecoderC.decode("") + appPath + StringDecoderB.decode("") + appName + StringDecoderC.decode(""));
		// Only a non-empty name counts as a finding and raises itemCount.
		if (appName.length() > 0) {
			task.itemCount++;
			if (appName.contains(StringDecoderB.decode(""))) {
				task.specialCount++;
				appName = appName.replace(StringDecoderC.decode(""), "");
			}
			// A path already in the store is not inserted again.
			if (!task.resultStore.checkVList(appPath)) {
				task.resultStore.insertVList("", appPath, appName, StringDecoderB.decode(""));
			}
		}
	}

}
