package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.LabelLookup;

import java.util.Map;

// A result log row's check button: toggles whether that app is to be cured.
final class ResultLogItemListener implements View.OnClickListener {
    final ResultLogListAdapter adapter;

    ResultLogItemListener(ResultLogListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must hold the row's Integer index into the adapter's items.
        Map item = (Map) adapter.items.get((Integer) view.getTag());
        // The new state is the opposite of the current selection. The map and the view are both
        // set to it.
        boolean checked = !view.isSelected();
        item.put(LabelLookup.label(""), checked ? "" : LabelLookup.label(""));
        view.setSelected(checked);
    }
}
