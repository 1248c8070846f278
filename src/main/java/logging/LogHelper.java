package logging;

import android.util.Log;

import org.apache.log4j.Logger;

import strings.ConstantStrings;

public class LogHelper {

    private static Logger logger;

    public static void init() {
        logger = Logger.getLogger("OnePassLogger");
    }

    public static String format(String str, String str2, String str3) {
        return str + ConstantStrings.decode("") + str2 + ConstantStrings.decode("") + ConstantStrings.decode("")
                + str3;
    }

    // Logcat output is written in chunks of at most 4000 characters.
    public static void debug(String str, String str2, String str3) {
        if (LogConfig.isLogcatEnabled()) {
            while (str3.length() > 0) {
                if (str3.length() > 4000) {
                    Log.d("OnePass", format(str, str2, str3.substring(0, 4000)));
                } else {
                    Log.d("OnePass", format(str, str2, str3));
                    break;
                }
                str3 = str3.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.debug(format(str, str2, str3));
        }
    }

    public static void debug(String str, String str2, String str3, String str4) {
        if (LogConfig.isLogcatEnabled(str)) {
            while (str4.length() > 0) {
                if (str4.length() > 4000) {
                    Log.d(str, format(str2, str3, str4.substring(0, 4000)));
                } else {
                    Log.d(str, format(str2, str3, str4));
                    break;
                }
                str4 = str4.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.debug(format(str2, str3, str4));
        }
    }

    public static void error(String str, String str2, String str3) {
        if (LogConfig.isLogcatEnabled()) {
            while (str3.length() > 0) {
                if (str3.length() > 4000) {
                    Log.e("OnePass", format(str, str2, str3.substring(0, 4000)));
                } else {
                    Log.e("OnePass", format(str, str2, str3));
                    break;
                }
                str3 = str3.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.error(format(str, str2, str3));
        }
    }

    public static void error(String str, String str2, String str3, String str4) {
        if (LogConfig.isLogcatEnabled(str)) {
            while (str4.length() > 0) {
                if (str4.length() > 4000) {
                    Log.e(str, format(str2, str3, str4.substring(0, 4000)));
                } else {
                    Log.e(str, format(str2, str3, str4));
                    break;
                }
                str4 = str4.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.error(format(str2, str3, str4));
        }
    }

    public static char forDigit(int i, int i2) {
        if (i >= i2 || i < 0) {
            return (char) 0;
        }
        if (i2 < 2 || i2 > 36) {
            return (char) 0;
        }
        if (i < 10) {
            return (char) (i + 48);
        }
        return (char) ((i + 97) - 10);
    }

    public static void info(String str, String str2, String str3) {
        if (LogConfig.isLogcatEnabled()) {
            while (str3.length() > 0) {
                if (str3.length() > 4000) {
                    Log.i("OnePass", format(str, str2, str3.substring(0, 4000)));
                } else {
                    Log.i("OnePass", format(str, str2, str3));
                    break;
                }
                str3 = str3.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.info(format(str, str2, str3));
        }
    }

    public static void info(String str, String str2, String str3, String str4) {
        if (LogConfig.isLogcatEnabled(str)) {
            while (str4.length() > 0) {
                if (str4.length() > 4000) {
                    Log.i(str, format(str2, str3, str4.substring(0, 4000)));
                } else {
                    Log.i(str, format(str2, str3, str4));
                    break;
                }
                str4 = str4.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.info(format(str2, str3, str4));
        }
    }

    // True for the C0 and C1 control ranges.
    public static boolean isControl(char c) {
        return c <= '\u009f' && (c <= '\u001f' || c >= '\u007f');
    }

    public static void dumpBytes(String str, String str2, String str3, byte[] bArr) {
        if (LogConfig.isLogcatEnabled()) {
            String message = format(str, str2,
                    ConstantStrings.decode("") + str3 + ConstantStrings.decode("") + bArr.length
                            + ConstantStrings.decode(""));
            Log.i("OnePass", message);
            if (LogConfig.isLog4jEnabled()) {
                logger.info(message);
            }
            hexDump(bArr);
        }
    }

    // Writes 16 bytes per line as hex followed by their characters, control characters shown as '.'.
    public static void hexDump(String str, byte[] bArr) {
        int length = bArr.length;
        int rows = length / 16;
        Log.i(str, ConstantStrings.decode(""));
        Log.i(str, ConstantStrings.decode(""));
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
                char high = forDigit((bArr[index] >> 4) & 15, 16);
                char low = forDigit(bArr[index] & 15, 16);
                stringBuffer.append(Character.toUpperCase(high));
                stringBuffer.append(Character.toUpperCase(low));
                stringBuffer.append(':');
            }
            for (int pad = 16; pad >= count; pad--) {
                stringBuffer.append(ConstantStrings.decode(""));
            }
            for (int c = 0; c < count; c++) {
                char ch = (char) bArr[offset + c];
                stringBuffer.append(isControl(ch) ? '.' : ch);
            }
            Log.i(str, ConstantStrings.decode("") + stringBuffer.toString());
            if (LogConfig.isLog4jEnabled()) {
                logger.info(ConstantStrings.decode("") + stringBuffer.toString());
            }
        }
    }

    public static void hexDump(byte[] bArr) {
        int length = bArr.length;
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
                char high = forDigit((bArr[index] >> 4) & 15, 16);
                char low = forDigit(bArr[index] & 15, 16);
                stringBuffer.append(Character.toUpperCase(high));
                stringBuffer.append(Character.toUpperCase(low));
                stringBuffer.append(':');
            }
            for (int pad = 16; pad >= count; pad--) {
                stringBuffer.append(ConstantStrings.decode(""));
            }
            for (int c = 0; c < count; c++) {
                char ch = (char) bArr[offset + c];
                stringBuffer.append(isControl(ch) ? '.' : ch);
            }
            Log.i("OnePass", ConstantStrings.decode("") + stringBuffer.toString());
            if (LogConfig.isLog4jEnabled()) {
                logger.info(ConstantStrings.decode("") + stringBuffer.toString());
            }
        }
    }

    public static void warn(String str, String str2, String str3) {
        if (LogConfig.isLogcatEnabled()) {
            while (str3.length() > 0) {
                if (str3.length() > 4000) {
                    Log.w("OnePass", format(str, str2, str3.substring(0, 4000)));
                } else {
                    Log.w("OnePass", format(str, str2, str3));
                    break;
                }
                str3 = str3.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.warn(format(str, str2, str3));
        }
    }

    public static void warn(String str, String str2, String str3, String str4) {
        if (LogConfig.isLogcatEnabled(str)) {
            while (str4.length() > 0) {
                if (str4.length() > 4000) {
                    Log.w(str, format(str2, str3, str4.substring(0, 4000)));
                } else {
                    Log.w(str, format(str2, str3, str4));
                    break;
                }
                str4 = str4.substring(4000);
            }
        }
        if (LogConfig.isLog4jEnabled()) {
            logger.warn(format(str2, str3, str4));
        }
    }
}
