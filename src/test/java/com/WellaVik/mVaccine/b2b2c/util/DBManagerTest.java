/*
 * Runs DBManager's detected-app list through insert, lookup, limited read, renewal against the
 * installed packages and delete, on its own test database file.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void detectedAppsAreKeptFoundRenewedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // A separate file name at version 1 keeps this test's rows apart from the app's own list.
        DBManager db = DBManager.getInstance(context, "vlist-test.db", null, 1);
        // The first entry names this app's own package, which the package manager reports as
        // installed; the second names a package that is not installed.
        db.insertVList("", context.getPackageName(), "Trojan.Test", "1");
        db.insertVList("", "com.example.removed", "Adware.Test", "1");

        assertTrue(db.checkVList("com.example.removed"));
        // The limit caps the rows read at one, even though two are stored.
        assertEquals(1, db.getVListWithLimit(1).size());
        // the app that is no longer installed drops out of the list and the store
        List<Map> kept = db.renewalVList(context.getPackageManager(), db.getVList());
        assertEquals(1, kept.size());
        assertEquals("Trojan.Test", kept.get(0).get(DBManager.COLUMN_NAME));
        assertFalse(db.checkVList("com.example.removed"));

        db.deleteVList(context.getPackageName());
        assertTrue(db.getVList().isEmpty());
        db.closeDatabase();
    }
}
