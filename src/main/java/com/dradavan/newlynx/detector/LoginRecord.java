/*
 * Plain holder for one login entry: the text passed as loginString, a timestamp in epoch
 * milliseconds, account name, path and read flag, plus the Context it was created with.
 */
package com.dradavan.newlynx.detector;

import android.content.Context;

import java.util.Date;

public class LoginRecord {



    private long mID;
    private String mHidePath;
    private String mPath;
    private String mAccountName;
    private String mPassword;
    private long mDate;
    private boolean misRead;

    private Context mContext;

    protected LoginRecord(Context context, String loginString, long date) {
        mContext = context;
        // Stays -1 until setID assigns a real ID.
        mID = -1;
        mPassword = loginString;
        mDate = date;
    }

    public String getAccountName() {
        return mAccountName;
    }

    /**
     * Builds a new Date on each call, so callers can't change mDate through the returned object.
     */
    public Date getDate() {
        return new Date(mDate);
    }

    protected long getDateValue() {
        return mDate;
    }

    public long getID() {
        return mID;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isRead() {
        return misRead;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    protected void setID(long id) {
        mID = id;
    }

    protected void setPassword(String loginString) {
        mPassword = loginString;
    }

    public void setPath(String path) {
        mPath = path;
    }

    protected void setisRead(boolean isRead) {
        misRead = isRead;
    }
}
