/*
 * Sends a request with a body over HttpURLConnection, switching to an HttpsURLConnection with a
 * custom SSLContext when the URL's protocol matches a decoded constant. sendAsync reports the
 * outcome through a RegisterCallback, and sendRequest returns it as a Bundle, which
 * sendInBackground produces on a worker thread and posts to a Handler. Both paths share the static
 * timeouts, the header map from NetworkConfig and the lastUrl field, and both treat only status
 * 200 or 201 as success. createSslContext supplies the SSL context for either path. The two
 * certificate helpers read the server's encoded certificate from the live connection or from the
 * SSL session cache.
 */
package network;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.security.cert.CertificateEncodingException;
import javax.security.cert.X509Certificate;

import codec.StringCodec;
import strings.ConstantStrings;
import logging.LogHelper;
import trace.TraceWriter;

/**
 * All members are static, so lastUrl and the timeouts are shared by every caller and every worker
 * thread.
 */
public class HttpRequester {

    /**
     * Overwritten at the start of each sendAsync and sendRequest call, from whatever thread runs
     * it, so it holds the URL of the most recently started request, not necessarily the one still
     * in progress.
     */
    private static String lastUrl = null;

    /**
     * Read once when the class is initialised: the configured seconds are scaled to the
     * milliseconds HttpURLConnection expects, so 15 becomes 15000, and later config changes are
     * not seen.
     */
    private static int connectTimeout = NetworkConfig.getConnectTimeout() * 1000;

    /**
     * Same scaling as connectTimeout, applied to each read from the response; a configured 0 stays
     * 0, which HttpURLConnection treats as no timeout.
     */
    private static int readTimeout = NetworkConfig.getReadTimeout() * 1000;

    /**
     * Returns at once, and the request runs on a new thread, so responseCall's methods are invoked
     * on that worker thread, not the caller's. method only shapes the success payload: 1 or 2 are
     * accepted, and any other value still sends the request and then reports 6083.
     */
    public static void sendAsync(final Context context, final String url, final int method,
                                 final String body, final RegisterCallback responseCall) {
        new Thread() {
            public void run() {

                LogHelper.debug("", ConstantStrings.decode(""), ConstantStrings.decode(""));

                LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode("") + url);
                LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode("") + method);
                LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode("") + body);

                StringBuilder responseBuffer = new StringBuilder();
                // Recorded before the URL is parsed, so even a malformed URL becomes lastUrl.
                lastUrl = url;

                TraceWriter.start(ConstantStrings.decode(""));

                SSLContext sslContext = null;
                HttpURLConnection connection = null;
                OutputStream os = null;
                InputStreamReader is = null;
                BufferedReader br = null;

                URL myUrl = null;

                request:
                try {
                    // A malformed URL throws MalformedURLException here, which the catch below
                    // reports as error 6034 with its message.
                    myUrl = new URL(url);

                    // Only a protocol matching this constant is cast to HttpsURLConnection and
                    // given an SSL socket factory; other protocols take the plain branch with
                    // sslContext null, and one whose connection is not an HttpURLConnection fails
                    // the cast and ends as 6034.
                    if (ConstantStrings.decode("").equalsIgnoreCase(myUrl.getProtocol())) {

                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));

                        sslContext = HttpRequester.createSslContext(context, myUrl.getHost());

                        // createSslContext returns null when SSLContext.getInstance fails; the
                        // request is then dropped with 6019 before any connection opens, and the
                        // return still runs the finally block, which finds nothing to close.
                        if (sslContext == null) {
                            responseCall.onError(6019,
                                    ConstantStrings.decode(""));
                            return;
                        }

                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));
                        // openConnection does not connect yet, so the socket factory set below is
                        // in place before getOutputStream opens the socket and performs the
                        // handshake.
                        HttpsURLConnection conn = (HttpsURLConnection) myUrl.openConnection();

                        connection = conn;

                        // a configured socket factory takes precedence over the context's own
                        SSLSocketFactory httpsSslSocketFactory = NetworkConfig.getSocketFactory();

                        conn.setSSLSocketFactory(httpsSslSocketFactory != null ?
                                httpsSslSocketFactory : sslContext.getSocketFactory());

                    } else {
                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));
                        connection = (HttpURLConnection) myUrl.openConnection();
                        sslContext = null;
                    }

                    // If connection is null, the labelled break skips straight to the finally
                    // cleanup, and neither onSuccess nor onError is called on this route.
                    if (connection == null) {
                        break request;
                    }

                    // These settings must precede getOutputStream, because HttpURLConnection
                    // rejects setRequestMethod and setDoOutput once connected; doOutput is on
                    // because a body is always written.
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod(ConstantStrings.decode(""));
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);

                    // The two fixed properties are set first, and setRequestProperty replaces an
                    // existing value for the same key, so a configured header of the same name
                    // below overrides them.
                    connection.setRequestProperty(ConstantStrings.decode(""),
                            ConstantStrings.decode(""));

                    connection.setRequestProperty(ConstantStrings.decode(""),
                            ConstantStrings.decode(""));

                    // A null map adds no headers; entries are applied in HashMap iteration order,
                    // which is unspecified.
                    HashMap<String, String> headerMap = NetworkConfig.getHeaders();

                    if (headerMap != null)
                    {
                        for (String headerKey : headerMap.keySet())
                        {
                            LogHelper.info("", ConstantStrings.decode(""),
                                    ConstantStrings.decode(""));
                            String headerValue = headerMap.get(headerKey);

                            LogHelper.info("", ConstantStrings.decode(""),
                                    ConstantStrings.decode("") + headerKey + ConstantStrings.decode("") + headerValue);

                            connection.setRequestProperty(headerKey, headerValue);
                        }
                    }

                    LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));
                    // getOutputStream opens the connection. body must be non-null, because a null
                    // body throws NullPointerException at getBytes and ends as 6034, and getBytes
                    // encodes with the platform default charset, UTF-8 on Android.
                    os = connection.getOutputStream();
                    os.write(body.getBytes());
                    os.flush();
                    os.close();


                    LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));
                    // getResponseCode blocks for the status line within readTimeout; a timeout
                    // surfaces as SocketTimeoutException and is reported as 6034.
                    int results = connection.getResponseCode();

                    // Only 200 and 201 count as success; any other code, including other 2xx such
                    // as 204, is reported as 6019 with the code appended.
                    if ((results == 200) || (results == 201))
                    {
                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));
                        // The stream is decoded with a charset named by a decoded constant, not
                        // one taken from the response headers.
                        InputStream ips = connection.getInputStream();
                        is = new InputStreamReader(ips, ConstantStrings.decode(""));

                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));
                        br = new BufferedReader(is);
                        String line = null;
                        // readLine strips line terminators, so a decoded separator is appended
                        // after every line, the last included: a body "a\nb" becomes "a" + sep +
                        // "b" + sep.
                        while ((line = br.readLine()) != null)
                        {
                            responseBuffer.append(line + ConstantStrings.decode(""));
                        }
                        br.close();

                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));

                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));

                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));

                        // Read after the body; getHeaderField gives null when the header is
                        // absent, and that null is passed unchanged to onSuccess.
                        String responseLocation = connection.getHeaderField(ConstantStrings.decode(""));

                        LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode("")
                                + responseLocation);

                        // The trace started before the request is stopped only here, after a 200
                        // or 201 body has been read.
                        TraceWriter.stop(ConstantStrings.decode(""));

                        // An empty body, such as a 200 with no content, counts as failure and is
                        // reported as 6021.
                        if (responseBuffer.toString() != null && !responseBuffer.toString().equals(""))
                        {
                            LogHelper.info("", ConstantStrings.decode(""),
                                    ConstantStrings.decode("") + responseBuffer.toString());

                            // method 1 answers with the server certificate, method 2 with the sent body
                            switch (method) {
                                case 1:
                                    CertificateHolder certificateHolder = new CertificateHolder();
                                    // On SDK 27 and later the certificate comes from the HTTPS
                                    // connection, and only when the protocol matched. Older SDKs
                                    // read it from the context's cached client session, which for
                                    // a plain connection is null, so no certificate is set.
                                    if (Build.VERSION.SDK_INT >= 27) {
                                        if (ConstantStrings.decode("").equalsIgnoreCase(myUrl.getProtocol())) {
                                            // This must run before connection.disconnect below,
                                            // since getServerCertificates needs the connection
                                            // still established.
                                            byte[] certificateValue = getServerCertificate((HttpsURLConnection) connection);
                                            if (certificateValue != null) {
                                                certificateHolder.setCertificate(certificateValue);
                                            }
                                        }
                                    } else {
                                        byte[] certificateValue = getSessionCertificate(sslContext);
                                        if (certificateValue != null) {
                                            certificateHolder.setCertificate(certificateValue);
                                        }
                                    }

                                    // When no certificate was found, setCertificate is never
                                    // called and the holder's initial value is passed on.
                                    responseCall.onSuccess(responseBuffer.toString(),
                                            certificateHolder.getCertificate(), responseLocation);
                                    break;
                                // Method 2 returns the request body in the position where method 1
                                // returns the certificate bytes.
                                case 2:
                                    responseCall.onSuccess(responseBuffer.toString(),
                                            body, responseLocation);
                                    break;
                                // An unsupported method value is rejected only after the request
                                // has completed, with 6083 and the value appended.
                                default:
                                    responseCall.onError(6083,
                                            ConstantStrings.decode("") + method);
                            }
                        }
                        else
                        {
                            LogHelper.info("", ConstantStrings.decode(""), ConstantStrings.decode(""));
                            responseCall.onError(6021,
                                    ConstantStrings.decode(""));
                        }
                        // disconnect is reached only on the 200 or 201 path.
                        connection.disconnect();
                    }
                    else
                    {
                        responseCall.onError(6019,
                                ConstantStrings.decode("") + results);
                    }
                }
                catch (Exception e)
                {
                    // Any exception from parsing, connecting, writing or reading ends here,
                    // including one thrown by a callback, so onError 6034 can follow an earlier
                    // onSuccess or onError; the message may be null.
                    LogHelper.error("", ConstantStrings.decode(""), ConstantStrings.decode("")
                            + e.getMessage());

                    responseCall.onError(6034,
                            e.getMessage());
                } finally {

                    // Each close is wrapped on its own and its exception dropped, so a failed
                    // close cannot stop the later ones; br and is wrap the same stream.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ex) {
                        }

                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception ex) {
                        }
                    }
                    // os was already closed after writing, so flushing and closing here only
                    // matters when writing failed midway.
                    if (os != null) {

                        try {
                            os.flush();
                            os.close();
                        } catch (Exception ex) {
                        }
                    }
                }

                LogHelper.debug("", ConstantStrings.decode(""), ConstantStrings.decode(""));
            }
        }.start();
    }

    /**
     * Returns the encoded first certificate the connection reports, which for HttpsURLConnection
     * is the server's own certificate, ahead of any CA certificates. It returns null on any
     * failure, such as an unconnected connection (IllegalStateException) or an empty array.
     */
    public static byte[] getServerCertificate(HttpsURLConnection conn) {
        LogHelper.debug("", StringCodec.decode(""), ConstantStrings.decode(""));

        byte[] buf = null;

        try {
            Certificate[] certs = conn.getServerCertificates();
            Certificate cert = certs[0];
            buf = cert.getEncoded();
        } catch (Exception e) {
            LogHelper.debug("", StringCodec.decode(""), e.getMessage());
            buf = null;
        }

        LogHelper.debug("", ConstantStrings.decode(""), StringCodec.decode(""));
        return buf;
    }

    /**
     * Returns null for a null context. Otherwise it takes the first ID the client session cache
     * enumerates and encodes the first entry of that session's javax.security.cert peer chain,
     * which is the peer's own certificate.
     */
    public static byte[] getSessionCertificate(SSLContext mSslContext)
    {
        LogHelper.debug("", StringCodec.decode(""), ConstantStrings.decode(""));

        byte[] certificateBytes = null;
        SSLSessionContext sessionContext = null;
        byte[] sessionId = null;

        if (mSslContext != null) {
            sessionContext = mSslContext.getClientSessionContext();

            // An empty cache gives an empty enumeration, so no session is read and null is
            // returned.
            Enumeration<byte[]> ids = sessionContext.getIds();

            if (ids != null) {
                if (ids.hasMoreElements()) {
                    // now get the session ID from the enumeration
                    sessionId = ids.nextElement();

                    try {
                        // look up the session for that ID
                        SSLSession session = sessionContext.getSession(sessionId);

                        // getSession gives null for an ID no longer cached, which surfaces as a
                        // NullPointerException in the generic catch; an unverified peer throws
                        // SSLPeerUnverifiedException. Either way certificateBytes stays null.
                        X509Certificate x509Certificate = session.getPeerCertificateChain()[0];
                        certificateBytes = x509Certificate.getEncoded();

                        LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode(""));

                        LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode("") + x509Certificate.getIssuerDN());

                        LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode("") + x509Certificate.getSubjectDN());
                    } catch (SSLPeerUnverifiedException e) {
                        LogHelper.error("", StringCodec.decode(""), ConstantStrings.decode("") + e.getMessage());
                    } catch (CertificateEncodingException e) {
                        LogHelper.error("", StringCodec.decode(""), ConstantStrings.decode("") + e.getMessage());
                    } catch (Exception e) {
                        LogHelper.error("", StringCodec.decode(""), ConstantStrings.decode("") + e.getMessage());
                    }
                }
            }
        }

        LogHelper.debug("", StringCodec.decode(""), ConstantStrings.decode(""));

        return certificateBytes;
    }

    /**
     * Delegates to sendInBackground and returns as soon as the worker thread starts, so the second
     * log line is written before the request finishes.
     */
    public static void sendWithHandler(Context context, String url, String string,
                                String body, Handler handler)
    {
        LogHelper.debug("", ConstantStrings.decode(""),
                StringCodec.decode(""));

        sendInBackground(context, url, string, body, handler);

        LogHelper.info("", ConstantStrings.decode(""),
                StringCodec.decode(""));
    }

    /**
     * Runs sendRequest on a new thread and delivers its Bundle as the data of a Message sent to
     * handler, so the result is handled on the handler's looper thread. handler must be non-null,
     * or the worker throws after the request has already been made.
     */
    public static void sendInBackground(final Context context, final String url,
                                 final String string, final String body, final Handler handler)
    {
        LogHelper.debug("", ConstantStrings.decode(""),
                StringCodec.decode(""));
        new Thread() {
            public void run()
            {
                Bundle bundle = HttpRequester.sendRequest(context, url, string, body);
                // A fresh Message leaves what and the other fields at their defaults, so the
                // receiver tells results apart only by the Bundle contents.
                Message msg = new Message();
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }.start();

        LogHelper.error("", ConstantStrings.decode(""), "");
    }

    /**
     * Blocking counterpart of sendAsync that writes each handled outcome into the returned Bundle:
     * a success flag, the string argument, then either the body and response header value, or a
     * status code (6034 for an exception) with a message. Unlike sendAsync it sets no fixed
     * request properties, and a null SSL context falls back to the default socket factory instead
     * of aborting. On Android's main thread the platform throws NetworkOnMainThreadException,
     * which ends in the 6034 outcome.
     */
    public static Bundle sendRequest(Context context, String url, String string, String body)
    {
        LogHelper.debug("", StringCodec.decode(""), ConstantStrings.decode(""));

        LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode("")
                + url);
        LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode("")
                + string);
        LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode("")
                + body);
        StringBuilder responeBuffer = null;
        Bundle bundle = new Bundle();

        // The label is built from string, so the stop call below must build the same label to
        // close this trace.
        TraceWriter.start(StringCodec.decode("") + string + ConstantStrings.decode(""));

        HttpURLConnection connection = null;

        SSLContext sslContext = null;
        URL myUrl = null;
        OutputStream os = null;
        InputStreamReader is = null;
        InputStream ips = null;
        BufferedReader br = null;
        String line = null;

        request:
        try
        {
            lastUrl = url;

            myUrl = new URL(lastUrl);

            LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode(""));

            if (StringCodec.decode("").equalsIgnoreCase(myUrl.getProtocol())) {

                sslContext = createSslContext(context, myUrl.getHost());

                LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode(""));
                HttpsURLConnection conn = (HttpsURLConnection) myUrl.openConnection();

                connection = conn;

                // With no context the connection keeps HttpsURLConnection's default socket
                // factory; NetworkConfig.getSocketFactory is not consulted here.
                if (sslContext != null)
                    conn.setSSLSocketFactory(sslContext.getSocketFactory());

            } else {
                LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode(""));
                connection = (HttpURLConnection) myUrl.openConnection();
            }

            if (connection == null) {
                break request;
            }

            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(ConstantStrings.decode(""));
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);

            HashMap<String, String> headerMap = NetworkConfig.getHeaders();
            if (headerMap != null)
            {
                for (String headerKey : headerMap.keySet())
                {
                    LogHelper.info("", StringCodec.decode(""),
                            ConstantStrings.decode(""));
                    String headerValue = headerMap.get(headerKey);
                    LogHelper.info("", StringCodec.decode(""),
                            ConstantStrings.decode("") + headerKey + StringCodec.decode("") + headerValue);
                    connection.setRequestProperty(headerKey, headerValue);
                }
            }

            LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode(""));
            os = connection.getOutputStream();
            os.write(body.getBytes());
            os.flush();
            os.close();

            LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode(""));
            int results = connection.getResponseCode();

            LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode("") + results);
            // Same success rule as sendAsync: only 200 or 201 read a body, and every other code
            // records the code and reason phrase.
            if ((results == 200) || (results == 201))
            {
                LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode(""));
                ips = connection.getInputStream();
                is = new InputStreamReader(ips, ConstantStrings.decode(""));

                LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode(""));
                br = new BufferedReader(is);
                responeBuffer = new StringBuilder();
                while ((line = br.readLine()) != null)
                {
                    responeBuffer.append(line + StringCodec.decode(""));
                }
                br.close();
                // Nulled after closing, so the finally block does not close it a second time.
                br = null;

                LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode(""));

                LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode(""));

                LogHelper.info("", ConstantStrings.decode(""), StringCodec.decode(""));

                String responseLocation = connection.getHeaderField(ConstantStrings.decode(""));

                // The body and header value are already copied out, so nothing after this point
                // touches the connection.
                connection.disconnect();

                TraceWriter.stop(StringCodec.decode("") + string + ConstantStrings.decode(""));

                // An empty body yields a false flag with only string stored, unlike the failure
                // branches, which also store a code.
                if ((responeBuffer.toString() == null) || (responeBuffer.toString().equals(""))) {
                    LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode(""));

                    bundle.putBoolean("", false);
                    bundle.putString("", string);
                }
                else
                {
                    LogHelper.info("", StringCodec.decode(""),
                            ConstantStrings.decode("") + responeBuffer.toString());

                    bundle.putBoolean("", true);
                    bundle.putString("", string);
                    bundle.putString("", responeBuffer.toString());
                    bundle.putString("", responseLocation);
                }
            }
            else
            {
                LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode(""));

                // getResponseMessage gives the reason phrase from the status line, or null if none
                // was parsed.
                String responeMessage = connection.getResponseMessage();
                String newMsg = ConstantStrings.decode("") + responeMessage;

                LogHelper.info("", StringCodec.decode(""), newMsg);

                bundle.putBoolean("", false);
                bundle.putString("", string);
                bundle.putInt("", results);
                bundle.putString("", responeMessage);
            }
        }
        catch (Exception e)
        {
            LogHelper.error("", StringCodec.decode(""), ConstantStrings.decode("")
                    + e.getMessage());

            // Exceptions record the same 6034 code sendAsync uses, with the exception's message,
            // which may be null.
            bundle.putBoolean("", false);
            bundle.putString("", string);
            bundle.putInt("", 6034);
            bundle.putString("", e.getMessage());
        }
        finally
        {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Exception ex) {
                }

            }
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (Exception ex) {
                }

            }
            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (Exception ex) {
                }
            }
            // Clearing the builder does not affect the Bundle, because toString already copied the
            // body into an immutable String.
            if (responeBuffer != null) {
                responeBuffer.setLength(0);
                responeBuffer = null;
            }
        }

        LogHelper.debug("", StringCodec.decode(""), ConstantStrings.decode(""));
        return bundle;
    }

    /**
     * Builds a fresh SSLContext with no key managers, a trust manager chosen by SDK level and a
     * new SecureRandom. null is returned when getInstance fails; exceptions after that are logged,
     * and the instance already obtained is returned.
     */
    public static SSLContext createSslContext(Context context, String host) {

        LogHelper.debug("", StringCodec.decode(""), ConstantStrings.decode(""));

        SSLContext sslContext = null;
        try {
            LogHelper.info("", StringCodec.decode(""), ConstantStrings.decode(""));
            sslContext = SSLContext.getInstance(StringCodec.decode(""));

            // SDK 24 and above use ModernTrustManager, and lower levels use LegacyTrustManager,
            // each built from context. The KeyStoreException, CertificateException and IOException
            // handlers exist because those constructors can throw them.
            if (Build.VERSION.SDK_INT >= 24) {
                sslContext.init(null, new TrustManager[]{new ModernTrustManager(context)}, new SecureRandom());
            } else {
                sslContext.init(null, new TrustManager[]{new LegacyTrustManager(context)}, new SecureRandom());
            }


        } catch (NoSuchAlgorithmException e) {
            LogHelper.error("", ConstantStrings.decode(""), StringCodec.decode("") + e.getMessage());

        }catch (KeyManagementException e) {
            LogHelper.error("", ConstantStrings.decode(""), StringCodec.decode("") + e.getMessage());
        }catch (KeyStoreException e) {
            LogHelper.error("", ConstantStrings.decode(""), StringCodec.decode("") + e.getMessage());
        } catch (CertificateException e) {
            LogHelper.error("", ConstantStrings.decode(""), StringCodec.decode("") + e.getMessage());
        } catch (IOException e) {
            LogHelper.error("", ConstantStrings.decode(""), StringCodec.decode("") + e.getMessage());
        }

        LogHelper.debug("", ConstantStrings.decode(""), StringCodec.decode(""));

        return sslContext;
    }

}
