/*
 * Feeds the scan result fragment's resultList of maps into a list view, one row per map showing
 * the installed app's label, a converted virus name and a checkbox. Rows are inflated once and
 * their child views cached in a ResultViewHolder kept as the view's tag. Checkbox toggles are
 * written back into the row map by ItemCheckListener. checkAllItems rewrites every map and calls
 * notifyDataSetChanged so the visible rows redraw from the maps.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.MessageLookup;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;

import java.util.ArrayList;
import java.util.Map;

final class ResultAdapter extends BaseAdapter {
    LayoutInflater inflater;
    
    final UiScanResultFragment fragment;
    public ResultAdapter(UiScanResultFragment returnfragment) {
super();
fragment = returnfragment;
// Reads fragment.context, so the fragment must have its context set before this adapter is built.
inflater = (LayoutInflater) fragment.context.getSystemService(MessageLookup.lookup(""));
}

    /**
     * Resolves the label through the package manager; an uninstalled package or any lookup failure
     * is printed and yields an empty string, leaving the name blank.
     */
    private String loadAppLabel(String packageName) {
        String result = "";
        try {
            result = fragment.context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo
                    .loadLabel(fragment.context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public void checkAllItems(boolean checked) {
        // An empty list returns without notifying, since there is nothing to redraw.
        if (fragment.resultList.size() < 1) return;
        
        // Every map gets the same value, so all rows show the same checkbox state after the
        // refresh below.
        for (Map map : fragment.resultList) {
            String value = checked ? 
                    "" 
                    : MessageLookup.lookup("");
            
            map.put(StringDecoderB.decode(""), value);
        }
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return fragment.resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than staying with a
        // row's data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder = null;
        
        // A new row inflates the layout and caches its three views in the holder; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            int layout = 
                    UiScanActivity.getResourceId(fragment.context, StringDecoderB.decode("") , MessageLookup.lookup(""));
            convertView = inflater.inflate(layout, parent, false);
            
            holder = new ResultViewHolder(this);
            
            int countId = 
                    UiScanActivity.getResourceId(fragment.context, StringDecoderB.decode(""), MessageLookup.lookup(""));
            holder.countView = (TextView) convertView.findViewById(countId);
            
            int typeId = 
                    UiScanActivity.getResourceId(fragment.context, StringDecoderB.decode(""), MessageLookup.lookup(""));
            holder.virusNameView = (TextView) convertView.findViewById(typeId);
            
            int checkId = 
                    UiScanActivity.getResourceId(fragment.context, StringDecoderB.decode(""), MessageLookup.lookup(""));
            holder.checkBox = (CheckBox) convertView.findViewById(checkId);
            
            convertView.setTag(holder);
            
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        Map result = fragment.resultList.get(position);
            
        String packageName = (String) result.get(StringDecoderB.decode(""));
        // Each result map must hold a virus name entry, since it is dereferenced below without a
        // null check.
        String virusName = (String) result.get(MessageLookup.lookup(""));
        String appName = loadAppLabel(packageName);
        String checkStr = (String) result.get(StringDecoderB.decode(""));

        if(!virusName.equals("")) {
            virusName = 
                    CommonUtil.convertVirusName(virusName);
        }
        
        //set check status
        holder.checkBox.setOnCheckedChangeListener(null);
        // The old listener is removed just above, before setChecked, so a recycled row's listener
        // does not write this row's state into the map of the row it showed before.
        holder.checkBox.setChecked(checkStr.equals(""));

        holder.countView.setText(appName);
        holder.virusNameView.setText(virusName);
        // A fresh listener bound to this position's map, so later toggles update the right entry.
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, result));
        return convertView;
    }


}
