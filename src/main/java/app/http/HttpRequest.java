/*
 * Fetches a URL on a background thread and reports the outcome to an Android Handler as a Message
 * carrying a Bundle. sendRequest starts the worker, which opens an HTTP or HTTPS connection,
 * checks the content type and status, and follows up to five redirects by looping with a new URL.
 * It then reads the body as UTF-8 lines. Outcomes are packed by buildResultMessage under the keys
 * RESULT, ERRORCODE, ERRORMSG and DATA, so the caller learns the result only through the handler.
 * Timeouts are static and shared by all requests.
 */
package app.http;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import network.NetworkConfig;
import network.HttpRequester;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import textdecoding.StringDecoderC;

import stringdecoding.StringDecoderB;
import stringdecoding.StringDecoderA;

import logging.LogHelper;

import app.device.DeviceHelper;

public class HttpRequest {

	/**
	 * Read once when the class loads. The config values are multiplied by 1000 because
	 * setConnectTimeout and setReadTimeout take milliseconds, so a value of 10 becomes 10000 ms.
	 * Later config changes are not picked up.
	 */
	private static int connectTimeout = NetworkConfig.getConnectTimeout() * 1000;
	private static int readTimeout = NetworkConfig.getReadTimeout() * 1000;
	/**
	 * Set to the URL of each attempt inside the loop, so after redirects it holds the last URL
	 * tried. Being static, it is shared by concurrent requests.
	 */
	private static String currentUrl;

	/**
	 * Obtains the message from the given handler so it targets that handler. Callers pass null
	 * data on failure, and a zero code with a null message on success. Codes used by the worker: 9
	 * no connection or unexpected exception, 10 wrong content type, 11 redirect limit, 12 no input
	 * stream, 13 empty body, 14 unsupported encoding, 15 I/O failure.
	 */
	private static Message buildResultMessage(boolean result, String data, int errorCode, String errorMsg, Handler handler) {
		LogHelper.debug("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode(""));

		LogHelper.info("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode("")+result);
		LogHelper.info("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode("")+data);
		LogHelper.info("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode("")+errorCode);
		LogHelper.info("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode("")+errorMsg);

		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("RESULT", result);
		bundle.putInt("ERRORCODE", errorCode);
		bundle.putString("ERRORMSG", errorMsg);
		bundle.putString("DATA", data);

		msg.setData(bundle);

		LogHelper.debug("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode(""));

		return msg;
	}

	/**
	 * Returns at once, because the request runs on a new thread, so the handler is the caller's
	 * only way to get the result. TargetApi only affects lint API-level checks and has no runtime
	 * effect.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT) 
	public static void sendRequest(final String requestUrl, final Context context, final Handler handler) {
		LogHelper.debug("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode(""));

		LogHelper.info("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode("")+requestUrl);

		new Thread() {
			@Override
			public void run() {
				BufferedReader in = null;
				HttpURLConnection conn = null;
				String urlStr = requestUrl;
				InputStreamReader inputStreamReader = null;

				try 
				{

					LogHelper.debug("HTTPRequest", StringDecoderA.decode(""), StringDecoderC.decode(""));

					DeviceHelper.trace(StringDecoderA.decode(""));

					// Each pass of the do-while is one connection attempt. isRedirectedUrl decides
					// whether another pass runs, and currentRedirectCounter counts the redirects
					// followed so far.
					boolean isRedirectedUrl = false;
					int currentRedirectCounter = 0;
					boolean needsRedirect = false;

					do 
					{
						// Both flags are reset on each pass, so a redirect seen on an earlier pass
						// cannot make this pass skip reading the body.
						isRedirectedUrl = false;
						needsRedirect = false;
						currentUrl = urlStr;
						URL url = new URL(urlStr);

						LogHelper.info("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode("")+urlStr);

						if (url.getProtocol().equalsIgnoreCase("https") == true) 
						{
							HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
							// When no SSL context comes back, the connection keeps its default
							// socket factory.
							SSLContext sc = HttpRequester.createSslContext(context, url.getHost());
							if (sc != null) 
							{
								SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
								httpsConn.setSSLSocketFactory(sslSocketFactory);
							}
							conn = httpsConn;
						}
						else 
						{
							conn = (HttpURLConnection) url.openConnection();
						}


						if (conn == null) 
						{
							LogHelper.error("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode(""));
							handler.sendMessage(buildResultMessage(false, null, 9, StringDecoderC.decode(""), handler));

							LogHelper.debug("HTTPRequest", StringDecoderA.decode(""), StringDecoderC.decode(""));

							return;
						}

						// Set on every pass, since each redirect opens a fresh connection.
						conn.setConnectTimeout(connectTimeout);
						conn.setReadTimeout(readTimeout);

						conn.setRequestMethod(StringDecoderA.decode(""));
						conn.setRequestProperty(StringDecoderC.decode(""), StringDecoderA.decode(""));
						conn.setRequestProperty(StringDecoderC.decode(""), StringDecoderA.decode(""));

						conn.setDoInput(true);
						conn.setUseCaches(false); 
						conn.setDefaultUseCaches(false);

						LogHelper.info("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode(""));

						conn.connect();

						if (conn != null) {

							// Only responses of the expected content type are handled.

							String ct = conn.getContentType();

							// This check runs before the status code is read, so a redirect
							// response whose content type lacks the expected text ends with code
							// 10 and is not followed.
							if (ct == null || !(ct.contains(StringDecoderC.decode("")))) {

								LogHelper.error("HTTPRequest", StringDecoderA.decode(""), StringDecoderC.decode(""));

								// Unexpected content type, so send an error message back
								handler.sendMessage(buildResultMessage(false, null, 10, StringDecoderA.decode("") + ct, handler));

								LogHelper.debug("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode(""));

								return;
							}


							int responseCode = conn.getResponseCode();

							LogHelper.info("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode("")+responseCode);

							// Redirect codes 300-307, except 304 (not modified) and 306 (unused)
							if (responseCode >= 300 && responseCode <= 307 
									&& responseCode != 306 && responseCode != 304) 
							{
								// Only 300, 301, 302, 303, 305 and 307 reach here. Other codes go
								// straight to body reading, where getInputStream throws for 400
								// and above, giving code 15.
								String redirectUrl = conn.getHeaderField(StringDecoderC.decode(""));

								// If the header is missing or lacks the expected text, neither
								// flag is set, and the redirect response's own body is read as the
								// result.
								if (redirectUrl != null && redirectUrl.contains(StringDecoderA.decode(""))) 
								{
									String newUrl = conn.getHeaderField(StringDecoderC.decode(""));

									// The limit is checked before the increment. With the counter
									// at 0 to 4 a redirect is followed; after five redirects the
									// counter is 5, and a sixth redirect response fails with code
									// 11.
									if (newUrl != null && currentRedirectCounter < 5) 
									{
										isRedirectedUrl = true;
										urlStr = newUrl;
										currentRedirectCounter++;

										// redirect is needed
										needsRedirect = true;

									}
									else 
									{
										// No more than 5 redirects
										LogHelper.error("HTTPRequest", StringDecoderA.decode(""), StringDecoderC.decode(""));
										handler.sendMessage(buildResultMessage(false, null, 11, StringDecoderA.decode(""), handler));

										LogHelper.debug("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode(""));

										return;
									}
								}
							}

							// Reached only when this pass is not redirecting; otherwise the loop
							// runs again with the new urlStr.
							if (needsRedirect == false && isRedirectedUrl == false) 
							{
								LogHelper.info("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode(""));

								InputStream is = conn.getInputStream();
								if (is == null) 
								{
									LogHelper.error("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode(""));

									handler.sendMessage(buildResultMessage(false, null, 12, StringDecoderC.decode(""), handler));

									LogHelper.debug("HTTPRequest", StringDecoderA.decode(""), StringDecoderC.decode(""));

									return;
								}

								// Bytes are decoded as UTF-8 whatever charset the content type
								// names.
								inputStreamReader = new InputStreamReader(is, "UTF-8");
								in = new BufferedReader(inputStreamReader);

								LogHelper.info("HTTPRequest", StringDecoderA.decode(""), StringDecoderC.decode(""));

								String inputLine;
								StringBuilder response = new StringBuilder();
								// readLine drops line terminators, so the decoded suffix is
								// appended after each line instead, once per line read.
								while ((inputLine = in.readLine()) != null) 
								{
									response.append(inputLine + StringDecoderA.decode(""));
								}

								in.close();

								DeviceHelper.warn(StringDecoderC.decode(""));

								// An empty response is reported as an error.
								if (response.toString() == null || (response.toString()).equals("")) 
								{
									LogHelper.error("HTTPRequest", StringDecoderA.decode(""), StringDecoderC.decode(""));
									handler.sendMessage(buildResultMessage(false, null, 13, StringDecoderA.decode(""), handler));

									LogHelper.debug("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode(""));

									return;
								}

								Message msg = handler.obtainMessage();
								Bundle b = new Bundle();
								b.putBoolean("RESULT", true);
								b.putString("DATA", response.toString());
								msg.setData(b);
								handler.sendMessage(buildResultMessage(true, response.toString(), 0, null, handler));
								// Clearing the flag ends the do-while after a successful read.
								isRedirectedUrl = false;
								currentRedirectCounter= 0;
							}
						}
					} while (isRedirectedUrl);

					return;

				}
				catch (UnsupportedEncodingException e) 
				{
					// UnsupportedEncodingException is a subclass of IOException, so this catch
					// must stay before the IOException one to report code 14 separately.
					LogHelper.error("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode("")+e.getMessage());

					handler.sendMessage(buildResultMessage(false, null, 14, e.getMessage(), handler));

					return;

				}
				catch (IOException ex) 
				{
					// Connection, timeout, HTTP error status and read failures land here as code
					// 15 with the exception message, which may be null.
					LogHelper.error("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode("")+ex.getMessage());

					handler.sendMessage(buildResultMessage(false, null, 15, ex.getMessage(), handler));

					return;
				}
				catch (Exception e) 
				{
					// Failures not covered above, such as runtime exceptions, reuse code 9, the
					// same code as a missing connection.
					LogHelper.error("HTTPRequest", StringDecoderC.decode(""), StringDecoderA.decode("")+e.getMessage());

					handler.sendMessage(buildResultMessage(false, null, 9, e.getMessage(), handler));

					return;
				}
				finally 
				{
					// Release the connection and readers on every exit path
					if (conn != null) 
					{
						conn.disconnect();
					}
					if (inputStreamReader != null) 
					{
						try 
						{
							// Close failures are swallowed so that cleanup of the remaining reader
							// still runs.
							inputStreamReader.close();
						} 
						catch(Exception e) 
						{ 
						}
					}
					if (in != null) 
					{
						try 
						{
							// After a successful read the reader is already closed, and closing a
							// BufferedReader again has no effect.
							in.close();
						} 
						catch(Exception e) 
						{ 
						}
					}
				}
			}
		}.start();

		// Logged as soon as the thread starts, before the request completes.
		LogHelper.debug("HTTPRequest", StringDecoderA.decode(""), StringDecoderB.decode(""));

	}
}
