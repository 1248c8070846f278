/*
 * Checks installed Android apps for malware by combining a native engine, reached through
 * SmartMedicJni, with a BDAVSDK instance, and reports progress to an OnScanListener. A native scan
 * reports back through four events: start, per-file start, per-file end and end. The per-file end
 * handler reports detections, records infected packages for cure(), and in full-scan mode passes
 * the APK path of a clean-looking package to the SDK. Single-app checks use the same order, native
 * verdict first and SDK result second, and a separate pass scores not-yet-scanned packages by
 * their requested permissions. The scanning, paused, cancelled and pendingAction fields are shared
 * between the public control methods and the scan loops, and pauseLock blocks and wakes a paused
 * scoring pass.
 */
package com.solrelia.smartmedic.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bitdefender.antimalware.BDAVSDK;
import com.bitdefender.antimalware.BDAVScanner;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.SmartMedicScanner;
import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import updater.UpdateException;
import updater.UpdateEngine;

import codec.LabelStrings;
import codec.StringCodec;

public final class SmartMedicScannerImpl implements SmartMedicScanner {
    /**
     * Size of scanThreads and the bound of every loop over it; dispatchToThread and allThreadsIdle
     * both walk all 100 slots.
     */
    public static final int MAX_THREADS = 100;
    int callbackState = 1;
    AppDao appDao;
    /**
     * Volatile so that a stopScan call made on another thread, such as the setScanTimeout timer
     * thread, is seen by the scanAllPackages loop, which reads it before each package.
     */
    volatile boolean cancelled;
    Context context;
    /**
     * Package name set by the native file-start event and read by the following file-end event, so
     * the engine must send those two events in that order for each file.
     */
    String currentFile;
    UpdateEngine updateEngine;
    /**
     * Decides whether the file-end handler passes the APK path of a package with an empty native
     * result to the SDK; startMonitor sets it true and scanAll sets it false.
     */
    boolean fullScan = false;
    /**
     * Set by initSdk, startMonitor or startSdk. Every path that calls the SDK checks it for null
     * first, because initSdk can return true without setting it.
     */
    BDAVSDK sdk = null;
    boolean paused;
    /**
     * stopScan, pauseScan, resumeScanning and the end-event handler compare it with the empty
     * string to decide whether to act on the native engine. It is set to null when a scan
     * finishes.
     */
    String pendingAction;
    boolean scanning;
    /**
     * Monitor for the paused flag: scanAllPackages waits on it while paused, and setPaused
     * notifies it when the pause is lifted.
     */
    Object pauseLock = new Object();
    PackageManager packageManager;
    /**
     * Two-element array passed through to the native check by scanSync and the one-argument
     * scanWithRetry, so all of those calls share one array.
     */
    String[] resultBuffer = new String[2];
    /**
     * When 1, apps with FLAG_SYSTEM set keep their native result and are never passed to the SDK;
     * any other value sends every package with an empty native result on to the SDK.
     */
    int scanMode = 0;
    /**
     * Per-thread queues for SDK work; a slot whose queue size is 0 counts as free for
     * dispatchToThread and as idle for allThreadsIdle.
     */
    BDScanThread[] scanThreads = new BDScanThread[MAX_THREADS];
    OnScanListener listener;
    /**
     * An empty filter makes startNativeScan call startCheck and makes listUnknownPackages walk
     * every installed package.
     */
    String processFilter = "";
    SmartMedicJni jni;
    int scanCount;
    int errorCount;
    int totalCount;
    long lastScanTime;
    boolean enabled;
    int reserved;
    final int maxRetries = 2;
    /**
     * Maps a package name to its APK path (ApplicationInfo.sourceDir), which is the file handed to
     * the SDK; it is filled in the constructor.
     */
    Map packageSourceMap = null;
    // Packages that the scan found infected, for cure().
    final List<String> detectedPackages = new ArrayList<String>();

    /**
     * Builds the package-to-APK map once and registers the callback through which the native
     * engine drives each scan started by startNativeScan.
     */
    public SmartMedicScannerImpl(Context context) {
        if (Constants.debug) {
            Log.d("SmartMedic", StringCodec.decode(""));
        }

        this.context = context;
        this.scanning = false;
        this.paused = false;
        this.cancelled = false;
        this.scanCount = 0;
        this.errorCount = 0;
        this.appDao = new AppDao();

        this.enabled = true;
        this.packageSourceMap = new HashMap();

        PackageManager pm = this.context.getApplicationContext().getPackageManager();
        this.packageManager = this.context.getApplicationContext().getPackageManager();

        // An exception part way through leaves the map holding only the packages added before it;
        // the rest are then missing from later lookups.
        try {
            for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
                this.packageSourceMap.put(appInfo.packageName, appInfo.sourceDir);
            }
        } catch (Exception e2) {
        }

        // Event callback from the native engine
        this.jni = new SmartMedicJni(this.context.getApplicationContext(), new SmartMedicJni.Callback() {
            @Override
            public void onNativeEvent(int type, String data) {
                if (data != null) {
                    // The start event carries the total file count as a decimal string; a
                    // non-numeric value throws NumberFormatException out of the callback.
                    if (type == SmartMedicJni.CB_START) {
                        SmartMedicScannerImpl.this.totalCount = Integer.parseInt(data);

                        if (SmartMedicScannerImpl.this.listener != null) {
                            SmartMedicScannerImpl.this.listener.onScanStart("", SmartMedicScannerImpl.this.totalCount);
                        }
                    } else if (type == SmartMedicJni.CB_FILE_START) {
                        SmartMedicScannerImpl.this.currentFile = data;

                    } else if (type == SmartMedicJni.CB_FILE_END) {
                        // A non-empty native result is a detection: the package is queued for
                        // cure() and reported with the native text unchanged.
                        if (data.length() > 0) {
                            SmartMedicScannerImpl.this.detectedPackages.add(SmartMedicScannerImpl.this.currentFile);
                            if (SmartMedicScannerImpl.this.listener != null) {
                                SmartMedicScannerImpl.this.listener.onFileResult(SmartMedicScannerImpl.this.currentFile, data);
                            }
                        } else if (SmartMedicScannerImpl.this.listener != null) {
                            // Outside full-scan mode an empty native result is reported with an
                            // empty result. In full-scan mode the APK path goes to sdk.f, and a
                            // package missing from packageSourceMap gets no report at all.
                            if (SmartMedicScannerImpl.this.fullScan) {
                                String fileName = (String) SmartMedicScannerImpl.this.packageSourceMap.get(SmartMedicScannerImpl.this.currentFile);

                                if (fileName != null) {

                                    // initSdk can still leave sdk null, for a disabled scanner or
                                    // a failed load; the null check below then keeps result at
                                    // "error".
                                    if (SmartMedicScannerImpl.this.sdk == null) {
                                        SmartMedicScannerImpl.this.initSdk();
                                    }

                                    if (Constants.debug) {
                                        Log.d("SmartMedic", LabelStrings.decode("") + SmartMedicScannerImpl.this.sdk);
                                    }

                                    // Stays "error" when sdk is null, when a system app is skipped
                                    // in mode 1, or when sdk.f throws; the package is then
                                    // reported with an empty result.
                                    String result = "error";

                                    if (SmartMedicScannerImpl.this.sdk != null) {

                                        // Mode 1 looks the package up again to skip system apps; a
                                        // failed lookup leaves pi null, and the package is not
                                        // passed to the SDK.
                                        if (SmartMedicScannerImpl.this.scanMode == 1) {
                                            PackageManager pm = SmartMedicScannerImpl.this.context.getApplicationContext()
                                                    .getPackageManager();

                                            PackageInfo pi = null;
                                            try {
                                                pi = pm.getPackageInfo(SmartMedicScannerImpl.this.currentFile, 0);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                            }

                                            if (pi != null) {

                                                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                                                    try {
                                                        if (Constants.debug) {
                                                            Log.d("SmartMedic", StringCodec.decode("") + fileName);
                                                        }

                                                        result = SmartMedicScannerImpl.this.sdk.f(fileName);

                                                        if (Constants.debug) {
                                                            Log.d("SmartMedic", LabelStrings.decode("") + result);
                                                        }
                                                    } catch (UpdateException e) {
                                                        if (Constants.debug) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } else {

                                            try {
                                                if (Constants.debug) {
                                                    Log.d("SmartMedic", StringCodec.decode("") + fileName);
                                                }

                                                result = SmartMedicScannerImpl.this.sdk.f(fileName);

                                                if (Constants.debug) {
                                                    Log.d("SmartMedic", LabelStrings.decode("") + result);
                                                }
                                            } catch (UpdateException e) {
                                                if (Constants.debug) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    // A usable SDK return value is reported after a decoded
                                    // prefix; anything else is reported as an empty result.
                                    if (result != null && result != "error") {
                                        SmartMedicScannerImpl.this.listener.onFileResult(SmartMedicScannerImpl.this.currentFile, StringCodec.decode("") + result);
                                    } else {
                                        SmartMedicScannerImpl.this.listener.onFileResult(SmartMedicScannerImpl.this.currentFile, "");
                                    }
                                }
                            } else {
                                SmartMedicScannerImpl.this.listener.onFileResult(SmartMedicScannerImpl.this.currentFile, "");
                            }
                        }
                    }
                }

                // The end event is handled even when data is null, unlike the three events above.
                if (type == SmartMedicJni.CB_END) {
                    // Wait until all AV threads have completed.
                    while (true) {
                        if (SmartMedicScannerImpl.this.allThreadsIdle()) {
                            break;
                        }

                        try {
                            Thread.sleep(100);

                            if (Constants.debug) {
                                Log.d("SmartMedic", LabelStrings.decode(""));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The default date string is reported unless pendingAction is the empty
                    // string. In that case the engine's last log entry is reported instead, and
                    // scanning is cleared here.
                    String logDate = Util.formatDefaultDate();

                    if ("".equals(SmartMedicScannerImpl.this.pendingAction)) {
                        logDate = SmartMedicScannerImpl.this.jni.lastDbLog();
                        SmartMedicScannerImpl.this.setScanning(false);
                    }

                    // Cleared on every end event, so later stop, pause and resume calls take their
                    // no-action branches for this finished scan.
                    SmartMedicScannerImpl.this.setPendingAction(null);

                    if (SmartMedicScannerImpl.this.listener != null) {
                        SmartMedicScannerImpl.this.listener.onScanComplete(logDate);
                    }
                }
            }

            @Override
            public void onNativeError(int type, String data) {
            }
        }); // end of engine event callback
    }

    /**
     * Hands one item to the lowest-numbered thread whose queue is empty, polling every 100 ms
     * until one frees up. The caller is blocked for as long as all MAX_THREADS queues are busy.
     */
    private void dispatchToThread(String originalFullPath, BDAVScanner avScanner1, String packageName, int readActionFlag) {
        while (true) {
            for (int i = 0; i < MAX_THREADS; i++) {
                if (this.scanThreads[i].size() == 0) {
                    this.scanThreads[i].enqueue(originalFullPath, avScanner1, packageName, readActionFlag, this.listener);

                    if (Constants.debug) {
                        Log.d("SmartMedic", StringCodec.decode("") + i + StringCodec.decode("") + packageName);
                    }
                    return;
                }
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets a BDAVScanner from sdk.a() and queues it with the file. An UpdateException drops this
     * file without queueing anything.
     */
    private void dispatchScan(String originalFullPath, String packageName, int readActionFlag) {
        try {
            BDAVScanner avScanner2 = this.sdk.a();
            dispatchToThread(originalFullPath, avScanner2, packageName, readActionFlag);
        } catch (UpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scores a package by its requested permissions. Each permission that starts with a decoded
     * prefix is looked up by its last segment in the AppDao summary; its score is added to the
     * total and its level is counted into one of three buckets. A package with at least one
     * permission in all three buckets gets 30 more. For example, three matches scoring 5, 10 and
     * 15, one per bucket, give 30 + 30 = 60. An unknown package throws NameNotFoundException and a
     * non-numeric score throws NumberFormatException to the caller.
     */
    private float computeScore(String packageName) throws PackageManager.NameNotFoundException {
        String[] permissions = this.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
        float score = 0.0F;
        int emptyLevelCount = 0;
        int secondLevelCount = 0;
        int thirdLevelCount = 0;
        // requestedPermissions is null for a package that requests none, and such a package scores
        // 0.
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].startsWith(StringCodec.decode(""))) {
                    // lastIndexOf returns -1 when the separator is absent, so adding 1 keeps the
                    // whole name.
                    String permissionName = permissions[i].substring(permissions[i].lastIndexOf(StringCodec.decode("")) + 1);
                    Map map = this.appDao.queryRecordSummary(this.context, permissionName);
                    // A permission with no summary row adds nothing and counts toward no bucket.
                    if (map != null) {
                        String permLev = (String) map.get(StringCodec.decode(""));
                        String permScore = (String) map.get(StringCodec.decode(""));
                        score += Float.parseFloat(permScore);

                        if ("".equals(permLev)) {
                            emptyLevelCount++;
                        } else {
                            if (StringCodec.decode("").equals(permLev)) {
                                secondLevelCount++;
                            } else {
                                if (StringCodec.decode("").equals(permLev)) {
                                    thirdLevelCount++;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (emptyLevelCount > 0 && secondLevelCount > 0 && thirdLevelCount > 0) {
            score += 30.0F;
        }
        return score;
    }

    @Override
    public void scanAll() {
        this.fullScan = false;

        setScanning(true);
        setPendingAction("");
        startNativeScan();
    }

    @Override
    public void scanInstalledApps() {
        setScanning(true);
        setPendingAction("");
        scanAllPackages();
        setPendingAction(null);
        setScanning(false);
    }

    @Override
    public void setListener(OnScanListener listener) {
        this.listener = listener;
    }

    void setPendingAction(String action) {
        this.pendingAction = action;
    }

    /**
     * Checks one package. A native result equal to a decoded marker becomes an empty result, and a
     * disabled scanner returns the native result as it is. Only an empty native result goes on to
     * sdk.f with the package's APK path.
     */
    String scanApp(String appInfo) {
        String result = this.jni.checkFile(appInfo);

        VLog.log(StringCodec.decode(""), StringCodec.decode("") + result);

        if (result.equals(StringCodec.decode(""))) {
            return "";
        }

        if (!this.enabled) {
            return result;
        }

        if (result.equals("")) {
            // Returns at once when the map already exists, so a package installed after
            // construction is not found and is never passed to sdk.f.
            loadPackageMap();

            String fileName = (String) this.packageSourceMap.get(appInfo);

            if (Constants.debug) {
                Log.d("SmartMedic", StringCodec.decode("") + fileName);
            }

            // Initialisation is re-run on every such check, whether or not sdk is already set.
            if (fileName != null && initSdk() && sdk != null) {
                try {
                    result = this.sdk.f(fileName);
                } catch (UpdateException e) {
                }

                if (result != null && result != "error") {
                    VLog.log("SmartMedic", result);
                }
            }
        }

        // A null result becomes an empty string, so no path of this method returns null.
        return result == null ? "" : result;
    }

    @Override
    public boolean isScanning() {
        return this.scanning;
    }

    @Override
    public void rescanAll() {
        // Skips the scoring pass when the native readiness check returns true; that check also
        // sends its own start, check and complete events to the listener.
        if (isNativeReady()) {
            return;
        }

        setScanning(true);
        setPendingAction("");
        setPendingAction("");
        scanAllPackages();
        setPendingAction(null);
        setScanning(false);
    }

    /**
     * Wraps the native root-and-package check in listener start and complete events and passes z
     * and the result array through. The check outcome is true when the native string differs from
     * a decoded marker; the raw string is returned for the caller to parse.
     */
    String runNativeScan(boolean z, String[] result) {
        if (this.listener != null) {
            this.listener.onScanStart("", 1);
        }
        String rawResult = this.jni.checkRootAndReturnPackage(this.context, z, result);
        boolean isScanning = !StringCodec.decode("").equals(rawResult);

        if (this.listener != null) {
            this.listener.onCheckResult(isScanning);
            this.listener.onScanComplete("");
        }

        return rawResult;
    }

    /**
     * Sends the same listener sequence as runNativeScan, but uses the engine's default check and
     * returns the boolean instead of the string.
     */
    boolean isNativeReady() {
        if (this.listener != null) {
            this.listener.onScanStart("", 1);
        }

        String nativeStatus = this.jni.checkRootDefault();

        boolean result = !StringCodec.decode("").equals(nativeStatus);

        if (this.listener != null) {
            this.listener.onCheckResult(result);
            this.listener.onScanComplete("");
        }
        return result;
    }

    @Override
    public boolean initSdk() {
        if (!this.enabled) {
            return true;
        }

        String path = this.context.getApplicationContext().getFilesDir().getPath() + StringCodec.decode("");
        new File(path);

        String path2 = this.context.getApplicationContext().getCacheDir().getAbsolutePath();

        try {
            this.sdk = Util.initBdavSdk(this.context, path, path2);
            return true;
        } catch (UnsatisfiedLinkError e2) {
            e2.printStackTrace();
            return false;
        } catch (UpdateException e3) {
            e3.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void scanSync(boolean recursive) {
        if (runNativeScan(recursive, resultBuffer) != null) {
            return;
        }

        setScanning(true);
        setPendingAction("");
        startNativeScan();
        setPendingAction("");
        scanAllPackages();
        setPendingAction(null);
        setScanning(false);
    }

    @Override
    public boolean checkNativeReady() {
        return isNativeReady();
    }

    @Override
    public String getScanResult(String packageName) {
        return scanPackageFile(packageName);
    }

    /**
     * Works like scanApp, with two differences. In mode 1 a system app keeps its native result. A
     * package missing from packageSourceMap is looked up through PackageManager, so apps installed
     * after construction still reach sdk.f.
     */
    String scanPackageFile(String appInfo) {
        String result = this.jni.checkFile(appInfo);

        VLog.log(StringCodec.decode(""), appInfo + StringCodec.decode("") + result);

        if (result.equals(StringCodec.decode(""))) {
            return "";
        }

        if (!this.enabled) {
            return result;
        }

        if (this.scanMode == 1) {
            try {
                if (this.packageManager == null) {
                    this.packageManager = this.context.getApplicationContext().getPackageManager();
                }

                // A lookup failure here is printed, and the package is then handled as a
                // non-system app.
                ApplicationInfo appInfoPkg = this.packageManager.getPackageInfo(appInfo, 0).applicationInfo;

                if ((appInfoPkg.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // system app

                    VLog.log(StringCodec.decode(""), appInfo + StringCodec.decode(""));
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-empty native result is final; only an empty native verdict reaches the SDK.
        if (!result.equals("")) {
            return result;
        }

        loadPackageMap();

        String fileName = (String) this.packageSourceMap.get(appInfo);

        if (fileName == null) {
            try {
                ApplicationInfo appInfoPkg = context.getPackageManager().getPackageInfo(appInfo, 0).applicationInfo;
                fileName = appInfoPkg.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                // A package that PackageManager cannot find keeps its native result.
                return result;
            }
        }

        if (Constants.debug) {
            Log.d("SmartMedic", StringCodec.decode("") + fileName);
        }

        // Unlike scanApp, initialisation runs only when no SDK exists yet.
        if (this.sdk == null && !initSdk()) {
            return result;
        }

        if (this.sdk != null) {
            try {
                result = this.sdk.f(fileName);
            } catch (UpdateException e3) {
                e3.printStackTrace();
            }

            if (result != null && result != "error") {
                VLog.log("SmartMedic", result);
            }
        }

        return result == null ? "" : result;
    }

    @Override
    public OnScanListener getListener() {
        return this.listener;
    }

    /**
     * Changes the flag while holding pauseLock and wakes every waiter only when unpausing, which
     * releases a scoring loop blocked in wait().
     */
    void setPaused(boolean paused2) {
        synchronized (this.pauseLock) {
            this.paused = paused2;
            if (!paused2) {
                try {
                    this.pauseLock.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scores one package and reports the score; an unknown package or a bad score is printed and
     * produces no report.
     */
    void reportPackagePermissions(String str) {
        try {
            float computeScore = computeScore(str);

            if (this.listener != null) {
                this.listener.onFileScore(str, computeScore);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean startSdk() {
        if (this.sdk == null) {
            this.sdk = new BDAVSDK();
        }
        try {
            this.sdk.b();
            return true;
        } catch (UpdateException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String checkApp(String packageName) {
        return scanApp(packageName);
    }

    /**
     * Checks a package at an explicit file path. The native path check comes first, then sdk.f on
     * filePath when the native verdict is empty, so packageSourceMap is not needed.
     */
    public String scanAppFile(String packageName, String filePath) {
        String result = this.jni.checkFilePath(packageName, filePath);

        VLog.log(StringCodec.decode(""), StringCodec.decode("") + result);

        if (result.equals(StringCodec.decode(""))) {
            return "";
        }

        if (!this.enabled) {
            return result;
        }

        if (result.equals("")) {
            if (Constants.debug) {
                Log.d("SmartMedic", StringCodec.decode("") + filePath);
            }

            // Initialises only when sdk is null; an initialisation that succeeds but still leaves
            // sdk null skips sdk.f.
            if (this.sdk == null ? initSdk() : true) {
                BDAVSDK currentSdk = this.sdk;
                if (currentSdk != null) {
                    try {
                        result = currentSdk.f(filePath);
                    } catch (UpdateException e) {
                    }

                    if (result != null && result != "error") {
                        VLog.log("SmartMedic", result);
                    }
                }
            }
        }

        return result == null ? "" : result;
    }

    @Override
    public String scanWithRetry(boolean recursiveFlag) {
        String result = runNativeScan(recursiveFlag, resultBuffer);

        if (Integer.parseInt(result) > 0) {
            for (int i = 0; i < 3; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                result = runNativeScan(recursiveFlag, resultBuffer);

                if (Integer.parseInt(result) == 0) {
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public String scanWithRetry(boolean z, String[] result) {
        String rawResult = runNativeScan(z, result);

        if (Integer.parseInt(rawResult) > 0) {
            for (int i = 0; i < 3; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rawResult = runNativeScan(z, result);
                if (Integer.parseInt(rawResult) == 0) {
                    break;
                }
            }
        }

        return rawResult;
    }

    @Override
    public void setProcessFilter(String str) {
        this.processFilter = str;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void startMonitor() {
        if (!this.enabled) {
            return;
        }

        String path = this.context.getApplicationContext().getFilesDir().getPath() + StringCodec.decode("");
        new File(path);
        String path2 = this.context.getApplicationContext().getCacheDir().getAbsolutePath();
        try {
            this.sdk = Util.initBdavSdk(this.context, path, path2);
        } catch (UnsatisfiedLinkError e2) {
            if (Constants.debug) {
                e2.printStackTrace();
            }
        } catch (UpdateException e3) {
            if (Constants.debug) {
                e3.printStackTrace();
            }
        }

        this.fullScan = true;

        setScanning(true);
        setPendingAction("");

        startNativeScan();
    }

    /**
     * Lists packages that have no row in the scanned-packages table, skipping any whose APK path
     * starts with a decoded prefix. With an empty processFilter, every installed package is a
     * candidate. Each candidate is matched against the scanned list by linear search.
     */
    List listUnknownPackages() {
        List<String> result = new ArrayList<String>();
        List scannedPackages = new ArrayList();
        List<String> scannedPackages2 = queryScannedPackages();

        PackageManager pm = this.context.getPackageManager();
        List installedPackages = pm.getInstalledPackages(0);

        if ("".equals(this.processFilter)) {
            int k = 0;
            while (true) {
                if (k < installedPackages.size()) {
                    PackageInfo pInfo = (PackageInfo) installedPackages.get(k);

                    if (!pInfo.applicationInfo.sourceDir.startsWith(StringCodec.decode(""))) {
                        int l = 0;
                        boolean found = false;
                        while (true) {
                            if (l < scannedPackages2.size()) {
                                if (pInfo.packageName.equals(scannedPackages2.get(l))) {
                                    found = true;
                                    break;
                                }
                                l++;
                            } else
                                break;
                        }
                        if (!found) {
                            result.add(pInfo.packageName);
                        }
                    }
                    k++;
                } else
                    break;
            }
        } else if ("".equals(this.processFilter)) {
            List runningList = ((ActivityManager) this.context.getSystemService(StringCodec.decode(""))).getRunningAppProcesses();

            // get list of all running process
            Map<String, String> runningMap = new HashMap<String, String>();
            // Names from pkgList are used as map keys, so a package shared by several processes is
            // checked once.
            for (int j = 0; j < runningList.size(); j++) {
                String[] stringArray = ((ActivityManager.RunningAppProcessInfo) runningList.get(j)).pkgList;
                if (stringArray != null) {
                    for (int k = 0; k < stringArray.length; k++) {
                        runningMap.put(stringArray[k], stringArray[k]);
                    }
                }
            }

            // look for not scanned package
            Iterator it = runningMap.keySet().iterator();

            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String pkgName = (String) it.next();
                // A package that cannot be looked up is skipped silently.
                try {
                    PackageInfo pInfo = pm.getPackageInfo(pkgName, 0);

                    if (!pInfo.applicationInfo.sourceDir.startsWith(StringCodec.decode(""))) {
                        int l = 0;
                        boolean found = false;
                        while (true) {
                            if (l < scannedPackages2.size()) {
                                if (pInfo.packageName.equals(scannedPackages2.get(l))) {
                                    found = true;
                                    break;
                                }
                                l++;
                            } else
                                break;
                        }
                        if (!found) {
                            result.add(pkgName);
                        }
                    }
                } catch (Exception e) {
                }
            }

        }

        return result;
    }

    // A scan still running after this many seconds is stopped.
    public void setScanTimeout(int seconds) {
        if (seconds <= 0) {
            return;
        }
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                stopScan();
            }
        }, seconds * 1000L);
    }

    // Asks the user to uninstall each app that the scan found infected.
    public void cure() {
        // Iterates over a copy, so a file-end event that adds to detectedPackages does not disturb
        // the loop. A package detected more than once gets one uninstall prompt per entry.
        for (String packageName : new ArrayList<String>(this.detectedPackages)) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    public void setScanMode(int mode) {
        this.scanMode = mode;
    }

    /**
     * Scores every package from listUnknownPackages in order, reporting the count first and
     * completion last. Before each package it checks cancelled and, while paused, waits on
     * pauseLock until setPaused(false) notifies it. A scoring failure for one package is printed
     * and the loop moves on.
     */
    void scanAllPackages() {
        this.cancelled = false;
        List unknownPackages = listUnknownPackages();

        if (this.listener != null) {
            this.listener.onScanStart("", unknownPackages.size());
        }

        int i = 0;

        while (i < unknownPackages.size() && !this.cancelled) {
            // pause check
            synchronized (this.pauseLock) {

                if (this.paused) {
                    try {
                        this.pauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            String packageName = (String) unknownPackages.get(i);

            try {
                float score = computeScore(packageName);

                if (this.listener != null) {
                    this.listener.onFileScore(packageName, score);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            i++;
        }

        if (this.listener != null) {
            this.listener.onScanComplete("");
        }
    }

    @Override
    public boolean scanInstalledFor(String appInfo) {
        scanAllPackages();

        return false;
    }

    @Override
    public void stopScan() {
        if (!isScanning()) {
            return;
        }

        if ("".equals(this.pendingAction)) {
            this.cancelled = true;
            jni.cancel();
        } else if (!"".equals(this.pendingAction)) {
            return;
        }
        setScanning(false);
        setPaused(false);
    }

    @Override
    public void pauseScan() {
        if (!isScanning()) {
            return;
        }

        if ("".equals(this.pendingAction)) {
            setPaused(true);
            jni.pause();
        } else {

            if ("".equals(this.pendingAction)) {
                setPaused(true);
            }
        }
    }

    /**
     * Builds packageSourceMap only when it is null. The constructor already creates it, so in that
     * case this returns at once.
     */
    void loadPackageMap() {
        if (this.packageSourceMap != null) {
            return;
        }

        this.packageSourceMap = new HashMap();
        VLog.log(StringCodec.decode(""), StringCodec.decode("") + this.packageSourceMap);
        VLog.log(StringCodec.decode(""), StringCodec.decode("") + this.context);

        PackageManager pm = this.context.getApplicationContext().getPackageManager();
        VLog.log(StringCodec.decode(""), StringCodec.decode("") + pm);

        try {
            for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
                this.packageSourceMap.put(appInfo.packageName, appInfo.sourceDir);
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void resumeScanning() {
        if (!isScanning()) {
            return;
        }

        if (!isPaused()) {
            return;
        }

        if ("".equals(this.pendingAction)) {
            setPaused(false);
            jni.resume(true);
        } else {

            if ("".equals(this.pendingAction)) {
                setPaused(false);
            }
        }
    }

    void setScanning(boolean scanning2) {
        this.scanning = scanning2;
    }

    /**
     * An empty processFilter calls startCheck; any other filter calls checkAll(false, true).
     */
    void startNativeScan() {
        if ("".equals(this.processFilter)) {
            this.jni.startCheck();
        } else {
            this.jni.checkAll(false, true);
        }
    }

    /**
     * Reads one column of every query row into a list. On an error, the rows read so far are
     * returned; the cursor and database are closed in every case.
     */
    List queryScannedPackages() {
        List result = new ArrayList();

        Cursor cursor = null;
        SQLiteDatabase database = null;

        try {
            String querySql = StringCodec.decode("");
            database = DatabaseManager.openDatabase(context);

            cursor = database.rawQuery(querySql, null);

            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex(StringCodec.decode(""))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                throw e;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } finally {
            DatabaseManager.closeQuietly(cursor);
            DatabaseManager.closeQuietly(database);
        }

        return result;
    }

    /**
     * Null slots count as idle, so an array with no threads created reports idle at once.
     */
    boolean allThreadsIdle() {
        for (int i = 0; i < MAX_THREADS; i++) {
            if (scanThreads[i] != null && scanThreads[i].size() != 0) {
                return false;
            }
        }

        return true;
    }

}
