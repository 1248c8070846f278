/*
 * Packs a byte array into int words read from its last byte backwards, unpacks words into a byte
 * array of a given length, and reverses a two-key alternating XOR over text.
 */
package app.crypto2;

import java.io.Serializable;

public final class ByteIntConverter implements Serializable {

	public static byte[] intsToBytes(int[] ints, int byteCount) {
		byte[] _bytes = new byte[byteCount];
		for (int i = 0; i < byteCount; i++) {
			// Byte i, counted from the end, is taken from word i/4 at bit shift (i%4)*8; for
			// example, byteCount 5 puts the low byte of word 1 at index 0.
			_bytes[byteCount - i - 1] = (byte) ((ints[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}
		return _bytes;
	}

	public static int[] bytesToInts(byte[] bytes) {
		int[] _ints = new int[(bytes.length + 3) / 4];
		for (int i = 0; i < bytes.length; i++) {
			_ints[i >>> 2] ^= ((bytes[bytes.length - i - 1] & 0xff) << ((i & 3) * 8));
		}
		return _ints;
	}


	public static String unscrambleText(String text) {
		int _len = text.length();
		char[] _chars = new char[_len];
		for (int i = _len - 1; i >= 0; i--) {
			char c = text.charAt(i);
			i--;
			_chars[i + 1] = (char) (c ^ 0x32);
			if (i < 0)
				break;
			c = text.charAt(i);
			_chars[i] = (char) (c ^ 0x7c);
		}
		return new String(_chars);
	}

}
