package com.solrelia.smartmedic;

import android.util.Log;

// The engine's debug log: never throws, whatever the tag or message.
public final class VLog {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private VLog() {
    }

    public static void log(String tag, String message) {
        // A null tag is logged under "VLog", and a null message as the text "null".
        Log.d(tag == null ? "VLog" : tag, String.valueOf(message));
    }
}
