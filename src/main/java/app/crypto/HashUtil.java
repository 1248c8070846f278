/*
 * Delegates hashing to CryptoUtil.hash, passing any CryptoException straight through.
 */
package app.crypto;

import util.CryptoException;

public class HashUtil {
	
	public static byte[] hash(byte[] data)
		throws CryptoException
	{
		return CryptoUtil.hash(data);
	}
	
}
