/*
 * Wraps a RegistrationRequest that configure loads from JSON, with getters that read header values
 * and run, which sends the request. decodeKey unmasks a string by XOR, alternating 0x16 and 0x34
 * from the last character back.
 */
package client;

import app.auth3.DeviceProfile;
import app.auth3.ErrorReport;
import app.auth3.RegistrationRequest;
import errors.ApiException;

public class Transaction {
    private RegistrationRequest engine = new RegistrationRequest(); // top json view
    private ErrorReport config; 
    private String result;
    private DeviceProfile[] filters;
    
    public static String decodeKey(String encoded) {
        char[] out = new char[encoded.length()];
        // For a three-character string, indexes 2 and 0 use 0x16 and index 1 uses 0x34.
        for (int i = encoded.length() - 1; i >= 0; i--) {
            out[i] = (char) (encoded.charAt(i) ^ 0x16);
            if (--i < 0) break;
            out[i] = (char) (encoded.charAt(i) ^ 0x34);
        }
        return new String(out);
    }
    
    public String getAlgorithm() {                                   
    	return  engine.getHeader().getResult();
    }
    
    public String getMode() {
    	return  engine.getHeader().getToken();
    }
    
    public RegistrationRequest getEngine() {
    	return engine;
    }
    
	public void configure(String jsonString) throws ApiException {
		try {
    		engine.fromJson(jsonString);
    	} catch (Exception ex){
    		throw new ApiException(1400, ex.getMessage());
    	}
	}
    
    public void setFilters(DeviceProfile[] f) {
    	// f must not be null because its length is read, and the array f itself is what gets
    	// stored.
    	filters = new DeviceProfile[f.length];
    	filters  = f;
	}
    
    public DeviceProfile[][] run(String nonce, String cred) {
        engine.send();
        engine.getResult();
        // throw null raises NullPointerException, so run never returns normally.
        throw null;
    }
    
    public String getResult() {
		return result;
	}
    public void loadConfig(String fileName) {
		try {
			// On ApiException the stack trace is printed and config keeps its earlier value.
			config = ErrorReport.parse(fileName);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}
}
