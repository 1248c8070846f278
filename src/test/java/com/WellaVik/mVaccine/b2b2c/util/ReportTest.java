/*
 * Checks the report senders against a local HTTP server: DataSenderThread and HttpPostThread each
 * post one JSON body, and the answer's JSON is read back. A closed port shows what HttpPostThread
 * and AppScanUtil.reportInstalledApps give when no answer comes.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void scanReportIsPostedAndTheAnswerReadBack() throws Exception {
        List<String> bodies = new ArrayList<>();
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", exchange -> {
            // Each request is recorded as its method and body, so the order of the posts can be
            // checked.
            bodies.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"code\":\"200\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        try {
            ArrayList entries = new ArrayList();
            entries.add(new java.util.HashMap());
            // run is called directly, so this post finishes on the test thread before the next one
            // starts.
            new DataSenderThread(RuntimeEnvironment.getApplication(), url, entries).run();

            HttpPostThread post = new HttpPostThread(url, "{\"scan\":1}");
            post.start();
            // join waits for the post and its response before the checks.
            post.join();

            assertEquals(2, bodies.size());
            // The first body only has to be a JSON object; its fields come from DataSenderThread.
            assertTrue(bodies.get(0), bodies.get(0).startsWith("POST {"));
            assertEquals("POST {\"scan\":1}", bodies.get(1));
            assertEquals("ok", post.getResponse().getString("msg"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noAnswerLeavesAnEmptyResponse() throws Exception {
        // Nothing is expected to listen on loopback port 1, so the connection fails.
        HttpPostThread post = new HttpPostThread("http://127.0.0.1:1/report", "{}");
        post.start();
        post.join();
        // A failed post leaves an empty response rather than null.
        assertEquals(0, post.getResponse().length());
    }

    @Test
    public void installedAppsReportTellsTheCallerWhenNoAnswerComes() {
        List<Integer> codes = new ArrayList<>();
        AppScanUtil.reportInstalledApps(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/report",
                (code, message, data) -> codes.add(code), new ArrayList());
        // The callback must have run exactly once, with code -1, by the time reportInstalledApps
        // returns.
        assertEquals(List.of(-1), codes);
    }
}
