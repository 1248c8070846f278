/*
 * Picks a session handler subclass by provider name and runs a staged exchange whose responses
 * arrive as Bundles. create reads a provider-to-class map from an asset properties file, builds
 * the mapped subclass through its (Context, Handler) constructor, and calls init so the key and
 * callback are set before any request. Each public start method records a stage number in state,
 * then calls an abstract hook for an empty bundle or passes it to dispatchResponse. That method
 * validates it and routes by handler type to a stage method, which posts a Message or reports
 * through the callback; retryCount and handshakeState carry over between calls.
 */
package session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.auth2.ChallengeBuilder;
import app.codec.DebugFlags;
import app.codec3.LogStrings;
import app.db.AuthMethodRepository;
import auth.info.Stage1Handler;
import auth.info.Stage2Handler;
import auth.info.Stage3Handler;
import card.parse.ParseException2;
import card.parse.Pbkdf2Sha1;
import config.AssetConfigReader;
import device.DeviceCapability;
import fido.store.AccountStore;
import fido.store.TextDecoder;
import logging.LogHelper;
import text.ConfigStrings;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

public abstract class BaseSessionHandler {
	/**
	 * Limit on consecutive null challenges before fail() replaces onFailure; the same value is
	 * also passed to onFailure as its status.
	 */
	private static final int FAILED_ATTEMPTS = 5;
	protected Context appContext;
	protected Context hostContext;
	protected SessionCallback callback;
	/**
	 * Set by the public entry points: 0 for startInitialRequest, 1 for startRequestB, 2 for
	 * startRequestC, 4 for startFinalRequest. validateResponse and onStage3Response branch on it.
	 */
	private int state;
	private static BaseSessionHandler instance;
	protected Handler handler;
	private AuthMethodRepository config;
	private AccountStore store;
	/**
	 * Bytes of the provider name passed to create, in the platform default charset; it is compared
	 * to a fixed value to choose the iteration count and handshake path, and is passed to
	 * ChallengeBuilder.
	 */
	private byte[] key;
	/**
	 * 0 or 1. startInitialRequest resets it to 0 on an empty bundle; onStage3Response sets it to
	 * 1, so the first success after a reset goes to onFailure and later ones build a challenge.
	 */
	private int handshakeState;
	/**
	 * Consecutive null challenges in onStage2Response and in state 1 of onStage3Response; reset to
	 * 0 by init and by any successful challenge.
	 */
	private int retryCount;



	/**
	 * Turns one property from an asset config file into a map of provider name to handler class
	 * name, which create uses for reflective construction.
	 */
	public static class ProviderRegistry {
		private AssetConfigReader reader;
		private Properties properties;
		private HashMap<String, String> providers;


		/**
		 * Returns the live map, or null if load has not run or found no entries; create checks for
		 * null before looking up.
		 */
		public HashMap<String, String> getProviders() {
			return providers;
		}

		public void load(Context context) {
			LogHelper.debug("", LogStrings.get(""), ConfigStrings.decode(""));
			reader = new AssetConfigReader(context);
			// The property read below must exist, because its value is used without a null check.
			properties = reader.read("");
			String prvMap = properties
					.getProperty(LogStrings.get(""));
			String val = "";
			// replaceAll treats its first argument as a regular expression, so every match of the
			// pattern is removed before the string is split.
			prvMap = prvMap.replaceAll(ConfigStrings.decode(""),
					val);

			String[] prvMapArray = prvMap
					.split(LogStrings.get(""));

			// When this branch runs, providers stays null and create returns null for every
			// provider name.
			if (prvMapArray.length == 0) {
				LogHelper.warn("", ConfigStrings.decode(""),
						LogStrings.get(""));
			} else {
				// Joins all entries into a single string only for the debug log; the result is not
				// used afterwards.
				if (DebugFlags.DEBUG) {
					String mPrvs = val;
					for (int i = 0; i < prvMapArray.length; i++) {
						mPrvs = mPrvs + prvMapArray[i];
					}
					LogHelper.info("", ConfigStrings.decode(""),
							LogStrings.get("") + mPrvs);
				}
				// each entry maps a provider name to the class name of its handler

				providers = new HashMap<String, String>();

				// Each entry must split into at least two parts; the first part becomes the key
				// and the second the class name, and a repeated name keeps the last class seen.
				for (int i = 0; i < prvMapArray.length; i++) {
					final String classMap = prvMapArray[i];
					String[] split = classMap
							.split(ConfigStrings.decode(""));
					providers.put(split[0], split[1]);
				}

			}

			LogHelper.debug("", LogStrings.get(""), ConfigStrings.decode(""));
		}
	}

	/**
	 * Synchronized on the class, so two callers cannot interleave writes to the shared static
	 * instance. Returns null if the map is missing, the name is absent, or construction throws.
	 */
	public static synchronized BaseSessionHandler create(Context context,
			AuthMethodRepository config, AccountStore store, Handler handler, String sp,
			SessionCallback callback) {

		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));

		ProviderRegistry ps = new ProviderRegistry();
		ps.load(context);
		if (ps.getProviders() != null && ps.getProviders().containsKey(sp)) {
			try {
				// The mapped class must be a BaseSessionHandler subclass with a public (Context,
				// Handler) constructor; otherwise one of the catch blocks below logs the error and
				// returns null, leaving the previous instance in place.
				instance = (BaseSessionHandler)Class
						.forName((ps.getProviders().get(sp)))
						.getConstructor(Context.class, Handler.class)
						.newInstance(context, handler);
				LogHelper.info("", TextDecoder.decode(""),
						LogStrings.get("")
						+ sp.toString()
						+ TextDecoder.decode("")
						+ ps.getProviders().get(sp)
						+ LogStrings.get(""));

			} catch (InstantiationException e) {
				LogHelper.error("", TextDecoder.decode(""),
						LogStrings.get("")
						+ e.getMessage());

				LogHelper.debug("", TextDecoder.decode(""),
						LogStrings.get(""));
				return null;
			} catch (IllegalAccessException e) {
				LogHelper.error("", TextDecoder.decode(""),
						LogStrings.get("")
						+ e.getMessage());

				LogHelper.debug("", TextDecoder.decode(""),
						LogStrings.get(""));
				return null;
			} catch (IllegalArgumentException e) {
				LogHelper.error("", TextDecoder.decode(""),
						LogStrings.get("")
						+ e.getMessage());

				LogHelper.debug("", TextDecoder.decode(""),
						LogStrings.get(""));
				return null;
			} catch (InvocationTargetException e) {
				LogHelper.error("", TextDecoder.decode(""),
						LogStrings.get("")
						+ e.getMessage());

				LogHelper.debug("", TextDecoder.decode(""),
						LogStrings.get(""));
				return null;
			} catch (NoSuchMethodException e) {
				LogHelper.error("", TextDecoder.decode(""),
						LogStrings.get("")
						+ e.getMessage());

				LogHelper.debug("", TextDecoder.decode(""),
						LogStrings.get(""));
				return null;
			} catch (ClassNotFoundException e) {
				LogHelper.error("", TextDecoder.decode(""),
						LogStrings.get("")
						+ e.getMessage());

				LogHelper.debug("", TextDecoder.decode(""),
						LogStrings.get(""));
				return null;
			} catch (Exception e) {
				LogHelper.error("", TextDecoder.decode(""),
						LogStrings.get("")
						+ e.getMessage());

				LogHelper.debug("", TextDecoder.decode(""),
						LogStrings.get(""));
				return null;
			}
			// init runs only after construction succeeds, so the returned handler always has its
			// callback and key set; the provider name becomes the key.
			instance.init(context, config, store, handler, sp.getBytes(), callback);



			LogHelper.debug("", TextDecoder.decode(""),
					LogStrings.get(""));
			return instance;
		}
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));
		return null;

	}

	/**
	 * Returns true unless the result code is 0 and a required entry is missing or empty. A null
	 * bundle, any nonzero code, and state 4 all pass unchecked.
	 */
	private boolean validateResponse(Bundle b) {
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + b);

		// check response RESULT
		if (b != null) {
			// Bundle.getShort returns 0 for a missing key, so a bundle without a result code is
			// checked as a success.
			short res = b.getShort("res");
			switch (state) {
			case 0:
			case 1:
			// In states 0, 1 and 2 a success response must carry a byte array with at least one
			// element; the stage methods read that entry as the salt for key derivation.
			case 2: {
				switch (res) {
				case 0: {
					if (!b.containsKey("")) {
						LogHelper.warn("", TextDecoder.decode(""),
								LogStrings.get(""));

						LogHelper.debug("", TextDecoder.decode(""),
								LogStrings.get(""));
						return false;
					}
					if (b.getByteArray("") == null) {
						LogHelper.warn("", TextDecoder.decode(""),
								LogStrings.get(""));
						LogHelper.debug("", TextDecoder.decode(""),
								LogStrings.get(""));
						return false;
					} else if (b.getByteArray("").length == 0) {
						LogHelper.warn("", TextDecoder.decode(""),
								LogStrings.get(""));
						LogHelper.debug("", TextDecoder.decode(""),
								LogStrings.get(""));
						return false;
					}
					break;
				}
				}
				break;
			}
			case 3: {
				switch (res) {
				case 0: {
					if (!b.containsKey("")) {
						LogHelper.warn("", TextDecoder.decode(""),
								LogStrings.get(""));

						LogHelper.debug("", TextDecoder.decode(""),
								LogStrings.get(""));
						return false;
					}
					break;
				}
				}
				break;
			}
			}
		}

		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));
		return true;
	}

	/**
	 * Derives a key with Pbkdf2Sha1 from a combined salt: the device primary seed followed by the
	 * given salt. For example, a 16-byte seed and an 8-byte salt give a 24-byte combined salt. The
	 * derivation parameters passed are 1024 iterations when the stored key equals a fixed value
	 * and 1 otherwise, each with a length argument of 32.
	 */
	private byte[] deriveKeyPrimary(byte[] key, byte[] salt) {

		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));

		Pbkdf2Sha1 rfc2898 = new Pbkdf2Sha1();

		try {
			// the device value comes first, the given salt after it
			byte[] saltCipher = DeviceCapability.getPrimarySeed(appContext);
			byte[] newSalt = new byte[saltCipher.length
			                          + salt.length];
			System.arraycopy(saltCipher, 0, newSalt,
					0, saltCipher.length);
			System.arraycopy(salt, 0, newSalt,
					saltCipher.length, salt.length);
			LogHelper.debug("", LogStrings.get(""),
					TextDecoder.decode(""));
			if (Arrays.equals("".getBytes(), key))
				return rfc2898.deriveKey(newSalt, "".getBytes(),
						1024, 32);
			else
				return rfc2898.deriveKey(newSalt, "".getBytes(),
						1, 32);
		} catch (ParseException2 e) {
			LogHelper.error("", LogStrings.get(""),
					TextDecoder.decode("") + e.getMessage());
			fail();
			LogHelper.debug("", LogStrings.get(""),
					TextDecoder.decode(""));
			return null;
		}
	}

	/**
	 * Same concatenation as deriveKeyPrimary but with the device secondary seed, and always 1
	 * iteration, whatever the key.
	 */
	private byte[] deriveKeySecondary(byte[] key, byte[] salt) {
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));

		Pbkdf2Sha1 rfc2898 = new Pbkdf2Sha1();

		try {
			byte[] saltCipher = DeviceCapability.getSecondarySeed(appContext);

			byte[] newSalt = new byte[saltCipher.length
			                          + salt.length];

			System.arraycopy(saltCipher, 0, newSalt,
					0, saltCipher.length);
			System.arraycopy(salt, 0, newSalt,
					saltCipher.length, salt.length);
			LogHelper.debug("", LogStrings.get(""),
					TextDecoder.decode(""));
			return rfc2898.deriveKey(newSalt, "".getBytes(),
					1, 32);
		} catch (ParseException2 e) {
			LogHelper.error("", LogStrings.get(""),
					TextDecoder.decode("") + e.getMessage());
			fail();
			LogHelper.debug("", LogStrings.get(""),
					TextDecoder.decode(""));
			return null;
		}
	}

	/**
	 * Called only from create, right after reflective construction. It resets retryCount and does
	 * not store the context or handler arguments.
	 */
	private void init(Context context, AuthMethodRepository config, AccountStore store, Handler handler,
			byte[] key, SessionCallback callback) {
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));
		this.config = config;
		this.store = store;
		this.retryCount = 0;
		this.key = key;
		this.callback = callback;
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));
	}

	/**
	 * Handles responses for a Stage2Handler. Success builds a challenge and, if it exists, posts
	 * what 4 with the challenge and both derived keys. Codes 1, 2, 252, 253 and 254 post what 4
	 * with an error flag. 255 fails, and any other code is reported negated.
	 */
	private void onStage2Response(Bundle b, Bundle callbackBundle) {

		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));

		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + b);
		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + callbackBundle);

		Bundle data;
		short res = b.getShort("res");
		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + res);
		switch (res) {
		case 0:
			LogHelper.info("", LogStrings.get(""),
					TextDecoder.decode(""));
			byte[] challenge = new ChallengeBuilder().build(appContext, null, key);

			if (challenge == null) {
				LogHelper.info("", LogStrings.get(""),
						TextDecoder.decode(""));
				// The pre-increment counts this attempt. Starting from 0, the first four
				// consecutive null challenges call onFailure and the fifth calls fail().
				if (++retryCount == FAILED_ATTEMPTS) {
					LogHelper.error("", LogStrings.get(""),
							TextDecoder.decode(""));
					fail();
				} else {
					LogHelper.warn("", LogStrings.get(""),
							TextDecoder.decode(""));
					onFailure(callbackBundle, FAILED_ATTEMPTS);
				}
			} else {
				retryCount = 0;
				byte[] rand = b.getByteArray("");
				byte[] primaryKey = deriveKeyPrimary(key, rand);
				// Both keys are derived from the same salt, the one that validateResponse required
				// to be non-empty.
				byte[] secondaryKey = deriveKeySecondary(key, rand);
				data = new Bundle();
				data.putBoolean("", false);
				data.putByteArray("", challenge);
				data.putByteArray(LogStrings.get(""), primaryKey);
				data.putByteArray(TextDecoder.decode(""), secondaryKey);
				LogHelper.info("", LogStrings.get(""),
						TextDecoder.decode(""));
				LogHelper.info("", LogStrings.get(""),
						TextDecoder.decode(""));
				sendMessage(4, data);
			}
			break;
		case 1:
		case 253:
			data = new Bundle();
			data.putBoolean("", true);
			sendMessage(4, data);
			break;
		case 2:
		case 254:
			data = new Bundle();
			data.putBoolean("", true);
			// Codes 2 and 254 also forward a string taken from the response.
			data.putString("", b
					.getString(""));
			sendMessage(4, data);
			break;
		case 252:
			data = new Bundle();
			data.putBoolean("", true);
			sendMessage(4, data);
			break;
		case 255:
			fail();
			break;
		default:
			// The code is negated and narrowed to short, so 7 is reported as -7. Because -(-32768)
			// does not fit in a short, -32768 is reported unchanged.
			reportCode((short) -res);
		}
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));
	}

	/**
	 * Handles responses for a Stage1Handler. Success posts an empty bundle, and codes 1, 2, 252
	 * and 254 post a bundle with the flag set, all as what 2. Codes 255 and unknown codes return
	 * early, so nothing is posted.
	 */
	private void onStage1Response(Bundle b, Bundle callbackBundle) {

		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));

		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + b);

		Bundle data;
		short res = b.getShort("res");
		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + res);
		switch (res) {
		case 0:
			LogHelper.info("", LogStrings.get(""),
					TextDecoder.decode(""));
			data = new Bundle();
			break;
		case 1:
		case 2:
			data = new Bundle();
			data.putBoolean("", true);
			break;
		case 252:
		case 254:
			data = new Bundle();
			data.putBoolean("", true);
			break;
		case 255:
			fail();
			LogHelper.debug("", LogStrings.get(""),
					TextDecoder.decode(""));
			return;
		default:
			reportCode((short) -res);
			LogHelper.debug("", LogStrings.get(""),
					TextDecoder.decode(""));
			return;
		}
		sendMessage(2, data);
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));
	}

	/**
	 * Handles responses for a Stage3Handler and branches on state for success. State 0 runs the
	 * two-step handshake and posts what 3. State 1 uses the retry counter and posts what 5. State
	 * 4 posts what 2 with no data. A success in state 2 posts nothing. Error codes post what 3
	 * with the flag set.
	 */
	private void onStage3Response(Bundle b, Bundle callbackBundle) {

		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));

		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + b);

		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + callbackBundle);

		Bundle data;

		short res = b.getShort("res");
		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + res);
		switch (res) {
		case 0:
			LogHelper.info("", LogStrings.get(""),
					TextDecoder.decode(""));
			if (state == 0) {
				LogHelper.info("", LogStrings.get(""),
						TextDecoder.decode(""));
				// A key equal to the fixed value skips the onFailure step and goes straight to the
				// challenge.
				if (Arrays.equals("".getBytes(), key)) {
					handshakeState = 1;
				}
				if (handshakeState == 0) {
					LogHelper.info("", LogStrings.get(""),
							TextDecoder.decode(""));
					handshakeState = 1;
					onFailure(callbackBundle, FAILED_ATTEMPTS);
					break;
				} else if (handshakeState == 1) {
					LogHelper.info("", LogStrings.get(""),
							TextDecoder.decode(""));
					byte[] challenge = new ChallengeBuilder().build(appContext, null, key);
					// Unlike state 1, a null challenge here only logs, without counting retries or
					// notifying anyone.
					if (challenge == null) {
						LogHelper.warn("", LogStrings.get(""),
								TextDecoder.decode(""));
						LogHelper
						.warn("", LogStrings.get(""),
								TextDecoder.decode(""));
					} else {
						byte[] rand = b.getByteArray("");
						LogHelper.info("", LogStrings.get(""),
								TextDecoder.decode(""));
						LogHelper.infoBytes("", LogStrings.get(""),
								"", rand);
						byte[] primaryKey = deriveKeyPrimary(key, rand);
						LogHelper.info("", TextDecoder.decode(""),
								LogStrings.get(""));
						data = new Bundle();
						data.putBoolean("", false);
						data.putByteArray("", challenge);
						data.putByteArray(TextDecoder.decode(""), primaryKey);
						sendMessage(3, data);
						LogHelper.info("", LogStrings.get(""),
								TextDecoder.decode(""));
					}
				}
			} else if (state == 1) {
				LogHelper.info("", LogStrings.get(""),
						TextDecoder.decode(""));
				byte[] challenge = new ChallengeBuilder().build(appContext, null, key);
				if (challenge == null) {
					LogHelper.warn("", LogStrings.get(""),
							TextDecoder.decode(""));
					if (++retryCount == FAILED_ATTEMPTS) {
						LogHelper.error("", LogStrings.get(""),
								TextDecoder.decode(""));
						fail();
						break;
					} else {
						LogHelper
						.warn("", LogStrings.get(""),
								TextDecoder.decode("")
								+ retryCount
								+ LogStrings.get(""));
						onFailure(callbackBundle, FAILED_ATTEMPTS);
						LogHelper.debug("", TextDecoder.decode(""),
								LogStrings.get(""));
						// The early return skips only the closing debug log; the five-attempt rule
						// matches onStage2Response.
						return;
					}
				} else {
					retryCount = 0;
					byte[] rand = b.getByteArray("");
					byte[] primaryKey = deriveKeyPrimary(key, rand);
					data = new Bundle();
					data.putBoolean("", false);
					data.putByteArray("", challenge);
					data.putByteArray(TextDecoder.decode(""), primaryKey);
					LogHelper.info("", LogStrings.get(""),
							TextDecoder.decode(""));
					sendMessage(5, data);
				}
			} else if (state == 4) {
				data = null;
				sendMessage(2, data);
			}
			break;
		case 1:
		case 2:
		case 254:
			data = new Bundle();
			data.putBoolean("", true);
			sendMessage(3, data);
			break;
		case 253:
			data = new Bundle();
			data.putBoolean("", true);
			sendMessage(3, data);
			break;
		case 252:
			data = new Bundle();
			data.putBoolean("", true);
			sendMessage(3, data);
			break;
		case 255:
			fail();
			break;
		default:
			reportCode((short) -res);
		}
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));
	}

	/**
	 * Nothing is routed unless validation passes. The instanceof checks run in the order 3, 2, 1,
	 * so a handler matching several types goes to the first match, and a handler of none of these
	 * types fails.
	 */
	private void dispatchResponse(Bundle b, Bundle callbackBundle) {

		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));

		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + b);
		LogHelper.info("", LogStrings.get(""),
				TextDecoder.decode("") + callbackBundle);

		if (validateResponse(b)) {
			if (handler instanceof Stage3Handler) {
				onStage3Response(b, callbackBundle);
			} else if (handler instanceof Stage2Handler) {
				onStage2Response(b, callbackBundle);
			} else if (handler instanceof Stage1Handler) {
				onStage1Response(b, callbackBundle);
			} else {
				fail();
			}
		} else {
			fail();
		}
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));
	}

	/**
	 * Posts to the handler's queue, so the receiver runs later on that handler's thread, not
	 * inside this call.
	 */
	private void sendMessage(int what, Bundle data) {
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + what);

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + data);

		Message message = handler.obtainMessage();
		message.what = what;
		message.setData(data);
		handler.sendMessage(message);
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));
	}

	public abstract void onFailure(Bundle callbackBundle, int status);

	public abstract void onSuccess(Bundle callbackBundle);

	public abstract void onComplete(Bundle callbackBundle);

	/**
	 * Sets state 2 before dispatch so validation and routing see it. An empty bundle passes the
	 * caller's status to onFailure.
	 */
	public void startRequestC(Bundle b, int status, Bundle callbackBundle) {
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + b);

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + status);

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + callbackBundle);

		state = 2;

		if (b.size() == 0) {
			onFailure(callbackBundle, status);
		} else {
			dispatchResponse(b, callbackBundle);
		}
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));
	}

	/**
	 * Sets state 1 before dispatch. An empty bundle passes the caller's status to onFailure.
	 */
	public void startRequestB(Bundle b, int status, Bundle callbackBundle) {
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + b);

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + status);

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + callbackBundle);

		state = 1;

		if (b.size() == 0) {
			onFailure(callbackBundle, status);
		} else {
			dispatchResponse(b, callbackBundle);
		}
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));
	}

	/**
	 * Sets state 0. An empty bundle resets handshakeState to 0, so the next success in
	 * onStage3Response goes to onFailure before any challenge is built.
	 */
	public void startInitialRequest(Bundle b, Bundle callbackBundle) {
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + b);

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + callbackBundle);

		state = 0;

		if (b.size() == 0) {
			handshakeState = 0;
			onComplete(callbackBundle);
		} else {
			dispatchResponse(b, callbackBundle);
		}
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));
	}

	/**
	 * Only the two contexts are cleared; the handler and callback stay set, so later calls can
	 * still post messages and fire callbacks.
	 */
	public void release() {
		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get(""));
		appContext = null;
		hostContext = null;
	}

	public void startFinalRequest(Bundle b, Bundle callbackBundle) {
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + b);

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + callbackBundle);

		// An empty bundle in state 4 means success. A non-empty one is dispatched with no field
		// checks, because validateResponse does not check state 4.
		state = 4;

		if (b.size() == 0) {
			onSuccess(callbackBundle);
		} else {
			dispatchResponse(b, callbackBundle);
		}
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));
	}

	public void fail() {
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));
		// callback is set only by init, so this relies on the handler having come from create.
		callback.onFail();
		LogHelper.debug("", LogStrings.get(""),
				TextDecoder.decode(""));
	}

	public void reportCode(short errorCode) {
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));

		LogHelper.info("", TextDecoder.decode(""),
				LogStrings.get("") + errorCode);
		callback.onCode(errorCode);
		LogHelper.debug("", TextDecoder.decode(""),
				LogStrings.get(""));
	}
}
