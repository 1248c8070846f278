/*
 * Holds a token, secret, session id and user id read from JSON; fromJson parses one plain object,
 * not an array, and copies all four fields.
 */
package app.auth3;

import util.JsonHelper;

public class Credentials {
	String token;
	String secret;
	String sessionId;
	String userId;
	
	public String getToken(){
		return this.token;
	}

	public String getUserId() {
		return this.userId;
	}
	
	/** Copies the fields from a JSON string of this type. */
	public void fromJson(String json){
		Credentials temp = JsonHelper.instance.fromJson(json , this.getClass());
		
		this.sessionId = temp.getSessionId();
		this.token = temp.getToken();
		this.userId = temp.getUserId();
		this.secret = temp.getSecret();
	}

	public String getSecret() {
		return secret;
	}

	public String getSessionId() {
		return sessionId;
	}
}
