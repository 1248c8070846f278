/*
 * Models a "Dereg" request that holds an array of entries. send writes the header, runs the
 * header's own send and then writes the entries. fromJson reads a one-element JSON array and
 * copies the header and entries from its first element.
 */
package app.auth3;

import util.JsonHelper;
import util.MessageWriter;

public class DeregRequest {
	
	private DeregEntry[] entries;
	
	private MessageHeader header;
	
	public DeregRequest(){
		this.header = new MessageHeader();
		this.header.setType("Dereg"); //$NON-NLS-1$
	}

	/** Returns a MessageHeader object. */
	public MessageHeader getHeader(){
		return this.header;
	}

	
	public void send(){
		
		final MessageWriter message = new MessageWriter(this.getClass().getName());
		
		message.writeString(this.header);
		message.flush();
		
		// Flag validation inside the header's send can throw, and then the entries are not
		// written.
		this.header.send();
		message.writeString(this.entries);
		message.flush();
		
		return;
	}
	
	/** Copies the fields from a JSON string of this type. */
	public void fromJson(String json){
		
		DeregRequest[] items = JsonHelper.instance.fromJson(json, DeregRequest[].class);
		DeregRequest temp = items[0];
		this.header = temp.getHeader();
		this.entries = temp.getEntries();
	}
	
	public DeregEntry[] getEntries(){
		return this.entries;
	}
}
