/*
 * Keeps string key/value settings in a properties file in the app's private files directory,
 * loaded into memory once and written back whole on each change. getInstance returns a shared
 * instance and creates it on the first call. The constructor creates the file if it is absent and
 * then loads it. Reads come from the in-memory table, while setProperty updates that table and
 * stores the entire table to the file. A static lock serializes the load and each store.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

public final class ShareProperty {
	/**
	 * Set only by getInstance; calling new directly still replaces the static table and file that
	 * every instance uses.
	 */
	public static ShareProperty instance = null;

	Context context;
	private static final String PROPERTY_FILE_NAME = "property";
	String propertyPath = "";


	/**
	 * Static, so all instances share one table, and each constructor call replaces it with a fresh
	 * load from disk.
	 */
	private static Properties properties;
	private static File propertyFile;
	private static FileOutputStream storeStream;
	private static FileInputStream inputStream;
	private static java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();

	public static ShareProperty getInstance(Context context) {
		if (instance == null) {
			instance = new ShareProperty(context);
		}
		return instance;
	}

	public ShareProperty(Context context) {
		lock.lock();
		this.context = context;
		// The path is the app's files directory plus the fixed name, e.g. .../files/property.
		propertyPath = this.context.getFilesDir().getAbsolutePath() + File.separator + PROPERTY_FILE_NAME;
		propertyFile = new File(propertyPath);
		properties = new Properties();

		// Creating an empty file first gives the load below something to open; if creation fails,
		// opening throws, the error is printed and the table stays empty.
		if (!propertyFile.exists()) {
			try {
				propertyFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		try {
			inputStream = new FileInputStream(propertyFile);
			properties.load(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		lock.unlock();

	}

	/**
	 * Reads only the in-memory table, with no lock and no disk access; an absent key gives null.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key, String val) {
		lock.lock();
		properties.setProperty(key, val);
		try {
			// Opening this stream truncates the file, which is why the whole table is stored each
			// time rather than just the changed key.
			storeStream = new FileOutputStream(propertyFile);
			properties.store(storeStream, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (storeStream != null) {
				try {
					storeStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		lock.unlock();
	}

}
