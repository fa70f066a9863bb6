/*
 * Declares one constant flag; interface fields are implicitly public, static and final.
 */
package com.dradavan.newlynx;

public interface NetworkEnvironment {

    boolean isFormalEnvironment = true;

}
