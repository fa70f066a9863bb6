/*
 * An empty abstract class; subclasses inherit no fields or methods from it.
 */
package com.dradavan.newlynx.model;

public abstract class EmptyModelBaseB {
}
