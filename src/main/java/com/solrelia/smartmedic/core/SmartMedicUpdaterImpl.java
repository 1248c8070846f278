/*
 * Runs a device update in three stages: framework, scan engine and signatures. It checks an
 * optional local license file and compares server version data with versions stored on the device.
 * It downloads and unpacks zip archives, runs the signature update engine, and writes the new
 * versions back to a persisted settings map. Two maps are shared by all the methods: updateInfo
 * holds the server data, loaded lazily through init(), and settingsMap holds the local data, which
 * several getters reload. The static serverUrl and progressHandler are shared across instances.
 * User feedback goes through integer message codes handled by UpdateHandler.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bitdefender.antimalware.BDAVSDK;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Map;

import app.license.LicenseVerifier;

import updater.UpdateException;
import updater.LogListener;
import updater.EngineException;
import updater.UpdateEngine;
import updater.UpdateCallback;

import strings.LabelStrings;
import strings.MessageStrings;

public final class SmartMedicUpdaterImpl implements SmartMedicUpdater, UpdateCallback {
	/**
	 * Server-side version map from updateDao.extractUpdate. It is null until loaded, and it stays
	 * null if loading fails; updateFramework and updateScanEngine then return true without doing
	 * anything. An empty map makes the up-to-date checks send message 12 or 13.
	 */
	Map updateInfo = null;
	/**
	 * Local version map. It is loaded in the constructor, reloaded by getFrameworkVersion,
	 * getEngineVersion and getFrameworkUpdateDate, and saved with Util.saveProperties after each
	 * successful stage. It stays null if the first load throws.
	 */
	Map settingsMap = null;
	int retryCount = 0;
	BDAVSDK bdavSdk;
	boolean pendingRestart;
	Context context;
	Map cachedMap = null;
	boolean started;
	/**
	 * Set only when the object is built on the main thread, so every send through it is guarded by
	 * a null check.
	 */
	UpdateHandler uiHandler =null;
	OnUpdateListener updateListener;
	/**
	 * Static, so every instance and the static reportProgress post to the same handler.
	 */
	static Handler progressHandler;
	UpdateEngine updateEngine;
	boolean initialized;
	
	/**
	 * Static and set to the default only while it is still null, so a URL chosen through
	 * selectServer or setServerUrl survives the construction of a later instance.
	 */
	private static String serverUrl;
	private static final String RELEASE_SERVER_URL = "https://updates.example/VACCINE/BD3_PAT_REL";
	private static final String DEV_SERVER_URL = "https://updates.example/VACCINE/BD3_PAT_DEV";
	ConfigDao configDao;
	UpdateDao updateDao;
	String currentVersion;
	String serverPath;

	AutoConnections autoConnections;

	private static final String DEFAULT_SERVER_URL = "http://upgrade.bitdefender.com";
	/**
	 * Static text shown for message codes 7 and 8, but only when it is longer than five
	 * characters.
	 */
	private static String toastMessage = "";

	/**
	 * Steps run in a fixed order: config load (its failures are printed, not fatal), default URL,
	 * license/site id sync, the DAOs, then the settings load. loadSettings must come after
	 * updateDao is created.
	 */
	public SmartMedicUpdaterImpl(Context _context) {
		context = _context;
		configDao = new ConfigDao();

		try{
			configDao.load(_context);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(serverUrl ==null){
			serverUrl = DEFAULT_SERVER_URL;
		}

		loadProperties(_context);
		VLog.log("SmartMedic", MessageStrings.decode("")+(Constants.license_key.length() > 0));
		VLog.log("SmartMedic", LabelStrings.decode("")+Constants.site_id);
		updateDao = new UpdateDao();

		autoConnections = new AutoConnections( _context);
		initialized = true;
		VLog.log("SmartMedic", MessageStrings.decode(""));
		loadSettings();
		// A Handler built with no looper binds to the current thread's looper, so it is created
		// only on the main thread, where Toast must run.
		if(Looper.myLooper() == Looper.getMainLooper()){
			uiHandler =new UpdateHandler();
		}
	}

	/**
	 * Throws when there is no network connection. Server info is fetched only while updateInfo is
	 * null, so later calls reuse it until clearCache resets it.
	 */
	void init() throws NetworkNotAvailableException{
		VLog.log("SmartMedic", LabelStrings.decode(""));
		if (!autoConnections.hasNetworkConnection()) throw new NetworkNotAvailableException(MessageStrings.decode(""));
		if (updateInfo==null)
		{
			loadServerVersionInfo();
		}
		
	}
	
	/**
	 * Exceptions are swallowed, so on failure settingsMap keeps its previous value, which is null
	 * on the first call.
	 */
	private void loadSettings()
	{
		VLog.log("SmartMedic", LabelStrings.decode(""));
 
		try{
			settingsMap = updateDao.loadMap(context);
			VLog.log("SmartMedic", MessageStrings.decode("")+settingsMap);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gates the install on the license result or the server's license-key match. It then downloads
	 * and unpacks the engine archive, renames the scanner library to a versioned file name and
	 * loads it, fetches a second archive, and removes the file named after the old version.
	 */
	@Override
	public boolean updateScanEngine() throws NetworkNotAvailableException {
		VLog.log("SmartMedic", MessageStrings.decode(""));
		init();
		String filesDir = context.getFilesDir().getAbsolutePath()+"";
		String cpu = Build.CPU_ABI.contains(LabelStrings.decode(""))?MessageStrings.decode(""):"";

		String platform = Util.getNativeLibraryDir(context);
		int lastError;
		boolean success;

		// The license file is read only when SmartMedic.unusedFlag is set. Otherwise lastError is
		// -999 and success is false, so the install depends only on the secondary match.
		if (SmartMedic.unusedFlag)
		{
			String fn = context.getFilesDir().getAbsolutePath()+""+Util.getSiteId()+LabelStrings.decode("");
			File f = new File(fn);
			LicenseVerifier engine = LicenseVerifier.getInstance(context);
			VLog.log("SmartMedic", MessageStrings.decode("")+f.exists());
			if(f.exists()) {
				// -999 means "no license result". It is also kept when parseLicense or
				// readFileText throws.
				lastError = -999;
				success = false;
				try {
					lastError = engine.parseLicense(Util.readFileText(f));
					// Success needs a non-negative parse code and then a complete license.
					success = lastError >= 0;
					VLog.log("SmartMedic", LabelStrings.decode("") + lastError);

					if (lastError >= 0) success = engine.isLicenseComplete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			else
			{
				lastError = -999;
				success = false;
			}
			VLog.log("SmartMedic", MessageStrings.decode("")+success);
		}
		else
		{
			lastError = -999;
			success = false;
		}

		// Returns true with no file changes when server info could not be loaded.
		if (updateInfo == null)
			return true;
		// v1 is the locally recorded value, read before anything is overwritten; it later names
		// the old file to delete.
		String v1 =  (String) settingsMap.get(LabelStrings.decode(""));
		String s1 =  (String) updateInfo.get(MessageStrings.decode(""));
		String v2 =  (String) updateInfo.get(LabelStrings.decode(""));
		String s2 =  (String) updateInfo.get(MessageStrings.decode(""));
		String s3 =  (String) updateInfo.get(LabelStrings.decode(""));

		if (Constants.debug)
		{
			Log.d("SmartMedic", MessageStrings.decode("")+v1);
			Log.d("SmartMedic", LabelStrings.decode("")+s1);
			Log.d("SmartMedic", MessageStrings.decode("")+v2);
			Log.d("SmartMedic", LabelStrings.decode("")+s2);
			Log.d("SmartMedic", MessageStrings.decode("")+s3);
			Log.d("SmartMedic", LabelStrings.decode("")+Util.getAndroidVersion());
		}
		// secondary is true when the server value equals the configured license key.
		boolean secondary = v2.equals(Constants.license_key);
		VLog.log("SmartMedic", MessageStrings.decode("")+secondary);
		boolean outOfRange;
		// The device's Android version must lie within [s2, s3]. For example, with s2=21, s3=30
		// and a device at 33, 30 < 33 sets outOfRange. Non-numeric values make Integer.parseInt
		// throw NumberFormatException.
		if (secondary && (Integer.parseInt(s2) > Integer.parseInt(Util.getAndroidVersion())
				|| Integer.parseInt(s3) < Integer.parseInt(Util.getAndroidVersion())))
		{
			VLog.log("SmartMedic", LabelStrings.decode(""));
			outOfRange = true;
			secondary = false;
		}
		else
		{
			outOfRange = false;
		}
		
		VLog.log("SmartMedic", MessageStrings.decode("")+secondary);
		
		// Message code when nothing may be installed. A negative code other than -308, say -5,
		// sends 14 with the code. -308 keeps code 8. -999 or a non-negative code sends 9, or 8
		// when outOfRange.
		if(!success && !secondary) 
		{
			int what = 8;
			if (lastError != -999 && lastError < 0)
			{
				if (lastError != -308)
				{
					if(uiHandler!=null)
						uiHandler.sendMessage(Message.obtain(uiHandler,14,lastError));
					return  true; 
				}
			}
			else if (!outOfRange)
			{
				what = 9;
			}
			if(uiHandler!=null)
				uiHandler.sendEmptyMessage(what);
			return  true; 
		}

		// A null result means the archive could not be fetched; the else branch then sends message
		// 11 and returns true.
		File fn =  Util.downloadFile(context, Constants.ENGINE_UPDATE_PATH, s1+LabelStrings.decode("")+platform+MessageStrings.decode(""), s1+LabelStrings.decode(""));
		
		if (fn!=null){
			new CompressionUtil();
			if(Constants.debug)
				Log.d("SmartMedic", MessageStrings.decode("")+fn.getAbsolutePath());
			new File(fn.getAbsolutePath());
			try {
				// Unpacks beside the archive. The archive is deleted whether extraction succeeds
				// or fails, and a failed extraction returns false.
				CompressionUtil.extractZip(fn.getAbsolutePath(), fn.getParentFile().getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				fn.delete();
				return false;
			}
			fn.delete();
			// The unpacked scanner library's path depends on the CPU ABI check made above.
			File scannerFile = new File(filesDir + LabelStrings.decode("") + cpu + MessageStrings.decode(""));
			VLog.log("SmartMedic", LabelStrings.decode("")+scannerFile.getAbsolutePath());
			
			try{
				// Records the current date before the version data is written.
				configDao.save(context, MessageStrings.decode(""), Util.formatDefaultDate());
				VLog.log("SmartMedic", LabelStrings.decode("")+ getEngineVersion());
				File fn1 = new File(filesDir+MessageStrings.decode("")+s1+LabelStrings.decode(""));
				if(Constants.debug)
				{
					Log.d("SmartMedic", MessageStrings.decode("")+scannerFile.getAbsolutePath());
					Log.d("SmartMedic", LabelStrings.decode("")+fn1.getAbsolutePath());
					Log.d("SmartMedic", MessageStrings.decode("")+scannerFile.getAbsolutePath());
					Log.d("SmartMedic", LabelStrings.decode("")+fn1.getAbsolutePath());
				}
				scannerFile.renameTo(fn1);

				// The new versions are stored and persisted before the library is loaded from its
				// renamed path.
				settingsMap.put(MessageStrings.decode(""), s1);
				settingsMap.put(LabelStrings.decode(""), s2);
				settingsMap.put(MessageStrings.decode(""), s3);
				Util.saveProperties(context, LabelStrings.decode(""), settingsMap);

				// getEngineVersion reloads settingsMap from updateDao before it returns the stored
				// value.
				configDao.save(context, MessageStrings.decode(""), getEngineVersion());

				VLog.log("SmartMedic", LabelStrings.decode("")+fn1.getAbsolutePath());
				
				SmartMedicJni.loadLibrary(fn1.getAbsolutePath());
				
				// The second archive is best effort: extraction errors are only printed and do not
				// change the result.
				fn =  Util.downloadFile(context, Constants.ENGINE_UPDATE_PATH, s1+MessageStrings.decode("")+platform+LabelStrings.decode(""), s1+MessageStrings.decode(""));
				if(fn!=null)
				{
					try {
						CompressionUtil.extractZip(fn.getAbsolutePath(), fn.getParentFile().getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					fn.delete();
				}
				
				if(Constants.debug){
					Log.d("SmartMedic", LabelStrings.decode("")+v1);
					Log.d("SmartMedic", MessageStrings.decode("")+s1);
				}
				// Removes the file named after the version recorded before this update, if it is
				// still present.
				fn = new File(filesDir+LabelStrings.decode("")+v1+MessageStrings.decode(""));
				if(fn.exists())
				{
					fn.delete();
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				// A NetworkNotAvailableException is rethrown as a new one with an empty message;
				// every other exception returns false.
				if (e instanceof NetworkNotAvailableException)
					throw new NetworkNotAvailableException("");
				return false;
			}
		}else{
				if(uiHandler!=null)
					uiHandler.sendEmptyMessage(11);
				return true;
		}
	}

	@Override
	public boolean updateSignatures() {
		// Returns false before any work when setInitialized(false) was called.
		if (!initialized) {
			return false;
		}
		FileInputStream fileStream = null;
		BufferedInputStream bufferedStream = null;
		ObjectInputStream objectStream = null;
		// a stored marker value stops the update before it starts
		try {
			String filesDir = context.getFilesDir().getAbsolutePath()+"";
			new File(filesDir).mkdirs();
			String markerPath = filesDir+LabelStrings.decode("");
			if (new File(markerPath).exists()) {
				fileStream = new FileInputStream(markerPath);
				bufferedStream = new BufferedInputStream(fileStream);
				objectStream = new ObjectInputStream(bufferedStream);
				if (MessageStrings.decode("").equals(objectStream.readObject().toString())) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileStream != null) {
					fileStream.close();
				}
				if (bufferedStream != null) {
					bufferedStream.close();
				}
				if (objectStream != null) {
					objectStream.close();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}

		String dataDir = context.getApplicationContext().getFilesDir().getPath()+LabelStrings.decode("");
		String cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
		Util.makeDirs(dataDir+MessageStrings.decode(""));
		String cpu;
		// The ABI check picks the suffix appended to serverUrl for the database URL.
		if (Build.CPU_ABI.contains(LabelStrings.decode(""))) {
			cpu = MessageStrings.decode("");
		} else {
			cpu = LabelStrings.decode("");
		}
		VLog.log(null, MessageStrings.decode("")+serverUrl+cpu);
		// A fresh UpdateEngine is built on every call. With Constants.DUALdebug set, its log
		// output goes through level 3 to VLog.
		updateEngine = new UpdateEngine();
		if (Constants.DUALdebug) {
			updateEngine.setLogLevel(3);
			updateEngine.setLogListener(new LogListener() {
				@Override
				public void addLog(String log) {
					VLog.log(MessageStrings.decode(""), log);
				}
			});
		}
		updateEngine.setDataPath(dataDir);
		// Registering this object as callback routes download progress to downloadingFile.
		updateEngine.addCallback(this);
		try {
			// The database URL is serverUrl plus the CPU suffix. If it is rejected, the method
			// returns false before any download.
			updateEngine.setDbUrls(serverUrl+cpu, null);
		} catch (EngineException e) {
			e.printStackTrace();
			return false;
		}
		updateEngine.setTempPath(cacheDir);
		try {
			// An EngineException returns false without writing the marker; only OutOfMemoryError
			// writes it.
			updateEngine.update();
		} catch (EngineException e) {
			e.printStackTrace();
			return false;
		} catch (OutOfMemoryError oom) {
			// store the marker value so later runs skip this update
			FileOutputStream outStream = null;
			BufferedOutputStream bufferedOut = null;
			ObjectOutputStream objectOut = null;
			try {
				String filesDir = context.getFilesDir().getAbsolutePath()+"";
				new File(filesDir).mkdirs();
				String markerPath = filesDir+LabelStrings.decode("");
				File marker = new File(markerPath);
				if (!marker.exists()) {
					marker.createNewFile();
				}
				outStream = new FileOutputStream(markerPath);
				bufferedOut = new BufferedOutputStream(outStream);
				objectOut = new ObjectOutputStream(bufferedOut);
				objectOut.writeObject(MessageStrings.decode(""));
				objectOut.flush();
			} catch (IOException e) {
				// writing the marker is best effort
			} finally {
				try {
					if (objectOut != null) {
						objectOut.close();
					}
					if (bufferedOut != null) {
						bufferedOut.close();
					}
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		try {
			// After the engine update the SDK is set up on the same data and cache paths. The
			// value from d() and the date from c(), formatted with a pattern, go into settingsMap,
			// b() is called, and the reference is dropped before the map is saved.
			bdavSdk = Util.initBdavSdk(context, dataDir, cacheDir);
			settingsMap.put(LabelStrings.decode(""), bdavSdk.d());
			String updateDate = new SimpleDateFormat(MessageStrings.decode("")).format(bdavSdk.c());
			settingsMap.put(LabelStrings.decode(""), updateDate);
			if (Constants.debug) {
				Log.d("SmartMedic", MessageStrings.decode("")+settingsMap.get(LabelStrings.decode("")));
				Log.d("SmartMedic", MessageStrings.decode("")+updateDate);
			}
			bdavSdk.b();
			bdavSdk = null;
			Util.saveProperties(context, LabelStrings.decode(""), settingsMap);
			return true;
		} catch (UpdateException | UnsatisfiedLinkError e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setLiveUpdateSchedule(boolean start) {
		VLog.log("SmartMedic", MessageStrings.decode(""));
		// Passes the flag to AutoConnections as its Wi-Fi auto-enable setting.
		autoConnections.setWifiAutoEnable(start);
	}

	@Override
	public boolean isLiveUpdateScheduled() {
		
		if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode(""));
		// Returns whether a network connection is present right now, as AutoConnections reports
		// it.
		return autoConnections.hasNetworkConnection();
	}

	// Forgets the update history and the server's version info, then fetches that info again.
	@Override
	public void clearCache() throws NetworkNotAvailableException {
		deleteUpdateHistory();
		// Clearing the map forces init() to reload it. If the device is offline, init() throws
		// first and updateInfo stays null.
		updateInfo = null;
		init();
	}

	 @Override
	 public void deleteUpdateHistory() {
		VLog.log("SmartMedic", MessageStrings.decode(""));
		// Removes the update history stored by updateDao.
		updateDao.deleteHistory(context);
	 }
 

	@Override
	public boolean isEngineUpToDate() throws NetworkNotAvailableException
	{
		if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode(""));
		boolean ret = true;
		if (updateInfo == null) 
		{
			loadServerVersionInfo();
		}
		if (updateInfo != null)
		{
			
			// An empty map plus a matching last status code sends message 13; an empty map
			// otherwise sends message 12.
			if(updateInfo.isEmpty()&& Util.getLastStatusCode().equals(MessageStrings.decode("")))
			{
				 if(uiHandler!=null)
					 uiHandler.sendEmptyMessage(13);
				 ret = true;
			}else if(updateInfo.isEmpty()){
				 
				if(uiHandler!=null)
					uiHandler.sendEmptyMessage(12);
				ret = true;
			}else {
				String engine;
				try {
					engine = getOnlineEngineVersion();
					String currentVersion = getEngineVersion();
					
					if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode("")+engine);
					if (Constants.debug) Log.d("SmartMedic",MessageStrings.decode("")+currentVersion);
					// Equal strings mean up to date with no parsing. The same holds when the
					// online value equals one fixed string.
					if (engine.equals(currentVersion))
					{
						if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode(""));
						ret = true;
						return ret;
					}
					else{

						if (Constants.debug) Log.d("SmartMedic",MessageStrings.decode(""));
						String engineName = engine;
						if(engineName.equals(LabelStrings.decode(""))){
							ret = true;
							return ret;
						}
						try{
							// Both strings are stripped with a regex and compared as integers. For
							// example, if "105" and "98" remain, 105 > 98 returns false, meaning
							// an update is needed.
							String onlineNumber = engineName.replaceAll(MessageStrings.decode(""), "");
							String offlineNumber = currentVersion.replaceAll(LabelStrings.decode(""), "");
							if (Constants.debug) Log.d("SmartMedic",MessageStrings.decode("")+onlineNumber);
							if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode("")+offlineNumber);

							if(Integer.parseInt(onlineNumber)>Integer.parseInt(offlineNumber))
							{
								ret = false;
								VLog.log("SmartMedic", MessageStrings.decode(""));
							}else{

								VLog.log("SmartMedic", LabelStrings.decode(""));
							}
						}catch(NullPointerException npe){
							ret = true;
						}
					}
				} catch (NetworkNotAvailableException e) {
					e.printStackTrace();
					throw new NetworkNotAvailableException("");
				}
			}
		}else{
			if(uiHandler!=null)
				uiHandler.sendEmptyMessage(12);
			ret = true;
		}

		return ret;
	}


	@Override
	public void update() throws NetworkNotAvailableException
	{
		if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode(""));

		if (updateListener != null)
		{
			// Progress 1 is reported before any work starts.
			updateListener.onProgress("", 1);
		}

		updateFramework();
 
		updateScanEngine();
		updateSignatures();

		if (updateListener != null)
		{
			updateListener.onFinished(Util.formatDefaultDate());
		}
	}
	
	@Override
	public void  loadServerVersionInfo()
	{
		VLog.log("SmartMedic", LabelStrings.decode(""));
		
		try {  
			
			updateInfo = updateDao.extractUpdate(context);
			if (updateInfo != null) 
			{
				VLog.log("SmartMedic", MessageStrings.decode("")+updateInfo);
				
			} 
          }catch (Exception ex) {
      		     ex.printStackTrace();
      		} 
     }
	
	@Override
	public void downloadingFile(String filename,int downloaded,int filesize)
	{

		// Multiplies in long so large sizes do not overflow. For example, 30,000,000 of 60,000,000
		// bytes gives 3e9 / 60e6 = 50. A filesize of 0 throws ArithmeticException.
		int currentProgress = (int)((long)downloaded*100/filesize);

		// The message keeps the default what value of 0 and carries the percentage in a Bundle as
		// obj.
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt(MessageStrings.decode(""), currentProgress);
		m.obj = b;
		if(progressHandler!=null)
			progressHandler.sendMessage(m);

	}

	// The engine library's version, which names its file.
	@Override
	public String getVersion() {
		return getEngineVersion();
	}

	@Override
	public String getBuildVersion() {
		return getFrameworkVersion();
	}

	@Override
	public  String getFrameworkVersion() {
		VLog.log("SmartMedic", LabelStrings.decode(""));
		settingsMap = updateDao.loadMap(context);
		VLog.log("SmartMedic", MessageStrings.decode("")+settingsMap.get(LabelStrings.decode("")));
		return (String)settingsMap.get(MessageStrings.decode(""));
	}

	@Override
	public  String getLicenseVersion() {
		VLog.log("SmartMedic", LabelStrings.decode(""));
		VLog.log("SmartMedic", MessageStrings.decode("")+(String)settingsMap.get(LabelStrings.decode("")));
		return (String)settingsMap.get(MessageStrings.decode(""));
	}
	@Override
	public  String getEngineVersion() {
		VLog.log("SmartMedic", LabelStrings.decode(""));
		settingsMap = updateDao.loadMap(context);
		VLog.log("SmartMedic", MessageStrings.decode("")+(String)settingsMap.get(LabelStrings.decode("")));
		return (String)settingsMap.get(MessageStrings.decode(""));
	}
	@Override
	public  String getFrameworkUpdateDate() {
		VLog.log("SmartMedic", MessageStrings.decode(""));
		settingsMap = updateDao.loadMap(context);
		VLog.log("SmartMedic", LabelStrings.decode("")+settingsMap.get(MessageStrings.decode("")));
		return (String)settingsMap.get(LabelStrings.decode(""));
	}

	@Override
	public  String getOnlineLicenseVersion() throws NetworkNotAvailableException {
		VLog.log("SmartMedic", MessageStrings.decode(""));
		init();
		VLog.log("SmartMedic", LabelStrings.decode("")+(String)updateInfo.get(MessageStrings.decode("")));
		return (String)updateInfo.get(LabelStrings.decode(""));
	}

	@Override
	public  String getOnlineEngineVersion() throws NetworkNotAvailableException {
		VLog.log("SmartMedic", MessageStrings.decode(""));
		init();
		VLog.log("SmartMedic", LabelStrings.decode("")+(String)updateInfo.get(MessageStrings.decode("")));
		return (String)updateInfo.get(LabelStrings.decode(""));
	}

	@Override
	public void setOnUpdateListener(OnUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	@Override
	public OnUpdateListener getOnUpdateListener() {
		return updateListener;
	}

	@Override
	public void setToastMessage(String message) {
		toastMessage = message;
	}

	@Override
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	@Override
	public void selectServer(int serverId) {
		switch (serverId) {
		case 1:
			serverUrl = RELEASE_SERVER_URL;
			break;
		case 2:
			serverUrl = DEV_SERVER_URL;
			break;
		case 3:
			serverUrl = DEFAULT_SERVER_URL;
			break;
			default:
				break;

		}
       VLog.log(null,MessageStrings.decode("")+serverUrl);
	}

	@Override
	public void setUpdateServerPath(String url) {
		  if (!url.endsWith(""))
          {
              url = url+"";
          }

          Constants.FRAMEWORK_UPDATE_PATH = url+LabelStrings.decode("");
          
          Constants.SILO_UPDATE_PATH = url+MessageStrings.decode("");
          
          Constants.ENGINE_UPDATE_PATH = url+LabelStrings.decode("");
	}
	
	void loadProperties(Context context)
	{
		ShareProperty properties = ShareProperty.getInstance(context);
		
		if (Constants.license_key.length() > 0) {
			properties.setProperty(MessageStrings.decode(""), Constants.license_key);
		} else
		{
			String tmp = properties.getProperty(LabelStrings.decode(""));
			if (tmp != null && tmp.length() > 0) {
				Constants.license_key = tmp;
			}
		}
		
		if (Constants.site_id.length() > 0) {
			properties.setProperty(MessageStrings.decode(""), Constants.site_id);
		} else
		{
			String tmp = properties.getProperty(LabelStrings.decode(""));
			if (tmp != null && tmp.length() > 0) {
				Constants.site_id = tmp;
			}
		}
	}


	@Override
	public void setProgressHandler(Handler handler)
	{	
		progressHandler =handler;
	}

	public static void reportProgress(String filename,int downloaded,int filesize)
	{
		int currentProgress = (int)((long)downloaded*100/filesize);
 
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt(LabelStrings.decode(""), currentProgress);
				b.putInt(MessageStrings.decode(""), downloaded);
				b.putInt(LabelStrings.decode(""), filesize);
				m.obj = b;
				if(progressHandler!=null)
					progressHandler.sendMessage(m);
				else
				{
					VLog.log("SmartMedic", MessageStrings.decode(""));
				}
	}

	/**
	 * Runs on the main looper and turns the message codes into toasts or debug logs. Code 10,
	 * which updateFramework sends, falls to default and shows nothing.
	 */
	final class UpdateHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			VLog.log("SmartMedic", LabelStrings.decode(""));
			switch (msg.what) {
			case 7:
			case 8:
			{   String tst = toastMessage;
				// A toastMessage of five characters or fewer is replaced by fixed text.
				if(toastMessage.length()<=5)
					tst = AutoConnections.unmask("");
				Toast.makeText(context, tst, Toast.LENGTH_SHORT).show();
			}
				break;
			case 9:
				Toast.makeText(context, LabelStrings.decode(""), Toast.LENGTH_SHORT).show();
				break;
			case 11:
			case 12:
				if (Constants.debug) Log.e("SmartMedic", AutoConnections.unmask(""));
				break;
			case 13:
               Toast.makeText(context, LabelStrings.decode(""), Toast.LENGTH_SHORT).show();
               break;
			case 14:
            	   { 
		               // msg.obj holds the boxed int license error code passed to Message.obtain
		               // by the update methods.
		               int update_status = (Integer) msg.obj;
		               Toast.makeText(context, AutoConnections.unmask("")+update_status+LabelStrings.decode(""), Toast.LENGTH_SHORT).show();
            	   }
               break;
               default:
            	   break;
			}
		}
	}

	@Override
	public boolean isAutoUpdateEnabled() {
		if (Constants.debug) Log.d("SmartMedic",MessageStrings.decode(""));
		// Reads the auto-connect flag from AutoConnections.
		return autoConnections.getAutoConnect();
	}

	@Override
	public void setAutoUpdate(boolean start) {
		VLog.log("SmartMedic", LabelStrings.decode(""));
		
		// Stores the auto-connect flag in AutoConnections.
		autoConnections.setAutoConnect(start);
	}

	@Override
	public void setServerUrl(String engineUpdateUrl) {
		// Static override of the signature server URL, with no check on the value.
		serverUrl = engineUpdateUrl;
		VLog.log(null, MessageStrings.decode("")+serverUrl);
	}

	@Override
	public boolean isLicenseUpToDate() throws NetworkNotAvailableException {

		if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode(""));
		boolean ret = true;

		if (updateInfo == null)
		{
			loadServerVersionInfo();
		}
		if (updateInfo != null)
		{
			if(updateInfo.isEmpty()&& Util.getLastStatusCode().equals(MessageStrings.decode("")))
			{
				if(uiHandler!=null)
					uiHandler.sendEmptyMessage(13);
				return true;
				
			}else if(updateInfo.isEmpty()){
				if(uiHandler!=null)
					uiHandler.sendEmptyMessage(12);
				 return true;
			}else {
			
				if (Constants.debug) Log.d("SmartMedic", LabelStrings.decode("") + settingsMap);
				if (Constants.debug) Log.d("SmartMedic", MessageStrings.decode("") + updateInfo);
				String engine;
				try {
					engine = getOnlineLicenseVersion();
					
	 				String currentVersion = getLicenseVersion();
					if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode("")+engine);
					if (Constants.debug) Log.d("SmartMedic",MessageStrings.decode("")+currentVersion);
					if (engine.equals(currentVersion))
					{
						if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode(""));
						return true;
					}else{

						if (Constants.debug) Log.d("SmartMedic",MessageStrings.decode(""));
						String engineName = engine;
						if(engineName.equals(LabelStrings.decode(""))){
							return true;
						}

						try{
							String onlineNumber = engineName.replaceAll(MessageStrings.decode(""), "");
							String offlineNumber = currentVersion.replaceAll(LabelStrings.decode(""), "");
							if (Constants.debug) Log.d("SmartMedic",MessageStrings.decode("")+onlineNumber);
							if (Constants.debug) Log.d("SmartMedic",LabelStrings.decode("")+offlineNumber);
							if(Integer.parseInt(onlineNumber)>Integer.parseInt(offlineNumber))
							{
								ret = false;
							}
						}catch(NullPointerException npe){
							ret = true;
						}
					
					}
				}catch (NetworkNotAvailableException e){
					e.printStackTrace();
					throw new NetworkNotAvailableException("");
				}
				
			}
		}else{
			if(uiHandler!=null)
				uiHandler.sendEmptyMessage(12);
			return true;
		}

		return ret;
	}

	@Override
	public boolean updateFramework() throws NetworkNotAvailableException
	{
		init();
		VLog.log("SmartMedic", LabelStrings.decode(""));
		VLog.log("SmartMedic", MessageStrings.decode("")+Util.getAndroidVersion());
		int lastError;
		boolean success;

		if (SmartMedic.unusedFlag)
		{
			
 		String fn = context.getFilesDir().getAbsolutePath()+""+Util.getSiteId()+LabelStrings.decode("");
		   File f = new File(fn);
		LicenseVerifier engine = LicenseVerifier.getInstance(context);
		
			VLog.log("SmartMedic", MessageStrings.decode("")+f.exists());
		  if(f.exists()) {
			lastError = -999;
			success = false;
		   try {
			  	lastError = engine.parseLicense(Util.readFileText(f));
 				 success = lastError >= 0;
			 	VLog.log("SmartMedic", LabelStrings.decode("")+lastError);
 				 
				 if (lastError >= 0) success = engine.isLicenseComplete();
		   } catch (Exception ex) {
				ex.printStackTrace();
		   }
				
		   }
		  else
		  {
			lastError = -999;
			success = false;
		  }
			VLog.log("SmartMedic", MessageStrings.decode("")+success);
		 }
		else
		{
			lastError = -999;
			success = false;
		}

		if (updateInfo == null)
			return true;
		String s = (String)updateInfo.get(LabelStrings.decode(""));
		String s1 = (String)updateInfo.get(MessageStrings.decode(""));
		String s2 = (String)updateInfo.get(LabelStrings.decode(""));
		String s3 = (String)updateInfo.get(MessageStrings.decode(""));

		if(Constants.debug)
		{
			Log.d("SmartMedic",LabelStrings.decode("")+ s);
			Log.d("SmartMedic",MessageStrings.decode("")+ s1);
			Log.d("SmartMedic",LabelStrings.decode("")+ s2);
			Log.d("SmartMedic",MessageStrings.decode("")+ s3);
		}

		// Here s1 is the value compared with the license key, and s2/s3 bound the allowed Android
		// version range.
		boolean secondary = s1.equals(Constants.license_key);
		VLog.log("SmartMedic", LabelStrings.decode("")+secondary);
		boolean outOfRange;
		if (secondary && (Integer.parseInt(s2) > Integer.parseInt(Util.getAndroidVersion())
				|| Integer.parseInt(s3) < Integer.parseInt(Util.getAndroidVersion())))
		{
			VLog.log("SmartMedic", MessageStrings.decode(""));
			secondary = false;
			outOfRange = true;
		}
		else
		{
			outOfRange = false;
		}
		VLog.log("SmartMedic", LabelStrings.decode("")+secondary);

		if(!success && !secondary) 
		{
			int what = 8;
			if (lastError != -999 && lastError < 0)
			{
				if (lastError != -308)
				{
					if(uiHandler!=null)
						uiHandler.sendMessage(Message.obtain(uiHandler,14,lastError));
					return true;
				}
			}
			else if (!outOfRange)
			{
				what = 9;
			}
			if(uiHandler!=null)
				uiHandler.sendEmptyMessage(what);
			return true;
		}

		File fn;
		// false when the first archive was missing and the alternative one was fetched
		boolean primaryDownload;
		// With dualDownload, one archive name is tried first. If it is missing, an existing file
		// built from s is deleted and the alternative archive is fetched.
		if (SmartMedic.dualDownload)
		{
			fn = Util.downloadFile(context, Constants.SILO_UPDATE_PATH, s+MessageStrings.decode(""), s+LabelStrings.decode(""));
			if (fn == null)
			{
				File previous = new File(context.getFilesDir().getAbsolutePath()+""+s+MessageStrings.decode(""));
				if (previous.exists())
					previous.delete();
				fn = Util.downloadFile(context, Constants.SILO_UPDATE_PATH, s+LabelStrings.decode(""), s+MessageStrings.decode(""));
				primaryDownload = false;
			}
			else
			{
				primaryDownload = true;
			}
		}
		else
		{
			fn = Util.downloadFile(context, Constants.SILO_UPDATE_PATH, s+LabelStrings.decode(""), s+MessageStrings.decode(""));
			primaryDownload = true;
		}
 		if (fn!=null)
		{
			new CompressionUtil();
			VLog.log("SmartMedic", LabelStrings.decode("")+fn.getAbsolutePath());
			new File(fn.getAbsolutePath());

			try {
 				CompressionUtil.extractZip(fn.getAbsolutePath(), fn.getParentFile().getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				fn.delete();
				return false;
			}
 			fn.delete();
			// After the alternative archive is unpacked, files are moved between two folders under
			// the files directory.
			if (!primaryDownload)
				SmartMedic.moveFiles(context.getFilesDir().getAbsolutePath()+MessageStrings.decode(""),
						context.getFilesDir().getAbsolutePath()+LabelStrings.decode(""));
			
			try{
				// New versions are persisted before the second archive is fetched.
				// getEngineVersion is called only for its reload of settingsMap.
				settingsMap.put(MessageStrings.decode(""), s);
				settingsMap.put(LabelStrings.decode(""), s2);
				settingsMap.put(MessageStrings.decode(""), s3);
				Util.saveProperties(context, LabelStrings.decode(""), settingsMap);
				getEngineVersion();
				File fn1 = null;
				configDao.save(context, MessageStrings.decode(""), Util.formatDefaultDate());
				// After a primary download, one name is tried and then a fallback; after the
				// alternative download, only the fallback name is used.
				if (SmartMedic.dualDownload)
				{
					if (primaryDownload)
						fn1 = Util.downloadFile(context, Constants.SILO_UPDATE_PATH, s+LabelStrings.decode(""), s+MessageStrings.decode(""));
					if (fn1 == null)
						fn1 = Util.downloadFile(context, Constants.SILO_UPDATE_PATH, s+LabelStrings.decode(""), s+MessageStrings.decode(""));
				}
				else
				{
					fn1 = Util.downloadFile(context, Constants.SILO_UPDATE_PATH, s+LabelStrings.decode(""), s+MessageStrings.decode(""));
				}
				if (fn1 != null)
				{
					try {
						CompressionUtil.extractZip(fn1.getAbsolutePath(), fn1.getParentFile().getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					fn1.delete();
					if (!primaryDownload)
						SmartMedic.moveFiles(context.getFilesDir().getAbsolutePath()+LabelStrings.decode(""),
								context.getFilesDir().getAbsolutePath()+MessageStrings.decode(""));
				}
  			} catch (Exception e) {

				// Failures in this block are only printed; once the first archive unpacked, the
				// method returns false either way.
				e.printStackTrace();
			}
			return false;
		}else{
			
			if(uiHandler!=null)
				uiHandler.sendEmptyMessage(10);
			return true;
		}
	}
	
}
