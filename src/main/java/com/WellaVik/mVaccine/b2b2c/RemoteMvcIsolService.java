/*
 * Client-side proxy that turns an isMagiskPresent call into a blocking Binder transaction on the
 * wrapped IBinder; Stub.asInterface builds it when the service is in another process.
 */
package com.WellaVik.mVaccine.b2b2c;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteMvcIsolService implements IMvcIsolService {
    private IBinder binder;

    RemoteMvcIsolService(IBinder remote) {
        this.binder = remote;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.binder;
    }

    public String getInterfaceDescriptor() {
        return "com.WellaVik.mVaccine.b2b2c.IMvcIsolService";
    }

    @Override // com.WellaVik.mVaccine.b2b2c.IMvcIsolService
    public boolean isMagiskPresent() throws RemoteException {
        boolean result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token and code 1 must match Stub's DESCRIPTOR and its switch. readException rethrows
        // a service-side exception before the int is read, and finally recycles both pooled
        // parcels even when the call fails.
        try {
            data.writeInterfaceToken("com.WellaVik.mVaccine.b2b2c.IMvcIsolService");
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            } else {
                result = false;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
