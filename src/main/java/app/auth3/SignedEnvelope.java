/*
 * Wraps ByteEncoder text and a signature. parse decodes the text and runs MessageParser to build a
 * Packet. After that, getPayload re-encodes the packet's nonce and getMessageText turns its key
 * bytes into a String. Call setEncoded and a successful parse first, since both getters
 * dereference the packet.
 */
package app.auth3;

import app.packet.MessageParser;
import app.packet.Packet;
import util.ByteEncoder;

public class SignedEnvelope {
	
	private Packet message;
	private String encodedText;
	private String signature;
	
	private final int bufferSize = 4096;
	private final String suffix = ""; //$NON-NLS-1$
	
	public SignedEnvelope(){
	}
	
	public void setEncoded(String value){
		this.encodedText = value;
	}
	
	/** Parses the encoded string into the message; returns false on failure. */
	public boolean parse(){
		
		try{
			byte[] buffer = ByteEncoder.decode(this.encodedText);
			
			this.message = new MessageParser().parse(buffer);
		}
		catch(Exception e){
			// Any exception returns false before the assignment, so message keeps its previous
			// value.
			return false;
		}
		return true;
	}
	
	public String getPayload(){
		return ByteEncoder.encode(this.message.getNonce());
	}
	
	public void setSignature(String value){
		this.signature = value;
	}
	
	public String getMessageText(){
		return new String(this.message.getKey());
	}
}
