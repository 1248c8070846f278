package com.solrelia.smartmedic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solrelia.smartmedic.core.ShareProperty;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartMedicTest {

    @Test
    public void initWithoutTheEngineLibraryLeavesItUnloaded() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            SmartMedic.init(context);
        } catch (Exception refused) {
            // the integrity check fails: no engine files are installed
        }
        assertFalse(SmartMedicJni.loaded);
    }

    @Test
    public void sharedPropertiesAreStoredInTheFilesDirectory() {
        Context context = RuntimeEnvironment.getApplication();
        new ShareProperty(context).setProperty("site", "42");

        assertEquals("42", new ShareProperty(context).getProperty("site"));
        assertTrue(new File(context.getFilesDir(), "property").exists());
    }
}
