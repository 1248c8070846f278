/*
 * Reads a server reply with resultCode, resultMsg and resultData keys into an object, and lets
 * callers pull single string values out of resultData, which is itself held as a JSON string.
 * fromJson must run first, because getDataValue parses the stored resultData on each call.
 */
package app.auth;

import fido.uaf.register.Messages;
import logging.LogHelper;
import org.json.JSONObject;
import encoding.TextDecoder;
import com.google.gson.JsonSyntaxException;

public class CustomDataResponse {
    private String resultCode;
    private String resultData;
    private String resultMsg;

    /**
     * Parses with org.json and copies each of the three keys only when present, so an absent key
     * leaves its field null.
     */
    public static CustomDataResponse fromJson(String json) throws Exception {
        LogHelper.debug("CustomDataResContext", Messages.decode(""), TextDecoder.decode(""));
        LogHelper.info("CustomDataResContext", Messages.decode(""), TextDecoder.decode("") + json);
        CustomDataResponse result = null;
        try {
            result = new CustomDataResponse();
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("resultCode")) result.setResultCode(jsonObj.getString("resultCode"));
            if (jsonObj.has("resultMsg")) result.setResultMsg(jsonObj.getString("resultMsg"));
            if (jsonObj.has("resultData")) result.setResultData(jsonObj.getString("resultData"));
        } catch (JsonSyntaxException e) {
            LogHelper.error("CustomDataResContext", Messages.decode(""), TextDecoder.decode("") + e.getMessage());
            LogHelper.debug("CustomDataResContext", Messages.decode(""), TextDecoder.decode(""));
            // The new Exception carries the message text only, not the original exception as its
            // cause.
            throw new Exception(e.getMessage());
        }
        LogHelper.debug("CustomDataResContext", Messages.decode(""), TextDecoder.decode(""));
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Parses resultData afresh on every call and returns the string under key val; any failure,
     * such as null resultData, text that is not a JSON object or a missing key, is logged and
     * yields null. For example, with resultData {"k":"v"}, getDataValue("k") gives "v" and
     * getDataValue("x") gives null.
     */
    public String getDataValue(String val) {
        LogHelper.info("CustomDataResContext", Messages.decode(""), TextDecoder.decode("") + val);
        String strVal = null;
        try {
            JSONObject jsonObj = new JSONObject(resultData);
            strVal = jsonObj.getString(val);
        } catch (Exception ex) {
            LogHelper.error("CustomDataResContext", Messages.decode(""), TextDecoder.decode("") + ex.getMessage());
            LogHelper.error("CustomDataResContext", Messages.decode(""), TextDecoder.decode("") + val);
        }
        LogHelper.debug("CustomDataResContext", Messages.decode(""), TextDecoder.decode(""));
        return strVal;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
