/*
 * Drives the authenticator-side GetInfo and Deregister handlers against a Robolectric database.
 * Before each test, one authenticator (index 5, one key handle, one registration record) and one
 * key with its access token are stored under the same AAID. The tests then build little-endian
 * tag-length-value requests by hand and read the status out of the answers.
 */
package app.auth2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;

import app.db.AuthMethodRepository;
import app.protocol.responses.DeregisterResponse;
import app.protocol.responses.GetInfoCmd;
import app.protocol.responses.GetInfoMessage;
import auth.info.GetInfoHandler;
import fido.store.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorHandlersTest {
    private static final byte[] AAID = "0012#0003".getBytes();
    private static final byte[] KEY_ID = {1, 2, 3, 4};
    private static final byte[] TOKEN = {9, 9};

    private Context context;

    // One registration record (0x280B): id 7, counter 3, five state bytes, one 6-byte key.
    private static final byte[] REGISTRATION = {0x0B, 0x28, 19, 0, 7, 0, 0, 0, 3, 0, 0, 0, 1, 2, 3, 4, 5, 0x10, 0, 0x20, 0, 0x30, 0};

    @Before
    public void storeOneAuthenticatorWithAKey() {
        context = RuntimeEnvironment.getApplication();
        AccountStore store = AccountStore.open(context);
        ContentValues profile = new ContentValues();
        profile.put("aaid", AAID);
        profile.put("authenticatorindex", new byte[]{5});
        profile.put("maxkeyhandles", new byte[]{1});
        // The registrations column holds the raw record bytes that the GetInfo answer is later
        // searched for.
        profile.put(AccountStore.COLUMN_REGISTRATIONS, REGISTRATION);
        store.getWritableDatabase().insert(AccountStore.TABLE_AUTHENTICATORS, null, profile);
        ContentValues key = new ContentValues();
        key.put("aaid", AAID);
        key.put("keyid", KEY_ID);
        key.put("khaccesstoken", TOKEN);
        key.put("signcounter", 1);
        store.getWritableDatabase().insert(AccountStore.TABLE_KEYS, null, key);
    }

    @Test
    public void getInfoAnswersTheJsonMessageWithTheStoredAuthenticators() {
        AuthMethodRepository repository = new AuthMethodRepository(context);
        // Two methods whose aaid ends in the title's length: 0012#11 for Fingerprint and 0012#3
        // for PIN.
        for (String title : new String[]{"Fingerprint", "PIN"}) {
            ContentValues row = new ContentValues();
            row.put("aaid", "0012#" + title.length());
            row.put("title", title);
            row.put("icon", "[{\"start\":1,\"end\":2}]");
            row.put("attestationtypes", "[15879]");
            row.put("asmversions", "[{\"offset\":1,\"length\":0}]");
            repository.getWritableDatabase().insert(AuthMethodRepository.TABLE, null, row);
        }

        // The handler is given an empty JSON request and the repository filled above.
        Intent result = new GetInfoHandler(context, "{}", repository).buildResultIntent();

        assertNotNull(result);
        String message = result.getStringExtra("message");
        assertTrue(message, message.startsWith("{\"version\":0,\"recordList\":{\"records\":[{\"label\":\"Fingerprint\""));
        // The icon column's array comes back under ranges, with its keys written end before start.
        assertTrue(message, message.contains("\"label\":\"PIN\"") && message.contains("\"ranges\":[{\"end\":2,\"start\":1}]"));
    }

    @Test
    public void getInfoCommandIsAnsweredAsBytesAndAMalformedOneRefused() throws Exception {
        // A request from GetInfoCmd is answered with status 0, and the stored registration record
        // appears somewhere after the answer's first byte.
        byte[] answer = new AuthInfoHandler().handleRequest(context, GetInfoCmd.createRequest());
        assertEquals(0, GetInfoMessage.parse(answer).getStatus());
        assertTrue(indexOf(answer, REGISTRATION) > 0);

        // Five bytes that do not form an accepted GetInfo command are still answered, with status
        // 1 rather than an exception.
        byte[] refused = new AuthInfoHandler().handleRequest(context, new byte[]{1, 0x34, 0, 0, 0});
        assertEquals(1, GetInfoMessage.parse(refused).getStatus());
    }

    @Test
    public void deregisterAnswersTheStatusOfEachKey() throws Exception {
        AuthDeregisterHandler handler = new AuthDeregisterHandler();
        // Only index 5, key id 1,2,3,4 and token 9,9 together match the stored rows. A wrong token
        // gives 2, an unknown key id or a wrong index gives 1, and the full match gives 0.
        assertEquals(2, status(handler.handleDeregister(context, request((byte) 5, KEY_ID, new byte[]{8}))));
        assertEquals(1, status(handler.handleDeregister(context, request((byte) 5, new byte[]{7, 7}, TOKEN))));
        assertEquals(1, status(handler.handleDeregister(context, request((byte) 6, KEY_ID, TOKEN))));
        assertEquals(0, status(handler.handleDeregister(context, request((byte) 5, KEY_ID, TOKEN))));
        // After the successful call the key row is still found, and its tag still equals the
        // stored token.
        assertArrayEquals(TOKEN, AccountStore.open(context).findKey(AAID, KEY_ID).getTag());
    }

    private static int status(byte[] answer) throws Exception {
        return DeregisterResponse.parse(answer).getHandle();
    }

    /**
     * Writes one field as a 2-byte little-endian tag, a 2-byte little-endian length and then the
     * value. write(int) keeps only the low byte, so a value over 65535 bytes would lose length
     * bits.
     */
    private static void field(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(tag >> 8);
        out.write(value.length);
        out.write(value.length >> 8);
        out.write(value, 0, value.length);
    }

    /**
     * Nests the three fields inside one 0x3404 field. For key id 1,2,3,4 and token 9,9 the body is
     * 5 + 8 + 6 = 19 bytes, and the whole request is 23.
     */
    private static byte[] request(byte authenticatorIndex, byte[] keyId, byte[] accessToken) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        field(body, 0x280D, new byte[]{authenticatorIndex});
        field(body, 0x2E09, keyId);
        field(body, 0x2805, accessToken);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(out, 0x3404, body.toByteArray());
        return out.toByteArray();
    }

    /**
     * Gives the first offset where part occurs in data, or -1; an empty part matches at 0.
     */
    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
