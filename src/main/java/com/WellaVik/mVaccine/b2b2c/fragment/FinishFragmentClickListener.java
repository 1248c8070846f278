package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class FinishFragmentClickListener implements View.OnClickListener {
	final UiScanFinishFragment fragment;

	FinishFragmentClickListener(UiScanFinishFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onClick(View view) {
		fragment.finishWithResult();
	}
}
