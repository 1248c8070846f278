/*
 * Models an "Auth" message with a token, a result part and target entries. send writes the header,
 * then the token, then the result through one MessageWriter, and runs the header's own send
 * between the header and the token. JSON round-trips as a one-element array. setToken stores
 * ByteEncoder text of the given bytes, or of 32 fresh random bytes when given null.
 */
package app.auth3;

import card.parse.ParseException2;
import random.RandomBytes;
import util.ByteEncoder;
import util.JsonHelper;
import util.MessageWriter;

public class AuthMessage {
	
	private String token;
	private ResultPart result;
	private TargetEntry[] targets;
	
	private MessageHeader header;
	
	public AuthMessage(){
		this.header = new MessageHeader();
		this.header.setType("Auth"); //$NON-NLS-1$
	}
	
	public String toJson(){
		AuthMessage[] items = {this};
		return JsonHelper.instance.toJson(items);
	}
	
	/** Returns a MessageHeader object. */
	public MessageHeader getHeader(){
		return this.header;
	}

	public ResultPart getResult(){return this.result;}
	
	public void send() {
		
		final MessageWriter message = new MessageWriter(this.getClass().getName());
		
		message.writeString(this.header);
		message.flush();
		
		// Runs the header's own writer and flag check; if validation throws, the token and result
		// are never written.
		this.header.send();
		message.writeString(this.token);
		message.flush();
		
		message.flushSegment();
		
		message.writeString(this.result);
		message.flush();
		
		return;
	}
	
	/** Copies the fields from a JSON string of this type. */
	public void fromJson(String json){
		AuthMessage[] items = JsonHelper.instance.fromJson(json, AuthMessage[].class);
		AuthMessage temp = items[0];
		this.header = temp.getHeader();
		this.token = temp.getToken();
		this.targets = temp.getTargets();
		this.result = temp.getResult();
	}
	
	//generate a nonce of 32 byte length
	public void setToken(byte[] token){
		// A failure of the random source propagates as IllegalStateException, and token keeps its
		// previous value.
		if(token == null){
			
			byte[] nonce = new byte[32];
			try {
				RandomBytes.fill(nonce);
			} catch (ParseException2 e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
			
			this.token = ByteEncoder.encode(nonce);
		}
		else{
			this.token = ByteEncoder.encode(token);
		}
	}
	
	public TargetEntry[] getTargets(){
		return this.targets;
	}
	
	public String getToken(){
		return this.token;
	}


}
