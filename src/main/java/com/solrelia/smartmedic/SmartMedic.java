/*
 * Installs, checks and loads a native library and its data files in the app's private files
 * directory, and hands out scanner and updater objects. The entry points init and preloadLibrary
 * hold the shared loadLock while they try heavier ways to get the files in turn: copying them from
 * the app's data directory (installFiles or syncFiles), checking that they are present
 * (ensureFilesPresent), or pulling a bundled archive out of the classpath with extractResource and
 * unpacking it with migrateLibraryFiles. After each attempt, CheckIntegrity.verifyFiles may run,
 * and the version-named library is passed to SmartMedicJni. The loaded flag of SmartMedicJni
 * decides whether to fall back to the next way. All settings are mutable static fields, so every
 * caller in the process shares one state.
 */
package com.solrelia.smartmedic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import strings.LiteralDecoder;
import strings.LabelStrings;

/**
 * Has only static members, so the flags and the lock below are shared by every caller in the
 * process.
 */
public final class SmartMedic {

    /**
     * Concatenated straight onto the getFilesDir() path with no separator, so a non-empty value
     * needs its own leading separator. When empty, the target is the files directory itself.
     */
    static String dirName = "";
    /**
     * Prefix for Class.getResourceAsStream in extractResourceAndLoad. A name without a leading
     * slash resolves relative to the package of SmartMedicScannerImpl.
     */
    static String resourcePrefix = "";
    /**
     * Same kind of prefix, used by extractResource for its classpath lookup.
     */
    static String assetPrefix = "";
    /**
     * Chooses between loadLibrary and installFiles in init, and is passed to every
     * CheckIntegrity.verifyFiles call.
     */
    public static boolean usePrimaryLayout = true;
    /**
     * When false, every verification step is skipped and the previous value of loaded is kept, so
     * only SmartMedicJni.loaded decides whether to fall back.
     */
    public static boolean integrityCheckEnabled = true;

    /**
     * Serializes init and preloadLibrary. Each exit path releases it behind an
     * isHeldByCurrentThread check, so the throw paths and the catch blocks do not unlock a lock
     * they no longer hold.
     */
    static ReentrantLock loadLock = new ReentrantLock();

    public static boolean unusedFlag;
    public static boolean debugFlagUnused = false;
    public static String suffix = "";

    public static boolean updateEnabled;
    public static boolean useAltDb;
    public static boolean dualDownload;
    public static String libraryPath = "";
    public static boolean showUi;
    public static boolean rootCheck;
    public static boolean licenseCheck;
    public static boolean enabled;
    public static boolean debug;

    // Puts the files fetched under one name in place of the other.
    public static boolean moveFiles(String from, String to) {
        // The old target is deleted first and the result of that delete is ignored. The return
        // value is the result of renameTo. If the rename fails after the delete, nothing is left
        // at the target path.
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    public static SmartMedicScanner getScanner(Context context) {
        // Builds a new scanner on each call; nothing is cached.
        return new SmartMedicScannerImpl(context);
    }

    public static SmartMedicUpdater getUpdater(Context context) {
        // Builds a new updater on each call, so each getUpdater(context).getVersion() in the
        // loaders below reads the version through a fresh object.
        return new SmartMedicUpdaterImpl(context);
    }

    public static void preloadLibrary(Context context) throws Exception {
        // Starts true, so with integrity checks off, the fallback below depends only on whether
        // SmartMedicJni reports the library as loaded.
        boolean loaded = true;
        loadLock.lock();
        try {
            if (Constants.debug) {
                Log.d("", LiteralDecoder.decode("") + usePrimaryLayout);
            }
            // When isUpdateAvailable reports a newer or missing bundled package, the archive is
            // extracted and unpacked before any load attempt, so verification and loading see the
            // new files.
            if (isUpdateAvailable(context)) {
                if (Constants.debug) {
                    Log.d("", LabelStrings.decode(""));
                }
                extractResource(context, LiteralDecoder.decode(""));
                migrateLibraryFiles(context);
            }
            if (integrityCheckEnabled) {
                if (Constants.debug) {
                    Log.d("", LabelStrings.decode(""));
                }
                loaded = CheckIntegrity.verifyFiles(context, getUpdater(context).getVersion(), SmartMedic.usePrimaryLayout);
                if (Constants.debug) {
                    Log.d("", LiteralDecoder.decode(""));
                }
            }
            // The library path puts the updater version between two decoded parts. A new version
            // therefore gives a new file name, and an older copy is not picked up. The load is
            // attempted only if the file exists; otherwise SmartMedicJni.loaded keeps its earlier
            // value.
            File libFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + LabelStrings.decode("") + getUpdater(context).getVersion() + LiteralDecoder.decode(""));
            if (libFile.exists()) {
                SmartMedicJni.loadLibrary(libFile.getAbsolutePath());
            }
            // A failed check or a library that did not load leads to one re-extraction and one
            // re-verification. This branch does not load the library file again; only the
            // verification result decides whether to throw.
            if (!loaded || !SmartMedicJni.loaded) {
                if (Constants.debug) {
                    Log.d("", LabelStrings.decode(""));
                }
                extractResource(context, LiteralDecoder.decode(""));
                migrateLibraryFiles(context);
                loaded = integrityCheckEnabled
                        ? CheckIntegrity.verifyFiles(context, getUpdater(context).getVersion(), SmartMedic.usePrimaryLayout)
                        : loaded;
                if (!loaded) {
                    // Unlocks before throwing. The catch below then finds the lock no longer held
                    // and only logs and rethrows.
                    if (loadLock.isHeldByCurrentThread()) {
                        loadLock.unlock();
                    }
                    throw new Exception(LabelStrings.decode(""));
                }
            }
            if (Constants.debug) {
                Log.d("", LiteralDecoder.decode(""));
            }
        } catch (Exception ex) {
            if (loadLock.isHeldByCurrentThread()) {
                loadLock.unlock();
            }
            ex.printStackTrace();
            throw ex;
        }
        // This local suffix shadows the static field of the same name. An extra decoded part goes
        // into the library name only when Build.CPU_ABI contains the decoded marker.
        String suffix = Build.CPU_ABI.contains(LabelStrings.decode("")) ? LiteralDecoder.decode("") : "";
        // A second library, named from decoded parts and the ABI suffix, is loaded after the
        // lock-protected steps. Calling insert at position 0 on an empty builder acts the same as
        // append.
        SmartMedicJni.loadLibrary(new StringBuilder()
                .insert(0, LabelStrings.decode("")).append(suffix)
                .append(LiteralDecoder.decode(""))
                .toString());
        // Releases the lock on the success path. It is reached only when the try block finished
        // without an exception.
        if (loadLock.isHeldByCurrentThread()) {
            loadLock.unlock();
        }
    }

    public static void init(Context context) throws Exception {
        // In preload mode, all work and locking are done by preloadLibrary and nothing below runs.
        if (Constants.IS_PRELOAD) {
            SmartMedic.preloadLibrary(context);
            return;
        }
        boolean loaded;
        try {
            // The lock is taken inside the try, so the catch covers every step that follows it.
            loadLock.lock();
            if (Constants.debug) {
                Log.d("", LabelStrings.decode("") + usePrimaryLayout + LiteralDecoder.decode(""));
            }
            // First tier, with retry and forceReplace false: files already present in the files
            // directory are kept, and only missing ones are copied.
            if (usePrimaryLayout) {
                SmartMedic.loadLibrary(context, false);
            } else {
                SmartMedic.installFiles(context, false);
            }
            // With checks off, loaded is set to true, so the fallback tiers below are reached only
            // when SmartMedicJni did not load the library.
            if (integrityCheckEnabled) {
                if (Constants.debug) {
                    Log.d("", LabelStrings.decode(""));
                }
                loaded = CheckIntegrity.verifyFiles(context, getUpdater(context).getVersion(), SmartMedic.usePrimaryLayout);
                if (Constants.debug) {
                    Log.d("", LiteralDecoder.decode(""));
                }
            } else {
                loaded = true;
            }
            // The library is loaded only after verification passes, so files that fail the check
            // are never loaded at this tier.
            if (loaded) {
                VLog.log("", LabelStrings.decode(""));
                File libFile = new File(context.getFilesDir().getAbsolutePath() + LiteralDecoder.decode("") + getUpdater(context).getVersion() + LabelStrings.decode(""));
                if (libFile.exists()) {
                    SmartMedicJni.loadLibrary(libFile.getAbsolutePath());
                }
            }
            // Second tier: the same installer runs with retry/forceReplace true, which deletes the
            // destination files and copies them again from the data directory.
            if (!loaded || !SmartMedicJni.loaded) {
                VLog.log("", LiteralDecoder.decode(""));
                VLog.log("", LabelStrings.decode(""));
                if (usePrimaryLayout) {
                    SmartMedic.loadLibrary(context, true);
                } else {
                    SmartMedic.installFiles(context, true);
                }
                loaded = integrityCheckEnabled
                        ? CheckIntegrity.verifyFiles(context, getUpdater(context).getVersion(), SmartMedic.usePrimaryLayout)
                        : loaded;
                if (loaded) {
                    VLog.log("", LiteralDecoder.decode(""));
                    File libFile = new File(context.getFilesDir().getAbsolutePath() + LabelStrings.decode("") + getUpdater(context).getVersion() + LiteralDecoder.decode(""));
                    if (libFile.exists()) {
                        SmartMedicJni.loadLibrary(libFile.getAbsolutePath());
                    }
                }
                // Third tier: the bundled archive is extracted from the classpath and unpacked. It
                // is then verified and loaded like the tiers above.
                if (!loaded || !SmartMedicJni.loaded) {
                    VLog.log("", LabelStrings.decode(""));
                    VLog.log("", LiteralDecoder.decode(""));
                    extractResource(context, LabelStrings.decode(""));
                    migrateLibraryFiles(context);
                    loaded = integrityCheckEnabled
                            ? CheckIntegrity.verifyFiles(context, getUpdater(context).getVersion(), SmartMedic.usePrimaryLayout)
                            : loaded;
                    if (loaded) {
                        File libFile = new File(context.getFilesDir().getAbsolutePath() + LiteralDecoder.decode("") + getUpdater(context).getVersion() + LabelStrings.decode(""));
                        if (libFile.exists()) {
                            SmartMedicJni.loadLibrary(libFile.getAbsolutePath());
                        }
                    } else {
                        // Even when verification fails, the library file is loaded if present
                        // before the lock is released and the exception is thrown. The exception
                        // is raised whether or not that load succeeds.
                        File libFile = new File(context.getFilesDir().getAbsolutePath() + LiteralDecoder.decode("") + getUpdater(context).getVersion() + LabelStrings.decode(""));
                        if (libFile.exists()) {
                            SmartMedicJni.loadLibrary(libFile.getAbsolutePath());
                        }
                        if (loadLock.isHeldByCurrentThread()) {
                            loadLock.unlock();
                        }
                        throw new Exception(LiteralDecoder.decode(""));
                    }
                }
            }
            if (Constants.debug) {
                Log.d("", LabelStrings.decode(""));
            }
        } catch (Exception ex) {
            if (loadLock.isHeldByCurrentThread()) {
                loadLock.unlock();
            }
            ex.printStackTrace();
            throw ex;
        }
        // This runs only when none of the tiers threw.
        Log.d("", LiteralDecoder.decode(""));
        if (loadLock.isHeldByCurrentThread()) {
            loadLock.unlock();
        }
    }

    /**
     * Copies a classpath resource to a version-stamped file once, then loads it. An existing file
     * is reused without checking its content, and a new updater version leads to a new file name.
     */
    public static void extractResourceAndLoad(Context context, String name) throws IOException {
        String libPath = context.getFilesDir().getAbsolutePath() + dirName;
        File libFile = new File(libPath + name + LiteralDecoder.decode("") + getUpdater(context).getVersion() + LabelStrings.decode(""));
        // If the resource is missing, getResourceAsStream gives null and in.read throws a
        // NullPointerException. The catch deletes the empty file and rethrows it.
        if (!libFile.exists()) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                String path = resourcePrefix + name;
                in = SmartMedicScannerImpl.class.getResourceAsStream(path);
                out = new FileOutputStream(libFile);
                byte[] buf = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((len = in.read(buf, 0, 4096)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
                libFile.delete();
                throw ex;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (Constants.debug) {
            System.out.println(LiteralDecoder.decode("") + libFile.exists());
        }
        // Loads the file whether it was just written or already there.
        SmartMedicJni.loadLibrary(libFile.getAbsolutePath());
    }

    /**
     * The retry flag reaches syncFiles only. The ensureFilesPresent path decides on its own
     * whether to re-extract.
     */
    public static void loadLibrary(Context context, boolean retry) {
        // isSystemApp is true below API 23, when FLAG_EXTRACT_NATIVE_LIBS is set, or when the
        // package lookup fails. In those cases files are copied from the data directory; otherwise
        // they are checked for and extracted.
        if (isSystemApp(context)) {
            SmartMedic.syncFiles(context, retry);
        } else {
            SmartMedic.ensureFilesPresent(context);
        }
        File libFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + LabelStrings.decode("") + getUpdater(context).getVersion() + LiteralDecoder.decode(""));
        if (libFile.exists()) {
            SmartMedicJni.loadLibrary(libFile.getAbsolutePath());
        }
    }

    /**
     * Returns true when the bundled package should replace the installed files. It first makes
     * sure a decoded resource has been extracted, which happens only if it is absent.
     */
    public static boolean isUpdateAvailable(Context context) {
        extractResource(context, LiteralDecoder.decode(""));
        String filesDir = context.getFilesDir().getAbsolutePath() + "";
        File destFile = new File(filesDir + LabelStrings.decode(""));
        // A missing marker file counts as needing an update.
        if (!destFile.exists()) {
            return true;
        }
        VLog.log("", LiteralDecoder.decode(""));
        destFile = new File(filesDir + LabelStrings.decode(""));
        if (destFile.exists()) {
            String localVersion = getUpdater(context).getVersion();
            // replaceAll takes its first argument as a regular expression. Whatever the decoded
            // patterns strip out, the rest must be a plain integer, or parseInt throws a
            // NumberFormatException.
            localVersion = localVersion.replaceAll(LiteralDecoder.decode(""), "");
            String localBuild = getUpdater(context).getBuildVersion();
            localBuild = localBuild.replaceAll(LabelStrings.decode(""), "");
            String remoteVersion = Util.readProperty(context, filesDir + LiteralDecoder.decode(""), LabelStrings.decode(""));
            String remoteBuild = Util.readProperty(context, filesDir + LiteralDecoder.decode(""), LabelStrings.decode(""));
            remoteVersion = remoteVersion.replaceAll(LiteralDecoder.decode(""), "");
            remoteBuild = remoteBuild.replaceAll(LabelStrings.decode(""), "");
            VLog.log("", LiteralDecoder.decode("") + remoteVersion + LabelStrings.decode("") + localVersion);
            VLog.log("", LiteralDecoder.decode("") + remoteBuild + LabelStrings.decode("") + localBuild);
            // The build numbers are compared whenever the version is not greater. For example,
            // remote version 2 with build 15 against local version 3 with build 14 gives true, and
            // remote 3 against local 3 with builds 15 and 14 also gives true.
            if (Integer.parseInt(remoteVersion) > Integer.parseInt(localVersion)) {
                return true;
            }
            return Integer.parseInt(remoteBuild) > Integer.parseInt(localBuild);
        }
        return true;
    }

    /**
     * Copies seven data files and the library from the app's data directory into the files
     * directory. Any pair where neither side exists leads to extracting and unpacking the bundled
     * archive.
     */
    public static void installFiles(Context context, boolean forceReplace) {
        // Appended to the sixth source and destination names, so the ABI-specific file is chosen
        // per device.
        String suffix = Build.CPU_ABI.contains(LiteralDecoder.decode("")) ? LabelStrings.decode("") : "";
        // The two arrays are parallel: sourceNames[i] in the data directory is copied to
        // destNames[i] in the files directory. Both must keep the same seven entries in the same
        // order.
        String[] sourceNames = {
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode("") + suffix + LiteralDecoder.decode(""),
            LabelStrings.decode("")
        };
        String[] destNames = {
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode("") + suffix + LiteralDecoder.decode(""),
            LabelStrings.decode("")
        };

        String filesDir = context.getFilesDir().getAbsolutePath() + "";
        // A version comparison happens only when the first destination already exists. If the data
        // directory's property file has a higher version, every file is forced to be replaced.
        File checkFile = new File(filesDir + destNames[0]);
        if (checkFile.exists()) {
            VLog.log("", LiteralDecoder.decode(""));
            String localVersion = getUpdater(context).getVersion();
            localVersion = localVersion.replaceAll(LabelStrings.decode(""), "");
            String apkCheckFile = Util.findDataDirectory(context) + LiteralDecoder.decode("");
            checkFile = new File(apkCheckFile);
            if (checkFile.exists()) {
                String remoteVersion = Util.readProperty(context, Util.findDataDirectory(context) + LabelStrings.decode(""), LiteralDecoder.decode(""));
                remoteVersion = remoteVersion.replaceAll(LabelStrings.decode(""), "");
                VLog.log("", LiteralDecoder.decode("") + remoteVersion + LabelStrings.decode("") + localVersion);
                if (Integer.parseInt(remoteVersion) > Integer.parseInt(localVersion)) {
                    forceReplace = true;
                }
            }
        }
        File destDir = new File(context.getFilesDir().getAbsolutePath());
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        boolean needExtract = false;
        // The bound of 7 matches the length of both name arrays.
        for (int i = 0; i < 7; i++) {
            File srcFile = new File(Util.findDataDirectory(context) + sourceNames[i]);
            File destFile = new File(filesDir + destNames[i]);
            if (forceReplace) {
                destFile.delete();
            }
            // A destination that is present is left as is. A source that is present with no
            // destination is copied. When both are missing, extraction is requested.
            if (!destFile.exists() && srcFile.exists()) {
                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(srcFile);
                    // Opened in append mode, but the destination was absent, so it starts empty.
                    out = new FileOutputStream(destFile, true);
                } catch (IOException ex) {
                    // a stream left null skips the copy below
                }
                try {
                    SmartMedic.copyStream(in, out);
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    CompressionUtil.closeStream(in);
                    CompressionUtil.closeStream(out);
                }
                continue;
            }
            if (!destFile.exists() && !srcFile.exists()) {
                needExtract = true;
            }
        }

        // The data-directory library, chosen by ABI suffix, is copied to a version-stamped name in
        // the files directory.
        File srcLibFile = new File(Util.findDataDirectory(context) + LiteralDecoder.decode("") + suffix + LabelStrings.decode(""));
        File destLibFile = new File(filesDir + LiteralDecoder.decode("") + getUpdater(context).getVersion() + LabelStrings.decode(""));
        if (forceReplace) {
            destLibFile.delete();
        }
        if (!destLibFile.exists() && srcLibFile.exists()) {
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(srcLibFile);
                out = new FileOutputStream(destLibFile, false);
            } catch (IOException ex) {
                // a stream left null skips the copy below
            }
            try {
                SmartMedic.copyStream(in, out);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                CompressionUtil.closeStream(in);
                CompressionUtil.closeStream(out);
            }
        } else if (!destLibFile.exists() && !srcLibFile.exists()) {
            needExtract = true;
        }

        // Any missing pair above, including the library, leads to extracting and unpacking the
        // bundled archive once.
        if (needExtract) {
            extractResource(context, LiteralDecoder.decode(""));
            migrateLibraryFiles(context);
        }
        // Loads only if no library is loaded yet, so a repeated call does not load it a second
        // time.
        if (!SmartMedicJni.loaded && destLibFile.exists()) {
            SmartMedicJni.loadLibrary(destLibFile.getAbsolutePath());
        }
    }

    /**
     * Unpacks a cached zip into a subdirectory of the files directory, copies two entries from it
     * into the files directory, then deletes the extracted files, the subdirectory and the zip.
     */
    public static void clearCache(Context context) {
        String filesDir = context.getFilesDir().getAbsolutePath() + "";
        File cacheZip = new File(filesDir + LiteralDecoder.decode(""));
        VLog.log("", LabelStrings.decode("") + filesDir + LiteralDecoder.decode(""));
        VLog.log("", LabelStrings.decode("") + cacheZip.exists());
        String extractPath = context.getFilesDir().getAbsolutePath() + File.separator + LiteralDecoder.decode("");
        File extractDir = new File(extractPath);
        if (!extractDir.exists()) {
            extractDir.mkdir();
        }
        FileInputStream in = null;
        new CompressionUtil();
        try {
            in = new FileInputStream(cacheZip);
            CompressionUtil.extractZip(cacheZip.getAbsolutePath(), extractDir.getAbsolutePath());

            String scannerTmp = extractPath + File.separator + LabelStrings.decode("");
            String scannerDest = context.getFilesDir().getAbsolutePath() + File.separator + LiteralDecoder.decode("");
            SmartMedic.copyFile(scannerTmp, scannerDest);

            String updaterTmp = extractPath + File.separator + LabelStrings.decode("");
            String updaterDest = context.getFilesDir().getAbsolutePath() + File.separator + LiteralDecoder.decode("");
            SmartMedic.copyFile(updaterTmp, updaterDest);
            // Deletes only the direct children. File.delete fails on a directory that is not
            // empty, so a nested folder would leave the temporary directory in place.
            File[] extracted = extractDir.listFiles();
            for (File f : extracted) {
                f.delete();
            }
            extractDir.delete();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            Util.closeQuietly(in);
        }
        cacheZip.delete();
        VLog.log("", LabelStrings.decode("") + new File(filesDir + LiteralDecoder.decode("")).exists());
        VLog.log("", LabelStrings.decode("") + new File(filesDir + LiteralDecoder.decode("")).exists());
    }

    public static boolean isSystemApp(Context context) {
        VLog.log("", LabelStrings.decode(""));
        // Below API 23 this returns true without a package lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            VLog.log("", LiteralDecoder.decode(""));
            return true;
        }
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The result depends only on whether FLAG_EXTRACT_NATIVE_LIBS is set for this package.
            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) != 0) {
                VLog.log("", LabelStrings.decode(""));
                return true;
            }
            VLog.log("", LiteralDecoder.decode(""));
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A failed package lookup falls through to true, the same answer as older platforms.
        return true;
    }

    /**
     * Copies the classpath resource assetPrefix+name to the files directory plus dirName plus
     * name, only if that file does not exist yet. A missing resource is only logged.
     */
    public static void extractResource(Context context, String name) {
        VLog.log("", LabelStrings.decode("") + name);
        String baseDir = context.getFilesDir().getAbsolutePath() + dirName;
        File baseDirFile = new File(baseDir);
        // mkdirs also creates the parent folders, so a dirName with several levels works.
        if (!baseDirFile.exists()) {
            baseDirFile.mkdirs();
        }
        if (Constants.debug) {
            Log.d("", LiteralDecoder.decode("") + context.getFilesDir().getAbsolutePath() + dirName + LabelStrings.decode("") + baseDirFile.exists());
        }
        File destFile = new File(baseDir + name);
        Log.d("", name + LiteralDecoder.decode("") + destFile.exists());
        Log.d("", LabelStrings.decode("") + assetPrefix + name);
        if (!destFile.exists()) {
            InputStream in = SmartMedicScannerImpl.class.getResourceAsStream(assetPrefix + name);
            if (in != null) {
                FileOutputStream out = null;
                boolean copied = false;
                try {
                    out = new FileOutputStream(destFile);
                    byte[] buf = new byte[4096];
                    int len;
                    // Copies in 4096-byte chunks. copied becomes true only after every write and
                    // the flush succeed.
                    while ((len = in.read(buf, 0, 4096)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    copied = true;
                } catch (Exception ex) {
                    Log.d("", LiteralDecoder.decode(""));
                    ex.printStackTrace();
                } finally {
                    // success and failure report with their own messages
                    if (copied) {
                        // out is non-null here, because copied is set only after out was opened
                        // and written.
                        try {
                            in.close();
                            out.close();
                            Log.d("", name + LiteralDecoder.decode("") + destFile.exists());
                            Log.d("", name + LabelStrings.decode("") + destFile.length());
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Log.d("", LiteralDecoder.decode(""));
                        }
                        VLog.log("", LabelStrings.decode("") + name);
                    } else {
                        try {
                            in.close();
                            // out stays null when the FileOutputStream constructor threw, so it is
                            // checked before closing.
                            if (out != null) {
                                out.close();
                            }
                            Log.d("", name + LabelStrings.decode("") + destFile.exists());
                            Log.d("", name + LiteralDecoder.decode("") + destFile.length());
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Log.d("", LabelStrings.decode(""));
                        }
                        VLog.log("", LiteralDecoder.decode("") + name);
                    }
                }
            } else {
                Log.d("", LiteralDecoder.decode(""));
                VLog.log("", LabelStrings.decode("") + name);
            }
        }
    }

    /**
     * Works like installFiles, but copies with Util.appendFile. A forced replacement here also
     * needs a marker file in the data directory, and a null local version forces replacement.
     */
    private static void syncFiles(Context context, boolean forceReplace) {
        VLog.log("", LabelStrings.decode(""));
        String suffix = Build.CPU_ABI.contains(LiteralDecoder.decode("")) ? LabelStrings.decode("") : "";
        String[] sourceNames = {
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode("") + suffix + LiteralDecoder.decode(""),
            LabelStrings.decode("")
        };
        String[] destNames = {
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode("") + suffix + LiteralDecoder.decode(""),
            LabelStrings.decode("")
        };

        boolean replaceExisting = forceReplace;
        String filesDir = context.getFilesDir().getAbsolutePath() + "";
        File destScanner = new File(filesDir + destNames[0]);
        File apkMarker = new File(Util.findDataDirectory(context) + LiteralDecoder.decode(""));
        // The version comparison runs only when both the first destination and the data-directory
        // marker exist. Otherwise replaceExisting keeps the value passed in.
        if (destScanner.exists() && apkMarker.exists()) {
            VLog.log("", LabelStrings.decode(""));
            String localVersion = getUpdater(context).getVersion();
            if (localVersion != null) {
                localVersion = localVersion.replaceAll(LiteralDecoder.decode(""), "");
                String apkVersion = Util.readProperty(context, Util.findDataDirectory(context) + LabelStrings.decode(""), LiteralDecoder.decode(""));
                apkVersion = apkVersion.replaceAll(LabelStrings.decode(""), "");
                VLog.log("", LiteralDecoder.decode("") + apkVersion + LabelStrings.decode("") + localVersion);
                if (Integer.parseInt(apkVersion) > Integer.parseInt(localVersion)) {
                    VLog.log("", LiteralDecoder.decode(""));
                    replaceExisting = true;
                } else {
                    VLog.log("", LabelStrings.decode(""));
                }
            } else {
                // Without a local version to compare, every file is replaced.
                replaceExisting = true;
            }
        }

        File destDir = new File(context.getFilesDir().getAbsolutePath());
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        boolean needExtract = false;
        for (int i = 0; i < 7; i++) {
            File srcFile = new File(Util.findDataDirectory(context) + sourceNames[i]);
            File destFile = new File(filesDir + destNames[i]);
            if (replaceExisting) {
                destFile.delete();
            }
            if (!destFile.exists() && srcFile.exists()) {
                // Logs a 1-based index: i=0 is reported as file 1.
                VLog.log("", LiteralDecoder.decode("") + (i + 1));
                Util.appendFile(srcFile, destFile);
            } else if (!destFile.exists() && !srcFile.exists()) {
                VLog.log("", LabelStrings.decode("") + (i + 1) + LiteralDecoder.decode(""));
                needExtract = true;
            }
        }

        File srcMedic = new File(Util.findDataDirectory(context) + LabelStrings.decode("") + suffix + LiteralDecoder.decode(""));
        // The destination is version-stamped, so an updater version change makes this file count
        // as missing.
        File destMedic = new File(filesDir + LabelStrings.decode("") + getUpdater(context).getVersion() + LiteralDecoder.decode(""));
        VLog.log("", filesDir + LabelStrings.decode("") + getUpdater(context).getVersion() + LiteralDecoder.decode("") + destMedic.exists());
        if (replaceExisting) {
            destMedic.delete();
        }
        if (!destMedic.exists() && srcMedic.exists()) {
            Util.appendFile(srcMedic, destMedic);
        } else if (!destMedic.exists() && !srcMedic.exists()) {
            VLog.log("", LabelStrings.decode(""));
            needExtract = true;
        }

        // Any pair missing on both sides leads to extracting and unpacking the bundled archive
        // once.
        if (needExtract) {
            extractResource(context, LiteralDecoder.decode(""));
            migrateLibraryFiles(context);
        }
        VLog.log("", LabelStrings.decode(""));
    }

    /**
     * Checks that the seven data files and the version-stamped library are in the files directory.
     * If any is missing, or an update is available, the directory is cleaned and refilled from the
     * bundled archive.
     */
    private static void ensureFilesPresent(Context context) {
        VLog.log("", LabelStrings.decode(""));
        boolean needExtract = false;
        if (SmartMedic.isUpdateAvailable(context)) {
            VLog.log("", LiteralDecoder.decode(""));
            needExtract = true;
        }
        String suffix = Build.CPU_ABI.contains(LabelStrings.decode("")) ? LiteralDecoder.decode("") : "";
        String libName = LabelStrings.decode("") + getUpdater(context).getVersion() + LiteralDecoder.decode("");
        // Eight names: the seven data files, with the ABI suffix on the sixth, followed by the
        // version-stamped library.
        String[] checkNames = {
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            LabelStrings.decode(""),
            LiteralDecoder.decode("") + suffix + LabelStrings.decode(""),
            LiteralDecoder.decode(""),
            libName
        };
        for (String name : checkNames) {
            File f = new File(context.getFilesDir().getAbsolutePath() + File.separator + name);
            if (!f.exists()) {
                VLog.log("", name + LabelStrings.decode(""));
                needExtract = true;
            }
        }
        VLog.log("", LiteralDecoder.decode("") + needExtract);
        // Util.cleanFilesDir runs before extraction, so the refilled files do not sit next to
        // stale copies.
        if (needExtract) {
            Util.cleanFilesDir(context);
            extractResource(context, LabelStrings.decode(""));
            migrateLibraryFiles(context);
        }
    }

    /**
     * With check false it returns true and touches no files. Otherwise it verifies, and on failure
     * extracts and unpacks once, then returns the result of the second verification.
     */
    public static boolean verifyIntegrity(Context context, boolean check) {
        if (!check) {
            return true;
        }
        boolean valid = CheckIntegrity.verifyFiles(context, getUpdater(context).getVersion(), SmartMedic.usePrimaryLayout);
        VLog.log(LabelStrings.decode(""), LiteralDecoder.decode("") + valid);
        if (!valid) {
            VLog.log(LabelStrings.decode(""), LiteralDecoder.decode(""));
            extractResource(context, LabelStrings.decode(""));
            migrateLibraryFiles(context);
            valid = CheckIntegrity.verifyFiles(context, getUpdater(context).getVersion(), SmartMedic.usePrimaryLayout);
            VLog.log(LiteralDecoder.decode(""), LabelStrings.decode("") + valid);
        }
        return valid;
    }

    /**
     * For packages that are not system apps, the answer comes from the lowercased Build.CPU_ABI.
     * Otherwise it comes from whether a marker file exists in the data directory.
     */
    public static boolean isAbiCompatible(Context context) {
        if (!isSystemApp(context)) {
            return Build.CPU_ABI.toLowerCase().contains(LabelStrings.decode(""));
        }
        return new File(Util.findDataDirectory(context) + LiteralDecoder.decode("")).exists();
    }

    /**
     * Unpacks the cached archive into the files directory, deletes it, then copies the
     * ABI-specific library to its version-stamped name. When a further ABI condition holds, it
     * copies one more file.
     */
    public static void migrateLibraryFiles(Context context) {
        VLog.log("", LabelStrings.decode(""));
        String filesDir = context.getFilesDir().getAbsolutePath() + "";
        String abiSuffix = Build.CPU_ABI.contains(LiteralDecoder.decode("")) ? LabelStrings.decode("") : "";
        // When isAbiCompatible is true, it overrides the suffix chosen from Build.CPU_ABI.
        if (isAbiCompatible(context)) {
            abiSuffix = LiteralDecoder.decode("");
        }
        File cacheZip = new File(filesDir + LabelStrings.decode(""));
        if (Constants.debug) {
            Log.d("", LiteralDecoder.decode("") + filesDir + LabelStrings.decode(""));
        }
        if (Constants.debug) {
            Log.d("", LiteralDecoder.decode("") + cacheZip.exists());
        }
        VLog.log("", LabelStrings.decode("") + cacheZip.exists());
        String extractPath = context.getFilesDir().getAbsolutePath();
        File extractDir = new File(extractPath);
        new CompressionUtil();
        FileInputStream in = null;
        // A missing zip throws FileNotFoundException, an IOException, which is only logged. The
        // copy steps below still run on whatever files are already present.
        try {
            in = new FileInputStream(cacheZip);
            CompressionUtil.extractZip(cacheZip.getAbsolutePath(), extractDir.getAbsolutePath());
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            Util.closeQuietly(in);
        }

        // The archive is deleted whether or not extraction succeeded.
        cacheZip.delete();

        getUpdater(context).getVersion();
        File srcOld = new File(filesDir + LiteralDecoder.decode("") + abiSuffix + LabelStrings.decode(""));
        File destOld = new File(filesDir + LiteralDecoder.decode("") + getUpdater(context).getVersion() + LabelStrings.decode(""));

        // Any existing version-stamped library is always removed, so the copy below rebuilds it.
        // If the source is also missing, no file is left at that name.
        if (destOld.exists()) {
            destOld.delete();
        }
        if (!destOld.exists() && srcOld.exists()) {
            FileInputStream oldIn = null;
            FileOutputStream oldOut = null;
            try {
                oldIn = new FileInputStream(srcOld);
                oldOut = new FileOutputStream(destOld, false);
            } catch (IOException ex) {
                // a stream left null skips the copy below
            }
            try {
                SmartMedic.copyStream(oldIn, oldOut);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                CompressionUtil.closeStream(oldIn);
                CompressionUtil.closeStream(oldOut);
            }
            if (Constants.debug) {
                Log.d("", LiteralDecoder.decode("") + filesDir + LabelStrings.decode("") + abiSuffix + LiteralDecoder.decode("") + srcOld.exists());
            }
        }

        File oldLibFile = new File(filesDir + LabelStrings.decode("") + abiSuffix + LiteralDecoder.decode(""));
        // This second copy runs only when Build.CPU_ABI lacks the decoded marker and
        // isAbiCompatible returns true.
        if (!Build.CPU_ABI.contains(LabelStrings.decode("")) && isAbiCompatible(context)) {
            File oldSmartMedicFile = new File(filesDir + LiteralDecoder.decode(""));
            if (Constants.debug) {
                Log.d("", LabelStrings.decode("") + filesDir + LiteralDecoder.decode("") + oldSmartMedicFile.exists());
            }
            // The old target is deleted first, so the copy below always starts from the current
            // source.
            if (oldSmartMedicFile.exists()) {
                oldSmartMedicFile.delete();
            }
            if (Constants.debug) {
                Log.d("", LabelStrings.decode("") + filesDir + LiteralDecoder.decode("") + oldSmartMedicFile.exists());
            }
            if (Constants.debug) {
                Log.d("", LabelStrings.decode("") + filesDir + LiteralDecoder.decode("") + oldLibFile.exists());
            }

            if (!oldSmartMedicFile.exists() && oldLibFile.exists()) {
                FileInputStream libIn = null;
                FileOutputStream libOut = null;
                try {
                    libIn = new FileInputStream(oldLibFile);
                    libOut = new FileOutputStream(oldSmartMedicFile, false);
                } catch (IOException ex) {
                    // a stream left null skips the copy below
                }
                try {
                    SmartMedic.copyStream(libIn, libOut);
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    CompressionUtil.closeStream(libIn);
                    CompressionUtil.closeStream(libOut);
                }
                if (Constants.debug) {
                    Log.d("", LabelStrings.decode("") + filesDir + LiteralDecoder.decode("") + getUpdater(context).getVersion() + LabelStrings.decode("") + oldSmartMedicFile.exists());
                }
            }
            VLog.log("", LiteralDecoder.decode(""));
        }
    }

    // a stream that could not be opened (null) leaves nothing to copy
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        if (in == null || out == null) {
            return;
        }
        // Copies through a 40 KB buffer until read returns -1. It closes both streams itself, so
        // the close calls in the callers' finally blocks act on streams already closed.
        byte[] buf = new byte[40960];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        out.flush();
        out.close();
        in.close();
    }

    /**
     * Deletes the destination before opening the source, so a missing source leaves no destination
     * file. Failures are only printed, so the caller cannot tell whether the copy happened.
     */
    public static void copyFile(String srcPath, String destPath) {
        File srcFile = new File(srcPath);
        File destFile = new File(destPath);
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            destFile.delete();
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile, false);
            SmartMedic.copyStream(in, out);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            CompressionUtil.closeStream(in);
            CompressionUtil.closeStream(out);
        }
    }
}
