/*
 * Turns a batch of authentication actions into one encoded request. processActions passes each
 * action, in array order, to executeAction. executeAction builds a request object chosen by the
 * action's name from key managers, session values and the optional Bundle. Each non-null object is
 * added to a RequestEnvelope, and the envelope's Base64 form is returned. The class keeps no state
 * of its own and reads shared values through the static members of KeyManager and SessionValues.
 */
package app.device;

import static keydecode.KeyDecoder.decodeKey;
import static resolver.StringResolver.resolve;

import app.auth.BioTokenSaveRequest;
import app.auth.BioTokenSelectRequest;
import app.auth.DeviceInfoRegRequest;
import app.auth.IdentityConfirmationRequest;
import app.auth.RequestEnvelope;
import app.auth.RevokeCertRequest;
import app.auth.SimpleAuthContext;
import app.auth.TokenSaveRequest;
import app.auth.TokenSelectRequest;
import actions.AuthAction;
import actions.AuthActionBatch;
import keys.KeyManager;
import keys.KeyPairHolder;
import bio.BioKeyManager;
import app.model2.AuthenticatorInfo;
import logging.LogHelper;
import session.SessionValues;
import encoding.Base64Encoder;

import android.content.Context;
import android.os.Bundle;

/**
 * Processes authentication token operations including save, select, and revoke.
 *
 * <p>Handles various token-related actions such as simple certificate,
 * device info registration, token save/select, bio-token operations,
 * and revoke certificate.
 */
public class TokenActionHandler {

    /**
     * Returns null for any action name without a case, and for revokeCert when no authenticator
     * matches; the caller drops those. A switch on a String compares with equals, so an action
     * whose name is null throws a NullPointerException.
     */
    private static Object executeAction(AuthAction authActionValue, Context ctx, Bundle data) {
        Object result = null;
        String resultString = "";
        LogHelper.debug("", resolve(""), decodeKey(""));
        String actionName = authActionValue.getAction();
        LogHelper.info("", resolve(""), decodeKey("") + actionName);
        switch (actionName) {
            case "tokenSave":
                LogHelper.info("", resolve(""), decodeKey(""));
                TokenSaveRequest tokenSaveRequest = new TokenSaveRequest();
                // The KeyManager instance is not kept. Only its construction comes before
                // prepare() and the static getKeyAlias and markProcessed calls below.
                new KeyManager(ctx);

                authActionValue.prepare();
                LogHelper.info("", resolve(""), decodeKey(""));
                KeyPairHolder mainKeyHolder = new KeyPairHolder(ctx);

                tokenSaveRequest.setUserId("");
                tokenSaveRequest.setDeviceId(KeyManager.getKeyAlias());
                // The token is the Base64 of the main key pair's encoded public key.
                // markProcessed(true) runs only after that encoding succeeds, because an exception
                // here skips it.
                tokenSaveRequest.setAuthToken(Base64Encoder.encode(mainKeyHolder.getPublicKey().getEncoded()));
                KeyManager.markProcessed(true);
                result = tokenSaveRequest.toObject();
                break;
            case "tokenSelect":
                TokenSelectRequest tokenSelectRequest = new TokenSelectRequest();
                tokenSelectRequest.noOp("");
                tokenSelectRequest.setAuthToken(KeyManager.getKeyAlias());
                tokenSelectRequest.setUserId(SessionValues.getUserId());
                String codeStr2 = "";
                // When data is null the code stays an empty string, which encodes to an empty
                // Base64 value. If data lacks the key, getString returns null and the getBytes
                // call below throws out of processActions.
                if (data != null) {
                    codeStr2 = data.getString(resolve(""));
                }
                byte[] codeBytes = codeStr2.getBytes();
                tokenSelectRequest.setDeviceId(Base64Encoder.encode(codeBytes));
                result = tokenSelectRequest.toObject();
                break;
            case "bioTokenSave":
                LogHelper.info("", resolve(""), decodeKey(""));
                BioTokenSaveRequest bioTokenSaveRequest = new BioTokenSaveRequest();
                BioKeyManager bioKeyManager = BioKeyManager.forContext(ctx);
                authActionValue.prepare();
                LogHelper.info("", resolve(""), decodeKey(""));
                // Uses the second key-pair form, with true, for the bio key. If encoding its
                // public key fails, the error is only logged: the request is still added, with
                // userId left unset.
                KeyPairHolder bioKeyHolder = new KeyPairHolder(ctx, true);
                resultString = "";
                bioTokenSaveRequest.setDeviceId(resultString);
                bioTokenSaveRequest.setBioToken(bioKeyManager.getKeyAlias());

                try {
                    bioTokenSaveRequest.setUserId(Base64Encoder.encode(bioKeyHolder.getPublicKey().getEncoded()));
                } catch (Exception e) {
                    LogHelper.error("", resolve(""), decodeKey("") + e.getMessage());
                }
                result = bioTokenSaveRequest.toObject();
                break;
            case "bioTokenSelect":
                LogHelper.info("", decodeKey(""), resolve(""));
                BioTokenSelectRequest bioTokenSelectRequest = new BioTokenSelectRequest();
                bioTokenSelectRequest.noOp("");
                bioTokenSelectRequest.setAuthToken(KeyManager.getKeyAlias());
                bioTokenSelectRequest.setSessionId(SessionValues.getUserId());

                String codeStr = "";
                if (data != null) {
                    codeStr = data.getString(decodeKey(""));
                }

                byte[] byteCode = codeStr.getBytes();

                bioTokenSelectRequest.setUserId(Base64Encoder.encode(byteCode));
                result = bioTokenSelectRequest.toObject();
                break;
            case "issueCert":
                LogHelper.info("", resolve(""), decodeKey(""));
                authActionValue.notSupported();
                // throw null raises a NullPointerException after notSupported() runs. It ends the
                // whole processActions call, so no envelope is returned even for actions that
                // already succeeded.
                throw null;
            case "revokeCert":
                LogHelper.info("", resolve(""), decodeKey(""));
                // Stops at the first authenticator whose type matches. An empty array adds nothing
                // to the envelope, and a null array throws a NullPointerException.
                AuthenticatorInfo[] infos = authActionValue.getAuthenticators();
                boolean authenticatorsContains = false;
                for (AuthenticatorInfo v : infos) {
                    if ("".equals(v.getType())) {
                        authenticatorsContains = true;
                        break;
                    }
                }
                if (authenticatorsContains) {
                    RevokeCertRequest revokeCertRequest = new RevokeCertRequest();
                    result = revokeCertRequest.toObject();
                }
                break;
            case "updateCert":
                LogHelper.info("", resolve(""), decodeKey(""));
                authActionValue.notSupported();
                throw null;
            case "identityConfirmation":
                LogHelper.info("", resolve(""), decodeKey(""));
                // Reuses the confirmation object carried by the action when there is one,
                // otherwise creates a fresh one. Either way, the three fields set below overwrite
                // whatever it held.
                IdentityConfirmationRequest identityConfirmationRequest = authActionValue.getConfirmation();
                if (identityConfirmationRequest == null) {
                    identityConfirmationRequest = new IdentityConfirmationRequest();
                }
                identityConfirmationRequest.setDeviceId(com.WellaVik.mVaccine.b2b2c.util.AppScanUtil.getDeviceId(ctx));
                identityConfirmationRequest.setAuthToken(SessionValues.getAuthToken());
                String cs = "";
                if (data != null) {
                    cs = data.getString(resolve(""));
                }
                identityConfirmationRequest.setUserId(cs);
                result = identityConfirmationRequest.toObject();
                break;
            case "simpleCert":
                // The simpleCert and deviceInfoReg cases ignore data and build their content only
                // from the context and session values.
                SimpleAuthContext simpleContext = new SimpleAuthContext(ctx);
                simpleContext.setExtra(SessionValues.getExtra());
                result = simpleContext.toObject();
                break;
            case "deviceInfoReg":
                DeviceInfoRegRequest deviceRequest = new DeviceInfoRegRequest();
                deviceRequest.populate(ctx);
                deviceRequest.setExtra(SessionValues.getImei());
                result = deviceRequest.toObject();
                break;
            default:
                break;
        }
        LogHelper.debug("", decodeKey(""), resolve(""));
        return result;
    }

    /**
     * The same data Bundle is passed to every action in the batch. A null action array is only
     * logged, and an empty envelope is still encoded and returned. A null actionValueHolder throws
     * before any envelope is built.
     */
    public static String processActions(AuthActionBatch actionValueHolder, Context ctx, Bundle data) {
        LogHelper.debug("", resolve(""), decodeKey(""));
        AuthAction[] actionValueArray = actionValueHolder.getActions();
        RequestEnvelope requestEnvelope = new RequestEnvelope();
        if (actionValueArray != null) {
            for (AuthAction actionValue : actionValueArray) {
                Object dataObject = executeAction(actionValue, ctx, data);
                // Skipping null results means the envelope holds exactly one entry for each action
                // that produced an object, in array order.
                if (dataObject != null) requestEnvelope.addData(dataObject);
            }
        } else {
            LogHelper.info("", resolve(""), decodeKey(""));
        }
        LogHelper.debug("", resolve(""), decodeKey(""));
        return requestEnvelope.toBase64();
    }
}
