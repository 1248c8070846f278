/*
 * Wraps native KSNative signing and hashing calls and includes a static string decoder. Each
 * wrapper that returns bytes works the same way: it preallocates an output buffer and passes it to
 * the native routine, which returns a length. A negative return is thrown as a StorageException
 * carrying that code. Otherwise only the first ret bytes are copied into an exactly sized array.
 */
package app.crypto2;

import app.crypto3.StorageException;
import app.crypto3.StoredFile;
import com.dalleria.crypto.KSNative;

public final class KsSigner
{
	// Decodes from the end, XOR-ing characters alternately with 0x02 and 0x4E.
	public static String xorDecodeAlt(String encoded)
	{
		char[] data = new char[encoded.length()];
		int len = data.length;
		// Decoding starts at the last index, so the key a character gets depends on the string's
		// length. For length 3, index 2 uses 0x02, index 1 uses 0x4E and index 0 uses 0x02 again.
		// An empty string skips the loop and returns an empty string.
		int cur = len - 1;

		while (cur >= 0)
		{
			char b0 = encoded.charAt(cur);
			data[cur--] = (char)(b0 ^ 0x02);
			// With an odd length, index 0 is reached on this first step, so the loop must stop
			// before reading index -1.
			if (cur < 0)
				break;
			char b1 = encoded.charAt(cur);
			data[cur--] = (char)(b1 ^ 0x4E);
		}

		return new String(data);
	}

	public byte[] sign(byte[] input, byte[] keyData, int mode, byte[] extraData)
		throws StorageException
	{
		// The native call writes into this fixed 1024-byte buffer, and its return value says how
		// many bytes are valid.
		byte[] data = new byte[1024];
		int ret = KSNative.getInstance().signAuthenticatedAttributes(data, input, keyData, mode, extraData);

		// A negative result is a native error code rather than a length.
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

	public static int hash(byte[] input)
	{
		// The native result is returned unchanged, with no check for negative codes.
		return KSNative.getInstance().getCertAlgorithm(input);
	}

	public static byte[] briefSign(byte[] keyData, byte[] message, int mode)
		throws StorageException
	{
		byte[] data = new byte[4096];
		// Lengths are passed explicitly, so neither message nor keyData may be null.
		int ret = KSNative.getInstance().BriefSign(data, message, message.length, keyData, keyData.length, mode);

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

	public static byte[] briefSignWithHash(byte[] keyData, byte[] message, int mode)
		throws StorageException
	{
		byte[] data = new byte[4096];
		int ret = KSNative.getInstance().BriefSign_withHash(data, message, message.length, keyData, keyData.length, mode);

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

	public static byte[] encryptWithKey(StoredFile keyFile, byte[] input, byte[] secret)
		throws StorageException
	{
		// The buffer allows 4096 bytes beyond the input length, and the key file is decoded afresh
		// on every call.
		byte[] out = new byte[input.length + 4096];
		int ret = KSNative.getInstance().cmsSignSimple(out, input, keyFile.decodeData(), secret);

		if (ret < 0)
		{
			throw new StorageException(ret);
		}
		else
		{
			byte[] trimmed = new byte[ret];
			System.arraycopy(out, 0, trimmed, 0, ret);
			return trimmed;
		}
	}

	public static byte[] encryptWithKeyAndIv(StoredFile keyFile, byte[] input, byte[] secret, byte[] iv)
		throws StorageException
	{
		byte[] out = new byte[input.length + 4096];
		int ret = KSNative.getInstance().cmsSignWithContent(out, input, keyFile.decodeData(), secret, iv);

		if (ret < 0)
		{
			throw new StorageException(ret);
		}
		else
		{
			byte[] trimmed = new byte[ret];
			System.arraycopy(out, 0, trimmed, 0, ret);
			return trimmed;
		}
	}

	public static byte[] cmsSignAll(byte[] content, byte[] keyData, byte[] certData, byte[] password, byte[] chainData, int flags, boolean detached, byte[] digest)
		throws StorageException
	{
		// Either content or digest must be non-null, because the buffer size comes from whichever
		// one is used, plus 2048 bytes.
		int maxSize = (content != null ? content.length : digest.length) + 2048;
		byte[] data = new byte[maxSize];
		int ret = KSNative.getInstance().CmsSignAll(
			data,
			content,
			content != null ? content.length : 0,
			keyData,
			keyData.length,
			certData,
			certData != null ? certData.length : 0,
			password,
			password != null ? password.length : 0,
			chainData,
			chainData != null ? chainData.length : 0,
			flags,
			detached,
			digest,
			digest != null ? digest.length : 0
		);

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
