/*
 * Sets up the native crypto layer once per process. The private constructor loads and checks a
 * license asset, initializes two native libraries from the app's native library directory, then
 * turns the licensed feature string into a bitmask. The static errorCode carries the outcome:
 * negative values are failure codes set by checkError, and non-negative values are feature bits
 * that maskFlags tests against. getInstance runs this sequence; if any step fails, it returns null
 * and errorCode holds the failing code.
 */
package app.crypto3;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalleria.crypto.KSNative;

import java.io.File;

import app.crypto2.Asn1Node;
import app.crypto2.AltXorStringDecoder;
import app.license.LicenseVerifier;

/**
 * Crypto Manager
 *
 */
final public class CryptoManager
{
  Context context = null;

  private static CryptoManager instance = null;

  /**
   * Shared result slot. It starts at -8010 and is overwritten by checkError with a negative
   * failure code or by applyFlags with the feature bitmask.
   */
  protected static int errorCode = -8010;

  /**
   * One bit per feature; applyFlags ORs a bit in when its matching marker below occurs in the
   * licensed feature string.
   */
  protected static int certFlag = 0x01;
  protected static int auxFlag = 0x04;
  protected static int icrpFlag = 0x08;
  protected static int flagOne = 0x10;
  protected static int flagTwo = 0x20;

  protected static String certMarker = "CERT";
  protected static String auxMarker = "";
  protected static String icrpMarker = "ICRP";
  protected static String markerOne = "";
  protected static String markerTwo = "";

  /**
   * Crypto Manager Constructor
   *
   * @param context Context
   * @throws StorageException StorageException
   */
  private CryptoManager(Context context) throws StorageException
  {
    this.context = context;

    LicenseVerifier sealer = LicenseVerifier.getInstance(context);
    int errAsset = sealer.loadLicenseAsset(AltXorStringDecoder.decode(""));
    Log.e("cryptomgr", Asn1Node.decode("") + errAsset);
    // A negative load result is stored and thrown here, so the rest of setup is skipped.
    checkError(errAsset);
    boolean isLicenseComplete = sealer.isLicenseComplete();
    // An incomplete license is reported as -8011.
    if(!isLicenseComplete) { checkError(-8011); }

    Log.e(AltXorStringDecoder.decode(""), Asn1Node.decode("") + isLicenseComplete);

    // Native libraries load before the flags are applied, so a library failure leaves errorCode
    // negative and no feature bits are set.
    initNativeLibs(this.context);
    applyFlags(sealer.getLicensedFeatures());
  }

  /**
   * Records a negative code in errorCode and throws it as StorageException; zero or positive codes
   * pass silently.
   */
  private static void checkError(int errorCode) throws StorageException
  {
    if (errorCode < 0) {
      CryptoManager.errorCode = errorCode;
    }

    if(errorCode < 0) {
      throw new StorageException(CryptoManager.errorCode);
    }
  }

  private void applyFlags(String flags)
  {
    // Resetting to 0 discards any earlier negative code; a null or empty feature string leaves the
    // mask at 0.
    CryptoManager.errorCode = 0;

    if(flags != null && flags.length() > 0) {
      if(flags.contains(certMarker)) { CryptoManager.errorCode |= certFlag; }
      if(flags.contains(auxMarker)) { CryptoManager.errorCode |= auxFlag; }
      if(flags.contains(icrpMarker)) { CryptoManager.errorCode |= icrpFlag; }
      if(flags.contains(markerOne)) { CryptoManager.errorCode |= flagOne; }
      if(flags.contains(markerTwo)) { CryptoManager.errorCode |= flagTwo; }

      // A non-empty feature string that matched no marker is treated as failure -8012.
      if(CryptoManager.errorCode == 0) {
        CryptoManager.errorCode = -8012;
      }
    }

    DebugLog.error(AltXorStringDecoder.decode(""),
        Asn1Node.decode("") + String.format(AltXorStringDecoder.decode(""), errorCode));
  }

  /**
   * CryptoManager getInstance
   *
   * @param context Context
   * @return CryptoManager instance
   */
  synchronized public static CryptoManager getInstance(Context context)
  {
    // Builds the singleton lazily under the class lock; only the context of the call that succeeds
    // in building it is kept.
    if(CryptoManager.instance == null) {
      try {
        CryptoManager.instance = new CryptoManager(context);
      } catch(StorageException e) {
        // On failure the instance stays null, so this call returns null and the next call retries
        // the whole setup.
        CryptoManager.instance = null;
        DebugLog.logException(e);
      }
    }

    return CryptoManager.instance;
  }

  public static String getNativeLibDir(Context context)
  {
    String libDir;

    // API 9 and later expose nativeLibraryDir; older releases fall back to the app's data
    // directory with a suffix appended.
    if (Build.VERSION.SDK_INT >= 9) {
      libDir = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
      libDir += AltXorStringDecoder.decode("");
    } else {
      libDir = context.getApplicationInfo().dataDir;
      libDir += Asn1Node.decode("");
    }

    return libDir;
  }

  /**
   * Returns errorCode unchanged when it is negative or no flags are asked for; otherwise every
   * requested bit must be licensed. With errorCode 0x09 (cert and icrp), asking for 0x08 returns
   * 0x08, while asking for 0x0C returns -8013 because the aux bit is absent.
   */
  public static int maskFlags(int flags)
  {
    if (errorCode < 0 || flags == 0)
      return errorCode;

    if ((errorCode & flags) != flags)
      return -8013;

    return flags & errorCode;
  }

  /**
   * Checks that the core library and the key file exist, then initializes the key module before
   * the core library. Each failure maps to its own code from -8021 to -8024 and throws, so a
   * normal return always yields 0.
   */
  public static synchronized int initNativeLibs(Context context) throws StorageException
  {
    String native_lib_dir = getNativeLibDir(context);

    String libPath = native_lib_dir + "/libRSKSW_Android_Core.so";
    // The core library path is published to StorageManager before the existence check, so it is
    // set even when this method throws.
    StorageManager.basePath = libPath;
    File libFile = new File(libPath);
    if (!libFile.exists()) {
      checkError(-8022);
    }

    String keyPath = native_lib_dir + AltXorStringDecoder.decode("") + "KeySharpCryptoV1_3" + Asn1Node.decode("");
    File keyFile = new File(keyPath);
    if (!keyFile.exists()) {
      checkError(-8021);
    }

    DebugLog.info("cryptomgr", AltXorStringDecoder.decode("") + keyPath);
    int initKeysharpResult = KSNative.getInstance().initCmvp(keyPath);
    if (initKeysharpResult != 0) {
      checkError(-8023);
    }

    DebugLog.info("cryptomgr", Asn1Node.decode("") + libPath);
    int initCoreLibResult = KSNative.getInstance().initCoreLib(libPath);
    if (initCoreLibResult != 0) {
      checkError(-8024);
    }

    return initCoreLibResult;
  }
}
