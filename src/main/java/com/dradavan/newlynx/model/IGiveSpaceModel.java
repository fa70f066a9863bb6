/*
 * Requests extra storage space and reports through GiveSpaceListener.
 */
package com.dradavan.newlynx.model;

public interface IGiveSpaceModel {
    void giveSpace(GiveSpaceListener listener);
}
