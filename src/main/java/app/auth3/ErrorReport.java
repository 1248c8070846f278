/*
 * Maps a JSON object holding an errors array of FragmentEntry, and prints that array between two
 * label strings.
 */
package app.auth3;

import java.util.Arrays;

import labels.LabelDecoder;
import strings.StringCodec;
import util.JsonHelper;

public class ErrorReport {
	private FragmentEntry[] errors;
	
	public ErrorReport(){
		
	}
	
	/**
	 * Reads a single object, not the one-element array the message classes use.
	 */
	public static ErrorReport parse(String json){
		return JsonHelper.instance.fromJson(json, ErrorReport.class);
	}
	
	public boolean hasError(String entry){
		
		// A null errors array reports no error, and so does an empty one.
		if(this.errors == null) return false;
		
		if(this.errors.length>0){
			FragmentEntry item = this.errors[0];
			// a non-empty list ends in a NullPointerException
			throw null;
		}
		
		return false;
	}

	@Override
	public String toString() {
		return LabelDecoder.decode("") + Arrays.toString(this.errors) + StringCodec.decode(""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
