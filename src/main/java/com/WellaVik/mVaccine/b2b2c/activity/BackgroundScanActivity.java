/*
 * Drives a malware scan from an Android activity, configured entirely by intent extras. onCreate
 * reads the extras into fields and Global statics, loads the native engine and then takes one of
 * three paths: it shows the about screen with rotating banners, starts BackgroundScanThread, or
 * shows results already stored in DBManager. Work that touches the UI is posted to scanHandler as
 * message codes, and handleMessage turns those codes into dialogs, toasts and notifications.
 * performScan runs the integrity and rooting checks and then polls the static scanState, so it
 * must run off the main thread. Results leave the activity through setResult, a broadcast, the
 * BackgroundScan service or ResultLogActivity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.AppScanUtil;
import com.WellaVik.mVaccine.b2b2c.util.BannerDownloadAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.BannerListener;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.LabelLookup;
import com.WellaVik.mVaccine.b2b2c.util.MainBannerAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.MessageLookup;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.DataSenderThread;
import com.WellaVik.mVaccine.b2b2c.util.ServiceLauncher;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import app.license.LicenseVerifier;
import strings.StringResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements BannerListener so the banner async tasks it starts can report back to this activity,
 * with this activity passed in as their listener.
 */
public final class BackgroundScanActivity extends Activity implements BannerListener {
	/**
	 * Shared by every instance and thread. performScan sets it to 0 and then waits until it
	 * becomes nonzero; 1 makes performScan return true, any other nonzero value makes it return
	 * false. The code writes literals that match STATE_PENDING, STATE_DONE and STATE_FAILED.
	 */
	public static int scanState;
	/**
	 * startResultLogActivity and onActivityResult both use the literal 777, so they must stay
	 * equal to this value.
	 */
	public static final int RESULT_LOG_REQUEST_CODE = 777;
	/**
	 * Multiplied in onCreate to get the logged toast duration: 1000 * 2 = 2000 in background mode,
	 * otherwise timeoutUnits * 1000 = 10000.
	 */
	public static long retryInterval = 1000L;
	/**
	 * Static, so one toast is shared across instances; showToast creates it only while this is
	 * null, and dismissToast cancels it and resets it to null.
	 */
	public static Toast toast;
	/**
	 * Each notification method cancels the other ID when posting its own, so at most one of the
	 * two notifications is shown at a time.
	 */
	private static final int RESULT_NOTIFICATION_ID = 123456;
	private static final int SCAN_NOTIFICATION_ID = 12345;
	public static final int STATE_PENDING = 0;
	public static long timeoutUnits = 10L;
	static String logTag = "";
	public static final int STATE_DONE = 1;
	public static final int RESULT_CODE_102 = 102;
	public static final int STATE_FAILED = 2;
	public static final int RESULT_CODE_101 = 101;
	public static final int RESULT_CODE_103 = 103;
	/**
	 * Created lazily in onCreate and shared by all instances; onDestroy closes its database but
	 * keeps the reference.
	 */
	static DBManager dbManager;
	static ReentrantLock rootCheckLock = new ReentrantLock();
	private TextView remainingView;
	private ImageButton actionButton;
	private ProgressDialog progressDialog;
	int progressValue;
	IMvcIsolService isolService;
	int progressMax;
	private ImageView progressBar;
	private String extraPath;
	private TextView statusView;
	/**
	 * Raw list of maps from DBManager.renewalVList; postResultNotification casts each element to
	 * Map and adds package details to it.
	 */
	ArrayList scanResultList;
	private TextView engineView;
	private boolean runFgOrBg;
	boolean scanAppsEnabled;
	private BannerListener bannerListener;
	AlertDialog stopDialog;
	int resultCount;
	private boolean rootCheckEnabled;
	private int checkFlags;
	private boolean showPrefixText;
	private TextView pathView;
	/**
	 * onCreate turns a null value into an empty string, so later code can call equals on it
	 * without a null check.
	 */
	String resultPath;
	boolean autoClose;
	boolean notifyOnInfect;
	private String scanMode;
	private int rootingDelay;
	private boolean notifyOngoing;
	private AlertDialog scanStartDialog;
	/**
	 * handleMessage shortens this path for display; a null value is shown as an empty path.
	 */
	String currentPath;
	boolean clearRequested;
	SmartMedicScannerImpl scanner;
	private boolean backgroundFlag;
	private boolean rmControlEnabled;
	NotificationManager notificationManager;
	SmartMedicUpdater updater;
	private boolean needUpdate;
	private boolean scanOnStart;
	private TextView titleView;
	boolean isolBound;
	private TextView progressText;
	private boolean scanAll;
	private AlertDialog resultDialog;
	Map appInfoMap;
	boolean fullScan;
	private boolean autoStart;
	String pendingPath;
	private boolean showTrialMessage;
	private boolean showRootMessage;
	private boolean showScanMessage;
	private boolean isAboutMode;
	private boolean updateOnly;
	private boolean showSuspicious;
	private boolean sendDelayedFinish;
	String extraText;
	int displayMode;
	private int updateType;
	private String updateUrl;
	private boolean notifyEnabled;
	private boolean toastEnabled;
	private boolean warningEnabled;
	boolean rootingDetected;
	boolean updateOnStart;
	boolean dbUpdateNeeded;
	boolean scannerStarted;
	public String warningMessage;
	public String errorMessage;
	public String infoMessage;
	public String dialogTitle;
	private boolean bgScanEnabled;
	private boolean showAbout;
	private boolean finishAllowed;
	private boolean showScanToast;
	public boolean resultSet;
	public boolean forceScan;
	private boolean runDownloadTask;
	private String downloadPath;
	boolean shouldClean;
	String targetPackage;
	private boolean smartMedicEnabled;
	private boolean debugOutput;
	String rootingAppName;
	/**
	 * Message codes posted here are handled in handleMessage, which decides for each code whether
	 * to show a dialog, a toast or a notification, or to finish the activity.
	 */
	final BackgroundScanHandler scanHandler = new BackgroundScanHandler(this);
	private ServiceConnection isolConnection;

	/**
	 * Sets defaults that onCreate later overrides from intent extras; the service connection is
	 * created here so onCreate can bind it and onDestroy can unbind the same object.
	 */
	public BackgroundScanActivity() {
		this.showTrialMessage = false;
		this.showRootMessage = false;
		this.showScanMessage = false;
		this.isAboutMode = false;
		this.updateOnly = false;
		this.showSuspicious = false;
		this.sendDelayedFinish = false;
		this.extraText = "";
		this.displayMode = 1;
		this.updateType = 1;
		this.updateUrl = "";
		this.notifyEnabled = true;
		this.toastEnabled = true;
		this.warningEnabled = true;
		this.rootingDetected = false;
		this.updateOnStart = false;
		this.dbUpdateNeeded = false;
		this.scannerStarted = false;
		this.warningMessage = "";
		this.errorMessage = "";
		this.infoMessage = "";
		this.dialogTitle = "";
		this.bgScanEnabled = false;
		this.showAbout = false;
		this.finishAllowed = false;
		this.showScanToast = true;
		this.resultSet = false;
		this.forceScan = false;
		this.runDownloadTask = false;
		this.downloadPath = "";
		this.shouldClean = false;
		this.targetPackage = "";
		this.smartMedicEnabled = true;
		this.debugOutput = false;
		this.rootingAppName = "";
		this.isolConnection = new BackgroundScanServiceConnection(this);
	}

	/**
	 * Resets the static toast to null after cancelling it, so the next showToast call can create a
	 * fresh one.
	 */
	private void dismissToast() {
		Toast current = toast;
		if (current != null) {
			current.cancel();
			toast = null;
		}
	}

	/**
	 * Returns the banner index after the one stored last time, wrapping to 0 past the end. For
	 * example, with 5 banners and a stored index of 2 it returns 3; with a stored index of 4, next
	 * is 5 and 4 < 5, so it returns 0.
	 */
	private int computeBannerIndex(int count) {
		int next = MessageLookup.getLastBannerIndex(this.getApplicationContext()) + 1;
		return count - 1 < next ? 0 : next;
	}

	/**
	 * Opens ResultLogActivity for a result under request code 777; onActivityResult then passes
	 * that activity's result code on and finishes this one.
	 */
	final void startResultLogActivity() {
		Intent intent = new Intent(this, ResultLogActivity.class);
		intent.putExtra(StringResolver.resolve(""), this.resultPath);
		intent.putExtra(StringResolver.resolve(""), false);
		intent.putExtra(StringResolver.resolve(""), this.notifyOngoing);
		intent.putExtra(StringResolver.resolve(""), this.showSuspicious);
		intent.putExtra(StringResolver.resolve(""), this.sendDelayedFinish);
		intent.putExtra(StringResolver.resolve(""), this.notifyEnabled);
		this.startActivityForResult(intent, 777);
	}

	/**
	 * Posts the "scan running" notification; tapping it reopens this activity with the current
	 * flags copied into extras, so the relaunched instance gets the same configuration.
	 */
	private void postScanNotification() {
		String text = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		String title = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		String ticker = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		Intent intent = new Intent(this, BackgroundScanActivity.class);
		intent.putExtra(StringResolver.resolve(""), this.scanOnStart);
		intent.putExtra(StringResolver.resolve(""), this.scanAppsEnabled);
		intent.putExtra(StringResolver.resolve(""), this.notifyOnInfect);
		intent.putExtra(StringResolver.resolve(""), this.rootCheckEnabled);
		intent.putExtra(StringResolver.resolve(""), this.needUpdate);
		intent.putExtra(StringResolver.resolve(""), this.fullScan);
		intent.putExtra(StringResolver.resolve(""), this.clearRequested);
		intent.putExtra(StringResolver.resolve(""), this.autoClose);
		intent.putExtra(StringResolver.resolve(""), this.notifyOngoing);
		intent.putExtra(StringResolver.resolve(""), this.autoStart);
		intent.putExtra(StringResolver.resolve(""), this.showRootMessage);
		intent.putExtra(StringResolver.resolve(""), this.showScanMessage);
		intent.putExtra(StringResolver.resolve(""), this.notifyEnabled);
		intent.putExtra(StringResolver.resolve(""), this.bgScanEnabled);
		intent.putExtra(StringResolver.resolve(""), this.updateOnly);
		intent.putExtra(StringResolver.resolve(""), this.showScanToast);
		intent.putExtra(StringResolver.resolve(""), this.smartMedicEnabled);
		intent.putExtra(StringResolver.resolve(""), this.showAbout);
		// The last extra is forced to true, unlike the others, which copy fields.
		intent.putExtra(StringResolver.resolve(""), true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 268435456 is PendingIntent.FLAG_CANCEL_CURRENT, so any earlier pending intent with
		// request code 0 for this target is cancelled and replaced.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 268435456);
		if (this.notifyEnabled) {
			String defaultIcon = StringResolver.resolve("");
			int sdkVersion = Build.VERSION.SDK_INT;
			// Devices on API 21 and above get a different icon resource from the one used on older
			// devices.
			String iconName = sdkVersion >= 21 ? StringResolver.resolve("") : defaultIcon;
			VLog.log(logTag, StringResolver.resolve("") + sdkVersion);
			Notification notification = NotificationHelper.build(this.getApplicationContext(), pendingIntent, title, text, ticker, this.getResourceId(StringResolver.resolve(""), iconName), this.showSuspicious, this.notifyOngoing);
			this.notificationManager = (NotificationManager) this.getSystemService(StringResolver.resolve(""));
			this.notificationManager.notify(SCAN_NOTIFICATION_ID, notification);
			// Removes any earlier result notification so it is not shown next to the new scan
			// notification.
			this.notificationManager.cancel(RESULT_NOTIFICATION_ID);
		}

		// The delayed message 20 cancels both notifications after 2 seconds; it is sent even when
		// notifyEnabled is false and nothing was posted.
		if (this.sendDelayedFinish) {
			this.scanHandler.sendEmptyMessageDelayed(20, 2000L);
		}
	}

	/**
	 * Returns at once unless debugOutput is set. Otherwise it reads the license file under the
	 * app's files directory and turns off rootCheckEnabled when the license options are non-empty
	 * but lack a marker. The marker check is case-insensitive on the options side because they are
	 * upper-cased first. Parse failures, incomplete licenses and exceptions all leave the flag
	 * unchanged.
	 */
	final void checkUpdateStatus() {
		if (!this.debugOutput) {
			return;
		}
		VLog.log(logTag, StringResolver.resolve(""));

		try {
			String licensePath = this.getFilesDir().getAbsolutePath() + "" + Util.getSiteId() + StringResolver.resolve("");
			File licenseFile = new File(licensePath);
			if (licenseFile.exists()) {
				LicenseVerifier verifier = LicenseVerifier.getInstance(this.getApplicationContext());
				if (verifier.parseLicense(AppScanUtil.readFileText(licenseFile)) < 0) {
					return;
				}

				if (!verifier.isLicenseComplete()) {
					return;
				}

				String options = verifier.getOptions();
				VLog.log(logTag, StringResolver.resolve("") + options);
				if (options != null && options.length() > 0 && this.rootCheckEnabled && !options.toUpperCase().contains(StringResolver.resolve(""))) {
					this.rootCheckEnabled = false;
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the result notification that opens ResultLogActivity. Unlike postScanNotification it
	 * is not gated by notifyEnabled, and it first adds package details to every result map.
	 */
	private void postResultNotification() {
		if (Global.debug) {
			Log.d(logTag, StringResolver.resolve(""));
		}

		String text = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		String title = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		String ticker = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		Intent intent = new Intent(this, ResultLogActivity.class);
		// loadBaseInfo changes each map in place, so the details added here also appear in
		// scanResultList for any later reader.
		if (this.scanResultList != null) {
			for (int index = 0; index < this.scanResultList.size(); ++index) {
				this.loadBaseInfo((Map) this.scanResultList.get(index));
			}
		}

		intent.putExtra(StringResolver.resolve(""), this.resultPath);
		intent.putExtra(StringResolver.resolve(""), false);
		intent.putExtra(StringResolver.resolve(""), this.scanOnStart);
		intent.putExtra(StringResolver.resolve(""), this.scanAppsEnabled);
		intent.putExtra(StringResolver.resolve(""), this.notifyOnInfect);
		intent.putExtra(StringResolver.resolve(""), this.rootCheckEnabled);
		intent.putExtra(StringResolver.resolve(""), this.needUpdate);
		intent.putExtra(StringResolver.resolve(""), this.fullScan);
		intent.putExtra(StringResolver.resolve(""), this.clearRequested);
		intent.putExtra(StringResolver.resolve(""), this.autoClose);
		intent.putExtra(StringResolver.resolve(""), this.notifyOngoing);
		intent.putExtra(StringResolver.resolve(""), this.autoStart);
		intent.putExtra(StringResolver.resolve(""), this.showRootMessage);
		intent.putExtra(StringResolver.resolve(""), this.showScanMessage);
		intent.putExtra(StringResolver.resolve(""), this.notifyEnabled);
		intent.putExtra(StringResolver.resolve(""), this.showSuspicious);
		intent.putExtra(StringResolver.resolve(""), this.sendDelayedFinish);
		intent.putExtra(StringResolver.resolve(""), this.updateOnly);
		intent.putExtra(StringResolver.resolve(""), this.bgScanEnabled);
		intent.putExtra(StringResolver.resolve(""), this.notifyEnabled);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 268435456);
		String defaultIcon = StringResolver.resolve("");
		String iconName = Build.VERSION.SDK_INT >= 21 ? StringResolver.resolve("") : defaultIcon;

		Notification notification = NotificationHelper.build(this.getApplicationContext(), pendingIntent, title, text, ticker, this.getResourceId(StringResolver.resolve(""), iconName), this.showSuspicious, this.notifyOngoing);
		this.notificationManager = (NotificationManager) this.getSystemService(StringResolver.resolve(""));
		this.notificationManager.cancel(SCAN_NOTIFICATION_ID);
		this.notificationManager.notify(RESULT_NOTIFICATION_ID, notification);
	}

	/**
	 * Static bridge that lets helper classes outside this activity reach the private
	 * getResourceId.
	 */
	static int resolveResId(BackgroundScanActivity activity, String type, String name) {
		return activity.getResourceId(type, name);
	}

	/**
	 * Looks up a resource ID by type and name in this package. getIdentifier returns 0 when
	 * nothing matches, and passing 0 to getString throws Resources.NotFoundException.
	 */
	private int getResourceId(String type, String name) {
		return this.getResources().getIdentifier(name, type, this.getPackageName());
	}

	/**
	 * Reads an image from the class loader's resources, using a resolved prefix plus the given
	 * name. BitmapDrawable decodes the stream in its constructor, so closing it afterwards is
	 * safe, and a failed close still returns the decoded drawable.
	 */
	public static Drawable loadDrawable(Class owner, String name) {
		InputStream stream = owner.getResourceAsStream(StringResolver.resolve("") + name);
		BitmapDrawable drawable = new BitmapDrawable(stream);

		try {
			stream.close();
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return drawable;
		}
	}

	/**
	 * Runs the steps that follow a status code while holding CommonUtil.checkRootLock, and it
	 * sleeps on the calling thread. Code 101 skips the rooting spinner, the signature and
	 * framework updates and both toasts, while code 103 skips only the engine update. Messages 10
	 * and 11 open and close the spinner around the update calls.
	 */
	void notifyScanStatus(int code) {
		CommonUtil.checkRootLock.lock();
		VLog.log(logTag, StringResolver.resolve("") + code + StringResolver.resolve(""));
		if (this.scanOnStart && this.rootingDetected && code != 101) {
			this.scanHandler.sendEmptyMessage(10);

			try {
				// Gives the spinner posted as message 10 time to appear before the blocking update
				// calls start.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (this.updateOnStart && code != 103) {
			try {
				if (false) {
					throw (NetworkNotAvailableException) null;
				}
				this.updater.updateScanEngine();
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}

			// Message 11 dismisses the progress dialog and the scan-start dialog after the engine
			// update, whether or not the update threw.
			this.scanHandler.sendEmptyMessage(11);
		}

		if (this.updateOnly && code != 101 && this.scanAppsEnabled) {
			this.updater.updateSignatures();
		}

		if (this.dbUpdateNeeded && code != 101) {
			try {
				this.updater.updateFramework();
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}

			this.scanHandler.sendEmptyMessage(11);
		}

		if (this.scanOnStart && this.rootingDetected && code != 101) {
			this.scanHandler.sendEmptyMessage(11);
		}

		try {
			// Toast 13 and toast 9 both require that no rooting was detected and that the last
			// status code differs from a resolved value; any exception here is swallowed, so the
			// unlock below is still reached.
			if (!this.rootingDetected && this.scanOnStart && this.scanAppsEnabled && code != 101 && !Util.getLastStatusCode().equals(StringResolver.resolve(""))) {
				this.scanHandler.sendEmptyMessage(13);
			}

			if (!this.rootingDetected && this.scanOnStart && this.notifyOnInfect && code != 101 && !Util.getLastStatusCode().equals(StringResolver.resolve(""))) {
				this.scanHandler.sendEmptyMessage(9);
			}
		} catch (Exception e) {
		}

		CommonUtil.checkRootLock.unlock();
		VLog.log(logTag, StringResolver.resolve("") + code + StringResolver.resolve(""));
	}

	/**
	 * Shows the custom-layout toast only when no shared toast exists. Gravity 17 is Gravity.CENTER
	 * and duration 1 is Toast.LENGTH_LONG, so the duration argument only appears in the debug log.
	 * An OutOfMemoryError while inflating the layout is caught and no toast is shown.
	 */
	private void showToast(int layoutId, int duration) {
		if (Global.debug) {
			Log.d(logTag, StringResolver.resolve("") + duration);
		}

		try {
			if (toast == null) {
				(toast = new Toast(this.getApplicationContext())).setView(LayoutInflater.from(this.getApplicationContext()).inflate(layoutId, null));
				toast.setGravity(17, 0, 0);
				toast.setDuration(1);
				toast.show();
				return;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fallback used when a dialog cannot be shown because the activity is finishing; it passes the
	 * code and message to the BackgroundScan service. Callers pass 1240 for the root dialog, 1200
	 * for the result, confirm and warning dialogs, 1220 for info, 1210 for error and 1250 for
	 * exit.
	 */
	private void startBackgroundScanService(int code, String message) {
		Intent intent = new Intent(this, BackgroundScan.class);
		intent.putExtra(StringResolver.resolve(""), true);
		intent.putExtra(StringResolver.resolve(""), this.resultPath);
		intent.putExtra(StringResolver.resolve(""), false);
		intent.putExtra(StringResolver.resolve(""), this.showSuspicious);
		intent.putExtra(StringResolver.resolve(""), this.sendDelayedFinish);
		intent.putExtra(StringResolver.resolve(""), code);
		intent.putExtra(StringResolver.resolve(""), message);
		// Only code 1200 adds FLAG_ACTIVITY_CLEAR_TOP to the intent.
		if (code == 1200) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		ServiceLauncher.start(this, intent);
	}

	/**
	 * Dispatches scanHandler messages on the handler's thread. Codes 0 and 1 refresh the progress
	 * views, 4–15 show toasts and simple dialogs, 20 clears the notifications and 92–200 show
	 * blocking dialogs. Every blocking dialog is shown only while the activity is not finishing;
	 * otherwise its text goes to the BackgroundScan service. Codes not listed are ignored.
	 */
	private void handleMessage(Message message) {
		String shortPath = "";
		switch (message.what) {
		case 0:
			this.progressMaxTerm();
			if (this.currentPath != null) {
				// Paths longer than 28 characters keep their first 10 and last 15 characters
				// around a separator. For example, a 40-character path shows characters 0–9 and
				// 25–39.
				if (this.currentPath.length() <= 28) {
					shortPath = this.currentPath;
				} else {
					shortPath = this.currentPath.substring(0, 10) + StringResolver.resolve("") + this.currentPath.substring(this.currentPath.length() - 15);
				}
			}
			this.pathView.setText(StringResolver.resolve("") + shortPath);
			this.progressText.setText(StringResolver.resolve("") + this.progressValue);
			this.remainingView.setText(StringResolver.resolve("") + this.resultCount);
			return;
		// Same as case 0 but leaves the remaining-count view unchanged.
		case 1:
			this.progressMaxTerm();
			if (this.currentPath != null) {
				if (this.currentPath.length() <= 28) {
					shortPath = this.currentPath;
				} else {
					shortPath = this.currentPath.substring(0, 10) + StringResolver.resolve("") + this.currentPath.substring(this.currentPath.length() - 15);
				}
			}
			this.pathView.setText(StringResolver.resolve("") + shortPath);
			this.progressText.setText(StringResolver.resolve("") + this.progressValue);
			return;
		case 3:
			this.actionButton.setEnabled(true);
			return;
		case 4: {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(StringResolver.resolve(""))
				.setMessage(StringResolver.resolve(""))
				.setCancelable(false)
				.setPositiveButton(StringResolver.resolve(""), new BackgroundScanResumeListener(this))
				.create();
			if (!this.isFinishing() && dialog != null) {
				dialog.show();
			}
			return;
		}
		case 5:
			// Shows the "config not set" toast, then returns result 1000 and closes; startScan
			// posts this code when neither fullScan nor clearRequested is set.
			Global.ToastMessage(this.getApplicationContext(), Global.MVACCINE_CONFIG_NOT_SET);
			this.setResult(1000);
			this.dismissToast();
			this.finish();
			return;
		case 6:
			this.showScanStartDialog();
			return;
		case 9:
			Global.ToastMessage(this.getApplicationContext(), Global.MVACCINE_LATEST_ENGINE);
			return;
		case 10:
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setMessage(StringResolver.resolve(""));
			if (!this.isFinishing() && this.progressDialog != null) {
				this.progressDialog.show();
			}
			return;
		case 11:
			if (this.progressDialog != null && !this.isFinishing()) {
				this.progressDialog.dismiss();
			}
			if (this.scanStartDialog != null && !this.isFinishing()) {
				this.scanStartDialog.dismiss();
			}
			return;
		case 12:
			// With showScanToast set, only the license toast is shown; otherwise a spinner appears
			// that message 11 later dismisses.
			if (this.showScanToast) {
				Global.ToastMessage(this.getApplicationContext(), Global.MVACCINE_SHOW_LICENSE);
				return;
			}
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setMessage(StringResolver.resolve(""));
			if (!this.isFinishing() && this.progressDialog != null) {
				this.progressDialog.show();
			}
			return;
		case 13:
			Global.ToastMessage(this.getApplicationContext(), Global.MVACCINE_LATEST_PATTERN);
			return;
		case 14:
			Global.ToastMessage(this.getApplicationContext(), Global.MVACCINE_NETWORK_FAIL);
			return;
		case 15:
			Global.ToastMessage(this.getApplicationContext(), Global.MVACCINE_CHECK_RT);
			return;
		case 20: {
			NotificationManager manager = (NotificationManager) this.getSystemService(StringResolver.resolve(""));
			this.notificationManager = manager;
			if (manager != null) {
				manager.cancel(SCAN_NOTIFICATION_ID);
				this.notificationManager.cancel(RESULT_NOTIFICATION_ID);
			}
			return;
		}
		case 92: {
			String rootMessage = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(this.dialogTitle)
				.setMessage(rootMessage)
				.setCancelable(false)
				.setPositiveButton(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), new RootWarningClickListener(this))
				.create();
			if (!this.isFinishing() && dialog != null) {
				// The shared toast is cancelled before each blocking dialog so the two do not
				// overlap on screen.
				this.dismissToast();
				dialog.show();
			} else if (this.isFinishing()) {
				this.startBackgroundScanService(1240, rootMessage);
			}
			return;
		}
		case 93: {
			String resultMessage;
			if (this.showPrefixText) {
				resultMessage = this.rootingAppName + StringResolver.resolve("") + this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
			} else {
				resultMessage = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
			}

			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(this.dialogTitle)
				.setMessage(resultMessage)
				.setCancelable(false)
				.setPositiveButton(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), new ResultWarningClickListener(this))
				.create();
			if (!this.isFinishing() && dialog != null) {
				this.dismissToast();
				dialog.show();
			} else if (this.isFinishing()) {
				this.startBackgroundScanService(1200, resultMessage);
			}
			return;
		}
		case 94: {
			String confirmMessage = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(this.dialogTitle)
				.setMessage(confirmMessage)
				.setCancelable(false)
				.setPositiveButton(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), new BackgroundScanConfirmListener(this))
				.create();
			if (!this.isFinishing() && dialog != null) {
				this.dismissToast();
				dialog.show();
			} else if (this.isFinishing()) {
				this.startBackgroundScanService(1200, confirmMessage);
			}
			return;
		}
		case 95: {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(this.dialogTitle)
				.setMessage(this.infoMessage)
				.setCancelable(false)
				.setPositiveButton(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), new InfoClickListener(this))
				.create();
			if (!this.isFinishing() && dialog != null) {
				this.dismissToast();
				dialog.show();
			} else if (this.isFinishing()) {
				this.startBackgroundScanService(1220, this.infoMessage);
			}
			return;
		}
		case 96: {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(this.dialogTitle)
				.setMessage(this.errorMessage)
				.setCancelable(false)
				.setPositiveButton(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), new ErrorPositiveListener(this))
				.setNegativeButton(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), new ErrorNegativeListener(this))
				.create();
			if (!this.isFinishing() && dialog != null) {
				this.dismissToast();
				dialog.show();
			} else if (this.isFinishing()) {
				this.startBackgroundScanService(1210, this.errorMessage);
			}
			return;
		}
		case 97: {
			// When a download path is supplied, a DataSenderThread sends a separately refreshed
			// copy of the stored list on its own thread before the dialog logic runs.
			if (this.runDownloadTask && this.downloadPath != null && !this.downloadPath.equalsIgnoreCase("")) {
				ArrayList reportList = dbManager.renewalVList(this.getPackageManager(), dbManager.getVList());
				new DataSenderThread(this.getApplicationContext(), this.downloadPath, reportList).start();
			}

			this.dismissToast();
			PackageManager packageManager = this.getApplicationContext().getPackageManager();
			ArrayList list = dbManager.renewalVList(packageManager, dbManager.getVList());
			this.scanResultList = list;
			// A non-empty result list opens the result dialog; an empty or null list returns 1000,
			// sends the result broadcast and closes.
			if (list != null && list.size() >= 1) {
				this.showScanResultDialog();
				return;
			}
			this.setResult(1000);
			this.sendResultBroadcast(1000);
			this.finish();
			return;
		}
		case 98: {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(this.dialogTitle)
				.setMessage(this.warningMessage)
				.setCancelable(false)
				.setPositiveButton(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), new ResultWarningClickListener(this))
				.create();
			if (!this.isFinishing() && dialog != null) {
				this.dismissToast();
				dialog.show();
			} else if (this.isFinishing()) {
				this.startBackgroundScanService(1200, this.warningMessage);
			}
			return;
		}
		case 99:
			// Returns result code 1100 and closes with no dialog.
			this.setResult(1100);
			this.finish();
			return;
		case 200: {
			String exitMessage = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
			String exitTitle = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(exitTitle)
				.setMessage(exitMessage)
				.setCancelable(false)
				.setPositiveButton(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), new BackgroundScanExitFlagListener(this))
				.create();
			if (!this.isFinishing() && dialog != null) {
				this.dismissToast();
				dialog.show();
			} else if (this.isFinishing()) {
				this.startBackgroundScanService(1250, exitMessage);
			}
			return;
		}
		default:
			return;
		}
	}

	static void handleScanMessage(BackgroundScanActivity activity, Message message) {
		activity.handleMessage(message);
	}

	/**
	 * Returns true only when scanState ends at 1. A failed integrity check returns false at once
	 * and also posts dialog 92 unless silent. When rootCheckEnabled and at least one message flag
	 * is set, it runs the native rooting scan; otherwise it marks the scan done straight away.
	 */
	boolean performScan(boolean silent) {
		if (!Util.checkIntegrityWithRetry(this.getApplicationContext(), true)) {
			if (!silent) {
				this.scanHandler.sendEmptyMessage(92);
			}

			return false;
		}

		if (silent) {
			VLog.log(logTag, StringResolver.resolve(""));
		}

		VLog.log(logTag, StringResolver.resolve(""));
		this.scanner = new SmartMedicScannerImpl(this);
		this.scanner.setProcessFilter(this.scanMode);
		scanState = 0;
		if (this.rootCheckEnabled && (this.showTrialMessage || this.showRootMessage || this.showScanMessage)) {
			VLog.log(logTag, StringResolver.resolve(""));
			// Hands the check flags and rooting delay to the native layer before the scan reads
			// them.
			SmartMedicJni.checkSUFile = this.checkFlags;
			SmartMedicJni.rooting_DelayExit = this.rootingDelay;
			String[] rootingInfo = new String[2];
			// The scanner returns a numeric string, and rootingInfo[0] receives the name of a
			// detected app; every value result takes on here must parse as an integer, or the
			// parseInt calls below throw.
			String result = this.scanner.scanWithRetry(this.scanAll, rootingInfo);
			// Bit 2 of checkFlags enables an extra check through the bound isolation service,
			// which onCreate binds only under the same flag. That check runs only when the native
			// scan reported nothing.
			if (Integer.parseInt(result) < 1 && this.isolBound && (this.checkFlags & 2) == 2
					&& AppScanUtil.checkMagisk(this.isolService)) {
				result = StringResolver.resolve("");
			}

			VLog.log(logTag, StringResolver.resolve(""));
			if (!Global.checkRootProcess && StringResolver.resolve("").equals(result)) {
				result = StringResolver.resolve("");
			}

			if (StringResolver.resolve("").equals(result)) {
				this.rootingAppName = rootingInfo[0];
				if (Global.debug) {
					Log.d(logTag, StringResolver.resolve("") + rootingInfo[0]);
				}

				String appName = this.rootingAppName;
				if (appName != null && appName != "") {
					// When no installed app matches the reported name, the result is replaced; an
					// empty or null name only clears rootingAppName.
					if ((this.rootingAppName = CommonUtil.findRootingAppName(this, appName)) == null) {
						result = StringResolver.resolve("");
					}
				} else {
					this.rootingAppName = "";
				}
			}

			VLog.log(logTag, StringResolver.resolve(""));
			if (Integer.parseInt(result) > 0) {
				// In silent mode any positive result returns false without posting a dialog.
				if (silent) {
					return false;
				}

				int delay = this.rootingDelay;
				if (delay > 0) {
					// Cancels the notifications 4 seconds before the rooting delay ends. For
					// example, a delay of 10 gives 6000 ms, and any delay under 4 gives 0 ms.
					int seconds = delay < 4 ? 0 : delay - 4;
					this.scanHandler.sendEmptyMessageDelayed(20, seconds * 1000);
				}

				// Results 3 and 4, and the trial message, return false without waiting for
				// scanState.
				if (Integer.parseInt(result) == 3) {
					this.scanHandler.sendEmptyMessage(94);
					return false;
				}

				if (Integer.parseInt(result) == 4) {
					this.scanHandler.sendEmptyMessage(93);
					return false;
				}

				if (this.showTrialMessage) {
					this.scanHandler.sendEmptyMessage(98);
					return false;
				}

				// Only these two dialog paths reach the wait loop with scanState still 0, so they
				// depend on other code setting scanState before the method can return.
				if (this.showRootMessage) {
					this.scanHandler.sendEmptyMessage(96);
				} else if (this.showScanMessage) {
					this.scanHandler.sendEmptyMessage(95);
				}
			} else {
				scanState = 1;
			}
		} else {
			scanState = 1;
		}

		VLog.log(logTag, StringResolver.resolve(""));

		// Waits until a dialog listener decides the scan state.
		while (scanState == 0) {
			try {
				// Polls every 300 ms; interruptions are ignored and the loop continues.
				Thread.sleep(300L);
			} catch (Exception e) {
			}
		}

		VLog.log(logTag, StringResolver.resolve("") + scanState);
		VLog.log(logTag, StringResolver.resolve(""));
		return scanState == 1;
	}

	/**
	 * Sets the activity result and marks resultSet, then broadcasts the code only in background
	 * mode with Global.useBroadcast. Each receiver of the action that belongs to this package gets
	 * an explicit copy of the intent.
	 */
	private void sendResultBroadcast(int resultCode) {
		this.setResult(resultCode);
		this.resultSet = true;
		if (Global.bBackgroundScan == 1 && Global.useBroadcast) {
			Intent broadcast = new Intent();
			String action = StringResolver.resolve("");
			broadcast.setAction(action);
			broadcast.putExtra(StringResolver.resolve(""), resultCode);
			boolean sent = false;
			for (ResolveInfo info : this.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
				if (this.getPackageName().equalsIgnoreCase(info.activityInfo.applicationInfo.packageName)) {
					VLog.log(logTag, StringResolver.resolve("") + this.getPackageName() + StringResolver.resolve("") + action);
					VLog.log(logTag, StringResolver.resolve("") + info.activityInfo.applicationInfo.packageName + StringResolver.resolve("") + info.activityInfo.name);
					Intent explicitBroadcast = new Intent(broadcast);
					explicitBroadcast.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
					this.sendBroadcast(explicitBroadcast);
					sent = true;
				}
			}

			// If no receiver in this package matched, an implicit broadcast is sent whose action
			// is the package name plus a suffix.
			if (!sent) {
				Intent fallback = new Intent();
				String fallbackAction = this.getPackageName() + StringResolver.resolve("");
				fallback.setAction(fallbackAction);
				fallback.putExtra(StringResolver.resolve(""), resultCode);
				VLog.log(logTag, StringResolver.resolve("") + fallbackAction);
				this.sendBroadcast(fallback);
			}
		}
	}

	/**
	 * Starts the configured scan on a fresh scanner with ScannerCallback as its listener. On API
	 * 19 and above with rmControlEnabled, any entry returned by CheckRmControl shows exit dialog
	 * 200 instead and nothing is scanned.
	 */
	final void startScan() {
		this.scanner = new SmartMedicScannerImpl(this);
		if (Build.VERSION.SDK_INT >= 19 && this.rmControlEnabled && ManagerController.CheckRmControl(this.getApplicationContext()).size() > 0) {
			VLog.log(logTag, StringResolver.resolve(""));
			this.scanHandler.sendEmptyMessage(200);
			return;
		}

		this.scanner.setListener(new ScannerCallback(this));
		this.scanner.setProcessFilter(this.scanMode);
		if (!this.fullScan && !this.clearRequested) {
			this.scanHandler.sendEmptyMessage(5);
		}

		// finish() only schedules the close, so in background mode execution continues and the
		// scans below still start.
		if (Global.bBackgroundScan == 1) {
			if (!this.resultSet) {
				this.setResult(1000);
			}

			this.finish();
		}

		// fullScan with updateOnly scans installed apps in mode updateType, otherwise it starts
		// the monitor; clearRequested runs rescanAll as well, so both can run when both flags are
		// set.
		if (this.fullScan) {
			if (this.updateOnly) {
				this.scanner.setScanMode(this.updateType);
				this.scanner.scanInstalledApps();
			} else {
				this.scanner.startMonitor();
			}
		}

		if (this.clearRequested) {
			this.scanner.rescanAll();
		}
	}

	/**
	 * Adds the APK path, the APK file size in bytes and the app label to the map, keyed by
	 * resolved strings, and returns the same map. On any exception, such as an unknown package, it
	 * keeps whatever keys were already added.
	 */
	Map loadBaseInfo(Map map) {
		String packageName = (String) map.get(StringResolver.resolve(""));

		try {
			ApplicationInfo applicationInfo = this.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
			map.put(StringResolver.resolve(""), applicationInfo.sourceDir);
			FileInputStream stream = new FileInputStream(applicationInfo.sourceDir);
			long size = stream.getChannel().size();
			map.put(StringResolver.resolve(""), String.valueOf(size));
			map.put(StringResolver.resolve(""), applicationInfo.loadLabel(this.getPackageManager()).toString());
			stream.close();
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return map;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 777 from startResultLogActivity is handled: its result becomes this
		// activity's result and the activity closes.
		if (requestCode == 777) {
			this.setResult(resultCode);
			this.resultSet = true;
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored unless finishAllowed is set, and only the about screen sets it in
		// onCreate.
		if (this.finishAllowed) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Clears the product version string before SmartMedic.init runs.
		Constants.product_version = "";
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before any setContentView
		// call below.
		this.requestWindowFeature(1);
		this.overridePendingTransition(0, 0);
		Intent intent = this.getIntent();
		if (intent == null) {
			return;
		}

		// The enabled flag is stored both in this activity and in the SmartMedic static before
		// init runs.
		SmartMedic.enabled = this.smartMedicEnabled = intent.getBooleanExtra(StringResolver.resolve(""), true);
		SmartMedic.debug = this.debugOutput;

		try {
			SmartMedic.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		VLog.log(logTag, StringResolver.resolve("") + SmartMedicJni.loaded);
		VLog.log(logTag, StringResolver.resolve(""));
		// Without the native library nothing can scan, so the activity returns 1000 and closes.
		if (!SmartMedicJni.loaded) {
			this.setResult(1000);
			this.finish();
			return;
		}

		if (dbManager == null) {
			dbManager = DBManager.getInstance(this.getApplicationContext(), StringResolver.resolve(""), null, 1);
		}

		// Clears the stored result list at each launch, so later reads only see entries written
		// after this point.
		dbManager.deleteVList();
		// Default dialog texts from resources; the intent extras read further down replace them
		// only when present.
		this.warningMessage = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		this.errorMessage = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		this.infoMessage = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		this.dialogTitle = this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
		this.updateOnly = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.updater = new SmartMedicUpdaterImpl(this);
		// About mode shows a layout with the app icon, the engine and framework versions and
		// optional banners. A boolean extra only yields 0 or 1, so the -1 branch is never taken
		// here.
		if (this.isAboutMode = intent.getBooleanExtra(StringResolver.resolve(""), false)) {
			int aboutState = intent.getBooleanExtra(StringResolver.resolve(""), true) ? 1 : 0;
			if (aboutState == 1) {
				// The theme is applied only if the resource exists, because getResourceId returns
				// 0 for a missing name.
				if (this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")) != 0) {
					this.setTheme(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
				}

				this.setContentView(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
				TextView aboutText = (TextView) this.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
				ImageView appIcon = (ImageView) this.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
				RelativeLayout bannerLayout = (RelativeLayout) this.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
				aboutText.setText(AppScanUtil.getAboutText(this.getApplicationContext()));
				appIcon.setImageDrawable(this.getApplicationInfo().loadIcon(this.getPackageManager()));
				bannerLayout.setOnClickListener(new BannerClickListener(this));
				this.bannerListener = this;
				VLog.log(logTag, StringResolver.resolve("") + AppScanUtil.isBannerEnabled(this.getApplicationContext()));
				if (AppScanUtil.isBannerEnabled(this.getApplicationContext())) {
					new MainBannerAsyncTask(this.bannerListener, this.getApplicationContext()).execute(new Integer[]{0});
				}

				this.statusView = (TextView) this.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
				this.engineView = (TextView) this.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
				String idType = StringResolver.resolve("");
				// With updateOnly, the title shows the framework update date; otherwise the title
				// view is hidden.
				if (this.updateOnly) {
					this.titleView = (TextView) this.findViewById(this.getResourceId(idType, StringResolver.resolve("")));
					if (this.titleView != null) {
						this.titleView.setText(StringResolver.resolve("") + this.updater.getFrameworkUpdateDate());
					}
				} else {
					this.titleView = (TextView) this.findViewById(this.getResourceId(idType, StringResolver.resolve("")));
					if (this.titleView != null) {
						this.titleView.setVisibility(View.GONE);
					}
				}

				this.engineView.setText(StringResolver.resolve("") + this.updater.getEngineVersion());
				this.statusView.setText(StringResolver.resolve("") + this.updater.getFrameworkVersion());
				// Lets the back button close the about screen, since onBackPressed ignores back
				// while this is false.
				this.finishAllowed = true;
			} else if (aboutState == -1) {
				this.finish();
				NotificationHelper.cancelNotification(this.getApplicationContext(), SCAN_NOTIFICATION_ID);
			}
		}

		this.backgroundFlag = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.scanOnStart = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.scanAppsEnabled = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.notifyOnInfect = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.rootCheckEnabled = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.checkFlags = intent.getIntExtra(StringResolver.resolve(""), 0);
		this.fullScan = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.clearRequested = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.needUpdate = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.runDownloadTask = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.downloadPath = intent.getStringExtra(StringResolver.resolve(""));
		this.shouldClean = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.targetPackage = intent.getStringExtra(StringResolver.resolve(""));
		this.autoClose = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.autoStart = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.notifyOngoing = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.forceScan = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.showTrialMessage = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.showRootMessage = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.showScanMessage = intent.getBooleanExtra(StringResolver.resolve(""), false);
		if (intent.getStringExtra(StringResolver.resolve("")) != null) {
			this.warningMessage = intent.getStringExtra(StringResolver.resolve(""));
		}

		if (intent.getStringExtra(StringResolver.resolve("")) != null) {
			this.errorMessage = intent.getStringExtra(StringResolver.resolve(""));
		}

		if (intent.getStringExtra(StringResolver.resolve("")) != null) {
			this.infoMessage = intent.getStringExtra(StringResolver.resolve(""));
		}

		this.resultPath = intent.getStringExtra(StringResolver.resolve(""));
		this.runFgOrBg = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.scanAll = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.showPrefixText = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.updateOnly = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.notifyEnabled = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.toastEnabled = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.warningEnabled = intent.getBooleanExtra(StringResolver.resolve(""), true);
		this.bgScanEnabled = intent.getBooleanExtra(StringResolver.resolve(""), this.bgScanEnabled);
		this.extraText = intent.getStringExtra(StringResolver.resolve(""));
		this.displayMode = intent.getIntExtra(StringResolver.resolve(""), 1);
		this.updateType = intent.getIntExtra(StringResolver.resolve(""), 1);
		this.rootingDelay = intent.getIntExtra(StringResolver.resolve(""), 0);
		this.rmControlEnabled = intent.getBooleanExtra(StringResolver.resolve(""), false);
		String serverUrl = intent.getStringExtra(StringResolver.resolve(""));
		this.updateUrl = serverUrl;
		// The updater keeps its own server URL unless the extra provides one.
		if (serverUrl != null) {
			this.updater.setServerUrl(serverUrl);
		}

		// Clamps small positive rooting delays to 3: 1 or 2 becomes 3, 0 stays 0 and skips the
		// delayed cancel in performScan, and values of 3 or more are kept.
		if (this.rootingDelay > 0 && this.rootingDelay < 3) {
			this.rootingDelay = 3;
		}

		this.showSuspicious = intent.getBooleanExtra(StringResolver.resolve(""), false);
		this.sendDelayedFinish = intent.getBooleanExtra(StringResolver.resolve(""), false);
		Context applicationContext = this.getApplicationContext();
		boolean fileExists;
		// Non-system apps use the ABI compatibility check and system apps check a file under the
		// storage path; either way a true result turns updateOnly off.
		if (!SmartMedic.isSystemApp(this.getApplicationContext())) {
			fileExists = SmartMedic.isAbiCompatible(this.getApplicationContext());
		} else {
			fileExists = new File(AppScanUtil.resolveStoragePath(applicationContext) + StringResolver.resolve("")).exists();
		}

		VLog.log(logTag, StringResolver.resolve("") + fileExists);
		if (fileExists) {
			this.updateOnly = false;
			VLog.log(logTag, StringResolver.resolve(""));
		}

		// updateOnly forces background mode, which Global.bBackgroundScan records for other
		// classes below.
		if (this.updateOnly) {
			this.bgScanEnabled = true;
		}

		int aboutFlag = (this.showAbout = intent.getBooleanExtra(StringResolver.resolve(""), true)) ? 1 : 0;
		Global.bBackgroundScan = this.bgScanEnabled ? 1 : 0;
		Global.bShowAbout = aboutFlag;
		// Removes this extra from the activity's intent, so later reads of the same key from that
		// intent get the default.
		intent.removeExtra(StringResolver.resolve(""));
		this.showScanToast = intent.getBooleanExtra(StringResolver.resolve(""), true);
		Global.bShowToast = this.toastEnabled;
		Global.bShowWarning = this.warningEnabled;
		// Binds the isolation service under the same condition, bit 2 of checkFlags with root
		// checking on, that performScan tests before using it.
		if (this.rootCheckEnabled && (this.checkFlags & 2) == 2) {
			AppScanUtil.bindIsolService(this.getApplicationContext(), this.isolConnection);
		}

		if (Global.debug) {
			Log.d(logTag, StringResolver.resolve("") + this.scanOnStart);
			Log.d(logTag, StringResolver.resolve("") + this.scanAppsEnabled);
			Log.d(logTag, StringResolver.resolve("") + this.notifyOnInfect);
			Log.d(logTag, StringResolver.resolve("") + this.rootCheckEnabled);
			Log.d(logTag, StringResolver.resolve("") + this.checkFlags);
			Log.d(logTag, StringResolver.resolve("") + this.fullScan);
			Log.d(logTag, StringResolver.resolve("") + this.clearRequested);
			Log.d(logTag, StringResolver.resolve("") + this.needUpdate);
			Log.d(logTag, StringResolver.resolve("") + this.autoClose);
			Log.d(logTag, StringResolver.resolve("") + this.autoStart);
			Log.d(logTag, StringResolver.resolve("") + this.notifyOngoing);
			Log.d(logTag, StringResolver.resolve("") + this.runFgOrBg);
			Log.d(logTag, StringResolver.resolve("") + this.scanAll);
			Log.d(logTag, StringResolver.resolve("") + this.showPrefixText);
			Log.d(logTag, StringResolver.resolve("") + this.notifyEnabled);
			Log.d(logTag, StringResolver.resolve("") + this.toastEnabled);
			Log.d(logTag, StringResolver.resolve("") + this.warningEnabled);
			Log.d(logTag, StringResolver.resolve("") + this.toastEnabled);
			Log.d(logTag, StringResolver.resolve("") + this.isAboutMode);
			Log.d(logTag, StringResolver.resolve("") + this.showSuspicious);
			Log.d(logTag, StringResolver.resolve("") + this.sendDelayedFinish);
			Log.d(logTag, StringResolver.resolve("") + this.showScanToast);
			Log.d(logTag, StringResolver.resolve("") + this.runDownloadTask);
			Log.d(logTag, StringResolver.resolve("") + this.downloadPath);
			Log.d(logTag, StringResolver.resolve("") + this.smartMedicEnabled);
			Log.d(logTag, StringResolver.resolve("") + this.shouldClean);
		}

		// Normalises a null result path to an empty string so the equals calls below cannot throw.
		if (this.resultPath == null || this.resultPath.equals("")) {
			this.resultPath = "";
		}

		// Outside about mode, and unless the result path equals a resolved value, the user gets a
		// toast and the scan notification; otherwise only the foreground or background flag is
		// copied to CommonUtil.
		if (!this.isAboutMode && !StringResolver.resolve("").equals(this.resultPath)) {
			if (this.showScanToast) {
				int layoutId;
				int duration;
				if (Global.bBackgroundScan == 1) {
					layoutId = this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""));
					duration = (int) (retryInterval * 2L);
				} else {
					layoutId = this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""));
					duration = (int) (timeoutUnits * retryInterval);
				}

				this.showToast(layoutId, duration);
			} else if (Global.bShowToast) {
				Toast.makeText(this, this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))), Toast.LENGTH_SHORT).show();
			}

			this.postScanNotification();
		} else {
			CommonUtil.isRunFgOrBg = this.runFgOrBg;
		}

		// With root checking on but no message flag set, the root message is turned on, so
		// performScan's rooting branch runs.
		if (this.rootCheckEnabled && !this.showTrialMessage && !this.showRootMessage && !this.showScanMessage) {
			this.showRootMessage = true;
		}

		this.scanMode = this.needUpdate ? "" : "";
		this.pendingPath = intent.getStringExtra(StringResolver.resolve(""));
		String extra = intent.getStringExtra(StringResolver.resolve(""));
		this.extraPath = extra;
		// When the extra path contains a marker, the entry is added to the stored list if missing
		// and the result flow (message 97) runs instead of a scan.
		if (extra != null && !"".equals(extra) && this.extraPath.indexOf(StringResolver.resolve("")) > -1) {
			if (!dbManager.checkVList(this.pendingPath)) {
				dbManager.insertVList("", this.pendingPath, this.extraPath, StringResolver.resolve(""));
			}

			this.scanHandler.sendEmptyMessage(97);
			return;
		}

		if (Global.debug) {
			Log.d(logTag, StringResolver.resolve("") + Global.bShowAbout);
			Log.d(logTag, StringResolver.resolve("") + CommonUtil.isRun);
		}

		// Starts the scan thread only when neither scan activity is already marked as running and
		// this is not about mode. If the thread cannot be created because memory is short, the
		// activity returns 1000.
		if (!CommonUtil.isRunFromScanActivity && !CommonUtil.isRunFromBackgroundScanActivity && !this.isAboutMode) {
			// Without root checking in background mode the activity schedules its close with
			// result 1000, but the thread below still starts.
			if (!this.rootCheckEnabled && this.bgScanEnabled) {
				this.setResult(1000);
				this.finish();
			}

			try {
				new BackgroundScanThread(this).start();
				return;
			} catch (OutOfMemoryError e) {
				this.setResult(1000);
				this.finish();
				return;
			}
		}

		try {
			PackageManager packageManager = this.getApplicationContext().getPackageManager();
			this.scanResultList = dbManager.renewalVList(packageManager, dbManager.getVList());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stored results are shown through message 97; because finish() has already been called,
		// showScanResultDialog will not display its dialog.
		if (this.scanResultList != null && this.scanResultList.size() > 0) {
			this.scanHandler.sendEmptyMessage(97);
			this.finish();
		}

		// Only about mode keeps the activity open; every other path returns 1000 and closes.
		if (Global.bShowAbout == 0) {
			this.setResult(1000);
			this.finish();
			return;
		}

		if (!this.isAboutMode) {
			this.setResult(1000);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		VLog.log(logTag, StringResolver.resolve(""));
		// Dismisses any open dialogs before the window goes away.
		if (this.stopDialog != null) {
			this.stopDialog.dismiss();
		}

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}

		if (dbManager != null) {
			dbManager.closeDatabase();
		}

		// Unbinds only after a successful bind, because unbindService throws
		// IllegalArgumentException for a connection that is not bound.
		if (this.isolConnection != null && this.isolBound) {
			this.getApplicationContext().unbindService(this.isolConnection);
		}

		super.onDestroy();
	}

	@Override
	public void onExeBannerDownloadAsyncTask(String type, String url) {
		if (this.bannerListener == null) {
			this.bannerListener = this;
		}

		VLog.log(logTag, StringResolver.resolve(""));
		// The thread-pool executor lets several banner downloads run in parallel instead of on
		// AsyncTask's default serial executor.
		new BannerDownloadAsyncTask(this.getApplicationContext(), type, this.bannerListener)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
	}

	@Override
	public void onExeBannerDownloadAsyncTask(String type, String[] urls) {
		VLog.log(logTag, StringResolver.resolve(""));
		if (this.bannerListener == null) {
			this.bannerListener = this;
		}

		// Array form of the callback above; all URLs go to a single task.
		new BannerDownloadAsyncTask(this.getApplicationContext(), type, this.bannerListener)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
	}

	@Override
	protected void onPause() {
		this.overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fills the banner strip in rotation for one resolved banner type. The image list must match
	 * Global.mainBtmBanners in size, because both are read by the same index. Walking circularly
	 * from computeBannerIndex, it skips hidden banners, adds at most getBannerCount items and
	 * stores the index of the first shown banner. When that count is below 1 the containers stay
	 * visible but empty.
	 */
	@Override
	public void onSetBannerImage(String type, List images) {
		if (images != null && images.size() >= 1 && type.equals(StringResolver.resolve(""))) {
			VLog.log(logTag, StringResolver.resolve(""));
			LinearLayout bannerContainer = (LinearLayout) this.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
			LinearLayout bannerFrame = (LinearLayout) this.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
			bannerContainer.setVisibility(View.VISIBLE);
			bannerFrame.setVisibility(View.VISIBLE);
			if (MessageLookup.getBannerCount(this.getApplicationContext()) >= 1) {
				if (Global.mainBtmBanners.size() != images.size()) {
					return;
				}

				int index;
				int startIndex = index = this.computeBannerIndex(images.size());
				int shownCount = 0;

				do {
					// Hidden banners are skipped without counting toward the limit.
					if (!AppScanUtil.isBannerHidden(this.getApplicationContext(), ((LabelLookup) Global.mainBtmBanners.get(index)).getKey())) {
						Bitmap bitmap = (Bitmap) images.get(index);
						LabelLookup banner = (LabelLookup) Global.mainBtmBanners.get(index);
						LinearLayout bannerItem = (LinearLayout) this.getLayoutInflater()
							.inflate(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")), null);
						TextView titleText = (TextView) bannerItem.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
						TextView descriptionText = (TextView) bannerItem.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
						ImageView bannerImage = (ImageView) bannerItem.findViewById(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve("")));
						if (Build.VERSION.SDK_INT >= 21) {
							bannerImage.setClipToOutline(true);
						}

						titleText.setText(banner.getValue());
						descriptionText.setText(banner.getExtra());
						bannerImage.setImageBitmap(bitmap);
						++shownCount;
						bannerItem.setOnClickListener(new BannerItemClickListener(this, banner));
						bannerContainer.addView(bannerItem);
					}

					// Storing the first shown index makes the next call start one past it. For
					// example, with 4 images, a stored index of 1 and a count of 2, this call
					// shows 2 and 3 and stores 2.
					if (shownCount == 1) {
						MessageLookup.setLastBannerIndex(this.getApplicationContext(), index);
					}

					// Stops once the configured number of banners has been shown.
					if (shownCount >= MessageLookup.getBannerCount(this.getApplicationContext())) {
						break;
					}

					// The walk stops after one full lap, and if every banner was hidden the strip
					// is hidden again below.
					++index;
					if (index >= images.size()) {
						index = 0;
					}
				} while (index != startIndex);

				if (shownCount < 1) {
					bannerContainer.setVisibility(View.GONE);
					bannerFrame.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sets the progress bar width to progressValue / progressMax × base dp × density. The base is
	 * 300 for 720 or 800 px wide screens or one model match, 632 for 768 px or another model
	 * match, and 232 otherwise. For example, 50 of 200 on a 720 px screen at density 2 gives 0.25
	 * × 300 × 2 = 150 px. A progressMax of 0 gives NaN, which casts to 0, or Infinity, which casts
	 * to Integer.MAX_VALUE.
	 */
	public void progressMaxTerm() {
		DisplayMetrics displayMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.progressBar.getLayoutParams();
		int widthPixels = displayMetrics.widthPixels;
		int width;
		if (widthPixels != 720) {
			if (widthPixels != 768) {
				String model = Build.MODEL;
				if (!model.contains(StringResolver.resolve(""))) {
					if (model.contains(StringResolver.resolve("")) || displayMetrics.widthPixels == 800) {
						width = (int) ((float) this.progressValue / this.progressMax * 300.0F * displayMetrics.density);
					} else {
						width = (int) ((float) this.progressValue / this.progressMax * 232.0F * displayMetrics.density);
					}
				} else {
					width = (int) ((float) this.progressValue / this.progressMax * 632.0F * displayMetrics.density);
				}
			} else {
				width = (int) ((float) this.progressValue / this.progressMax * 632.0F * displayMetrics.density);
			}
		} else {
			width = (int) ((float) this.progressValue / this.progressMax * 300.0F * displayMetrics.density);
		}

		layoutParams.width = width;
		this.progressBar.setLayoutParams(layoutParams);
	}

	/**
	 * Posts the result notification first, then builds the restart or cancel dialog. In background
	 * mode the dialog is never shown and the BackgroundScan service is started with the result
	 * path instead.
	 */
	public void showScanResultDialog() {
		this.postResultNotification();
		this.resultDialog = new AlertDialog.Builder(this)
			.setTitle(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))))
			.setMessage(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))))
			.setCancelable(false)
			.setPositiveButton(StringResolver.resolve(""), new BackgroundScanRestartListener(this))
			.setNegativeButton(StringResolver.resolve(""), new BackgroundScanCancelListener(this))
			.create();
		if (Global.bBackgroundScan == 1) {
			Intent intent = new Intent(this, BackgroundScan.class);
			intent.putExtra(StringResolver.resolve(""), this.resultPath);
			intent.putExtra(StringResolver.resolve(""), false);
			intent.putExtra(StringResolver.resolve(""), this.showSuspicious);
			intent.putExtra(StringResolver.resolve(""), this.sendDelayedFinish);
			intent.putExtra(StringResolver.resolve(""), this.notifyEnabled);
			ServiceLauncher.start(this, intent);
			return;
		}

		// Showing a dialog on a finishing activity throws, hence the check; onCreate can reach
		// here after finish().
		if (!this.isFinishing() && this.resultDialog != null) {
			this.resultDialog.show();
		}
	}

	/**
	 * The dialog has no buttons and cannot be cancelled, so only message 11 in handleMessage
	 * closes it.
	 */
	public void showScanStartDialog() {
		this.scanStartDialog = new AlertDialog.Builder(this)
			.setTitle("")
			.setMessage(this.getString(this.getResourceId(StringResolver.resolve(""), StringResolver.resolve(""))))
			.setCancelable(false)
			.create();
		if (!this.isFinishing() && this.scanStartDialog != null) {
			this.scanStartDialog.show();
		}
	}

	/**
	 * Pauses a running scan before asking the user; the two button listeners decide whether to
	 * stop or resume.
	 */
	public void showScanStopDialog() {
		if (this.scanner != null && this.scannerStarted) {
			this.scanner.pauseScan();
		}

		this.stopDialog = new AlertDialog.Builder(this)
			.setTitle(StringResolver.resolve(""))
			.setMessage(StringResolver.resolve(""))
			.setCancelable(false)
			.setPositiveButton(StringResolver.resolve(""), new StopPositiveListener(this))
			.setNegativeButton(StringResolver.resolve(""), new StopNegativeListener(this))
			.create();
		if (!this.isFinishing() && this.stopDialog != null) {
			this.stopDialog.show();
		}
	}
}
