/*
 * Holds a static character XOR decoder and a method that hashes input through KsCrypto.hashData in
 * mode 2.
 */
package app.crypto2;

import app.crypto3.StorageException;

public final class SealerTwo
{
	// Decodes from the end, XOR-ing characters alternately with 0x25 and 0x0D.
	public static String xorDecode(String encoded)
	{
		char[] data = new char[encoded.length()];
		int len = data.length;
		int cur = len - 1;

		// For a two-character string, index 1 takes 0x25 and index 0 takes 0x0D.
		while (cur >= 0)
		{
			char b0 = encoded.charAt(cur);
			data[cur--] = (char)(b0 ^ 0x25);
			if (cur < 0)
				break;
			char b1 = encoded.charAt(cur);
			data[cur--] = (char)(b1 ^ 0x0D);
		}

		return new String(data);
	}

	public byte[] applyMode2(byte[] input)
		throws StorageException
	{
		return KsCrypto.hashData(input, 2);
	}
}
