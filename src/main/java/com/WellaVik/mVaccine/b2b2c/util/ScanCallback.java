package com.WellaVik.mVaccine.b2b2c.util;

import org.json.JSONArray;

// The report server's answer to a report of installed apps.
public interface ScanCallback {
    void onResult(int resultCode, String message, JSONArray data);
}
