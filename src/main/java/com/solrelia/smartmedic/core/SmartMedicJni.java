/*
 * Bridges Java to a native library that checks the device: root checks, file and package checks, a
 * full scan that reports progress, and database path and reload setup. Most wrappers hold the
 * instance's ReentrantLock around a single native call and swallow UnsatisfiedLinkError, so an
 * unlinked library yields the default result instead of a crash. Scan events pass through
 * callbackEvent to the Callback, and a pause monitor lets pause() hold them. reportApkInfo feeds
 * the ApkInfoCallback, and callbackElfCheckList appends to the static ElfCheckFile buffer. The
 * options set by nativeOptionSetup and nativeStrOptionSetup are pushed right before the native
 * query that follows them.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.asn1.MessageTable;

public final class SmartMedicJni {
	/**
	 * Set true only after a successful System.load in loadLibrary; the four-argument constructor
	 * resets it to false when a native call fails to link.
	 */
	public static boolean loaded = false;
	public static int CB_START = 0;
	public static int CB_FILE_START = 0x01;
	public static int CB_FILE_END = 0x02;
	public static int CB_END = 0x03;
	/**
	 * Passed as the first two options to nativeOptionSetup before each checkRootAndReturnPackage
	 * query; being static, one setting applies to every instance.
	 */
	public static int checkSUFile = 0x00;
	public static int rooting_DelayExit = 0x00;
	public static SmartMedicJni smartMedicJni = null;

	Context context;
	
	/**
	 * Static buffer shared by all instances: each constructor except the three-argument one
	 * replaces it, and callbackElfCheckList appends to it.
	 */
	public static StringBuilder ElfCheckFile;
	Callback callback;
	ApkInfoCallback apkInfoCallback;
	/**
	 * Set by checkAll and suppressCallbacks without the pause monitor and by resume under it;
	 * callbackEvent reads it only after any pause has ended.
	 */
	boolean callbacksSuppressed;
	boolean initialized;
	private ReentrantLock lock = new ReentrantLock();
	private final Object pauseMonitor = new Object();
	private boolean paused;

	/**
	 * Does no native setup and leaves ElfCheckFile as it was; it is the only constructor that sets
	 * apkInfoCallback, which reportApkInfo requires.
	 */
	public SmartMedicJni(final Context context, final Callback callback, final ApkInfoCallback apkCallback) {
		this.context = context;
		this.callback = callback;
		this.apkInfoCallback = apkCallback;
	}
	
	/**
	 * licence_key and site_id are not read in this body.
	 */
	public SmartMedicJni(final Context context, final Callback callback, final String licence_key, final String site_id) {
		this.context = context;
		this.callback = callback;
		ElfCheckFile = new StringBuilder(MessageTable.decodeText(""));
		String dbName = SmartMedic.useAltDb ? MessageTable.decodeText("") : "";
		final String dbPath = context.getFilesDir().getAbsolutePath() + dbName;
		final String dbReloadPath = context.getFilesDir().getAbsolutePath() + "";

		lock.lock();
		try {
			// If the native methods are not yet linked, this throws UnsatisfiedLinkError; the
			// handler loads the library from SmartMedic.libraryPath when one is recorded and tries
			// the call once more.
			nativeSetDbPathReload(context, dbPath, dbReloadPath);
		} catch (UnsatisfiedLinkError e) {
			VLog.log(null, e.getMessage());
			loaded = false;
			if (SmartMedic.libraryPath.length() > 0) {
				loadLibrary(SmartMedic.libraryPath);
			}
			try {
				nativeSetDbPathReload(context, dbPath, dbReloadPath);
			} catch (UnsatisfiedLinkError e2) {
				VLog.log(null, e.getMessage());
				loaded = false;
			}
		}
		lock.unlock();
	}
	public SmartMedicJni(final Context context, final Callback callback) {
		// Chaining runs the native database path setup first; ElfCheckFile is then replaced with a
		// fresh buffer.
		this(context, callback, "", "");
		ElfCheckFile = new StringBuilder(MessageTable.decodeText(""));
	}

	/**
	 * On success, records the path in SmartMedic.libraryPath so a later link failure can retry
	 * with it; on any failure, logs the message and returns false, leaving loaded unchanged.
	 */
	public static boolean loadLibrary(final String path) {
		try {
			System.load(path);
			loaded = true;
			SmartMedic.libraryPath = path;
			VLog.log(MessageTable.decodeText(""), MessageTable.decodeText(""));
		} catch (Exception e) {
			VLog.log(MessageTable.decodeText(""), e.getMessage());
			return false;
		} catch (UnsatisfiedLinkError e) {
			VLog.log(MessageTable.decodeText(""), e.getMessage());
			return false;
		}
		return true;
	}

	native void nativeSetDbPathReload(final Context context, final String dbPath, final String dbReloadPath);

	public void suppressCallbacks() {
		this.callbacksSuppressed = true;
	}

	/**
	 * Splits msg into pieces, keeping their order, adds them to a list and hands it to
	 * apkInfoCallback; always returns 1 once the callback returns.
	 */
	public int reportApkInfo(String msg) {
		String[] strList = msg.split(MessageTable.decodeText(""));
		List list = new ArrayList();
		
		for(int i=0;i<strList.length;i++) {
			list.add(strList[i]);
		}
		
		apkInfoCallback.onApkInfo(list);
		return 1;
	}

	public void reload() {
		try {
			nativeReload();
		} catch (UnsatisfiedLinkError e) {
		}
	}

	native void nativeReload();

	public void cancelCheck() {
		this.lock.lock();
		try {
			nativeCheckCancel(context);
		} catch (UnsatisfiedLinkError e) {
		}
		this.lock.unlock();
	}

	public void startCheck() {
		checkAll(false);
	}

	public String getRemovedPackages() {
		String rm_pkg = "";
		try {
			// Sets the string options right before the query; getDetectedPkgInfo does the same but
			// also passes Constants.site_id.
			nativeStrOptionSetup(context, Constants.license_key, "", "");
			rm_pkg = nativeCheckRmAllPkg(context);
		} catch (UnsatisfiedLinkError e) {
		}
		// A case-insensitive match against a fixed marker is reported as an empty string; a link
		// failure also leaves the empty default.
		if (rm_pkg != null && rm_pkg.equalsIgnoreCase(MessageTable.decodeText(""))) {
			VLog.log(MessageTable.decodeText(""), MessageTable.decodeText(""));
			return "";
		}
		return rm_pkg;
	}

	native String nativeCheckRmAllPkg(Context context);

	public String getDetectedPkgInfo() {
		String pkg_info = "";
		try {
			nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, "");
			pkg_info = nativeGetDetectedPkgInfo(context);
		} catch (UnsatisfiedLinkError e) {
		}
		if (pkg_info != null && pkg_info.equalsIgnoreCase(MessageTable.decodeText(""))) {
			return MessageTable.decodeText("");
		}
		return pkg_info;
	}

	native String nativeGetDetectedPkgInfo(Context context);

	/**
	 * Waits up to 60 seconds (60 * 1000 ms) for the lock, and on a timeout or interrupt returns
	 * the default without calling native code. Only Exception is caught, so an
	 * UnsatisfiedLinkError propagates, although finally still releases the lock.
	 */
	public String checkRoot(Context context, boolean isActive) {
		String result = MessageTable.decodeText("");
		try {
			if (lock.tryLock(60 * 1000, TimeUnit.MILLISECONDS) == false)
				return result;
		} catch (InterruptedException e1) {
			return result;
		}
		try {
			result = nativeCheckRoot1(context, isActive);
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
		return result;
	}

	native String nativeCheckRoot1(Context context, boolean isActive);

	public String checkRootAndReturnPackage(Context context, boolean isActive, final String licence_key[]) {
		String result = MessageTable.decodeText("");
		try {
			if (lock.tryLock(60 * 1000, TimeUnit.MILLISECONDS) == false)
				return result;
		} catch (InterruptedException e1) {
			return result;
		}
		try {
			// A link failure in either native call falls back to nativeCheckRoot1 while the same
			// lock is still held.
			nativeOptionSetup(context, SmartMedicJni.checkSUFile, SmartMedicJni.rooting_DelayExit, 0);
			result = nativeCheckRootAndReturnPackage(context, isActive, licence_key);
		} catch (UnsatisfiedLinkError e) {
			try {
				result = nativeCheckRoot1(context, isActive);
			} catch (UnsatisfiedLinkError e2) {
			}
		} finally {
			lock.unlock();
		}
		return result;
	}

	native String nativeCheckRootAndReturnPackage(Context context, boolean isActive, final String licence_key[]);

	native void nativeOptionSetup(Context context, int checkSUFile, int rooting_DelayExit, int toggle_emulate_jail_resource);

	native void nativeStrOptionSetup(Context context, String licenseKey, String siteId, String siteIdEx);

	public String checkFile(final String fileName) {
		this.lock.lock();
		String result = "";
		try {
			result = nativeCheckFile(context, fileName);
		} catch (UnsatisfiedLinkError e) {
		}
		this.lock.unlock();
		return result;
	}
	/**
	 * Unlike checkFile, this takes no lock and catches no UnsatisfiedLinkError, so a link failure
	 * reaches the caller.
	 */
	public String checkFilePath(final String rule, final String naming) {
		String result = "";
		result = nativeCheckFilePath(context, rule, naming);
		return result;
	}

	native String nativeCheckFile(Context context, String fileName);
	native String nativeCheckFilePath(Context context, String rule, String naming);
	public void checkAll(final boolean writeDetectionLog) {
		// Callbacks are re-enabled before waiting for the lock, so suppression from
		// suppressCallbacks or resume(false) ends with the next full check. This overload also
		// swallows any Exception, while the two-argument one catches only link errors.
		this.callbacksSuppressed = false;
		this.lock.lock();
		try {
			nativeCheckAll(context, writeDetectionLog, false);
		} catch (Exception | UnsatisfiedLinkError e) {
		}
		this.lock.unlock();
	}
	/**
	 * fulltype goes into the native UI flag; the one-argument form always passes false.
	 */
	public void checkAll(final boolean writeDetectionLog, boolean fulltype) {
		this.callbacksSuppressed = false;
		this.lock.lock();
		try {
			nativeCheckAll(context, writeDetectionLog, fulltype);
		} catch (UnsatisfiedLinkError e) {
		}
		this.lock.unlock();
	}

	native int nativeCheckAll(Context context, boolean writeLog, boolean UI);

	public void callNativeGetPkgInfo() {
		this.lock.lock();
		try {
			nativeGetPkgInfo(context);
		} catch (Exception | UnsatisfiedLinkError e) {
		}
		this.lock.unlock();
	}

	native int nativeGetPkgInfo(Context context);

	native String nativeCheckRoot();

	/**
	 * Follows the same 60-second tryLock pattern as checkRoot, but calls the native check that
	 * takes no Context.
	 */
	public String checkRootDefault() {
		String result = MessageTable.decodeText("");
		try {
			if (lock.tryLock(60 * 1000, TimeUnit.MILLISECONDS) == false)
				return result;
		} catch (InterruptedException e1) {
			return result;
		}
		try {
			result = nativeCheckRoot();
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
		return result;
	}

	/**
	 * Appends a prefix plus pkgName to the shared ElfCheckFile buffer and always returns 1.
	 */
	public int callbackElfCheckList(String pkgName) {
		ElfCheckFile.append(MessageTable.decodeText("") + pkgName);
		return 1;
	}
	// The native scan calls back after each file on its own thread: holding that call pauses the scan.
	public void pause() {
		synchronized (pauseMonitor) {
			paused = true;
		}
	}

	/**
	 * Clearing paused and notifying all waiters releases any thread blocked in callbackEvent;
	 * report false then suppresses the events that follow instead of delivering them.
	 */
	public void resume(boolean report) {
		synchronized (pauseMonitor) {
			paused = false;
			callbacksSuppressed = !report;
			pauseMonitor.notifyAll();
		}
	}

	public int callbackEvent(int status, int event, String msg) {
		synchronized (pauseMonitor) {
			// The loop checks paused again after each wake, so a spurious wakeup keeps the thread
			// waiting. An interrupt restores the thread's flag and stops the wait.
			while (paused) {
				try {
					pauseMonitor.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		// A suppressed event returns 0 without reaching the Callback; a delivered one returns 1.
		if (this.callbacksSuppressed) {
			return 0;
		}

		this.callback.onNativeEvent(event, msg);
		return 1;
	}

	public void cancel() {
		// Resumes with reporting on first, so a callback held by pause() is released before the
		// cancel request is sent.
		resume(true);
		// a running check holds the lock until it ends: the cancel does not wait for it
		boolean locked = this.lock.tryLock();
		try {
			nativeCheckCancel(context);
		} catch (UnsatisfiedLinkError e) {
		}
		// Unlocks only if the tryLock succeeded, because ReentrantLock throws when a thread that
		// does not hold it unlocks it.
		if (locked)
			this.lock.unlock();
	}

	native void nativeCheckCancel(Context context);

	public String lastDbLog() {
		String result = "";
		this.lock.lock();
		try {
			result = nativeLastDbLog();
		} catch (UnsatisfiedLinkError e) {
		}
		this.lock.unlock();
		return result;
	}

	native String nativeLastDbLog();

	public interface Callback {
		void onNativeEvent(final int n, final String s);

		void onNativeError(final int n, final String s);
	}

	public interface ApkInfoCallback {
		void onApkInfo(final List info);
	}

	/**
	 * Static native methods called directly, with no link-error handling around them.
	 */
	public static native byte[] getKeyedHash(byte[] key, byte[] content);

	public static native byte[] getMasterKey();
}
