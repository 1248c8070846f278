package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.bitdefender.antimalware.BDAVSDK;
import com.solrelia.smartmedic.CheckIntegrity;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import updater.UpdateException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import strings.StringDecoder;

public final class Util
{
	private static String xorKey = "";
	private static String lastStatusCode;
	private static String updateTime = null;

	public static void setLastStatusCode(String theStatusCode)
	{
		Util.lastStatusCode = theStatusCode;
	}

	/**
	 * Inserts separators into a date in the format yyyyMMdd.
	 * 
	 * @param theParsedDate a date in the format yyyyMMdd
	 * @return the formatted date, or an empty string for a null or empty input
	 */
	public static String formatCompactDate(String theParsedDate)
	{
		if (theParsedDate != null && !"".equals(theParsedDate))
		{
			return theParsedDate.substring(0, 4) + StringDecoder.decode("") + theParsedDate.substring(4, 6) + StringDecoder.decode("") + theParsedDate.substring(6, 8);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Check if host name can be resolved with asynchronous DNS querying. The resolver thread is joined for
	 * Constants.testDNS_join_time milliseconds, or without a limit when that value is below 1.
	 * 
	 * @param theHostName Name to check
	 * @return True if hostname could be resolved in time, False otherwise
	 */
	public static boolean isHostResolvable(String theHostName)
	{
		try
		{
			DNSResolver myDNSResolver = new DNSResolver(theHostName);
			Thread myDNSResolverThread = new Thread((myDNSResolver));
			myDNSResolverThread.start();
			if (Constants.testDNS_join_time < 1)
			{
				myDNSResolverThread.join();
			}
			else
			{
				myDNSResolverThread.join(Constants.testDNS_join_time);
			}
			InetAddress aDNSResolved = myDNSResolver.getResolvedAddress();
			if (aDNSResolved != null)
			{
				return true;
			}
		}
		catch (Exception theEUnknownHostException)
		{
		}
		catch (java.lang.OutOfMemoryError oome)
		{
		}
		return false;
	}

	/**
	 * Utility class to resolve DNS queries asynchronously, a failed lookup is printed
	 * 
	 */
	static public final class DNSResolver implements Runnable
	{
		private String hostName;
		private InetAddress resolvedAddress = null;

		public DNSResolver(String theHostName)
		{
			hostName = theHostName;
		}

		public synchronized InetAddress getResolvedAddress()
		{
			return resolvedAddress;
		}

		public synchronized void setResolvedAddress(InetAddress theResolvedAddress)
		{
			resolvedAddress = theResolvedAddress;
		}

		@Override
		public void run()
		{
			try
			{
				setResolvedAddress(InetAddress.getByName(this.hostName));
			}
			catch (UnknownHostException e)
			{
				// this address is not resolvable
				e.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Formats a date in the format yyyyMMddHHmm followed by further characters with a 12 hours clock.
	 * 
	 * @param theParsedDate a date in the format yyyyMMddHHmm followed by further characters
	 * @return string version of the date, with the time field in 12 hours format
	 */
	public static String formatDateTime12h(String theParsedDate)
	{
		int aHour = Integer.parseInt(theParsedDate.substring(8, 10));
		int aDisplayHour = (aHour > 11) ? aHour - 12 : aHour;
		StringBuffer aResultString = new StringBuffer();
		aResultString//
				.append(theParsedDate.substring(0, 4))//
				.append(StringDecoder.decode(""))
				.append(theParsedDate.substring(4, 6))//
				.append(StringDecoder.decode(""))
				.append(theParsedDate.substring(6, 8))//
				.append(StringDecoder.decode(""))//
				.append((aHour > 11) ? StringDecoder.decode("") : StringDecoder.decode("")) // marker depending on whether the hour is after 11
				.append(aDisplayHour == 0 ? 12 : aDisplayHour) //
				.append(StringDecoder.decode("")).append(theParsedDate.substring(10, 12))//
				.append(StringDecoder.decode("")).append(theParsedDate.substring(12)); //
		return aResultString.toString();
	}

	public static byte[] getMasterKey()
	{
		return SmartMedicJni.getMasterKey();
	}

	public static String formatDefaultDate()
	{
		final String aFormat = StringDecoder.decode("");
		return new SimpleDateFormat(aFormat).format(new Date());
	}

	/**
	 * Method use to format the current date according to given format
	 * 
	 * @param theFormat
	 * @return
	 */
	public static String formatDateWith(String theFormat)
	{
		return new SimpleDateFormat(theFormat).format(new Date());
	}

	/**
	 * Read the content of a file, line breaks are dropped.
	 * 
	 * @param theFile, <code>String</code> the file to be read. theFile should exist.
	 * @return <code>String</code> the content of theFile
	 * @throws IOException if the file does not exist or can not be read.
	 */
	public static String readFileText(File theFile) throws IOException
	{
		FileInputStream aFIS = new FileInputStream(theFile);
		BufferedReader aBR = new BufferedReader(new InputStreamReader(aFIS));
		StringBuilder aSB = new StringBuilder();
		String aTmp;
		while ((aTmp = aBR.readLine()) != null)
		{
			aSB.append(aTmp);
		}
		aBR.close();
		aTmp = null;

		return aSB.toString();
	}

	/**
	 * Return the entry of <code>object</code> at the first index where <code>keys</code> holds <code>value</code>.
	 * 
	 * @param object the values
	 * @param keys the keys, in the same order as the values
	 * @param value the key to look up
	 * @return an empty string if <code>value</code> is not found in <code>keys</code>, otherwise the matching entry of <code>object</code>.
	 */
	public static String lookupByKey(String[] object, String[] keys, String value)
	{
		int index = -1;
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i].equals(value))
			{
				index = i;
				break;
			}
		}
		if (index < 0)
		{
			return "";
		}

		return object[index];
	}

	/**
	 * Convert the value stored under theKey to Boolean, the matching string is converted to true, others are falsified.
	 * 
	 * @param theMap
	 * @param theKey
	 * @return value in the map that correspond to theKey, or false if the value is null.
	 */
	public static boolean isTrue(Map theMap, String theKey)
	{
		String aTrueString = (String) theMap.get(theKey);
		if (aTrueString == null)
			return false;
		if (StringDecoder.decode("").equalsIgnoreCase(aTrueString))
			return true;
		else
			return false;
	}

	public static String getNativeLibraryDir(Context theContext)
	{
		if (Build.VERSION.SDK_INT >= 9)
		{
			return theContext.getApplicationContext().getApplicationInfo().nativeLibraryDir + "";
		}
		return null;
	}

	/**
	 * read a property in a file, the property must be in the format key=value
	 * 
	 * @param theContext
	 * @param theFileName
	 * @param theKeyName
	 * @return
	 */
	public static String readProperty(Context theContext, String theFileName, String theKeyName)
	{
		Properties aProperty = null;
		FileInputStream aFInputStream = null;
		try
		{
			// create the files folder if not exist
			File aFilesDir = new File(theContext.getFilesDir().getAbsolutePath() + "");
			aFilesDir.mkdirs();

			File aPropFile = new File(theFileName);
			aProperty = new Properties();

			aFInputStream = new FileInputStream(theFileName);
			aProperty.load(aFInputStream);
		}
		catch (IllegalStateException anETException)
		{
			anETException.printStackTrace();
		}
		catch (FileNotFoundException anETException)
		{
			anETException.printStackTrace();
		}
		catch (IOException anETException)
		{
			anETException.printStackTrace();
		}
		finally
		{
			if (aFInputStream != null)
				try
				{
					aFInputStream.close();
				}
				catch (Exception anEException)
				{
					// ignored
				}
		}
		return aProperty.getProperty(theKeyName);
	}

	/**
	 * Stores the given value in a new properties file inside the given directory.
	 * 
	 * @param theFileName the directory of the properties file
	 * @param theAttributeToStore the value to store
	 */
	public static void writeProperty(String theFileName, String theAttributeToStore)
	{
		(new File(theFileName)).mkdirs();
		theFileName = theFileName + StringDecoder.decode("");
		VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + theFileName);

		Properties aProperty = new Properties();
		FileOutputStream aFOutputStream = null;
		try
		{
			Map<String, String> aMap = new HashMap<String, String>();
			aMap.put(StringDecoder.decode(""), theAttributeToStore);
			// store the parameters in the properties file
			Collection aKeys = aMap.keySet();
			Object[] aKey = aKeys.toArray();

			for (int a = 0; a < aMap.size(); a++)
			{
				aProperty.setProperty(aKey[a].toString(), aMap.get(aKey[a].toString()));
				aFOutputStream = new FileOutputStream(theFileName);
				try
				{
					aProperty.store(aFOutputStream, "");
				}
				catch (IOException anETException)
				{
					anETException.printStackTrace();
				}
				finally
				{
					CompressionUtil.closeStream(aFOutputStream);
				}
			}
		}
		catch (FileNotFoundException anETException)
		{
			anETException.printStackTrace();
		}
		catch (Exception anEexception)
		{
			anEexception.printStackTrace();
		}
		finally
		{
			if (aFOutputStream != null)
				try
				{
					aFOutputStream.close();
				}
				catch (Exception anEException)
				{
					// ignored
				}
		}

		File aFile = new File(theFileName);
		VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aFile.exists());
	}

	/**
	 * collect all the properties from the file and store it into map
	 * 
	 * @param theContext
	 * @param theFileName
	 * @return
	 */
	public static Map loadProperties(Context theContext, String theFileName)
	{
		Properties aProperty = null;

		FileInputStream aFInputStream = null;

		try
		{
			// create the files folder if not exist
			File aFilesDir = new File(theContext.getFilesDir().getAbsolutePath() + "");
			aFilesDir.mkdirs();

			String aLocalFile = aFilesDir.getAbsolutePath() + "" + theFileName + StringDecoder.decode("");

			File aPropFile = new File(aLocalFile);
			aProperty = new Properties();

			if (!aPropFile.exists())
			{
				VLog.log(StringDecoder.decode(""), aLocalFile + StringDecoder.decode(""));
				return aProperty;
			}

			aFInputStream = new FileInputStream(aLocalFile);
			aProperty.load(aFInputStream);
		}
		catch (IllegalStateException anETException)
		{
			anETException.printStackTrace();
		}
		catch (FileNotFoundException anETException)
		{
			anETException.printStackTrace();
		}
		catch (IOException anETException)
		{
			anETException.printStackTrace();
		}
		finally
		{
			if (aFInputStream != null)
				try
				{
					aFInputStream.close();
				}
				catch (Exception anEException)
				{
					// ignored
				}
		}
		return aProperty;
	}

	/**
	 * put the entries of the map into the existing properties file
	 * 
	 * @param theContext
	 * @param theFileName
	 * @param theMap
	 */
	public static void saveProperties(Context theContext, String theFileName, Map theMap)
	{
		Properties aProperty = null;
		FileOutputStream aFOutputStream = null;
		FileInputStream aFInputStream = null;

		// create the files folder if not exist
		File aFilesDir = new File(theContext.getFilesDir().getAbsolutePath() + "");
		aFilesDir.mkdirs();

		theFileName = theFileName + StringDecoder.decode("");
		File aLocalFile = new File(aFilesDir.getAbsolutePath() + "" + theFileName);
		aProperty = new Properties();
		try
		{
			if (aLocalFile.exists())
			{
				aFInputStream = new FileInputStream(aFilesDir.getAbsolutePath() + "" + theFileName);
				aProperty.load(aFInputStream);
			}

			// store the parameters in the properties file
			Collection aKeys = theMap.keySet();
			Object[] aKey = aKeys.toArray();

			for (int a = 0; a < theMap.size(); a++)
			{
				aProperty.setProperty(aKey[a].toString(), (String) theMap.get(aKey[a].toString()));
				aFOutputStream = new FileOutputStream(aFilesDir.getAbsolutePath() + "" + theFileName);
				try
				{
					aProperty.store(aFOutputStream, "");
				}
				catch (IOException theETException)
				{
					theETException.printStackTrace();
				}
				finally
				{
					try
					{
						CompressionUtil.closeStream(aFOutputStream);
					}
					catch (Exception anEException)
					{
						// ignored
					}
				}
			}

			// Delete the settings file named after the site id
			File aOldFile = new File(aFilesDir.getAbsolutePath() + "" + getSiteId() + StringDecoder.decode(""));
			if (aOldFile.exists())
			{
				aOldFile.delete();
			}
		}
		catch (FileNotFoundException anETException)
		{
			anETException.printStackTrace();
		}
		catch (IOException anETException)
		{
			anETException.printStackTrace();
		}
		finally
		{
			try
			{
				if (aFInputStream != null)
				{
					aFInputStream.close();
				}
				if (aFOutputStream != null)
				{
					aFOutputStream.close();
				}
			}
			catch (Exception anEException)
			{
				// ignored
			}
		}
	}

	/**
	 * Removes all matches of two patterns from the string.
	 * 
	 * @param theString
	 * @return
	 */
	public static String stripChars(String theString)
	{
		return theString.replaceAll(StringDecoder.decode(""), "").replaceAll(StringDecoder.decode(""), "");
	}

	/**
	 * @return the siteId
	 */
	public static String getDbName()
	{
		return Constants.PRODUCT_NAME;
	}

	public static String getAndroidVersion()
	{
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static boolean makeDirs(String thePath)
	{
		return new File(thePath).mkdirs();
	}

	public static String getSiteId()
	{
		return Constants.site_id;
	}

	public static String getLicenseKey()
	{
		return Constants.license_key;
	}

	public static void appendFile(File theSourceFile, File theTargetFile)
	{
		FileInputStream aInput = null;
		FileOutputStream aOutput = null;
		try
		{
			aInput = new FileInputStream(theSourceFile);
			try
			{
				aOutput = new FileOutputStream(theTargetFile, true);
			}
			catch (IOException aException)
			{
				// the output stream stays null
			}
		}
		catch (IOException aException)
		{
			// the streams stay null
		}
		try
		{
			copyStream(aInput, aOutput);
		}
		catch (IOException theException)
		{
			theException.printStackTrace();
		}
		finally
		{
			CompressionUtil.closeStream(aInput);
			CompressionUtil.closeStream(aOutput);
		}
	}

	public static void closeQuietly(FileInputStream theStream)
	{
		if (theStream != null)
			try
			{
				theStream.close();
			}
			catch (IOException theException)
			{
				theException.printStackTrace();
			}
	}

	public static void closeQuietly(FileOutputStream theStream)
	{
		if (theStream != null)
			try
			{
				theStream.close();
			}
			catch (IOException theException)
			{
				theException.printStackTrace();
			}
	}

	// a stream that could not be opened (null) leaves nothing to copy
	private static void copyStream(InputStream theInputStream, OutputStream theOutputStream) throws IOException
	{
		if (theInputStream == null || theOutputStream == null)
		{
			return;
		}
		int aReadBlock = 4 * 10240;
		byte[] aBuffer = new byte[aReadBlock];
		int aBlock;
		while ((aBlock = theInputStream.read(aBuffer)) != -1)
		{
			theOutputStream.write(aBuffer, 0, aBlock);
		}
		theOutputStream.flush();
		theOutputStream.close();
		theInputStream.close();
	}

	public static String getLastStatusCode()
	{
		return lastStatusCode;
	}

	public static void cleanFilesDir(Context theContext)
	{
		File aDir = new File(theContext.getFilesDir().getAbsolutePath());
		if (!aDir.exists())
		{
			aDir.mkdirs();
		}
		String[] aFilesToDelete = new String[] { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
		File aFile;

		for (String dir : aFilesToDelete)
		{
			aFile = new File(theContext.getFilesDir().getAbsolutePath() + File.separator + dir);
			if (aFile.exists())
			{
				VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + dir);
				aFile.delete();
			}
		}

		File[] aFileList = aDir.listFiles();
		for (File aElement : aFileList)
		{
			if (!aElement.isDirectory())
			{
				if (aElement.getName().contains(StringDecoder.decode("")))
				{
					VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aElement.getName());
					aElement.delete();
				}
			}
		}
	}

	/**
	 * put the flag as a string into the map
	 * 
	 * @param theMap
	 * @param theValue the flag value
	 */
	public static void putFlag(Map theMap, boolean theValue)
	{
		theMap.put(StringDecoder.decode(""), String.valueOf(theValue));
	}

	/**
	 * get the flag stored by putFlag from map
	 * 
	 * @param theMap
	 * @return
	 */
	public static boolean isFlagSet(Map theMap)
	{
		return isTrue(theMap, StringDecoder.decode(""));
	}

	public static void clearDirectory(String theDirectory)
	{
		File aDir = new File(theDirectory);
		if (!aDir.exists())
		{
			aDir.mkdirs();
		}

		File[] aFileList = aDir.listFiles();
		for (File aElement : aFileList)
		{
			if (!aElement.isDirectory())
			{
				aElement.delete();
			}
		}
	}

	/**
	 * get storage directory, each candidate is taken when the previous one does not hold the expected file
	 * 
	 * @param theContext
	 * @return
	 */
	public static String findDataDirectory(Context theContext)
	{
		String aStorageDir = StringDecoder.decode("") + theContext.getPackageName() + StringDecoder.decode("");

		File aFileICS = new File(aStorageDir + StringDecoder.decode(""));
		VLog.log(StringDecoder.decode(""), aStorageDir + StringDecoder.decode("") + aFileICS.exists());

		if (!aFileICS.exists())
		{
			// second candidate derived from the files folder
			aStorageDir = theContext.getFilesDir().getAbsolutePath().replace(StringDecoder.decode(""), "");
			aStorageDir += StringDecoder.decode("");
			aFileICS = new File(aStorageDir + StringDecoder.decode(""));
			VLog.log(StringDecoder.decode(""), aStorageDir + StringDecoder.decode("") + aFileICS.exists());
		}

		if (!aFileICS.exists())
		{
			// third candidate is the native library folder
			aStorageDir = getNativeLibraryDir(theContext);
			aFileICS = new File(aStorageDir + StringDecoder.decode(""));
			VLog.log(StringDecoder.decode(""), aStorageDir + StringDecoder.decode("") + aFileICS.exists());
		}

		if (!aFileICS.exists())
		{
			// fourth candidate is a fixed path
			aStorageDir = StringDecoder.decode("");
			File aFourthTry = new File(aStorageDir + StringDecoder.decode(""));
			VLog.log(StringDecoder.decode(""), aStorageDir + StringDecoder.decode("") + aFourthTry.exists());
		}

		VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aStorageDir);
		return aStorageDir;
	}

	public static void fetchRemoteConfig(String siteId)
	{
		if (Constants.remote_config_url.contains(StringDecoder.decode(""))
				&& !isHostResolvable(StringDecoder.decode("")))
		{
			return;
		}

		final String aConfigFileURL = Constants.remote_config_url + StringDecoder.decode("");
		Properties aProperty = new Properties();
		BufferedInputStream aBIS = null;

		try
		{
			// fetch the remote config file
			URL aURL = new URL(aConfigFileURL);
			HttpURLConnection aConnection = (HttpURLConnection) aURL.openConnection();
			aConnection.setRequestMethod(StringDecoder.decode(""));
			aConnection.setDoOutput(true);
			aConnection.setDoInput(true);
			aConnection.setConnectTimeout(3000);
			if (aConnection instanceof HttpsURLConnection && aConfigFileURL.contains(StringDecoder.decode("")))
			{
				try
				{
					SSLContext aCtx = SSLContext.getInstance(StringDecoder.decode(""));
					aCtx.init(null, null, null);
					SSLSocketFactory aFactory = aCtx.getSocketFactory();
					((HttpsURLConnection) aConnection).setSSLSocketFactory(aFactory);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			aBIS = new BufferedInputStream(aConnection.getInputStream());

			aProperty.load(aBIS);

			String aStatus = aProperty.getProperty(StringDecoder.decode(""));
			VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aStatus);

			if (aStatus == null)
			{
				aStatus = Constants.dual_license;
			}

			VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aStatus);

			writeProperty(siteId, aStatus);

			aBIS.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (aBIS != null)
			{
				try
				{
					aBIS.close();
				}
				catch (IOException e)
				{
					if (Constants.debug)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static File fetchToFile(Context theContext, String theRemoteFile, String theFileName, String theLocalFile)
	{
		FileOutputStream aFOS = null;
		BufferedInputStream aBIS = null;
		String aStorageDir = theContext.getFilesDir().getAbsolutePath() + "";
		File aLocalFile, aDir;
		aDir = new File(aStorageDir);
		aDir.mkdirs();
		aLocalFile = new File(aStorageDir + theLocalFile);

		try
		{
			URL aURL = new URL(theRemoteFile + theFileName);
			HttpURLConnection aConnection = (HttpURLConnection) aURL.openConnection();
			aConnection.setRequestMethod(StringDecoder.decode(""));
			aConnection.setDoOutput(true);
			aConnection.setDoInput(true);
			aConnection.setConnectTimeout(3000);
			if (aConnection instanceof HttpsURLConnection && theRemoteFile.contains(StringDecoder.decode("")))
			{
				try
				{
					SSLContext aCtx = SSLContext.getInstance(StringDecoder.decode(""));
					aCtx.init(null, null, null);
					SSLSocketFactory aFactory = aCtx.getSocketFactory();
					((HttpsURLConnection) aConnection).setSSLSocketFactory(aFactory);
				}
				catch (Exception anECException)
				{
					anECException.printStackTrace();
				}
			}

			// save the date header of the file requested.
			String aDate = aConnection.getHeaderField(StringDecoder.decode(""));

			updateTime = new SimpleDateFormat(StringDecoder.decode("")).format(new Date(aDate));

			aLocalFile = new File(aStorageDir + theLocalFile);
			aFOS = new FileOutputStream(aLocalFile);

			aBIS = new BufferedInputStream(aConnection.getInputStream());

			byte[] aDataBuffer = new byte[1024];
			int aReadLength;
			int aReadTotalLength = 0;

			while ((aReadLength = aBIS.read(aDataBuffer)) > 0)
			{
				aFOS.write(aDataBuffer, 0, aReadLength);
				aFOS.flush();
				aReadTotalLength += aReadLength;
				if (Constants.update_progress && (theRemoteFile.contains(StringDecoder.decode("")) || theRemoteFile.contains(StringDecoder.decode(""))))
				{
					SmartMedicUpdaterImpl.reportProgress("", aReadTotalLength, aConnection.getContentLength());
				}
			}

			if (Constants.debug)
			{
				Log.d(StringDecoder.decode(""), StringDecoder.decode("") + aConnection.getResponseCode());
			}
			Util.setLastStatusCode(Integer.toString(aConnection.getResponseCode()));

			aFOS.close();
			aBIS.close();

			if (aReadTotalLength != aConnection.getContentLength())
			{
				return null;
			}

			// return this only if the file fetched successfully.
			if (aConnection.getResponseCode() == 404)
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			aLocalFile = null;
		}
		finally
		{
			try
			{
				if (aFOS != null)
				{
					aFOS.close();
				}
				if (aBIS != null)
				{
					aBIS.close();
				}
			}
			catch (IOException anETException)
			{
				anETException.printStackTrace();
			}
		}
		return aLocalFile;
	}

	/**
	 * @param theContext
	 * @param theRemoteFile
	 * @param theFileName
	 * @param theLocalFile
	 * @return
	 */
	public static File downloadFile(Context theContext, String theRemoteFile, String theFileName, String theLocalFile)
	{
		FileOutputStream aFOS = null;
		BufferedInputStream aBIS = null;
		File aLocalFile = null;
		String aStorageDir = theContext.getFilesDir().getAbsolutePath() + "";
		File aDir;

		try
		{
			if (Constants.debug)
			{
				Log.d(StringDecoder.decode(""), StringDecoder.decode("") + aStorageDir);
			}

			aDir = new File(aStorageDir);
			aDir.mkdirs();

			if (Constants.debug)
			{
				Log.d(StringDecoder.decode(""), StringDecoder.decode("") + aDir.getAbsolutePath());
			}

			// create a local file
			aLocalFile = new File(aStorageDir + theLocalFile);

			HttpClient aHttpClient = new DefaultHttpClient();
			HttpParams aHttpParameter = aHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(aHttpParameter, 3000);
			HttpConnectionParams.setSoTimeout(aHttpParameter, 7000);
			String aTheRemoteFile = theRemoteFile + theFileName;
			HttpGet aRequest = new HttpGet(aTheRemoteFile);

			HttpResponse aResponse = aHttpClient.execute(aRequest);

			if (Constants.debug)
			{
				Log.d(StringDecoder.decode(""), StringDecoder.decode("") + aResponse);
			}

			Header[] aHeader = aResponse.getHeaders(StringDecoder.decode(""));

			SimpleDateFormat aHTTTPDateFormat = new SimpleDateFormat(StringDecoder.decode(""));
			if (aHeader.length > 0)
			{
				try
				{
					Date aDate = new Date(aHeader[0].getValue());
					updateTime = aHTTTPDateFormat.format(aDate);
				}
				catch (IllegalArgumentException anEException)
				{
					anEException.printStackTrace();
				}
			}

			HttpEntity aEntity = aResponse.getEntity();

			if (Constants.debug)
			{
				Log.d(StringDecoder.decode(""), StringDecoder.decode("") + aResponse.getStatusLine().getStatusCode());
			}
			Util.setLastStatusCode(Integer.toString(aResponse.getStatusLine().getStatusCode()));
			// only a successful answer is written over the local file
			if (aResponse.getStatusLine().getStatusCode() != 200)
			{
				return null;
			}
			if (null != aEntity)
			{
				byte[] aBuf = new byte[1024];
				aBIS = new BufferedInputStream(aEntity.getContent());
				aFOS = new FileOutputStream(aLocalFile);
				int aReadLength;
				int aTotalReadLegth = 0;

				while ((aReadLength = aBIS.read(aBuf)) > 0)
				{
					aFOS.write(aBuf, 0, aReadLength);
					aFOS.flush();
					aTotalReadLegth += aReadLength;
				}
				aFOS.close();
				aBIS.close();

				if (Constants.debug)
				{
					Log.d(StringDecoder.decode(""), StringDecoder.decode("") + aEntity.getContentLength());
				}

				if (Constants.debug)
				{
					Log.d(StringDecoder.decode(""), StringDecoder.decode("") + aTotalReadLegth);
				}

				if (aTotalReadLegth != aEntity.getContentLength())
				{
					return null;
				}
			}
		}
		catch (UnknownHostException anEException)
		{
			anEException.printStackTrace();
			aLocalFile = null;
		}
		catch (ClientProtocolException theEception)
		{
			theEception.printStackTrace();
			aLocalFile = null;
		}
		catch (IOException theEException)
		{
			theEException.printStackTrace();
			aLocalFile = null;
		}
		catch (IllegalStateException anEException)
		{
			anEException.printStackTrace();
			aLocalFile = null;
		}
		finally
		{
			try
			{
				if (aFOS != null)
				{
					aFOS.close();
				}
				if (aBIS != null)
				{
					aBIS.close();
				}
			}
			catch (IOException anETException)
			{
				anETException.printStackTrace();
			}
		}
		return aLocalFile;
	}

	public static String getAbiFolder(Context context)
	{
		String aAbi = Build.CPU_ABI;
		String aAbiFolder = "";
		if (SmartMedic.isUpdateAvailable(context))
		{
			aAbiFolder = "";
		}
		else if (aAbi.contains(StringDecoder.decode("")))
		{
			aAbiFolder = "";
		}
		else if (aAbi.contains(StringDecoder.decode("")))
		{
			aAbiFolder = "";
		}
		else
		{
			aAbiFolder = "";
		}
		return StringDecoder.decode(aAbiFolder);
	}

	public static String getCachedValue()
	{
		return updateTime;
	}

	public static void setCachedValue(String theTimeStamp)
	{
		updateTime = theTimeStamp;
	}

	public static void setSecureFlag(Activity theActivity)
	{
		// prevents screenshots of the activity's window
		theActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	public static byte[] xorBytes(byte[] theData, byte[] theKey)
	{
		int dataLength = theData.length;
		int keyLength = theKey.length;
		byte[] aByteArray = new byte[dataLength];

		for (int aStepOverKey = 0, aRoundRobinKey = 0; aStepOverKey < dataLength; ++aStepOverKey, ++aRoundRobinKey)
		{
			aByteArray[aStepOverKey] = (byte) (theData[aStepOverKey] ^ theKey[aRoundRobinKey]);
			if (aRoundRobinKey >= (keyLength - 1))
				aRoundRobinKey = 0; // continues at index 1 after the increment
		}

		return aByteArray;
	}

	/**
	 * This method is used to initialize BDAVSDK AV engine
	 * 
	 * @param theContext
	 * @param theRemoteConfigDir
	 * @param theConfigureServer
	 * @return
	 * @throws UpdateException
	 */
	public static BDAVSDK initBdavSdk(Context theContext, String theRemoteConfigDir, String theConfigureServer) throws UpdateException
	{
		final String aStoragePath = theRemoteConfigDir;
		BDAVSDK aSDK = new BDAVSDK();
		final String aTryMarket = readEncryptedValue(aStoragePath + StringDecoder.decode(""));
		aSDK.e(aStoragePath, theConfigureServer, aTryMarket);
		return aSDK;
	}

	/**
	 * Reads the encoded value from the settings file below the given path and decodes it. The default value of Constants.dual_license is
	 * used when the file or the value is missing.
	 * 
	 * @param theGlobalFile
	 * @return the decoded value, or an empty string if the file can not be read
	 */
	public static String readEncryptedValue(String theGlobalFile)
	{
		String aEncValue = "";
		Properties aPropertier = null;
		String aGlobalFileName = theGlobalFile + StringDecoder.decode("");
		File aGlobalFile = new File(aGlobalFileName);
		VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aGlobalFile.exists());
		if (aGlobalFile.exists())
		{
			try
			{
				aPropertier = new Properties();
				aPropertier.load(new FileInputStream(aGlobalFileName));
				aEncValue = aPropertier.getProperty(StringDecoder.decode(""));
				VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aEncValue);
				if (aEncValue == null)
				{
					aEncValue = Constants.dual_license;
				}
			}
			catch (FileNotFoundException theException)
			{
				theException.printStackTrace();
				return "";
			}
			catch (IOException theException)
			{
				theException.printStackTrace();
				return "";
			}
		}
		else
		{
			aEncValue = Constants.dual_license;
		}
		BigInteger aBigInt = new BigInteger(aEncValue, 16);
		return new String(xorBytes(aBigInt.toByteArray(), xorKey.getBytes())).trim();
	}

	/**
	 * This method is used to check integrity, will return true if integrity OK or if no check is required. If the integrity check failed, the resources
	 * are extracted again and the integrity is checked a second time.
	 * 
	 * @param theContext
	 * @param theIsIntegrityCheckRequired
	 * @return
	 */
	public static boolean checkIntegrityWithRetry(Context theContext, boolean theIsIntegrityCheckRequired)
	{
		if (!theIsIntegrityCheckRequired)
		{
			return true;
		}

		boolean aIntegrityOK = false;

		try
		{
			aIntegrityOK = CheckIntegrity.verifyFiles(theContext, theIsIntegrityCheckRequired);
		}
		catch (Exception anException)
		{
			anException.printStackTrace();
		}

		VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aIntegrityOK);

		if (aIntegrityOK)
		{
			return aIntegrityOK;
		}

		boolean aRetryIntegrityOK = false;

		try
		{
			VLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
			String aDirectoryName = theContext.getFilesDir().getAbsolutePath() + "";

			// the first check failed: make the file writable before extracting again
			File aSharedFolder = new File(aDirectoryName + StringDecoder.decode(""));
			if (aSharedFolder.exists() && !aSharedFolder.canWrite())
			{
				aSharedFolder.setWritable(true, true);
			}

			SmartMedic.extractResourceAndLoad(theContext, StringDecoder.decode(""));
			SmartMedic.clearCache(theContext);
			aRetryIntegrityOK = CheckIntegrity.verifyFiles(theContext, theIsIntegrityCheckRequired);
		}
		catch (Exception anException)
		{
			// the retry counts as failed
		}

		VLog.log(StringDecoder.decode(""), StringDecoder.decode("") + aRetryIntegrityOK);

		return aRetryIntegrityOK;
	}
}
