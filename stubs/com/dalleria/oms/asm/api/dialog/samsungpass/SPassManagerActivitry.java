// Stand-in for the vendor's biometric pass service (a vendor SDK that can't be had): the service is not available
// and nothing is enrolled, so GetInfo leaves its authenticators out.
package com.dalleria.oms.asm.api.dialog.samsungpass;

import android.content.Context;

public class SPassManagerActivitry {

    public boolean isAvailable(Context context) {
        return false;
    }

    public boolean isEnrolled(Context context) {
        return false;
    }
}
