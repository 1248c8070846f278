/*
 * Checks that no argument is null and that the input length is a multiple of 16, throwing
 * StorageException otherwise, then passes the input, IV and key with fixed numeric arguments to
 * KsCrypto.symDecrypt.
 */
package app.crypto2;

import app.crypto3.StorageException;

public final class BlockCipher {
        public byte[] encrypt(byte[] plainText, byte[] key, byte[] iv) throws StorageException{
			if (plainText == null || key == null || iv == null){
					throw new StorageException(StorageException.unmaskString(""));
			}
			if( (plainText.length % 16) != 0 ) {				
				throw new StorageException(XorStringDecoder.decodeXor(""));
			}
			return KsCrypto.symDecrypt(plainText, iv, key, 4, 2, 1);							
		}
	}
