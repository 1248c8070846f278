/*
 * Runs a multi-step registration. A "Reg" request with the username, app id and device id goes to
 * the server, and the server's answer becomes a UAF_OPERATION bundle for a client started with
 * request code 3501. The client's reply is then posted to the auth URL, and one result bundle is
 * sent to replyHandler. When the registry selects issueCert or updateCert, an asynchronous
 * IxnoLorManager step and CertStore updates are added. Fields such as operation, operationKeyId,
 * operationMessage, sessionInfo and publicKeyBytes are shared by the callbacks and handlers. So
 * startRegistration must run first, and onIntentResult must receive the client's result. Errors
 * and the final status both leave through sendResult, which also resets per-run state.
 */
package fido.uaf.register;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.CustomDataResponse;
import app.auth.DataArrayHolder;
import app.auth.HmacData;
import app.auth.TokenPair;
import app.auth3.RegistrationRequest;
import app.auth3.RegistrationResponse;
import app.auth3.SecureEnvelope;
import app.ixnolor.IxnoLorManager;
import app.crypto.HashUtil;
import app.device.ErrorMessageHelper;
import app.device.KeyUtils;
import app.device.MessageTexts;
import app.device.PhoneInfo;
import app.device.TokenActionHandler;
import app.model2.AuthenticatorInfo;
import app.model2.AuthenticatorMetadata;
import app.model2.ServerResponse;
import app.model2.StatusReport;
import app.model3.Badge;
import app.model3.ConfigDocument;
import app.model3.ErrorMessages;
import app.model3.ItemRecord;
import app.model3.MediaEntry;
import app.model3.Payload;
import app.model3.QueryPart;
import app.model3.StringDecoder;
import app.model3.ValueHolder;
import app.packet.TlvParser;
import certstore.CertStore;
import client.TextDecoder;
import codec.ByteCodec;
import encoding.Base642;
import errors.UafException;
import identity.DeviceIdentifiers;
import logging.LogHelper;
import messaging.MessageHandler;
import network.HttpRequester;
import network.RegisterCallback;
import registry.AuthenticatorRegistry;
import registry.CertInfo;
import registry.ErrorTexts;
import registry.KeyTexts;
import registry.RegistryEntry;
import registry.TextCatalog;
import registry.TraceTexts;
import security.CryptoException;
import session.ServerConfig;
import session.SessionStore;
import texts.FlowTexts;
import texts.LabelTexts;

public class UafRegister extends AlgorithmOids {

    /**
     * Name of the operation chosen by selectOperation from the first registry entry with a
     * recognised type. It stays empty when no entry matches, and later steps then take the plain
     * path.
     */
    private String operation ="";

    /**
     * Key id taken from the first AuthenticatorInfo of a revokeCert entry. Elsewhere it keeps its
     * empty start value, which is what every "issueCert"/"updateCert"/"revokeCert" check requires.
     */
    private String operationKeyId ="";

    /**
     * The client's reply message, stored by onIntentResult. It is read later by extractAppKeys and
     * by serverResponseHandler, and set to null by clearState once a result is sent.
     */
    private String operationMessage;

    private String username;

    private String appId;

    /**
     * One-shot: written in registerCallback just before sendResult, then copied into the reply
     * bundle and reset to null there.
     */
    private String jsonWebToken = null;

    /**
     * One-shot like jsonWebToken. It holds the registration response's name and is handed out and
     * cleared by sendResult.
     */
    private String sessionKey = null;

    /**
     * Filled in operationCallback when the server returns a uid. It may be replaced from
     * serverResponse in handleOperationMessage. When set, prepareSession and the badge both carry
     * it.
     */
    private HmacData sessionInfo;

    /**
     * Key bytes from the certificate step or serverResponse. sendResult puts them in the reply in
     * two encodings and then passes them to KeyUtils.clearBytes.
     */
    private byte[] publicKeyBytes = null;

    /**
     * Receives the single final result message built by sendResult.
     */
    private Handler replyHandler;

    /**
     * Set by startRegistration and needed by selectOperation, prepareSession, buildSessionInfo and
     * the bundle sent to the client, so nothing else works before that call.
     */
    private AuthenticatorRegistry authenticatorRegistry;

    /**
     * Parsed from the client's result bundle when present. It supplies key material and user info
     * for certificate operations in handleOperationMessage.
     */
    private ServerResponse serverResponse;

    /**
     * Handles the answer to the first "Reg" request sent by startRegistration. The first argument
     * is the response JSON and the second is passed on unchanged as channelBindings.
     */
    private RegisterCallback operationCallback = new RegisterCallback() {

        @Override
        public void onSuccess(String statusCode, String errorCode, String jwt) {
            LogHelper.debug("OPRegister", TextCatalog.get(""), StringDecoder.unscramble(""));

            MediaEntry responseInfo = null;
            // A null or empty body cannot be parsed, so the run ends here with 6005.
            if (statusCode == null || statusCode.isEmpty()) {
                LogHelper.error("OPRegister", TextCatalog.get(""), StringDecoder.unscramble(""));
                logStatus(TextCatalog.get(""), StringDecoder.unscramble(""));
                notifyError(6005, TextCatalog.get(""));
                LogHelper.debug("OPRegister", StringDecoder.unscramble(""), TextCatalog.get(""));
                return;
            }
            try {
                // Any parse exception is reported as 6003. A parser that returns null instead is
                // reported as 6004 just below.
                responseInfo = MediaEntry.parseJson(statusCode);
            } catch (Exception ex) {
                LogHelper.error("OPRegister", StringDecoder.unscramble(""), TextCatalog.get("") + ex.getMessage());
                LogHelper.error("OPRegister", StringDecoder.unscramble(""), TextCatalog.get(""));
                notifyError(6003, StringDecoder.unscramble(""));
                LogHelper.debug("OPRegister", TextCatalog.get(""), StringDecoder.unscramble(""));
                return;
            }
            if (responseInfo == null) {
                LogHelper.error("OPRegister", TextCatalog.get(""), StringDecoder.unscramble(""));
                logStatus(TextCatalog.get(""), StringDecoder.unscramble(""));
                notifyError(6004, TextCatalog.get(""));
                LogHelper.debug("OPRegister", StringDecoder.unscramble(""), TextCatalog.get(""));
                return;
            }

            // The timestamp field serves as the server status here, and 1200 means success. For
            // other values, a message is read from the title JSON. If the title is not JSON or
            // lacks the field, getString throws, and the text from describeErrorCode is used
            // instead.
            if (responseInfo.getTimestamp() != 1200L) {
                LogHelper.error("OPRegister", StringDecoder.unscramble(""), TextCatalog.get(""));
                logStatus(StringDecoder.unscramble(""), ErrorMessages.describeErrorCode((int)responseInfo.getTimestamp()));
                String detailedMessage = null;
                try {
                    JSONObject detailObj = new JSONObject(responseInfo.getTitle());
                    detailedMessage = detailObj.getString(TextCatalog.get(""));
                } catch (JSONException e) {
                    // ignored; the default message is used below
                }
                if (detailedMessage == null || detailedMessage.isEmpty()) {
                    detailedMessage = ErrorMessages.describeErrorCode((int)responseInfo.getTimestamp());
                }
                notifyError((int)responseInfo.getTimestamp(), detailedMessage);
                LogHelper.debug("OPRegister", StringDecoder.unscramble(""), TextCatalog.get(""));
                return;
            }
            // The url field picks one of three token paths. With null, the title is forwarded as
            // is and no session info is kept. With an empty string, session info is built but the
            // title is still forwarded unsigned. With any other value, the title is rewritten by
            // signAttestation with the session message as its nonce.
            String uid = responseInfo.getUrl();
            LogHelper.info("OPRegister", StringDecoder.unscramble(""), TextCatalog.get("") + uid);

            String signedToken = null;
            if (uid == null) {
                signedToken = responseInfo.getTitle();
                sessionInfo = null;
            } else if (uid.equals("")) {
                try {
                    // A CryptoException from building the session ends the run with the
                    // exception's own code and message.
                    sessionInfo = buildSessionInfo(responseInfo.getTitle());
                } catch (CryptoException ex) {
                    LogHelper.error("OPRegister", StringDecoder.unscramble(""), TextCatalog.get("") + ex.getMessage());
                    notifyError(ex.getErrorCode(), ex.getMessage());
                    return;
                }
                sessionInfo.setSignature(uid);
                signedToken = responseInfo.getTitle();
            } else {
                try {
                    sessionInfo = buildSessionInfo(responseInfo.getTitle());
                } catch (CryptoException ex) {
                    LogHelper.error("OPRegister", StringDecoder.unscramble(""), TextCatalog.get("") + ex.getMessage());
                    notifyError(ex.getErrorCode(), ex.getMessage());
                    return;
                }
                sessionInfo.setSignature(uid);
                // If signAttestation fails it returns an empty string, and that empty token is
                // still sent to the client.
                signedToken = signAttestation(responseInfo.getTitle(), sessionInfo.getMessage());
            }

            // Must follow the branch above because prepareSession reads sessionInfo; in the
            // null-uid path no assertion scheme is added.
            prepareSession();
            handleAuthResponse(responseInfo.getTitle());

            LogHelper.info("OPRegister", StringDecoder.unscramble(""), TextCatalog.get("") + signedToken);

            // The bundle handed to the client processor: the token as message, the second callback
            // argument as channelBindings, plus client type values.
            Bundle bundle = new Bundle();
            bundle.putString("Type", "UAF_OPERATION");
            bundle.putString("message", signedToken);
            bundle.putString("channelBindings", errorCode);
            bundle.putString("fidoClientType", authenticatorRegistry.getClientType());
            bundle.putString(StringDecoder.unscramble(""), clientType);

            Message message = new Message();
            // what = 1 is the only code resultHandler gets from here; it does not branch on it.
            message.what = 1;
            message.setData(bundle);

            // Posting through resultHandler rather than calling IntMath here moves the client
            // start onto that handler's thread.
            resultHandler.sendMessage(message);
            LogHelper.debug("OPRegister", TextCatalog.get(""), StringDecoder.unscramble(""));
        }

        @Override
        public void onFailure(int errorCode, String message) {
            LogHelper.debug("OPRegister", TextCatalog.get(""), StringDecoder.unscramble(""));
            LogHelper.info("OPRegister", TextCatalog.get(""), StringDecoder.unscramble("") + errorCode);
            LogHelper.info("OPRegister", TextCatalog.get(""), StringDecoder.unscramble("") + message);
            logStatus(TextCatalog.get(""), message);
            notifyError(errorCode, message);
            LogHelper.debug("OPRegister", StringDecoder.unscramble(""), TextCatalog.get(""));
        }
    };

    /**
     * Starts the client with request code 3501; the client's answer comes back through
     * onIntentResult with that same code. A UafException while starting ends the run with code -1.
     */
    MessageHandler resultHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message message) {
            LogHelper.debug("OPRegister", TlvParser.xorDecode(""), ConfigDocument.unscramble(""));

            try {
                IntMath intMath = new IntMath(mContext);
                intMath.setOrigin(origin);
                intMath.process(message.getData(), 3501, mContext);
            } catch (UafException ex) {
                LogHelper.error("OPRegister", TlvParser.xorDecode(""), ConfigDocument.unscramble("") + ex.getMessage());
                notifyError(-1, ex.getMessage());
            }
            LogHelper.debug("OPRegister", TlvParser.xorDecode(""), ConfigDocument.unscramble(""));
        }
    };

    // Manage the response for the sessionKey(register)
    private RegisterCallback registerCallback = new RegisterCallback() {

        @Override
        public void onSuccess(String valueJson, String message, String jwt) {
            LogHelper.debug("OPRegister", TextDecoder.decode(""), ErrorTexts.get(""));

            // Empty body means nothing to record; reported as 6006 and no cache changes are made.
            if (valueJson == null || valueJson.isEmpty()) {
                LogHelper.error("OPRegister", TextDecoder.decode(""), ErrorTexts.get(""));
                logStatus(TextDecoder.decode(""), ErrorTexts.get(""));
                notifyError(6006, TextDecoder.decode(""));
                LogHelper.debug("OPRegister", ErrorTexts.get(""), TextDecoder.decode(""));
                return;
            }

            ItemRecord item = null;
            try {
                // Parse failure is reported as 6020 with the parser's message.
                item = ItemRecord.fromJson(valueJson);
            } catch (Exception e) {
                LogHelper.error("OPRegister", ErrorTexts.get(""), TextDecoder.decode("") + e.getMessage());
                notifyError(6020, e.getMessage());
                LogHelper.debug("OPRegister", ErrorTexts.get(""), TextDecoder.decode(""));
                return;
            }

            // count carries the status. It is narrowed to short only for verifyClientAvailable;
            // the full int is what is compared with 1200 and sent back.
            int statusCode = item.getCount();
            try {
                if (item.getType() != null) {
                    // When the record has no type, the callback's message text is wrapped into a
                    // ValueHolder JSON and used as the status report instead.
                    verifyClientAvailable((short)statusCode, item.getType());
                } else {
                    ValueHolder holder = new ValueHolder();
                    holder.setValue(message);
                    verifyClientAvailable((short)statusCode, holder.toJson());
                }
                // On any status other than 1200, keys cached earlier for issueCert or updateCert
                // are removed so a failed run leaves nothing behind. extractAppKeys can throw
                // here, which lands in the catch below as 255.
                if (statusCode != 1200) {
                    // if error occurred, remove the keys generated from the cache
                    if ("".equals(operationKeyId) && ("issueCert".equals(operation) || "updateCert".equals(operation))) {
                        CertStore store = CertStore.getInstance(mContext);
                        String[] keys = extractAppKeys(operationMessage);
                        store.removeCert(keys[0], keys[1]);
                    }
                } else {
                    // Success path. For issueCert, the key pair is saved from SessionStore values
                    // and the certificate from the manager's transaction reference and nonce. For
                    // updateCert, the old entry is replaced and the manager cleared. For
                    // revokeCert, the entry is removed.
                    logStatus(ErrorTexts.get("") + username, TextDecoder.decode(""));

                    // store the issued or updated certificate
                    if ("issueCert".equals(operation) && "".equals(operationKeyId)) {
                        CertStore store = CertStore.getInstance(mContext);
                        IxnoLorManager manager = IxnoLorManager.getInstance(mContext);
                        String[] keys = extractAppKeys(operationMessage);
                        store.saveKeyPair(keys[0], SessionStore.getDeviceKey(), SessionStore.getPrivateKey(), SessionStore.getIcon());
                        store.saveCertificate(keys[0], keys[1], manager.getTransactionRef(), manager.getNonce());

                    } else if ("updateCert".equals(operation) && "".equals(operationKeyId)) {
                        IxnoLorManager manager = IxnoLorManager.getInstance(mContext);
                        String[] keys = extractAppKeys(operationMessage);
                        CertStore store = CertStore.getInstance(mContext);
                        store.removeCert(keys[0], keys[1]);
                        store.saveCertificate(keys[0], keys[1], manager.getTransactionRef(), manager.getNonce());
                        manager.clear();
                    } else if ("revokeCert".equals(operation) && "".equals(operationKeyId)) {
                        // remove the user cert information from the cache
                        String[] keys = extractAppKeys(operationMessage);
                        CertStore store = CertStore.getInstance(mContext);
                        store.removeCert(keys[0], keys[1]);
                    }
                    // Tags returned by the server are passed, one call each, to the reflectively
                    // found extension method together with the first app key.
                    if (item.getTags() != null) {
                        // inform the extension
                        String[] appKeys = extractAppKeys(operationMessage);
                        invokeExtensionMethods(appKeys[0], item.getTags());
                    }
                }
                // Save the JWT value from the session response
                jsonWebToken = jwt;
                // Both assignments must come before sendResult, which copies and then clears these
                // fields. They are stored on failure too, so an error reply can still carry the
                // JWT.
                sessionKey = item.getName();
                // Format is passed as extraData; sendResult uses it only when it is an HmacData
                // and the status is not 1200.
                sendResult(statusCode, item.getId(), item.getFormat());
            } catch (UafException ex) {
                LogHelper.error("OPRegister", ErrorTexts.get(""), TextDecoder.decode("") + ex.getMessage());
                logStatus(ErrorTexts.get(""), ex.getMessage());
                // Any UafException from the checks or cache steps above is reported as 255 with
                // the exception text.
                notifyError(255, ex.getMessage());
            }
            LogHelper.debug("OPRegister", TextDecoder.decode(""), ErrorTexts.get(""));
        }

        @Override
        public void onFailure(int errorCode, String message) {
            LogHelper.debug("OPRegister", TextDecoder.decode(""), ErrorTexts.get(""));
            LogHelper.info("OPRegister", TextDecoder.decode(""), ErrorTexts.get("") + errorCode);
            LogHelper.info("OPRegister", TextDecoder.decode(""), ErrorTexts.get("") + message);
            logStatus(TextDecoder.decode(""), message);
            notifyError(errorCode, message);
            LogHelper.debug("OPRegister", ErrorTexts.get(""), TextDecoder.decode(""));
        }
    };

    /**
     * Receives the outcome of the asynchronous certificate step: what 1000 comes from
     * sendIssueCertRequest and what 1001 from requestUpdateCert. The two differ only in the bundle
     * key holding the public key.
     */
    MessageHandler serverResponseHandler = new MessageHandler() {

        @Override
        public void handleMessage(Message message) {
            LogHelper.debug("OPRegister", FlowTexts.get(""), TraceTexts.get(""));
            
            if (message.what == 1000) {
                LogHelper.info("OPRegister", FlowTexts.get(""), TraceTexts.get(""));
                
                Bundle bundle = message.getData();
                int serverStatus = bundle.getInt("resultCode");
                String errorMessage = bundle.getString("resultMsg");
                
                // Any status other than 1200 ends the run with the server's code and message.
                if (serverStatus != 1200) {
                    // error occurred, so need to use the error code and error message
                    notifyError(serverStatus, errorMessage);
                } else {
                    // The token pair passed on is built from the manager's hash and nonce;
                    // handleOperationMessage attaches it for issueCert or updateCert with an empty
                    // key id.
                    TokenPair tokenPair = new TokenPair();
                    IxnoLorManager manager = IxnoLorManager.getInstance(mContext);
                    tokenPair.setAccessToken(manager.computeHash());
                    tokenPair.setRefreshToken(manager.getNonce());
                    
                    // Stored for sendResult, which returns it to the caller and then clears it.
                    publicKeyBytes = bundle.getByteArray(FlowTexts.get(""));
                    
                    handleOperationMessage(operationMessage, tokenPair);
                }
            } else if (message.what == 1001) {
                LogHelper.info("OPRegister", TraceTexts.get(""), FlowTexts.get(""));
                
                Bundle bundle = message.getData();
                int serverStatus = bundle.getInt("resultCode");
                String errorMessage = bundle.getString("resultMsg");
                
                if (serverStatus != 1200) {
                    // error occurred, so need to use the error code and error message
                    notifyError(serverStatus, errorMessage);
                } else {
                    TokenPair tokenPair = new TokenPair();
                    IxnoLorManager manager = IxnoLorManager.getInstance(mContext);
                    tokenPair.setAccessToken(manager.computeHash());
                    tokenPair.setRefreshToken(manager.getNonce());
                    
                    publicKeyBytes = bundle.getByteArray(TraceTexts.get(""));
                    
                    handleOperationMessage(operationMessage, tokenPair);
                }
            }
            LogHelper.debug("OPRegister", FlowTexts.get(""), TraceTexts.get(""));
        }
    };

    /**
     * Reads a level value from each message. One specific level sends the bundle's encrypted data
     * and key id on to SecureChannel.process. For every other level the read value is not used.
     */
    public MessageHandler logHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String logLevel = bundle.getString(KeyTexts.get(""));
            
            if (DerTlv.keyOf("").equals(logLevel)) {
                Log.e(KeyTexts.get(""), DerTlv.keyOf(""));
                String encData = bundle.getString(KeyTexts.get(""));
                String encKeyId = bundle.getString(DerTlv.keyOf(""));
                SecureChannel.process(mContext, encData, encKeyId);
                return;
            }
            bundle.getString(KeyTexts.get(""));
        }
    };

    private String[] extensions = null;

    /**
     * Package-private; startRegistration must be called next to supply the registry before any
     * callback can run.
     */
    UafRegister(Context mContext, String usernameKeyName, String appName, Handler replyHandler) {
        this.mContext = mContext;
        this.username = usernameKeyName;
        this.appId = appName;
        this.replyHandler = replyHandler;
        this.extensions = null;
    }

    /**
     * True for p7Sign whatever the key id. For issueCert, revokeCert and updateCert it is true
     * only while operationKeyId is empty, so a revokeCert whose first AuthenticatorInfo gave a
     * non-empty type returns false.
     */
    private boolean needsCertOperation() {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        if ("p7Sign".equals(operation) ||
            ("issueCert".equals(operation) && "".equals(operationKeyId)) ||
            ("revokeCert".equals(operation) && "".equals(operationKeyId)) ||
            ("updateCert".equals(operation) && "".equals(operationKeyId))) {
            LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
            return true;
        }
        
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        return false;
    }

    /**
     * Reads the operation message as a ValueHolder, parses its value as a RegistrationResponse and
     * decrypts the first envelope. It returns {plain text, encoded form}, which callers use as the
     * two CertStore keys.
     */
    private String[] extractAppKeys(String operationMessage) throws UafException {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        String[] keys = null;
        try {
            ValueHolder holder = ValueHolder.fromJson(operationMessage);
            String data = holder.getValue();
            
            RegistrationResponse response = new RegistrationResponse();
            response.fromJson(data);
            
            SecureEnvelope envelope = response.getItems().get(0);
            envelope.decrypt();
            
            // The returned array always has two slots. Any failure, including an empty item list,
            // becomes a UafException carrying the original message.
            keys = new String[2];
            keys[0] = envelope.getPlainText();
            keys[1] = envelope.getEncoded();
        } catch (Exception ex) {
            LogHelper.error("OPRegister", LabelTexts.get(""), MessageTexts.get("") + ex.getMessage());
            throw new UafException(ex.getMessage());
        }
        return keys;
    }

    /**
     * Runs inside sendResult before the reply is sent, so the context and operation message are
     * gone once a result has been delivered.
     */
    private void clearState() {
        mContext = null;
        operationMessage = null;
        KeyUtils.clearBytes(publicKeyBytes);
    }

    // Posts a message to the log handler
    private void postToLogHandler(String message) {
        // The message carries only the given text, under a single bundle key.
        Message logMessage = logHandler.obtainMessage();
        Bundle dataBundle = new Bundle();
        dataBundle.putString(MessageTexts.get(""), message);
        logMessage.setData(dataBundle);
        logHandler.sendMessage(logMessage);
    }

    // Send the certificate request to server
    private void sendIssueCertRequest() {
        LogHelper.debug("OPRegister", "requestIssueCert", MessageTexts.get(""));
        
        try {
            IxnoLorManager manager = IxnoLorManager.getInstance(mContext);
            
            CertStore certStore = CertStore.getInstance(mContext);
            
            String [] ids = extractAppKeys(operationMessage);
            CertInfo certInfo = SessionStore.getRegistry().find(ids[0]);
            
            if (certInfo != null) {
                int statusCode = KeyUtils.resolveErrorCode(certInfo.keyCode);
                if (statusCode > 0) {
                    manager.setErrorInfo(statusCode, certInfo.description);
                } else {
                    notifyError(6088, LabelTexts.get(""));
                    LogHelper.debug("OPRegister", "requestIssueCert", MessageTexts.get(""));
                    return;
                }
            }else {
               notifyError(6087, LabelTexts.get(""));
               LogHelper.debug("OPRegister", "requestIssueCert", MessageTexts.get(""));
               return;
            }
            
            // On success the result arrives later at serverResponseHandler with what = 1000.
            manager.startAsyncVerify(certStore.getPayload(), serverResponseHandler, 1000);
        } catch (CryptoException ex) {
            LogHelper.error("OPRegister", "requestIssueCert", LabelTexts.get("") + ex.getMessage());
            notifyError(ex.getErrorCode(), ex.getMessage());
        } catch (UafException ex) {
            // The UafException can only come from extractAppKeys; it is reported as 6020.
            notifyError(6020, ex.getMessage());
        }
        LogHelper.debug("OPRegister", "requestIssueCert", MessageTexts.get(""));
    }

    // Selects the operation from the registry entries
    private void selectOperation() {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        RegistryEntry[] registryEntries = authenticatorRegistry.getEntries();
        
        if (registryEntries != null) {
            for (RegistryEntry entry : registryEntries) {
                LogHelper.info("OPRegister", LabelTexts.get(""), MessageTexts.get("") + entry.getType());
                
                switch (entry.getType()) {
                    case "p7Sign" :
                        operation = "p7Sign";
                        return;
                    case "issueCert" :
                        operation = "issueCert";
                        entry.getStatusReport();
                        return;
                    case "revokeCert" :
                        operation = "revokeCert";
                        AuthenticatorInfo[] authInfos = entry.getEntries();
                        if (authInfos.length > 0) {
                            operationKeyId = authInfos[0].getType();
                        }
                        return;
                    case "updateCert" :
                        operation = "updateCert";
                        entry.getStatusReport();
                        return;
                    case "bioTokenSelect" :
                        operation = "bioTokenSelect";
                        return;
                }
            }
        }
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
    }

    /**
     * Parses the server message as a RegistrationRequest. Both a parse failure and the normal path
     * end in the catch, so SessionStore.clearSession(null) always runs after prepareSession.
     */
    private void handleAuthResponse(String operationMsg) {
        LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
        
        try {
            ValueHolder holder = ValueHolder.fromJson(operationMsg);
            String data = holder.getValue();
            
            RegistrationRequest request = new RegistrationRequest();
            request.fromJson(data);
            
            request.getResult();
            // always ends in the session reset below
            throw null;
        } catch (Exception ex) {
            LogHelper.error("OPRegister", MessageTexts.get(""), LabelTexts.get("") + ex.getMessage());
            SessionStore.clearSession(null);
            LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
        }
    }

    // Starts the update-certificate request
    private void requestUpdateCert() {
        LogHelper.debug("OPRegister", "requestUpdateCert", LabelTexts.get(""));
        
        try {
            IxnoLorManager manager = IxnoLorManager.getInstance(mContext);
            CertStore store = CertStore.getInstance(mContext);
            manager.startAsyncSign(store.getPayload(), serverResponseHandler, 1001);
        } catch (CryptoException ex) {
            LogHelper.error("OPRegister", "requestUpdateCert", MessageTexts.get("") + ex.getMessage());
            notifyError(ex.getErrorCode(), ex.getMessage());
        }
        LogHelper.debug("OPRegister", "requestUpdateCert", LabelTexts.get(""));
    }

    /**
     * Builds session data whose secret key is the request nonce and whose message comes from
     * TokenActionHandler. The facet id is passed in the bundle.
     */
    private HmacData buildSessionInfo(String operationMessage) throws CryptoException {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        String secretKey = "";
        try {
            ValueHolder holder = ValueHolder.fromJson(operationMessage);
            String data = holder.getValue();
            
            RegistrationRequest registrationRequest = new RegistrationRequest();
            registrationRequest.fromJson(data);
            
            // If parsing fails, only the log records it. The session is still built, with the
            // secret key left empty.
            secretKey = registrationRequest.getNonce();
        } catch (Exception ex) {
            LogHelper.error("OPRegister", LabelTexts.get(""), MessageTexts.get("") + ex.getMessage());
        }
        
        HmacData session = new HmacData();
        session.setSecretKey(secretKey);
        
        Bundle bundle = new Bundle();
        bundle.putString(LabelTexts.get(""), facetId);
        session.setMessage(TokenActionHandler.processActions(authenticatorRegistry, mContext, bundle));
        
        LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
        return session;
    }

    // Returns the request with the signed data set, or an empty string on failure
    private String signAttestation(String serverResponse, byte[] signedAuthenticatorData) {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        String result = "";
        try {
            ValueHolder holder = ValueHolder.fromJson(serverResponse);
            String data = holder.getValue();
            
            RegistrationRequest request = new RegistrationRequest();
            request.fromJson(data);
            request.setNonce(signedAuthenticatorData);
            
            ValueHolder valueHolder = new ValueHolder();
            valueHolder.setValue(request.toJson());
            result = valueHolder.toJson();
        } catch (Exception ex) {
            LogHelper.error("OPRegister", LabelTexts.get(""), MessageTexts.get("") + ex.getMessage());
            result = "";
        }
        
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        return result;
    }

    /**
     * Builds the authenticator metadata for this run and stores it in SessionStore. Stored
     * metadata is cleared first, so a failure part-way leaves none rather than a previous run's.
     */
    private void prepareSession() {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        AuthenticatorMetadata metadata = new AuthenticatorMetadata();
        SessionStore.setMetadata(null);
        
        AuthenticatorInfo[] entries = null;
        StatusReport certificate = null;
        String authenticatorVersion = null;
        
        // Takes the first entry whose type is p7Sign or issueCert, or revokeCert with no key id
        // found. Its entries, status report and type go into the metadata. Entries of other types
        // are skipped.
        RegistryEntry[] registryEntries = authenticatorRegistry.getEntries();
        
        if (registryEntries != null) {
            for (RegistryEntry entry : registryEntries) {
                String operation = entry.getType();
                String operationKeyId = "";
                
                if (!"p7Sign".equals(operation)) {
                    if ("issueCert".equals(operation)) {
                        entry.getStatusReport();
                        if (!"".equals("") && !"".equals("")) {
                            continue;
                        }
                    } else {
                        if (!"revokeCert".equals(operation)) {
                            continue;
                        }
                        if (entry.getEntries() != null) {
                            AuthenticatorInfo[] authInfos = entry.getEntries();
                            if (authInfos.length > 0) {
                                operationKeyId = authInfos[0].getType();
                            }
                        }
                        if (!"".equals(operationKeyId) && !"".equals(operationKeyId)) {
                            continue;
                        }
                    }
                }
                // The session JSON is added as assertion scheme only when sessionInfo is set, that
                // is, when operationCallback got a uid.
                if ("".equals(operationKeyId)) {
                    HmacData session = sessionInfo;
                    if (session != null) {
                        metadata.setAssertionScheme(session.toJson());
                    }
                    metadata.setAttestationTypes(DataArrayHolder.getAttestationTypes());
                }
                entries = entry.getEntries();
                certificate = entry.getStatusReport();
                authenticatorVersion = entry.getType();
                break;
            }
        }
        
        // Attestation types and AAID are set again here whenever DataArrayHolder has any, even if
        // no registry entry matched.
        if (DataArrayHolder.getAttestationTypes() != null && !DataArrayHolder.getAttestationTypes().isEmpty()) {
            metadata.setAttestationTypes(DataArrayHolder.getAttestationTypes());
            metadata.setAaid(SessionStore.getAaid());
        } else {
            LogHelper.info("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        }
        
        metadata.setUserVerification(PhoneInfo.getDeviceId(mContext));
        metadata.setAuthenticationAlgorithm(SessionStore.getAaid());
        metadata.setLegalHeader(authenticatorRegistry.getLegalHeader());
        metadata.setMatcherProtection(SessionStore.getMatcherProtection());
        metadata.setTimeOfLastStatusChange(ServerConfig.getTimeOfLastChange());
        metadata.setStatusReport(certificate);
        metadata.setEntries(entries);
        metadata.setAuthenticatorVersion(authenticatorVersion);
        metadata.setIcon(SessionStore.getIcon());
        metadata.setKeyProtection(SessionStore.getKeyProtection());
        metadata.setProtocolFamilies(SessionStore.getProtocolFamilies());
        
        SessionStore.setMetadata(metadata);
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
    }

    /**
     * A null message is replaced by ErrorMessageHelper's text for the code; for example,
     * notifyError(6000, null) sends that lookup's text.
     */
    private void notifyError(int errorCode, String errorMessage) {
        String message = errorMessage != null ? errorMessage : ErrorMessageHelper.getErrorMessage(errorCode, mContext);
        sendResult(errorCode, message, null);
    }

    /**
     * Builds the single reply for replyHandler. The status, message and type are always included.
     * The JWT, session key and public key are added only when present, and each is cleared once
     * copied.
     */
    private void sendResult(int statusCode, String message, Object extraData) {
        LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
        LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + statusCode);
        LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + message);
        
        HmacData hmacData = null;
        if (extraData != null && extraData instanceof HmacData) {
            hmacData = (HmacData) extraData;
        }
        
        Message replyMessage = replyHandler.obtainMessage();
        Bundle dataBundle = new Bundle();
        
        // Failed results may carry app-defined result details
        boolean isDefinedError = (statusCode != 1200) && (hmacData != null);
        
        if (isDefinedError) {
            try {
                // The custom data is decoded with ByteCodec before being parsed as JSON.
                CustomDataResponse customData = CustomDataResponse.fromJson(
                    new String(ByteCodec.decode(hmacData.getCustomData())));
                String errHandle = customData.getResultCode();
                String errMsg = customData.getResultMsg();
                
                LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + errHandle);
                LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + errMsg);
                
                if (errHandle != null && !errHandle.isEmpty() && 
                    errMsg != null && !errMsg.isEmpty()) {
                    // Preserve original app error code and message
                    dataBundle.putInt("APPENDRESULT", Integer.valueOf(customData.getResultCode()));
                    dataBundle.putString("APPENDMESSAGE", customData.getResultMsg());
                    statusCode = Integer.valueOf(errHandle);
                    message = errMsg;
                }
            } catch (Exception ex) {
                LogHelper.error("OPRegister", MessageTexts.get(""), 
                    LabelTexts.get("") + ex.getMessage());
            }
        }
        
        if (jsonWebToken != null && !jsonWebToken.isEmpty()) {
            dataBundle.putString("JsonWebToken", jsonWebToken);
            jsonWebToken = null;
        }
        
        if (sessionKey != null && !sessionKey.isEmpty()) {
            dataBundle.putString("sessionKey", sessionKey);
            sessionKey = null;
        }
        
        if (publicKeyBytes != null) {
            LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
            LogHelper.info("OPRegister", MessageTexts.get(""), ByteCodec.encode(publicKeyBytes));
            // The same key bytes are added as Base64 without line breaks and as hex before being
            // passed to clearBytes.
            dataBundle.putString("", Base64.encodeToString(publicKeyBytes, Base64.NO_WRAP));
            dataBundle.putString("", KeyUtils.toHex(publicKeyBytes));
            KeyUtils.clearBytes(publicKeyBytes);
        }
        
        dataBundle.putString(LabelTexts.get(""), "Reg");
        dataBundle.putInt("RESULT", statusCode);
        dataBundle.putString(MessageTexts.get(""), message);
        
        // Runs before the send, so this object's context and operation message are already null
        // when the caller gets the reply.
        clearState();
        replyMessage.setData(dataBundle);
        replyHandler.sendMessage(replyMessage);
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
    }

    private void logStatus(String errorCode, String message) {
    }

    // Invokes the reflectively looked-up callback once per value
    private void invokeExtensionMethods(String registeredAaid, String[] operationTypes) {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        if (operationTypes == null || operationTypes.length <= 0) {
            return;
        }
        
        try {
            Class<?> uafClass = Class.forName(LabelTexts.get(""));
            Method method = uafClass.getMethod(MessageTexts.get(""), String.class, String.class);
            
            if (method != null) {
                for (String operationType : operationTypes) {
                    method.invoke(uafClass, registeredAaid, operationType);
                }
            }
        } catch (Exception ex) {
            LogHelper.error("OPRegister", LabelTexts.get(""), MessageTexts.get("") + ex.getMessage());
        }
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
    }

    /**
     * Throws if no client is currently available.
     */
    public void verifyClientAvailable(short statusCode, String statusReport) throws UafException {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        if (IntMath.current() == null) {
            LogHelper.error("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
            LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
            throw new UafException(LabelTexts.get(""));
        }
        
        LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
    }

    /**
     * Receives the client's answer to request code 3501; other request codes are only logged. On
     * success the stored operation picks the next step: a certificate request for issueCert or
     * updateCert with an empty key id, otherwise the message goes straight to
     * handleOperationMessage.
     */
    public void onIntentResult(int requestCode, int resultCode, Bundle clientStatus){

        LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
        LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + requestCode);
        LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + resultCode);
        LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + clientStatus);
        
        if (requestCode == 3501) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // If the intent type differs or the message is null, the method returns
                    // without sending any result.
                    if("UAF_OPERATION_RESULT".equalsIgnoreCase(clientStatus.getString("UAFIntentType"))){
                        short errorCode = clientStatus.getShort("errorCode");
                        // A non-zero client error code ends the run with that code.
                        if (errorCode != 0) {
                            logStatus(MessageTexts.get(""), LabelTexts.get("") + errorCode);
                            notifyError(errorCode, MessageTexts.get(""));
                            LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
                            return;
                        }
                        
                        String operationMsg = clientStatus.getString("message");
                        
                        if(operationMsg != null) {
                            // Extensions and the parsed server response are kept for
                            // handleOperationMessage, which reads them later.
                            extensions = clientStatus.getStringArray(LabelTexts.get(""));
                            String serverResponseJson = clientStatus.getString(MessageTexts.get(""));
                            
                            if (serverResponseJson != null) {
                                serverResponse = ServerResponse.fromJson(serverResponseJson);
                            }
                            
                            // Must be stored before the certificate request starts, because
                            // extractAppKeys and serverResponseHandler read it.
                            operationMessage = operationMsg;
                            if ("issueCert".equals(operation) && "".equals(operationKeyId)) {
                                sendIssueCertRequest();
                            } else if ("updateCert".equals(operation) && "".equals(operationKeyId)) {
                                requestUpdateCert();
                            } else {
                                handleOperationMessage(operationMsg, null);
                            }
                        }
                    }
                } catch (Exception ex) {
                    LogHelper.error("OPRegister", LabelTexts.get(""), MessageTexts.get("") + ex.getMessage());
                    notifyError(6020, ex.getMessage());
                }
            } else {
                // Any non-OK result is reported as 6000 with the default text, whatever error code
                // the client gave.
                if (clientStatus != null) {
                    short statusCode = clientStatus.getShort("errorCode");
                    String errorMsg = UafException.describeError(statusCode);
                    logStatus(LabelTexts.get(""), errorMsg);
                }
                notifyError(6000, null);
            }
        }
        LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
    }

    /**
     * Entry point. It builds the "Reg" query from username, app id and device id, then chooses the
     * operation from the registry. Finally it posts the request as type 1 to the server URL, with
     * operationCallback handling the answer.
     */
    public void startRegistration(AuthenticatorRegistry registry) {
        LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
        
        String authRequest = null;
        try {
            QueryPart queryPart = new QueryPart();
            queryPart.setKeyword("Reg");
            
            Payload payload = new Payload();
            payload.getContact().setUsername(username);
            payload.getContact().setAppId(appId);
            payload.getContact().setDeviceId(DeviceIdentifiers.getDeviceIdentifier(mContext));
            
            queryPart.setValue(payload.toJson());
            authRequest = queryPart.toJson();
        } catch (PackageManager.NameNotFoundException ex) {
            LogHelper.error("OPRegister", MessageTexts.get(""), LabelTexts.get("") + ex.getMessage());
            notifyError(6024, ex.getMessage());
            LogHelper.debug("OPRegister", MessageTexts.get(""), LabelTexts.get(""));
            return;
        }
        
        // The registry must be in place before selectOperation and before the answer reaches
        // operationCallback, which reads it.
        this.authenticatorRegistry = registry;
        selectOperation();
        
        LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + operation);
        LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + operationKeyId);
        LogHelper.info("OPRegister", MessageTexts.get(""), LabelTexts.get("") + authRequest);
        
        String intermediateUrl = MessageTexts.get("") + ServerConfig.getServerUrl() + LabelTexts.get("");
        postToLogHandler(intermediateUrl);
        
        HttpRequester.sendAsync(mContext, ServerConfig.getServerUrl(), 1, authRequest, operationCallback);
    }

    /**
     * Wraps the client's message value, extensions, optional token pair and session info into a
     * Badge. It posts the badge as type 2 to the auth URL, with registerCallback handling the
     * answer.
     */
    public void handleOperationMessage(String operationMessage, TokenPair tokenPair) {
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        LogHelper.info("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        
        ValueHolder valueHolder = null;
        try {
            // A message that is not ValueHolder JSON ends the run with 6020 before anything is
            // sent.
            valueHolder = ValueHolder.fromJson(operationMessage);
        } catch (Exception ex) {
            notifyError(6020, ex.getMessage());
            LogHelper.error("OPRegister", LabelTexts.get(""), MessageTexts.get("") + ex.getMessage());
            LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
            return;
        }
        
        Badge badge = new Badge();
        badge.setLabel(valueHolder.getValue());
        
        if (extensions != null && extensions.length > 0) {
            DataArrayHolder arrayHolder = new DataArrayHolder();
            arrayHolder.setItems(extensions);
            badge.setMode(arrayHolder);
        }
        
        // For issueCert or updateCert with an empty key id, the pair from serverResponseHandler is
        // attached. That path always supplies a pair, because onIntentResult routes those
        // operations through the certificate step.
        if ("issueCert".equals(operation) || "updateCert".equals(operation)) {
            if ("".equals(operationKeyId)) {
                LogHelper.info("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
                badge.setKind(tokenPair);
            } else if ("".equals(operationKeyId)) {
                publicKeyBytes = serverResponse.getRawKey();
                byte[] privateKey = serverResponse.getPrivateSequencePubkeyInfo();
                
                if (publicKeyBytes != null && privateKey != null) {
                    LogHelper.info("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
                    try {
                        TokenPair tp = new TokenPair();
                        tp.setAccessToken(Base642.encode(HashUtil.hash(privateKey)));
                        tp.setRefreshToken(Base642.encode(publicKeyBytes));
                        badge.setKind(tp);
                    } catch (Exception ex) {
                        LogHelper.error("OPRegister", LabelTexts.get(""), MessageTexts.get("") + ex.toString());
                    }
                }
            }
        }
        
        // For certificate operations, user info from the client's server response replaces the
        // session info built in operationCallback.
        if (needsCertOperation() && serverResponse != null) {
            String userInfo = serverResponse.getUsername();
            if (userInfo != null && !userInfo.isEmpty()) {
                LogHelper.info("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
                sessionInfo = HmacData.fromJson(userInfo);
            }
        }
        
        // Without session info the badge goes out with no format; the server then sees only label,
        // mode and kind.
        if (sessionInfo != null) {
            badge.setFormat(sessionInfo);
        } else {
            LogHelper.info("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
        }
        
        String authRequest = badge.toJson();
        HttpRequester.sendAsync(mContext, ServerConfig.getAuthUrl(), 2, authRequest, registerCallback);
        
        LogHelper.debug("OPRegister", LabelTexts.get(""), MessageTexts.get(""));
    }
}
