/*
 * Shows the apps recorded in the DBManager V list as a checklist for UiScanActivity. onCreateView
 * loads the list, refreshed through the package manager, and wires the adapter, a check-all box
 * and two buttons to listeners that share this fragment's fields. After an uninstall returns,
 * onActivityResult clears the selection and reloads the list.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

// UiScanActivity's list of detected apps: the user checks the apps to remove and asks to uninstall them.
public final class UiScanResultFragment extends Fragment {
    Context context;
    // The detected apps; resultItems is the same list, as the remove button walks it.
    ArrayList<Map> resultList = new ArrayList<>();
    Collection<Map<String, String>> resultItems;
    /**
     * This list is final and only ever cleared, so references held to it stay valid across
     * reloads.
     */
    final List<Map<String, String>> selectedItems = new ArrayList<>();
    ResultAdapter adapter;

    /**
     * Resource ids are looked up by type and name through UiScanActivity, using the stored
     * context.
     */
    private int id(String type, String name) {
        return UiScanActivity.getResourceId(context, type, name);
    }

    private void loadResults() {
        DBManager store = DBManager.getInstance(context, StringDecoderB.decode(""), null, 1);
        // Each load replaces resultList with a new list that renewalVList builds from the stored V
        // list and the package manager; the old list is not edited.
        resultList = store.renewalVList(context.getPackageManager(), store.getVList());
        resultItems = (Collection) resultList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context must be set before loadResults, which opens the store with it.
        context = getActivity().getApplicationContext();
        loadResults();
        View root = inflater.inflate(id(StringDecoderB.decode(""), StringDecoderB.decode("")), container, false);
        // The adapter is built after loadResults, so resultList is already filled when the adapter
        // gets this fragment.
        adapter = new ResultAdapter(this);
        ((ListView) root.findViewById(id(StringDecoderB.decode(""), StringDecoderB.decode("")))).setAdapter(adapter);
        ((CheckBox) root.findViewById(id(StringDecoderB.decode(""), StringDecoderB.decode(""))))
                .setOnCheckedChangeListener(new CheckAllChangeListener(this, adapter));
        root.findViewById(id(StringDecoderB.decode(""), StringDecoderB.decode(""))).setOnClickListener(new CloseScreenClickListener(this));
        root.findViewById(id(StringDecoderB.decode(""), StringDecoderB.decode(""))).setOnClickListener(new OpenItemsClickListener(this));
        return root;
    }

    // Back from an uninstall: the list drops the apps that are gone; when none is left the screen closes as cleaned.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection is dropped first, since its entries belong to the list about to be
        // replaced.
        selectedItems.clear();
        loadResults();
        if (resultList.isEmpty()) {
            getActivity().setResult(1010);
            getActivity().finish();
        } else if (adapter != null) {
            // The null check skips the redraw when no adapter has been created yet.
            adapter.notifyDataSetChanged();
        }
    }
}
