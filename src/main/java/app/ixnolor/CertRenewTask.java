/*
 * Renews a certificate on a worker thread by driving a single PkiClient through a fixed chain of
 * steps, then posts a Message to manager.callback with what = requestType. In order, the chain is
 * initUpdate, build 21, process 22, proof signing, build 7, process 8, build 19, then
 * connectChannel. Each step returns a Hashtable: an empty one lets the chain go on, while a
 * non-empty one is turned into the reply by manager.toResultBundle and ends the task. A session
 * key decrypted from manager.cipherText and manager.signature signs the protection sources of
 * messages 7 and 19. The success handling matches the fetch task: it seals a container, stores the
 * Base64 certificate and container on the manager, and wipes inputData.
 */
package app.ixnolor;

import android.os.Bundle;
import android.os.Message;

import java.util.Arrays;
import java.util.Hashtable;

import app.crypto2.EnvelopeCodec;
import app.crypto2.EnvelopeDecryptor;
import app.crypto2.KsSigner;
import app.crypto2.PkiClient;
import app.crypto3.DebugLog;
import app.crypto3.StorageException;
import app.strings.StringDecoder;
import encoding.Base642;
import logging.LogHelper;
import text.TextUnscrambler;

// Background task that renews a certificate through a sequence of PKI
// messages exchanged with the server, then reports the result through
// the manager's handler.
class CertRenewTask implements Runnable {

    /**
     * Shared state. The task reads signature, cipherText, sessionKey, dataToHash, rawResult and
     * inputData, and writes nonce, transactionRef and inputData.
     */
    final IxnoLorManager manager;

    CertRenewTask(IxnoLorManager sdk) {
        this.manager = sdk;
    }

    @Override
    public void run() {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble(""));

        // Replies go to manager.callback tagged with requestType, not to the verify handler.
        Message message = manager.callback.obtainMessage();
        message.what = manager.requestType;
        Bundle result = new Bundle();

        int resultCode;
        String resultMsg;

        try {
            if (!manager.initSdk()) {
                LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble(""));
                resultCode = 6058;
                resultMsg = null;
            } else {
                PkiClient client = new PkiClient();

                // These locals are references to the manager's arrays, not copies. headerInfo and
                // bodyInfo are used later to recover the session key, and authInfo goes to
                // initUpdate.
                byte[] headerInfo = manager.signature;
                byte[] bodyInfo = manager.cipherText;
                byte[] authInfo = manager.sessionKey;

                // Same split rule as the fetch task: two parts are needed, the second an integer,
                // or the outer catch reports 6059.
                String[] parts = manager.transactionId.split(StringDecoder.decode(""));
                String uuid = parts[0];
                int select = Integer.parseInt(parts[1]);

                // "32" gives 200 and "33" gives 310; any other value leaves -1, which is passed to
                // initUpdate unchanged.
                int msgType = -1;
                if ("32".equals(manager.outputHash)) {
                    msgType = 200;
                } else if ("33".equals(manager.outputHash)) {
                    msgType = 310;
                }

                // A non-empty table is a failure reply. Returning here also skips
                // client.initContext at the end.
                Hashtable ret = client.initUpdate(authInfo, manager.dataToHash, uuid, select, msgType, 256);
                if (ret.size() != 0) {
                    LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    message.setData(manager.toResultBundle(ret));
                    manager.callback.sendMessage(message);
                    LogHelper.debug("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    return;
                }

                // All later steps use the same client object created above, in the order written.
                ret = client.buildPkiMessage(21);
                if (ret.size() != 0) {
                    LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    message.setData(manager.toResultBundle(ret));
                    manager.callback.sendMessage(message);
                    LogHelper.debug("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    return;
                }

                ret = client.processMessage(22);
                if (ret.size() != 0) {
                    LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    message.setData(manager.toResultBundle(ret));
                    manager.callback.sendMessage(message);
                    LogHelper.debug("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    return;
                }

                // The wrapped proof signature is stored back on the client with setPopoSign before
                // protection source 7 is read.
                byte[] keySign = client.getPopoSign(manager.dataToHash);

                DebugLog.logBytes(TextUnscrambler.unscramble(""), keySign);

                byte[] ksSign = KsSigner.briefSign(manager.rawResult, keySign, 20);

                DebugLog.logBytes(StringDecoder.decode(""), ksSign);

                client.setPopoSign(ksSign);

                byte[] sourceInfo = client.getProtectionSrc(7);

                // The recovered session key signs the protection sources of both message 7 and
                // message 19.
                EnvelopeDecryptor envelope = new EnvelopeDecryptor();
                byte[] sessionKey = envelope.decryptEnvelope(bodyInfo, headerInfo);

                // Message 7 is built only after its protection signature has been set.
                client.setProtectionSign(KsSigner.briefSign(sessionKey, sourceInfo, 20), 7);
                ret = client.buildPkiMessage(7);
                if (ret.size() != 0) {
                    LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    message.setData(manager.toResultBundle(ret));
                    manager.callback.sendMessage(message);
                    LogHelper.debug("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    return;
                }

                ret = client.processMessage(8);
                if (ret.size() != 0) {
                    LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    message.setData(manager.toResultBundle(ret));
                    manager.callback.sendMessage(message);
                    LogHelper.debug("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    return;
                }

                // Source 19 is read only after message 8 has been processed, and is signed with
                // the same session key before message 19 is built.
                client.setProtectionSign(KsSigner.briefSign(sessionKey, client.getProtectionSrc(19), 20), 19);
                ret = client.buildPkiMessage(19);
                if (ret.size() != 0) {
                    LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    message.setData(manager.toResultBundle(ret));
                    manager.callback.sendMessage(message);
                    LogHelper.debug("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));
                    return;
                }

                // The final table carries a status and a message, read the same way as
                // requestCert's in the fetch task.
                ret = client.connectChannel();

                String status = (String) ret.get(TextUnscrambler.unscramble(""));
                resultMsg = (String) ret.get(StringDecoder.decode(""));

                LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode("") + status);
                LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode("") + resultMsg);

                // A null status goes to the else branch, where parsing fails and the code becomes
                // 6061.
                if (status != null && status.startsWith(TextUnscrambler.unscramble(""))) {

                    byte[] userCert = null;
                    try {
                        // A StorageException sets 6059 with its message and leaves userCert null,
                        // so the container step is skipped.
                        userCert = client.getUserCert();
                        resultCode = 0;
                        resultMsg = null;
                    } catch (StorageException ex) {
                        LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble("") + ex.getMessage());
                        resultCode = 6059;
                        resultMsg = ex.getMessage();
                    }

                    if (userCert != null) {
                        DebugLog.logBytes(StringDecoder.decode(""), userCert);

                        EnvelopeCodec codec = new EnvelopeCodec();
                        // Unlike the fetch task, the container here comes from the default codec's
                        // seal, with no error code or message passed in.
                        byte[] generatedPkcs12Info = codec.seal(manager.rawResult, manager.inputData, client.getRandomExkey());

                        LogHelper.info("OPIxnoLorManager", TextUnscrambler.unscramble(""), StringDecoder.decode(""));

                        // The input is wiped whatever seal returned; a null inputData here throws
                        // and ends in 6059.
                        Arrays.fill(manager.inputData, (byte) 0);
                        manager.inputData = null;

                        if (generatedPkcs12Info != null) {

                            // An empty container gives 6060, while a null one leaves the
                            // provisional 0.
                            if (generatedPkcs12Info.length == 0) {
                                resultCode = 6060;
                                resultMsg = TextUnscrambler.unscramble("");
                            } else {
                                // On success the manager keeps the Base64 certificate and
                                // container, and the raw certificate goes into the bundle under
                                // "cert".
                                manager.nonce = Base642.encode(userCert);
                                manager.transactionRef = Base642.encode(generatedPkcs12Info);

                                resultCode = 1200;
                                result.putByteArray("cert", userCert);
                            }
                        }

                    }

                } else {
                    // A non-success status becomes the result code itself; an unparsable one gives
                    // 6061.
                    int code;
                    try {
                        code = Integer.valueOf(status);
                    } catch (Exception e) {
                        LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble("") + e.getMessage());
                        code = 6061;
                    }
                    resultCode = code;
                }

                // Runs after both the success and the status-failure branches, but not after early
                // returns or when an exception jumps to the catch.
                client.initContext();
            }
        } catch (Exception e) {
            // Any exception in the chain becomes 6059, carrying the exception's message.
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble("") + e.getMessage());
            resultCode = 6059;
            resultMsg = e.getMessage();
        }

        // Shared send point for every path that did not return early with a step's failure table.
        result.putInt("resultCode", resultCode);
        result.putString("resultMsg", resultMsg);
        message.setData(result);
        manager.callback.sendMessage(message);
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), TextUnscrambler.unscramble(""));
    }
}
