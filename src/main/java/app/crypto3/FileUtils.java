/*
 * Small helpers for files and byte arrays: whole-file read and write, prefix comparison, hex
 * digits, and a lazily cached default StringDecoder.
 */
package app.crypto3;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.crypto2.SealerTwo;
import app.crypto2.StringDecoder;
import app.errors.ErrorPrefixes;

public final class FileUtils
{
  private static final byte[] EMPTY_BYTES = {};
  private static StringDecoder store;

  /**
   * Caches StringDecoder.secondary on the first call and returns that same reference afterwards.
   */
  public static StringDecoder getDefaultStore()
  {
    if(FileUtils.store == null) {
      FileUtils.store = StringDecoder.secondary;
    }
    return FileUtils.store;
  }

  public static char toHexDigit(int arg, int base)
  {
    if(arg < base && arg >= 0 && base >= 2 && base <= 36) {
      return ((char)(arg < 10 ? '0' + arg : 'a' + arg - 10));
    }

    return 0;
  }

  /**
   * The argument is ignored; each call returns a new zero-length array.
   */
  public static byte[] emptyBytes(int reserved)
  {
    return new byte[]{};
  }

  /**
   * Delegates to startsWith with the literal prefix; a null container always gives false.
   */
  public static boolean isPresent(byte[] container)
  {
    if(startsWith(container, new byte[]{})) {
      return true;
    }
    return false;
  }

  /**
   * A null or empty path and a missing file both throw IOException; an existing zero-length file
   * returns null rather than an empty array.
   */
  public static byte[] readFile(String filePath) throws IOException
  {
    if(filePath != null && filePath.length() > 0 ) {
      File file = new File(filePath);
      if(file.exists()) {
        int stamp = (int)file.length();
        if(stamp == 0) {
          return null;
        }

        byte[] resultBytes = new byte[stamp];

        FileInputStream inputStream = new FileInputStream(filePath);
        try {
          // readFully keeps reading until the whole array is filled and throws EOFException if the
          // file ends early; the finally block closes the stream either way.
          new DataInputStream(inputStream).readFully(resultBytes);
        } finally {
          inputStream.close();
        }

        return resultBytes;
      } else {
        throw new IOException(ErrorPrefixes.decode(""));
      }
    } else {
      throw new IOException(SealerTwo.xorDecode(""));
    }
  }

  public static void writeFile(String filePath, byte[] contents, boolean append) throws IOException
  {
    // With append true the bytes go to the end of an existing file; with false the file is
    // truncated first.
    FileOutputStream fos = new FileOutputStream(filePath, append);
    fos.write(contents);
    fos.close();
  }

  /**
   * Compares prefix byte by byte against the start of store; a null store or a prefix longer than
   * store gives false.
   */
  public static boolean startsWith(byte[] store, byte[] prefix)
  {
    if(store == null) {
      return false;
    }
    if(prefix.length > store.length) {
      return false;
    }

    for(int i = 0; i < prefix.length; i++) {
      if(prefix[i] != store[i])
        return false;
    }

    return true;
  }
}
