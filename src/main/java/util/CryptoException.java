package util;

// The one checked crypto error, imported under several names; its static members hide strings and hand their argument back.
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }

    /**
     * Static, so no exception message is involved. It returns the argument unchanged.
     */
    public static String decode(String hidden) {
        return hidden;
    }

    public static String describe(String hidden) {
        return hidden;
    }
}
