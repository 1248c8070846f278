/*
 * Keeps one SQLiteOpenHelper per process, made by open and returned by current, over two tables
 * created on first use. Profile lookups turn each authenticators row into an AuthenticatorInfo
 * through AuthenticatorReader, and key lookups turn a keys row into CipherParams through
 * KeyColumns. A profile's registrations blob is parsed by decodeSessions into SessionState values,
 * whose payload and size then go to decodeKeys. Blob columns are matched by comparing SQLite's
 * hex() of the column with HexCodec.toHex of the argument, so both must spell the bytes in the
 * same letter case.
 */
package fido.store;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.asn1.HexCodec;
import errors.AsmException;
import util.ByteReader;

// The local authenticator and key store: the authenticators' profiles, each with its registrations (the 0x280B
// records that GetInfo reports), and the registered keys. The cursor readers of this package read its rows.
public final class AccountStore extends SQLiteOpenHelper {
    /**
     * File name of the database, handed to the helper in the constructor; the platform keeps it
     * with the app's other databases.
     */
    public static final String DATABASE = "accounts.db";
    public static final String TABLE_AUTHENTICATORS = "authenticators";
    public static final String TABLE_KEYS = "keys";
    public static final String COLUMN_REGISTRATIONS = "registrations";
    /**
     * The tag 0x280B as a short (10251); it is positive, so the signed value from
     * ByteReader.readTag compares equal without masking.
     */
    static final short TAG_REGISTRATION = 10251;

    /**
     * The shared helper; this field is read and written only inside the synchronized static
     * methods, under the class lock.
     */
    private static AccountStore instance;

    /**
     * Schema version 1 with the default cursor factory; since onUpgrade does nothing, raising this
     * number would leave the old tables unchanged.
     */
    private AccountStore(Context context) {
        super(context, DATABASE, null, 1);
    }

    /**
     * Only the first call builds the helper, on the application context so it does not keep the
     * caller's context alive; later calls ignore their argument and return the same object.
     */
    public static synchronized AccountStore open(Context context) {
        if (instance == null) {
            instance = new AccountStore(context.getApplicationContext());
        }
        return instance;
    }

    // The store that was opened last, or null.
    public static synchronized AccountStore current() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is created. Neither table has a key or unique
        // constraint, so duplicate rows are possible and lookups take the first match.
        db.execSQL("CREATE TABLE " + TABLE_AUTHENTICATORS + " (aaid BLOB NOT NULL, authenticatorindex BLOB NOT NULL,"
                + " authenticatorversion INTEGER, authenticatortype INTEGER, maxkeyhandles BLOB, regcounter INTEGER,"
                + " keyprotection INTEGER, publickeyalg INTEGER, attestfull INTEGER, userverification INTEGER, "
                + COLUMN_REGISTRATIONS + " BLOB)");
        db.execSQL("CREATE TABLE " + TABLE_KEYS + " (aaid BLOB NOT NULL, keyid BLOB NOT NULL, khaccesstoken BLOB, signcounter INTEGER)");
    }

    /**
     * Empty: no version other than 1 exists, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies one row into setters whose names differ from the columns: for example
     * authenticatorversion fills both the minimum and maximum version, and the two flag columns
     * become true for any nonzero value. The registrations blob is kept raw for decodeSessions.
     */
    private static AuthenticatorInfo readProfile(Cursor cursor) {
        AuthenticatorInfo info = new AuthenticatorInfo();
        info.setFlags(AuthenticatorReader.readAuthenticatorIndex(cursor));
        info.setAttestation(AuthenticatorReader.readAaid(cursor));
        info.setMinVersion(AuthenticatorReader.readAuthenticatorVersion(cursor));
        info.setMaxVersion(AuthenticatorReader.readAuthenticatorVersion(cursor));
        info.setDeviceId(AuthenticatorReader.readAuthenticatorType(cursor));
        info.setPriority(AuthenticatorReader.readMaxKeyHandles(cursor));
        info.setTimeout(AuthenticatorReader.readRegCounter(cursor));
        info.setKeyLimit(AuthenticatorReader.readKeyProtection(cursor));
        info.setFormatVersion(AuthenticatorReader.readPublicKeyAlg(cursor));
        info.setEnabled(AuthenticatorReader.readAttestFull(cursor) != 0);
        info.setVerified(AuthenticatorReader.readUserVerification(cursor) != 0);
        info.setSignature(cursor.getBlob(cursor.getColumnIndex(COLUMN_REGISTRATIONS)));
        return info;
    }

    /**
     * Runs one query on the authenticators table in rowid order and closes the cursor through
     * try-with-resources even when reading a row throws; no match gives an empty array.
     */
    private AuthenticatorInfo[] profiles(String selection, String[] args) {
        List<AuthenticatorInfo> found = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_AUTHENTICATORS, null, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                found.add(readProfile(cursor));
            }
        }
        return found.toArray(new AuthenticatorInfo[0]);
    }

    // Every authenticator's profile, or null when there is none.
    public AuthenticatorInfo[] loadProfiles() {
        AuthenticatorInfo[] all = profiles(null, null);
        // Turns the empty array into null, so callers must test for null rather than for length.
        return all.length == 0 ? null : all;
    }

    /**
     * A null index returns null without touching the database. The byte is written as two hex
     * digits, so index 10 matches only a column holding exactly the one byte 10; among duplicates
     * the lowest rowid wins.
     */
    public AuthenticatorInfo findProfile(Byte authenticatorIndex) {
        if (authenticatorIndex == null) {
            return null;
        }
        AuthenticatorInfo[] found = profiles("hex(authenticatorindex) = ?", new String[]{HexCodec.toHex(new byte[]{authenticatorIndex})});
        return found.length == 0 ? null : found[0];
    }

    /**
     * Null gives false with no query; otherwise it counts matching rows and needs at least one.
     */
    public boolean containsProfile(byte[] aaid) {
        return aaid != null && DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_AUTHENTICATORS, "hex(aaid) = ?",
                new String[]{HexCodec.toHex(aaid)}) > 0;
    }

    // The registrations: a run of 0x280B records (id, counter, mode, sub-mode, retries, status, lock flag, 6-byte keys).
    public SessionState[] decodeSessions(byte[] registrations) throws AsmException {
        if (registrations == null) {
            return null;
        }
        List<SessionState> sessions = new ArrayList<>();
        try {
            int offset = 0;
            while (offset < registrations.length) {
                if (ByteReader.readTag(registrations, offset) != TAG_REGISTRATION) {
                    throw new AsmException("not a registration record at " + offset);
                }
                int length = ByteReader.readUnsignedShort(registrations, offset + 2);
                int start = offset + 4;
                // Rejects values too short for the fixed 13 bytes or whose remainder is not whole
                // 6-byte entries; a length that reaches past the array is caught only when
                // readBytes copies.
                if (length < 13 || (length - 13) % 6 != 0) {
                    throw new AsmException("bad registration record length " + length);
                }
                SessionState session = new SessionState();
                session.setCount(ByteReader.readInt(registrations, start));
                session.setOffset(ByteReader.readInt(registrations, start + 4));
                session.setKind(registrations[start + 8]);
                session.setStatus(registrations[start + 9]);
                session.setLevel(registrations[start + 10]);
                session.setMode(registrations[start + 11]);
                session.setVersion(registrations[start + 12]);
                session.setPayload(ByteReader.readBytes(registrations, start + 13, length - 13));
                // Entry count for decodeKeys, which takes this payload and this count together.
                session.setSize((length - 13) / 6);
                sessions.add(session);
                // Moves past the 4-byte header and the value; the loop ends cleanly only when the
                // last record stops exactly at the array's end, and any leftover bytes shorter
                // than a header throw.
                offset = start + length;
            }
        } catch (IndexOutOfBoundsException e) {
            throw new AsmException("short registration record");
        }
        return sessions.toArray(new SessionState[0]);
    }

    // A registration's keys: count entries of kind, format and algorithm.
    public KeyDescriptor[] decodeKeys(byte[] payload, int count) throws AsmException {
        KeyDescriptor[] keys = new KeyDescriptor[count];
        try {
            for (int i = 0; i < count; i++) {
                keys[i] = new KeyDescriptor();
                keys[i].setKind(ByteReader.readShort(payload, i * 6));
                keys[i].setFormat(ByteReader.readShort(payload, i * 6 + 2));
                keys[i].setAlgorithm(ByteReader.readShort(payload, i * 6 + 4));
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            throw new AsmException("short key list");
        }
        return keys;
    }

    // The key registered under the authenticator with this key id: its access token as the tag, its id as the key.
    public CipherParams findKey(byte[] aaid, byte[] keyId) {
        if (aaid == null || keyId == null) {
            return null;
        }
        try (Cursor cursor = getReadableDatabase().query(TABLE_KEYS, null, "hex(aaid) = ? AND hex(keyid) = ?",
                new String[]{HexCodec.toHex(aaid), HexCodec.toHex(keyId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CipherParams key = new CipherParams();
            key.setTag(KeyColumns.readKhAccessToken(cursor));
            key.setKey(KeyColumns.readKeyId(cursor));
            key.setCount(KeyColumns.readSignCounter(cursor));
            return key;
        }
    }

    /**
     * Two separate queries: the authenticator must have a profile row and the key a row under it;
     * either null argument gives false.
     */
    public boolean checkAccess(byte[] aaid, byte[] keyId) {
        return containsProfile(aaid) && findKey(aaid, keyId) != null;
    }

    // How many keys are registered.
    public int size() {
        // Counts rows of the keys table across all authenticators; the long count is narrowed to
        // int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_KEYS);
    }

    /**
     * Deletes every row with this key id under any authenticator; a null id does nothing.
     */
    public void deleteKey(byte[] keyId) {
        if (keyId != null) {
            getWritableDatabase().delete(TABLE_KEYS, "hex(keyid) = ?", new String[]{HexCodec.toHex(keyId)});
        }
    }
}
