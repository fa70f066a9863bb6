/*
 * Adds nothing to StatusResponse, so it carries a status but no tips.
 */
package com.dradavan.newlynx.net.bean;

public class EditAlbumResponse extends StatusResponse {
}
