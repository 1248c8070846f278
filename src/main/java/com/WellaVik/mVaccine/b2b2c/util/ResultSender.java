package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;

// Sends a scan result code to the app that started the scan, as the result-code broadcast that CodeReceiver takes.
public final class ResultSender {

    private ResultSender() {
    }

    public static void sendResultCode(Context context, int resultCode) {
        // The action starts with this app's package name; the receiver must listen for the same
        // action and read the same extra.
        Intent intent = new Intent(context.getPackageName() + MessageLookup.lookup(""));
        intent.putExtra(MessageLookup.lookup(""), resultCode);
        context.sendBroadcast(intent);
    }
}
