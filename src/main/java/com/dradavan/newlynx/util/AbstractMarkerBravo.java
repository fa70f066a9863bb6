/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dradavan.newlynx.util;

public abstract class AbstractMarkerBravo {
}
