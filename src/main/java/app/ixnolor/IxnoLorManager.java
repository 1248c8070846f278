/*
 * Signs caller data on Android with a private key that is recovered from an encrypted envelope,
 * and reports each outcome as a Bundle holding an int "resultCode" and a String "resultMsg". The
 * three public sign methods share one flow: initialise the native libraries, check the envelope
 * key, envelope and certificate, decrypt the key, sign, attach an optional "rvalue" from a second
 * decryption, and wipe the key material in a finally block. Callers reach the manager through one
 * lazily created static instance, so all of its mutable fields are shared by every caller. The two
 * async entry points store their input and Handler in those fields before starting a worker thread
 * that gets this manager. The same instance can also clear certificate state and compute a Base64
 * digest over an encoded public key.
 */
package app.ixnolor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.security.MessageDigest;
import java.util.Hashtable;

import app.crypto2.Asn1Codec;
import app.crypto2.EnvelopeDecryptor;
import app.crypto2.HexCodec;
import app.crypto2.KsSigner;
import app.crypto2.PkiClient;
import app.crypto2.SealerThree;
import app.crypto3.CryptoManager;
import app.crypto3.DebugLog;
import app.crypto3.StorageException;
import app.crypto3.StoredFile;
import exceptions.CryptoException;
import logging.LogHelper;
import app.strings.StringDecoder;
import util.Base642;
import util.SecureWipe;

public class IxnoLorManager {
    byte[] cipherText;
    String deviceId;
    Handler callback;
    Context context;
    byte[] rawResult;
    String outputHash;
    int requestType;
    String transactionRef;
    String pinCode;
    private String certAlias;
    int verifyType;
    Handler verifyCallback;
    String nonce;
    byte[] dataToHash;
    /**
     * Holds the current error state; it starts at 25858 and an empty message, and only
     * setErrorInfo replaces the pair here.
     */
    int errorCode = 25858;
    byte[] signature;
    byte[] sessionKey;
    String transactionId;
    String errorMessage = "";
    byte[] inputData;
    /**
     * The shared instance that getInstance returns; it stays null until the first getInstance call
     * creates it.
     */
    static IxnoLorManager instance;

    /**
     * Keeps the given Context; initSdk later uses its application context to load the native
     * libraries.
     */
    public IxnoLorManager(Context context) {
        LogHelper.debug("OPIxnoLorManager", "OPIxnoLorManager", StringDecoder.decode(""));
        this.context = context;
        LogHelper.debug("OPIxnoLorManager", "OPIxnoLorManager", StringDecoder.decode(""));
    }

    /**
     * Builds the instance only on the first call, so the Context passed on any later call is
     * ignored and the first caller's Context stays in use.
     */
    public static IxnoLorManager getInstance(Context context) {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        if (instance == null) {
            instance = new IxnoLorManager(context);
        }
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        return instance;
    }

    /**
     * Turns a two-entry response table into a failure Bundle with the fixed result code 6070. The
     * message joins the second looked-up value, then the first, around decoded separators. Both
     * values are cast to String, so a value of another type throws ClassCastException, and a
     * missing key shows up as "null" in the message.
     */
    final Bundle toResultBundle(Hashtable<?, ?> hashtable) {
        Bundle bundle = new Bundle();
        String str = (String) hashtable.get(StringDecoder.decode(""));
        String str2 = (String) hashtable.get(StringDecoder.decode(""));
        LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + str);
        LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + str2);
        bundle.putInt("resultCode", 6070);
        bundle.putString("resultMsg", str2 + StringDecoder.decode("") + str + StringDecoder.decode(""));
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        return bundle;
    }

    /**
     * Reports whether the native libraries could be loaded: StorageException yields false, while
     * any other exception propagates. Each sign method calls this first, so loading is attempted
     * on every sign request.
     */
    final boolean initSdk() {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        try {
            CryptoManager.initNativeLibs(this.context.getApplicationContext());
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        } catch (StorageException e) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + e.code);
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
    }

    /**
     * Produces a raw signature over data with the envelope's private key. The checks run in a
     * fixed order, envelopeKey, envelope, certificate, and the first null decides the code: if
     * both envelope and certificate are null, the caller gets 6066, not 6067. data and signOption
     * are not checked here.
     */
    public Bundle signData(byte[] data, byte[] certificate, byte[] envelope, byte[] envelopeKey, byte[] signOption) throws CryptoException {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        Bundle bundle = new Bundle();
        if (!this.initSdk()) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6058);
        }
        if (envelopeKey == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6065);
        }
        if (envelope == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6066);
        }
        if (certificate == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6067);
        }
        // the recovered private key is wiped whatever the outcome
        byte[] privateKey = null;
        // Left unassigned on purpose: both branches below set these, and the catch always throws,
        // so the compiler can prove they are assigned before use after the try.
        int resultCode;
        String resultMsg;
        try {
            EnvelopeDecryptor envelopeDecryptor = new EnvelopeDecryptor();
            privateKey = envelopeDecryptor.decryptEnvelope(envelope, envelopeKey);
            LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            byte[] signedData;
            if (signOption != null) {
                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + new String(signOption));
                KsSigner ksSigner = new KsSigner();
                // The certificate alone picks the hash type; the same value is used for preparing
                // the input and for the final signature, so the two always agree.
                int hashType = KsSigner.hash(certificate);
                // With a sign option, the input is first transformed by ksSigner.sign, and
                // briefSign signs that result rather than the raw data.
                signedData = KsSigner.briefSign(privateKey, ksSigner.sign(data, null, hashType, signOption), hashType);
            } else {
                signedData = KsSigner.briefSign(privateKey, data, KsSigner.hash(certificate));
            }
            LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.infoBytes("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""), signedData);
            // The envelope is decrypted a second time through tryDecrypt; a null result just
            // leaves "rvalue" out of the Bundle and does not fail the request.
            byte[] rValue = envelopeDecryptor.tryDecrypt(envelope, envelopeKey);
            if (rValue != null) {
                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
                bundle.putByteArray("rvalue", rValue);
            }
            // 1200 is the success code; a null signature gives 6062 with a decoded message, and
            // the Bundle still carries any "rvalue" already added.
            if (signedData != null) {
                resultCode = 1200;
                bundle.putByteArray("signedData", signedData);
                resultMsg = "";
            } else {
                LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
                resultCode = 6062;
                resultMsg = StringDecoder.decode("");
            }
        } catch (StorageException e) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
            throw new CryptoException(e.getMessage(), e.code);
        } finally {
            SecureWipe.wipe(privateKey);
        }
        bundle.putInt("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        return bundle;
    }

    /**
     * Follows the same checks and error codes as signData (6058, 6065, 6066, 6067, 6062). The
     * difference is that the raw signature is combined with the data through a StoredFile built
     * from the certificate, and the combined bytes are returned as "signedData".
     */
    public Bundle signWithKey(byte[] data, byte[] certificate, byte[] envelope, byte[] envelopeKey, byte[] signOption) throws CryptoException {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        Bundle bundle = new Bundle();
        if (!this.initSdk()) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6058);
        }
        if (envelopeKey == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6065);
        }
        if (envelope == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6066);
        }
        if (certificate == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6067);
        }
        // Declared outside the try so the finally block can wipe the intermediate signature on the
        // success path and on the failure path alike.
        byte[] rawSignature = null;
        byte[] privateKey = null;
        int resultCode;
        String resultMsg;
        try {
            EnvelopeDecryptor envelopeDecryptor = new EnvelopeDecryptor();
            privateKey = envelopeDecryptor.decryptEnvelope(envelope, envelopeKey);
            LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            // The certificate is wrapped with a null second argument so the KsSigner
            // encryptWithKey calls below can take it as their key holder.
            StoredFile storedFile = new StoredFile(certificate, null);
            byte[] signedData;
            if (signOption != null) {
                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + new String(signOption));
                KsSigner ksSigner = new KsSigner();
                int hashType = KsSigner.hash(certificate);
                rawSignature = KsSigner.briefSign(privateKey, ksSigner.sign(data, null, hashType, signOption), hashType);
                // With a sign option, the option is passed on to the IV-taking variant; without
                // one, encryptWithKey is used and takes no option.
                signedData = KsSigner.encryptWithKeyAndIv(storedFile, data, rawSignature, signOption);
            } else {
                rawSignature = KsSigner.briefSign(privateKey, data, KsSigner.hash(certificate));
                signedData = KsSigner.encryptWithKey(storedFile, data, rawSignature);
            }
            LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.infoBytes("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""), signedData);
            byte[] rValue = envelopeDecryptor.tryDecrypt(envelope, envelopeKey);
            if (rValue != null) {
                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
                bundle.putByteArray("rvalue", rValue);
            }
            if (signedData != null) {
                resultCode = 1200;
                bundle.putByteArray("signedData", signedData);
                resultMsg = "";
            } else {
                LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
                resultCode = 6062;
                resultMsg = StringDecoder.decode("");
            }
        } catch (StorageException e) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
            throw new CryptoException(e.getMessage(), e.code);
        } finally {
            SecureWipe.wipe(privateKey);
            // Only the intermediate signature and the key are wiped; the combined signedData
            // placed in the Bundle is left as it is for the caller.
            SecureWipe.wipe(rawSignature);
        }
        bundle.putInt("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        return bundle;
    }

    /**
     * Builds a CMS-style signed structure from hex-encoded input. It uses its own null-check
     * codes, 6084, 6085 and 6086 in the same argument order, and 6083 when no structure is
     * produced.
     */
    public Bundle signDetached(byte[] data, byte[] certificate, byte[] envelope, byte[] envelopeKey, byte[] signOption) throws CryptoException {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        Bundle bundle = new Bundle();
        if (!this.initSdk()) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6058);
        }
        if (envelopeKey == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6084);
        }
        if (envelope == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6085);
        }
        if (certificate == null) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            throw new CryptoException(StringDecoder.decode(""), 6086);
        }
        byte[] rawSignature = null;
        byte[] privateKey = null;
        int resultCode;
        String resultMsg;
        try {
            EnvelopeDecryptor envelopeDecryptor = new EnvelopeDecryptor();
            privateKey = envelopeDecryptor.decryptEnvelope(envelope, envelopeKey);
            // only the key length is logged, never the key material
            LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + (privateKey == null ? 0 : privateKey.length));
            KsSigner ksSigner = new KsSigner();
            // data must be hex text; the decoded bytes are used both as the input to sign and as
            // the content passed to cmsSignAll.
            byte[] decodedData = HexCodec.decodeHex(data);
            int hashType = KsSigner.hash(certificate);
            // Here the decoded bytes go in the second argument with null first, the reverse of the
            // call in signData, and signOption is passed even when it is null.
            byte[] signInput = ksSigner.sign(null, decodedData, hashType, signOption);
            DebugLog.logBytes(StringDecoder.decode(""), signInput);
            // The prepared input passes through SealerThree mode 3 before briefSignWithHash, which
            // takes the same hash type that cmsSignAll gets later.
            rawSignature = KsSigner.briefSignWithHash(privateKey, new SealerThree().applyMode3(signInput), hashType);
            LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + HexCodec.toHexUpper(rawSignature));
            DebugLog.logBytes(StringDecoder.decode(""), rawSignature);
            // The CMS builder takes the certificate, the raw signature, the option, the hash type,
            // a true flag and the decoded content; its other inputs are null.
            byte[] signedData = KsSigner.cmsSignAll(null, certificate, null, rawSignature, signOption, hashType, true, decodedData);
            LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + HexCodec.toHexUpper(signedData));
            LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + HexCodec.toHexUpper(certificate));
            byte[] rValue = envelopeDecryptor.tryDecrypt(envelope, envelopeKey);
            if (rValue != null) {
                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
                bundle.putByteArray("rvalue", rValue);
            }
            if (signedData != null) {
                bundle.putByteArray("signedData", signedData);
                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), HexCodec.toHexLower(signedData));
                resultCode = 1200;
                resultMsg = "";
            } else {
                LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
                resultCode = 6083;
                resultMsg = StringDecoder.decode("");
            }
        } catch (StorageException e) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
            throw new CryptoException(e.getMessage(), e.code);
        } finally {
            SecureWipe.wipe(privateKey);
            SecureWipe.wipe(rawSignature);
        }
        bundle.putInt("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        return bundle;
    }

    /**
     * Resets the certificate and session state. certAlias decides what is removed from storage:
     * null leaves storage alone, an empty alias clears everything, and any other value removes
     * only that alias.
     */
    public void clear() {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        if (this.certAlias != null) {
            CertStorage certStorage = new CertStorage(this.context);
            // an empty alias removes every stored certificate
            if (this.certAlias.equals("")) {
                certStorage.clearAll();
            } else {
                certStorage.removeAlias(this.certAlias);
            }
        }
        // Only these four fields are reset; pinCode, nonce, transactionRef, inputData and the
        // error pair keep their values.
        this.signature = null;
        this.certAlias = null;
        this.sessionKey = null;
        this.cipherText = null;
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Overwrites the stored error pair unconditionally; a null message is stored as given.
     */
    public void setErrorInfo(int errorCode, String errorMessage) {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + errorCode);
        LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * The input, Handler and type are written before start(), and Thread.start guarantees the new
     * thread sees those writes. A second call before the task reads them replaces them, because
     * every call shares the same fields.
     */
    public void startAsyncSign(byte[] input, Handler handler, int type) {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + type);
        this.inputData = input;
        this.callback = handler;
        this.requestType = type;
        new Thread(new CertRenewTask(this)).start();
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Returns the current field value, or null if it was never assigned; reading it has no side
     * effects apart from logging.
     */
    public String getNonce() {
        LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + this.nonce);
        return this.nonce;
    }

    public String getTransactionRef() {
        LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + this.transactionRef);
        return this.transactionRef;
    }

    /**
     * Computes a Base64 digest over the re-encoded public key. It extracts the
     * SubjectPublicKeyInfo from dataToHash, wraps it with encodeSequence, digests those bytes with
     * the decoded algorithm, and Base64-encodes the result. Any exception, such as an unknown
     * algorithm or unparsable input, returns an empty string, so callers must treat "" as failure.
     */
    public String computeHash() {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
            messageDigest.reset();
            PkiClient pkiClient = new PkiClient();
            byte[] publicKeyInfo = pkiClient.getSubjectPublicKeyInfo(this.dataToHash);
            byte[] encoded = Asn1Codec.encodeSequence(publicKeyInfo);
            // initContext runs after extraction and has no effect on the bytes that are digested.
            pkiClient.initContext();
            LogHelper.infoBytes("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""), this.dataToHash);
            LogHelper.infoBytes("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""), publicKeyInfo);
            LogHelper.infoBytes("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""), encoded);
            return Base642.encode(messageDigest.digest(encoded));
        } catch (Exception exception) {
            LogHelper.error("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + exception.getMessage());
            LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
            return "";
        }
    }

    /**
     * Mirrors startAsyncSign but keeps its own Handler and type fields and starts CertFetchTask.
     * inputData is the same field both methods write, so the most recent call of either one
     * decides the input the manager holds.
     */
    public void startAsyncVerify(byte[] input, Handler handler, int type) {
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
        LogHelper.info("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode("") + type);
        this.inputData = input;
        this.verifyCallback = handler;
        this.verifyType = type;
        new Thread(new CertFetchTask(this)).start();
        LogHelper.debug("OPIxnoLorManager", StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
