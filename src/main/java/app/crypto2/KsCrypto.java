/*
 * Wraps the native KSNative singleton for random bytes, hashing, HMAC and symmetric encryption and
 * decryption. Every method rejects a non-positive length or null or empty arguments with
 * StorageException(-8002) before calling native code. The native call fills a preallocated buffer,
 * and its return value is read as the output length, or as an error code when not positive. That
 * many bytes are copied out. errorMessage maps known negative codes to text, and describeError
 * wraps that text with the code for the exception message.
 */
package app.crypto2;

import app.common.ErrorPrefixes;
import app.crypto3.StorageException;
import com.dalleria.crypto.KSNative;

public final class KsCrypto {

    
    /**
     * Only a negative return counts as an error here. On success the whole length-byte buffer is
     * returned and ret is not used as a count, so a return of 0 still yields length bytes.
     */
    public static byte[] randomBytes(int length) throws StorageException {
        if (length <= 0) {
            throw new StorageException(-8002);
        }
        byte[] buffer = new byte[length];
        int ret = KSNative.getInstance().getRandom(buffer, length);
        if (ret < 0) {
            throw new StorageException(ret, ErrorPrefixes.decodeXor("") + describeError(ret));
        }
        return buffer;
    }

    
    public static byte[] hashData(byte[] input, int algorithm) throws StorageException {
        if (input == null || input.length == 0) {
            throw new StorageException(-8002);
        }
        // A fixed 1024-byte buffer receives the output, and ret sets the result size, so a return
        // of 32 gives a 32-byte digest.
        byte[] buffer = new byte[1024];
        int ret = KSNative.getInstance().hash(buffer, input, input.length, algorithm);
        if (ret <= 0) {
            throw new StorageException(ret, ErrorPrefixes.decodeXor("") + describeError(ret));
        }
        byte[] hash = new byte[ret];
        System.arraycopy(buffer, 0, hash, 0, ret);
        return hash;
    }

    
    public static byte[] hmacData(byte[] input, byte[] key, int algorithm) throws StorageException {
        if (input == null || input.length == 0 || key == null || key.length == 0) {
            throw new StorageException(-8002);
        }
        // Same buffer handling as hashData; the result is trimmed to the length the native HMAC
        // returns.
        byte[] buffer = new byte[1024];
        int ret = KSNative.getInstance().hmac(buffer, input, input.length, key, key.length, algorithm);
        if (ret <= 0) {
            throw new StorageException(ret, ErrorPrefixes.decodeXor("") + describeError(ret));
        }
        byte[] hmac = new byte[ret];
        System.arraycopy(buffer, 0, hmac, 0, ret);
        return hmac;
    }

    
    public static byte[] symEncrypt(byte[] plaintext, byte[] key, byte[] iv, int algorithm, int mode, int padding) throws StorageException {
        if (plaintext == null || plaintext.length == 0 || key == null || key.length == 0 || iv == null || iv.length == 0) {
            throw new StorageException(-8002);
        }
        // Adds 256 bytes beyond the input so that output longer than the input, for example after
        // padding, fits before it is trimmed to ret.
        byte[] buffer = new byte[plaintext.length + 256];
        int ret = KSNative.getInstance().sym_encrypt(buffer, plaintext, plaintext.length, key, key.length, iv, iv.length, algorithm, mode, padding);
        if (ret <= 0) {
            throw new StorageException(ret, KsSigner.xorDecodeAlt("") + describeError(ret));
        }
        byte[] ciphertext = new byte[ret];
        System.arraycopy(buffer, 0, ciphertext, 0, ret);
        return ciphertext;
    }

    
    public static byte[] symDecrypt(byte[] ciphertext, byte[] key, byte[] iv, int algorithm, int mode, int padding) throws StorageException {
        if (ciphertext == null || ciphertext.length == 0 || key == null || key.length == 0 || iv == null || iv.length == 0) {
            throw new StorageException(-8002);
        }
        // Decryption uses the same buffer sizing, and the plaintext comes back trimmed to the
        // native return length.
        byte[] buffer = new byte[ciphertext.length + 256];
        int ret = KSNative.getInstance().sym_decrypt(buffer, ciphertext, ciphertext.length, key, key.length, iv, iv.length, algorithm, mode, padding);
        if (ret <= 0) {
            throw new StorageException(ret, ErrorPrefixes.decodeXor("") + describeError(ret));
        }
        byte[] plaintext = new byte[ret];
        System.arraycopy(buffer, 0, plaintext, 0, ret);
        return plaintext;
    }

    
    /**
     * Six negative codes have their own text; every other code, including positive ones, gets the
     * default message.
     */
    public static String errorMessage(int errorCode) {
        switch (errorCode) {
            case -6066: return ErrorPrefixes.decodeXor("");
            case -6069: return ErrorPrefixes.decodeXor("");
            case -2511: return KsSigner.xorDecodeAlt("");
            case -2501: return ErrorPrefixes.decodeXor("");
            case -6114: return KsSigner.xorDecodeAlt("");
            case -6062: return KsSigner.xorDecodeAlt("");
            default: return ErrorPrefixes.decodeXor("");
        }
    }

    /**
     * Places the errorMessage text and the numeric code between fixed decoded strings.
     */
    private static String describeError(int errorCode) {
        return KsSigner.xorDecodeAlt("") + errorMessage(errorCode) + ErrorPrefixes.decodeXor("") + errorCode + KsSigner.xorDecodeAlt("");
    }
}
