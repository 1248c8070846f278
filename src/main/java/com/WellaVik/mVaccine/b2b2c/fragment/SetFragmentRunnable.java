package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

/**
 * Passes type, extra and values unchanged to the hosting activity's setFragment. The activity must
 * be a UiScanActivity, or the cast throws ClassCastException.
 */
final class SetFragmentRunnable implements Runnable {
	final int type;
	final int extra;
	final ScanTask task;
	final int[] values;

	SetFragmentRunnable(ScanTask scanTask, int type2, int type3, int[] value) {
		this.task = scanTask;
		this.type = type2;
		this.extra = type3;
		this.values = value;
	}

	@Override
	public void run() {
		((UiScanActivity)task.fragment.getActivity()).setFragment(this.type, this.extra, this.values);
	}
}
