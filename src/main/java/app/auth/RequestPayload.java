/*
 * Builds a JSON object by hand with org.json from fixed values and request fields, taking most key
 * names from decode helpers at call time.
 */
package app.auth;

import app.device.DerTlv;
import text.IntMath;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPayload {
    final String placeholder = "";
    final String sourceApp = "app";
    private String requestId;
    private String timestamp;
    private String sessionId;
    private String nonce;
    private String extraData;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String toJson() {
        String json;
        try {
            JSONObject obj = new JSONObject();
            // Key names come from the decode calls; if two calls yield the same key, the later put
            // replaces the earlier value.
            obj.put(DerTlv.decode(""), this.placeholder);
            obj.put(IntMath.decode(""), this.sourceApp);
            // org.json drops a key whose value is null, so fields that were never set do not
            // appear.
            obj.put(DerTlv.decode(""), this.requestId);
            obj.put(IntMath.decode(""), this.timestamp);
            obj.put(DerTlv.decode(""), this.sessionId);
            obj.put(IntMath.decode(""), this.nonce);
            obj.put("", this.extraData);
            json = obj.toString();
        } catch (JSONException ex) {
            // On a JSON error the method returns an empty string instead of throwing.
            json = "";
        }
        return json;
    }
}
