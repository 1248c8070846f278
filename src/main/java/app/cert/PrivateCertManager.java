/*
 * Signs data with a stored certificate key through KSNative and KsSigner calls, and turns handler
 * messages into ResultCallback results. The constructor installs the message handler and then
 * loads the native libraries through initialize. Each signing method switches the process-wide
 * KSNative RSA-PSS setting before signing. A finally block sets it back to mode 1 whether signing
 * returns or throws. Storage failures reach callers as CryptoException carrying the original
 * message and code.
 */
package app.cert;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.dalleria.crypto.KSNative;

import logging.LogHelper;

import app.callback.ResultCallback;
import app.crypto2.KsSigner;
import app.error.CryptoException;
import app.handler.MessageHandler;

import org.json.JSONObject;

import app.crypto3.StoredFile;
import app.crypto3.StorageException;
import app.crypto3.CryptoManager;
import app.strings.StringDecoder;
import app.text.TextUnscrambler;

public class PrivateCertManager {
    private ResultCallback callback;
    private Context context;
    /**
     * Results are reported through callback, so it has to be non-null whenever a message is
     * handled.
     */
    MessageHandler resultHandler;

    public PrivateCertManager(Context context) {
        MessageHandler messageHandler = new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean isBool = msg.getData().getBoolean(StringDecoder.unscramble(""));
                String type = msg.getData().getString(TextUnscrambler.unscramble(""));
                String respMessage = msg.getData().getString(StringDecoder.unscramble(""));
                LogHelper.info("OPPrivateCertManager", TextUnscrambler.unscramble(""), StringDecoder.unscramble("") + type);
                // A true flag means the payload is a JSON response; a false one carries an int
                // code and a text directly in the bundle.
                if (isBool) {
                    try {
                        JSONObject jSONObject = new JSONObject(respMessage);
                        String resultCode = jSONObject.getString("resultCode");
                        String resultMsg = jSONObject.getString("resultMsg");
                        // Any resultCode other than the success value is passed through. A
                        // non-numeric code makes parseInt throw, which ends in the 6020 branch
                        // below.
                        if (!TextUnscrambler.unscramble("").equals(resultCode)) {
                            PrivateCertManager.this.callback.onResult(Integer.parseInt(resultCode), resultMsg, null);
                            return;
                        }
                        Bundle pkxResponse = new Bundle();
                        String certificate = null;
                        if (jSONObject.has("resultData")) {
                            JSONObject jSONObject2 = jSONObject.getJSONObject("resultData");
                            if (jSONObject2.has("certificate")) {
                                certificate = jSONObject2.getString("certificate");
                            }
                        }
                        // Success needs a non-empty certificate inside resultData, which is
                        // returned in a Bundle with code 1200; without one, 6104 is reported.
                        if (certificate != null && !certificate.isEmpty()) {
                            pkxResponse.putString("certificate", certificate);
                            PrivateCertManager.this.callback.onResult(1200, resultMsg, pkxResponse);
                            return;
                        }
                        LogHelper.error("OPPrivateCertManager", StringDecoder.unscramble(""), TextUnscrambler.unscramble(""));
                        PrivateCertManager.this.callback.onResult(6104, StringDecoder.unscramble(""), null);
                        return;
                    } catch (Exception e10) {
                        LogHelper.error("OPPrivateCertManager", TextUnscrambler.unscramble(""), StringDecoder.unscramble("") + e10.toString());
                        PrivateCertManager.this.callback.onResult(6020, e10.toString(), null);
                        return;
                    }
                }
                int i10 = msg.getData().getInt(TextUnscrambler.unscramble(""));
                String string3 = msg.getData().getString(StringDecoder.unscramble(""));
                PrivateCertManager.this.callback.onResult(i10, string3, null);
            }
        };
        this.resultHandler = messageHandler;
        this.context = context;
        // The boolean from initialize is discarded, so a failed native load shows up only in the
        // logs.
        initialize();
    }

    private void setRsaPssMode(boolean argVal) {
        LogHelper.info("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble(""));
        LogHelper.info("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble("") + argVal);
        // true selects mode 2 and false mode 1. The value is held by the KSNative singleton, so it
        // affects every later signing call until it is changed again.
        if (argVal) {
            KSNative.getInstance().setRSAPSS_STANDARD(2);
        } else {
            KSNative.getInstance().setRSAPSS_STANDARD(1);
        }
    }

    private boolean initialize() {
        LogHelper.debug("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble(""));
        try {
            CryptoManager.initNativeLibs(this.context.getApplicationContext());
            LogHelper.debug("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble(""));
            return true;
        } catch (StorageException e10) {
            LogHelper.error("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble("") + e10.getMessage());
            LogHelper.error("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble("") + e10.code);
            LogHelper.debug("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble(""));
            return false;
        }
    }

    public byte[] signData(byte[] encPwd, byte[] signData, byte[] encCertBytes, byte[] signedAttrs, boolean pssEnc) throws CryptoException {
        LogHelper.info("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble(""));
        try {
            StoredFile storedFile = new StoredFile(encCertBytes, null);
            setRsaPssMode(pssEnc);
            // Only StorageException is converted; other exceptions pass through, while the finally
            // block still restores mode 1.
            return KsSigner.encryptWithKeyAndIv(storedFile, signData, encPwd, signedAttrs);
        } catch (StorageException e10) {
            LogHelper.error("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble("") + e10.toString());
            throw new CryptoException(e10.getMessage(), e10.code);
        } finally {
            // Runs on both success and failure, leaving the shared setting at mode 1.
            setRsaPssMode(false);
        }
    }

    public byte[] signDataDirect(byte[] encPwd, byte[] signData, byte[] signingCert, byte[] signingAttrs, boolean pssMode) throws CryptoException {
        LogHelper.info("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble(""));
        try {
            setRsaPssMode(pssMode);
            new KsSigner();
            // Unlike signData, no StoredFile is built: the certificate bytes go straight to
            // cmsSignAll together with their KsSigner.hash value.
            return KsSigner.cmsSignAll(null, signingCert, null, encPwd, signingAttrs, KsSigner.hash(signingCert), true, signData);
        } catch (StorageException e10) {
            LogHelper.error("OPPrivateCertManager", StringDecoder.unscramble(""), StringDecoder.unscramble("") + e10.toString());
            // As in signData, the message and code of the StorageException carry over into the
            // CryptoException.
            throw new CryptoException(e10.getMessage(), e10.code);
        } finally {
            // Restores mode 1 even when cmsSignAll throws.
            setRsaPssMode(false);
        }
    }
}
