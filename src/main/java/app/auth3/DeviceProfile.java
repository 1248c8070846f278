/*
 * Plain holder for device settings, read through getters, with setTags as its only mutator. No
 * constructor assigns anything, so until a field is filled by something outside these methods, the
 * boxed fields and arrays are null and enabled is false.
 */
package app.auth3;

import model.ProfileEntry;

public class DeviceProfile {
	private Short level;
    private String deviceModel;
    /**
     * Primitive, so it defaults to false, while every boxed field beside it defaults to null and
     * throws NullPointerException if it is unboxed while unset.
     */
    private boolean enabled;
    private String serial;
    private Short retries;
    private String appName;
    private Integer timeout;
    private Short version;
    private Short[] codes;
    private String[] tags;
    private ProfileEntry[] entries;
    private StatusFlags[] flags;
    private Short priority;
    private String deviceId;
    private Integer limit;
    private Short mode;
    private String locale;
    private String[] aliases;
    private String region;
    
	
	public Short getLevel() {
		return level;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public String getSerial() {
		return serial;
	}
	public Short getRetries() {
		return retries;
	}
	public String getAppName() {
		return appName;
	}
	public Integer getTimeout() {
		return timeout;
	}
	public Short getVersion() {
		return version;
	}
	public Short[] getCodes() {
		return codes;
	}
	public String[] getTags() {
		return tags;
	}
	public ProfileEntry[] getEntries() {
		return entries;
	}
	public StatusFlags[] getFlags() {
		return flags;
	}
	public Short getPriority() {
		return priority;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public Integer getLimit() {
		return limit;
	}
	public Short getMode() {
		return mode;
	}
	public String getLocale() {
		return locale;
	}
	/**
	 * Stores the given array reference as is, so later changes by the caller show through getTags.
	 */
	public void setTags(String[] files){
		this.tags = files;
	}
	public String[] getAliases() {
		return aliases;
	}
	public String getRegion() {
		return region;
	}
	
	
}
