/*
 * Turns one digit value into its character in a given radix by calling Character.forDigit.
 */
package app.asn1;

public class DigitChars {

    public static char digitChar(int digit, int radix) {
        return Character.forDigit(digit, radix);
    }
}
