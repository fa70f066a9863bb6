/*
 * Logging entry points: the string overloads have empty bodies and print nothing, and the
 * Exception overloads only read the stack trace and return -1.
 */
package com.dradavan.newlynx.util;

public class LynxLog {

	public static void d(String tag, String s) {
	}

	public static void e(String tag, String s) {
	}
	
	public static void i(String tag, String s) {
	}
	
	public static void w(String tag, String s) {
	}

	public static void d(String string) {
	}
	public static int w(Exception e, String msg) {
		e.getStackTrace();
		return -1;
	}
	public static int e(Exception e, String msg) {
		e.getStackTrace();
		return -1;
	}
	public static int d(Exception e, String msg) {
		e.getStackTrace();
		return -1;
	}

}
