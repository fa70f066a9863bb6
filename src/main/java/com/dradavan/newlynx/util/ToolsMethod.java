/*
 * Keeps a process-wide cached list of installed packages and answers installed-package queries
 * from that cache; it also checks for a Google account. updateInstalledList must run first: until
 * it does, isAppInstalled finds nothing and isMarketAvilible returns false. Both cache methods
 * lock on mLock, so a lookup never sees the list while it is being replaced.
 */
package com.dradavan.newlynx.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class ToolsMethod {
    /**
     * Null until updateInstalledList fills it; it is read and replaced only while holding mLock.
     */
    static List<PackageInfo> mInstalledList;
    static Object mLock = new Object();

    public static boolean getAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account[] = accountManager.getAccountsByType("com.google");
        if (account.length > 0) {
            return true;
        }
        return false;
    }

    public static boolean isMarketAvilible(Context context) {
        // True only when the com.android.vending package is in the cached list (exact name, case
        // ignored) and at least one account of type com.google exists.
        if (isAppInstalled("com.android.vending", false)
                && getAccount(context))
            return true;
        else
            return false;
    }

    public static boolean isAppInstalled(String pkgName, boolean isPrefix) {
        boolean found = false;
        if (pkgName == null)
            return found;
        synchronized (mLock) {
            if (mInstalledList != null) {
                for (PackageInfo pInfo : mInstalledList) {
                    String pkg = pInfo.packageName;
                    if (pkg != null) {
                        if (isPrefix) {
                            // Prefix matching is case-sensitive, but the exact-name fallback
                            // ignores case. With pkgName "com.Foo", "com.foo" matches and
                            // "com.foo.bar" does not.
                            if (pkg.startsWith(pkgName)
                                    || pInfo.packageName
                                    .equalsIgnoreCase(pkgName)) {
                                found = true;
                                break;
                            }
                        } else {
                            if (pkg.equalsIgnoreCase(pkgName)) {
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    public static void updateInstalledList(Context context) {
        synchronized (mLock) {
            if (mInstalledList != null) {
                mInstalledList.clear();
                mInstalledList = null;
            }
            mInstalledList = context.getPackageManager()
                    .getInstalledPackages(0);
        }

    }
}
