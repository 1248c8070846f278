/*
 * Defines how the engine checks for and downloads engine, signature, framework and license
 * updates, reads local and server versions, and schedules automatic updates. The calls that reach
 * the server declare NetworkNotAvailableException.
 */
package com.solrelia.smartmedic;

import android.os.Handler;

// The scan engine's updater: SmartMedic.getUpdater hands out SmartMedicUpdaterImpl.
public interface SmartMedicUpdater {

    void update() throws NetworkNotAvailableException;

    boolean updateScanEngine() throws NetworkNotAvailableException;

    boolean updateSignatures();

    boolean updateFramework() throws NetworkNotAvailableException;

    boolean isEngineUpToDate() throws NetworkNotAvailableException;

    boolean isLicenseUpToDate() throws NetworkNotAvailableException;

    void loadServerVersionInfo();

    String getVersion();

    String getBuildVersion();

    /**
     * CommonUtil.getLocalPatternVersion returns this, and CommonUtil.getDualEngineDate returns
     * getFrameworkUpdateDate.
     */
    String getFrameworkVersion();

    String getLicenseVersion();

    String getEngineVersion();

    String getFrameworkUpdateDate();

    String getOnlineLicenseVersion() throws NetworkNotAvailableException;

    String getOnlineEngineVersion() throws NetworkNotAvailableException;

    void setOnUpdateListener(OnUpdateListener listener);

    OnUpdateListener getOnUpdateListener();

    void setToastMessage(String message);

    void setInitialized(boolean initialized);

    void selectServer(int serverId);

    void setUpdateServerPath(String url);

    void setServerUrl(String url);

    void setProgressHandler(Handler handler);

    boolean isAutoUpdateEnabled();

    void setAutoUpdate(boolean start);

    void setLiveUpdateSchedule(boolean start);

    boolean isLiveUpdateScheduled();

    void deleteUpdateHistory();

    void clearCache() throws NetworkNotAvailableException;

    /**
     * Update callbacks: onProgress with a file and its progress, and onFinished with a date.
     */
    interface OnUpdateListener {
        void onProgress(String file, int progress);

        void onFinished(String date);
    }
}
