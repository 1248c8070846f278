/*
 * Arithmetic on unsigned magnitudes stored as little-endian arrays of 32-bit limbs, with index 0
 * holding the least significant word. addMagnitudes writes its sum into the shared resultLimbs
 * buffer and returns only the used length, so each call overwrites the previous result.
 */
package app.crypto2;

public final class MagnitudeMath {
	int[] carry = new int[66];
	int[] resultLimbs = new int[66];
	int[] wideLimbs = new int[131];
	int[] limbsB = new int[66];

	public static int bitLength(int[] magnitude, int lengthLimbs) {
		while (lengthLimbs > 0 && magnitude[lengthLimbs - 1] == 0)
			--lengthLimbs;
		if (lengthLimbs == 0)
			return 0;

		// Counts bytes, not bits: four per significant limb minus the zero high bytes of the top
		// limb, so limbs {0x12345678, 0x00001234} give 8 - 2 = 6.
		int bitLength = lengthLimbs << 2;
		if ((magnitude[lengthLimbs - 1] & 0xFF000000) != 0)
			return bitLength;
		else if ((magnitude[lengthLimbs - 1] & 0x00FF0000) != 0)
			return bitLength - 1;
		else if ((magnitude[lengthLimbs - 1] & 0x0000FF00) != 0)
			return bitLength - 2;
		else
			return bitLength - 3;
	}

	public int addMagnitudes(int[] magnitudeA, int lenA, int[] magnitudeB, int lenB) {
		int a_length;
		int b_length;
		int[] magnitudeC;
		int[] magnitudeD;

		// The longer operand becomes magnitudeC, and the sum gets one extra limb for a carry, so
		// the longer input may have at most 65 limbs to fit the 66-limb buffer. For example,
		// {0xFFFFFFFF} + {1} stores {0, 1} and returns 2.
		if (lenA >= lenB) {
			a_length = lenB;
			magnitudeC = magnitudeA;
			magnitudeD = magnitudeB;
			b_length = lenA + 1;
		} else {
			a_length = lenA;
			magnitudeC = magnitudeB;
			magnitudeD = magnitudeA;
			b_length = lenB + 1;
		}

		int n = 0;
		long sum = 0;

		while (n < a_length) {
			sum += (magnitudeC[n] & 0xFFFFFFFFL) + (magnitudeD[n] & 0xFFFFFFFFL);
			resultLimbs[n] = (int) sum;
			sum >>>= 32;
			++n;
		}

		while (n < b_length - 1) {
			sum += (magnitudeC[n] & 0xFFFFFFFFL);
			resultLimbs[n] = (int) sum;
			sum >>>= 32;
			++n;
		}

		if (sum != 0)
			resultLimbs[n] = (int) sum;
		else
			resultLimbs[n] = 0;

		while (resultLimbs[b_length - 1] == 0 && b_length > 1) {
			--b_length;
		}

		return b_length;
	}

	public int[] incrementMagnitude(int[] magnitude) {
		boolean carryFlag = true;
		int i;

		// The carry moves up while limbs wrap to zero. If every limb wraps, a new array one limb
		// longer is made, so {0xFFFFFFFF} becomes {0, 1} and callers must use the returned array.
		for (i = 0; carryFlag && i < magnitude.length; ++i) {
			magnitude[i]++;
			if (magnitude[i] != 0)
				carryFlag = false;
		}

		if (carryFlag) {

			if (i >= magnitude.length) {
				int[] buf = new int[magnitude.length + 1];
				System.arraycopy(magnitude, 0, buf, 0, magnitude.length);
				magnitude = buf;
			}
			magnitude[i] = 0x00000001;
		}

		return magnitude;
	}
}
