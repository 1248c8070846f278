/*
 * Holds a state and a mode, starting at 1 and 0, which MessageHeader checks through validate
 * before writing its type. @SneakyThrows lets validate throw CodedException without a throws
 * clause.
 */
package app.auth3;

import errors.CodedException;
import lombok.SneakyThrows;

public class StatusFlags {
	
	@SuppressWarnings("unused") //$NON-NLS-1$
	private Short state;
	
	@SuppressWarnings("unused") //$NON-NLS-1$
	private Short mode;
	
	public StatusFlags(){
		this.state = (short) 1;
		this.mode = (short) 0;
	}
	
    /** Validates the instantiation state of the flags. */
	@SneakyThrows
	public void validate(){
		// The setters take a primitive short, so this null case arises only when the fields are
		// filled by other means.
		if(this.state==null||this.mode==null) throw new CodedException(
				-9, this.getClass().getName());
		
		if(this.state!=1 && this.mode!=0) throw new CodedException(
				-12, this.getClass().getName());
		
	}

	@SuppressWarnings("unused")
	public void setState(short stateConstant){
		this.state = stateConstant;
	}
	
	/** Mode Constant */
	@SuppressWarnings("unused")
	public void setMode(short modeConstant){
		this.mode = modeConstant;
	}
}
