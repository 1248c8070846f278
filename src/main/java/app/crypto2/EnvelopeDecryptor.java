package app.crypto2;

import app.crypto3.DebugLog;
import app.crypto3.StorageException;
import app.util.StringLookup;

/**
 * Parses and decrypts a DER-encoded envelope.
 */
public final class EnvelopeDecryptor extends EnvelopeCodec {

    public static final String propertyValue = System.getProperty(StringLookup.resolve(""));
    public SealedEnvelope envelope;

    /**
     * Parses and decrypts the envelope and returns its wrapped key.
     *
     * @param encryptedData DER-encoded envelope
     * @param kek key used to decrypt the envelope
     * @return wrapped key of the parsed envelope, or throws on failure
     */
    public byte[] decryptEnvelope(byte[] encryptedData, byte[] kek)
            throws StorageException {
        SealedEnvelope envelope;
        try {
            envelope = parseEnvelope(encryptedData, kek);
        } catch (StorageException e) {
            DebugLog.logException(e);
            throw new StorageException(-8501);
        }
        if (envelope == null) {
            throw new StorageException(-8501);
        }
        this.envelope = envelope;
        return envelope.getWrappedKey();
    }

    /**
     * Parses and decrypts the envelope, returning null on any failure.
     *
     * @param encryptedData DER-encoded envelope
     * @param kek key used to decrypt the envelope
     * @return trailing 20 bytes of the decrypted content, or null
     */
    public byte[] tryDecrypt(byte[] encryptedData, byte[] kek) {
        try {
            SealedEnvelope envelope = parseEnvelope(encryptedData, kek);
            if (envelope == null) return null;
            return envelope.getDigest();
        } catch (Exception e) {
            return null;
        }
    }
}
