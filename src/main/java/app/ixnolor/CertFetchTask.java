/*
 * Requests a new certificate on a worker thread, reading its inputs from fields of the shared
 * IxnoLorManager and posting the outcome as a Message to manager.verifyCallback. The path signs
 * manager.dataToHash through PkiClient and KsSigner and splits transactionId into a uuid and a
 * selector. It then calls requestCert and, when the returned status passes the prefix check,
 * fetches the user certificate and builds an encrypted container with EnvelopeCodec. On success
 * the Base64 certificate and container are written back into manager.nonce and
 * manager.transactionRef, and manager.inputData is wiped.
 */
package app.ixnolor;

import android.os.Bundle;
import android.os.Message;

import java.util.Arrays;
import java.util.Hashtable;

import app.crypto2.EnvelopeCodec;
import app.crypto2.HexCodec;
import app.crypto2.KsSigner;
import app.crypto2.PkiClient;
import app.crypto3.DebugLog;
import app.crypto3.StorageException;
import app.strings.StringDecoder;
import encoding.Base642;
import logging.LogHelper;
import text.TextUnscrambler;

// Background task that requests a new certificate from the PKI server,
// builds the encrypted key container and reports the result through the
// manager's handler.
class CertFetchTask implements Runnable {

    /**
     * Shared state. The task reads its request inputs here and writes nonce, transactionRef and
     * inputData back.
     */
    final IxnoLorManager manager;

    CertFetchTask(IxnoLorManager sdk) {
        this.manager = sdk;
    }

    @Override
    public void run() {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble(""));

        // The message is taken before any work so every exit posts to the same handler; what =
        // verifyType lets the receiver tell this reply apart.
        Message message = manager.verifyCallback.obtainMessage();
        message.what = manager.verifyType;
        Bundle result = new Bundle();

        int resultCode;
        String resultMsg;

        try {
            // When initSdk fails, no network call is made and the reply carries 6058 with a null
            // message.
            if (!manager.initSdk()) {
                LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble(""));
                resultCode = 6058;
                resultMsg = null;
            } else {
                PkiClient client = new PkiClient();

                // The proof signature over dataToHash is wrapped by briefSign with
                // manager.rawResult; only the wrapped ksSign goes to requestCert.
                byte[] keySign = client.getPopoSign(manager.dataToHash);
                
                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble("") + HexCodec.toHexUpper(manager.dataToHash));
                DebugLog.logBytes(StringDecoder.decode(""), keySign);

                byte[] ksSign = KsSigner.briefSign(manager.rawResult, keySign, 20);

                DebugLog.logBytes(TextUnscrambler.unscramble(""), ksSign);

                // transactionId must split into at least two parts, the second an integer; a
                // second part of 3 gives select 3. A missing part or a non-number throws, and the
                // outer catch turns that into 6059.
                String[] parts = manager.transactionId.split(StringDecoder.decode(""));
                String uuid = parts[0];
                int select = Integer.parseInt(parts[1]);

                // msgType stays -1 unless an outputHash check matches; a negative value ends the
                // task just below with 6080.
                int msgType = -1;
                if ("".equals(manager.outputHash)) {
                	msgType = 200;
                } else if ("".equals(manager.outputHash)) {
                	msgType = 310;
                }

                LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode("") + manager.outputHash + TextUnscrambler.unscramble("") + msgType);

                // This path posts its own reply because the return skips the shared send at the
                // end.
                if (msgType < 0) {
                    LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble(""));
                    result.putInt("resultCode", 6080);
                    result.putString("resultMsg", StringDecoder.decode(""));
                    message.setData(result);
                    manager.verifyCallback.sendMessage(message);
                    LogHelper.debug("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    return;
                }

                // The values read from the returned table are cast to String; any other type
                // throws ClassCastException and ends in 6059.
                Hashtable ret = client.requestCert(manager.deviceId, manager.pinCode, uuid, select, msgType, manager.dataToHash, ksSign, 256, 1, manager.context.getApplicationContext());

                String status = (String) ret.get(TextUnscrambler.unscramble(""));
                resultMsg = (String) ret.get(StringDecoder.decode(""));

                LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode("") + status);
                LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode("") + resultMsg);

                // A null status falls to the else branch, where Integer.valueOf(null) throws and
                // the code becomes 6061.
                if (status != null && status.startsWith(TextUnscrambler.unscramble(""))) {

                    byte[] cert = null;
                    // A StorageException sets 6059 with its message and leaves cert null, so the
                    // container step is skipped.
                    try {
                        cert = client.getUserCert();
                        // 0 is provisional: it becomes 1200 on success or 6060 on an empty
                        // container, and stays 0 if encryption returns null.
                        resultCode = 0;
                        resultMsg = null;
                    } catch (StorageException ex) {
                        LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble("") + ex.getMessage());
                        resultCode = 6059;
                        resultMsg = ex.getMessage();
                    }

                    if (cert != null) {
                        DebugLog.logBytes(StringDecoder.decode(""), cert);

                        LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                        LogHelper.infoBytes("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""), cert);
                        EnvelopeCodec pkcs12Writer = new EnvelopeCodec(2048);
                        byte[] encrypted = pkcs12Writer.encryptPkcs8(manager.rawResult, manager.inputData, client.getRandomExkey(), manager.errorCode, manager.errorMessage);
                        LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));

                        // inputData is zeroed and dropped whatever the encryption returned; if it
                        // is already null, Arrays.fill throws and the outer catch reports 6059.
                        Arrays.fill(manager.inputData, (byte) 0);
                        manager.inputData = null;

                        if (encrypted != null) {

                            if (encrypted.length == 0) {
                                resultCode = 6060;
                                resultMsg = TextUnscrambler.unscramble("");
                            } else {
                                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble(""));

                                // Only a non-empty container reaches this point; the manager keeps
                                // both values in Base64, and the raw certificate also goes into
                                // the bundle under "cert".
                                manager.nonce = Base642.encode(cert);
                                manager.transactionRef = Base642.encode(encrypted);

                                result.putByteArray("cert", cert);
                                resultCode = 1200;
                            }
                        }
                    }
                } else {
                    // A non-success status is used as the result code itself, so "6070" gives
                    // 6070; resultMsg keeps the server's message.
                    int code;
                    try {
                        code = Integer.valueOf(status);
                    } catch (Exception e) {
                        LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble("") + e.getMessage());
                        code = 6061;
                    }
                    resultCode = code;
                }
            }
        } catch (Exception e) {
            // Any exception from the steps above becomes 6059, carrying the exception's message.
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble("") + e.getMessage());
            resultCode = 6059;
            resultMsg = e.getMessage();
        }

        // Shared send point for every path except the msgType early return.
        result.putInt("resultCode", resultCode);
        result.putString("resultMsg", resultMsg);
        message.setData(result);
        manager.verifyCallback.sendMessage(message);
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble(""));
    }
}
