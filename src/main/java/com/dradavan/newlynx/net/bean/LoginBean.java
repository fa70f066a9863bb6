/*
 * Builds a login payload through three static factories, each fixing type to one of the constants
 * below and filling either password or token, not both. The fields are public, so callers read
 * them directly, and isLynxAccount reports the type.
 */
package com.dradavan.newlynx.net.bean;

public class LoginBean {
    public static final int type_lynx = 1; // 本站
    public static final int type_facebook = 2; // facebook
    public static final int type_google = 3; // google

    /**
     * Private, so instances come only from the factories below, which keep type matched to the
     * credential field they fill.
     */
    private LoginBean() {
    }

    public static LoginBean createLynxBean(String phoneNum, String password) {
        LoginBean loginBean = new LoginBean();
        loginBean.userName = phoneNum;
        loginBean.type = type_lynx;
        loginBean.password = password;
        return loginBean;
    }

    public static LoginBean createFbBean(String userName, String accessToken) {
        LoginBean loginBean = new LoginBean();
        loginBean.userName = userName;
        loginBean.type = type_facebook;
        loginBean.token = accessToken;
        return loginBean;
    }

    public static LoginBean createGoogleBean(String userName, String accessToken) {
        LoginBean loginBean = new LoginBean();
        loginBean.userName = userName;
        loginBean.type = type_google;
        loginBean.token = accessToken;
        return loginBean;
    }

    public String userName;
    public int type;
    public String password; // 仅本站登录时设置
    public String token; // fb和gg登录的token

    /**
     * True only for type 1, as set by createLynxBean; since the fields are public, a later write
     * to type changes the answer.
     */
    public boolean isLynxAccount() {
        return type == type_lynx;
    }
}
