/*
 * Static logging entry points grouped by level (verbose, debug, info and error), each offered as a
 * message-only overload and a tag-plus-message overload.
 */
package com.dradavan.newlynx.boostbilling;

/**
 * 日志输出工具类
 *
 * Output is currently disabled; all methods do nothing.
 */
public class LogUtil {
	public static final String TAG = "battery";

	public static void v(String msg) {
	}

	public static void v(String tag, String msg) {
	}

	public static void d(String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void i(String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void e(String msg) {
	}

	public static void e(String tag, String msg) {
	}
}
