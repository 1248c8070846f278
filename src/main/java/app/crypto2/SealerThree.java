/*
 * Hashes input by delegating to KsCrypto.hashData with mode 3.
 */
package app.crypto2;

import app.crypto3.StorageException;
import java.io.Serializable;

public final class SealerThree
	implements Serializable
{
	public byte[] applyMode3(byte[] input)
		throws StorageException
	{
		return KsCrypto.hashData(input, 3);
	}
}
