/*
 * Holds the name text, count text and checkbox views of one result row, together with the adapter
 * that owns it.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CheckBox;
import android.widget.TextView;

final class ResultViewHolder {
	public TextView virusNameView;
	public TextView countView;
	public CheckBox checkBox;

	final ResultAdapter adapter;

	ResultViewHolder(ResultAdapter adapter2) {
		this.adapter = adapter2;
	}
}
