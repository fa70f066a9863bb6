/*
 * Declares an empty abstract class, usable only as a supertype.
 */
package com.dradavan.newlynx.view.vip;

public abstract class VipBaseA {
}
