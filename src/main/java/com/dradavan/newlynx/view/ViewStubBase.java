/*
 * Abstract base type declaring no members, so it adds no behaviour.
 */
package com.dradavan.newlynx.view;

public abstract class ViewStubBase {
}
