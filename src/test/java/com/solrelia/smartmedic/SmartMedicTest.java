/*
 * Exercises the SmartMedic library's setup, stored properties, signature check, download and unzip
 * helpers under Robolectric. Each test takes the application context, whose files and cache
 * directories are folders on disk, and the download test runs its own local HTTP server.
 */
package com.solrelia.smartmedic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solrelia.smartmedic.core.ShareProperty;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.Util;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartMedicTest {

    @Test
    public void initWithoutTheEngineLibraryLeavesItUnloaded() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // The test application has no engine files installed, so init may throw. The exception
            // is swallowed because only the load flag is checked afterwards.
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

        // Reading through a second ShareProperty instance shows the value was written out, not
        // just held by the writer, and the file named property shows where it went.
        assertEquals("42", new ShareProperty(context).getProperty("site"));
        assertTrue(new File(context.getFilesDir(), "property").exists());
    }

    @Test
    public void settingsAreSavedOnFirstUse() {
        Context context = RuntimeEnvironment.getApplication();
        Util.saveProperties(context, "settings", Collections.singletonMap("version", "7"));

        assertEquals("7", Util.loadProperties(context, "settings").get("version"));
    }

    @Test
    public void signatureIsRefusedWhenNoKeyFileIsInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty argument array and 256 zero bytes as the signature; -1 is the expected refusal
        // when no key file exists.
        assertEquals(-1, new CheckIntegrity(new String[0]).verifySignature("files", new byte[256], context));
    }

    @Test
    public void downloadKeepsOnlyASuccessfulAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back below from getAddress, and
        // the loopback address keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "engine".getBytes(StandardCharsets.US_ASCII);
            // Paths ending in ok.zip get 200 and any other path gets 500, but both carry the same
            // body. A null result for broken.zip therefore shows that the error status alone makes
            // the download fail.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("ok.zip") ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            File fetched = Util.downloadFile(context, url, "ok.zip", "ok.zip");
            assertEquals("engine", new String(Files.readAllBytes(fetched.toPath()), StandardCharsets.US_ASCII));
            assertNull(Util.downloadFile(context, url, "broken.zip", "broken.zip"));
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void archiveWithFolderEntriesIsExtracted() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(dir, "update.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An explicit directory entry comes before the file, so extraction must cope with
            // folder entries as well as create lib for engine.so.
            out.putNextEntry(new ZipEntry("lib/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("lib/engine.so"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }

        CompressionUtil.extractZip(zip.getAbsolutePath(), new File(dir, "out").getAbsolutePath());

        assertEquals(3, new File(dir, "out/lib/engine.so").length());
    }
}
