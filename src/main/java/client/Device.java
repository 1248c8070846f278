/*
 * Wraps a DeregRequest: init loads it from JSON and reports any parse failure as ApiException code
 * 1400, and getEntries sends the request before returning its entries.
 */
package client;

import app.auth3.DeregEntry;
import app.auth3.DeregRequest;
import errors.ApiException;

public class Device {
	private DeregRequest engine = new DeregRequest(); // top json view
    
	public String getModel() {
    	return  engine.getHeader().getEntries();
    }
	
	public void init(String jsonString) throws ApiException {
		try {
    		engine.fromJson(jsonString);
    	} catch (Exception ex){
    		throw new ApiException(1400, ex.getMessage());
    	}
	}
	
	public DeregEntry[] getEntries() {
		engine.send();
		return engine.getEntries();
	}
}
