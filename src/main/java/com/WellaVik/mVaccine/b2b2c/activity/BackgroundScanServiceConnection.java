/*
 * Tracks the isolation-service binding for BackgroundScanActivity. On connection it wraps the
 * binder in an IMvcIsolService interface, stores it and sets isolBound, then logs. On
 * disconnection it only clears isolBound and logs.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.MessageLookup;
import com.solrelia.smartmedic.VLog;

import resolver.StringResolver;

final class BackgroundScanServiceConnection implements ServiceConnection {
   final BackgroundScanActivity activity;

   BackgroundScanServiceConnection(BackgroundScanActivity activity) {
      this.activity = activity;
   }

   public void onServiceConnected(ComponentName name, IBinder binder) {
      // The AIDL asInterface call returns the local object when the service runs in-process, and a
      // proxy otherwise.
      this.activity.isolService = IMvcIsolService.Stub.asInterface(binder);
      this.activity.isolBound = true;
      VLog.log(BackgroundScanActivity.logTag, StringResolver.resolve(""));
   }

   public void onServiceDisconnected(ComponentName name) {
      // isolService keeps its old reference here, so isolBound is the field that says whether it
      // can be used.
      this.activity.isolBound = false;
      VLog.log(BackgroundScanActivity.logTag, MessageLookup.message(""));
   }
}
