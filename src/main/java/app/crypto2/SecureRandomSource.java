/*
 * Wraps KsCrypto.randomBytes; generateSalt draws its salts from this class.
 */
package app.crypto2;

import app.crypto3.StorageException;

/**
 * 시큐어 난수 생성기.
 */
public final class SecureRandomSource {

    public byte[] randomBytes(int length) throws StorageException {
        return KsCrypto.randomBytes(length);
    }
}
