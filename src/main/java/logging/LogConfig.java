package logging;

// Where LogHelper writes: logcat is on; log4j stays off, since LogHelper's logger exists only after LogHelper.init().
public final class LogConfig {
    private static final boolean logcatEnabled = true;

    private LogConfig() {
    }

    public static boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    // A line under its own tag goes to logcat when logcat is on and the tag is set.
    public static boolean isLogcatEnabled(String tag) {
        // A null tag always returns false.
        return logcatEnabled && tag != null;
    }

    /**
     * Always false, so log4j output never starts before LogHelper.init().
     */
    public static boolean isLog4jEnabled() {
        return false;
    }
}
