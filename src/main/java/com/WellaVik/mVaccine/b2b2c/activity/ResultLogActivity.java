/*
 * Shows a list of stored result entries that DBManager loads, lets the user act on each entry, and
 * reports the outcome to the caller through result codes, broadcasts and notifications. onCreate
 * reads the launch flags and builds logEntries, and onResume rebuilds it on every return.
 * loadBaseInfo fills each entry map with details of the installed package. cureApp starts one
 * activity for result per matching entry, using the entry's list index as the request code.
 * onActivityResult then removes the entries whose package is gone and redraws the list.
 * logEntries, pendingIndexes and pendingCureIndex are the state these steps share, so they must
 * run in that order.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.MessageLookup;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ResultSender;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public final class ResultLogActivity extends Activity {
    /**
     * Set by cureApp to the lowest index that passes its first check, or -1 if none does;
     * onActivityResult only does work for the reply whose request code equals this value.
     */
    int pendingCureIndex = -1;
    /**
     * The two notification ids swap: runStartNotification posts SCAN and cancels RESULT, while
     * runResultLogNotification cancels SCAN and posts RESULT.
     */
    private static final int SCAN_NOTIFICATION_ID = 12345;
    private static final int RESULT_NOTIFICATION_ID = 123456;

    private ListView logListView;
    ArrayList logEntries;
    public static final int RESULT_LOG_CODE = 777;
    private Button cureButton;
    private Button cancelButton;
    private NotificationManager notificationManager;

    private boolean fromNotification = false;
    private boolean hasResult = false;
    private boolean isForeground = false;
    private boolean isAutoCure = false;
    private boolean isNotifyCure = false;
    private boolean isCancelNotice = false;
    /**
     * Read from the launch intent; when true, updateNotification and onActivityResult post
     * notifications rather than only cancelling them.
     */
    boolean  isBackground;

    /**
     * isDirectFinish defaults to true in onCreate; when set, back and menu item 11 finish at once
     * instead of showing the dialog. finishWithCode picks 1230 over 1100 as the result code on
     * back.
     */
    boolean finishWithCode, isDirectFinish;
    private boolean isInitialScan, isAutoStart, showCount, showNotification, showWarning;
    private boolean isResultOnly, isSilent, notifyOnly, isFullResult;
    String action = "";
    String callerPackage;

    AlertDialog cureDialog;
    /**
     * Static, so it is shared by every instance; onCreate creates it only while it is null.
     */
    private static DBManager dbManager;
    static String logTag = "";
    public static final String DEFAULT_VALUE = "";
    /**
     * Cap on rows for the limited DB query, used once a list reaches 100 entries; icon loading
     * uses a separate literal check of more than 100.
     */
    private final int maxListSize = 100;

    /**
     * Indices into logEntries, stored as strings and added by cureApp in descending order.
     */
    ArrayList pendingIndexes;

    /**
     * Acts only when the caller differs from the looked-up package or the action matches, and
     * never in direct-finish mode; in the background it posts the scan notification, otherwise it
     * just removes the result notification.
     */
    private void updateNotification() {
        if ((!MessageLookup.lookup("").equals(callerPackage) || (action.equalsIgnoreCase(StringDecoderB.decode(""))))
                && !isDirectFinish) {
            if (isBackground) {
                runStartNotification();
            } else {
                notificationManager = (NotificationManager) getSystemService(MessageLookup.lookup(""));
                notificationManager.cancel(RESULT_NOTIFICATION_ID);
            }
        }
    }

    /**
     * The BitmapDrawable is decoded from the stream inside the constructor, so the stream can be
     * closed right after it is built.
     */
    public static Drawable loadDrawable(Class paramClass, String paramString) {
        InputStream localInputStream = paramClass.getResourceAsStream(StringDecoderB.decode("") + paramString);
        BitmapDrawable localBitmapDrawable = new BitmapDrawable(localInputStream);
        if (localInputStream != null) {
            try {
                localInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localBitmapDrawable;
    }

    /**
     * Static forwarders so listener classes given this activity can reach the private result and
     * broadcast methods.
     */
    static void setResultCode(ResultLogActivity activity, int resultCode) {
        activity.setResultCode(resultCode);
    }

    static void broadcastAction(ResultLogActivity activity, String broadcastActor) {
        activity.sendResultBroadcast(broadcastActor);
    }

    /**
     * With the default action, the code goes to the caller through setResult; with the matching
     * action it is handed to ResultSender through the application context. The null check covers
     * calls made before onCreate sets action.
     */
    private void setResultCode(int resultCode) {
        if (action == null || !action.equalsIgnoreCase(StringDecoderB.decode(""))) {
            setResult(resultCode);
        } else {
            ResultSender.sendResultCode(this.getApplicationContext(), resultCode);
        }
    }

    /**
     * Sends only when the caller matches the looked-up package and Global.useBroadcast is on;
     * callerPackage must already be read from the launch intent.
     */
    private void sendResultBroadcast(String broadcastActor) {
        if (callerPackage.equals(MessageLookup.lookup("")) && Global.useBroadcast) {
            Intent intent = new Intent();
            intent.setAction("");
            intent.putExtra(StringDecoderB.decode(""), broadcastActor);
            sendBroadcast(intent);
        }

    }

    /**
     * Both loops walk from the end toward index 0. The first loop keeps overwriting
     * pendingCureIndex, so the lowest match wins. The second loop starts one activity per match,
     * with request code equal to its index. For example, matches at 1 and 3 give pendingIndexes
     * ["3","1"].
     */
    void cureApp() {
        if (Global.debug) {
            Log.d(logTag, MessageLookup.lookup(""));
        }
        pendingCureIndex = -1;

        int i;

        for (i = logEntries.size() - 1; i >= 0; i--) {
            Map localMap2 = (Map) logEntries.get(i);

            if (!((String) localMap2.get(StringDecoderB.decode(""))).equals("")) {
                continue;
            }

            pendingCureIndex = i;
        }

        pendingIndexes = new ArrayList();
        for (i = logEntries.size() - 1; i >= 0; i--) {
            Map localMap = (Map) logEntries.get(i);
            if (((String) localMap.get(MessageLookup.lookup(""))).equals("")) {
                String label = (String) localMap.get(StringDecoderB.decode(""));

                if (Global.debug) {
                    Log.d("", MessageLookup.lookup("") + label);
                }
                pendingIndexes.add(String.valueOf(i));
                Intent localIntent = new Intent(StringDecoderB.decode(""));
                localIntent.setData(Uri.parse(MessageLookup.lookup("") + label));

                startActivityForResult(localIntent, i);
            }
        }
    }

    /**
     * getIdentifier takes the name first and the type second, so resName here is the resource type
     * and resNameID the name; it returns 0 when nothing matches.
     */
    public int getResourceId(String resName, String resNameID) {
        return this.getResources().getIdentifier(resNameID, resName, getPackageName());
    }

    /**
     * Reads the APK size by opening its file channel, then stores the path, size and label, and
     * the icon when asked. Any exception, such as a package that is no longer installed, returns
     * false; onCreate drops that entry.
     */
    boolean loadBaseInfo(Map map, boolean associateIcon) {
        String pkg = (String) map.get(MessageLookup.lookup(""));

        try {
            ApplicationInfo appInfo = getPackageManager().getPackageInfo(pkg, 0).applicationInfo;

            FileInputStream fis = new FileInputStream(appInfo.sourceDir);
            long fileSize = fis.getChannel().size();

            map.put(StringDecoderB.decode(""), appInfo.sourceDir);
            map.put(MessageLookup.lookup(""), String.valueOf(fileSize));
            map.put(StringDecoderB.decode(""), appInfo.loadLabel(getPackageManager()).toString());
            if (associateIcon) {
                map.put(MessageLookup.lookup(""), appInfo.loadIcon(getPackageManager()));
            }

            fis.close();
        } catch (Exception localCatchedException) {
            return false;
        }
        return true;
    }

    /**
     * Removes the value under one key so the map can be reused; callers run it before rebuilding
     * entries and before posting the result notification.
     */
    Map loadBaseInfo_noti(Map map) {
        String pkg = (String) map.get(StringDecoderB.decode(""));

        try {
            map.remove(MessageLookup.lookup(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Android delivers this before onResume reloads logEntries, so the indices still point to the
     * list cureApp walked. Only the reply carrying pendingCureIndex is processed, and it then
     * checks every pending entry at once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Global.debug) {
            Log.d(logTag, MessageLookup.lookup(""));
        }

        if ((pendingCureIndex > -1) && (pendingCureIndex == requestCode)) {
            if (Global.debug) {
                Log.d(logTag, StringDecoderB.decode("") + pendingCureIndex);
            }

            if (Global.debug) {
                Log.d(logTag, MessageLookup.lookup("") + requestCode);
            }

            PackageManager pm = getPackageManager();

            // Indices come in descending order, so removing a higher index never shifts a lower
            // one still waiting: with ["3","1"], entry 3 goes first and entry 1 stays in place.
            for (int i = 0; i < pendingIndexes.size(); i++) {
                int idx = Integer.parseInt((String) pendingIndexes.get(i));
                if (Global.debug) {
                    Log.d(logTag, StringDecoderB.decode("") + idx);
                }
                Map map = (Map) logEntries.get(idx);

                String pkg = (String) map.get(MessageLookup.lookup(""));
                if (Global.debug) {
                    Log.d(logTag, StringDecoderB.decode("") + pkg);
                }

                try {
                    // If the package is gone, getPackageInfo throws, which sends control to the
                    // catch below that drops the entry.
                    PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                    if (packageInfo == null) {
                        throw new Exception();
                    }

                    if (Global.useBroadcast) {
                        sendResultBroadcast(MessageLookup.lookup(""));
                    }
                } catch (Exception e) {
                    // package no longer installed: drop its entry and refresh the list
                    String sig = (String) map.get(StringDecoderB.decode(""));
                    // The DB record is deleted by the entry's stored key, so onResume does not
                    // bring it back.
                    dbManager.deleteVList(sig);

                    logEntries.remove(idx);

                    if (!isDirectFinish) {
                        for (int j = 0; j < logEntries.size(); j++) {
                            loadBaseInfo_noti((Map) logEntries.get(j));
                        }

                        // Icons are loaded only while the list has at most 100 entries, which
                        // keeps large lists cheaper.
                        for (int j = 0; j < logEntries.size(); j++) {
                            if (logEntries.size() > 100) {
                                loadBaseInfo((Map) logEntries.get(j), false);
                            } else {
                                loadBaseInfo((Map) logEntries.get(j), true);
                            }
                        }
                    }

                    if (Global.useBroadcast) {
                        sendResultBroadcast(MessageLookup.lookup(""));
                    }

                    // An emptied list ends the screen with result 1010; otherwise a background run
                    // refreshes the result notification.
                    if (logEntries.size() < 1) {
                        setResultCode(1010);
                        finish();
                        updateNotification();
                    } else {
                        if ((!isDirectFinish) && (isBackground)) {
                            runResultLogNotification();
                        }
                    }

                    // The adapter is rebuilt even after finish, because the list object was
                    // changed in place.
                    ResultLogListAdapter adapter = new ResultLogListAdapter(this, this, getResourceId(StringDecoderB.decode(""), MessageLookup.lookup("")), logEntries);
                    logListView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * super.onBackPressed is not called, so back never closes the screen by default; it either
     * finishes with a code or asks through the dialog.
     */
    public void onBackPressed() {
        if (Global.useBroadcast) {
            sendResultBroadcast(StringDecoderB.decode(""));
        }

        if (cureDialog != null) {
            cureDialog.dismiss();
        }

        if (isDirectFinish) {
            setResultCode(finishWithCode ? 1230 : 1100);
            super.finish();
        } else {
            showIsCureDialog();
        }
    }

    /**
     * The launch extras are read with their own defaults. isInitialScan, isAutoStart, showCount,
     * showNotification, isFullResult and isDirectFinish default to true, and the rest default to
     * false. runStartNotification copies many of them into its intent.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId(MessageLookup.lookup(""), StringDecoderB.decode("")));
        overridePendingTransition(0, 0);

        if (dbManager == null) {
            dbManager = DBManager.getInstance(getApplicationContext(), MessageLookup.lookup(""), null, 1);
        }

        Intent localIntent = getIntent();
        callerPackage = localIntent.getStringExtra(StringDecoderB.decode(""));
        isInitialScan = localIntent.getBooleanExtra(MessageLookup.lookup(""), true);
        isAutoStart = localIntent.getBooleanExtra(StringDecoderB.decode(""), true);
        showCount = localIntent.getBooleanExtra(MessageLookup.lookup(""), true);
        showNotification = localIntent.getBooleanExtra(StringDecoderB.decode(""), true);
        showWarning = localIntent.getBooleanExtra(MessageLookup.lookup(""), false);
        isResultOnly = localIntent.getBooleanExtra(StringDecoderB.decode(""), false);
        fromNotification = localIntent.getBooleanExtra(MessageLookup.lookup(""), false);
        isFullResult = localIntent.getBooleanExtra(StringDecoderB.decode(""), true);
        isSilent = localIntent.getBooleanExtra(MessageLookup.lookup(""), false);
        notifyOnly = localIntent.getBooleanExtra(StringDecoderB.decode(""), false);
        hasResult = localIntent.getBooleanExtra(MessageLookup.lookup(""), false);
        isForeground = localIntent.getBooleanExtra(StringDecoderB.decode(""), false);
        isAutoCure = localIntent.getBooleanExtra(MessageLookup.lookup(""), false);
        finishWithCode = localIntent.getBooleanExtra(StringDecoderB.decode(""), false);
        isDirectFinish = localIntent.getBooleanExtra(MessageLookup.lookup(""), true);
        isNotifyCure = localIntent.getBooleanExtra(StringDecoderB.decode(""), false);
        isCancelNotice = localIntent.getBooleanExtra(MessageLookup.lookup(""), false);
        isBackground = localIntent.getBooleanExtra(StringDecoderB.decode(""), false);
        // action may be missing from the intent; it is set to an empty value below so the
        // equalsIgnoreCase calls cannot fail.
        action = localIntent.getStringExtra(MessageLookup.lookup(""));

        PackageManager pm = getApplicationContext().getPackageManager();
        logEntries = dbManager.renewalVList(pm, dbManager.getVList());

        if (action == null) {
            action = "";
        }

        if (Global.debug) {
            Log.d(logTag, StringDecoderB.decode("") + logEntries.size());
        }

        // An empty list reports 1000 but does not finish the activity here.
        if (logEntries.size() < 1) {
            updateNotification();

            setResultCode(1000);
        } else {
            if ((action.equalsIgnoreCase(MessageLookup.lookup(""))) && (isBackground)) {
                runResultLogNotification();
            }
        }

        this.logListView = ((ListView) findViewById(android.R.id.list));
        // Taken before the list is cut to 100 below, so both count labels show the full total: 250
        // stored entries still display 250.
        int totalResultNum = logEntries.size();
        try {
            if (totalResultNum >= 10) {
                TextView curMsg = (TextView) findViewById(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup("")));
                curMsg.setText(totalResultNum + StringDecoderB.decode(""));
                curMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        // The full list is swapped for a query capped at maxListSize rows.
        if (totalResultNum >= maxListSize) {
            logEntries = new ArrayList();
            logEntries = dbManager.renewalVList(pm, dbManager.getVListWithLimit(maxListSize));
        }

        this.cureButton = ((Button) findViewById(getResourceId(MessageLookup.lookup(""), StringDecoderB.decode(""))));
        this.cureButton.setOnClickListener(new CureButtonListener(this));
        this.cancelButton = ((Button) findViewById(getResourceId(MessageLookup.lookup(""), StringDecoderB.decode(""))));
        this.cancelButton.setOnClickListener(new ResultLogActionListener(this));

        if (logEntries != null) {
            // i-- after remove makes the next pass re-read the same index, which now holds the
            // following entry. With [A,B,C] and B failing at i=1, the next pass is again i=1, now
            // C.
            for (int i = 0; i < logEntries.size(); i++) {
                Map localMap2 = (Map) logEntries.get(i);

                if (logEntries.size() > 100) {
                    if (!loadBaseInfo(localMap2, false)) {
                        logEntries.remove(i);
                        i--;
                    }
                } else {
                    if (!loadBaseInfo(localMap2, true)) {
                        logEntries.remove(i);
                        i--;
                    }
                }
            }

            if (Global.debug) {
                Log.d(logTag, MessageLookup.lookup("") + logEntries.size());
            }

            ResultLogListAdapter adapter = new ResultLogListAdapter(this, this, getResourceId(StringDecoderB.decode(""), MessageLookup.lookup("")), logEntries);
            // Failures while attaching the adapter are only logged, so onCreate goes on to set the
            // count label.
            try {
                logListView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView curMsg = (TextView) findViewById(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup("")));
        if (curMsg != null) {
            curMsg.setText(new StringBuilder().append(StringDecoderB.decode("")).append(totalResultNum).append(getString(getResourceId(MessageLookup.lookup(""), StringDecoderB.decode("")))).toString());
        }
    }

    /**
     * The dialog is dismissed so it does not outlive the activity window. The shared DB manager is
     * closed here, even though onCreate creates a new one only while the field is null.
     */
    protected void onDestroy() {
        if (cureDialog != null) {
            cureDialog.dismiss();
        }

        if (dbManager != null) {
            dbManager.closeDatabase();
        }

        super.onDestroy();
    }

    /**
     * Ids 10 and 11 match the items added in onPrepareOptionsMenu.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 10:
                cureApp();
                return true;
            case 11:
                if (isDirectFinish) {
                    setResultCode(1100);
                    finish();
                } else {
                    showIsCureDialog();
                }
                return true;
            default:
                return false;
        }
    }

    protected void onPause() {
        super.onPause();

        // Disables the transition animation on leaving, as onCreate does on entry.
        overridePendingTransition(0, 0);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is cleared and rebuilt each time it opens, so the two items are never added
        // twice.
        menu.clear();
        menu.add(1, 10, 1, getString(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup(""))));
        menu.add(1, 11, 1, getString(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup(""))));

        return true;
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        if (Global.debug) {
            Log.d(logTag, MessageLookup.lookup("") + logEntries);
        }

        PackageManager pm = getApplicationContext().getPackageManager();

        // The capped query is used once the previous list held 100 or more entries; otherwise the
        // full list is reloaded.
        if ((logEntries != null) && (logEntries.size() >= 100)) {
            logEntries = dbManager.renewalVList(pm, dbManager.getVListWithLimit(maxListSize));
        } else {
            logEntries = dbManager.renewalVList(pm, dbManager.getVList());
        }

        if (Global.debug) {
            Log.d(logTag, StringDecoderB.decode("") + logEntries.size());
        }

        // As in onCreate, an empty list reports 1000 without finishing.
        if (logEntries.size() < 1) {
            updateNotification();
            setResultCode(1000);
        }

        // Unlike onCreate, entries whose details fail to load are kept in the list here.
        if (logEntries != null) {
            for (int i = 0; i < logEntries.size(); i++) {
                if (logEntries.size() > 100) {
                    loadBaseInfo((Map) logEntries.get(i), false);
                } else {
                    loadBaseInfo((Map) logEntries.get(i), true);
                }
            }

            ResultLogListAdapter adapter = new ResultLogListAdapter(this, this, getResourceId(MessageLookup.lookup(""), StringDecoderB.decode("")), logEntries);
            logListView.setAdapter(adapter);
        }

        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds a notification that reopens this activity with the caller package and one flag set to
     * false. It removes one key from each entry first, then replaces the scan notification with
     * the result notification.
     */
    public void runResultLogNotification() {
        String msg = "";
        String title = "";
        String payload = "";

        msg = getString(getResourceId(MessageLookup.lookup(""), StringDecoderB.decode("")));
        title = getString(getResourceId(MessageLookup.lookup(""), StringDecoderB.decode("")));
        payload = getString(getResourceId(MessageLookup.lookup(""), StringDecoderB.decode("")));

        Intent intent = new Intent(this, ResultLogActivity.class);

        if (logEntries != null) {
            for (int i = 0; i < logEntries.size(); i++) {
                loadBaseInfo_noti((Map) logEntries.get(i));
            }
        }

        intent.putExtra(MessageLookup.lookup(""), callerPackage);
        intent.putExtra(StringDecoderB.decode(""), false);
        // NEW_TASK lets the notification start it from outside an activity; CLEAR_TOP with
        // SINGLE_TOP reuses a running instance on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String kind = "";

        // The small-icon resource name depends on whether the device runs API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            kind = StringDecoderB.decode("");
        } else {
            kind = MessageLookup.lookup("");
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notificationx = NotificationHelper.build(getApplicationContext(), pendingIntent, title, msg, payload, getResourceId(MessageLookup.lookup(""), kind), isNotifyCure, notifyOnly);

        notificationManager = (NotificationManager) getSystemService(StringDecoderB.decode(""));
        notificationManager.cancel(SCAN_NOTIFICATION_ID);
        notificationManager.notify(RESULT_NOTIFICATION_ID, notificationx);
    }

    /**
     * The intent to BackgroundScanActivity carries every launch flag, so a tap restarts the scan
     * with the same settings this screen received.
     */
    public void runStartNotification() {
        String msg = "";
        String title = "";
        String payload = "";

        msg = getString(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup("")));
        title = getString(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup("")));
        payload = getString(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup("")));

        Intent intent = new Intent(this, BackgroundScanActivity.class);

        intent.putExtra(StringDecoderB.decode(""), callerPackage);
        intent.putExtra(MessageLookup.lookup(""), false);

        intent.putExtra(StringDecoderB.decode(""), isInitialScan);
        intent.putExtra(MessageLookup.lookup(""), isAutoStart);
        intent.putExtra(StringDecoderB.decode(""), showCount);
        intent.putExtra(MessageLookup.lookup(""), showNotification);
        intent.putExtra(StringDecoderB.decode(""), fromNotification);
        intent.putExtra(MessageLookup.lookup(""), showWarning);
        intent.putExtra(StringDecoderB.decode(""), isResultOnly);
        intent.putExtra(MessageLookup.lookup(""), isFullResult);
        intent.putExtra(StringDecoderB.decode(""), notifyOnly);
        intent.putExtra(MessageLookup.lookup(""), isSilent);
        intent.putExtra(StringDecoderB.decode(""), isForeground);
        intent.putExtra(MessageLookup.lookup(""), isAutoCure);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String kind = "";

        if (Build.VERSION.SDK_INT >= 21) {
            kind = MessageLookup.lookup("");
        } else {
            kind = StringDecoderB.decode("");
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = NotificationHelper.build(getApplicationContext(), pendingIntent, title, msg, payload, getResourceId(StringDecoderB.decode(""), kind), isNotifyCure, notifyOnly);

        notificationManager = (NotificationManager) getSystemService(MessageLookup.lookup(""));
        notificationManager.notify(SCAN_NOTIFICATION_ID, notification);
        notificationManager.cancel(RESULT_NOTIFICATION_ID);

        // With isCancelNotice, both notifications are removed right after being posted.
        if (isCancelNotice) {
            notificationManager = (NotificationManager) getSystemService(StringDecoderB.decode(""));
            if (notificationManager != null) {
                notificationManager.cancel(SCAN_NOTIFICATION_ID);
                notificationManager.cancel(RESULT_NOTIFICATION_ID);
            }
        }
    }

    /**
     * Non-cancelable, so the user must choose; the positive button goes to
     * ResultLogCompleteListener and the negative to ResultLogNotifyDialogListener. The dialog is
     * kept in cureDialog so back and onDestroy can dismiss it, and isFinishing prevents showing it
     * on a closing window.
     */
    public void showIsCureDialog() {
        cureDialog = new AlertDialog.Builder(this).setTitle("").setMessage(getString(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup("")))).setCancelable(false).setPositiveButton(getString(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup(""))), new ResultLogCompleteListener(this)).setNegativeButton(getString(getResourceId(StringDecoderB.decode(""), MessageLookup.lookup(""))), new ResultLogNotifyDialogListener(this)).create();
        if (!isFinishing() && cureDialog != null)
            cureDialog.show();
    }
}
