package crypto;

import java.security.SecureRandom;

import errors.AsmException;

// Hides the project's own strings (decode hands its argument back), and fills buffers with secure random bytes.
public final class NativeCrypto {
    /**
     * One shared generator serves every fill call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private NativeCrypto() {
    }

    public static String decode(String hidden) {
        return hidden;
    }

    public static void fill(byte[] buffer) throws AsmException {
        // A null buffer raises the checked AsmException rather than a NullPointerException; an
        // empty buffer is simply left as it is.
        if (buffer == null) {
            throw new AsmException("no buffer to fill");
        }
        RANDOM.nextBytes(buffer);
    }
}
