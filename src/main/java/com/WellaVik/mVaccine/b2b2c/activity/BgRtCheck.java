/*
 * Shows one non-cancelable dialog, picked by an integer extra of the launching intent. Its message
 * comes from intent extras or from string resources looked up by name. Values 0, 1, 2, 94 and 93
 * each build their own dialog, and any other value shows nothing. Each dialog's button listeners
 * are built with this activity. showResultLog opens ResultLogActivity under request code 777, and
 * onActivityResult finishes this activity when that request returns. SetResultAndBroadcasting and
 * closeNotificationBar are helpers that report a result and clear two fixed notification IDs.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.solrelia.smartmedic.VLog;

import java.util.List;

import decoder.LookupStringDecoder;

public class BgRtCheck extends Activity {

	/**
	 * Both IDs are cancelled together in closeNotificationBar; MainActivity uses the same two
	 * values.
	 */
	private static final int NOTIFICATION_ID = 12345;

	private static final int NOTIFICATION_ID_ALT = 123456;
	private static String TAG = "";

	/**
	 * Equal to the literal 777 used by showResultLog and onActivityResult, which do not reference
	 * this constant, so changing it alone has no effect.
	 */
	public static final int REQUEST_CODE_SCAN = 777;

	/**
	 * Filled in onCreate from a string resource; used as the title of every dialog except the one
	 * for result 94.
	 */
	public String dialogTitle = "";

	void showResultLog() {
		// The request code 777 is what onActivityResult matches to finish this activity once the
		// log screen returns.
		startActivityForResult(new Intent(this, ResultLogActivity.class), 777);
	}

	// Sends the result to this app's own receivers, or to a package-scoped action when none is registered.
	void SetResultAndBroadcasting(int result) {
		// When the flag is off, the method does nothing at all, not even setResult.
		if (Global.useBroadcast) {
			setResult(result);
			Intent lActionIntent = new Intent();
			String fullAction = LookupStringDecoder.decode("");

			lActionIntent.setAction(fullAction);
			lActionIntent.putExtra(LookupStringDecoder.decode(""), result);
			boolean broadCasted = false;
			PackageManager pm = getPackageManager();
			// With flags 0 this lists receivers declared in manifests for the action; receivers
			// registered at runtime are not returned, which is what the fallback below covers.
			List<ResolveInfo> infos = pm.queryBroadcastReceivers(lActionIntent, 0);
			for (ResolveInfo info : infos) {
				// Only receivers from this app's own package are targeted; the comparison ignores
				// case.
				if (getPackageName().equalsIgnoreCase(info.activityInfo.applicationInfo.packageName)) {
					broadCasted = true;
					VLog.log(TAG, LookupStringDecoder.decode("") + getPackageName() + LookupStringDecoder.decode("") + fullAction);
					VLog.log(TAG, LookupStringDecoder.decode("") + info.activityInfo.applicationInfo.packageName
							+ LookupStringDecoder.decode("") + info.activityInfo.name);
					// Copies the base intent for each receiver so that setting a component does
					// not alter the intent reused on the next iteration.
					Intent lActionIntent2 = new Intent(lActionIntent);
					// An explicit component delivers the broadcast to that one receiver only.
					lActionIntent2.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
					this.sendBroadcast(lActionIntent2);
				}
			}
			// The fallback action is the package name plus a decoded suffix; MainActivity
			// registers its CodeReceiver for an action also formed as package name plus a suffix.
			if (!broadCasted) {
				lActionIntent = new Intent();
				String PkgName = getPackageName() + LookupStringDecoder.decode("");
				lActionIntent.setAction(PkgName);
				lActionIntent.putExtra(LookupStringDecoder.decode(""), result);
				VLog.log(TAG, LookupStringDecoder.decode("") + PkgName);
				this.sendBroadcast(lActionIntent);
			}
		}
	}

	void closeNotificationBar() {
		// Cancelling an ID that is not currently shown is a no-op, so both calls are harmless when
		// only one notification exists.
		NotificationManager notificationManager = (NotificationManager) getSystemService(LookupStringDecoder.decode(""));
		notificationManager.cancel(NOTIFICATION_ID);
		notificationManager.cancel(NOTIFICATION_ID_ALT);
	}

	public int getResourceId(String resource, String name) {
		// getIdentifier returns 0 when the name is not found, and getString(0) then throws
		// Resources.NotFoundException.
		return getResources().getIdentifier(name, resource, this.getPackageName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request started by showResultLog closes this activity; other results are
		// ignored.
		if (requestCode == 777) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is attached to the window; the activity only shows dialogs
		// and never sets a layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Intent intent = this.getIntent();

		dialogTitle = getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode("")));

		// The default 0 means an intent without this extra gets the single-button result-0 dialog.
		int result = intent.getIntExtra(LookupStringDecoder.decode(""), 0);

		String message = intent.getStringExtra(LookupStringDecoder.decode(""));

		String RtMessage = intent.getStringExtra(LookupStringDecoder.decode(""));

		String OTPMessage = intent.getStringExtra(LookupStringDecoder.decode(""));

		if (result == 0) {
			AlertDialog completeDialog = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(message).setCancelable(false)
					.setPositiveButton(getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode(""))), new ConfirmDialogListener(this))
					.create();
			// Showing a dialog on a finishing activity has no valid window to attach to, so it is
			// skipped.
			if (!isFinishing() && completeDialog != null) {
				completeDialog.show();
			}

		} else if (result == 1) {
			// Result 1 offers two choices, a confirm listener and a cancel listener, over the
			// RtMessage extra.
			AlertDialog otpDialog = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(RtMessage).setCancelable(false)
					.setPositiveButton(getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode(""))), new ConfirmChoiceListener(this))
					.setNegativeButton(getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode(""))), new CancelChoiceListener(this))
					.create();
			if (!isFinishing() && otpDialog != null) {
				otpDialog.show();
			}

		} else if (result == 2) {
			// Result 2 shows the OTPMessage extra with one acknowledge button.
			AlertDialog otpDialog2 = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(OTPMessage).setCancelable(false)
					.setPositiveButton(getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode(""))), new AcknowledgeDialogListener(this))
					.create();
			if (!isFinishing() && otpDialog2 != null) {
				otpDialog2.show();
			}
		} else if (result == 94) {
			// Result 94 takes both its title and message from resources instead of dialogTitle,
			// and its only button uses CancelChoiceListener.
			String temp = getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode("")));

			AlertDialog confirmDialog = new AlertDialog.Builder(this).setTitle(getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode(""))))
					.setMessage(temp).setCancelable(false)
					.setPositiveButton(getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode(""))), new CancelChoiceListener(this))
					.create();
			if (!isFinishing() && confirmDialog != null) {
				confirmDialog.show();
			}
		} else if (result == 93) {
			// Result 93 joins an intent extra, a decoded separator and a resource question into
			// one message; a missing extra appears as the text "null" through string
			// concatenation.
			String baseMessage = intent.getStringExtra(LookupStringDecoder.decode(""));

			final String askMessage = getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode("")));

			AlertDialog confirmDialog = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(baseMessage + LookupStringDecoder.decode("") + askMessage)
					.setCancelable(false)
					.setPositiveButton(getString(getResourceId(LookupStringDecoder.decode(""), LookupStringDecoder.decode(""))), new ConfirmChoiceListener(this)).create();
			if (!isFinishing() && confirmDialog != null) {
				confirmDialog.show();
			}
		}

	}

}
