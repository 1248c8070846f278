/*
 * Sends one POST on its own thread: it writes the JSON body as UTF-8, reads the whole answer and
 * parses it into a JSONObject. Callers should read getResponse after the thread has ended, e.g.
 * after join(). Before that, or after any failure, they see the empty object set at construction.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// POSTs a JSON report to the report server and keeps the server's JSON answer for getResponse().
public final class HttpPostThread extends Thread {
    private static final String TAG = "HttpPostThread";
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String json;
    /**
     * volatile, so a thread calling getResponse sees the object that run assigned.
     */
    private volatile JSONObject response = new JSONObject();

    public HttpPostThread(String url, String json) {
        this.url = url;
        this.json = json;
    }

    // A report about one app: the app is named in the log.
    public HttpPostThread(String url, String json, String packageName, PackageManager pm) {
        this(url, json);
        // Only writes the package name to the log; pm is not kept.
        Log.d(TAG, "report on " + packageName);
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // For an HTTP error status getInputStream throws, so the catch below handles such
            // answers and the response stays empty.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream; the > 0 test also stops on 0, which a blocking
                // read returns only for a zero-length buffer.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // A body that is not a JSON object throws JSONException, caught below, and the
                // empty object stays.
                response = new JSONObject(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            // Network and parse failures are both logged and swallowed, and the thread ends
            // normally.
            Log.w(TAG, "report not sent: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // The server's answer; an empty object when none came.
    public JSONObject getResponse() {
        return response;
    }
}
