/*
 * On click, sets result code 1100 on the hosting activity and then finishes it. The result must be
 * set before finish so the caller receives it.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class CloseScreenClickListener implements View.OnClickListener {
	final UiScanResultFragment fragment;

	CloseScreenClickListener(UiScanResultFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onClick(View arg0) {
		fragment.getActivity().setResult(1100);
		this.fragment.getActivity().finish();
	}
}
