package com.WellaVik.mVaccine.b2b2c.util;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class MessageDecoder {

    /**
     * Returns its argument unchanged, null included.
     */
    public static String decode(String hidden) {
        return hidden;
    }
}
