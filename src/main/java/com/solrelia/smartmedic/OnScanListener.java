package com.solrelia.smartmedic;

// What the scan engine reports while it scans; an empty verdict means clean.
public interface OnScanListener {

    void onScanStart(String message, int total);

    void onFileResult(String packageName, String verdict);

    void onScanComplete(String logDate);

    void onCheckResult(boolean result);

    void onFileScore(String packageName, float score);
}
