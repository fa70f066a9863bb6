/*
 * A plain holder with no logic: each getter returns whatever its setter or a parser last set, and
 * fields never set stay null.
 */
package com.dradavan.newlynx.net.bean;

import java.util.ArrayList;

/**
 * A tip sent with a reply or built locally: title, content, image url and its buttons.
 */
public class TipInfo {
    private String title;
    private String content;
    private String imageUrl;
    /**
     * getButtons returns this same list object that setButtons received, not a copy, so changes
     * made through either side show in both.
     */
    private ArrayList<ButtonInfo> buttons;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<ButtonInfo> getButtons() {
        return buttons;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setButtons(ArrayList<ButtonInfo> buttons) {
        this.buttons = buttons;
    }
}
