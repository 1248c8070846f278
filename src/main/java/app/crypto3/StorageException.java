/*
 * Exception carrying a numeric code and an optional detail text. getMessage returns the detail
 * when it is set, and otherwise looks the code up in the default store. For codes outside the
 * listed cases it may swap in the name of a matching declared field. It then appends the code
 * itself.
 */
package app.crypto3;

import java.lang.reflect.Field;

import app.crypto2.SocketConnection;
import lookup.MessageLookup;

public class StorageException extends Exception {

	public int code;

	/**
	 * Starts empty, so getMessage builds text from the code unless the String-only constructor set
	 * it; a null message there makes getMessage fall back to Exception.getMessage.
	 */
	private String detail = ""; //$NON-NLS-1$
	
	public StorageException() {
		super();
	}
	
	public StorageException(String detailMessage) {
		super(detailMessage);
		
		detail = detailMessage;
		
	}
	
	public StorageException(int code, String detailMessage) {
		super(detailMessage);
		
		this.code  = code;
		
	}

	public StorageException(int code) {
		super();
		this.code  = code;
	}

	public static final boolean isKnownCode(int code){
		boolean RETURN = false;

		// Both bounds are exclusive: -8714 is known, while -8700 and -8800 are not.
		if(code < -8700 && code > -8800)
		{
			RETURN = true;
		}
		
		return RETURN;
	}
	
	public static String unmaskString(String mask) {
		 char chars[] = new char[mask.length()];
		 // Walks backwards from the last character, XORing alternately with 'F' and 's', so the
		 // last character always uses 'F'. For length 4, indices 3, 2, 1 and 0 use F, s, F and s.
		 // The break handles odd lengths.
		 for (int i = chars.length-1; i >= 0;i--) {
			 	chars[i] = (char) (mask.charAt(i)^'F');
			 	i--;
			 	if(i <0){
			 		break;
			 	}
			 	chars[i] = (char) (mask.charAt(i)^'s');
		  }
		  return new String(chars);
	}
	
	@Override
	public String getMessage() {
		
		if(detail==null) return super.getMessage();
		if(detail.length()>0) return detail;
		
		String RETURN;
    	
    	switch(this.code)
    	{
    	case -8714:
    	case -8141:
    	case -8008:
    	case -8000:
    	case -8352:
    	case -8351:
    	case -8053:
    	case -8052:
    	case -8915:
    	case -8914:
    	case -8913:
    	case -8912:
    	case -8911:
    	case -8506:
    	case -8505:
    	case -8504:
    	case -8503:
    	case -8502:
    	case -8501:
    		RETURN = FileUtils.getDefaultStore().getText(this.code);
    		break;
    	default:
    		//Use the name of a matching field of this class as the message text
    		RETURN = FileUtils.getDefaultStore().getText(this.code);
    		// Only code and detail are declared here; getInt on the String field throws, and both
    		// caught exception types are ignored.
    		Field[] fields = StorageException.class.getDeclaredFields();
    		
    		for(Field errorField: fields){
    			
    			if(errorField != null){
    				
    				try{
    					if(MessageLookup.decode("").equals(errorField.getName())){ //$NON-NLS-1$
    						
    						if(errorField.getInt(this) == this.code){
    							RETURN = errorField.getName();
    							break;
    						}
    					}
    				} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
					}
    			}
    		}
			break;
		}
                
        //Add the code in numeric form after the description
		return RETURN + SocketConnection.decode("") + code + MessageLookup.decode(""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	
}
