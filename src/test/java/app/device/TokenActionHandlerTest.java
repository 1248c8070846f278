/*
 * Checks how TokenActionHandler turns a batch of actions into one Base64 envelope, and that it
 * refuses an action it does not handle. It also checks that CustomDataResponse survives a round
 * trip through the shared JSON configuration. The envelope is decoded here as Base64 without line
 * wrapping and parsed with Gson.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import actions.AuthAction;
import actions.AuthActionBatch;
import app.auth.CustomDataResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenActionHandlerTest {

    @Test
    public void envelopeHoldsTheRequestOfEachAction() {
        Bundle data = new Bundle();
        // The value is stored under the empty key, and the envelope takes it from there.
        data.putString("", "1234");
        AuthActionBatch batch = new AuthActionBatch(new AuthAction("tokenSelect", null, null),
                new AuthAction("identityConfirmation", null, null));

        String envelope = TokenActionHandler.processActions(batch, RuntimeEnvironment.getApplication(), data);

        // The envelope decodes to a JSON object whose builder array holds one request per action,
        // in batch order.
        JsonArray requests = JsonParser.parseString(new String(Base64.decode(envelope, Base64.NO_WRAP)))
                .getAsJsonObject().getAsJsonArray("builder");
        assertEquals(2, requests.size());
        JsonObject select = requests.get(0).getAsJsonObject();
        assertEquals("tokenSelect", select.get("operation").getAsString());
        // The tokenSelect request carries the value 1234 Base64-encoded, while
        // identityConfirmation below carries it as plain text in userId.
        assertEquals("MTIzNA==", select.get("deviceId").getAsString());
        assertEquals("identityConfirmation", requests.get(1).getAsJsonObject().get("operation").getAsString());
        assertEquals("1234", requests.get(1).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void anActionItDoesNotSupportStopsTheBatch() {
        // issueCert is outside the handled operations, so the whole call throws instead of
        // returning an envelope.
        AuthActionBatch batch = new AuthActionBatch(new AuthAction("issueCert", null, null));
        assertThrows(UnsupportedOperationException.class,
                () -> TokenActionHandler.processActions(batch, RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void serverResponseIsReadBackFromItsJson() throws Exception {
        CustomDataResponse written = new CustomDataResponse();
        written.setResultCode("0000");
        written.setResultMsg("ok");
        written.setResultData("{\"token\":\"abc\"}");

        // Written with SecurityConfig.config and read back with fromJson; resultData is itself a
        // JSON string whose token field getDataValue reads.
        CustomDataResponse read = CustomDataResponse.fromJson(SecurityConfig.config.toJson(written));

        assertEquals("0000", read.getResultCode());
        assertEquals("ok", read.getResultMsg());
        assertEquals("abc", read.getDataValue("token"));
    }
}
