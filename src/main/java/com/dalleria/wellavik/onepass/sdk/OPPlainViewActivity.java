/*
 * Shows text delivered in the launching intent in a scrollable view and reports the user's choice
 * back through a ResultReceiver taken from the same intent. onCreate reads the message type and
 * receiver first, wires both buttons to onClick, then builds the text with decodeIntentPayload,
 * which Base64-decodes one string or an array of strings and passes the joined result through
 * decodeUrl. A null or empty text ends the screen at once with code 6069; otherwise a button click
 * ends it with code 1200 or 3. finishWithResult is where the result bundle is sent and the
 * activity finished.
 */
package com.dalleria.wellavik.onepass.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.net.URLDecoder;

import logging.LogHelper;

import encoding.Base64Encoder;

import u6.TextSource;

import app.device.ErrorMessageHelper;
import y6.ResIds;
import y6.Tags;

public class OPPlainViewActivity extends Activity implements View.OnClickListener {
	/**
	 * Set from the intent in onCreate; finishWithResult sends through it, so it must be set before
	 * any result is reported.
	 */
	private ResultReceiver receiver = null;
	/**
	 * Read from the intent with a default of 0.
	 */
	private int messageType = 0;

	@Override
	public void onClick(View ui) {
		int id = ui.getId();
		LogHelper.info("", Tags.decode(""), TextSource.decode("") + id);
		String message = Tags.decode("");
		int resultCode = 1200;
		// Only the view whose looked-up resource id matches keeps code 1200 and the initial
		// message; any other view wired to this listener reports code 3 with the text
		// ErrorMessageHelper gives for 3.
		if (id == ResIds.id(Tags.decode(""), TextSource.decode(""),
				OPPlainViewActivity.this)) {}
		else {
			message = ErrorMessageHelper.getErrorMessage(3, OPPlainViewActivity.this);
			resultCode = 3;
		}

		finishWithResult(resultCode, message);
	}

	/**
	 * URL-decodes the text using the charset named by encodeType, splits it on a separator and
	 * rebuilds it with a joining string after every piece. If anything throws, the error, charset
	 * and input are logged and whatever was built so far is returned; a failure in the decode step
	 * leaves it empty, which onCreate treats as a failed payload.
	 */
	private String decodeUrl(String url, String encodeType) {
		LogHelper.debug("", Tags.decode(""), TextSource.decode(""));
		String ret = "";
		try {
			String[] lines = URLDecoder.decode(url, encodeType).split(
					Tags.decode(""));

			// Every piece, the last included, gets the joining string appended, so pieces a and b
			// become a, sep, b, sep.
			for (String line : lines)
				ret = ret + line + TextSource.decode("");
		}
		catch (Exception e) {
			LogHelper.error("", Tags.decode(""), TextSource.decode("")
					+ e.getMessage());
			LogHelper.error("", Tags.decode(""), TextSource.decode("")
					+ encodeType);
			LogHelper.error("", Tags.decode(""), TextSource.decode("") + url);
		}
		LogHelper.debug("", Tags.decode(""), TextSource.decode(""));
		return ret;
	}

	/**
	 * Prefers the single Base64 extra; the string array is read only when the single one is
	 * missing. Returns null when neither is present or when the single-string path throws.
	 */
	private String decodeIntentPayload() {
		LogHelper.debug("", Tags.decode(""), TextSource.decode(""));
		Intent intent = getIntent();
		String encoded = intent.getStringExtra("");
		String[] encodedLines = intent.getStringArrayExtra("");
		String encodeType = intent.getStringExtra(Tags.decode(""));
		String plain = null;
		if (encoded != null) {
			byte[] decoded = Base64Encoder.decode(encoded);
			try {
				plain = decodeUrl(new String(decoded, ""), encodeType);
			}
			catch (Exception e) {
				LogHelper.error("", TextSource.decode(""), Tags.decode("")
						+ e.getMessage());
				LogHelper.debug("", TextSource.decode(""), Tags.decode(""));
				return null;
			}
		}
		else if (encodedLines != null) {
			String tempPlain = "";
			try {
				for (String tempEncoded : encodedLines) {
					byte[] decoded = Base64Encoder.decode(tempEncoded);
					// Array elements are joined first and URL-decoded together in one decodeUrl
					// call; an exception here is logged and leaves plain null.
					tempPlain += new String(decoded, "")
							+ TextSource.decode("");
				}
				plain = decodeUrl(tempPlain, encodeType);
			}
			catch (Exception e) {
				LogHelper.error("", Tags.decode(""), TextSource.decode("")
						+ e.getMessage());
			}
		}
		else {
			LogHelper.warn("", Tags.decode(""), TextSource.decode(""));

			LogHelper.debug("", Tags.decode(""), TextSource.decode(""));
			return null;
		}

		LogHelper.debug("", Tags.decode(""), TextSource.decode(""));
		return plain;
	}

	/**
	 * Packs the code, the message and a fixed -1 entry into a bundle, sends it with result code
	 * -1, then finishes the activity.
	 */
	private void finishWithResult(int errorCode, String message) {
		LogHelper.debug("", Tags.decode(""), TextSource.decode(""));
		LogHelper.info("", Tags.decode(""), TextSource.decode("") + errorCode);
		LogHelper.info("", Tags.decode(""), TextSource.decode("") + message);
		Bundle resultData = new Bundle();
		resultData.putInt("", errorCode);
		resultData.putString("", message);
		resultData
				.putInt("", -1);

		Message msg = new Message();
		msg.setData(resultData);
		msg.what = messageType;
		receiver.send(-1, resultData);
		finish();
		LogHelper.debug("", Tags.decode(""), TextSource.decode(""));
	}

	/**
	 * The back key does nothing, so the screen is left through a button click or the empty-payload
	 * path in onCreate.
	 */
	@Override
	public void onBackPressed() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogHelper.debug("", TextSource.decode(""), Tags.decode(""));

		// The layout must be set before the findViewById lookups below, which otherwise return
		// null.
		setContentView(ResIds.id(TextSource.decode(""),
				Tags.decode(""), this));
		// Receiver and message type are read before the payload is decoded, because the
		// empty-payload branch below already sends a result through them.
		messageType = getIntent().getIntExtra(
				TextSource.decode(""), 0);
		receiver = (ResultReceiver) getIntent().getParcelableExtra(
				Tags.decode(""));

		TextView plainView = (TextView) findViewById(ResIds.id(
				TextSource.decode(""), Tags.decode(""), this));
		plainView.setMovementMethod(new ScrollingMovementMethod());
		Button okButton = (Button) findViewById(ResIds.id(
				TextSource.decode(""), Tags.decode(""), this));
		okButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(ResIds.id(
				TextSource.decode(""), Tags.decode(""), this));
		cancelButton.setOnClickListener(this);
		String alertViewText = decodeIntentPayload();
		// Both null (no usable extra or a decode error) and empty (decodeUrl failing before its
		// loop) end here with code 6069.
		if (alertViewText == null || alertViewText.isEmpty())
			finishWithResult(6069,
					TextSource.decode(""));
		else
			plainView.setText(alertViewText);

		LogHelper.debug("", Tags.decode(""), TextSource.decode(""));
	}
}
