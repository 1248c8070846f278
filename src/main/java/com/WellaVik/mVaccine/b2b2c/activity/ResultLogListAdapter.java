/*
 * Renders the result log for ResultLogActivity. Each entry is a Map read by string keys and drawn
 * into a recycled row: app icon, numbered title, status image with detail text, package text and a
 * selectable button. Rows come from the held items list rather than ArrayAdapter's own storage,
 * which is why getCount and getItem read that list. Ids and strings are found by name through the
 * activity's getResourceId. Each button gets its position as tag and a new ResultLogItemListener
 * bound to this adapter.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.LabelLookup;

import java.util.List;
import java.util.Map;

final class ResultLogListAdapter extends ArrayAdapter<Object> {
   final ResultLogActivity activity;
   Context context;
   LayoutInflater inflater;
   /**
    * The list reference passed in is stored, so edits to it appear once the adapter is notified of
    * a data change.
    */
   List items;
   int layoutId;

   public ResultLogListAdapter(ResultLogActivity activity, Context context, int layoutId, List items) {
      // super receives no items, so ArrayAdapter's internal list stays empty and all reads must go
      // through items.
      super(context, layoutId);
      this.activity = activity;
      this.context = context;
      this.inflater = (LayoutInflater)context.getSystemService(LabelLookup.label(""));
      this.items = items;
      this.layoutId = layoutId;
   }

   /**
    * An empty list gives zero rows, so getView is not called.
    */
   public int getCount() {
      return this.items.size();
   }

   /**
    * Narrows ArrayAdapter's Object return to Map, which lets getView read keys directly.
    */
   public Map getItem(int position) {
      return (Map)this.items.get(position);
   }

   /**
    * The id is the position itself, so ids shift whenever the list changes.
    */
   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row is reused and inflation happens only when none is passed. attachToRoot
      // false leaves attaching to the ListView.
      if(convertView == null) {
         convertView = this.inflater.inflate(this.layoutId, parent, false);
      }

      Map item = this.getItem(position);

      try {
         // Every id here is looked up by type and name, so a missing resource name fails inside
         // this try.
         ImageView iconView = (ImageView)convertView.findViewById(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label("")));
         String packageName = (String)item.get(LabelLookup.label(""));
         PackageManager packageManager = this.activity.getApplicationContext().getPackageManager();
         Drawable icon = null;
         // A package that is not installed leaves icon null, and setImageDrawable(null) clears any
         // icon left on a recycled row.
         try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            icon = packageInfo.applicationInfo.loadIcon(this.activity.getApplicationContext().getPackageManager());
         } catch (PackageManager.NameNotFoundException e) {
            // an app no longer installed keeps its row, without an icon
         }
         iconView.setImageDrawable(icon);
         TextView titleView = (TextView)convertView.findViewById(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label("")));
         // Rows are numbered from one: position 0 yields a title starting with 1, then a label,
         // then the entry's value.
         String title = (position + 1) + LabelLookup.label("") + (String)item.get(LabelLookup.label(""));
         titleView.setText(title);
         String status = (String)item.get(LabelLookup.label(""));
         if(Global.debug) {
            Log.d(ResultLogActivity.logTag, (new StringBuilder()).insert(0, LabelLookup.label("")).append(status).toString());
         }

         ImageView statusView = (ImageView)convertView.findViewById(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label("")));
         // status is compared with a fixed literal to choose between two status drawables and
         // their detail texts.
         if("".equals(status)) {
            Drawable background = ResultLogActivity.loadDrawable(ResultLogListAdapter.class, LabelLookup.label(""));
            statusView.setBackgroundDrawable(background);
            TextView detailView = (TextView)convertView.findViewById(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label("")));
            String virusName = (String)item.get(LabelLookup.label(""));
            // With a name present, the detail text becomes a string resource followed by
            // CommonUtil.convertVirusName's result.
            if(!virusName.equals("")) {
               if(Global.debug) {
                  Log.d(ResultLogActivity.logTag, (new StringBuilder()).insert(0, LabelLookup.label("")).append(virusName).toString());
               }

               StringBuilder builder = (new StringBuilder()).insert(0, this.activity.getString(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label(""))));
               String convertedName = CommonUtil.convertVirusName(virusName);
               String detail = builder.append(convertedName).toString();
               detailView.setText(detail);
            } else {
               detailView.setText("");
            }
         } else {
            // The other branch always shows one fixed string resource as detail.
            Drawable background = ResultLogActivity.loadDrawable(ResultLogListAdapter.class, LabelLookup.label(""));
            statusView.setBackgroundDrawable(background);
            TextView detailView = (TextView)convertView.findViewById(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label("")));
            String detail = this.activity.getString(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label("")));
            detailView.setText(detail);
         }

         // The package text is a label prefix plus the package name, with one label substring
         // replaced by another.
         String packageText = (new StringBuilder()).insert(0, LabelLookup.label("")).append(packageName).toString().replace(LabelLookup.label(""), LabelLookup.label(""));
         ((TextView)convertView.findViewById(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label("")))).setText(packageText);
      } catch (Exception e) {
         // Any failure while filling the row is only printed, and the partly filled row is still
         // returned.
         e.printStackTrace();
      }

      // The button is bound outside the try, so it is wired even when the row fill failed.
      ImageButton button = (ImageButton)convertView.findViewById(this.activity.getResourceId(LabelLookup.label(""), LabelLookup.label("")));
      // The position stored as tag tells the shared listener type which row was clicked.
      button.setTag(new Integer(position));
      button.setOnClickListener(new ResultLogItemListener(this));
      // A missing key gets a default label written into the row Map itself, so the value persists
      // in items.
      if(item.get(LabelLookup.label("")) == null) {
         item.put(LabelLookup.label(""), LabelLookup.label(""));
      }

      // The selected state follows that stored value, which is cast to String.
      button.setSelected(((String)item.get(LabelLookup.label(""))).equals(""));
      return convertView;
   }
}
