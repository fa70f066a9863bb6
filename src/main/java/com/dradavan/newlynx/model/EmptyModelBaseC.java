/*
 * An abstract class without members; extending it contributes no behaviour.
 */
package com.dradavan.newlynx.model;

public abstract class EmptyModelBaseC {
}
