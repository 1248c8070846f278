package app.auth3;

import app.packet.EnvelopePacket;
import app.packet.TlvParser;
import util.ByteEncoder;

public class SecureEnvelope {

	private transient EnvelopePacket packet;
	private String keyAlias;
	private String encoded;
	
	final private int bufferSize = 4096;
	final private int timeoutMs = 1000;
	
	public SecureEnvelope(){
	}
	
	/** Returns the encoded data of the parsed packet. */
	public String getEncoded(){
		return ByteEncoder.encode(this.packet.getData());
	}
	
	public void setKeyAlias(String value){
		this.keyAlias = value;
	}
	
	public String getPlainText(){
		return new String(this.packet.getText());
	}
	
	/** Parses the encoded string into the packet; returns false on failure. */
	public boolean decrypt(){
		
		try{
			byte[] buffer = ByteEncoder.decode(this.encoded);
			
			this.packet = new TlvParser().parse(buffer);
		}
		catch(Exception e){
			return false;
		}
		return true;
	
	}
	
	public void setEncoded(String value){
		this.encoded = value;
	}

}
