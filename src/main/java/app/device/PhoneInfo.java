/*
 * Reads the mobile carrier and the line phone number from TelephonyManager, and supplies a device
 * id by delegating to an external utility. The carrier code and phone number are cached in static
 * fields, so they are shared by every PhoneInfo instance whatever its context. Once either lookup
 * yields a non-empty value, later calls return it without querying the system again. A null or
 * empty result is still stored, but the non-empty check makes the next call repeat the lookup.
 */
package app.device;

import static resolver.StringResolver.resolve;
import static values.ValueDecoder.value;

import android.content.Context;
import android.telephony.TelephonyManager;

import logging.LogHelper;

/**
 * 전화 정보 조회. 조회한 전화번호는 1회에 한하여 캐쉬.
 */
public class PhoneInfo {
    Context context;
    private static String cachedPhoneNumber;
    private static String cachedCarrierCode;

    static final String TAG = "AcmePhoneInfo";

    public PhoneInfo(Context context) {
        this.context = context;
    }

    /**
     * deviceId 조회하는 메소드.
     *
     * @return deviceId
     */
    public static String getDeviceId(Context context) {
        return com.WellaVik.mVaccine.b2b2c.util.AppScanUtil.getDeviceId(context);
    }

    /**
     * Parses the network operator string, which TelephonyManager gives as the country code
     * followed by the network code, as an int. It then maps the result onto one of three carrier
     * codes: 45002, 45004 and 45008 share one value, 45003, 45005 and 45011 share another, and
     * 45006 has a third. Any other operator keeps the initial value. When the operator string is
     * empty or not numeric, parseInt throws NumberFormatException, and the catch turns the result
     * into null.
     */
    public String getCarrierCode() {
        String carrierCode = "";
        LogHelper.debug(TAG, resolve(""), value(""));

        if (PhoneInfo.cachedCarrierCode != null && !PhoneInfo.cachedCarrierCode.isEmpty()) {
            LogHelper.debug(TAG, resolve(""), value(""));
            return cachedCarrierCode;
        }

        LogHelper.info(TAG, resolve(""), value(""));
        try {
            // A service that is missing or not a TelephonyManager fails here with an exception,
            // and the catch below handles it like any other failure.
            int carrierNumber = Integer.parseInt(((TelephonyManager) context.getSystemService(resolve("")))
                    .getNetworkOperator());

            switch (carrierNumber) {
                case 45002:
                case 45004:
                case 45008:
                    carrierCode = "";
                    break;
                case 45003:
                case 45005:
                case 45011:
                    carrierCode = "";
                    break;
                case 45006:
                    carrierCode = "";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogHelper.error(TAG, value(""), resolve("") + e.getMessage());
            carrierCode = null;
        }

        // The value is cached even when it is null or empty, but the check at the top only accepts
        // a non-empty cache, so only a real code ends later lookups.
        cachedCarrierCode = carrierCode;
        LogHelper.debug(TAG, value(""), resolve(""));
        return carrierCode;
    }

    public String getPhoneNumber() {
        LogHelper.debug(TAG, value(""), resolve(""));
        String phoneNumBase = "";

        if (PhoneInfo.cachedPhoneNumber != null && !PhoneInfo.cachedPhoneNumber.isEmpty()) {
            LogHelper.debug(TAG, value(""), resolve(""));
            return PhoneInfo.cachedPhoneNumber;
        }

        LogHelper.info(TAG, value(""), resolve(""));
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(value(""));
            // getLine1Number can return null, for example when the number is unknown. startsWith
            // then throws, and the catch turns the result into null. A missing phone permission is
            // caught the same way.
            phoneNumBase = telephonyManager.getLine1Number();
            if (phoneNumBase.startsWith(resolve(""))) {
                // String.replace removes every occurrence of the second string anywhere in the
                // number, not only the leading prefix tested on the line above.
                phoneNumBase = phoneNumBase.replace(value(""), "");
            }
        } catch (Exception e) {
            LogHelper.error(TAG, resolve(""), value("") + e.getMessage());
            phoneNumBase = null;
        }

        PhoneInfo.cachedPhoneNumber = phoneNumBase;
        LogHelper.debug(TAG, resolve(""), value(""));
        return phoneNumBase;
    }
}
