/*
 * Passes the master checkbox's new checked state straight to the result adapter's checkAllItems,
 * so the rows follow that one toggle.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

final class CheckAllChangeListener implements CompoundButton.OnCheckedChangeListener {
	final UiScanResultFragment fragment;
	final ResultAdapter adapter;

	CheckAllChangeListener(UiScanResultFragment fragment2, ResultAdapter adapter2) {
		this.fragment = fragment2;
		this.adapter = adapter2;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.adapter.checkAllItems(isChecked);
	}
}
