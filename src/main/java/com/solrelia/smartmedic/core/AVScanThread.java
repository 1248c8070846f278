/*
 * Runs a malware scan on its own thread and reports progress to a Handler as Bundles placed in
 * Message.obj. init must run before start: it creates the SDK and starts the pool of BDScanThread
 * workers that app scans are handed to. Installed or running apps are queued one per idle worker,
 * while external storage files are scanned inline by reportScan; run then polls until every worker
 * queue is empty and posts a final message. cancel sets a flag that stops the app loop or unwinds
 * the directory recursion.
 */
package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bitdefender.antimalware.BDAVSDK;
import com.bitdefender.antimalware.BDAVScanner;

import java.io.File;
import java.util.List;

import updater.UpdateException;

import r5.LabelStrings;
import r5.ScanStrings;

public final class AVScanThread extends Thread {
	final static public int MODE_INSTALLED_APPS = 1;
	final static public int MODE_RUNNING_APPS = 2;
	final static public int MODE_ALL_FILES = 3;
	final static public int MAX_SCAN_THREADS = 100;
	/**
	 * Written under this object's lock by cancel and read without it by the app loop; volatile
	 * keeps that read current.
	 */
	private volatile boolean cancelled = false;
	private int scanMode = MODE_INSTALLED_APPS;
	
	private Handler handler = null;
	private Activity activity = null;
	private BDAVSDK sdk = null;
	
	/**
	 * Filled and started by init; queueScan and allScansDone dereference every slot, so they must
	 * not run before init.
	 */
	BDScanThread scanThreads[] = new BDScanThread[MAX_SCAN_THREADS];
	
	public AVScanThread(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}
	
	/**
	 * Sets the flag, then calls sdk.g(), ignoring any UpdateException; sdk is assigned in init.
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
		}
		try {
			sdk.g();
		} catch (UpdateException e) {
		}
	}
	
	private void scanInstalledApps() {
		PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
	
		// In running-apps mode, drops each installed package not named in any running process's
		// package list.
		if (scanMode == MODE_RUNNING_APPS) {
			ActivityManager am = (ActivityManager) activity.getSystemService(ScanStrings.decode(""));
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

			for (int i=0; i<packages.size(); i++) {
				final String packageName = packages.get(i).packageName;

				boolean found = false;
				for (ActivityManager.RunningAppProcessInfo s : processes) {
					for (String p : s.pkgList) {
						if (p.equals(packageName)) {
							found = true;
							break;
						}
					}
				}
				if (found == false) {
					// Stepping i back after the removal keeps the element that slid into slot i
					// from being skipped.
					packages.remove(i);
					i--;
				}
			}
		}
		final int count = packages.size();
		Message msg = new Message();
		Bundle b = new Bundle();	
		
		// The total is posted before any per-app message.
		b.putInt(LabelStrings.decode(""), count);
		msg.obj = b;
		handler.sendMessage(msg);

		int num = 1;
		for (ApplicationInfo appInfo : packages) {
			if (cancelled)
				break;
			String sourceDir = appInfo.publicSourceDir;
			String pkg = appInfo.packageName;
			// The percentage comes from position: with count 4 the apps get 25, 50, 75 and 100.
			// count cannot be zero here, since an empty list runs no iterations.
			scanApp(sourceDir, ScanStrings.decode("") + pkg, 100*num/count);
			num++;
		}
	}

	private void scanApp(String path, String templatePath, final int num) {
		try {
			queueScan(path, sdk.a(), templatePath, num);
		} catch (UpdateException e) {
			e.printStackTrace();
		}
	}

	private void scanExternalStorage() {
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			scanDirectory(sdcard);
		} catch (Exception e)
		{}
	}

	/**
	 * Depth-first walk; the cancel check at each call throws a plain Exception that unwinds the
	 * whole recursion to scanExternalStorage, which swallows it along with any other failure.
	 */
	private void scanDirectory(File theDirectory) throws Exception {
		throwIfCancelled();
		
		if (theDirectory == null) {
			return;
		}
		File[] directoryListing = theDirectory.listFiles();
		if (directoryListing != null) {
			for (File nextFile : directoryListing) {
				if (nextFile.isDirectory()) {
					scanDirectory(nextFile.getAbsoluteFile());
				} else if (nextFile.isFile()) {
					if (nextFile.getName().toLowerCase().endsWith(ScanStrings.decode(""))) {
						// Matching files are scanned synchronously on this thread with a fixed
						// progress value of 1.
						reportScan(nextFile.getAbsolutePath(), 
								LabelStrings.decode("") + nextFile.getAbsolutePath(), 1);
					}
				}
			}
		}
	}

	/**
	 * Hands the file to the first worker whose queue is empty, retrying every 100 ms, so this
	 * blocks while all 100 workers are busy.
	 */
	private void queueScan(String filePath, BDAVScanner scanner, String completePath, final int num_pct) {

		boolean threadfound = false;
		while (true) {
			for (int i = 0; i< MAX_SCAN_THREADS;i++) {
				if (scanThreads[i].size() == 0) {
					scanThreads[i].enqueue(filePath, scanner, completePath, num_pct, handler);
					threadfound = true;

					Log.d(LabelStrings.decode("") , ScanStrings.decode("") + i + LabelStrings.decode("") + completePath);
					// This break leaves only the for loop; threadfound ends the outer while.
					break;
				}
			}
			if (threadfound)
				break;
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scans a single file and sends its verdict and the progress to the handler.
	 */
	private void reportScan(String filePath, String completePath, final int num_pct) {
		String output = "";
		try {
			BDAVScanner scanner = sdk.a();
			int verdict = scanner.c(filePath, 0);
			// Verdicts 2 and 3 build a detail string whose prefix depends on the verdict and whose
			// suffix is chosen by the value of scanner.b() (2, 5, 3, 4 or any other), followed by
			// scanner.a(); 1 and every other verdict map to fixed texts.
			if (verdict == 2 || verdict == 3) {
				String details = (verdict == 2 ? LabelStrings.decode("") : ScanStrings.decode(""));

				int threatType = scanner.b();

				if (threatType == 2) {
					details += LabelStrings.decode("");
				} else if (threatType == 5) {
					details += ScanStrings.decode("");
				} else if (threatType == 3) {
					details += LabelStrings.decode("");
				} else if (threatType == 4) {
					details += ScanStrings.decode("");
				} else {
					details += LabelStrings.decode("");
				}
				output = details + scanner.a();

			} else if (verdict == 1) {
				output = ScanStrings.decode("");
			} else {
				output = LabelStrings.decode("");
			}
		} catch (UpdateException e) {
			// An SDK failure still yields a message, with its reason appended, so the handler gets
			// one report per file.
			output = ScanStrings.decode("") + e.getReason();
		}
		
		String msg = completePath + LabelStrings.decode("") + output;

		Message toSend = new Message();
		Bundle b = new Bundle();
		b.putString(ScanStrings.decode(""), msg);
		b.putInt(LabelStrings.decode(""), num_pct);
		toSend.obj = b;
		
		handler.sendMessage(toSend);
	}

	private void throwIfCancelled() throws Exception {
		synchronized (this) {
			if (cancelled) {
				throw new Exception();
			}
		}
	}

	@ Override
	public void run() {
		// Resetting the flag here means a cancel made before the thread starts has no effect.
		cancelled = false;
		switch (scanMode) {
		case MODE_INSTALLED_APPS:
		case MODE_RUNNING_APPS:
			 scanInstalledApps();	
			 break;
		// MODE_ALL_FILES and any unknown mode scan external storage.
		default:
			 scanExternalStorage();
			 break;
		}
		// Waits for the workers to drain their queues before the final message, polling every 100
		// ms.
		while (!allScansDone()) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Message toSend = new Message();
		Bundle b = new Bundle();
		b.putString(ScanStrings.decode(""), LabelStrings.decode(""));
		toSend.obj = b;
		handler.sendMessage(toSend);
	}

	/**
	 * True only when every worker queue has size zero.
	 */
	boolean allScansDone() {
		for (int i = 0; i< MAX_SCAN_THREADS;i++) {
			if (scanThreads[i].size() != 0) {
				return false;
			}
		}
		return true;
	}

	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}

	/**
	 * Builds the SDK through Util.initBdavSdk, then starts all 100 workers; if the SDK call
	 * throws, no workers are created.
	 */
	public void init(Context ctx, String dir, String sigFile) throws UpdateException {
		sdk = Util.initBdavSdk(ctx, dir, sigFile);
	    for (int i=0;i<MAX_SCAN_THREADS;i++) {
			scanThreads[i] = new BDScanThread();
			scanThreads[i].start();
}
	}
}
