/*
 * Java binding to native crypto code. It exposes native entry points for signing, hashing, HMAC,
 * symmetric ciphers, pkcs8PbesEncode, random bytes and the cmp-prefixed calls. Java wrappers
 * derive array lengths from the arrays and turn failures into negative codes. The static
 * initializer loads one fixed library and then a second one chosen by StorageManager.basePath, so
 * every native call depends on it having run. The CMS signing wrappers call getCertAlgorithm,
 * which parses the signer certificate as an X509CertParser to pick the algorithm number passed to
 * CmsSignAll.
 */
package com.dalleria.crypto;

import app.crypto2.Asn1Codec;
import app.crypto2.EmptyByteArrays;
import asn1.ParsedCertificate;
import app.crypto2.XorTextDecoder;

import app.crypto3.DebugLog;
import app.crypto3.StorageConstants;
import app.crypto3.StorageException;
import app.crypto3.StorageManager;

public final class KSNative {
    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static KSNative instance = null;

    /**
     * Native entry points take each byte array together with an explicit length argument, so a
     * length can describe fewer bytes than the array holds.
     */
    public native int AuthenticatedAttributes(byte[] out, byte[] message, int messageLen, byte[] authAttr, int authAttrLen, int flag, byte[] privateKey, int privateKeyLen);

    public native int BriefSign(byte[] out, byte[] key, int keyLen, byte[] data, int dataLen, int algorithm);

    public native int BriefSign_withHash(byte[] out, byte[] key, int keyLen, byte[] hash, int hashLen, int algorithm);

    public native int CmsSignAll(byte[] out, byte[] data, int dataLen, byte[] cert, int certLen, byte[] extraCert, int extraCertLen, byte[] key, int keyLen, byte[] authAttr, int authAttrLen, int algorithm, boolean withAuthAttr, byte[] options, int optionsLen);

    public native int SubjectPublicKeyInfo(byte[] out, byte[] cert, int certLen);

    public native int TDESCBCdecrypt(byte[] out, byte[] key, int keyLen, byte[] iv, int ivLen, byte[] input, int inputLen);

    public native int hash(byte[] out, byte[] input, int inputLen, int algorithm);

    public native int hmac(byte[] out, byte[] key, int keyLen, byte[] input, int inputLen, int algorithm);

    public native int initCmvp(String path);

    public native int initCoreLib(String path);

    public native int pkcs8PbesEncode(byte[] out, byte[] key, int keyLen, byte[] password, int passwordLen, byte[] salt, int saltLen, int iterations, int algorithm, String oid);

    public native int sym_decrypt(byte[] out, byte[] key, int keyLen, byte[] iv, int ivLen, byte[] input, int inputLen, int algorithm, int mode, int padding);

    public native int sym_encrypt(byte[] out, byte[] key, int keyLen, byte[] iv, int ivLen, byte[] input, int inputLen, int algorithm, int mode, int padding);

    static {
        // Loaded before the second library, so it is already present when that library loads.
        System.loadLibrary("KeySharpCryptoV1_3");
        DebugLog.debug(XorTextDecoder.unscrambleText(""), StorageManager.basePath);
        // An unset or empty basePath falls back to loading the bundled library by name. Otherwise
        // basePath is passed to System.load, which expects an absolute file path.
        if (StorageManager.basePath == null || StorageManager.basePath.equals("")) {
            System.loadLibrary("RSKSW_Android_Core");
        } else {
            System.load(StorageManager.basePath);
        }
    }

    private KSNative() {
    }

    /**
     * Lazy singleton: the first call creates the instance and later calls return the same object.
     * The constructor is private, so this is the only way to get one.
     */
    public static KSNative getInstance() {
        if (instance == null) {
            instance = new KSNative();
        }
        return instance;
    }

    /**
     * A null message, authAttr or privateKey is passed through with length 0 instead of failing in
     * Java. pbData is handed to native code unchecked.
     */
    public int signAuthenticatedAttributes(byte[] pbData, byte[] message, byte[] authAttr, int iFlag, byte[] privateKey) {
        int messageLen = message == null ? 0 : message.length;
        int iAuthAttr = authAttr == null ? 0 : authAttr.length;
        int privateKeyLen = privateKey == null ? 0 : privateKey.length;
        return AuthenticatedAttributes(pbData, message, messageLen, authAttr, iAuthAttr, iFlag, privateKey, privateKeyLen);
    }

    public int cmsSignSimple(byte[] pbData, byte[] message, byte[] signerCert, byte[] signerKey) {
        // Both the certificate and the key are needed up front: getCertAlgorithm parses the
        // certificate, and their lengths are read for the native call.
        if (signerCert == null || signerKey == null) {
            return -8002;
        }
        try {
            // Passes no extra certificate, no authenticated attributes and no options, with the
            // withAuthAttr flag false. A null message throws NullPointerException at
            // message.length, which the catch below turns into -8008.
            int ret = CmsSignAll(pbData, message, message.length, signerCert, signerCert.length, null, 0, signerKey, signerKey.length, null, 0, getCertAlgorithm(signerCert), false, null, 0);
            // Every negative native result becomes the single code -8351, so the native error
            // detail is lost. Zero or positive results are returned unchanged.
            if (ret < 0) {
                ret = -8351;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return -8008;
        }
    }

    public int cmsSignWithContent(byte[] pbData, byte[] message, byte[] signerCert, byte[] signerKey, byte[] authAttr) {
        if (signerCert == null || signerKey == null) {
            return -8002;
        }
        try {
            // Same call as cmsSignSimple, except that authAttr is forwarded (length 0 when null)
            // and withAuthAttr is true.
            int ret = CmsSignAll(pbData, message, message.length, signerCert, signerCert.length, null, 0, signerKey, signerKey.length, authAttr, authAttr == null ? 0 : authAttr.length, getCertAlgorithm(signerCert), true, null, 0);
            if (ret < 0) {
                ret = -8351;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return -8008;
        }
    }

    /**
     * Maps a DER certificate to the algorithm number used by CmsSignAll. A parse failure, or a
     * certificate matching none of the checks, gives -8141.
     */
    public int getCertAlgorithm(byte[] cert) {
        int ret = -8141;
        try {
            // The certificate is parsed in the constructor. The fields read below are protected
            // members of X509CertParser, reachable here because both classes are in the same
            // package.
            X509CertParser parser = new ParsedCertificate(cert);
            // A compareAt result of 0 is taken as a match of the whole emptyBytes78 array against
            // the start of the key algorithm bytes.
            if (Asn1Codec.compareAt(parser.publicKeyAlgorithm, 0, EmptyByteArrays.emptyBytes78, 0, EmptyByteArrays.emptyBytes78.length) == 0) {
                int keyLength = Asn1Codec.readInteger(parser.publicKey, 0).length;
                // A content length of 256 or 257 gives 9; 257 covers a 256-byte value with the
                // leading zero byte DER adds when the top bit is set. Any other length, for
                // example 128, gives 6.
                if (keyLength == 257 || keyLength == 256) {
                    return 9;
                }
                return 6;
            } else if (parser.signatureAlgorithm.equals("")) {
                return 2;
            } else {
                if (parser.signatureAlgorithm.equals("")) {
                    return 20;
                }
                return ret;
            }
        } catch (StorageException e) {
            return ret;
        }
    }

    /**
     * The cmp-prefixed calls take no context handle, so any state they share between calls is held
     * outside these Java objects.
     */
    public native void cmp_setPOPOSign(byte[] signature, int signatureLen);

    public native void cmp_setPKIProtectionSign(byte[] signature, int signatureLen, int algorithm);

    public native int cmpIssue3(byte[] out, byte[] input, int inputLen, int flag);

    public native int cmpIssue2(byte[] out, byte[] input, int inputLen, int flag);

    public native int cmpIssue1(byte[] out);

    public native int cmpUpdateInit(byte[] cert, int certLen, byte[] key, int keyLen, byte[] kmCert, int kmCertLen, byte[] kmKey, int kmKeyLen, int algorithm, int flag);

    public native int cmpIssueInit(String refNum, String authCode, int algorithm, byte[] caCert, int caCertLen, byte[] random, int randomLen, int keyLen, int flag);

    public native int cmpGetKmCert(byte[] out);

    public native int cmpGetKmKey(byte[] out);

    public native int cmpGetUserCert(byte[] out);

    public native int cmpGetUserKey(byte[] out);

    public native int cmpGetErrMsg(byte[] out);

    public native void cmpInitCtx();

    public native int cmpPOPOSignSrc(byte[] out, byte[] input, int inputLen);

    public native int cmp_PKIMessage(byte[] out, int flag);

    public native int cmp_dPKIMessage(byte[] message, int messageLen, int flag);

    public native int cmp_PKIProtectionSrc(byte[] out, int flag);

    public native int cmpFinal(byte[] data, int dataLen, int type, String message);

    public native void cmpGetRandom4Exkey(byte[] out);

    /**
     * Passes no data, a zero length, StorageConstants.typeNone and a null message, and returns the
     * native result unchanged.
     */
    public int cmpFinish() {
        return cmpFinal(null, 0, StorageConstants.typeNone, null);
    }

    public native int getRandom(byte[] out, int length);
}
