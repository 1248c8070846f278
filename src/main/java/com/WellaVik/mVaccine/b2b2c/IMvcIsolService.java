/*
 * Declares a Binder interface with one boolean query and its service-side Stub. Stub.asInterface
 * returns the implementation directly when it is in the caller's process. Otherwise it wraps the
 * IBinder in RemoteMvcIsolService, whose transactions arrive here in onTransact.
 */
package com.WellaVik.mVaccine.b2b2c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMvcIsolService extends IInterface {
    boolean isMagiskPresent() throws RemoteException;

    public static abstract class Stub extends Binder implements IMvcIsolService {
        /**
         * Must equal the token string RemoteMvcIsolService writes, or enforceInterface throws
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.WellaVik.mVaccine.b2b2c.IMvcIsolService";
        static final int TRANSACTION_isMagiskPresent = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMvcIsolService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IMvcIsolService)) {
                return (IMvcIsolService) iin;
            }
            return new RemoteMvcIsolService(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // The no-exception header is written before the int so the proxy's
                    // readException and then readInt line up; true is sent as 1 and false as 0.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isMagiskPresent();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                // This value is IBinder.INTERFACE_TRANSACTION, the framework's request for the
                // descriptor string.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
