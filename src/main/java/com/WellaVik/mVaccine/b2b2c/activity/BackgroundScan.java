package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import decoder.LookupStringDecoder;

// Takes over the dialog of a background scan whose screen is finishing (BackgroundScanActivity starts it through
// ServiceLauncher with a result code and a message). It is BgRtCheck's kind of dialog-only screen and shares its
// result broadcast.
public final class BackgroundScan extends BgRtCheck {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra, the code is 1200, which no case names, so the dialog gets only the
        // stop button.
        int code = intent.getIntExtra(LookupStringDecoder.decode(""), 1200);
        String message = intent.getStringExtra(LookupStringDecoder.decode(""));
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(message).setCancelable(false);
        String ok = getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode("")));
        // 1250 gets only an exit notice. 1210 and 1220 offer rescan or exit. Every other code can
        // only stop.
        switch (code) {
            case 1250:
                builder.setPositiveButton(ok, new BackgroundScanExitNoticeListener(this));
                break;
            case 1210:
            case 1220:
                builder.setPositiveButton(ok, new BackgroundScanRescanListener(this))
                        .setNegativeButton(getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode(""))),
                                new BackgroundScanExitListener(this));
                break;
            default:
                builder.setPositiveButton(ok, new BackgroundScanStopListener(this));
        }
        // A screen that is already finishing gets no dialog.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Package-level entry, so the listeners can reach SetResultAndBroadcasting.
     */
    void setResultAndBroadcasting(int result) {
        SetResultAndBroadcasting(result);
    }

    // Starts the background scan again with the same options.
    void rescan() {
        Intent intent = new Intent(this, BackgroundScanActivity.class);
        // The new scan gets all of this screen's extras, the code and message included.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    // A background scan still waiting for an answer stops.
    void stopScanService() {
        // 2 is the stop value, as the error listeners use it. 1 would let the scan go on.
        BackgroundScanActivity.scanState = 2;
    }
}
