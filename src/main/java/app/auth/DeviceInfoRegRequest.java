/*
 * Collects device and app details into a deviceInfoReg request: populate reads them from the
 * Android context, then toObject returns the serializer tree. Call setExtra after populate,
 * because populate clears extra.
 */
package app.auth;

import android.content.Context;
import app.device.IntMath;
import app.device.PhoneInfo;
import app.device.SecurityConfig;

public class DeviceInfoRegRequest {
    private String operation = "deviceInfoReg";
    private String deviceId;
    private String version = "1";
    private String imei;
    private String firstDigit;
    private String appId;
    private String appKey;
    private String osVersion;
    private String appVersion;
    private String extra;

    public Object toObject() {
        return SecurityConfig.config.toJsonTree(this);
    }

    public void setExtra(String val) {
        this.extra = val;
    }

    public void populate(Context context) {
        PhoneInfo info = new PhoneInfo(context);
        // When permission is false, deviceId, appId, appKey and firstDigit stay null, while imei,
        // osVersion and appVersion are still filled.
        boolean permission = sysinfo.IntMath.hasPermission();
        if (permission) {
            deviceId = info.getPhoneNumber();
            appId = IntMath.getAppId(context);
            appKey = IntMath.getAppKey(context);

            // only the first character of the carrier code is kept
            String carrier = info.getCarrierCode();
            // Keeps only the first character, so a carrier code "45008" gives "4"; an empty code
            // stays empty and null stays null.
            String carrierSub = (carrier != null && !carrier.isEmpty()) ? carrier.substring(0, 1) : carrier;
            firstDigit = carrierSub;
        }
        imei = sysinfo.IntMath.getImei(context);
        // Resets any earlier setExtra value.
        this.extra = null;
        osVersion = sysinfo.IntMath.getOsVersion();
        // A fixed literal, not read from the installed package.
        appVersion = "1.0.34.0";
    }
}
