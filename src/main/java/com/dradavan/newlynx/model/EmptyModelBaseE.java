/*
 * An empty abstract class that gives subclasses no state or methods.
 */
package com.dradavan.newlynx.model;

public abstract class EmptyModelBaseE {
}
