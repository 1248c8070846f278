/*
 * Runs a device scan screen. onCreate copies launch-intent extras into fields, sets up the native
 * engine and updater, binds the views and, unless a list name is passed or another scan screen is
 * flagged as running, starts a ScanThread. runScan is meant for a background thread: it creates
 * the scanner, may run a rooting check, sleeps until exitCode leaves 0, then starts scanning and
 * polls until the scan ends. Outcomes go out as numeric codes posted to scanHandler, which shares
 * this activity's fields with the listeners and thread built around it. Results open
 * ResultLogActivity, whose result code is passed back to the caller.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import codec.StringResolver;
import app.license.LicenseVerifier;
import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.AppScanUtil;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderC;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Most fields are package-private because ScanHandler, the dialog and button listeners and
 * ScanThread are all built with this instance and share its state.
 */
public final class ScanActivity extends Activity {

	private static final int STATE_NONE             = 0;
	/**
	 * Request code that startResultLog uses and that onActivityResult matches before it forwards
	 * the result and finishes.
	 */
	public static final int  REQUEST_RESULT_LOG     = 777;
	private static final int STATE_STARTED          = 1;
	private static final int STATE_FINISHED         = 2;

	/**
	 * Static, so one database helper serves the whole process: onCreate creates it only when null,
	 * and onDestroy closes it.
	 */
	static DBManager         dbManager;
	static String            logTag                 = "";
	static ReentrantLock     scanLock               = new ReentrantLock();

	boolean                  checkApps;
	private AlertDialog      scanDialog;
	boolean                  finishAfterScan;
	SmartMedicUpdater        updater;
	private boolean          dialogFinished;
	private int              rootingDelayExit;
	private AlertDialog      exitDialog;
	String                   resultTag;
	Map                      baseInfo;
	boolean                  keepResults;
	private boolean          showProgressUi;
	TextView                 titleView;
	int                      progressCount;
	boolean                  autoScan;
	private boolean          checkRmControl;
	private int              checkSuFlags;
	private String           scanPath;
	Button                   scanButton;
	IMvcIsolService          isolService;
	boolean                  enableNotification;
	TextView                 detailView;
	private boolean          fromBackground;
	ProgressDialog           progressDialog;
	int                      totalCount;
	ArrayList                resultList;
	AlertDialog              alertDialog;
	int                      errorCount;
	ProgressWheel            progressWheel;
	int                      corruptedCount;
	boolean                  checkMalware;
	String                   scanStatus;
	boolean                  serviceBound;
	long                     scanStartTime;
	private String           vListName;
	TextView                 summaryView;
	private boolean          scanVirus;
	TextView                 statusView;
	SmartMedicScannerImpl    scannerImpl;
	private boolean          scanFlag;
	private boolean          checkRooting;
	private String           scanPackage;
	private boolean          showDetails;
	boolean                  verboseLog;
	private boolean          checkRootOnly          = false;
	private boolean          checkSystemInfo        = false;
	private boolean          checkBusybox           = false;
	private boolean          showToastFlag          = true;
	private boolean          showWarningFlag        = true;
	boolean                  dualEngine             = false;
	String                   extraInfo              = "";
	int                      scanType               = 1;
	private int              scanTimeout            = 1;
	private String           targetPath             = "";
	boolean                  scanCompleted          = false;
	boolean                  rootScanRequested      = false;
	boolean                  clearCacheFlag         = false;
	boolean                  scanInProgress         = false;
	boolean                  scanRequested          = false;
	boolean                  showWarning            = false;
	/**
	 * Volatile because runScan polls it from a non-UI thread while other code sets it. runScan
	 * treats 0 as still waiting, 2 as stop before scanning and any other value as go on.
	 */
	volatile int             exitCode               = 0;
	boolean                  scanCancelled          = false;
	boolean                  mustSendResult         = false;
	String                   scanTask               = "";
	String                   taskName               = "";
	String                   rootResult             = "";
	String                   rootingAppName         = "";
	boolean                  dualFlag               = false;
	Dialog                   dialog                 = null;
	TextView                 messageView            = null;
	int                      pendingCount           = 0;
	boolean                  finishRequested        = false;
	Button                   cancelButton           = null;
	boolean                  dualPreCheck           = false;
	boolean                  waitForScan            = false;
	boolean                  hideScanButton         = false;
	boolean                  skipSignature          = false;
	String                   logLabel               = "";
	boolean                  scanArchive            = false;
	String                   lastPackage            = "";
	private boolean          rootCheckEnabled       = true;
	private boolean          checkBeforeScan        = false;
	/**
	 * Receives every numeric status code posted by runScan, notifyScanState and onCreate, so UI
	 * work runs on the handler's thread.
	 */
	Handler                  scanHandler            = new ScanHandler(this);
	/**
	 * Bound only in onCreate when checkRooting is set and bit 2 of checkSuFlags is on, and unbound
	 * in onDestroy only when serviceBound is true.
	 */
	private ServiceConnection serviceConnection     = new IsolServiceConnection(this);

	/**
	 * Opens a classpath resource whose name is a decoded prefix plus name, and wraps the stream in
	 * a BitmapDrawable.
	 */
	public static Drawable loadDrawable(Class classResourceLoader, String name) {
		InputStream is = classResourceLoader.getResourceAsStream(StringDecoderC.decode("")
			+ name);
		return new BitmapDrawable(is);
	}

	// //==========================================================================
	// Alert Dialog
	// //==========================================================================

	final void showResultDialog() {
		// Both flags are set before the dialog appears. With scanCancelled true, the dual-engine
		// wait loop in runScan keeps spinning and stops resuming the scanner until a listener
		// changes the flag.
		scanRequested = true;
		scanCancelled = true;

		if (Global.debug) {
			Log.d(logTag, StringResolver.resolve(""));
		}

		if (scannerImpl != null && scanInProgress) {
			if (Global.debug) {
				Log.d(logTag, StringDecoderC.decode("") + scannerImpl);
			}

			if (Global.debug) {
				Log.d(logTag, StringResolver.resolve("") + scanInProgress);
			}
			// Pauses only a scan that is actually running; the positive and negative buttons then
			// choose between ScanDialogListener and ContinueScanListener.
			scannerImpl.pauseScan();
		}

		alertDialog = new AlertDialog.Builder(this).setTitle(this.getString(getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve("")))).setMessage(this.getString(getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve("")))).setCancelable(false).setPositiveButton(this.getString(getResourceId(StringDecoderC.decode(""),
				StringResolver.resolve(""))),
			new ScanDialogListener(this))
			.setNegativeButton(this.getString(getResourceId(StringDecoderC.decode(""),
				StringResolver.resolve(""))),
				new ContinueScanListener(this)).create();

		// Showing a dialog on an activity that is already finishing would fail for lack of a valid
		// window, so this is skipped.
		if (!isFinishing()) {
			if (alertDialog != null) {
				alertDialog.show();
			}
		}

	}

	final void notifyScanState() {
		// Holds CommonUtil.checkRootLock across every updater call below, so other users of that
		// lock wait until the whole sequence is done.
		CommonUtil.checkRootLock.lock();
		VLog.log(logTag, StringDecoderC.decode(""));

		// Code 10 marks the start of a step and 11 its end. With scanVirus and scanCompleted set,
		// 10 goes out here and the matching 11 goes out after the other updater steps.
		if (scanVirus && scanCompleted) {
			scanHandler
				.sendEmptyMessage(10);
		}

		updater.setProgressHandler(scanHandler);
		if (dualEngine) {
			scanHandler
				.sendEmptyMessage(10);
			// A signature refresh runs only in dual-engine mode, bracketed by its own 10 and 11.
			updater.updateSignatures();
			scanHandler
				.sendEmptyMessage(11);

		}

		if (rootScanRequested) {
			try {
				// A missing network is printed and otherwise ignored; 11 is still posted so the UI
				// leaves its waiting state.
				updater.update();
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}
			scanHandler
				.sendEmptyMessage(11);
		}

		if (clearCacheFlag) {
			try {
				updater.clearCache();
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}
			scanHandler
				.sendEmptyMessage(11);
		}

		if (scanVirus && scanCompleted) {
			scanHandler
				.sendEmptyMessage(11);
		}

		// For an unfinished virus scan, the last status code is compared with two expected values:
		// a mismatch posts 13 when checkMalware is set and 9 when checkApps is set, so both codes
		// can go out. Any exception here is swallowed, so the unlock below still runs.
		try {
			if (scanVirus) {
				if (!scanCompleted) {
					if (checkMalware) {
						if (!Util.getLastStatusCode()
							.equals(StringResolver.resolve(""))) {
							scanHandler
								.sendEmptyMessage(13);
						}
					}
				}
			}

			if (!scanCompleted) {
				if (scanVirus) {

					if (checkApps) {
						if (!Util.getLastStatusCode()
							.equals(StringDecoderC.decode(""))) {
							scanHandler
								.sendEmptyMessage(9);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		CommonUtil.checkRootLock.unlock();
		VLog.log(logTag, StringResolver.resolve(""));
	}

	private void updateLabels() {
		// Needs the three text views to be bound already, which onCreate and
		// onConfigurationChanged do before they call this.
		titleView.setText(this.getString(getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve(""))));

		statusView.setText(this.getString(getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve(""))));

		summaryView.setText(this.getString(getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve(""))));
	}

	final void runScan() {
		// A new scanner is made on every call, and every poll in this method refers to this
		// instance.
		scannerImpl = new SmartMedicScannerImpl(this);
		// On API 19 and later, when checkRmControl is set and the controller check returns any
		// entry, code 200 is posted and the method returns without scanning.
		if (Build.VERSION.SDK_INT >= 19 && checkRmControl
				&& ManagerController.CheckRmControl(getApplicationContext()).size() > 0) {
			VLog.log(logTag, StringDecoderC.decode(""));
			scanHandler.sendEmptyMessage(200);
			return;
		}

		scannerImpl.setListener(new ScanListener(this));
		scannerImpl.setProcessFilter(scanPath);
		VLog.log(logTag, StringResolver.resolve(""));

		// If the integrity check still fails after its retries, code 92 is posted and no scan
		// starts.
		if (!Util.checkIntegrityWithRetry(getApplicationContext(), true)) {
			scanHandler.sendEmptyMessage(92);
			return;
		}

		// Reset so the wait loop below blocks until the rooting result has been handled.
		exitCode = 0;
		// onCreate turns on checkSystemInfo whenever checkRooting is set with no sub-check, so in
		// practice checkRooting alone enters this branch.
		if (checkRooting && (checkRootOnly || checkSystemInfo || checkBusybox)) {
			if (showProgressUi) {
				scanHandler
					.sendEmptyMessage(15);
			}

			// scanWithRetry fills this two-slot array; slot 0 is then read as the detected rooting
			// app.
			String systemInfo[] = new String[2];

			// The native engine reads these static settings, so they are copied in before the scan
			// call.
			SmartMedicJni.checkSUFile = checkSuFlags;
			SmartMedicJni.rooting_DelayExit = rootingDelayExit;

			String status = scannerImpl.scanWithRetry(scanFlag,
				systemInfo);

			// The status must be a decimal string, because Integer.parseInt throws
			// NumberFormatException otherwise. A result below 1 is replaced when the bound service
			// reports Magisk and bit 2 of checkSuFlags is set.
			if (Integer.parseInt(status) < 1 && serviceBound && (checkSuFlags & 2) == 2
					&& AppScanUtil.checkMagisk(isolService)) {
				status = StringDecoderC.decode("");
			}

			if (!Global.checkRootProcess && StringResolver.resolve("")
				.equals(status)) {
				status = StringDecoderC.decode("");
			}

			// For this status the reported app name is resolved to a display name. If resolution
			// returns null, the status is replaced and the name is left null.
			if (StringResolver.resolve("").equals(status)) {
				rootingAppName = systemInfo[0];
				if (Global.debug) {
					Log.d(logTag, StringDecoderC.decode("") + systemInfo[0]);
				}

				if (rootingAppName != null && rootingAppName != "") {
					rootingAppName = CommonUtil.findRootingAppName(this, rootingAppName);

					if (rootingAppName == null) {
						status = StringResolver.resolve("");
					}
				} else {
					rootingAppName = "";
				}

			}

			// Positive results end in one of these ways: 3 posts 94 and returns, 4 posts 93 and
			// returns, checkRootOnly posts 98 and returns. Otherwise 96 (system info) or 95
			// (busybox) is posted and the method falls into the wait loop. For example, status "2"
			// with checkSystemInfo posts 96 and waits there.
			if (Integer.parseInt(status) > 0) {
				if (Integer.parseInt(status) == 3) {
					scanHandler
						.sendEmptyMessage(94);
					return;
				}
				if (Integer.parseInt(status) == 4) {
					scanHandler
						.sendEmptyMessage(93);
					return;
				}
				if (checkRootOnly) {
					scanHandler
						.sendEmptyMessage(98);
					return;
				}
				if (checkSystemInfo) {
					scanHandler
						.sendEmptyMessage(96);
				} else if (checkBusybox) {
					scanHandler
						.sendEmptyMessage(95);
				}
			} else {
				// Zero or a negative result means nothing was found, so exitCode 1 lets the wait
				// loop pass at once.
				exitCode = 1;
			}
		} else {
			exitCode = 1;
		}

		// Wait until the handler has dealt with the rooting check result
		while (exitCode == 0) {
			// Polls once a second; if nothing ever sets exitCode, this thread never leaves the
			// loop.
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				// ignore
			}
		}

		VLog.log(logTag, StringDecoderC.decode(""));

		// 2 means the rooting outcome ends the flow, so no virus scan is started.
		if (exitCode == 2) {
			return;
		}

		// Code 5 goes out only for an interactive session, one that neither scans automatically
		// nor finishes afterwards.
		if (!autoScan && !finishAfterScan) {
			scanHandler
				.sendEmptyMessage(5);
		}

		scanStartTime = System.currentTimeMillis();
		if (Global.debug) {
			Log.d(StringResolver.resolve(""), StringDecoderC.decode("") + scanStartTime);
		}

		if (autoScan) {
			// In dual-engine mode the timeout from the intent is applied and the monitor is
			// started. Only with waitForScan does this thread then keep polling, resuming the
			// scanner whenever it is still scanning and not cancelled.
			if (dualEngine) {

				scannerImpl.setScanTimeout(scanTimeout);
				if (waitForScan) {
					scannerImpl.startMonitor();

					while (scannerImpl.isScanning() || scanCancelled) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (scannerImpl.isScanning() && !scanCancelled) {
							scannerImpl.resumeScanning();
						}
					}
					long endTime = System.currentTimeMillis();
				} else {
					scannerImpl.startMonitor();
				}

			} else {
				// Without autoScan nothing is started here, and the loop below returns at once
				// unless the scanner is already scanning.
				scannerImpl.scanAll();
			}
		}

		// Wait for the scan to finish
		while (scannerImpl.isScanning()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// After the polling ends, stopScan runs only when the caller asked for the activity to
		// finish after the scan.
		if (finishAfterScan) {
			scannerImpl.stopScan();
		}
	}

	void startResultLog(boolean forInternalLog) {
		if (Global.debug) {
			Log.d(logTag, StringResolver.resolve(""));
		}

		// The three extras pass the internal-log flag, the caller's result tag and the details
		// flag to ResultLogActivity. Its result is handled in onActivityResult under
		// REQUEST_RESULT_LOG.
		Intent intent = new Intent(this, ResultLogActivity.class);
		intent.putExtra(StringDecoderC.decode(""), forInternalLog);
		intent.putExtra(StringResolver.resolve(""), resultTag);
		intent.putExtra(StringDecoderC.decode(""),
			showDetails);
		startActivityForResult(intent, REQUEST_RESULT_LOG);
	}

	final void verifyDbVersion() {
		// Runs only when checkBeforeScan is set, and otherwise leaves checkRooting as it is.
		if (!checkBeforeScan) {
			return;
		}

		VLog.log(logTag, StringDecoderC.decode(""));
		try {
			// The license file name comes from the app files directory, the site id and a fixed
			// suffix. If that file is absent, nothing changes.
			String licensePath = getFilesDir().getAbsolutePath() + "" + Util.getSiteId()
				+ StringResolver.resolve("");
			File file = new File(licensePath);
			if (file.exists()) {
				LicenseVerifier v = LicenseVerifier.getInstance(getApplicationContext());
				String key = AppScanUtil.readFileText(file);

				int errorCode = v.parseLicense(key);
				// A negative parse code or an incomplete license returns early and leaves
				// checkRooting unchanged.
				if (errorCode < 0) {
					return;
				} else if (!v.isLicenseComplete()) {
					return;
				}

				String options = v.getOptions();
				VLog.log(logTag, StringDecoderC.decode("") + options);
				// Only a non-empty option string can turn rooting checks off: once upper-cased, it
				// must contain the required token or checkRooting becomes false. Any exception is
				// printed and changes nothing.
				if (options != null && options.length() > 0) {
					if (checkRooting && !options
						.toUpperCase()
						.contains(StringResolver.resolve(""))) {
						checkRooting = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isMagiskDetected() {
		// Needs bit 2 of checkSuFlags. For example, flags 3 give 3 & 2 = 2 and go on, while flags
		// 1 return false at once.
		if ((checkSuFlags & 2) != 2) {
			return false;
		}

		boolean isDetected = false;

		// Without a bound service, or when the remote call fails, the result stays false.
		if (serviceBound) {
			try {
				isDetected = isolService.isMagiskPresent();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			VLog.log(logTag, StringResolver.resolve(""));
		}
		VLog.log(logTag, StringDecoderC.decode("") + isDetected);

		return isDetected;
	}

	void DeviceInfo() {
		// Debug-only helper that logs the screen size in pixels and shows it in a toast.
		DisplayMetrics metrics = getBaseContext().getResources()
			.getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		if (Global.debug) Log.d(StringResolver.resolve(""), StringDecoderC.decode("") + width + StringResolver.resolve("") + height);

		if (Global.debug) {
			Toast.makeText(getBaseContext(), StringDecoderC.decode("") + width
					+ StringResolver.resolve("") + height, Toast.LENGTH_SHORT).show();
		}
	}

	public int getResourceId(String strSrcType, String strSrcName) {
		// Looks up a resource id by name and type in this app's package. getIdentifier returns 0
		// when nothing matches, and getString(0) then throws Resources.NotFoundException.
		return getResources()
			.getIdentifier(strSrcName, strSrcType, getPackageName());
	}

	Map loadBaseInfo(Map targetData) {

		// Fills in the caller's own map and returns it, so the caller sees the new keys in the
		// object it passed.
		Map info = targetData;

		String packageName = (String) info.get(StringResolver.resolve(""));
		PackageInfo packageinfo;
		try {
			// Adds the APK path, its byte size taken from the file channel and the app label. If
			// any step fails, the error is printed and the map is returned with only the keys
			// added up to that point.
			packageinfo = getPackageManager()
				.getPackageInfo(packageName, 0);
			ApplicationInfo appInfo = packageinfo.applicationInfo;
			String sourceDir = appInfo.sourceDir;
			info.put(StringDecoderC.decode(""), sourceDir);

			FileInputStream apkStream = new FileInputStream(appInfo.sourceDir);
			long apkSize;
			try {
				apkSize = apkStream.getChannel()
					.size();
			} finally {
				// The finally block closes the stream even when reading its size throws.
				apkStream.close();
			}
			info.put(StringResolver.resolve(""),
				String.valueOf(apkSize));

			Object appName = appInfo.loadLabel(getPackageManager());
			info.put(StringDecoderC.decode(""),
				appName.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	// ###----------------------------------------------------------------------
	// ### 		onActivityResult
	// ###----------------------------------------------------------------------
	@Override
	public void onActivityResult(int requestCode,
		int resultCode,
		Intent imageReturnedIntent) {

		super.onActivityResult(requestCode, resultCode,
			imageReturnedIntent);

		if (Global.debug) {
			Log.d(logTag, StringDecoderC.decode("") + resultCode);

		}

		if (Global.debug) {
			Log.d(logTag, StringResolver.resolve("") + requestCode);

		}

		switch (requestCode) {

			case REQUEST_RESULT_LOG:

				// Forwards the result log's result code to whoever started this activity, then
				// ends this screen.
				setResult(resultCode);
				finish();

				break;

		}

	}

	// ###----------------------------------------------------------------------
	// ### 		onBackPressed
	// ###----------------------------------------------------------------------

	@Override
	public void onBackPressed() {

		// super is not called, so the back key never closes this activity; the screen ends only
		// through finish calls elsewhere.
		if (Global.debug) {
			Log.d(logTag, StringDecoderC.decode(""));

		}
	}

	// ###----------------------------------------------------------------------
	// ### 		onConfigurationChanged
	// ###----------------------------------------------------------------------

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A new layout replaces all the old views, so every view reference below must be looked up
		// again. Orientations other than portrait or landscape keep the current layout but still
		// re-bind.
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(this.getResourceId(StringResolver.resolve(""), StringDecoderC.decode("")));
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(this.getResourceId(StringResolver.resolve(""),
				StringDecoderC.decode("")));
		}

		if (Global.debug) {
			Log.d(logTag, StringResolver.resolve("") + hideScanButton);
		}

		titleView = (TextView) this.findViewById(this.getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve("")));
		statusView = (TextView) this.findViewById(this.getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve("")));
		summaryView = (TextView) this.findViewById(this.getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve("")));
		detailView = (TextView) this.findViewById(this.getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve("")));

		scanButton = (Button) this.findViewById(this.getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve("")));
		// The scan button comes back disabled after every rotation, whatever state it was in
		// before.
		scanButton.setEnabled(false);
		scanButton.setFocusable(false);
		scanButton.setClickable(false);
		scanButton.setSoundEffectsEnabled(false);
		scanButton.setOnClickListener(new ScanButtonListener(this));

		if (hideScanButton) {
			scanButton.setVisibility(View.GONE);
		}
	}

	// ###----------------------------------------------------------------------
	// ### 		onCreate
	// ###----------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The orientation is read from the system configuration, not from this activity's own
		// resources.
		int ot = Resources.getSystem().getConfiguration().orientation;
		if (ot == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(this.getResourceId(StringDecoderC.decode(""),
				StringResolver.resolve("")));
		} else if (ot == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(this.getResourceId(StringDecoderC.decode(""),
				StringResolver.resolve("")));
		}

		if (ScanActivity.dbManager == null) {
			// Created only once per process, while the list table is cleared on every launch.
			ScanActivity.dbManager = DBManager.getInstance(this
				.getApplicationContext(), StringDecoderC.decode(""), null, 1);
		}
		ScanActivity.dbManager.deleteVList();

		CommonUtil.isRunFgOrBg = true;

		Intent hostIntent = this.getIntent();

		rootCheckEnabled = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			true);

		// These static switches are set before SmartMedic.init is called.
		SmartMedic.rootCheck = rootCheckEnabled;
		SmartMedic.licenseCheck = this.checkBeforeScan;

		try {
			SmartMedic.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		VLog.log(logTag, StringDecoderC.decode(""));

		// If the native library did not load, the activity returns result 1000 and stops before
		// the updater or any view is used.
		if (SmartMedicJni.loaded == false) {

			setResult(1000);
			finish();
			return;

		}

		updater = new SmartMedicUpdaterImpl(this);

		// GUI
		scanButton = (Button) this.findViewById(this.getResourceId(StringResolver.resolve(""),
			StringDecoderC.decode("")));

		scanButton.setEnabled(false);
		scanButton.setFocusable(false);
		scanButton.setClickable(false);
		scanButton.setSoundEffectsEnabled(false);
		scanButton.setOnClickListener(new ScanButtonListener(this));

		titleView = (TextView) this.findViewById(this.getResourceId(StringResolver.resolve(""),
			StringDecoderC.decode("")));
		statusView = (TextView) this.findViewById(this.getResourceId(StringResolver.resolve(""),
			StringDecoderC.decode("")));
		summaryView = (TextView) this.findViewById(this.getResourceId(StringResolver.resolve(""),
			StringDecoderC.decode("")));
		detailView = (TextView) this.findViewById(this.getResourceId(StringResolver.resolve(""),
			StringDecoderC.decode("")));

		// The defaults matter here: most check flags default to true, while autoScan,
		// finishAfterScan, dualEngine and the rooting sub-checks default to false. The integer
		// extras default to 1 for scanType and scanTimeout and 0 for the su flags and delay.
		fromBackground = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			false);

		scanVirus = hostIntent.getBooleanExtra(StringDecoderC.decode(""), true);

		checkMalware = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			true);

		checkApps = hostIntent.getBooleanExtra(StringDecoderC.decode(""), true);

		checkRooting = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			true);

		checkSuFlags = hostIntent.getIntExtra(StringDecoderC.decode(""), 0);

		autoScan = hostIntent
			.getBooleanExtra(StringResolver.resolve(""), false);

		finishAfterScan = hostIntent
			.getBooleanExtra(StringDecoderC.decode(""), false);

		skipUpdate = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			false);

		keepResults = hostIntent
			.getBooleanExtra(StringDecoderC.decode(""), true);

		showProgressUi = hostIntent
			.getBooleanExtra(StringResolver.resolve(""), false);
		checkRootOnly = hostIntent
			.getBooleanExtra(StringDecoderC.decode(""), false);

		checkSystemInfo = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			false);
		checkBusybox = hostIntent.getBooleanExtra(StringDecoderC.decode(""),
			false);
		resultTag = hostIntent.getStringExtra(StringResolver.resolve(""));
		showDetails = hostIntent.getBooleanExtra(StringDecoderC.decode(""),
			true);
		scanFlag = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			true);
		enableNotification = hostIntent
			.getBooleanExtra(StringDecoderC.decode(""), true);
		showToastFlag = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			true);
		showWarningFlag = hostIntent.getBooleanExtra(StringDecoderC.decode(""),
			true);
		dualEngine = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			false);
		dualPreCheck = hostIntent.getBooleanExtra(StringDecoderC.decode(""),
			false);

		verboseLog = hostIntent.getBooleanExtra(StringResolver.resolve(""),
			true);
		skipSignature = hostIntent.getBooleanExtra(StringDecoderC.decode(""),
			false);
		logLabel = hostIntent
			.getStringExtra(StringResolver.resolve(""));
		scanArchive = hostIntent.getBooleanExtra(StringDecoderC.decode(""), false);
		lastPackage = hostIntent
			.getStringExtra(StringResolver.resolve(""));

		waitForScan = hostIntent
			.getBooleanExtra(StringDecoderC.decode(""), true);

		extraInfo = hostIntent.getStringExtra(StringResolver.resolve(""));
		scanType = hostIntent
			.getIntExtra(StringDecoderC.decode(""), 1);
		scanTimeout = hostIntent
			.getIntExtra(StringResolver.resolve(""), 1);
		rootingDelayExit = hostIntent
			.getIntExtra(StringDecoderC.decode(""), 0);
		checkRmControl =
			hostIntent.getBooleanExtra(StringResolver.resolve(""),
					false);

		targetPath = hostIntent.getStringExtra(StringDecoderC.decode(""));
		// The updater's server path changes only when the extra is present.
		if (targetPath != null) {
			updater.setUpdateServerPath(targetPath);
		}

		Context mContext = getApplicationContext();

		// The dual engine is turned off when the smart engine can be used
		if (!SmartMedic.isSystemApp(getApplicationContext())
				? SmartMedic.isAbiCompatible(getApplicationContext())
				: new File(AppScanUtil.resolveStoragePath(mContext)
					+ StringResolver.resolve("")).exists()) {
			// Dual-engine mode is dropped when the single engine can run: for a non-system app
			// when the ABI is compatible, for a system app when the expected file exists in
			// storage.
			dualEngine = false;
			VLog.log(logTag, StringDecoderC.decode(""));
		}

		// When all three flags are set, the pre-check is cleared and waitForScan stays true, so
		// runScan uses its waiting dual-engine path.
		if ((dualEngine == true) && (dualPreCheck == true)
			&& (waitForScan == true)) {
			waitForScan = true;
			dualPreCheck = false;
		}

		if (dualEngine) {
			// The global flag is only ever set to true here, never cleared.
			Global.bDualEngine = true;
		}

		hideScanButton = hostIntent
			.getBooleanExtra(StringResolver.resolve(""), false);

		Global.bShowToast = showToastFlag;
		Global.bShowWarning = showWarningFlag;

		// The isolation service is bound only when the Magisk bit is requested. runScan and
		// isMagiskDetected query it only when serviceBound is true.
		if (checkRooting && (checkSuFlags & 2) == 2) {
			AppScanUtil.bindIsolService(getApplicationContext(),
				serviceConnection);
		}

		VLog.log(logTag, StringDecoderC.decode("") + scanVirus);

		VLog.log(logTag, StringResolver.resolve("") + checkMalware);

		VLog.log(logTag, StringDecoderC.decode("") + checkApps);

		VLog.log(logTag, StringResolver.resolve("") + checkRooting);

		VLog.log(logTag, StringDecoderC.decode("") + checkSuFlags);

		VLog.log(logTag, StringResolver.resolve("") + autoScan);

		VLog.log(logTag, StringDecoderC.decode("") + finishAfterScan);

		VLog.log(logTag, StringResolver.resolve("") + skipUpdate);

		VLog.log(logTag, StringDecoderC.decode("") + keepResults);

		VLog.log(logTag, StringResolver.resolve("") + showProgressUi);

		VLog.log(logTag, StringDecoderC.decode("") + showDetails);

		VLog.log(logTag, StringResolver.resolve("") + scanFlag);

		VLog.log(logTag, StringDecoderC.decode("") + enableNotification);

		VLog.log(logTag, StringResolver.resolve("") + showToastFlag);

		VLog.log(logTag, StringDecoderC.decode("") + showWarningFlag);

		VLog.log(logTag, StringResolver.resolve("") + skipSignature);

		VLog.log(logTag, StringDecoderC.decode("") + logLabel);

		VLog.log(logTag, StringResolver.resolve("") + dualEngine);

		VLog.log(logTag, StringDecoderC.decode("") + dualPreCheck);

		VLog.log(logTag, StringResolver.resolve("") + waitForScan);

		VLog.log(logTag, StringDecoderC.decode("") + rootCheckEnabled);

		// A missing tag becomes an empty string, so later putExtra calls never pass null.
		if (resultTag == null || resultTag.equals("")) {
			resultTag = "";
		}

		if (hideScanButton) {
			scanButton.setVisibility(View.GONE);
		}

		// Rooting with no sub-check falls back to the system-info check.
		if (checkRooting) {
			if (checkRootOnly || checkSystemInfo || checkBusybox) {
			} else {
				checkSystemInfo = true;
			}
		}

		updateLabels();

		scanPath = skipUpdate ? "" : "";

		scanPackage = hostIntent.getStringExtra(StringResolver.resolve(""));
		vListName = hostIntent
			.getStringExtra(StringDecoderC.decode(""));
		// With a list name, the package is recorded once if it is not already listed, code 97 is
		// posted, and the method returns before the progress wheel is set up or any scan starts.
		if (vListName != null && !"".equals(vListName)) {
			if (!ScanActivity.dbManager.checkVList(scanPackage)) {
				ScanActivity.dbManager.insertVList("",
					scanPackage, vListName, StringResolver.resolve(""));
			}

			scanHandler
				.sendEmptyMessage(97);
			return;
		}

		progressWheel = (ProgressWheel) findViewById(getResourceId(StringDecoderC.decode(""),
			StringResolver.resolve("")));
		progressWheel.setText(StringDecoderC.decode(""));

		// If another scan screen is flagged as running, this one shows a toast, returns 1000 and
		// finishes instead of starting a second scan thread.
		if (CommonUtil.isRunFromScanActivity
				|| CommonUtil.isRunFromBackgroundScanActivity) {
			Toast.makeText(this,
				this.getString(getResourceId(StringResolver.resolve(""),
					StringDecoderC.decode(""))),
				Toast.LENGTH_SHORT).show();
			setResult(1000);
			finish();
		} else {
			new ScanThread(this).start();
		}

	}

	// ###----------------------------------------------------------------------
	// ### 		onDestroy
	// ###----------------------------------------------------------------------

	@Override
	protected void onDestroy() {
		// Open dialogs are dismissed so they do not outlive the activity window.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (dialog != null) {
			dialog.dismiss();
		}

		if (ScanActivity.dbManager != null) {
			ScanActivity.dbManager.closeDatabase();
		}

		// Unbinding a connection that was never bound throws IllegalArgumentException, so
		// serviceBound guards the call.
		if (serviceConnection != null && serviceBound) {
			Context appContext = getApplicationContext();
			appContext.unbindService(serviceConnection);
		}

		super.onDestroy();
	}

	// ###----------------------------------------------------------------------
	// ### 		onPause
	// ###----------------------------------------------------------------------

	@Override
	protected void onPause() {
		if (Global.debug) {
			Log.d("",
				StringResolver.resolve(""));
		}
		super.onPause();

		// Turns off the window transition animation when the activity leaves the screen.
		overridePendingTransition(0, 0);
	}

	// ###----------------------------------------------------------------------
	// ### 		onRestart
	// ###----------------------------------------------------------------------

	@Override
	protected void onRestart() {
		if (Global.debug) {
			Log.d("", StringDecoderC.decode(""));
		}
		super.onRestart();
	}

	// ###----------------------------------------------------------------------
	// ### 		onResume
	// ###----------------------------------------------------------------------

	@Override
	protected void onResume() {
		if (Global.debug) {
			Log.d("",
				StringResolver.resolve(""));
		}
		super.onResume();
	}

	// ###----------------------------------------------------------------------
	// ### 		onStart
	// ###----------------------------------------------------------------------

	@Override
	protected void onStart() {
		if (Global.debug) {
			Log.d("",
				StringResolver.resolve(""));
		}
		super.onStart();
	}

	// ###----------------------------------------------------------------------
	// ### 		onStop
	// ###----------------------------------------------------------------------

	@Override
	protected void onStop() {

		if (Global.debug) {
			Log.d(logTag, StringDecoderC.decode(""));

		}
		super.onStop();
	}

	public void progressMaxTerm() {

		// The wheel is looked up again on each call because a rotation replaces the layout and
		// onConfigurationChanged does not re-bind it.
		progressWheel = (ProgressWheel) findViewById(getResourceId(StringResolver.resolve(""),
			StringDecoderC.decode("")));

		// Converts the progress fraction to degrees and to a percentage. For example, 45 of 180
		// gives 90 degrees and 25. With totalCount 0, float division yields NaN (count 0) or
		// Infinity, which cast to 0 or Integer.MAX_VALUE.
		float mProgress = (float) progressCount / (float) totalCount * 360;

		int linearProgress = (int) (((float) progressCount / (float) totalCount) * 100);

		if (Global.debug) {
			Log.d(ScanActivity.logTag, linearProgress + StringResolver.resolve(""));
			Log.d(ScanActivity.logTag, (float) progressCount + StringDecoderC.decode(""));
			Log.d(ScanActivity.logTag, (float) totalCount + StringResolver.resolve(""));
		}

		progressWheel.setProgress(mProgress);

		progressWheel.setText(linearProgress + StringDecoderC.decode(""));
	}

	/**
	 * Read from the intent and logged in onCreate, where it also picks the scanPath value.
	 */
	private boolean skipUpdate;

}
