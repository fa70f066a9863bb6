package com.dradavan.newlynx.net.bean;

/**
 * One button of a tip: its type (what it does) and its text.
 */
public class ButtonInfo {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
