/*
 * Groups logging entry points whose bodies are empty, a helper that builds a message naming a
 * stack frame's file and method, and a string transform. decode delegates to decodeString, which
 * XORs each char with a key chosen by its distance from the end.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import decoding.StringResolver;

// Debug logging helpers; the logging methods are no-ops.
public final class StringDecoderC {
	final static String tag = "DebugLog";

	public static void log(Context context, String str) {
	}
	
	public static void info() {
	}
	
	public static void info(String msg) {
	}
	
	public static void warn() {
	}
	
	public static void error() {
    }
	
	public static void error(String msg) {
	}
	
	public static void debug(String msg) {
	}
	
	public static void verbose(String msg) {
	}
	
	/**
	 * Assembles a prefix, the frame's file name with a decoded substring removed, a separator, the
	 * method name, another separator, and then inMsg.
	 */
	public static String buildTraceMessage(String inMsg) {
		final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// Takes the fifth frame from the top, so the stack must hold at least five frames or the
		// index throws an ArrayIndexOutOfBoundsException.
		StackTraceElement stackFrame = stack[4];		
		StringBuilder buf = new StringBuilder(MessageDecoder.decode(""))
		.append(stackFrame.getFileName().replace(StringResolver.resolve(""), "")).append(MessageDecoder.decode(""))
		.append(stackFrame.getMethodName()).append(StringResolver.resolve("")).append(inMsg);
		return buf.toString();
	}
	
	public static void trace() {
	}
	
	public static void print(String className) {
	}
	
	public static void reset() {
	}
	
	/**
	 * Same result as decodeString.
	 */
	public static String decode(String data) {
		return decodeString(data);
	}

	// XORs characters from the end with alternating keys 0x5a and 0x30
	public static String decodeString(String data) {
		// The output has the input's length, and each position is written exactly once.
		char[] aa = new char[(data.length())];
		int val = 0;
		char c = 0;
		int index = data.length() - 1;
		boolean running = true;
		
		// The key goes by distance from the end. In a two-char string, index 1 gets 0x5a and index
		// 0 gets 0x30, and in a three-char string index 0 gets 0x5a. Applying the method twice
		// returns the input.
		while(running) {
			if(index < 0) {
				running = false;
				continue;
			}
			
			c = data.charAt(index);
			val = 0x5a;
			aa[index] = (char) (c ^ val);
			index--;
			
			if(index < 0) {
				running = false;
				continue;
			}
			
			c = data.charAt(index);
			val = 0x30;
			aa[index] = (char) (c ^ val);
			index--;
		}
		
		return new String(aa);
	}
}
