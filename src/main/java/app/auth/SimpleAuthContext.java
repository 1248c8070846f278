/*
 * Gathers device identity for a simpleCert request when built: phone number, SIM serial and
 * carrier digit from telephony, plus app id and device model. The caller may set extra afterwards,
 * then serializes the whole object with toObject or toJson.
 */
package app.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import app.device.IntMath;
import app.device.PhoneInfo;
import app.device.SecurityConfig;
import logging.LogHelper;
import scan.ScanServiceConnection;
import crypto.NativeCrypto;

public class SimpleAuthContext {
    private String deviceId;
    private String simSerial;
    private String firstDigit;
    private String appId;
    private String extra;
    private String deviceModel;
    private String certType = "simpleCert";
    private String version = "1";

    public SimpleAuthContext(Context context) {
        LogHelper.debug("SimpleAuthContext", "SimpleAuthContext", NativeCrypto.decode(""));
        PhoneInfo info = new PhoneInfo(context);

        // Any failure here, such as a missing telephony service or a denied permission, is logged,
        // and the telephony fields stay as far as they got.
        try {
            // The service name comes from a decode call at run time.
            TelephonyManager telepamanger = (TelephonyManager) context.getSystemService(ScanServiceConnection.decode(""));
            deviceId = info.getPhoneNumber();
            simSerial = telepamanger.getSimSerialNumber(); // iccid

            // only the first character of the carrier code is kept
            String carrier = info.getCarrierCode();
            // Unlike DeviceInfoRegRequest, a null carrier code becomes an empty string here.
            String carrierSub = (carrier != null && !carrier.isEmpty()) ? carrier.substring(0, 1) : "";
            firstDigit = carrierSub;
        } catch (Exception ex) {
            LogHelper.error("SimpleAuthContext", "SimpleAuthContext", NativeCrypto.decode("") + ex.getMessage());
        }
        // Runs outside the try, so app id and model are filled even when telephony fails.
        appId = IntMath.getAppId(context);
        deviceModel = android.os.Build.MODEL;   // model of the device

        LogHelper.debug("SimpleAuthContext", "SimpleAuthContext", ScanServiceConnection.decode(""));
    }

    public Object toObject() {
        return SecurityConfig.config.toJsonTree(this);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }
}
