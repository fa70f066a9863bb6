/*
 * Outcome category carried by each ResultInfo.
 */
package com.dradavan.newlynx.net.core;

public enum ResultCode {
	SUCCESS, FAILED, CANCEL;
}
