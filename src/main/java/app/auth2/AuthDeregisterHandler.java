/*
 * Handles a deregistration request. It parses the raw bytes into a record, looks up the stored
 * profile and key the record names, checks a tag and access, may erase the record's secondary
 * data, and returns a serialized DeregisterResponse whose handle is a status code. The public
 * handler runs the checks in order, and the private helper builds every failure answer. Status 1
 * marks a parse, lookup, access or serialization failure, 2 marks a tag mismatch, and 0 marks
 * success.
 */
package app.auth2;

import android.content.Context;

import app.protocol.responses.DeregisterResponse;
import app.protocol.responses.ResponseRecord;
import app.security.SecretEraser;
import fido.store.AccountStore;
import fido.store.AuthenticatorInfo;
import fido.store.CipherParams;
import logging.LogHelper;
import textcodec.TextDecoder;
import labels.Labels;
import util.ResourceStrings;
import errors.AsmException;
import accounts.AccountNames;

public class AuthDeregisterHandler {



    /**
     * Wraps a status code in a DeregisterResponse and serializes it. If serialization throws, the
     * error is logged and null is returned, so callers can hand null back to their own caller.
     */
    private static byte[] buildErrorResponse(short a_status){

        LogHelper.debug("Auth_Deregister", Labels.decode(""), TextDecoder.decode(""));

        byte[]  ans = null;

        LogHelper.info("Auth_Deregister", Labels.decode(""), TextDecoder.decode("")+a_status);

        DeregisterResponse  rsp = new DeregisterResponse();


        rsp.setHandle(a_status);

        try { ans = rsp.toBytes(); }

        catch (AsmException ex) {
            LogHelper.error("Auth_Deregister", Labels.decode(""), TextDecoder.decode("") + ex.getMessage()); }

        LogHelper.debug("Auth_Deregister", Labels.decode(""), TextDecoder.decode(""));
        return ans; }


    // ------------------------------------------------------------------------------


    public byte[] handleDeregister(Context context, byte[] req){

        LogHelper.debug("Auth_Deregister", TextDecoder.decode(""), Labels.decode(""));
        LogHelper.info("Auth_Deregister", TextDecoder.decode(""), Labels.decode("")+ ResourceStrings.toHex(req));

        ResponseRecord      data = null;

        // A request that cannot be parsed is answered at once with status 1, before the store is
        // opened.
        try {
            data = ResponseRecord.parse(req); }

        catch (AsmException ex) {
            byte[] ans = buildErrorResponse((short) 1);
            LogHelper.error("Auth_Deregister", TextDecoder.decode(""), Labels.decode("")+ResourceStrings.toHex(ans));
            LogHelper.error("Auth_Deregister", TextDecoder.decode(""), Labels.decode("") + ex.getMessage());
            LogHelper.debug("Auth_Deregister", TextDecoder.decode(""), Labels.decode(""));
            return ans; }


        AccountStore        store = AccountStore.open(context);
        // The record's flags select the profile; if no profile is found, the handler answers with
        // status 1.
        AuthenticatorInfo   aid = store.findProfile(data.getFlags());

        if (aid == null){

            byte[] ans = buildErrorResponse((short) 1);
            LogHelper.error("Auth_Deregister", TextDecoder.decode(""), Labels.decode("")+data.getFlags()+TextDecoder.decode("")+ ResourceStrings.toHex(ans));
            LogHelper.debug("Auth_Deregister", Labels.decode(""), TextDecoder.decode(""));
            return ans; }


        // The key is found by the profile's attestation together with the record's secondary data,
        // so both must match a stored entry.
        CipherParams key = store.findKey(aid.getAttestation(), data.getSecondaryData());

        if (key == null){

            byte[] ans = buildErrorResponse((short) 1);
            LogHelper.error("Auth_Deregister", Labels.decode(""), TextDecoder.decode("")+ ResourceStrings.toHex(ans));
            LogHelper.debug("Auth_Deregister", Labels.decode(""), TextDecoder.decode(""));
            return ans; }


        // The record's primary data must equal the key's tag byte for byte. This is the only check
        // that answers with status 2 rather than 1.
        if (!java.util.Arrays.equals(data.getPrimaryData(), key.getTag())){

            byte[] ans = buildErrorResponse((short) 2);
            LogHelper.error("Auth_Deregister", Labels.decode(""), TextDecoder.decode("")+ ResourceStrings.toHex(ans));
            LogHelper.debug("Auth_Deregister", Labels.decode(""), TextDecoder.decode(""));
            return ans; }


        // Access is checked only after the tag matches, using the same attestation and
        // secondary-data pair as the key lookup.
        if (!store.checkAccess(aid.getAttestation(), data.getSecondaryData())){

            byte[] ans = buildErrorResponse((short) 1);
            LogHelper.error("Auth_Deregister", Labels.decode(""), TextDecoder.decode("")+ ResourceStrings.toHex(ans));
            LogHelper.debug("Auth_Deregister", Labels.decode(""), TextDecoder.decode(""));
            return ans; }


        // Erasure runs only when the profile's attestation bytes equal one of AccountNames.names,
        // each name taken as its default-charset bytes. The loop stops at the first match; if none
        // match, nothing is erased and success is still returned.
        for (int i = 0; i < AccountNames.names.length; i++){

            byte[]  name = AccountNames.names[i].getBytes();

            if (java.util.Arrays.equals(aid.getAttestation(), name)){

                SecretEraser    eraser = new SecretEraser();
                eraser.erase(data.getSecondaryData());
                break; }}

        // only logged; the success response below is still returned
        if (store.size() == 0 && !store.containsProfile(aid.getAttestation())){

            byte[] ans = buildErrorResponse((short) 1);
            LogHelper.error("Auth_Deregister", Labels.decode(""), TextDecoder.decode("")+ ResourceStrings.toHex(ans)); }

        // Reaching here means every check passed, so the handle is 0. If this success response
        // cannot be serialized, a status 1 response is returned instead.
        byte[]              ans;
        DeregisterResponse  rsp = new DeregisterResponse();

        rsp.setHandle((short) 0);

        try { ans = rsp.toBytes(); }

        catch (AsmException ex) {
            ans = buildErrorResponse((short) 1);
            LogHelper.error("Auth_Deregister", Labels.decode(""), TextDecoder.decode("")+ ResourceStrings.toHex(ans));
            LogHelper.error("Auth_Deregister", Labels.decode(""), TextDecoder.decode("")+ ex.getMessage());
            LogHelper.debug("Auth_Deregister", Labels.decode(""), TextDecoder.decode(""));
            return ans; }

        LogHelper.info("Auth_Deregister", Labels.decode(""), TextDecoder.decode("")+ResourceStrings.toHex(ans));


        LogHelper.debug("Auth_Deregister", Labels.decode(""), TextDecoder.decode(""));
        return ans; }


}
