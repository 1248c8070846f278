package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.StringDecoder;

// The root-hiding check, bound by the scan screens; it runs in a process of its own and reads that process's own maps.
public final class MvcIsolService extends Service {
    static String TAG = "MvcIsolService";

    // What the check looks for in the maps file (hidden, like the file's path).
    final String[] checkPatterns = {StringDecoder.decode(""), StringDecoder.decode("")};

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, and each one holds a reference to this service.
        return new MagiskCheckBinder(this);
    }
}
