/*
 * Wraps one data blob and its directory, parsing it with CertificateInfo and hashing it with
 * SealerTwo at construction. getPath picks the read path, and decodeData reloads data from it. The
 * getters read values from the parser built in the constructor. isEncrypted parses the current
 * data afresh, so it follows any reload.
 */
package app.crypto3;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import app.crypto2.CertificateInfo;
import app.crypto2.SealerTwo;
import app.crypto2.XorStringDecoder;
import lookup.StringLookup;

public final class StoredFile {
	
	private String directory;
	private byte[] data;
	private byte[] hash;
	private String fileName;
	
	private String altPath;
	private String dataPath;
	
	CertificateInfo parser = null;

	private String extension;

	private String meta;
	
	public StoredFile(final byte[] data, final String path) throws StorageException{
		this.data = data;
		this.parser = new CertificateInfo(data);
		
		if(path != null){
			this.directory = path;
			// Both fields are still null here, so a non-null path always sets both; with a null
			// path, directory, dataPath and altPath all stay null.
			if(dataPath==null) dataPath = this.directory + XorStringDecoder.decode("");
			if(altPath==null) altPath = this.directory + StringLookup.decode("");
		}
		
		hash  = new SealerTwo().applyMode2(data);
	}
	
	public byte[] decodeData()  {
		String path = getPath();
		if(path!=null) 
			try {
				// Replaces the stored data; an IOException sets it to null, and with a null path
				// the current data is returned unchanged.
				data = FileUtils.readFile(path);
			} catch (IOException e) {
				data = null;
			}
		
		return data;
	}
	
	public String getPath(){
		
		// Concatenating a null operand yields the text "null", so this also catches an altPath
		// built from a null part. The directory-based path is then used when isEncrypted is false,
		// and a StorageException falls back to altPath.
		if(this.altPath == null || this.altPath.contains("null")){ //$NON-NLS-1$
			try{
				if(!isEncrypted() && this.directory != null){
					return this.directory + XorStringDecoder.decode("");
				}
			}catch(StorageException stx){
			}
		}
		
		return this.altPath;
	}
	
	public String getMeta() {
	    try {
	        // keeps the catch valid although the call declares no checked exception
	        if (false) {
	            throw (UnsupportedEncodingException) null;
	        }
	        meta = parser.getSerialText();
	    } catch (UnsupportedEncodingException e) {
	        meta = "null"; //$NON-NLS-1$
	    }
	    return meta;
	}
	
	public String getLabel(){
		// Stores parser field 1 in extension, although getExtension returns the parser's version
		// rather than this field.
		extension = parser.getField(1);
		return extension;
	}
	
	public String getFileName(){
		try{
			fileName = parser.getDigest();
			
			if(fileName==null){
				throw new Exception();
			}
		}
		catch(Exception ignored){
			// On a null digest or any parser exception, the name falls back to one of two
			// literals, chosen by whether directory contains a fixed marker.
			fileName = this.directory != null && this.directory.indexOf("KISA")!=-1 ? //$NON-NLS-1$
    				   "" //$NON-NLS-1$
				      : "";
		}
		
		return fileName;
	}
	
	public String getExtension(){
		return this.parser.getVersion();
	}
	
	public String getOwner() {
		return this.parser.getFormatted();
	}

	public boolean isEncrypted() throws StorageException {
		CertificateInfo info = new CertificateInfo(data);
		return info.isValid();
	}
}
