/*
 * Empty abstract base type; it declares no members or behavior.
 */
package com.dradavan.newlynx.detector;

public abstract class DetectorBaseTwo {
}
