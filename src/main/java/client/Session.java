/*
 * Holds one AuthMessage, loaded from JSON by connect, and builds a challenge from it in execute,
 * keeping the resulting JSON in result for getResult. loadConfig can load an ErrorReport, which
 * execute checks after sending.
 */
package client;

import app.auth3.AuthMessage;
import app.auth3.ChallengeParams;
import app.auth3.Credentials;
import app.auth3.DeviceProfile;
import app.auth3.ErrorReport;
import errors.ApiException;

public class Session {
	private AuthMessage channel = new AuthMessage(); // session context
    private ErrorReport config; 
    private String result;
    private DeviceProfile[] filters = null;
    
	public String getVersion() {                                   
    	return  channel.getHeader().getVersion();
    }
    
    public AuthMessage getChannel() {
    	return channel;
    }
    
    public void loadConfig(String fileName) {
		try {
			// On ApiException the stack trace is printed and config keeps its earlier value,
			// possibly null, in which case execute skips its check.
			config = ErrorReport.parse(fileName);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}
	
	public String getResult() {
		return result;
	}
	
	public void setFilters(DeviceProfile[] f) {
		filters  = f;
	}
	
	public DeviceProfile[][] execute(String nonce, String cred) {
        AuthMessage resp = channel;
        resp.send();
        // Once a config is loaded, execute stops with ApiException -14 unless hasError returns
        // true for this nonce.
        if (config != null && !config.hasError(nonce)) {
        	throw new ApiException(-14);
        }
        Credentials credentials = new Credentials();
        if (cred != null) {
        	credentials.fromJson(cred);
        }  
       
        //--- prepare generate
        ChallengeParams genParams = new ChallengeParams(); 
        String sessId = channel.getHeader().getSessionId();
        // The client id falls back to the nonce when the header carries no session id.
        if (sessId != null) {
        	genParams.setClientId(sessId);
        } else {
        	genParams.setClientId(nonce);
        }
        genParams.setServerId(channel.getToken());
        genParams.setNonce(nonce);       
        genParams.setCredentials(credentials);
   
        result = genParams.toJson();      
        resp.getResult();   
        // throw null raises NullPointerException, so execute never returns normally; result has
        // already been set by then.
        throw null;
    }
	
	//--- get value from json
	public String getSessionId() {
		AuthMessage resp = channel;
		return resp.getHeader().getSessionId();
	}
	
	public void connect(String jsonString) throws ApiException {
		try {
			channel.fromJson(jsonString);
    	} catch (Exception ex){
    		throw new ApiException(1400, ex.getMessage());
    	}
	}
}
