/*
 * Public static int flags and type codes. typeFile and FLAG_HAS_FILE are both 1, and typeDir,
 * FLAG_HAS_DIR and typeAlias are all 2, so typeDefault is 1|2, which is 3.
 */
package app.crypto3;

import app.crypto2.PkiClient;

public class StorageConstants {

	public static int defaultFlags = PkiClient.lastErrorCode;
	
	public static int typeFile = 1 << 0;
	public static int typeDir = 1 << 1;
	
	public static int typeNone = 0;
	public static int typeAlias = 2;
	
	public static int typeBackup = 9;
	
	public static int FLAG_NONE = 0;
	public static int FLAG_HAS_FILE = 1 << 0;
	public static int FLAG_HAS_DIR = 1 << 1;
	
	public static int typeDefault = FLAG_HAS_FILE|FLAG_HAS_DIR;
	
	public static int typeSecure = 4;
}
