package com.dradavan.newlynx.net.bean;

/**
 * The reply's status block: code (0 is success, see Value) and the message title and content.
 */
public class StatusInfo {
    private int statusCode;
    private String messageTitle;
    private String messageContent;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
