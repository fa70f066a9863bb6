/*
 * Empty subclass of StatusTipsResponse; its whole content is status plus tips.
 */
package com.dradavan.newlynx.net.bean;

public class QueryTipsResponse extends StatusTipsResponse {
}
