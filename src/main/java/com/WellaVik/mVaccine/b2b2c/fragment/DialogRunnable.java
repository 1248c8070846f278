/*
 * Performs one UI action for the scan task, chosen by the what code. It builds and shows alert or
 * stop dialogs, creates, shows or dismisses a progress dialog, sets an app's icon, or clears and
 * restarts the scan animation. Dialogs are stored back on the shared ScanTask so
 * DialogButtonListener can dismiss them later. Their buttons come from createListener with the
 * codes that listener dispatches on. Each show is skipped once the activity is finishing, because
 * showing a window for a finishing activity may throw.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.widget.ImageView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderC;

final class DialogRunnable implements Runnable {
	final int what;
	/**
	 * Read only by code 939498, as dialog text, and by code 803, as a package name.
	 */
	final String message;
	final ScanTask scanTask;

	DialogRunnable(ScanTask scanTask, int what, String message) {
		this.scanTask = scanTask;
		this.what = what;
		this.message = message;
	}

	@Override
	public void run() {
		switch (what) {
		case 95:
			this.scanTask.alertDialog = this.scanTask.createDialog(this.scanTask.fragment.getActivity(), StringDecoderC.decode(""), this.scanTask.context.getString(UiScanActivity.getResourceId(this.scanTask.context, StringDecoderC.decode(""), StringDecoderB.decode(""))), this.scanTask.createListener(95), null);
			if ((this.scanTask.fragment.getActivity()).isFinishing()) {
				return;
			}
			if (this.scanTask.alertDialog != null)
				this.scanTask.alertDialog.show();
			return;
		// Two buttons, 961 and 962. Both set result 1210, but only 961 finishes the activity.
		case 961:
			this.scanTask.alertDialog = this.scanTask.createDialog(this.scanTask.fragment.getActivity(), StringDecoderB.decode(""), this.scanTask.context.getString(UiScanActivity.getResourceId(this.scanTask.context, StringDecoderB.decode(""), StringDecoderC.decode(""))), this.scanTask.createListener(961), this.scanTask.createListener(962));
			if ((this.scanTask.fragment.getActivity()).isFinishing()) {
				return;
			}
			if (this.scanTask.alertDialog != null)
				this.scanTask.alertDialog.show();
			return;
		// The stop dialog has its own field, so it never replaces alertDialog. stopDialogShowing
		// is set just before it appears.
		case 804:
			this.scanTask.stopDialog = this.scanTask.createDialog(this.scanTask.fragment.getActivity(), StringDecoderC.decode(""), this.scanTask.context.getString(UiScanActivity.getResourceId(this.scanTask.context, StringDecoderC.decode(""), StringDecoderB.decode(""))), this.scanTask.createListener(8041), this.scanTask.createListener(8042));
			if ((this.scanTask.fragment.getActivity()).isFinishing()) {
				return;
			}
			if (this.scanTask.stopDialog != null) {
				this.scanTask.stopDialogShowing = true;
				this.scanTask.stopDialog.show();
			}
			return;
		case 939498:
			this.scanTask.alertDialog = this.scanTask.createDialog(this.scanTask.fragment.getActivity(), StringDecoderB.decode(""), message, this.scanTask.createListener(939498), null);
			if ((this.scanTask.fragment.getActivity()).isFinishing()) {
				return;
			}
			if (this.scanTask.alertDialog != null) {
				this.scanTask.alertDialog.show();
			}
			return;
		// Replaces any earlier progress dialog with an indeterminate spinner.
		case 800:
			this.scanTask.progressDialog = new ProgressDialog(((UiScanActivity) this.scanTask.fragment.getActivity()));
			this.scanTask.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.scanTask.progressDialog.setMessage(scanTask.context.getString(UiScanActivity.getResourceId(scanTask.context, StringDecoderB.decode(""), StringDecoderC.decode(""))));
			if ((this.scanTask.fragment.getActivity()).isFinishing()) {
				return;
			}
			if (this.scanTask.progressDialog != null) {
				this.scanTask.progressDialog.show();
			}
			return;
		case 801:
			if (((this.scanTask.progressDialog != null) && !(this.scanTask.fragment.getActivity()).isFinishing())) {
				this.scanTask.progressDialog.dismiss();
			}
			return;
		// Builds a horizontal bar without showing it. ProgressHandler shows it on the first
		// progress message.
		case 802:
			this.scanTask.progressDialog = new ProgressDialog(((UiScanActivity) this.scanTask.fragment.getActivity()));
			this.scanTask.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.scanTask.progressDialog.setMessage(this.scanTask.context.getString(UiScanActivity.getResourceId(this.scanTask.context, StringDecoderB.decode(""), StringDecoderC.decode(""))));
			return;
		case 803:
			ApplicationInfo info;
			try {
				// Looks up the package named by message. A missing package or an icon failure is
				// ignored and the old image stays.
				info = this.scanTask.context.getPackageManager().getPackageInfo(this.message, 0).applicationInfo;
				this.scanTask.iconView.setImageDrawable(info.loadIcon(scanTask.context.getPackageManager()));
			} catch (Exception e) {
			}
			return;
		case 9001:
			// 9001 stops the animation. 9002 attaches a fresh one built by the fragment.
			if (this.scanTask.animView != null)
				this.scanTask.animView.clearAnimation();
			return;
		case 9002:
			if (this.scanTask.animView != null)
				this.scanTask.animView.setAnimation(this.scanTask.fragment.createAnimation());
			return;
		}
	}
}
