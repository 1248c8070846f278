/*
 * Test screen that starts scans and listens for their outcome. onCreate sets the layout, forces
 * debug flags on, and registers two receivers: ScanReceiver for four actions with a data scheme,
 * and CodeReceiver for an action derived from the package name. It also wires four buttons to
 * listener classes built with this activity. scan_full and scan_mini start ScanActivity or
 * BackgroundScanActivity under request code 777 with fixed sets of boolean options, and
 * onActivityResult finishes the screen for result codes 1200 and 1210. onDestroy cancels two
 * notifications and unregisters both receivers, so registration in onCreate and unregistration
 * there must stay paired.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.UtilStringDecoder;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

import java.io.File;

import decoder.LookupStringDecoder;

public final class MainActivity extends Activity {

	/**
	 * onActivityResult matches this constant, while scan_full and scan_mini pass the literal 777,
	 * so both must keep the same value.
	 */
	public static final int REQUEST_CODE_SCAN = 777;

	/**
	 * Same value as in BgRtCheck; both IDs are cancelled in onDestroy.
	 */
	private static final int NOTIFICATION_ID = 12345;

	private static final int NOTIFICATION_ID_ALT = 123456;

	// clears the app's data directory, except one entry
	final void clearAppData() {
		File cache = getCacheDir();
		// The parent of the cache directory is walked, so every sibling of the cache directory,
		// and the cache directory itself, is a deletion candidate.
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				// Exactly one top-level name is kept; every other entry and everything beneath it
				// is removed.
				if (!s.equals(LookupStringDecoder.decode(""))) {
					// The boolean result is ignored, so a failure inside one entry does not stop
					// the loop from trying the next.
					deleteRecursive(new File(appDir, s));
				}
			}
		}
	}

	// for restart application
	final void restartApp() {
		// Builds a task-clearing intent for the launcher activity and starts it before the process
		// exits, so the app comes back in a fresh process.
		startActivity(Intent.makeRestartActivityTask(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent()));
		// Must come after startActivity; exiting first would leave nothing to relaunch.
		System.exit(0);
	}

	// deletes a file or a whole directory tree
	private boolean deleteRecursive(File fileOrDirectory) {
		// Depth-first: children are deleted before their directory, because File.delete fails on a
		// non-empty directory.
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
				if (!success) {
					// Stops at the first failure and returns false, leaving the remaining siblings
					// and the parent in place.
					return false;
				}
			}
		}
		// Reached for plain files and for directories whose children were all removed.
		return fileOrDirectory.delete();
	}

	// for get resource id
	public int getResourceId(String resource, String name) {
		// Returns 0 when no resource of that type and name exists in this package.
		return getResources().getIdentifier(name, resource, this.getPackageName());
	}

	// shows the local pattern version and the dual engine date
	public void getVersion() {
		String lVersionInfo = CommonUtil.getLocalPatternVersion(this);
		String lDualEngineVersionInfo = CommonUtil.getDualEngineDate(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(UtilStringDecoder.decode(""), new VersionDialogListener(this));
		// The message joins the pattern version and the engine date with decoded separators; the
		// dialog has only a positive button.
		builder.setMessage(LookupStringDecoder.decode("") + lVersionInfo + UtilStringDecoder.decode("") + lDualEngineVersionInfo);
		builder.show();
	}

	/**
	 * Kept as fields so onDestroy unregisters the same instances that onCreate registered.
	 */
	BroadcastReceiver scanReceiver;
	BroadcastReceiver codeReceiver;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result code is logged before it is dispatched.
		VLog.log(null, UtilStringDecoder.decode("") + resultCode);

		switch (requestCode) {
		case REQUEST_CODE_SCAN:
			switch (resultCode) {
			// Only 1200 and 1210 close the screen; 1000, 1010 and 1100 return with no action, and
			// any other code falls through to the check below.
			case 1200:
			case 1210:
				finish();
				return;
			case 1000:
				return;
			case 1010:
				return;
			case 1100:
				return;
			}
			// Global.debug is set true in onCreate, so result 1230 is always logged on this
			// screen.
			if (resultCode == 1230 && Global.debug)
				Log.d(LookupStringDecoder.decode(""), UtilStringDecoder.decode(""));
			break;
		default:
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceId(LookupStringDecoder.decode(""), UtilStringDecoder.decode("")));

		// Both debug flags are forced on each time this activity is created.
		Constants.debug = true;
		Global.debug = true;

		IntentFilter scanFilter = new IntentFilter();
		scanFilter.addAction(LookupStringDecoder.decode(""));
		scanFilter.addAction(UtilStringDecoder.decode(""));
		scanFilter.addAction(LookupStringDecoder.decode(""));
		scanFilter.addAction(UtilStringDecoder.decode(""));
		// With a data scheme on the filter, only intents carrying data of that scheme match; the
		// same actions sent without data are not received.
		scanFilter.addDataScheme(LookupStringDecoder.decode(""));

		scanReceiver = new ScanReceiver();
		registerReceiver(scanReceiver, scanFilter);

		IntentFilter codeFilter = new IntentFilter();
		// Action formed as package name plus a suffix, the same shape BgRtCheck uses for its
		// fallback broadcast.
		String PkgName = getPackageName() + UtilStringDecoder.decode("");
		codeFilter.addAction(PkgName);

		codeReceiver = new CodeReceiver();
		registerReceiver(codeReceiver, codeFilter);

		Button bt1 = (Button) findViewById(getResourceId(LookupStringDecoder.decode(""), UtilStringDecoder.decode("")));
		// Each button gets a listener constructed with this activity; the four listeners map to
		// reset, version, full scan and mini scan.
		bt1.setOnClickListener(new ResetButtonListener(this));

		Button bt2 = (Button) findViewById(getResourceId(LookupStringDecoder.decode(""), UtilStringDecoder.decode("")));
		bt2.setOnClickListener(new VersionButtonListener(this));

		Button bt3 = (Button) findViewById(getResourceId(LookupStringDecoder.decode(""), UtilStringDecoder.decode("")));
		bt3.setOnClickListener(new FullScanButtonListener(this));

		Button bt4 = (Button) findViewById(getResourceId(LookupStringDecoder.decode(""), UtilStringDecoder.decode("")));
		bt4.setOnClickListener(new MiniScanButtonListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the same two notification IDs that BgRtCheck cancels.
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(LookupStringDecoder.decode(""));
		notificationManager.cancel(NOTIFICATION_ID);
		notificationManager.cancel(NOTIFICATION_ID_ALT);

		Toast.makeText(this, UtilStringDecoder.decode(""), Toast.LENGTH_SHORT).show();

		// Both receivers are always registered in onCreate, so each unregister call here has a
		// matching registration.
		unregisterReceiver(scanReceiver);
		unregisterReceiver(codeReceiver);

		finish();
	}

	public void scan_full() {
		// Starts the foreground scan screen with 14 fixed boolean option extras.
		Intent scanIntent = new Intent(this, ScanActivity.class);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), false);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), false);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), false);
		// The result comes back to onActivityResult under code 777.
		startActivityForResult(scanIntent, 777);
	}

	public void scan_mini() {
		// Starts the background scan screen with 28 fixed boolean option extras, a different set
		// from scan_full.
		Intent scanIntent = new Intent(this, BackgroundScanActivity.class);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), false);
		scanIntent.putExtra(UtilStringDecoder.decode(""), false);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), false);
		scanIntent.putExtra(LookupStringDecoder.decode(""), false);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), false);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), false);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), false);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), false);
		scanIntent.putExtra(LookupStringDecoder.decode(""), false);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), true);
		scanIntent.putExtra(UtilStringDecoder.decode(""), true);
		scanIntent.putExtra(LookupStringDecoder.decode(""), false);
		scanIntent.putExtra(UtilStringDecoder.decode(""), false);
		// Result codes from the background scan go through the same onActivityResult dispatch as
		// the full scan.
		startActivityForResult(scanIntent, 777);
	}
}
