/*
 * Models a "Reg" registration request holding a nonce, a token, a result part and a header. send
 * writes these in a fixed order through one MessageWriter, with segment breaks and length and
 * block flushes between them. JSON round-trips as a one-element array. The token has no setter
 * here and arrives only through fromJson, while setNonce creates the nonce.
 */
package app.auth3;

import card.parse.ParseException2;
import logging.LogHelper;
import random.RandomBytes;
import strings.StringCodec;
import util.ByteEncoder;
import util.JsonHelper;
import util.MessageWriter;

public class RegistrationRequest {

	private String nonce;
	private String token;
	private ResultPart result;
	private MessageHeader header;
	
	/**
	 * Read only by send: 0x80 is 128, 0x40 is 64, and the block size is 8.
	 */
	final private int maxLength = 0x80;
	final private int minLength = 0x40;
	final private int blockSize = 8;
	
	public RegistrationRequest(){
		this.header = new MessageHeader();
		this.header.setType("Reg"); //$NON-NLS-1$
	}
	
	public String getToken(){
		return this.token;
	}
	
	public String toJson(){
		RegistrationRequest[] items = {this};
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
		
		this.header.send();
		message.writeString(this.nonce);
		message.flush();
		
		message.flushSegment();
		// Between nonce and token come a segment break, a flush bounded by 64 and a block flush of
		// 8; before the result come another break and a flush bounded by 128.
		message.flush(this.minLength);
		message.flushBlock(this.blockSize);
		message.writeString(this.token);
		message.flush();
		
		message.flushSegment();
		message.flush(this.maxLength);
		message.writeString(this.result);
		message.flush();
		
		return;
	}
	
	/** Copies the fields from a JSON string of this type. */
	public void fromJson(String json){
		RegistrationRequest[] items = JsonHelper.instance.fromJson(json, RegistrationRequest[].class);
		RegistrationRequest temp = items[0];
		this.header = temp.getHeader();
		this.token = temp.getToken();
		this.nonce = temp.getNonce();
		this.result = temp.getResult();
	}
	
	//generate a nonce of 32 byte length
	public void setNonce(byte[] nonce){
		// Null asks for a fresh 32-byte random nonce; a failure is logged and rethrown as
		// IllegalStateException, leaving nonce unchanged.
		if(nonce == null){
			
			byte[] numBytes = new byte[32];
			try {
				RandomBytes.fill(numBytes);
			} catch (ParseException2 e) {
				LogHelper.error("RegistrationRequest", StringCodec.decode(""), e.getMessage()); //$NON-NLS-1$
				throw new IllegalStateException(e);
			}
			
			this.nonce = ByteEncoder.encode(numBytes);
		}
		else{
			this.nonce = ByteEncoder.encode(nonce);
		}
	}
	
	public String getNonce(){
		return this.nonce;
	}
}
