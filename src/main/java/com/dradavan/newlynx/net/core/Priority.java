/*
 * Selects the queue, and LOW requests share a smaller concurrency limit.
 */
package com.dradavan.newlynx.net.core;

public enum Priority {
    LOW, DEFAULT,
}
