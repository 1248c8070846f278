/*
 * Collects details about installed packages and the device, posts them as JSON to a server, and
 * keeps scan records and settings in the app's files directory. The report methods build an inner
 * JSON object and nest it in an outer one under one key. They send it on an HttpPostThread, wait
 * for that thread with join, and then read the parsed reply from it. Device identity comes from
 * getDeviceId, which creates and stores a random UUID on first use; the reports send its hex
 * digest. saveRecordList writes a record count followed by that many serialized maps, and
 * loadRecordList reads them back in the same order.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.service.MvcIsolService;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Utility functions for app scanning, networking, and native integration.
 */
public final class AppScanUtil {
    /**
     * Log tag for the Log and VLog calls in this class; resolveStoragePath passes its own tags
     * instead.
     */
    public static final String TAG = "";

    // ── Network / Entry Processing ────────────────────────────────────────────

    public static String[] splitEntries(String data) {
        // Returns null rather than an empty array for null or empty input, so callers must
        // null-check. Otherwise String.split treats the decoded separator as a regular expression.
        if (data == null || data.equalsIgnoreCase("")) return null;
        return data.split(StringDecoderC.decode(""));
    }

    public static String extractHost(String url) {
        // Keeps the text that starts three characters after the first marker. If the marker is
        // absent, indexOf gives -1 and the cut starts at index 2. A null url throws
        // NullPointerException.
        String stripped = url.substring(url.indexOf(MessageLookup.lookup("")) + 3);
        if (stripped.contains(StringDecoderC.decode(""))) {
            // Cuts at the first occurrence of the second marker in what is left; with no such
            // marker the whole remainder is returned.
            return stripped.substring(0, stripped.indexOf(MessageLookup.lookup("")));
        }
        return stripped;
    }

    public static void launchUrl(Context context, String url) {
        // A null or empty URL returns silently and no activity is started.
        if (url == null || url.equalsIgnoreCase("")) return;
        Intent intent = new Intent(MessageLookup.lookup(""));
        // NEW_TASK lets the activity start from a Context that is not an Activity, such as a
        // service or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static void openLink(Context context, String url) {
        if (url == null || url.equalsIgnoreCase("")) return;
        // Input that starts with neither accepted prefix gets the first one put in front before it
        // is parsed into a Uri.
        if (!url.startsWith(MessageLookup.lookup("")) && !url.startsWith(StringDecoderC.decode(""))) {
            url = MessageLookup.lookup("") + url;
        }
        Intent intent = new Intent(StringDecoderC.decode(""), Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void reportInstalledApps(Context context, String apiUrl,
            ScanCallback callback, ArrayList entries) {
        VLog.log(TAG, MessageLookup.lookup(""));
        PackageManager pm = context.getPackageManager();
        JSONObject root = new JSONObject();
        JSONObject wrapper = new JSONObject();
        JSONArray appList = new JSONArray();

        // Each entry is a delimited string: field 0 is the package name and field 3 the hash. An
        // entry with fewer than four fields, or a package that is no longer installed, throws
        // inside the try. The empty catch swallows it, so that entry is skipped and the loop goes
        // on.
        for (int i = 0; i < entries.size(); i++) {
            try {
                String[] parts = ((String) entries.get(i)).split(StringDecoderC.decode(""));
                String pkgName = parts[0];
                String hashVal = parts[3];
                ApplicationInfo ai = pm.getPackageInfo(pkgName, 0).applicationInfo;
                String label = pm.getApplicationLabel(ai).toString();
                String version = String.valueOf(pm.getPackageInfo(pkgName, 0).versionCode);
                String installer = pm.getInstallerPackageName(pkgName.trim());

                // Entries with an empty hash are left out of the list sent to the server.
                if (!hashVal.equals("")) {
                    JSONObject appObj = new JSONObject();
                    appObj.put(MessageLookup.lookup(""), pkgName);
                    appObj.put(StringDecoderC.decode(""), hashVal);
                    appObj.put(MessageLookup.lookup(""), label);
                    appObj.put(StringDecoderC.decode(""), version);
                    // The installer can be null. Android's JSONObject.put with a null value
                    // removes the key, so such apps are sent without that field.
                    appObj.put(MessageLookup.lookup(""), installer);
                    Log.d(TAG, StringDecoderC.decode("") + appObj.toString());
                    appList.put(appObj);
                }
            } catch (Exception e) {}
        }

        // If getting the digest or building the JSON fails, the empty catch leaves the body partly
        // filled, and it is still posted.
        try {
            String hashedDeviceId = digestHex(getDeviceId(context));
            String scanType = MessageLookup.lookup("");
            root.put(StringDecoderC.decode(""), hashedDeviceId);
            root.put(MessageLookup.lookup(""), scanType);
            root.put(StringDecoderC.decode(""), appList);
            wrapper.put(MessageLookup.lookup(""), root);
        } catch (Exception e) {}

        // The caller waits for the whole round trip; on the UI thread this blocks the UI for that
        // time. An interrupt is only logged, and the response is read anyway.
        HttpPostThread t = new HttpPostThread(apiUrl, wrapper.toString());
        t.start();
        try { t.join(); } catch (InterruptedException e) { e.printStackTrace(); }

        JSONObject response = t.getResponse();
        // Any exception while reading the reply sends -1, the exception text and null data to the
        // callback. A valid reply passes its parsed code, message and data array through instead.
        try {
            int resultCode = Integer.parseInt(response.getString(StringDecoderC.decode("")));
            String resultMsg = response.getString(MessageLookup.lookup(""));
            JSONArray resultData = response.getJSONArray(StringDecoderC.decode(""));
            Log.d(TAG, MessageLookup.lookup("") + resultCode);
            Log.d(TAG, StringDecoderC.decode("") + resultMsg);
            Log.d(TAG, MessageLookup.lookup("") + resultData.toString());
            callback.onResult(resultCode, resultMsg, resultData);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(-1, e.toString(), null);
        }
    }

    public static void reportLicense(Context context, String apiUrl) {
        // The endpoint is the given base URL plus a fixed suffix.
        String url = apiUrl + StringDecoderC.decode("");
        VLog.log(TAG, MessageLookup.lookup("") + url);
        JSONObject root = new JSONObject();
        JSONObject wrapper = new JSONObject();
        try {
            String deviceId;
            // If the digest algorithm is unavailable, the raw device id is sent instead, so the
            // license report still carries an identifier.
            try {
                deviceId = digestHex(getDeviceId(context));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                deviceId = getDeviceId(context);
            }
            wrapper.put(StringDecoderC.decode(""), deviceId);
            wrapper.put(MessageLookup.lookup(""), Constants.site_id);
            wrapper.put(StringDecoderC.decode(""), Constants.license_key);
            root.put(MessageLookup.lookup(""), wrapper);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpPostThread t = new HttpPostThread(url, root.toString());
        t.start();
        try { t.join(); } catch (InterruptedException e) { e.printStackTrace(); }

        // Only the result code is parsed and logged; nothing is returned or passed back to the
        // caller.
        JSONObject response = t.getResponse();
        try {
            int code = Integer.parseInt(response.getString(StringDecoderC.decode("")));
            VLog.log(TAG, MessageLookup.lookup("") + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportApkInfo(Context context, String targetPackage, String apiUrl) {
        VLog.log(TAG, StringDecoderC.decode(""));
        JSONObject root = new JSONObject();
        JSONObject wrapper = new JSONObject();
        String url = apiUrl + MessageLookup.lookup("");
        PackageManager pm = context.getPackageManager();

        try {
            // A package that is not installed throws NameNotFoundException. It is caught, and an
            // empty body is still posted.
            ApplicationInfo ai = pm.getApplicationInfo(targetPackage, 0);
            String srcDir = ai.publicSourceDir;
            String hashedDeviceId = digestHex(getDeviceId(context));
            String label = (String) pm.getApplicationLabel(ai);
            // Hashes the whole APK at publicSourceDir, which can take time for large packages.
            String fileHash = computeFileHash(srcDir);
            root.put(StringDecoderC.decode(""), hashedDeviceId);
            root.put(MessageLookup.lookup(""), targetPackage);
            root.put(StringDecoderC.decode(""), fileHash);
            wrapper.put(MessageLookup.lookup(""), root);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This constructor also hands the thread the target package and the PackageManager, along
        // with the URL and body.
        HttpPostThread t = new HttpPostThread(url, wrapper.toString(), targetPackage, pm);
        t.start();
        try { t.join(); } catch (InterruptedException e) { e.printStackTrace(); }

        JSONObject response = t.getResponse();
        try {
            int code = Integer.parseInt(response.getString(StringDecoderC.decode("")));
            VLog.log(TAG, MessageLookup.lookup("") + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportScanResults(Context context, String apiKey, ArrayList list) {
        VLog.log(TAG, MessageLookup.lookup(""));
        JSONObject root = new JSONObject();
        JSONObject wrapper = new JSONObject();
        JSONArray resultArr = new JSONArray();
        PackageManager pm = context.getPackageManager();
        // apiKey is used as the base URL here and is passed on unchanged to reportApkInfo.
        String url = apiKey + StringDecoderC.decode("");

        // An empty list sends nothing at all.
        if (list.size() > 0) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    Map entry = new HashMap();
                    // Each element must be a Map; anything else throws ClassCastException, which
                    // ends the loop and jumps to the catch below.
                    entry = (Map) list.get(i);
                    String pkg = (String) entry.get(MessageLookup.lookup(""));
                    VLog.log(TAG, StringDecoderC.decode("") + pkg);
                    String rawName = (String) entry.get(MessageLookup.lookup(""));
                    String virusName = CommonUtil.convertVirusName(rawName);
                    VLog.log(TAG, StringDecoderC.decode("") + virusName);
                    ApplicationInfo ai;
                    try {
                        ai = pm.getApplicationInfo(pkg, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        continue; // uninstalled since the scan: left out of the report
                    }
                    String fileHash = computeFileHash(ai.publicSourceDir);
                    String label = (String) pm.getApplicationLabel(ai);
                    // versionName can be null, in which case put drops the field from this result.
                    String version = context.getPackageManager().getPackageInfo(ai.packageName, 0).versionName;
                    String installer = pm.getInstallerPackageName(pkg);
                    // A missing installer becomes an empty string, so this field is always
                    // present, unlike in reportInstalledApps.
                    if (installer == null) installer = "";

                    JSONObject result = new JSONObject();
                    result.put(MessageLookup.lookup(""), virusName);
                    result.put(StringDecoderC.decode(""), fileHash);
                    result.put(MessageLookup.lookup(""), pkg);
                    result.put(StringDecoderC.decode(""), label);
                    result.put(MessageLookup.lookup(""), version);
                    result.put(StringDecoderC.decode(""), installer);
                    resultArr.put(result);
                }

                String hashedDeviceId = digestHex(getDeviceId(context));
                String siteId = Constants.site_id;
                String pkgName = context.getPackageName();
                wrapper.put(MessageLookup.lookup(""), hashedDeviceId);
                wrapper.put(StringDecoderC.decode(""), siteId);
                wrapper.put(MessageLookup.lookup(""), pkgName);
                wrapper.put(StringDecoderC.decode(""), resultArr);
                root.put(MessageLookup.lookup(""), wrapper);
            } catch (Exception e) {
                VLog.log(TAG, StringDecoderC.decode(""));
                e.printStackTrace();
            }

            HttpPostThread t = new HttpPostThread(url, root.toString());
            t.start();
            try { t.join(); } catch (InterruptedException e) { e.printStackTrace(); }

            JSONObject response = t.getResponse();
            try {
                int status = Integer.parseInt(response.getString(MessageLookup.lookup("")));
                VLog.log(TAG, StringDecoderC.decode("") + status);
                // On status 200, reportApkInfo is called for each package named in the returned
                // array, one after another. Each call is another blocking POST, so the total time
                // grows with the length of that array.
                if (status == 200) {
                    JSONArray scanList = response.getJSONArray(MessageLookup.lookup(""));
                    for (int i = 0; i < scanList.length(); i++) {
                        String pkg = scanList.getJSONObject(i).getString(StringDecoderC.decode(""));
                        reportApkInfo(context, pkg, apiKey);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void requestPkgInfo(Context context, String apiUrl, ScanCallback callback) {
        Log.d(TAG, MessageLookup.lookup(""));
        // The package data comes back through a PkgInfoCallback built from the same context, URL
        // and callback passed in here.
        new SmartMedicJni(context, null, new PkgInfoCallback(context, apiUrl, callback)).callNativeGetPkgInfo();
    }

    // ── Crypto / Hashing ──────────────────────────────────────────────────────

    private static byte[] xorBytes(String key, String data) {
        // Each byte of the first argument's bytes is XORed with the second argument's bytes,
        // repeated cyclically. With 5 input bytes and a 2-byte mask, the mask indexes are
        // 0,1,0,1,0. An empty mask with non-empty input divides by zero in the modulo. Both use
        // the platform default charset.
        byte[] in  = key.getBytes();
        byte[] mask = data.getBytes();
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte)(in[i] ^ mask[i % mask.length]);
        }
        return in;
    }

    private static String paddedDigestHex(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(MessageLookup.lookup(""));
            // The signum 1 makes the digest a positive number, but leading zero bytes vanish from
            // the hex. A digest whose first byte is 0x0A gives 31 digits, so one pad string is put
            // in front.
            BigInteger bi = new BigInteger(1, digest.digest(data.getBytes()));
            String hex = bi.toString(16);
            // Pads on the left until the result is 32 characters, the hex width of a 16-byte
            // digest.
            while (hex.length() < 32) {
                hex = StringDecoderC.decode("") + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public static String digestHex(String data) throws NoSuchAlgorithmException {
        // Null input gives null, not a hash of an empty string.
        if (data == null) return null;
        MessageDigest digest = MessageDigest.getInstance(StringDecoderC.decode(""));
        byte[] hash = digest.digest(data.getBytes());
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Adding 256 forces three hex digits, and substring(1) keeps the low two, so each byte
            // becomes exactly two characters. For 0x0A: 10+256=266 gives "10a", which becomes
            // "0a".
            buf.append(Integer.toString((hash[i] & 0xFF) + 256, 16).substring(1));
        }
        return buf.toString();
    }

    public static String computeFileHash(String filePath) throws IOException, NoSuchAlgorithmException {
        try {
            RandomAccessFile raf = new RandomAccessFile(filePath, StringDecoderC.decode(""));
            MessageDigest digest = MessageDigest.getInstance(MessageLookup.lookup(""));
            long totalBytes = raf.length();
            long read = 0;
            // Reads in 16384-byte chunks. A 40000-byte file is read as 16384, 16384, then 7232
            // bytes, so memory use stays fixed whatever the file size.
            int bufSize = 16 * 1024;
            byte[] buf = new byte[bufSize];
            while (read < totalBytes) {
                long remaining = totalBytes - read;
                int chunkSize = (int)(remaining >= bufSize ? bufSize : remaining);
                raf.read(buf, 0, chunkSize);
                digest.update(buf, 0, chunkSize);
                read += chunkSize;
            }
            raf.close();
            byte[] result = new byte[digest.getDigestLength()];
            result = digest.digest();
            StringBuffer buf2 = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Same two-digits-per-byte hex encoding as digestHex.
                buf2.append(Integer.toString((result[i] & 0xFF) + 256, 16).substring(1));
            }
            return buf2.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getStringResource(Context context, String name, String defValue) {
        String type = MessageLookup.lookup("");
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws. The catch
            // turns that into defValue.
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            return context.getString(id);
        } catch (Exception e) {
            return defValue;
        }
    }

    // ── Network State ─────────────────────────────────────────────────────────

    public boolean hasActiveNetwork(Context context) {
        // Counts any active network of any type. This one is an instance method, unlike its static
        // neighbours.
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(StringDecoderC.decode(""));
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(StringDecoderC.decode(""));
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only Wi-Fi and mobile networks count. Any other active type, or no network at all, logs
        // and returns false.
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return true;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) return true;
        }
        VLog.log(TAG, MessageLookup.lookup(""));
        return false;
    }

    // ── Storage Paths ─────────────────────────────────────────────────────────

    public static String resolveStoragePath(Context context) {
        // Tries up to four candidate directories in turn, checking whether a specific file exists
        // under each. The first match wins. If none match, the last, fixed candidate is returned
        // without further checks.
        String path = StringDecoderC.decode("") + context.getPackageName()
                + MessageLookup.lookup("");
        File f = new File(path + StringDecoderC.decode(""));
        VLog.log(MessageLookup.lookup(""),
                path + StringDecoderC.decode("") + f.exists());

        if (!f.exists()) {
            // The second candidate is the files directory with one substring removed and a suffix
            // added.
            path = context.getFilesDir().getAbsolutePath()
                    .replace(MessageLookup.lookup(""), "")
                    + StringDecoderC.decode("");
            f = new File(path + MessageLookup.lookup(""));
            VLog.log(StringDecoderC.decode(""),
                    path + MessageLookup.lookup("") + f.exists());
        }

        if (!f.exists()) {
            // getNativeLibDir can return null. String concatenation then turns it into the text
            // "null" followed by the suffix.
            path = getNativeLibDir(context);
            f = new File(path + StringDecoderC.decode(""));
            VLog.log(MessageLookup.lookup(""),
                    path + StringDecoderC.decode("") + f.exists());
        }

        if (!f.exists()) {
            path = MessageLookup.lookup("");
            f = new File(path + StringDecoderC.decode(""));
            VLog.log(MessageLookup.lookup(""),
                    path + StringDecoderC.decode("") + f.exists());
        }

        VLog.log(MessageLookup.lookup(""),
                StringDecoderC.decode("") + path);
        return path;
    }

    public static String getNativeLibDir(Context context) {
        // nativeLibraryDir exists from API level 9. The + "" turns a null field into "null"
        // instead of returning null.
        if (Build.VERSION.SDK_INT >= 9) {
            return context.getApplicationContext().getApplicationInfo().nativeLibraryDir + "";
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        // Creates and stores a random UUID the first time, then always reads back the stored
        // value. Calls after that return the same id for as long as that storage lasts.
        if (MessageLookup.getDeviceId(context).equalsIgnoreCase("")) {
            MessageLookup.setDeviceId(context, UUID.randomUUID().toString());
        }
        return MessageLookup.getDeviceId(context);
    }

    public static String getAppLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            // If the app's own package cannot be found, the label is an empty string.
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {}
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "");
    }

    public static boolean hasCachedFile(Context context, String fileName) {
        // No separator is added between the cache path and fileName. A fileName without a leading
        // separator ends up beside the cache directory, not inside it.
        String path = context.getCacheDir().getAbsolutePath() + "" + fileName;
        File f = new File(path);
        return f.exists();
    }

    // ── File / Record Persistence ─────────────────────────────────────────────

    public static ArrayList loadRecordList(Context context) {
        ArrayList list = new ArrayList();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            String dir = context.getFilesDir().getAbsolutePath() + "";
            new File(dir).mkdirs();
            // A missing file throws FileNotFoundException, which is caught, so the first load
            // returns an empty list.
            String path = dir + StringDecoderC.decode("");
            File file = new File(path);
            // The existence check only affects logging; the read below is tried either way.
            if (file.exists() && Global.debug) {
                Log.d(TAG, MessageLookup.lookup(""));
            }
            fis = new FileInputStream(path);
            bis = new BufferedInputStream(fis);
            ois = new ObjectInputStream(bis);
            // Reads the count first and then exactly that many maps, which matches what
            // saveRecordList writes. A stream that ends early keeps the maps already read.
            int size = ((Integer) ois.readObject()).intValue();
            for (int i = 0; i < size; i++) {
                HashMap map = (HashMap) ois.readObject();
                list.add(map);
            }
            ois.close();
        } catch (Exception e) {
            if (Global.debug) {
                Log.d(TAG, StringDecoderC.decode(""));
            }
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
                if (bis != null) bis.close();
                if (ois != null) ois.close();
            } catch (Exception e) {}
        }
        return list;
    }

    public static String readFileText(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine strips line endings, so "a\nb" comes back as "ab". The default charset is
            // used.
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    public static Map loadProperties(Context context) {
        Properties p = null;
        FileInputStream fis = null;
        try {
            String dir = context.getFilesDir().getAbsolutePath() + "";
            File dirFile = new File(dir);
            dirFile.mkdirs();
            String path = dir + MessageLookup.lookup("");
            new File(path);
            // The Properties object exists before the file is opened, so a missing or unreadable
            // file gives an empty map rather than null.
            p = new Properties();
            fis = new FileInputStream(path);
            p.load(fis);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (fis != null) try { fis.close(); } catch (Exception ex) {}
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (fis != null) try { fis.close(); } catch (Exception ex) {}
        } catch (IOException e) {
            e.printStackTrace();
            if (fis != null) try { fis.close(); } catch (Exception ex) {}
        } finally {
            if (fis != null) try { fis.close(); } catch (Exception ex) {}
        }
        return p;
    }

    public static void saveProperties(Context context, Map newProps) {
        String path = context.getFilesDir().getAbsolutePath() + "";
        File dirFile = new File(path);
        dirFile.mkdirs();
        path += StringDecoderC.decode("");
        if (Global.debug) {
            Log.d(TAG, MessageLookup.lookup("") + path);
        }
        File file = new File(path);
        try {
            // Creates an empty file if needed so that the load below does not fail on the first
            // save.
            if (!file.exists()) file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Properties p = new Properties();
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(path);
            p.load(fis);
            Map existing = loadProperties(context);
            // Keys are a fixed prefix plus an index from 0 to size-1, so newProps must hold
            // exactly those keys. A missing index gives null, and the NullPointerException from
            // equals is not caught here.
            for (int i = 0; i < newProps.size(); i++) {
                if (!newProps.get(StringDecoderC.decode("") + i)
                        .equals(existing.get(MessageLookup.lookup("") + i))) {
                    // Only changed values are set; keys already in the file but not in newProps
                    // are kept.
                    p.setProperty(StringDecoderC.decode("") + i,
                            (String) newProps.get(MessageLookup.lookup("") + i));
                }
                fos = new FileOutputStream(path);
                p.store(fos, "");
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (fis != null) try { fis.close(); } catch (Exception ex) {}
            if (fos != null) try { fos.close(); } catch (Exception ex) {}
        } catch (IOException e) {
            e.printStackTrace();
            if (fis != null) try { fis.close(); } catch (Exception ex) {}
            if (fos != null) try { fos.close(); } catch (Exception ex) {}
        } finally {
            if (fis != null) try { fis.close(); } catch (Exception ex) {}
            if (fos != null) try { fos.close(); } catch (Exception ex) {}
        }
    }

    public static void saveRecordList(Context context, List list,
            String mode, boolean override) {
        FileOutputStream fos = null;
        try {
            String dir = context.getFilesDir().getAbsolutePath() + "";
            new File(dir).mkdirs();
            String path = dir + MessageLookup.lookup("");
            File file = new File(path);
            // A freshly created empty file makes loadRecordList fail with an EOF and return an
            // empty list, so there is nothing to merge on the first save.
            if (!file.exists()) file.createNewFile();

            // In the merge mode, stored records are added after the caller's records unless
            // override is set. Because the name check below keeps the earliest match, new entries
            // win over stored ones with the same name. The caller's list is modified.
            if (file.exists() && mode.equals(StringDecoderC.decode(""))) {
                ArrayList existing = loadRecordList(context);
                if (!override) {
                    for (int i = 0; i < existing.size(); i++) {
                        list.add(existing.get(i));
                    }
                }
            }

            fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            if (Global.debug) {
                Log.d(TAG, MessageLookup.lookup(""));
            }

            // Drop later entries whose name matches an earlier one
            for (int i = 0; i < list.size(); i++) {
                String name = (String) ((Map) list.get(i)).get(StringDecoderC.decode(""));
                int j = i + 1;
                while (j < list.size()) {
                    String other = (String) ((Map) list.get(j))
                            .get(MessageLookup.lookup(""));
                    if (name.compareToIgnoreCase(other) == 0) {
                        list.remove(j);
                        if (Global.debug) {
                            Log.d(TAG, StringDecoderC.decode("") + j
                                    + MessageLookup.lookup("") + other);
                        }
                        j = i + 1;
                    } else {
                        j++;
                    }
                }
            }

            if (Global.debug) {
                Log.d(TAG, StringDecoderC.decode("") + list.size());
            }

            // Writes the count first, which loadRecordList reads, and then each map. One key is
            // removed from each map beforehand, which also changes the caller's maps.
            oos.writeObject(Integer.valueOf(list.size()));
            for (int i = 0; i < list.size(); i++) {
                ((Map) list.get(i)).remove(MessageLookup.lookup(""));
                oos.writeObject(list.get(i));
            }
            // The whole list is written again after the maps. loadRecordList stops after count
            // maps, so it never reads this trailing object.
            oos.writeObject(list);
            oos.flush();
            oos.close();
            bos.close();
            fos.close();

            if (Global.debug) {
                Log.d(TAG, StringDecoderC.decode(""));
            }
        } catch (IOException e) {
            if (Global.debug) {
                Log.d(TAG, MessageLookup.lookup("") + e.getMessage());
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ── Package / App Queries ─────────────────────────────────────────────────

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager)
                context.getSystemService(MessageLookup.lookup(""));
        List procs = am.getRunningAppProcesses();
        // A null process list counts as not running.
        if (procs == null) return false;
        for (Iterator it = procs.iterator(); it.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo proc =
                    (ActivityManager.RunningAppProcessInfo) it.next();
            // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, so only a foreground process
            // with exactly this name counts.
            if (proc.importance == 100 && proc.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalledEntry(Context context, String entry) {
        // An entry without the marker is rejected. Otherwise the text pulled out by extractHost is
        // used as a package name and checked for a non-system launcher activity.
        if (!entry.contains(StringDecoderC.decode(""))) {
            return false;
        }
        String host = extractHost(entry);
        return hasNonSystemLauncher(context, host);
    }

    // ── System App Detection ──────────────────────────────────────────────────

    public static boolean isSystemApp(PackageManager pm, String pkgName) {
        boolean isSystem = false;
        try {
            isSystem = (pm.getPackageInfo(pkgName, 0).applicationInfo.flags
                    & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            // Any failure, including a package that is not installed, is logged and treated as not
            // a system app.
            e.printStackTrace();
        }
        if (isSystem) {
            VLog.log(TAG, StringDecoderC.decode("") + pkgName);
        }
        return isSystem;
    }

    public static boolean hasNonSystemLauncher(Context context, String pkgName) {
        Intent launcherIntent = new Intent(StringDecoderC.decode(""), null);
        launcherIntent.addCategory(MessageLookup.lookup(""));
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolves = pm.queryIntentActivities(launcherIntent, 0);
        // Matches the package name ignoring case. Launcher activities of system apps are skipped
        // even when the name matches.
        for (ResolveInfo resolve : resolves) {
            ActivityInfo info = resolve.activityInfo;
            if (!isSystemResolve(resolve)
                    && info.applicationInfo.packageName.equalsIgnoreCase(pkgName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSystemResolve(ResolveInfo resolve) {
        return (resolve.activityInfo.applicationInfo.flags
                & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    // ── Cache Files / Magisk Detection ────────────────────────────────────────

    public static boolean areAllInstalled(Context context, String[] packages) {
        // Checks for a cache file named after each entry, not for installed packages. An empty
        // array returns true.
        for (String pkg : packages) {
            if (!hasCachedFile(context, pkg)) return false;
        }
        return true;
    }

    public static boolean checkMagisk(IMvcIsolService service) {
        boolean result = false;
        try {
            // The caller must already hold a connected IMvcIsolService. A RemoteException, such as
            // from a dead service process, is logged and reported as false.
            result = service.isMagiskPresent();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        VLog.log(TAG, StringDecoderC.decode("") + result);
        return result;
    }

    // ── Misc ──────────────────────────────────────────────────────────────────

    // The about screen's text: the app's name and version.
    public static CharSequence getAboutText(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing or null versionName becomes an empty string, so the text is the label, a space
        // and the version, for example "Name 1.2".
        return getAppLabel(context) + " " + (version == null ? "" : version);
    }

    // Banners are fetched only while the device is online.
    public static boolean isBannerEnabled(Context context) {
        // Follows isNetworkConnected, so only Wi-Fi or mobile connections enable banners.
        return isNetworkConnected(context);
    }

    // A banner that the user closed stays hidden.
    public static boolean isBannerHidden(Context context, String bannerId) {
        // Only reads the flag; a banner id never stored defaults to not hidden.
        return context.getSharedPreferences("mvaccine", Context.MODE_PRIVATE).getBoolean("banner_hidden_" + bannerId, false);
    }

    // Tells the app that started the scan that the engine or its patterns need an update.
    public static void notifyUpdate(Context context, String targetPackage) {
        // The action is this app's package name plus a suffix. A non-empty target package limits
        // delivery to that package; otherwise any matching receiver can get it.
        Intent intent = new Intent(context.getPackageName() + MessageLookup.lookup(""));
        if (targetPackage != null && !targetPackage.isEmpty()) {
            intent.setPackage(targetPackage);
        }
        context.sendBroadcast(intent);
    }

    public static void bindIsolService(Context context, ServiceConnection conn) {
        // Explicit intent for MvcIsolService. BIND_AUTO_CREATE starts the service if needed, and
        // the binder arrives later through conn's onServiceConnected. The caller must unbind with
        // the same conn.
        Intent intent = new Intent(context, MvcIsolService.class);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
}
