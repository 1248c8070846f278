package session;

// The values of the authenticator session that the registration flow opens (that flow is kept out of the build):
// until one is open, each is null.
public final class SessionValues {
    /**
     * Nothing here assigns these fields, so every getter returns null and callers must handle
     * that.
     */
    private static volatile String userId;
    private static volatile String authToken;
    private static volatile String extra;
    private static volatile String imei;

    private SessionValues() {
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static String getExtra() {
        return extra;
    }

    public static String getImei() {
        return imei;
    }
}
