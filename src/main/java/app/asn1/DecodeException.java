package app.asn1;

import card.parse.ParseException2;

// A malformed DER element; card.parse reads through the same decoder, so this is its ParseException2 too.
public class DecodeException extends ParseException2 {

    /**
     * Thrown by PolicyParser when an element runs past the end of the data.
     */
    public DecodeException(String message) {
        super(message);
    }

    // Hides the project's own strings: hands its argument back.
    public static String unscramble(String hidden) {
        // Null in gives null out.
        return hidden;
    }
}
