/*
 * Keeps authenticator descriptions in a SQLite table and turns each row into an
 * AuthenticatorRecord. The helper opens authmethods.db at schema version 1. onCreate builds the
 * table the first time the file is made. getAuthenticators reads every row ordered by rowid, hands
 * each column to an AuthenticatorColumns reader and passes the value to the matching record
 * setter.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The authenticators (authentication methods) that GetInfo offers, one row each, read by AuthenticatorColumns.
public class AuthMethodRepository extends SQLiteOpenHelper {
    public static final String DATABASE = "authmethods.db";
    public static final String TABLE = "authenticators";

    public AuthMethodRepository(Context context) {
        // The last argument is the schema version: SQLiteOpenHelper calls onCreate when the file
        // is first created, and onUpgrade only when this number is raised above the stored one.
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // aaid is the only NOT NULL column, so a row may leave any of the other nineteen columns
        // empty.
        db.execSQL("CREATE TABLE " + TABLE + " (aaid TEXT NOT NULL, title TEXT, description TEXT, icon TEXT,"
                + " assertionscheme TEXT, attestationtypes TEXT, asmversions TEXT, supportedextensionids TEXT,"
                + " tccontenttype TEXT, authenticationalg INTEGER, keyprotection INTEGER, matcherprotection INTEGER,"
                + " authenticatorindex INTEGER, userverification INTEGER, attachmenthint INTEGER, tcdisplay INTEGER,"
                + " hassettings INTEGER, issecondfactoronly INTEGER, isroamingauthenticator INTEGER, isuserenrolled INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Every authenticator, in the order they were added, or null when there is none.
    public AuthenticatorRecord[] getAuthenticators() {
        List<AuthenticatorRecord> records = new ArrayList<>();
        // Null columns select all of them, and "rowid" orders by SQLite's implicit row id.
        // try-with-resources closes the cursor even if one of the readers throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                AuthenticatorRecord record = new AuthenticatorRecord();
                record.setAaid(AuthenticatorColumns.readAaid(cursor));
                record.setTitle(AuthenticatorColumns.readTitle(cursor));
                // Note the pairings: description feeds setName, userverification feeds setCounter,
                // and attachmenthint feeds setVersion. Keep them as they are when renaming columns
                // or setters.
                record.setName(AuthenticatorColumns.readDescription(cursor));
                record.setIcon(AuthenticatorColumns.readIcon(cursor));
                record.setAssertionScheme(AuthenticatorColumns.readAssertionScheme(cursor));
                record.setAttestationTypes(AuthenticatorColumns.readAttestationTypes(cursor));
                record.setAsmVersions(AuthenticatorColumns.readAsmVersions(cursor));
                record.setSupportedExtensions(AuthenticatorColumns.readSupportedExtensionIds(cursor));
                record.setTcContentType(AuthenticatorColumns.readTcContentType(cursor));
                record.setAuthenticationAlg(AuthenticatorColumns.readAuthenticationAlg(cursor));
                record.setKeyProtection(AuthenticatorColumns.readKeyProtection(cursor));
                record.setMatcherProtection(AuthenticatorColumns.readMatcherProtection(cursor));
                record.setAuthenticatorIndex(AuthenticatorColumns.readAuthenticatorIndex(cursor));
                record.setCounter(AuthenticatorColumns.readUserVerification(cursor));
                record.setVersion(AuthenticatorColumns.readAttachmentHint(cursor));
                record.setTcDisplay(AuthenticatorColumns.readTcDisplay(cursor));
                record.setHasSettings(AuthenticatorColumns.readHasSettings(cursor));
                record.setSecondFactorOnly(AuthenticatorColumns.readIsSecondFactorOnly(cursor));
                record.setRoaming(AuthenticatorColumns.readIsRoamingAuthenticator(cursor));
                record.setEnrolled(AuthenticatorColumns.readIsUserEnrolled(cursor));
                records.add(record);
            }
        }
        // Callers must check for null before iterating. For example, a table of three rows yields
        // a three-element array in rowid order.
        return records.isEmpty() ? null : records.toArray(new AuthenticatorRecord[0]);
    }
}
