/*
 * Runs a native triple-DES CBC decryption and returns only as many bytes as the native call
 * reports writing.
 */
package app.crypto2;

import app.crypto3.StorageException;
import com.dalleria.crypto.KSNative;

public final class TdesDecryptor
{
	public byte[] tdesCbcDecrypt(byte[] cipherText, byte[] iv, byte[] key)
		throws StorageException
	{
		// The buffer matches the ciphertext length, and a negative native result is thrown as a
		// StorageException.
		byte[] data = new byte[cipherText.length];
		int ret = KSNative.getInstance().TDESCBCdecrypt(data, cipherText, cipherText.length, key, key.length, iv, iv.length);

		if (ret < 0)
		{
			throw new StorageException(ret);
		}
		else
		{
			byte[] out = new byte[ret];
			System.arraycopy(data, 0, out, 0, ret);
			return out;
		}
	}
}
