/*
 * Wraps android.util.Log so that debug, error, info, byte dumps and exception traces print only
 * while the static enabled flag is true. logBytes writes a header and hands the array to hexDump,
 * which prints sixteen bytes per row as uppercase hex followed by their characters. Exceptions are
 * printed as their text and message, then one line per stack frame.
 */
package app.crypto3;

import android.util.Log;

import app.crypto2.ByteIntConverter;

public final class DebugLog
{
  /**
   * Gate checked before output by the logging methods; false by default.
   */
  private static boolean enabled = false;

  private static DebugLog instance = new DebugLog();

  private DebugLog()
  {

  }

  /**
   * Maps a value below base to its digit, using lowercase letters past 9; out-of-range input
   * yields the char 0. For 11 in base 16 the result is 'b'.
   */
  private static char toHexChar(int arg, int base) {
    if (arg < base && arg >= 0 && base >= 2 && base <= 36)
      return (char)(arg < 10 ? '0' + arg : 'a' + arg - 10);
    else
      return 0;
  }

  private static void hexDump(byte[] bytes)
  {
    if(DebugLog.enabled) {
      int bytesCnt = bytes.length;
      // The loop runs lines + 1 times so a trailing partial row is printed: 20 bytes give row 0
      // with 16 bytes and row 1 with 4.
      int lines = bytesCnt / 16;

      Log.i("cryptolog", StorageException.decode(""));
      Log.i("cryptolog", ByteIntConverter.decode(""));

      for(int i = 0; i <= lines; i++) {
        StringBuffer line = new StringBuffer(83);
        int offset = i * 16;
        int lineOffset = offset;
        // Bytes left for this row, capped at 16.
        int blocks = Math.min(16, bytesCnt-lineOffset);
        for(int b = 0; b < blocks; b++) {
          // Masking with 0x0F after the shift undoes sign extension: byte -1 shifts to -1, masks
          // to 15, and prints F.
          char hex1 = toHexChar((bytes[offset] >> 4) & 0x0F, 16);
          char hex2 = toHexChar(bytes[offset] & 0x0F, 16);
          offset++;

          line.append(Character.toUpperCase(hex1));
          line.append(Character.toUpperCase(hex2));
          line.append(':');
        }

        // Pads 17 minus blocks times so the character column of short rows lines up, for example
        // 13 pads for a 4-byte row.
        for(int b = 16; b >= blocks; b--) {
          line.append(StorageException.decode(""));
        }

        offset = lineOffset;
        for(int b = 0; b < blocks; b++) {
          char asciiChar = (char)bytes[offset++];
          line.append(DebugLog.isNonPrintable(asciiChar) ? '.' : asciiChar);
        }

        Log.i("cryptolog", ByteIntConverter.decode("") + line);
      }
    }
  }

  /**
   * True for control characters below 0x20 and for 0x7F through 0x9F; anything above 0x9F counts
   * as printable.
   */
  private static boolean isNonPrintable(char ch) { return  ch <= 0x9f && (ch < 0x20 || ch >= 0x7f); }

  public static void debug(String tag, String message)
  {
    if(DebugLog.enabled)
      Log.d(tag, message);
  }

  public static void error(String tag, String message)
  {
    if(DebugLog.enabled)
      Log.e(tag, message);
  }

  public static void info(String tag, String message)
  {
    if(DebugLog.enabled)
      Log.i(tag, message);
  }

  public static void logBytes(String tag, byte[] bytes)
  {
    // This null notice goes straight to Log and is written even when logging is disabled.
    if(bytes == null)
      Log.i(ByteIntConverter.decode(""), StorageException.decode("") + tag + ByteIntConverter.decode(""));

    if(DebugLog.enabled && null != tag) {
      Log.i("cryptolog", StorageException.decode("") + tag + ByteIntConverter.decode("") + bytes.length
        + StorageException.decode(""));
      DebugLog.hexDump(bytes);
    }
  }

  public static void logException(Exception e)
  {
    DebugLog.logExceptionWithTag(null, e);
  }

  /**
   * A non-null tag becomes a prefix on every line; the exception's text and message come first,
   * then one line per stack frame with class, method, file and line number.
   */
  public static void logExceptionWithTag(String tag, Exception e)
  {
    if(DebugLog.enabled) {
      String prefix = "";
      if(tag != null) {
        prefix = ByteIntConverter.decode("") + tag + StorageException.decode("");
      }
      Log.i("cryptolog", prefix + ByteIntConverter.decode("") + e.toString() + StorageException.decode("")
        + e.getMessage());

      StackTraceElement[] stacks = e.getStackTrace();
      for(StackTraceElement stack : stacks) {
        Log.i("cryptolog", prefix + ByteIntConverter.decode("") + stack.getClassName()
          + StorageException.decode("") + stack.getMethodName() + ByteIntConverter.decode("")
          + stack.getFileName() + StorageException.decode("") + stack.getLineNumber()
          + ByteIntConverter.decode("")
        );
      }
    }
  }
}
