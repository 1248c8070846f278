/*
 * Listens to one result row's checkbox and writes the new state into that row's map under the same
 * key ResultAdapter reads, so the row redraws with the user's choice after recycling.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderC;

import java.util.Map;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    
final ResultAdapter adapter;
final Map map;
    ItemCheckListener(ResultAdapter returnadapter, Map returnmap) {
super();
adapter = returnadapter;
map = returnmap;
}
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String value = isChecked ? "" : 
                StringDecoderC.decode("");
        
        map.put(StringDecoderB.decode(""), value);
    }
}
