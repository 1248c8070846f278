/*
 * Checks and adjusts the device's Wi-Fi and mobile data state through system services obtained in
 * the constructor. ensureConnection reports an existing Wi-Fi link, may switch Wi-Fi on through
 * enableWifi when autoConnect is set, and otherwise falls back to the mobile network state. The
 * latest NetworkInfo snapshots and availability flags live in fields these methods overwrite.
 * unmask is a separate static helper that reverses a two-key character XOR.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import r5.LabelStrings;
import r5.MessageStrings;

public final class AutoConnections {
  private TelephonyManager telephonyManager;
  private WifiManager wifiManager;
  private ConnectivityManager connectivityManager;

  private NetworkInfo wifiInfo;
  private NetworkInfo mobileInfo;
	
  private boolean wifiReady;
  private boolean connectionChecked;	

  private boolean wifiAvailable;
  private boolean wifiConnected;
  private boolean wifiAutoEnable;
	
  private boolean mobileAvailable;
  private boolean mobileConnected;	
  private boolean autoConnect;
  private ConfigDao configDao;
	
  /**
   * Works from the last character backwards, XORing it with mask1 and the one before with mask2,
   * alternating; for a three-character input, indexes 2 and 0 use mask1 and index 1 uses mask2, so
   * which key a position gets depends on the string's length. An odd length stops after a mask1
   * step through the i < 0 check.
   */
  public static String unmask(String masked) {
		
    final int mask2 = 0x52;   // 01010010  82
    final int mask1 = 0x79;   // 01111001  121

    char[] pw = masked.toCharArray();
    char[] password = new char[pw.length];

    for(int i=pw.length-1; i >= 0;) {
      password[i] = (char)(pw[i--] ^ mask1);
      if(i < 0)
        break;
      password[i] = (char)(pw[i--] ^ mask2);
    }
    
    return new String(password);      
  }

  public boolean getAutoConnect() {
	  return autoConnect;
  }
  
  /**
   * With autoconnect true: if Wi-Fi is already enabled it returns the current connected state;
   * otherwise it enables Wi-Fi and returns true only if the snapshot read before enabling was
   * available and connected. With autoconnect false it turns Wi-Fi off if it was on and returns
   * true.
   */
  public boolean enableWifi(boolean autoconnect) {
    boolean result = true;

    NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    
    // These fields hold the snapshot taken before any enable or disable call below.
    wifiAvailable = info.isAvailable();    
    wifiConnected = info.isConnected();

    if (autoconnect == true) {
    	if (wifiManager.isWifiEnabled())
    		return wifiConnected;
    	
    	wifiManager.setWifiEnabled(true);
	
    	if (wifiAvailable) {
    		result = info.isConnectedOrConnecting();
    		if (result == true && info.isConnected())
    			return true;
    	}
    	result = false;
    }
    else if (wifiManager.isWifiEnabled()) 
    {
    	wifiManager.setWifiEnabled(false);
    }
    
    return result;
  }
  
  /**
   * Each service is looked up by name and cast; the casts assume each name yields that service
   * type.
   */
  public AutoConnections(Context context) {
    this.telephonyManager = 
	(TelephonyManager) context.getSystemService(MessageStrings.decode(""));
    this.wifiManager = 
   	(WifiManager) context.getSystemService(LabelStrings.decode(""));    
    this.connectivityManager = 
	(ConnectivityManager) context.getSystemService(MessageStrings.decode(""));
  }

  public boolean hasNetworkConnection() {
    wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
    // Mobile info is null-checked because getNetworkInfo returns null for a network type the
    // device does not support.
    if (wifiInfo.isConnected() || (mobileInfo != null && mobileInfo.isConnected())) 
    	return true;
       
    return false;
  }
  
  public void setWifiAutoEnable(boolean b) {
	  wifiAutoEnable = b;
  }
  
  public boolean isWifiAutoEnable() {
	  return wifiAutoEnable;
  }

  public void setAutoConnect(boolean b) {
	  autoConnect = b;
  }
  
  public boolean ensureConnection() {
    boolean fout = false;
    wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    wifiAvailable = wifiInfo.isAvailable();
    wifiConnected = wifiInfo.isConnected();
    
    // An existing Wi-Fi connection returns at once, without touching autoConnect or the mobile
    // fields.
    if (wifiConnected) {
    	return true;
    } else if (Constants.debug) {
    	Log.d("SmartMedic", LabelStrings.decode("") + wifiConnected);
    	Log.d("SmartMedic", MessageStrings.decode("") + wifiAvailable);
    	Log.d("SmartMedic", LabelStrings.decode("") + autoConnect);
    }
    	

    if (autoConnect) {
    	try {
    		// Any exception from switching Wi-Fi is printed and treated as no Wi-Fi, falling
    		// through to the mobile check.
    		fout = enableWifi(true);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    } 
    
    if (fout) {
    	return true;
    }
    
    // With no mobile info, mobileConnected keeps its value from an earlier call and decides the
    // result below.
    if (mobileInfo != null) {
      mobileConnected = mobileInfo.isConnected();
      mobileAvailable = mobileInfo.isAvailable();
    }
    
    if (Constants.debug) {
    	Log.d("SmartMedic", MessageStrings.decode("") + mobileAvailable);
    	Log.d("SmartMedic", LabelStrings.decode("") + mobileConnected);
    }
    
    if (mobileConnected) 
    	return true;
    
    // Reached only when neither Wi-Fi nor mobile is connected, so fout is false here.
    return fout;
  }
}
