/*
 * Pairs a key string with an oldKey string, each with a getter and setter; both stay null until
 * set.
 */
package com.dradavan.newlynx.net.bean;

public class KeyInfo {
    private String key;
    private String oldKey;

    public String getKey() {
        return key;
    }

    public String getOldKey() {
        return oldKey;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOldKey(String oldKey) {
        this.oldKey = oldKey;
    }
}
