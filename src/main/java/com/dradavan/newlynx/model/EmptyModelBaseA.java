/*
 * An abstract class with no members that adds nothing to subclasses.
 */
package com.dradavan.newlynx.model;

public abstract class EmptyModelBaseA {
}
