/*
 * Hosts the scan screen. onCreate copies launch options from the Intent extras into fields, and
 * prepareScan adjusts them and may bind the IMvcIsolService connection. The activity then either
 * shows the scanning fragment or finishes with result 1000. setFragment swaps the content
 * container among scanning, result and finish fragments and toggles the close button. Layouts,
 * views and strings are found by resource name at run time through getResourceId. The connection
 * bound in prepareScan is released in onDestroy.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.Toast;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFinishFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanResultFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanningFragment;
import com.WellaVik.mVaccine.b2b2c.util.AppScanUtil;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public final class UiScanActivity extends Activity {
    /**
     * The states accepted by setFragment; its switch matches these same values as literals, so
     * changing one here means changing the switch too.
     */
    public static final int FRAGMENT_SCANNING = 9001;
    public static final int FRAGMENT_SCAN_FINISH = 9003;
    public static final int FRAGMENT_SCAN_RESULT = 9002;
    public static ReentrantLock LOCK = new ReentrantLock();
    DBManager dbManager;
    public boolean keepOpen;
    public int launchFlags;
    public boolean showResultOnEnd;
    public boolean showWarningFlag = true;
    public String statusText;
    public ImageView closeButton;
    public ImageView logoView;
    public boolean showUi = true;
    public boolean showSummary;
    public boolean showProgress;
    public boolean autoClose;
    public boolean intentFlag;
    public boolean silentMode;
    public boolean hasThreat;
    public boolean showWarning;
    public boolean finishOnFail;
    public boolean alreadyRunning = false;
    public boolean wasStarted = false;
    public boolean rescanRequested = false;
    public boolean serviceBound;
    public IMvcIsolService isolService;
    public boolean fromNotification;
    public boolean showToast = true;
    public boolean forceScan = false;
    public boolean resetState = false;
    public boolean checkUpdate = false;
    public boolean hasResult = false;
    public String extraTag = "";
    public int scanFlags;
    public String extraPayload = "";
    public int resultType = 1;
    public int mode = 1;
    public String extraSource = "";
    FragmentTransaction pendingTransaction;
    final String TAG = UiScanActivity.class.getSimpleName();
    /**
     * Created with this activity at construction, so the same instance goes to the bind call in
     * prepareScan and to unbindService in onDestroy.
     */
    public ServiceConnection serviceConnection = new IsolServiceConnection(this);

    /**
     * Resources.getIdentifier takes the name before the type, hence the reordering; it returns 0
     * when no resource with that name and type exists in this package.
     */
    public static int getResourceId(Context context, String resType, String name) {
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }

    /**
     * Looks up a string resource by name and renders it as HTML; if the name doesn't resolve, the
     * id is 0 and getString throws Resources.NotFoundException.
     */
    public static Spanned getHtmlResource(Context context, String hex32) {
        return toHtml(context.getString(getResourceId(context, StringDecoderB.decode(""), hex32)));
    }

    public static Spanned toHtml(String string) {
        Spanned result;
        // API 24 added the overload that takes flags; flag 0 is FROM_HTML_MODE_LEGACY, which gives
        // the same output as the older single-argument method.
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(string, 0);
        } else {
            result = Html.fromHtml(string);
        }
        return result;
    }

    /**
     * Must run after the extras are copied into fields, since every decision here reads them; it
     * also copies the toast and warning flags into Global's static fields.
     */
    private void prepareScan() {
        SmartMedic.showUi = this.showUi;
        boolean available;
        // Availability comes from an ABI check for ordinary apps and from a file's existence under
        // the storage path for system apps; when available, a requested forced scan is cancelled.
        if (!SmartMedic.isSystemApp(getApplicationContext())) {
            available = SmartMedic.isAbiCompatible(getApplicationContext());
        } else {
            available = new File(AppScanUtil.resolveStoragePath(getApplicationContext()) + StringDecoderB.decode("")).exists();
        }
        if (available) {
            this.forceScan = false;
            VLog.log(this.TAG, StringDecoderB.decode(""));
        }
        // resetState is cleared only when all three flags hold: with forceScan and resetState
        // passed as true, nothing available and checkUpdate at its default true, resetState ends
        // false.
        if (this.forceScan && this.resetState && this.checkUpdate) {
            this.resetState = false;
        }
        Global.bShowToast = this.showToast;
        Global.bShowWarning = this.showWarningFlag;
        // The condition includes !wasStarted, so this only moves wasStarted from false to true,
        // and only when neither alreadyRunning nor rescanRequested is set.
        if (this.intentFlag && !this.alreadyRunning && !this.wasStarted && !this.rescanRequested) {
            this.wasStarted = true;
        }
        this.statusText = "";
        // Bit 2 of the launch flags requests binding the isolation service
        if (this.intentFlag && (this.launchFlags & 2) == 2) {
            AppScanUtil.bindIsolService(getApplicationContext(), this.serviceConnection);
        }
    }

    /**
     * Not calling super swallows the back key, so the screen stays until one of the finish calls
     * runs.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor
            // needs to take effect; 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, for dark status-bar
            // icons.
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().getDecorView().setSystemUiVisibility(8192);
            getWindow().setStatusBarColor(Color.parseColor(StringDecoderB.decode("")));
        }
        // The layout must be set before the lookups below, or findViewById returns null and the
        // setOnClickListener call throws.
        setContentView(getResourceId(getApplicationContext(), StringDecoderB.decode(""), StringDecoderB.decode("")));
        this.closeButton = (ImageView) findViewById(getResourceId(getApplicationContext(), StringDecoderB.decode(""), StringDecoderB.decode("")));
        this.logoView = (ImageView) findViewById(getResourceId(getApplicationContext(), StringDecoderB.decode(""), StringDecoderB.decode("")));
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.dbManager = DBManager.getInstance(getApplicationContext(), StringDecoderB.decode(""), null, 1);
        // Each boolean and int extra falls back to the given default when absent; getStringExtra
        // has no default and returns null, so extraPayload and extraSource become null instead of
        // keeping their initial values.
        Intent intent = getIntent();
        this.showUi = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.showSummary = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.showProgress = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.autoClose = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.intentFlag = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.launchFlags = intent.getIntExtra(StringDecoderB.decode(""), 0);
        this.silentMode = intent.getBooleanExtra(StringDecoderB.decode(""), false);
        this.hasThreat = intent.getBooleanExtra(StringDecoderB.decode(""), false);
        this.showWarning = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.finishOnFail = intent.getBooleanExtra(StringDecoderB.decode(""), false);
        this.alreadyRunning = intent.getBooleanExtra(StringDecoderB.decode(""), false);
        this.wasStarted = intent.getBooleanExtra(StringDecoderB.decode(""), false);
        this.rescanRequested = intent.getBooleanExtra(StringDecoderB.decode(""), false);
        this.fromNotification = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.showResultOnEnd = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.showToast = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.showWarningFlag = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.forceScan = intent.getBooleanExtra(StringDecoderB.decode(""), false);
        this.resetState = intent.getBooleanExtra(StringDecoderB.decode(""), false);
        this.keepOpen = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.checkUpdate = intent.getBooleanExtra(StringDecoderB.decode(""), true);
        this.extraPayload = intent.getStringExtra(StringDecoderB.decode(""));
        this.resultType = intent.getIntExtra(StringDecoderB.decode(""), 1);
        this.mode = intent.getIntExtra(StringDecoderB.decode(""), 1);
        this.scanFlags = intent.getIntExtra(StringDecoderB.decode(""), 0);
        this.extraSource = intent.getStringExtra(StringDecoderB.decode(""));
        // prepareScan must come after the extras are read, since it reads and rewrites forceScan,
        // resetState and wasStarted.
        prepareScan();
        VLog.log(this.TAG, StringDecoderB.decode("") + this.showSummary);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.showProgress);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.autoClose);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.intentFlag);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.launchFlags);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.silentMode);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.hasThreat);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.showWarning);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.finishOnFail);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.fromNotification);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.showResultOnEnd);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.showToast);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.showWarningFlag);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.hasResult);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.extraTag);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.forceScan);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.resetState);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.checkUpdate);
        VLog.log(this.TAG, StringDecoderB.decode("") + this.showUi);
        // A failing init is only printed; the SmartMedicJni.loaded check below decides whether the
        // activity goes on.
        try {
            SmartMedic.init(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        VLog.log(this.TAG, StringDecoderB.decode(""));
        // Without the native library loaded the activity ends at once with result 1000, the same
        // code used by the other early exits below.
        if (!SmartMedicJni.loaded) {
            setResult(1000);
            finish();
            return;
        }
        // Three outcomes: with CommonUtil.isRunFromUiScanActivity set, a toast is shown and the
        // activity ends. Otherwise silentMode or hasThreat opens the scanning fragment with result
        // code 0 and no counts. Any other combination passes MVACCINE_CONFIG_NOT_SET to
        // Global.ToastMessage and ends. Both endings use result 1000.
        if (CommonUtil.isRunFromUiScanActivity) {
            Toast.makeText(this, getString(getResourceId(getApplicationContext(), StringDecoderB.decode(""), StringDecoderB.decode(""))), Toast.LENGTH_SHORT).show();
            setResult(1000);
            finish();
        } else if (this.silentMode || this.hasThreat) {
            setFragment(9001, 0, null);
        } else {
            Global.ToastMessage(getApplicationContext(), Global.MVACCINE_CONFIG_NOT_SET);
            setResult(1000);
            finish();
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding a connection that isn't bound throws IllegalArgumentException, hence the
        // serviceBound check; the application context is the one that was handed to the bind call.
        if (this.serviceConnection != null && this.serviceBound) {
            getApplicationContext().unbindService(this.serviceConnection);
        }
    }

    /**
     * Replaces the fragment in the content container. resultCode and count are used only for the
     * finish state, and a state outside the three constants changes nothing.
     */
    public void setFragment(int fragmentState, int resultCode, int[] count) {
        Fragment scanFinishFragment;
        FragmentTransaction transaction;
        switch (fragmentState) {
            case 9001:
                // The close button is hidden while scanning and shown for the result and finish
                // states.
                this.closeButton.setVisibility(View.GONE);
                transaction = getFragmentManager().beginTransaction();
                // commitAllowingStateLoss lets the swap run even after the activity's state has
                // been saved, where commit would throw IllegalStateException; the change can then
                // be lost if the activity is recreated.
                transaction.replace(getResourceId(getApplicationContext(), StringDecoderB.decode(""), StringDecoderB.decode("")), new UiScanningFragment()).commitAllowingStateLoss();
                break;
            case 9002:
                this.closeButton.setVisibility(View.VISIBLE);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(getResourceId(getApplicationContext(), StringDecoderB.decode(""), StringDecoderB.decode("")), new UiScanResultFragment()).commitAllowingStateLoss();
                break;
            case 9003:
                this.closeButton.setVisibility(View.VISIBLE);
                // Only the finish fragment is built through newInstance, which receives resultCode
                // and count; the other states create their fragments without arguments.
                scanFinishFragment = UiScanFinishFragment.newInstance(resultCode, count);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(getResourceId(getApplicationContext(), StringDecoderB.decode(""), StringDecoderB.decode("")), scanFinishFragment).commitAllowingStateLoss();
                break;
        }

    }
}
