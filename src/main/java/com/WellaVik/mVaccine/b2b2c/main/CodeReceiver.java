package com.WellaVik.mVaccine.b2b2c.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrelia.smartmedic.VLog;

import decoder.LookupStringDecoder;

// The result code that a scan screen broadcasts when no receiver of its caller answers (BgRtCheck,
// BackgroundScanActivity): MainActivity acts on it as on a scan's activity result.
final class CodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which matches neither finishing code.
        int resultCode = intent.getIntExtra(LookupStringDecoder.decode(""), 0);
        VLog.log("CodeReceiver", "result " + resultCode);
        // Only codes 1200 and 1210 close the screen, and only when the receiver was registered on
        // an Activity.
        if ((resultCode == 1200 || resultCode == 1210) && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
