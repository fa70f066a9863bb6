/*
 * Serializable bundle of two strings and a list of UserFeature entries, either filled by the
 * three-argument constructor or left with an empty list.
 */
package com.dradavan.newlynx.view.vip;

import java.io.Serializable;
import java.util.ArrayList;

public class UserFeaturesInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String mFreefunc;
    public String mMemberfunc;
    public ArrayList<UserFeature> mUserFeatrue = new ArrayList<UserFeature>();

    public UserFeaturesInfo(String freefunc, String memberfunc, ArrayList<UserFeature> userFeature) {
        mFreefunc = freefunc;
        mMemberfunc = memberfunc;
        // Replaces the default list with the caller's reference, so a null argument leaves this
        // field null.
        mUserFeatrue = userFeature;
    }

    public UserFeaturesInfo() {
        mUserFeatrue = new ArrayList<UserFeature>();
    }

}
