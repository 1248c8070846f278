/*
 * Routes log messages to Android logcat and to log4j, each output gated separately by LogConfig,
 * and builds every line from a class name, method name and message. Each level method first writes
 * to logcat, splitting long messages into chunks, then forwards to log4j. Overloads that take a
 * tag check and write under that tag; the others use the fixed "OnePass" tag. init must run before
 * any call made while log4j is enabled, because the shared logger stays null until then. dumpBytes
 * and hexDump render byte arrays using forDigit and isControl.
 */
package logging;

import android.util.Log;

import org.apache.log4j.Logger;

import strings.ConstantStrings;

public class LogHelper {

    private static Logger logger;

    public static void init() {
        logger = Logger.getLogger("OnePassLogger");
    }

    /**
     * Joins the class name, method name and message with decoded separator strings. Every level
     * method passes each chunk through here, so each logcat line carries its own prefix.
     */
    public static String format(String className, String methodName, String message) {
        return className + ConstantStrings.decode("") + methodName + ConstantStrings.decode("") + ConstantStrings.decode("")
                + message;
    }

    // Logcat output is written in chunks of at most 4000 characters.
    public static void debug(String className, String methodName, String message) {
        // This check is independent of the log4j check below, so either output can run without the
        // other.
        if (LogConfig.isLogcatEnabled()) {
            // An empty message skips the loop, so nothing is written to logcat.
            while (message.length() > 0) {
                // For example, a 9000-character message is written as chunks of 4000, 4000 and
                // 1000 characters. The last chunk takes the else branch and breaks out of the
                // loop.
                if (message.length() > 4000) {
                    Log.d("OnePass", format(className, methodName, message.substring(0, 4000)));
                } else {
                    Log.d("OnePass", format(className, methodName, message));
                    break;
                }
                // This line is reached only after a full 4000-character chunk, so the substring
                // never starts past the end of the message.
                message = message.substring(4000);
            }
        }
        // The logger must already have been set by init when log4j is enabled.
        if (LogConfig.isLog4jEnabled()) {
            logger.debug(format(className, methodName, message));
        }
    }

    /**
     * Uses the same chunking as the three-argument debug, but both the enable check and every
     * logcat line use the caller's tag.
     */
    public static void debug(String tag, String className, String methodName, String message) {
        if (LogConfig.isLogcatEnabled(tag)) {
            while (message.length() > 0) {
                if (message.length() > 4000) {
                    Log.d(tag, format(className, methodName, message.substring(0, 4000)));
                } else {
                    Log.d(tag, format(className, methodName, message));
                    break;
                }
                message = message.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.debug(format(className, methodName, message));
        }
    }

    /**
     * The error-level counterpart of debug, written with Log.e and logger.error.
     */
    public static void error(String className, String methodName, String message) {
        if (LogConfig.isLogcatEnabled()) {
            while (message.length() > 0) {
                if (message.length() > 4000) {
                    Log.e("OnePass", format(className, methodName, message.substring(0, 4000)));
                } else {
                    Log.e("OnePass", format(className, methodName, message));
                    break;
                }
                message = message.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.error(format(className, methodName, message));
        }
    }

    /**
     * The tagged error variant; LogConfig decides per tag whether logcat output happens.
     */
    public static void error(String tag, String className, String methodName, String message) {
        if (LogConfig.isLogcatEnabled(tag)) {
            while (message.length() > 0) {
                if (message.length() > 4000) {
                    Log.e(tag, format(className, methodName, message.substring(0, 4000)));
                } else {
                    Log.e(tag, format(className, methodName, message));
                    break;
                }
                message = message.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.error(format(className, methodName, message));
        }
    }

    /**
     * Returns the lowercase digit character for digit in the given radix, or the null character
     * when either argument is out of range.
     */
    public static char forDigit(int digit, int radix) {
        // Negative digits and digits not below the radix are rejected before the radix itself is
        // checked.
        if (digit >= radix || digit < 0) {
            return (char) 0;
        }
        if (radix < 2 || radix > 36) {
            return (char) 0;
        }
        // In ASCII, 48 is '0' and 97 is 'a', so digit 7 gives '7' and digit 11 in radix 16 gives
        // 'b'.
        if (digit < 10) {
            return (char) (digit + 48);
        }
        return (char) ((digit + 97) - 10);
    }

    /**
     * The info-level counterpart, written with Log.i and logger.info.
     */
    public static void info(String className, String methodName, String message) {
        if (LogConfig.isLogcatEnabled()) {
            while (message.length() > 0) {
                if (message.length() > 4000) {
                    Log.i("OnePass", format(className, methodName, message.substring(0, 4000)));
                } else {
                    Log.i("OnePass", format(className, methodName, message));
                    break;
                }
                message = message.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.info(format(className, methodName, message));
        }
    }

    /**
     * The tagged info variant, which uses the caller's tag for both the check and the output.
     */
    public static void info(String tag, String className, String methodName, String message) {
        if (LogConfig.isLogcatEnabled(tag)) {
            while (message.length() > 0) {
                if (message.length() > 4000) {
                    Log.i(tag, format(className, methodName, message.substring(0, 4000)));
                } else {
                    Log.i(tag, format(className, methodName, message));
                    break;
                }
                message = message.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.info(format(className, methodName, message));
        }
    }

    // True for the C0 and C1 control ranges.
    public static boolean isControl(char c) {
        return c <= '\u009f' && (c <= '\u001f' || c >= '\u007f');
    }

    /**
     * Does nothing at all unless logcat is enabled; log4j alone never receives this dump.
     */
    public static void dumpBytes(String className, String methodName, String label, byte[] data) {
        if (LogConfig.isLogcatEnabled()) {
            String message = format(className, methodName,
                    ConstantStrings.decode("") + label + ConstantStrings.decode("") + data.length
                            + ConstantStrings.decode(""));
            Log.i("OnePass", message);
            // This check is nested inside the logcat check, so the header reaches log4j only when
            // both outputs are enabled.
            if (LogConfig.isLog4jEnabled()) {
                logger.info(message);
            }
            // The dump is written under the fixed tag, and hexDump mirrors each of its lines to
            // log4j separately.
            hexDump(data);
        }
    }

    // Writes 16 bytes per line as hex followed by their characters, control characters shown as '.'.
    public static void hexDump(String tag, byte[] data) {
        // rows counts the full 16-byte rows, and the loop below runs rows + 1 passes so that a
        // partial last row is printed. For 20 bytes, rows is 1 and the two passes cover 16 bytes
        // and then 4.
        int length = data.length;
        int rows = length / 16;
        Log.i(tag, ConstantStrings.decode(""));
        Log.i(tag, ConstantStrings.decode(""));
        if (LogConfig.isLog4jEnabled()) {
            logger.info(ConstantStrings.decode(""));
            logger.info(ConstantStrings.decode(""));
        }
        for (int row = 0; row <= rows; row++) {
            StringBuffer stringBuffer = new StringBuffer(83);
            int offset = row * 16;
            // count is the number of bytes in this row, at most 16.
            int count = Math.min(16, length - offset);
            for (int c = 0; c < count; c++) {
                int index = offset + c;
                // Masking with 15 drops the sign bits of a negative byte, so byte 0xF3 gives a
                // high nibble of 15 and a low nibble of 3, printed as "F3:".
                char high = forDigit((data[index] >> 4) & 15, 16);
                char low = forDigit(data[index] & 15, 16);
                stringBuffer.append(Character.toUpperCase(high));
                stringBuffer.append(Character.toUpperCase(low));
                stringBuffer.append(':');
            }
            // The padding loop runs 17 - count times: once for a full row and 13 times for a
            // 4-byte row.
            for (int pad = 16; pad >= count; pad--) {
                stringBuffer.append(ConstantStrings.decode(""));
            }
            for (int c = 0; c < count; c++) {
                // The byte is cast straight to a char, with no charset decoding.
                char ch = (char) data[offset + c];
                stringBuffer.append(isControl(ch) ? '.' : ch);
            }
            // Each row is logged under the caller's tag and, when log4j is enabled, also sent
            // there with the same decoded prefix.
            Log.i(tag, ConstantStrings.decode("") + stringBuffer.toString());
            if (LogConfig.isLog4jEnabled()) {
                logger.info(ConstantStrings.decode("") + stringBuffer.toString());
            }
        }
    }

    /**
     * Produces the same dump as the tagged overload, written under the fixed "OnePass" tag.
     */
    public static void hexDump(byte[] data) {
        int length = data.length;
        int rows = length / 16;
        Log.i("OnePass", ConstantStrings.decode(""));
        Log.i("OnePass", ConstantStrings.decode(""));
        if (LogConfig.isLog4jEnabled()) {
            logger.info(ConstantStrings.decode(""));
            logger.info(ConstantStrings.decode(""));
        }
        for (int row = 0; row <= rows; row++) {
            StringBuffer stringBuffer = new StringBuffer(83);
            int offset = row * 16;
            int count = Math.min(16, length - offset);
            for (int c = 0; c < count; c++) {
                int index = offset + c;
                char high = forDigit((data[index] >> 4) & 15, 16);
                char low = forDigit(data[index] & 15, 16);
                stringBuffer.append(Character.toUpperCase(high));
                stringBuffer.append(Character.toUpperCase(low));
                stringBuffer.append(':');
            }
            for (int pad = 16; pad >= count; pad--) {
                stringBuffer.append(ConstantStrings.decode(""));
            }
            for (int c = 0; c < count; c++) {
                char ch = (char) data[offset + c];
                stringBuffer.append(isControl(ch) ? '.' : ch);
            }
            Log.i("OnePass", ConstantStrings.decode("") + stringBuffer.toString());
            if (LogConfig.isLog4jEnabled()) {
                logger.info(ConstantStrings.decode("") + stringBuffer.toString());
            }
        }
    }

    /**
     * The warn-level counterpart, written with Log.w and logger.warn.
     */
    public static void warn(String className, String methodName, String message) {
        if (LogConfig.isLogcatEnabled()) {
            while (message.length() > 0) {
                if (message.length() > 4000) {
                    Log.w("OnePass", format(className, methodName, message.substring(0, 4000)));
                } else {
                    Log.w("OnePass", format(className, methodName, message));
                    break;
                }
                message = message.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.warn(format(className, methodName, message));
        }
    }

    /**
     * The tagged warn variant; as in every tagged method, the log4j branch ignores the tag.
     */
    public static void warn(String tag, String className, String methodName, String message) {
        if (LogConfig.isLogcatEnabled(tag)) {
            while (message.length() > 0) {
                if (message.length() > 4000) {
                    Log.w(tag, format(className, methodName, message.substring(0, 4000)));
                } else {
                    Log.w(tag, format(className, methodName, message));
                    break;
                }
                message = message.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.warn(format(className, methodName, message));
        }
    }
}
