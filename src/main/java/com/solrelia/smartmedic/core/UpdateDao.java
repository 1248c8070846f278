/*
 * Fetches database updates from Constants.comUrl. One path keeps the download as the current file;
 * the other unpacks it as a zip and loads its properties. applyUpdate moves the existing file to a
 * backup name and downloads a replacement, then drops the backup on success or restores it on
 * failure. extractUpdate may first check a host name, then downloads an archive, extracts it
 * beside the download, deletes the archive and reads the extracted properties through Util.
 * loadMap and deleteHistory read and overwrite a separate saved properties set.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.util.Log;

import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.asn1.ScrambledStrings;
import app.asn1.StringTable;

public final class UpdateDao {

	/**
	 * Returns the saved map. If Util.loadProperties gives null, the NullPointerException from
	 * keySet() is caught and printed, and null is returned.
	 */
	public Map loadMap(Context context) {
		Map map = null;
		try {
			map = Util.loadProperties(context, StringTable.decodeText(""));
			Set keySet = map.keySet();
			String key = null;
			String value = null;
			for (Iterator itr = keySet.iterator(); itr.hasNext();) {
				key = (String) itr.next();
				value = (String) map.get(key);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return map;
	}

	// Forgets the update settings that loadMap reads.
	public void deleteHistory(Context context) {
		Util.saveProperties(context, StringTable.decodeText(""), new java.util.HashMap());
	}

	public boolean applyUpdate(final Context context) {
		// With updates disabled, nothing on disk is touched and the result is false.
		if (!SmartMedic.updateEnabled) {
			VLog.log(ScrambledStrings.unscramble(""), StringTable.decodeText(""));
			return false;
		}

		VLog.log(ScrambledStrings.unscramble(""), (StringTable.decodeText("")) + Constants.comUrl + Util.getDbName() + ScrambledStrings.unscramble(""));
		try {
			final String f1FullPath = context.getFilesDir().getAbsolutePath() + "" + Util.getDbName() + StringTable.decodeText("");
			final String f2FullPath = context.getFilesDir().getAbsolutePath() + "" + Util.getDbName() + ScrambledStrings.unscramble("");
			final File f1 = new File(f1FullPath);
			final File f2 = new File(f2FullPath);
			// A leftover backup is deleted first so that the rename below has a free target name.
			if (f2.exists()) {
				VLog.log(StringTable.decodeText(""), ScrambledStrings.unscramble(""));
				f2.delete();
			}
			if (f1.exists()) {
				VLog.log(StringTable.decodeText(""), ScrambledStrings.unscramble(""));
				// The current file becomes backup f2 before the download, so a failed download can
				// put it back.
				f1.renameTo(f2);
			}
			final File finalFile = Util.downloadFile(context, Constants.comUrl, Util.getDbName() + StringTable.decodeText(""), Util.getDbName() + ScrambledStrings.unscramble(""));
			if (finalFile != null && finalFile.exists()) {
				VLog.log(StringTable.decodeText(""), ScrambledStrings.unscramble("") + Constants.comUrl + Util.getDbName() + StringTable.decodeText(""));
				// Success: the backup is no longer needed and is deleted.
				if( f2.exists() ) f2.delete();
				return true;
			} else {
				// Failure: any f1 is deleted and backup f2 is renamed back to f1, so the
				// pre-update file returns to its usual name.
				if( f1.exists() ) f1.delete();
				if( f2.exists() ) f2.renameTo(f1);
			}
			// Reached only when the download fails; an exception skips this log but still ends in
			// false.
			VLog.log(ScrambledStrings.unscramble(""), (StringTable.decodeText("")) + Constants.comUrl + Util.getDbName() + ScrambledStrings.unscramble(""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public Map extractUpdate(final Context context) {
		Map map = null;
		try {
			// The host check runs only when the URL contains a given marker; if the host does not
			// resolve, null is returned before any download.
			if ((Constants.comUrl.contains(ScrambledStrings.unscramble(""))) && (!Util.isHostResolvable(StringTable.decodeText("")))) {
				if (Constants.debug) Log.d(ScrambledStrings.unscramble(""), StringTable.decodeText(""));
				return null;
			}
			VLog.log(ScrambledStrings.unscramble(""), (StringTable.decodeText("")) + Constants.comUrl + Util.getDbName() + ScrambledStrings.unscramble(""));
			final File finalFile = Util.downloadFile(context, Constants.comUrl, Util.getDbName() + StringTable.decodeText(""), Util.getDbName() + ScrambledStrings.unscramble(""));
			if (finalFile == null) return map;
			final File extractPath = new File(finalFile.getAbsolutePath());
			try {
				final String targetPath = extractPath.getParentFile().getAbsolutePath();
				CompressionUtil.extractZip(finalFile.getAbsolutePath(), targetPath);
			} catch (Exception e) {
				e.printStackTrace();
				// On an extraction failure the download is deleted and null returned, so
				// Util.loadProperties is never reached.
				extractPath.delete();
				return map;
			}
			// After a good extraction the downloaded archive is deleted, and the extracted data is
			// read under the database name.
			extractPath.delete();
			map = Util.loadProperties(context, Util.getDbName());
		} catch (NullPointerException npe) {
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		}
		return map;
	}
}
