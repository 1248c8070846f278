/*
 * Passes the cryptogram and public id to KsCrypto.hmacData with the constant 258.
 */
package app.crypto2;

import app.crypto3.StorageException;

public final class SessionCipher {

	public byte[] applyCipher(byte[] cryptogram, byte[] publicId) throws StorageException {
		return KsCrypto.hmacData(cryptogram, publicId, 258);
	}

}
