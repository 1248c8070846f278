/*
 * Holds a list of SignedEnvelope items, a label and a MessageHeader typed "Auth", and round-trips
 * through JSON as a one-element array of itself: getHeader writes that JSON, and fromJson copies
 * the header, label and list back from the first element.
 */
package app.auth3;

import java.util.ArrayList;

import util.JsonHelper;

public class AuthItemList {
	
	private ArrayList<SignedEnvelope> items;
	
	private String label;
	
	private MessageHeader header2;
	
	public AuthItemList(){
		this.header2 = new MessageHeader();
		this.header2.setType("Auth"); //$NON-NLS-1$
		items = new ArrayList<SignedEnvelope>();
	}
	
	public void setLabel(String value)
	{
		this.label = value;
	}
	
	/** Returns a string representation of the object. */
	public String getHeader(){
		// Returns JSON, not the header; wrapping this in a one-element array gives the shape that
		// fromJson reads back.
		AuthItemList[] items = {this};
		return JsonHelper.instance.toJson(items);
	}
	
	public ArrayList<SignedEnvelope> getResult(){
		return this.items;
	}

	public MessageHeader send(){
		return this.header2;
	}
	
	/** Copies the fields from a JSON string of this type. */
	public void fromJson(String json){
		AuthItemList[] items = JsonHelper.instance.fromJson(json, AuthItemList[].class);
		// An empty array throws ArrayIndexOutOfBoundsException here, and any elements after the
		// first are ignored.
		AuthItemList temp = items[0];
		this.header2 = temp.send();
		this.label = temp.getToken();
		this.items = temp.getResult();
	}
	
	public void addItem(SignedEnvelope item){
		this.items.add(item);
	}
	
	public void setHeader(MessageHeader headerValue){
		this.header2 = headerValue;
	}
	
	public String getToken(){
		return this.label;
	}


}
