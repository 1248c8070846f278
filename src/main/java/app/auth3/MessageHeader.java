/*
 * Header shared by the message classes, holding a type, optional primary and secondary strings and
 * a StatusFlags pair. send writes the flags and validates them, then writes the type and a segment
 * break. It then writes primary and secondary, flushing each with its own length limit only when
 * it is non-null.
 */
package app.auth3;

import util.MessageWriter;

public class MessageHeader {
    
    @SuppressWarnings("unused")
	private String type;
    
    private final int primaryLimit = 512;
    
    @SuppressWarnings("unused")
	private String primary;
    
    private final int secondaryLimit = 1536;
    
    @SuppressWarnings("unused")
	private String secondary;
    
    private StatusFlags flags = new StatusFlags();
    
    /** Empty constructor for message instance */
    public MessageHeader(){
    	
    }
    
    public String getType(){
    	return this.type;
    }
    
	public void send() {
		final MessageWriter message = new MessageWriter(this.getClass().getName());
		
		message.writeString(flags);
		message.flush();
		
		//Verify that the state and mode flags have been set.
		this.flags.validate();
		
        message.writeString(this.type);
    	message.flush();
    	message.flushSegment();
    	
        message.writeString(this.primary);
        // The limits are 512 for primary and 1536 for secondary; a null value is still passed to
        // writeString but gets no flush.
        if(this.primary!=null) message.flush(this.primaryLimit);
        
        message.writeString(this.secondary);
        if(this.secondary!=null) message.flush(this.secondaryLimit);
       
        return;
	}
	
	public void setType(String value){
		this.type = value;
	}
	
	public String getPrimary(){
		return this.primary;
	}
}
