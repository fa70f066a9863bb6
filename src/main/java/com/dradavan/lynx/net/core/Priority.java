/*
 * Request priorities; only LOW and DEFAULT exist, declared in that order.
 */
package com.dradavan.lynx.net.core;

public enum Priority {
    LOW,
    DEFAULT
}
