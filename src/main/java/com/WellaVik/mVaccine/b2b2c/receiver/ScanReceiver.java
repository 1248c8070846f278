/*
 * Reacts to broadcasts only once a license key is set. For either of two matching actions it takes
 * a package name from the intent's data and hands it to OnInstallService. Three further action
 * checks only log the data string in debug mode.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.TextDecoder;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class ScanReceiver extends BroadcastReceiver {
    private static String LOG_TAG = "";
    Context mContext;

    public ScanReceiver() {
        this.mContext = null;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Stored on every delivery, including those ignored because no license key is set.
        this.mContext = context;
        try {
            // An empty license key makes the receiver do nothing for every action.
            if (Constants.license_key.length() > 0) {
                if (StringDecoder.decode("").equals(intent.getAction()) || TextDecoder.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        Log.d(LOG_TAG, StringDecoder.decode("") + intent.getDataString() + TextDecoder.decode("") + CommonUtil.isRunFromScanActivity + StringDecoder.decode("") + CommonUtil.isRunFromBackgroundScanActivity);
                    }
                    // Drops the first eight characters of the data string and keeps the rest as
                    // the package name sent to the service.
                    String mPackageName = intent.getDataString().substring(8);
                    Intent prfIntent = new Intent(context, OnInstallService.class);
                    prfIntent.setAction(TextDecoder.decode(""));
                    prfIntent.putExtra(StringDecoder.decode(""), mPackageName);
                    // Passes the current debug flag along so the service receives the same logging
                    // setting.
                    prfIntent.putExtra(TextDecoder.decode(""), Global.debug);
                    VLog.log(LOG_TAG, StringDecoder.decode(""));
                    // From API level 26 a background app must use startForegroundService, and that
                    // service is then expected to call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(prfIntent);
                    } else {
                        context.startService(prfIntent);
                    }
                } else if (TextDecoder.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        Log.d(LOG_TAG, StringDecoder.decode("") + intent.getDataString());
                    }
                } else if (TextDecoder.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        Log.d(LOG_TAG, StringDecoder.decode("") + intent.getDataString());
                    }
                } else if (TextDecoder.decode("").equals(intent.getAction()) && Global.debug) {
                    Log.d(LOG_TAG, StringDecoder.decode("") + intent.getDataString());
                }
            }
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        } catch (NoSuchFieldError err2) {
            err2.printStackTrace();
        }
    }
}
