package com.WellaVik.mVaccine.b2b2c.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.solrelia.smartmedic.VLog;

import decoding.StringResolver;

final class MvcServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className, IBinder iservice)
    {
        // This is called when the connection with the service has been
        // established, giving us the object we can use to
        // interact with the service.  We are communicating with our
        // service through an IDL interface, so get a client-side
        // representation of that from the raw service object.
        CommonUtil.service = IMvcIsolService.Stub.asInterface(iservice);

        CommonUtil.bound = true;
        
        VLog.log(CommonUtil.context, MessageDecoder.decode(""));
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        // This is called when the connection with the service has been
        // unexpectedly disconnected.
    	Thread.currentThread(); 
    	CommonUtil.bound = false;
    	VLog.log(CommonUtil.context, StringResolver.resolve(""));
    }
}
