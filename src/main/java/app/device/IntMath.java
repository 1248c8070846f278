/*
 * getAppKey asks PackageManager for the package's signatures, hashes the first one's bytes with
 * SHA-256 and Base64-encodes the digest. A missing package, a missing algorithm or an empty
 * signature list all yield null instead of an exception.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// The app's identity as the server knows it: its package name, and the SHA-256 of its signing certificate.
public final class IntMath {

    private IntMath() {
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getAppKey(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only signatures[0] is hashed, so any further signing certificates do not change the
            // key.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            // The 32 digest bytes encode to 44 characters ending in one '='. NO_WRAP keeps them on
            // a single line.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
