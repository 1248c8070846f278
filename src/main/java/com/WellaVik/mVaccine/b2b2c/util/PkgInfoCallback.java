/*
 * Receives the engine's list of installed packages and hands a copy to
 * AppScanUtil.reportInstalledApps. The context, server address and callback it passes along are
 * the ones it was built with.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.util.ArrayList;
import java.util.List;

// Hands the engine's list of installed packages on to the report server.
public final class PkgInfoCallback implements SmartMedicJni.ApkInfoCallback {
    private final Context context;
    private final String apiUrl;
    private final ScanCallback callback;

    public PkgInfoCallback(Context context, String apiUrl, ScanCallback callback) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.callback = callback;
    }

    @Override
    public void onApkInfo(List info) {
        // new ArrayList makes a shallow copy of the engine's list; a null list throws here.
        AppScanUtil.reportInstalledApps(context, apiUrl, callback, new ArrayList(info));
    }
}
