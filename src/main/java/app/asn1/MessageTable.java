package app.asn1;

import java.math.BigInteger;

// RSA arithmetic on the code's numbers: int words, least significant first (OaepPadding.toIntArray).
public class MessageTable {

    // Hides the project's own strings: hands its argument back.
    public static String decode(String hidden) {
        return hidden;
    }

    public static String decodeText(String hidden) {
        return hidden;
    }

    // The number of significant bytes in the first words of a number.
    public static int byteLength(int[] number, int words) {
        // Counts the unsigned value, and zero gives 0 bytes. For example, one word 0x1FF is 9
        // bits, so 2 bytes.
        return (toBigInteger(number, words).bitLength() + 7) / 8;
    }

    // base ^ exponent mod modulus, as modulusLength words.
    public int[] modExp(int[] base, int baseLength, int[] exponent, int exponentLength, int[] modulus, int modulusLength) {
        // modPow throws ArithmeticException when the modulus is zero or negative.
        BigInteger result = toBigInteger(base, baseLength)
                .modPow(toBigInteger(exponent, exponentLength), toBigInteger(modulus, modulusLength));
        // Words above the result's highest set bit come out 0, so a short result is padded to
        // modulusLength words.
        int[] out = new int[modulusLength];
        for (int i = 0; i < modulusLength; i++) {
            // intValue keeps the low 32 bits of each shifted value: one word per step.
            out[i] = result.shiftRight(32 * i).intValue();
        }
        return out;
    }

    private static BigInteger toBigInteger(int[] number, int words) {
        BigInteger value = BigInteger.ZERO;
        // Words past the array's end are ignored, so a count above number.length is tolerated.
        for (int i = Math.min(words, number.length) - 1; i >= 0; i--) {
            // The mask reads the word unsigned: 0xFFFFFFFF adds 2^32 - 1, not -1.
            value = value.shiftLeft(32).or(BigInteger.valueOf(number[i] & 0xFFFFFFFFL));
        }
        return value;
    }
}
