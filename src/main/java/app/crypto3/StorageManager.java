/*
 * Singleton that saves data and companion files under a path that CertStore builds, or resolves
 * from the external storage state. The private constructor stores the context, prepares
 * CryptoManager and checks the masked certificate flag. It then calls setFlags and setStorageType,
 * which both read HCERT_STORAGE_CONTEXT, so the context must be set first. save and saveVerified
 * write under currentPath through saveAll and saveContent. Both split on whether CertificateInfo
 * reports the data valid, and both turn any exception into false.
 */
package app.crypto3;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import app.crypto2.CertStore;
import app.crypto2.CertificateInfo;
import app.crypto2.XorStringDecoder;

public final class StorageManager extends DerUtil {
	
	private static StorageManager instance = null;
	
	public static String basePath; //$NON-NLS-1$
	public  String[] cachePaths = null;
	
	public  String[] externalPaths = null;
	
	public  String[] mediaPaths = null;
    
    public boolean useExternal = false;
    public boolean encrypted = false;
    
	private int type = 8;
	private String currentPath = null;
	private int flags = 11;
	private ArrayList pathList = null;
	
	ArrayList fileList = null;
	
	private StorageManager(Context context) throws StorageException {
		
		HCERT_STORAGE_CONTEXT = context;
		CryptoManager.getInstance(context);
		
        // A negative result aborts construction with that value as the exception code, and
        // getInstance then returns null.
        int unmasked = CryptoManager.maskFlags(CryptoManager.certFlag);
        if(unmasked <0 ){
        	throw new StorageException(unmasked);
        }
        
        // Flags 11 is 8|2|1: bit 4 is clear and bit 8 is set, so pathList gets only the resolved
        // external path. Type 8 is not 4, so currentPath comes from that same branch.
        setFlags(11);
        setStorageType(8);
		 
	}
	
	/** Support method for building storage paths. */
	private static String buildPath(String file, final String hash, final String extension){
		
		// Callers pass the entry label as hash and the formatted serial as extension; findUserDir
		// sees file, a separator and the label, and the extension is appended to its result.
		file = CertStore.findUserDir(file + XorStringDecoder.decode("") + hash);
		file = file + StorageException.unmaskString("") + extension; //$NON-NLS-1$
		
		return file;
	}
		
	private static boolean saveContent(String path, final byte[] data, final byte[] signature, Context context){
		boolean RETURN = true;
		
		// Without a path nothing is written and false is returned.
		if(path == null) return false; 
		
		try{	
			
			//Add a separator at the end if the path does not have it
			if(!path.endsWith(XorStringDecoder.decode(""))) path = path + StorageException.unmaskString("");
			
			CertificateInfo parser = new CertificateInfo(data);
			String signaturePath;
		
			// Valid data goes to a subdirectory chosen by the OID prefix and is named after the
			// entry name; other data goes to a directory built from label and serial, with fixed
			// file names.
			if(parser.isValid()){
				
				String prefix = XorStringDecoder.decode("");
				String dir;
				
				if(new String(parser.getOidText()).startsWith(prefix)) dir = path + StorageException.unmaskString(""); //$NON-NLS-1$
				else dir = path + XorStringDecoder.decode("");
				
				String name = new String(parser.entry.getName());
				
				new File(dir).mkdirs();
				
				FileUtils.writeFile(dir + name + StorageException.unmaskString(""), data, false); //$NON-NLS-1$
				signaturePath = dir + name + XorStringDecoder.decode("");
			}
			else{
				String label = new String(parser.entry.getLabel());
				String serial = parser.getFormatted();
				
				//Create the base path
				CertStore.createDirectories(path, context);
			  
				//Build the subpath
				String dir = buildPath(path + "", label, serial); //$NON-NLS-1$
				
				new File(dir).mkdirs();
				
				FileUtils.writeFile(dir + StorageException.unmaskString(""), data, false); //$NON-NLS-1$
				signaturePath = dir + XorStringDecoder.decode("");
			}
			
			// The signature goes to the path chosen in either branch; if an earlier write threw,
			// this is skipped and false is returned, possibly leaving a data file without its
			// signature.
			FileUtils.writeFile(signaturePath, signature, false);
		
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return RETURN;		
	}
	
	private static boolean saveAll(String path, final byte[] data, final byte[] meta, final byte[] hash, Context context){
		boolean RETURN = true;
		
		if(path == null) return false; //$NON-NLS-1$
		
		try{	
			//Create the base directory
			File GEP = new File(path);
			if(!GEP.exists()) GEP.mkdirs();
			
			//Add a path separator at the end if the path does not have it
			if(!path.endsWith(XorStringDecoder.decode(""))) path = path + StorageException.unmaskString("");
			
			CertificateInfo parser = new CertificateInfo(data);
		
			// Same split as saveContent, but each branch writes a meta file beside the data; only
			// the other branch writes the hash, and only when it is non-null.
			if(parser.isValid()){
				
				String prefix = XorStringDecoder.decode("");
				
				if(new String(parser.getOidText()).startsWith(prefix)) path = path + StorageException.unmaskString(""); //$NON-NLS-1$
				else path = path + XorStringDecoder.decode("");
				
				String name = new String(parser.entry.getName());
				
				new File(path).mkdirs();
				
				FileUtils.writeFile(path + name + StorageException.unmaskString(""), data, false); //$NON-NLS-1$
				FileUtils.writeFile(path + name + XorStringDecoder.decode(""), meta, false);
			}
			else{
				String label = new String(parser.entry.getLabel());
				String serial = parser.getFormatted();
				
				//Create the base path
				CertStore.createDirectories(path, context);
			  
				//Build the subpath
				path = buildPath(path + "", label, serial); //$NON-NLS-1$
				
				new File(path).mkdirs();
				
				//save the data and meta file
				FileUtils.writeFile(path + StorageException.unmaskString(""), data, false); //$NON-NLS-1$
				FileUtils.writeFile(path + XorStringDecoder.decode(""), meta, false);
				
				if(hash != null) FileUtils.writeFile(path + StorageException.unmaskString(""), hash, false);
			}
		
		}
		catch(Exception e){
			DebugLog.logException(e);
			return false;
		}
		
		return RETURN;		
	}
	
	public synchronized static StorageManager getInstance(Context context){
		
		// A failed construction leaves instance null, so the next call tries again and callers
		// must handle a null return; synchronized stops two threads from each building an
		// instance.
		if(instance == null){
			try {
				instance = new StorageManager(context);
			} catch (StorageException e) {
				instance = null;
				DebugLog.logException(e);
			}
		}
		
		return instance;
	}
	
	/** Saves a file to the given storage path.
	 */
	private static boolean saveFiles(String path, final byte[] data, final byte[] meta, Context context){
		
		return saveAll(path, data, meta, null, context);
	}
	
	/** Saves the data and meta files under the current path. */
	public boolean save(byte[] data, byte[] metaData){
		// currentPath is set by setStorageType, and a null there makes this return false without
		// writing.
		return StorageManager.saveFiles(currentPath, data, metaData, HCERT_STORAGE_CONTEXT);
	}
	
	
	/** Saves both pairs of data and meta files under the current path. */
	public boolean saveVerified(byte[] data, byte[] metaData, byte[] data2, byte[] metaData2){
		// && short-circuits: the second pair, with metaData2 written as its signature file, is
		// saved only if the first succeeded, and a failure in the second leaves the first pair on
		// disk.
		return saveFiles(currentPath, data, metaData, HCERT_STORAGE_CONTEXT) && saveContent(currentPath, data2, metaData2, HCERT_STORAGE_CONTEXT);
	}
	
	public void setFlags(int flags){
		this.flags = flags; 
		// Each call rebuilds pathList from scratch and reads only bits 4 and 8; with both set, as
		// in 12, it holds two paths in that order.
		this.pathList = new ArrayList();
		
		if((this.flags&4)>0){
			pathList.add(CertStore.buildPath(XorStringDecoder.decode(""), HCERT_STORAGE_CONTEXT));
		}
		
		if((this.flags&8)>0){
			pathList.add(CertStore.resolvePath(Environment.getExternalStorageState(),
					StorageException.unmaskString(""), HCERT_STORAGE_CONTEXT));
		}
		
	}
	
	public void setStorageType(int type){
		// Type 4 picks the built path; any other value, such as the default 8, picks the path
		// resolved from the external storage state.
		currentPath = (type == 4) ? 
				CertStore.buildPath(XorStringDecoder.decode(""), HCERT_STORAGE_CONTEXT)
		:	CertStore.resolvePath(Environment.getExternalStorageState(),
				StorageException.unmaskString(""), HCERT_STORAGE_CONTEXT);
		
		this.type = type;
	}
}
