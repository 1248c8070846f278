package asm;

public final class AsmDefaults {
    // The ASM version of the authenticators' data: 1.0.
    public static final byte[] AUTH_DATA = {1, 0};

    /**
     * Holds constants only and is never instantiated.
     */
    private AsmDefaults() {
    }
}
