/*
 * Computes and creates certificate storage directories. createDirectories builds a base directory,
 * one subdirectory per vendorNames entry, a user directory and a certificate folder with class1
 * and class2 subfolders. resolvePath makes the store type start and end with a decoded marker
 * string, then prepends either the app's data directory or external storage depending on certPath.
 * buildPath calls resolvePath with a fixed store type. findUserDir looks for a matching child of a
 * directory and falls back to a USER child path.
 */
package app.crypto2;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CertStore {
    
    /**
     * A new array is built on each call; createDirectories makes one subdirectory per element.
     */
    private static String[] vendorNames() {
        return new String[] { 
            "KISA", 
            "yessign", 
            "SignKorea", 
            "KICA", 
            "CrossCert", 
            "TradeSign", 
            "" 
        };
    }

    public static void createDirectories(String baseDir, Context context) {
        File dir = new File(baseDir + SymmetricCipher.unscrambleString("") + "");
        // Each directory, with its parents, is created only when absent, so repeated calls leave
        // existing directories as they are.
        if (!dir.exists()) dir.mkdirs();

        for (String u : vendorNames()) {
            File vendorDir = new File(baseDir + XorStringDecoder.decodeXor("") + "" + SymmetricCipher.unscrambleString("") + u);
            if (!vendorDir.exists()) vendorDir.mkdirs();
        }

        File UserDir = new File(baseDir + XorStringDecoder.decodeXor("") + "");
        if (!UserDir.exists()) UserDir.mkdirs();

        File certDir = new File(baseDir + SymmetricCipher.unscrambleString("") + "" + XorStringDecoder.decodeXor("") + "Certificate");
        if (!certDir.exists()) certDir.mkdirs();

        File class1Dir = new File(baseDir + SymmetricCipher.unscrambleString("") + "" + XorStringDecoder.decodeXor("") + "Certificate" + SymmetricCipher.unscrambleString("") + "class1");
        if (!class1Dir.exists()) class1Dir.mkdirs();

        File class2Dir = new File(baseDir + XorStringDecoder.decodeXor("") + "" + SymmetricCipher.unscrambleString("") + "Certificate" + XorStringDecoder.decodeXor("") + "class2");
        if (!class2Dir.exists()) class2Dir.mkdirs();
    }

    public static String buildPath(String certPath, Context context) {
        return resolvePath(certPath, SymmetricCipher.unscrambleString(""), context);
    }

    public static String resolvePath(String certPath, String storeType, Context context) {
        // Both checks add the marker only when it is missing, so an already normalised store type
        // passes through unchanged.
        if (!storeType.endsWith(XorStringDecoder.decodeXor(""))) {
            storeType = storeType + SymmetricCipher.unscrambleString("");
        }
        if (!storeType.startsWith(XorStringDecoder.decodeXor(""))) {
            storeType = SymmetricCipher.unscrambleString("") + storeType;
        }

        File env2 = null;
        String root;
        // A certPath different from the decoded marker selects the app's private data directory;
        // an equal one selects external storage.
        if (!XorStringDecoder.decodeXor("").equals(certPath)) {
            root = context.getApplicationInfo().dataDir;
        } else {
            env2 = Environment.getExternalStorageDirectory();
            root = env2.getPath();
        }

        return root + storeType;
    }

    public static String findUserDir(String baseDir) {
        File UserDir = new File(baseDir);
        String foundDir = null;
        
        if (UserDir.list().length > 0) {
            // Matching ignores case, and each match overwrites foundDir, so the last match in list
            // order wins.
            for (String u : UserDir.list()) {
                if (u.equalsIgnoreCase(XorStringDecoder.decodeXor(""))) {
                    foundDir = UserDir + SymmetricCipher.unscrambleString("") + u;
                }
            }
        }

        // With no match, the USER child path is returned without being created.
        if (foundDir == null) {
            foundDir = UserDir + XorStringDecoder.decodeXor("") + "USER";
        }
        
        return foundDir;
    }
}
