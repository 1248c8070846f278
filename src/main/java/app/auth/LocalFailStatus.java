/*
 * Carries local authentication failure and lock state read from JSON, and copies it into an
 * Android Bundle as string values.
 */
package app.auth;

import android.os.Bundle;
import app.device.SecurityConfig;

public class LocalFailStatus {
    private int limitTarget;
    /**
     * These -1 values, and the "0" strings below, stay in place for any field that is not
     * assigned; limitTarget defaults to 0.
     */
    private int localFailType = -1;
    private int localFailAllowCnt = -1;
    private int localFailCnt = -1;
    private int lockStatus = -1;
    private String lockDt = "0";
    private String localFailLockTime = "0";

    public LocalFailStatus() {
    }

    public static LocalFailStatus fromJson(String json) {
        return SecurityConfig.config.fromJson(json, LocalFailStatus.class);
    }

    /**
     * Fills the given bundle, or a new one when null, and returns it. Ints become strings, so
     * localFailCnt 3 is stored as "3" and an unset count as "-1", and existing keys of the same
     * names are overwritten.
     */
    public Bundle toBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("limitTarget", String.valueOf(this.limitTarget));
        bundle.putString("localFailType", String.valueOf(this.localFailType));
        bundle.putString("localFailAllowCnt", String.valueOf(this.localFailAllowCnt));
        bundle.putString("localFailCnt", String.valueOf(this.localFailCnt));
        bundle.putString("lockStatus", String.valueOf(this.lockStatus));
        bundle.putString("lockDt", this.lockDt);
        bundle.putString("localFailLockTime", this.localFailLockTime);
        return bundle;
    }
}
