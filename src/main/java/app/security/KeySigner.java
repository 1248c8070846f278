package app.security;

import java.security.PublicKey;
import java.security.SignatureException;

import errors.AsmException;

/**
 * Interface for signing operations.
 */
public interface KeySigner {
    void storeKey(byte[] keyData);

    void loadKey(byte[] keyData);

    /** Returns the public key */
    PublicKey getPublicKey(byte[] context);

    /** Signs the given data */
    byte[] sign(byte[] data) throws SignatureException;

    void verify(byte[] data) throws AsmException;
}
