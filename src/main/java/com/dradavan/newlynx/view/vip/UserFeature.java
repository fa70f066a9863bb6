/*
 * Serializable holder of a display name plus commonUser and member strings.
 */
package com.dradavan.newlynx.view.vip;

import java.io.Serializable;

public class UserFeature implements Serializable {

    private static final long serialVersionUID = 1L;
    public String displayName;

    public String commonUser;

    public String member;
}
