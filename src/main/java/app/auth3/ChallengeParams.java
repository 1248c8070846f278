/*
 * Collects credentials, a nonce and client and server ids through setters. toJson turns the whole
 * object into JSON and then encodes its UTF-8 bytes with ByteEncoder. There are no getters or
 * fromJson, so values flow only outward.
 */
package app.auth3;

import java.io.UnsupportedEncodingException;

import logging.LogHelper;
import model.TextDecoder;
import util.ByteEncoder;
import util.JsonHelper;

public class ChallengeParams {

	private Credentials credentials;
	private String nonce;
	private String clientId;
	private String serverId;
	
	final private int blockSize = 512;
	final private int hashSize = 64;
	final private int minLength = 8;
	final private int maxLength = 0x200;
	
	/** Empty constructor for message instance */
	public ChallengeParams(){

	}
	
	public void setClientId(String value){
		this.clientId = value;
	}
	
	/** Returns the encoded JSON of this object, or null on failure. */
	public String toJson(){
		String RETURN; 
		// Serializes this object itself, not the one-element array that the message classes use.
		final String enc = JsonHelper.instance.toJson(this);
		try {
			RETURN = ByteEncoder.encode(enc.getBytes("UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			LogHelper.error("FinalChallengeParams", TextDecoder.decode(""), e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			// Callers must handle null, which is returned when the UTF-8 conversion fails.
			RETURN = null;
		}
		return RETURN;
	}

	public void setCredentials(Credentials value)
	{
		this.credentials = value;
	}

	public void setNonce(String value) {
		this.nonce = value;
	}

	public void setServerId(String value){
		this.serverId = value;
	}
	

}
