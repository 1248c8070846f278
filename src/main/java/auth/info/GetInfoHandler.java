/*
 * Answers a GetInfo request by checking the request, sending a GetInfo command through
 * AuthInfoHandler and turning the authenticators that this device can use into a JSON message
 * inside an Intent. The caller constructs the handler with the raw request text and a repository,
 * then calls buildResultIntent, then release. buildResultIntent parses the request, builds and
 * sends the command, checks the status in the reply header and only then calls buildServiceList.
 * That method reads the stored authenticator records, drops those the platform cannot serve using
 * the fingerprint and Samsung Pass checks, and maps the rest into Record objects. The status of
 * the most recent run is kept in resultCode.
 */
package auth.info;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.auth2.AuthInfoHandler;
import app.db.AuthMethodRepository;
import app.db.AuthenticatorRecord;
import app.model.Record;
import app.model.RecordList;
import app.model.RecordMessage;
import app.model.RemoteConfig;
import app.protocol.responses.GetInfoCmd;
import app.protocol.responses.GetInfoMessage;

import codec.StringDecoder;

import com.dalleria.oms.asm.api.dialog.samsungpass.SPassManagerActivitry;

import device.DeviceCapability;
import errors.AsmException;
import com.google.gson.Gson;
import logging.LogHelper;
import platform.PlatformCheck;
import app.manifest.AuthRecord;
import app.manifest.ShortRange;
import text.TextDecoder;

import java.util.ArrayList;

/**
 * Handles the ASM GetInfo request and builds its response.
 */

public class GetInfoHandler extends Handler {

	/**
	 * Set on each buildServiceList call from isFingerprintHardwareDetected and read there to
	 * filter records; false until that call runs.
	 */
	public boolean fingerprintReady = false;
	/**
	 * Updated only when Samsung Pass is installed and enabled, so otherwise it keeps its earlier
	 * value, which starts as false.
	 */
	public boolean samsungPassAvailable = false;
	public boolean samsungPassEnrolled = false;

	private Context context;
	private String requestData;
	AuthMethodRepository methodSource;
	RemoteConfig config;

	/**
	 * Raw reply bytes from AuthInfoHandler, kept so GetInfoMessage.parse can read the status
	 * header from them.
	 */
	byte[] cipherData;
	/**
	 * Request bytes from GetInfoCmd.createRequest, passed unchanged to
	 * AuthInfoHandler.handleRequest.
	 */
	byte[] randomKey;
	GetInfoMessage header;
	private RecordList serviceList;
	/**
	 * 0 after a successful build, 1 when the request or reply header cannot be parsed, or the
	 * negated header status when that status is non-zero.
	 */
	private short resultCode;

	/**
	 * Only stores its arguments; the request text is not parsed until buildResultIntent runs.
	 */
	public GetInfoHandler(Context context, String data, AuthMethodRepository authMethodRepository) {
		LogHelper.debug("ASMGetInfoHandler", "ASMGetInfoHandler", StringDecoder.decode(""));
		LogHelper.info("ASMGetInfoHandler", "ASMGetInfoHandler", TextDecoder.decode("") +
				data);
		this.context = context;
		requestData = data;
		methodSource = authMethodRepository;
		LogHelper.debug("ASMGetInfoHandler", "ASMGetInfoHandler", StringDecoder.decode(""));
	}

	/**
	 * @return the parsed request, or null if it cannot be parsed
	 */
	private RemoteConfig loadConfig() {
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
		RemoteConfig remote = null;
		// Any exception from RemoteConfig.parseRemote is caught and turned into a null return,
		// which buildResultIntent reports with resultCode 1.
		try {
			remote = RemoteConfig.parseRemote(requestData);
		} catch (Exception e) {
			LogHelper.error("ASMGetInfoHandler", TextDecoder.decode(""),
					StringDecoder.decode("") + e.getMessage());
			LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
					StringDecoder.decode(""));
			return null;
		}

		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
		return remote;
	}

	/**
	 * @param status
	 * @return negation of status
	 */
	private short negate(Short status) {
		LogHelper.info("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode("") + status);
		// Flips the sign of the reply status, so a header status of 3 gives a resultCode of -3. A
		// null argument would fail on unboxing.
		return (short) (status * -1);
	}

	/**
	 * @return the authenticators supported on this device
	 */
	private Record[] buildServiceList() {
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
		AuthenticatorRecord[] records = methodSource.getAuthenticators();
		// A null repository result is passed on as null, and buildResultIntent replaces it with an
		// empty array, so the response still carries an empty list.
		if (records == null) {
			LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
					StringDecoder.decode(""));
			return null;
		}

		ArrayList<AuthenticatorRecord> fidoAuthenticators = new ArrayList<>();

        //get SamsungPass object
		if (DeviceCapability.isSamsungPassInstalled() && DeviceCapability.isSamsungPassEnabled()) {
			SPassManagerActivitry sPassManagerActivitry = new SPassManagerActivitry();
			samsungPassAvailable = sPassManagerActivitry.isAvailable(context);
			samsungPassEnrolled = sPassManagerActivitry.isEnrolled(context);
		}
		LogHelper.info("ASMGetInfoHandler", TextDecoder.decode(""),  StringDecoder.decode("") + samsungPassAvailable
				+ TextDecoder.decode("") + samsungPassEnrolled);

		// Read once before the loop, so every record is filtered against the same hardware result.
		fingerprintReady = isFingerprintHardwareDetected();

		int len = records.length;
		for (int i = 0; i < len; i++) {

			String service = records[i].getTitle();

			boolean skip;
			// On legacy platforms each title is checked on its own by isMethodSupported. Otherwise
			// the decision combines the fingerprint and Samsung Pass flags with title comparisons,
			// and one of those comparisons drops a matching record whatever the flags are.
			if (PlatformCheck.isLegacyPlatform()) {
				//Check each method individually
				skip = !isMethodSupported(service);
			} else {
				skip = ((!fingerprintReady && (service.equalsIgnoreCase("") || service.equalsIgnoreCase("")))
						|| (!samsungPassAvailable && (service.equalsIgnoreCase("")))
						|| (!samsungPassEnrolled && (service.equalsIgnoreCase(""))) || service.equalsIgnoreCase(""));
			}

			if (!skip) {
				fidoAuthenticators.add(records[i]);
			}
		}

		// Sized from the filtered list, so the array holds exactly the records that passed the
		// check, in repository order.
		Record[] list = new Record[fidoAuthenticators.size()];
		Gson conv = new Gson();

		for (int i = 0; i < list.length; i++) {
			AuthenticatorRecord r = fidoAuthenticators.get(i);
			list[i] = new Record();
			list[i].setLabel(r.getTitle());
			// Several repository fields hold JSON text, and Gson turns each into the array type
			// that the Record setter expects; malformed JSON throws, and the catch in
			// buildResultIntent then makes it return null.
			ShortRange[] ranges = conv.fromJson(r.getIcon(), ShortRange[].class);
			list[i].setRanges(ranges);
			list[i].setCode(r.getName());
			list[i].setIndex(r.getCounter());
			Short[] sizes = conv.fromJson(r.getAttestationTypes(), Short[].class);
			list[i].setSizes(sizes);
			list[i].setHeight(r.getTcDisplay());
			list[i].setWidth(r.getAuthenticatorIndex());
			list[i].setAlias(r.getTcContentType());
			list[i].setLocked(r.isEnrolled());
			list[i].setOwner(r.getAaid());
			list[i].setDepth(r.getAuthenticationAlg());
			list[i].setLimit(r.getKeyProtection());
			list[i].setEnabled(r.hasSettings());
			list[i].setVisible(r.isRoaming());
			String[] aliases = conv.fromJson(r.getAssertionScheme(),
					String[].class);
			list[i].setAliases(aliases);
			list[i].setOffset(r.getMatcherProtection());
			list[i].setTitle(r.getSupportedExtensions());
			AuthRecord[] slots = conv.fromJson(r.getAsmVersions(),
					AuthRecord[].class);
			list[i].setSlots(slots);
			list[i].setSource(r.getCredentialId());
			list[i].setActive(r.isSecondFactorOnly());
			list[i].setTotal(r.getVersion());

		}
		LogHelper.debug("ASMGetInfoHandler", StringDecoder.decode(""),
				TextDecoder.decode(""));
		return list;
	}

	/**
	 * @return true, if fingerprint hardware is detected
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean isFingerprintHardwareDetected() {
		LogHelper.debug("ASMGetInfoHandler", StringDecoder.decode(""),
				TextDecoder.decode(""));
		LogHelper.info("ASMGetInfoHandler", StringDecoder.decode(""),
				TextDecoder.decode("") + android.os.Build.VERSION.SDK_INT);
		//Fingerprint hardware check on API 23 and above
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			FingerprintManager fm = context.getSystemService(FingerprintManager.class);
			if (fm != null) {
				LogHelper.info("ASMGetInfoHandler", StringDecoder.decode(""),
						TextDecoder.decode("") + fm.isHardwareDetected());
				if (fm.isHardwareDetected()) {
					LogHelper.debug("ASMGetInfoHandler", StringDecoder.decode(""),
							TextDecoder.decode(""));
					return true;
				}
			}
		}
		LogHelper.info("ASMGetInfoHandler", StringDecoder.decode(""),
				TextDecoder.decode(""));
		LogHelper.debug("ASMGetInfoHandler", StringDecoder.decode(""),
				TextDecoder.decode(""));

		return false;
	}

	/**
	 * @param service
	 * @return true, if the authenticator identified by aaid, is supported by the platform.
	 */
	private boolean isMethodSupported(String service) {
		LogHelper.debug("ASMGetInfoHandler", StringDecoder.decode(""),
				TextDecoder.decode(""));
		LogHelper.info("ASMGetInfoHandler", StringDecoder.decode(""),
				TextDecoder.decode("") + service);
		// authenticators not listed below count as supported
		boolean isSupported = true;

		switch (service) {
		case "0012#0002":
		case "0012#0003":
		case "0012#0004":
		case "0012#0090":
			// These identifiers need only API 15 or above, so a device on API 14 reports them as
			// unsupported.
			isSupported = Build.VERSION.SDK_INT >= 15;
			break;
		case "0012#0022":
			// Samsung Pass identifiers count as supported only when the app is installed and
			// enabled, and then only if it reports itself available, or enrolled for the next
			// case.
			if (DeviceCapability.isSamsungPassInstalled() && DeviceCapability.isSamsungPassEnabled()) {
				isSupported = new SPassManagerActivitry().isAvailable(context);
			} else {
				isSupported = false;
			}
			break;
		case "0012#0070":
			if (DeviceCapability.isSamsungPassInstalled() && DeviceCapability.isSamsungPassEnabled()) {
				isSupported = new SPassManagerActivitry().isEnrolled(context);
			} else {
				isSupported = false;
			}
			break;
		case "0012#0032":
		case "0012#0052":
		case "0012#0054":
		case "0012#0058":
			// For example, "0012#0032" on API 22 gives false, and on API 23 or above gives true.
			isSupported = Build.VERSION.SDK_INT >= 23;
			break;
		case "0012#0020":
		case "0012#0021":
		case "0012#0023":
			// Unlike the API 23 group, these identifiers also need the fingerprint hardware to be
			// detected.
			isSupported = isFingerprintHardwareDetected();
			break;

		case "0012#0006":
			// This identifier is never reported as supported on legacy platforms.
			isSupported = false;
			break;
		}

		LogHelper.info("ASMGetInfoHandler", StringDecoder.decode(""),
				TextDecoder.decode("") + service + StringDecoder.decode("") + isSupported);
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
		return isSupported;

	}

	/**
	 * @return an intent carrying the JSON response, or null on failure
	 */
	public Intent buildResultIntent() {
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
		Intent intent = null;
		// Stored in a field, so a failed parse makes every later step skip and leaves resultCode
		// at 1.
		config = loadConfig();
		if (config == null) {
			resultCode = 1;
			LogHelper.error("ASMGetInfoHandler", TextDecoder.decode(""),
					StringDecoder.decode(""));
			LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
					StringDecoder.decode(""));
			return null;
		}
		// The outer catch takes any exception not handled inside, such as a failure while sending
		// the request or mapping records, and leaves intent null, so the caller gets null.
		try {
			try {
				/** build the request */
				randomKey = GetInfoCmd.createRequest();
			} catch (AsmException e) {
				LogHelper.error("ASMGetInfoHandler", TextDecoder.decode(""),
						StringDecoder.decode("") + e.getMessage());
				LogHelper.error("ASMGetInfoHandler", TextDecoder.decode(""),
						StringDecoder.decode(""));
				LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
						StringDecoder.decode(""));
				return null;
			}
			/** send the request and read the response */
			cipherData = new AuthInfoHandler().handleRequest(
					context, randomKey);

			/**
			 * parse the response header
			 */
			try {
				header = GetInfoMessage.parse(cipherData);
			} catch (AsmException e) {
				LogHelper.error("ASMGetInfoHandler", TextDecoder.decode(""),
						StringDecoder.decode("") + e.getMessage());
				LogHelper.error("ASMGetInfoHandler", TextDecoder.decode(""),
						StringDecoder.decode(""));
				resultCode = 1;
				LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
						StringDecoder.decode(""));
				return null;
			}

			// A non-zero reply status stops the build before any authenticator records are read.
			if (header.getStatus() != 0) {
				resultCode = negate(header.getStatus());
				LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
						StringDecoder.decode(""));
				return null;
			}
			serviceList = new RecordList();
			Record[] list = buildServiceList();
			if (list == null) {
				list = new Record[0];
			}
			serviceList.setRecords(list);
			resultCode = 0;
			RecordMessage rm = new RecordMessage();
			rm.setVersion(resultCode);
			if (resultCode == 0) {
				rm.setRecordList(serviceList);
			}
			String message = rm.toJson();
			LogHelper.info("ASMGetInfoHandler", TextDecoder.decode(""),
					StringDecoder.decode("") + message);
			intent = new Intent();
			// The whole response goes into the single extra named "message" as JSON text.
			intent.putExtra("message", message);

		} catch (Exception e) {
			LogHelper.error("ASMGetInfoHandler", TextDecoder.decode(""),
					StringDecoder.decode("") + e.getMessage());
		}
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
		return intent;
	}

	/**
	 * releases resources allocated - if any
	 */
	public void release() {
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
		// Drops the Context reference. The handler passes this context to the service and
		// fingerprint checks, so call release only after buildResultIntent has finished.
		context = null;
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
	}

	@Override
	public void handleMessage(Message msg) {
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
		LogHelper.info("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode("") + msg.what);
		LogHelper.debug("ASMGetInfoHandler", TextDecoder.decode(""),
				StringDecoder.decode(""));
	}

}
