/*
 * Empty abstract class with no members, usable only as a supertype.
 */
package com.dradavan.newlynx.net.core;

public abstract class AbsBase {
}
