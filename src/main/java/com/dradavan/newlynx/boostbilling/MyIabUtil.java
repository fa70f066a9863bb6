/*
 * Works out in the background whether the user holds any purchased item and stores that as the
 * member flag in IabPreference. checkPurchase posts a task through HandlerUtil. The task first
 * checks that the com.android.vending package is installed and, if not, marks in-app billing
 * unsupported. Otherwise it creates a BillingManager whose purchase callback sets the member flag.
 * One instance is shared through getInstance.
 */
package com.dradavan.newlynx.boostbilling;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.dradavan.newlynx.LynxApplication;

import java.util.List;

public class MyIabUtil {

    public static final String IAB_PUBLIC_KEY =
                            "YOUR_IAB_PUBLIC_KEY";
    public static String TAG = "MyIabUtil";

    private final Runnable mCheckPurchaseTask = new Runnable() {
        @Override
        public void run() {
            // When the package is missing, no billing client is created and the member flag is
            // left unchanged.
            if (isGPInstalled()) {
                runGPPurchaseCheck(MyIabUtil.this);
            } else {
                IabPreference.setSupportedIab(false);
            }
        }
    };

    /**
     * Holds the manager from the latest check; each run of the task assigns a new one.
     */
    BillingManager billingManager;
    static void runGPPurchaseCheck(MyIabUtil thiz){
        thiz.checkGPPurchase();
    }

    private void checkGPPurchase() {
        billingManager = new BillingManager(LynxApplication.getApp(), new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {

                // A null or empty list means the user is not a member.
                if (purchases == null || purchases.isEmpty()) {
                    IabPreference.setMember(false);
                } else {
                    boolean isMember = false;
                    // One PURCHASED entry is enough: [PENDING, PURCHASED] gives true, while
                    // [PENDING] alone gives false.
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            isMember = true;
                            break;
                        }
                    }

                    IabPreference.setMember(isMember);
                }

            }

            @Override
            public void onConsumeFinished(String token, int result) {
            }
        });
    }


    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's
     * class-initialization lock ensures it is built only once even under concurrent calls.
     */
    private static final class ClassHolder {
        private static final MyIabUtil INSTANCE = new MyIabUtil();
        static MyIabUtil getSingleton() {
            return INSTANCE;
        }
    }

    public static MyIabUtil getInstance() {
        return MyIabUtil.ClassHolder.getSingleton();
    }


    public static boolean isGPInstalled(){
        return isPackageInstall("com.android.vending",LynxApplication.getApp().getPackageManager());
    }

    /**
     * Returns false for an empty name, a null manager, or when getApplicationInfo throws
     * NameNotFoundException. GET_UNINSTALLED_PACKAGES also counts packages removed with their data
     * kept.
     */
    public static boolean isPackageInstall(String packagename, PackageManager packageManager) {
        if(TextUtils.isEmpty(packagename)) {
            return false;
        }

        if (packageManager == null) {
            return false;
        }
        try {
            packageManager.getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return  true;
    }


    /**
     * Returns at once; the check itself runs when the posted task executes.
     */
    public void checkPurchase() {
        HandlerUtil.post(mCheckPurchaseTask);
    }
}
