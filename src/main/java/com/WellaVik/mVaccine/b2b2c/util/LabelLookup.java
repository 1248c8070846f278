/*
 * Holds a mutable key, value and extra triple, and offers static string transforms in which label
 * and lookup both delegate to unscramble.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public final class LabelLookup {
	
	private String key;
	private String value;
	private String extra;
	
	public LabelLookup(String key, String value, String extra) {
		this.key = key;
		this.value = value;
		this.extra = extra;
	}
	
	public static String label(String data) {
		return unscramble(data);
	}

	public static String lookup(String data) {
		return unscramble(data);
	}

	// XORs characters from the end with alternating keys 0x4a and 0x23
	public static String unscramble(String data) {
		// The output has the same length as the input, and the loop writes each position exactly
		// once.
		char[] aa = new char[(data.length())];
		int val = 0;
		char c = 0;
		int index = data.length() - 1;
		boolean running = true;
		
		// Walks from the last index down, two chars per pass, so the key depends on distance from
		// the end: for a three-char string, indexes 2 and 0 get 0x4a and index 1 gets 0x23.
		// Because XOR undoes itself, applying unscramble twice returns the input.
		while(running) {
			if(index < 0) {
				running = false;
				continue;
			}
			
			c = data.charAt(index);
			val = 0x4a;
			aa[index] = (char) (c ^ val);
			index--;
			
			if(index < 0) {
				running = false;
				continue;
			}
			
			c = data.charAt(index);
			val = 0x23;
			aa[index] = (char) (c ^ val);
			index--;
		}
		
		return new String(aa);
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
