package com.dradavan.newlynx.net.bean;

/**
 * Adds a UserInfo and an invitation flag to the inherited status and tips.
 */
public class GetUserInfoResponse extends StatusTipsResponse {
    private UserInfo userInfo;
    private boolean isInvited;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isInvited() {
        return isInvited;
    }

    /**
     * Named setInvited to pair with the isInvited getter; it writes the isInvited field.
     */
    public void setInvited(boolean invited) {
        isInvited = invited;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
