/*
 * Answers a get-info request. It validates the incoming bytes, then builds a GetInfoMessage
 * holding one AuthInfoResponse per stored profile, each filled with the profile's fields and with
 * device and file entries decoded from the store. handleRequest drives the flow, and loadAccounts
 * opens the store and calls copyProfile, then fillAccounts, for every profile. Any failure to
 * validate or serialize is answered with the message from buildRequestBytes, which carries option
 * 1 and no responses.
 */
package app.auth2;

import android.content.Context;

import app.protocol.responses.GetInfoCmd;
import app.protocol.responses.GetInfoMessage;
import app.protocol.responses.FileEntry;
import app.protocol.responses.DeviceInfo;
import app.protocol.responses.AuthInfoResponse;
import asm.AsmDefaults;
import errors.AsmException;
import fido.store.AccountStore;
import fido.store.AuthenticatorInfo;
import fido.store.KeyDescriptor;
import fido.store.SessionState;
import logging.LogHelper;
import messages.MessageStrings;
import tags.TagStrings;
import util.ResourceStrings;

public class AuthInfoHandler {



    /**
     * Decodes sessions from the bytes returned by resp.getRequest() and turns each one into a
     * DeviceInfo. If decoding throws or yields null, setDevices is never called, so the response
     * keeps whatever devices it already had.
     */
    private static void fillAccounts(AccountStore store, AuthInfoResponse resp){

        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));

        byte[]              accounts = resp.getRequest();
        SessionState[]  sessions = null;

        try { sessions = store.decodeSessions(accounts); }

        catch (AsmException ex) {
            LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
            LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ex.getMessage()); }

        if (sessions == null){

            LogHelper.warn("", TagStrings.decode(""), MessageStrings.decode("")); }

        else {

            DeviceInfo[]    info = new DeviceInfo[sessions.length];

            // Each setter receives the getter written beside it. The pairing is fixed by these
            // lines, not by matching names, so change both sides together.
            for (int i = 0; i < sessions.length; i++){

                info[i] = new DeviceInfo();
                info[i].setSessionId(sessions[i].getCount());
                info[i].setCounter(sessions[i].getOffset());
                info[i].setMode(sessions[i].getKind());
                info[i].setSubMode(sessions[i].getStatus());
                info[i].setRetries(sessions[i].getLevel());
                info[i].setStatus(sessions[i].getMode());
                info[i].setLockFlag(sessions[i].getVersion());

                KeyDescriptor[] keys = null;

                // A key decoding failure affects only this session: its DeviceInfo stays in the
                // array but gets no file entries.
                try { keys = store.decodeKeys(sessions[i].getPayload(), sessions[i].getSize()); }

                catch (AsmException ex){
                    LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
                    LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ex.getMessage()); }

                if (keys != null){

                    FileEntry[] files = new FileEntry[keys.length];

                    // Builds one FileEntry per decoded key, each filled from three key fields in
                    // the pairing shown.
                    for (int j = 0; j < keys.length; j++){

                        files[j] = new FileEntry();
                        files[j].setFileId(keys[j].getKind());
                        files[j].setFileSize(keys[j].getFormat());
                        files[j].setFileOffset(keys[j].getAlgorithm()); }

                    info[i].setEntries(files); }}

            resp.setDevices(info); }

        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("")); }


    /**
     * Copies the profile's fields into the response, but sets auth data from AsmDefaults.AUTH_DATA
     * rather than from the profile.
     */
    private static void copyProfile(AuthenticatorInfo a_aid, AuthInfoResponse a_resp){

        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));

        a_resp.setFlags(a_aid.getFlags());
        a_resp.setAttestation(a_aid.getAttestation());
        a_resp.setMinVersion(a_aid.getMinVersion());
        a_resp.setPriority(a_aid.getPriority());
        a_resp.setTimeout(a_aid.getTimeout());
        a_resp.setMaxVersion(a_aid.getMaxVersion());
        a_resp.setKeyLimit(a_aid.getKeyLimit());
        a_resp.setDeviceId(a_aid.getDeviceId());
        a_resp.setFormatVersion(a_aid.getFormatVersion());
        a_resp.setSignature(a_aid.getSignature());
        a_resp.setAuthData(AsmDefaults.AUTH_DATA);

        // Two flags yield up to two option codes. With both set, both codes are sent, the enabled
        // one first; with one set, only its code is sent. With neither set, setOptions is never
        // called, so the options keep their default.
        boolean enabled = a_aid.isEnabled();
        boolean verified = a_aid.isVerified();

        // option codes: 15879 when enabled, 15880 when verified
        if (enabled && verified){

            Short[] options = new Short[]{(short) 15879, (short) 15880};
            a_resp.setOptions(options); }

        else if (enabled){

            Short[] options = new Short[]{(short) 15879};
            a_resp.setOptions(options); }

        else if (verified){

            Short[] options = new Short[]{(short) 15880};
            a_resp.setOptions(options); }




        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("")); }


    /**
     * Builds the fallback answer, a GetInfoMessage with only option 1 set. It returns null if
     * serialization throws.
     */
    private static byte[] buildRequestBytes() {

        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));

        byte[]              ans = null;
        GetInfoMessage      msg = new GetInfoMessage();


        msg.setOption((short) 1);

        try { ans = msg.toBytes(); }

        catch (AsmException ex) {
            LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
            LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ex.getMessage()); }

        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
        return ans; }


    /**
     * Returns null, not an empty array, when loadProfiles returns null, and handleRequest passes
     * that null straight into setResponses. For example, three stored profiles give an array of
     * three responses, each filled by copyProfile before fillAccounts.
     */
    private static AuthInfoResponse[] loadAccounts(Context context){

        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));

        AccountStore        store = AccountStore.open(context);
        AuthenticatorInfo[] data = store.loadProfiles();

        if (data == null){

            LogHelper.warn("", TagStrings.decode(""), MessageStrings.decode(""));
            LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
            return null; }


        AuthInfoResponse[] ans = new AuthInfoResponse[data.length];

        for (int i = 0; i < data.length; i++){

            ans[i] = new AuthInfoResponse();
            copyProfile(data[i], ans[i]);
            fillAccounts(store, ans[i]); }

        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
        return ans; }


    // ------------------------------------------------------------------------------


    public byte[] handleRequest(Context a_context, byte[] a_data){

        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
        LogHelper.info("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ResourceStrings.toHex(a_data));

        byte[]              ans = null;
        GetInfoMessage      req = new GetInfoMessage();


        // checkResponse serves only as a gate: any AsmException sends the option 1 fallback, and
        // the store is never opened.
        try { GetInfoCmd.checkResponse(a_data); }

        catch (AsmException ex) {
            ans = buildRequestBytes();
            LogHelper.info("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ResourceStrings.toHex(ans));
            LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ex.getMessage());
            LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
            return ans; }


        // The success path sets version 1, the loaded responses (possibly null) and option 0,
        // which tells it apart from the option 1 fallback.
        req.setVersion((byte) 1);
        req.setResponses(loadAccounts(a_context));
        req.setOption((short) 0);

        // If the full message cannot be serialized, the fallback is returned instead; that
        // fallback can itself be null when its own serialization fails.
        try { ans = req.toBytes(); }

        catch (AsmException ex) {
            ans = buildRequestBytes();
            LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ResourceStrings.toHex(ans));
            LogHelper.error("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ex.getMessage());
            LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
            return ans; }


        LogHelper.info("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode("") + ResourceStrings.toHex(ans));
        LogHelper.debug("Auth_GetInfo", TagStrings.decode(""), MessageStrings.decode(""));
        return ans; }



}
