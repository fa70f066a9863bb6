/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dradavan.newlynx.user.adapter;

public abstract  class AdapterStubTwo {
	
	
}
