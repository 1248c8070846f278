/*
 * Carries a context, a name and an entry list into a thread whose run passes all three unchanged
 * to AppScanUtil.reportScanResults, so the report happens off the caller's thread.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Runs AppScanUtil.sendEntries on a separate thread.
 */
public final class DataSenderThread extends Thread {
	
	String name;
	Context context;
	ArrayList entries;
	
	public DataSenderThread(Context context, String name, ArrayList entries) {
		this.context = context;
		this.name = name;
		this.entries = entries;
	}
	
	@Override
	public void run() {
		// This runs on the new thread only when start() is called; calling run() directly keeps
		// the report on the caller's thread.
		AppScanUtil.reportScanResults(context, name, this.entries);
	}

}
