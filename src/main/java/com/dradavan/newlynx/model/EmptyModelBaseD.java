/*
 * An abstract class declaring nothing, so it only serves as a type.
 */
package com.dradavan.newlynx.model;

public abstract class EmptyModelBaseD {
}
