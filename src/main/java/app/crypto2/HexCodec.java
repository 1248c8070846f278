/*
 * Converts ASCII hex digit bytes into binary, and binary into one unbroken hex string. Formatting
 * handles 16 bytes per pass, takes digit characters from FileUtils and picks their case with a
 * mode flag.
 */
package app.crypto2;

import app.crypto3.FileUtils;

public final class HexCodec {

	public static byte[] decodeHex(byte[] hexdata) {
		// Null or empty input returns null, and so does an odd digit count.
		if (hexdata == null || hexdata.length <= 0)
			return null;

		int n = hexdata.length;
		if (n % 2 == 1)
			return null;
		byte[] result = new byte[n / 2];

		for (int i = 0; i < n; i += 2) {
			int h1;
			// Each digit is tested for lower case first, then upper case, and is otherwise treated
			// as decimal; for example, "3F" gives (3<<4)+15 = 63.
			if (hexdata[i] >= 'a')
				h1 = (hexdata[i] - 'a') + 10;
			else if (hexdata[i] >= 'A')
				h1 = (hexdata[i] - 'A') + 10;
			else
				h1 = hexdata[i] - '0';

			if (hexdata[i + 1] >= 'a')
				h1 = (h1 << 4) + (hexdata[i + 1] - 'a') + 10;
			else if (hexdata[i + 1] >= 'A')
				h1 = (h1 << 4) + (hexdata[i + 1] - 'A') + 10;
			else
				h1 = (h1 << 4) + hexdata[i + 1] - '0';

			result[i / 2] = (byte) h1;
		}

		return result;
	}

	public static String formatHex(byte[] binary, int hexMode, int width) {
		if (binary == null || binary.length <= 0)
			return null;

		final int LINE_WIDTH = 16;
		int length = binary.length;
		int binLen = LINE_WIDTH;
		int lastLine = length / binLen;

		StringBuffer result = new StringBuffer(256);
		for (int line = 0; line <= lastLine; line++) {
			StringBuffer sb = new StringBuffer(83);
			int offset = line * binLen;
			int thisLine = Math.min(binLen, length - offset);
			for (int b = 0; b < thisLine; b++) {
				int i = offset + b;
				{
					char high = FileUtils.toHexDigit((binary[i] >> 4) & 0xf, 16);
					char low = FileUtils.toHexDigit(binary[i] & 0xf, 16);
					// mode 0 gives lower case, anything else upper case
					if (hexMode == 0) {
						sb.append(Character.toLowerCase(high));
						sb.append(Character.toLowerCase(low));
					} else {
						sb.append(Character.toUpperCase(high));
						sb.append(Character.toUpperCase(low));
					}
				}
			}
			String sLine = sb.toString();
			result.append(sLine);
		}

		return result.toString();
	}

	public static String toHexLower(byte[] binary) {
		return formatHex(binary, 0, 0);
	}

	public static String toHexUpper(byte[] binary) {
		return formatHex(binary, 1, 0);
	}

}
