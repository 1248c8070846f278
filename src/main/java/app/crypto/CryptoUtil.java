/*
 * Encrypts and decrypts byte arrays with AES under a caller-supplied key, and hashes bytes with
 * MessageDigest. deriveIv feeds only decoded constants through hexDigest and xorBytes, so encrypt
 * and decrypt derive the same IV on every call, which lets decrypt reverse encrypt's output. Both
 * cipher methods reject a null key first, then log any cipher failure and wrap it in
 * CryptoException.
 */
package app.crypto;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.CryptoException;
import util.StringDecoder;
import logging.LogHelper;

public class CryptoUtil {
  
  // --- Internal crypto helpers ---
  private static String hexDigest(String s) {
    try {
      MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
      byte[] digest = md.digest(s.getBytes());
      // Signum 1 reads the digest as an unsigned number, so toString(16) gives lowercase hex with
      // no leading zeros.
      String hex = new BigInteger(1, digest).toString(16);
      while (hex.length() < 32)
        hex = "" + hex;
      return hex;
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  // The IV is a decoded constant XOR-ed with the hex digest of another constant.
  private static byte[] deriveIv() {
    String hash = hexDigest(StringDecoder.decode(""));
    byte[] decoded = Base64.decode(StringDecoder.decode("").getBytes(), Base64.DEFAULT);
    // The characters of the hex digest, not its raw digest bytes, serve as the XOR key.
    return xorBytes(new String(decoded), hash);
  }

  /**
   * Cycles the key over the data: with 5 data bytes and 3 key bytes, data bytes 0 to 4 use key
   * bytes 0, 1, 2, 0, 1, and the result keeps the data's length.
   */
  private static byte[] xorBytes(String data, String key) {
    byte[] databytes = data.getBytes();
    byte[] keybytes = key.getBytes();
    for (int i = 0; i < databytes.length; i++)
      databytes[i] ^= keybytes[i % keybytes.length];
    return databytes;
  }

  public static byte[] decrypt(byte data[], byte key[])
  throws CryptoException {
    LogHelper.debug("", StringDecoder.decode(""), StringDecoder.decode(""));

    SecretKeySpec skeySpec;
    IvParameterSpec ivSpec;
    byte derivedIv[];

    if(key == null) {
      LogHelper.error("", StringDecoder.decode(""), StringDecoder.decode(""));
      throw new CryptoException(StringDecoder.decode(""));
    }

    // Any key length passes here; an invalid AES length is only rejected by cipher.init, which the
    // catch turns into CryptoException.
    skeySpec = new SecretKeySpec(key, 0, key.length, "AES");
    // deriveIv runs outside the try, so a RuntimeException from hexDigest reaches the caller
    // unwrapped.
    derivedIv = deriveIv();
    ivSpec = new IvParameterSpec(derivedIv);

    try {
      Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));

      cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
      LogHelper.debug("", StringDecoder.decode(""), StringDecoder.decode(""));

      return cipher.doFinal(data);

    } catch (Exception e) {
      LogHelper.error("", StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
      // Only the message is kept; the original exception is not attached as a cause.
      throw new CryptoException(e.getMessage());
    }
  }

  public static byte[] encrypt(byte data[], byte key[])
  throws CryptoException {
    LogHelper.debug("", StringDecoder.decode(""), StringDecoder.decode(""));

    SecretKeySpec skeySpec;
    IvParameterSpec ivSpec;
    byte derivedIv[];

    // Same null-key guard and IV derivation as decrypt; the two must stay in step for ciphertext
    // to decrypt.
    if(key == null) {
        LogHelper.error("", StringDecoder.decode(""), StringDecoder.decode(""));
        throw new CryptoException(StringDecoder.decode(""));
      }

    skeySpec = new SecretKeySpec(key, 0, key.length, "AES");
    derivedIv = deriveIv();
    ivSpec = new IvParameterSpec(derivedIv);

    try {
      Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));

      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
      LogHelper.debug("", StringDecoder.decode(""), StringDecoder.decode(""));

      byte encryptedValue[] = cipher.doFinal(data);
      return encryptedValue;
    } catch (Exception e) {
      LogHelper.error("", StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
      throw new CryptoException(e.getMessage());
    }
  }
  
  /**
   * A missing digest algorithm is logged and rethrown as CryptoException.
   */
  public static byte[] hash(byte[] input)
  	throws CryptoException
  {
  	try
  	{
  		MessageDigest md = MessageDigest.getInstance("");
  		md.update(input);
  		
  		return md.digest();
  	}
  	catch(NoSuchAlgorithmException e)
  	{
  		LogHelper.error("", StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
  		throw new CryptoException(e.getMessage());
  	}
  }
  
}
