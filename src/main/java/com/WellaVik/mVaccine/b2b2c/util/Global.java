/*
 * Holds app-wide constants and mutable static flags, and shows short toast messages keyed by the
 * MVACCINE_ status codes. The flags are plain static fields that any class can read or change.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public final class Global {
    public static final int HEADUP_ROOTING_NOTI_ID = 481747582;
    public static final int MESSAGE_ID = 12345;
    public static final int MESSAGE_ID1 = 123456;
    public static final int MVACCINE_CHECK_RT = 15;
    public static final int MVACCINE_CONFIG_NOT_SET = 5;
    public static final int MVACCINE_LATEST_ENGINE = 9;
    public static final int MVACCINE_LATEST_PATTERN = 13;
    public static final int MVACCINE_NETWORK_FAIL = 14;
    public static final String MVACCINE_NOTICE = "";
    public static final int MVACCINE_SHOW_LICENSE = 12;
    public static final String DALLERIA = "";
    public static final int REALTIME_SCAN_NOTI_ID = 13233;
    public static final int VERSION_MVC_B2B2C = 376;
    /**
     * Read by ScanReceiver to decide whether to log, and forwarded to OnInstallService as an
     * intent extra.
     */
    public static boolean debug = false;
    public static ArrayList mainBtmBanners = new ArrayList();
    public static boolean bShowToast = true;
    public static boolean bShowWarning = true;
    public static int bShowAbout = -1;
    public static int bBackgroundScan = -1;
    public static boolean bDualEngine = false;
    public static boolean checkRootProcess = true;
    public static boolean useBroadcast = true;

    /**
     * Shows nothing when bShowToast is false. Codes 5 and 14 are also suppressed when bShowWarning
     * is false, which leaves only codes 9, 12, 13 and 15. Any other code, such as MESSAGE_ID
     * 12345, falls to default and shows no toast.
     */
    public static void ToastMessage(Context ctx, int code) {
        String message;
        if (!bShowToast) {
            return;
        }
        switch (code) {
            case MVACCINE_CONFIG_NOT_SET:
                if (!bShowWarning) {
                    return;
                }
                message = TextDecoder.decode("");
                break;
            case MVACCINE_LATEST_ENGINE:
                message = MessageDecoder.decode("");
                break;
            case MVACCINE_SHOW_LICENSE:
                message = TextDecoder.decode("");
                break;
            case MVACCINE_LATEST_PATTERN:
                message = MessageDecoder.decode("");
                break;
            case MVACCINE_NETWORK_FAIL:
                if (!bShowWarning) {
                    return;
                }
                message = TextDecoder.decode("");
                break;
            case MVACCINE_CHECK_RT:
                // Code 15 shows its toast here and returns, skipping the shared call below; it
                // does not check bShowWarning.
                Toast.makeText(ctx, MessageDecoder.decode(""), Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }
}
