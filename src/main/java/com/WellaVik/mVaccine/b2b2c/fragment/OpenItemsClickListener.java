/*
 * On click, scans the fragment's result entries and adds those passing a field check to
 * selectedItems. It then launches one activity per selected entry, using a URI formed from a
 * prefix plus the entry's path.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;

import java.util.Iterator;
import java.util.Map;

final class OpenItemsClickListener implements View.OnClickListener {
	final UiScanResultFragment fragment;

	OpenItemsClickListener(UiScanResultFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onClick(View arg0) {
		// With no results there is nothing to select or launch.
		if (fragment.resultItems.size() <1) {
			return;
		}
		Iterator<Map<String, String>> iterator = this.fragment.resultItems.iterator();
		while (iterator.hasNext()) {
			Map<String, String> element = iterator.next();
			// Every entry must hold this key, since a null value would throw NullPointerException
			// here.
			if (element.get(StringDecoderB.decode("")).equals(""))
				this.fragment.selectedItems.add(element);
		}
		if (this.fragment.selectedItems.size() > 0) {
			for (int i = 0; i < this.fragment.selectedItems.size(); ++i) {
				String path = this.fragment.selectedItems.get(i).get(StringDecoderB.decode(""));
				Intent intent = new Intent(StringDecoderB.decode(""));
				intent.setData(Uri.parse(StringDecoderB.decode("") + path));
				// The list index is the request code, so results coming back can be matched to
				// entries.
				this.fragment.startActivityForResult(intent, i);
			}
		}
	}
}
