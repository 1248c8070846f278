/*
 * Defines starting, pausing, resuming and stopping scans, querying verdicts per package, and
 * reporting progress through an OnScanListener.
 */
package com.solrelia.smartmedic;

// The scan engine's scanner: SmartMedic.getScanner hands out SmartMedicScannerImpl.
public interface SmartMedicScanner {

    void scanAll();

    void scanInstalledApps();

    void setListener(OnScanListener listener);

    OnScanListener getListener();

    boolean isScanning();

    boolean isPaused();

    void rescanAll();

    boolean initSdk();

    boolean startSdk();

    void scanSync(boolean background);

    boolean checkNativeReady();

    String getScanResult(String packageName);

    /**
     * OnInstallService treats a null or empty return as no detection and raises a notification for
     * any other value.
     */
    String checkApp(String packageName);

    String scanWithRetry(boolean active);

    String scanWithRetry(boolean active, String[] out);

    void setProcessFilter(String filter);

    void setEnabled(boolean enabled);

    void startMonitor();

    boolean scanInstalledFor(String packageName);

    void stopScan();

    void pauseScan();

    void resumeScanning();
}
