/*
 * Models a "Reg" response carrying a list of SecureEnvelope items, a token and a header. addItem
 * appends items one at a time. JSON round-trips as a one-element array, and fromJson copies the
 * header, token and list from the first element.
 */
package app.auth3;

import java.util.ArrayList;

import util.JsonHelper;

public class RegistrationResponse {
	
	private ArrayList<SecureEnvelope> items;
	
	private String token;
	
	private MessageHeader header;
	
	public RegistrationResponse(){
		this.header = new MessageHeader();
		this.header.setType("Reg"); //$NON-NLS-1$
		items = new ArrayList<SecureEnvelope>();
	}
	
	public String toJson(){
		RegistrationResponse[] items = {this};
		return JsonHelper.instance.toJson(items);
	}
	
	public ArrayList<SecureEnvelope> getItems(){
		return this.items;
	}
	
	/** Returns a MessageHeader object. */
	public MessageHeader getHeader(){
		return this.header;
	}

	/** Copies the fields from a JSON string of this type. */
	public void fromJson(String json){
		RegistrationResponse[] items = JsonHelper.instance.fromJson(json, RegistrationResponse[].class);
		RegistrationResponse temp = items[0];
		this.header = temp.getHeader();
		this.token = temp.getToken();
		// Replaces the list reference, so items added before this call are dropped from this
		// object.
		this.items = temp.getItems();
	}
	
	public void addItem(SecureEnvelope item){
		this.items.add(item);
	}
	
	public void setHeader(MessageHeader headerValue){
		this.header = headerValue;
	}
	
	public String getToken(){
		return this.token;
	}

	public void setToken(String values) {
		this.token = values;
	}
	
	
}
