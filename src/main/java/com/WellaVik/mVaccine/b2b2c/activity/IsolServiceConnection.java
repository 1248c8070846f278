/*
 * Gives the isolated service's binder to whichever screen created this connection. On connect, the
 * binder is wrapped as IMvcIsolService and stored with a bound flag of true; on disconnect, both
 * are cleared. Each event is logged under ScanActivity's tag.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.solrelia.smartmedic.VLog;

// The isolated root-check service as ScanActivity and UiScanActivity bind it: the binder and whether it is bound.
final class IsolServiceConnection implements ServiceConnection {
    private final ScanActivity scanActivity;
    private final UiScanActivity uiScanActivity;

    /**
     * Exactly one activity field is non-null; the constructor chosen decides which screen receives
     * the service.
     */
    IsolServiceConnection(ScanActivity activity) {
        this.scanActivity = activity;
        this.uiScanActivity = null;
    }

    IsolServiceConnection(UiScanActivity activity) {
        this.scanActivity = null;
        this.uiScanActivity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        setService(IMvcIsolService.Stub.asInterface(binder), true);
        VLog.log(ScanActivity.logTag, "isolated service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        setService(null, false);
        VLog.log(ScanActivity.logTag, "isolated service disconnected");
    }

    /**
     * Writes the service and its bound flag as a pair to the one screen this connection serves.
     * The else branch relies on uiScanActivity being set whenever scanActivity is null.
     */
    private void setService(IMvcIsolService service, boolean bound) {
        if (scanActivity != null) {
            scanActivity.isolService = service;
            scanActivity.serviceBound = bound;
        } else {
            uiScanActivity.isolService = service;
            uiScanActivity.serviceBound = bound;
        }
    }
}
