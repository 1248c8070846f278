/*
 * Connects a fingerprint-backed key flow to an on-screen verification activity, for both
 * authentication and registration. The two capability checks read the device's fingerprint
 * enrolment and also cache the caller's "onScreen" strings, which the result handlers later pass
 * to the fingerprint activity, so one check should run before a handler launches that screen. Each
 * handler works in two modes. With no "resultCode" in the output bundle it starts the activity.
 * With a code it turns the outcome into a Message for the inherited handler, which must be a
 * Stage2Handler for authentication and a Stage3Handler for registration.
 */
package app.fingerprint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import auth.info.Stage3Handler;

import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.BiometricPromptMainActivityKeyChainSign;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.FingerMainActivityKeyChainSign;

import fido.store.AccountStore;
import app.auth2.ChallengeBuilder;
import app.device.DeviceSupport;
import app.db.AuthMethodRepository;
import app.method.TextDecoder;
import session.SessionCallback;
import app.strings.StringDecoder;
import auth.info.Stage2Handler;
import logging.LogHelper;

@SuppressLint("NewApi")
public class OsFingerTeeDialogHelper extends AesCipher {

    /**
     * Strings from the most recent capability check's "onScreen" entry. They stay null if neither
     * check has run, and only the non-BiometricPrompt activity receives them.
     */
    private String[] onScreenItems;

    /**
     * Refreshed on each capability check on API 23 and above, and read only inside those checks.
     */
    FingerprintManager fingerprintManager;

    public OsFingerTeeDialogHelper(final SessionCallback mCallback, final AuthMethodRepository authMethodRepository, final AccountStore accountStore, final Handler handler) {
        super(mCallback, authMethodRepository, accountStore, handler);
    }

    @Override
    public void onIgnoredResult(byte[] aaid, Bundle output, Bundle request) {
    }

    /**
     * Returns true only on API 23 or later when a FingerprintManager exists and has at least one
     * enrolled finger. On older releases it always returns false, the opposite default to
     * isFingerprintUsable.
     */
    @Override
    public boolean isFingerprintEnrolled(Bundle output) {
        LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode(""));
        LogHelper.info("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode("") + output);

        // Cached here because both result handlers forward it when they launch the fingerprint
        // screen.
        onScreenItems = output.getStringArray("onScreen");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = context.getSystemService(FingerprintManager.class);
            if (fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {
                LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode(""));
                return true;
            }
            else {
                LogHelper.info("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode(""));
            }
        }
        LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode(""));
        return false;
    }

    /**
     * Below API 23 there is nothing to check, so this returns true. From API 23 it fails only when
     * the manager is missing or no finger is enrolled.
     */
    @Override
    public boolean isFingerprintUsable(Bundle output) {
        LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", TextDecoder.decode(""), StringDecoder.decode(""));
        LogHelper.info("ASMAccessOSFingerTeeDlgHelper", TextDecoder.decode(""), StringDecoder.decode("") + output);

        onScreenItems = output.getStringArray("onScreen");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = context.getSystemService(FingerprintManager.class);
            if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
                LogHelper.info("ASMAccessOSFingerTeeDlgHelper", TextDecoder.decode(""), StringDecoder.decode(""));
                LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", TextDecoder.decode(""), StringDecoder.decode(""));
                return false;
            }
        }

        LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", TextDecoder.decode(""), StringDecoder.decode(""));
        return true;
    }

    @Override
    public boolean allowAccess(String packageName, boolean register, Bundle output) {
        return true;
    }

    /**
     * Either launches the verification screen or maps a returned code to a Stage2Handler message.
     * The choice depends on whether the output bundle already holds a result code.
     */
    @Override
    public void handleAuthResult(byte[] aaid, Bundle output, Bundle request) {
        LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode(""));

        LogHelper.info("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode("") + output);
        LogHelper.info("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode("") + request);

        // -2 marks a missing code and selects the launch branch. Any stored code, including 0,
        // goes to the switch instead.
        final int resultCode = output.getInt("resultCode", -2);

        String resultMessage = output.getString("resultMsg");

        // no result yet, so start the fingerprint screen
        if (resultCode == -2) {

            Intent intent = null;
            // BiometricPrompt needs API 28 and device support. The fallback activity is the only
            // one that gets the cached on-screen strings.
            if (Build.VERSION.SDK_INT >= 28) {
                if (DeviceSupport.isBiometricPromptSupported()) {
                    intent = new Intent(context, BiometricPromptMainActivityKeyChainSign.class);
                } else {
                    intent = new Intent(context, FingerMainActivityKeyChainSign.class);
                    intent.putExtra("onScreen", onScreenItems);
                }
            } else {
                intent = new Intent(context, FingerMainActivityKeyChainSign.class);
                intent.putExtra("onScreen", onScreenItems);
            }
            intent.putExtra("req", 2);
            intent.putExtra("title", StringDecoder.decode(""));
            intent.putExtra("keyId", output.getByteArray("keyId"));
            // The AAID bytes become a String using the platform default charset.
            intent.putExtra("aaid", new String(aaid));
            // Hands the activity the receiver held by the inherited receiverHolder, which gives
            // the screen a way to report back.
            intent.putExtra("receiver", receiverHolder.getReceiver());
            context.startActivity(intent);
        }
        else {

            // Equals resultCode here, because the key is known to be present in this branch.
            int retCode = output.getInt("resultCode");
            LogHelper.info("ASMAccessOSFingerTeeDlgHelper", TextDecoder.decode(""), StringDecoder.decode("") + retCode);

            Message msg; Bundle data;
            Stage2Handler autProc;

            // 0: verified, 1: cancelled by user, 4: wrapping failed, -1: verification failed
            switch (retCode) {
                case 0:

                    new ChallengeBuilder();
                    // A successful match resets the inherited attempt counter. The failure cases
                    // leave it unchanged.
                    attempts = 0;

                    // Throws ClassCastException if the inherited handler is not a Stage2Handler.
                    autProc = (Stage2Handler) handler;

                    msg = handler.obtainMessage();
                    // All four named outcomes share what 8 and are told apart by their bundle
                    // flags. Each one also sets final_result to true.
                    msg.what = 8;

                    data = new Bundle();
                    data.putBoolean("usercancel", false);
                    data.putBoolean("internalerror", false);
                    data.putBoolean("final_result", true);
                    msg.setData(data);

                    autProc.sendMessage(msg);

                    break;

                case 1:

                    autProc = (Stage2Handler) handler;

                    msg = handler.obtainMessage();
                    msg.what = 8;

                    data = new Bundle();
                    // Cancel, wrap-failure and verify-failure bundles set only their own flags.
                    // Any flag they omit reads as false through Bundle.getBoolean's default.
                    data.putBoolean("usercancel", true);
                    data.putBoolean("final_result", true);
                    msg.setData(data);

                    autProc.sendMessage(msg);

                    break;

                case 4:

                    autProc = (Stage2Handler) handler;

                    msg = handler.obtainMessage();
                    msg.what = 8;

                    data = new Bundle();
                    data.putBoolean("wrapfail", true);
                    data.putBoolean("final_result", true);
                    // Only the wrap-failure outcome forwards resultMsg along with its flag.
                    data.putString("internalerrormessage", resultMessage);
                    msg.setData(data);

                    autProc.sendMessage(msg);

                    break;

                case -1:

                    autProc = (Stage2Handler) handler;

                    msg = handler.obtainMessage();
                    msg.what = 8;

                    data = new Bundle();
                    data.putBoolean("verifyfail", true);
                    data.putBoolean("final_result", true);
                    msg.setData(data);

                    autProc.sendMessage(msg);

                    break;

                default:

                    data = new Bundle();
                    data.putBoolean("internalerror", true);
                    // The code is negated and narrowed to a short. For example, retCode -5 gives
                    // 5, retCode 7 gives -7, and -70000 gives 70000, which wraps to 4464.
                    data.putShort("internalerrorcode", (short) (retCode * -1));
                    data.putString("internalerrormessage", resultMessage);

                    autProc = (Stage2Handler) handler;

                    msg = handler.obtainMessage();
                    // Unlike the named outcomes, this one uses what 4, so the Stage2Handler
                    // receives internal errors as a separate message type.
                    msg.what = 4;
                    msg.setData(data);

                    autProc.sendMessage(msg);

                    break;
            }
        }


        LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", TextDecoder.decode(""), StringDecoder.decode(""));
    }


    /**
     * Has the same two-mode shape as handleAuthResult, with these differences: outcomes go to a
     * Stage3Handler, the title extra is "reg", success attaches a user-verification token, and no
     * bundle sets final_result.
     */
    @Override
    public void handleRegisterResult(byte[] aaid, Bundle output, Bundle request) {
        LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode(""));

        LogHelper.info("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode("") + output);
        LogHelper.info("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode("") + request);

        output.size();
        final int resultCode = output.getInt("resultCode", -2);

        String resultMessage = output.getString("resultMsg");

        Intent intent; Bundle data;
        Stage3Handler regProc;
        Message msg;


        // no result yet, so start the fingerprint screen
        if (resultCode == -2) {
            LogHelper.info("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode(""));

            if (Build.VERSION.SDK_INT >= 28) {
                if (DeviceSupport.isBiometricPromptSupported()) {
                    intent = new Intent(context, BiometricPromptMainActivityKeyChainSign.class);
                } else {
                    intent = new Intent(context, FingerMainActivityKeyChainSign.class);
                    intent.putExtra("onScreen", onScreenItems);
                }
            } else {
                intent = new Intent(context, FingerMainActivityKeyChainSign.class);
                intent.putExtra("onScreen", onScreenItems);
            }
            intent.putExtra("req", 2);
            intent.putExtra("title", "reg");
            intent.putExtra("keyId", output.getByteArray("keyId"));
            intent.putExtra("aaid", new String(aaid));
            intent.putExtra("receiver", receiverHolder.getReceiver());
            context.startActivity(intent);
        }
        else {

            // There is no case 4 here. A code of 4 falls to default and reports internalerrorcode
            // -4.
            int retCode = output.getInt("resultCode");
            LogHelper.info("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode("") + retCode);

            // 0: verified, 1: cancelled by user, -1: verification failed
            switch (retCode) {
                case 0:

                    final ChallengeBuilder cb = new ChallengeBuilder();
                    // Built from the context and the AAID with a null second argument. It travels
                    // in the success bundle under "uvtoken".
                    byte[] uvToken = cb.createUvToken(context, null, aaid);
                    attempts = 0;

                    // Throws ClassCastException if the inherited handler is not a Stage3Handler.
                    regProc = (Stage3Handler) handler;

                    msg = handler.obtainMessage();
                    msg.what = 8;

                    data = new Bundle();
                    data.putBoolean("usercancel", false);
                    data.putBoolean("verifyfail", false);
                    data.putBoolean("internalerror", false);
                    data.putByteArray("uvtoken", uvToken);
                    msg.setData(data);

                    regProc.sendMessage(msg);

                    break;

                case 1:

                    regProc = (Stage3Handler) handler;

                    msg = handler.obtainMessage();
                    msg.what = 8;

                    data = new Bundle();
                    data.putBoolean("usercancel", true);
                    // Carries only the cancel flag, so "verifyfail" and "internalerror" read as
                    // false on the receiving side.
                    msg.setData(data);

                    regProc.sendMessage(msg);

                    break;

                case -1:

                    regProc = (Stage3Handler) handler;

                    msg = handler.obtainMessage();
                    msg.what = 8;

                    data = new Bundle();
                    data.putBoolean("verifyfail", true);
                    // Carries only the failure flag. A caller that needs the reason gets nothing
                    // here, unlike the default branch, which forwards resultMsg.
                    msg.setData(data);

                    regProc.sendMessage(msg);

                    break;

                default:

                    data = new Bundle();
                    data.putBoolean("internalerror", true);
                    data.putShort("internalerrorcode", (short) (retCode * -1));
                    data.putString("internalerrormessage", resultMessage);

                    regProc = (Stage3Handler) handler;

                    msg = handler.obtainMessage();
                    // Registration internal errors keep what 8, so the Stage3Handler must separate
                    // them by the "internalerror" flag rather than by message type.
                    msg.what = 8;
                    msg.setData(data);

                    regProc.sendMessage(msg);

                    break;
            }
        }

        LogHelper.debug("ASMAccessOSFingerTeeDlgHelper", StringDecoder.decode(""), TextDecoder.decode(""));
    }
}
