/*
 * Reconciles the signed-in user's space subscriptions across the device, the Play Store billing
 * service and the app's server, handling one purchase at a time. checkPurchaseBackGround starts
 * checkLocalPurchase on a new thread, which sends the first pending purchase JSON kept in
 * LynxPreferences to PurchaseNoticePresenter. Only if nothing is pending, the store has not yet
 * been checked for this user and the Play Store is installed does it run checkGPPurchase. That
 * sets up an IabHelper, queries the inventory, copies matching purchases into preferences and
 * calls checkLocalPurchase again. The presenter's success callbacks clear the purchase just sent
 * and loop back, while currentNoticeGood and mHelper carry state between these asynchronous steps.
 */
package com.dradavan.newlynx.shop.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.presenter.IPurchaseNoticeView;
import com.dradavan.newlynx.presenter.PurchaseNoticePresenter;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;

import java.util.List;

public class ShopUtil {

    /**
     * Log tag shared by both the Log and LynxLog calls in this class.
     */
    String TAG = "SHOP BACKGROUND";

    /**
     * Product id of the purchase most recently passed to the presenter; noticPurchaseSuccess reads
     * it to pick the preference to clear, and while it is empty no branch there matches, so
     * nothing is cleared.
     */
    private String currentNoticeGood = "";

    /**
     * Only onSuccess and onPurchaseAlreadyNotifiedError count as delivered; every other callback
     * does nothing, so the stored purchase JSON stays in preferences and is sent again by a later
     * checkLocalPurchase.
     */
    private PurchaseNoticePresenter purchaseNoticePresenter = new PurchaseNoticePresenter(new IPurchaseNoticeView() {
        @Override
        public void onPurchaseAlreadyNotifiedError() {
            noticPurchaseSuccess();
        }

        @Override
        public void onPurchaseNotExistError() {

        }

        @Override
        public void onNetworkError() {

        }

        @Override
        public void onServerError(String returncode, String errorMGS) {

        }

        @Override
        public void onTokenError() {

        }

        @Override
        public void onSuccess() {
            noticPurchaseSuccess();
        }
    });

    public static boolean isGPInstalled() {
        // com.android.vending is the Play Store package; the application's PackageManager is used,
        // so no Context has to be passed in.
        return isPackageInstall("com.android.vending",LynxApplication.getApp().getPackageManager());
    }

    public static boolean isPackageInstall(String packagename, PackageManager packageManager) {
        boolean installed;
        // An empty name or a null manager counts as not installed instead of throwing.
        if (TextUtils.isEmpty(packagename) || packageManager == null)
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps uninstalled with their data kept; an
            // absent package raises NameNotFoundException, which maps to false.
            packageManager.getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Clears the stored JSON for the product just delivered by writing an empty string, then calls
     * checkLocalPurchase, which skips empty entries. Example: with 50GB and 1000GB stored, the
     * first pass sends 50GB; on success it is cleared, the next pass sends 1000GB, and once that
     * succeeds checkLocalPurchase returns false.
     */
    private void noticPurchaseSuccess() {
        LynxPreferences preferences = LynxPreferences.getInstance();
        String userName = preferences.getUserNamePreferences();
        if (currentNoticeGood.equals("subs_lynx_monthly_50gb")) {
            preferences.setLowSpacePurchase(userName,"");
            LynxLog.d(TAG,"give space 50 G  success" );
        } else if (currentNoticeGood.equals("subs_lynx_monthly_200gb")) {
            preferences.setMediumSpacePurchase(userName,"");
            LynxLog.d(TAG,"give space 200 G  success" );
        } else if (currentNoticeGood.equals("subs_lynx_monthly_1000gb")) {
            preferences.setHighSpacePurchase(userName,"");
            LynxLog.d(TAG,"give space 1000 G  success" );
        }
        LynxLog.d(TAG," give space sucess check local again" );
        checkLocalPurchase();
    }

    public void checkGPPurchase(Context context) {
        // Each call replaces any earlier helper; mGotInventoryListener reads this field, so it
        // must be set before startSetup.
        mHelper = new IabHelper(context,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.enableDebugLogging(false);
        Log.d(TAG , "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG , "Setup finished.");

                // On failure this returns without marking the store as checked, so a later
                // background check tries again.
                if (!result.isSuccess() || mHelper == null) {
                    return;
                }

                Log.d(TAG , "Setup successful. Querying inventory.");
                try {
                    // The result arrives in mGotInventoryListener; if another helper operation is
                    // running the exception is only logged and the store stays unchecked.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    LynxLog.e(TAG,"Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.d(TAG , "Query inventory finished: " + result);

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                LynxLog.d(TAG , "Failed to query inventory: " + result);
                return;
            }

            if (result.isSuccess()) {
                if(mHelper != null){
                    try {
                        // The helper is released as soon as the query succeeds; the Inventory
                        // passed in is still read afterwards.
                        mHelper.dispose();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
                List<Purchase> purchases = inventory.getAllPurchases();

                LynxPreferences preferences = LynxPreferences.getInstance();
                String userName = preferences.getUserNamePreferences();

                boolean hasPurchase = false;

                LynxLog.d(TAG,"purchases size : " + purchases.size());
                Purchase lowPurchase = inventory.getPurchase("subs_lynx_monthly_50gb");
                // A purchase is kept only when its developer payload equals the current user name;
                // each matching product's original JSON is then saved for later notice.
                if (lowPurchase != null && lowPurchase.getDeveloperPayload().equals(userName)) {
                    Log.d(TAG,"checkGPPurchase() lowPurchase has been buyed , so add to LocalPurchase. payload = "+lowPurchase.getDeveloperPayload());
                    hasPurchase = true;
                    preferences.setLowSpacePurchase(userName,lowPurchase.getOriginalJson());
                }
                Purchase middlePurchase = inventory.getPurchase("subs_lynx_monthly_200gb");
                if (middlePurchase != null && middlePurchase.getDeveloperPayload().equals(userName)) {
                    Log.d(TAG,"checkGPPurchase() middlePurchase has been buyed , so add to LocalPurchase.+ payload = "+middlePurchase.getDeveloperPayload());

                    hasPurchase = true;
                    preferences.setMediumSpacePurchase(userName,middlePurchase.getOriginalJson());
                }
                Purchase highPurchase = inventory.getPurchase("subs_lynx_monthly_1000gb");
                if (highPurchase != null && highPurchase.getDeveloperPayload().equals(userName)) {
                    Log.d(TAG,"checkGPPurchase() highPurchase has been buyed , so add to LocalPurchase. + payload  = "+highPurchase.getDeveloperPayload());
                    hasPurchase = true;
                    preferences.setHighSpacePurchase(userName,highPurchase.getOriginalJson());
                }
                // Set even when nothing matched, so checkPurchaseBackGround will not query the
                // store again for this user.
                preferences.setIsCheckedGPPurchase(userName,true);
                if (hasPurchase) {
                    Log.d(TAG,"checkGPPurchase() over  has purchase add local , so checkLocalPurchase again.");
                    checkLocalPurchase();
                } else {
                    Log.d(TAG,"checkGPPurchase() over  has no purchase !");
                }
            }
            Log.d(TAG , "Query inventory was successful.");
        }
    };

    IabHelper mHelper;

    /**
     *  if have local purchase ,start notic purchase
     * @return true for has local purchase wait to notic. false for no local purchase.
     */
    public boolean checkLocalPurchase() {
        LynxPreferences preferences = LynxPreferences.getInstance();
        String userName = preferences.getUserNamePreferences();
        String localSpacePurchase = preferences.getLowSpacePurchase(userName);
        String localSpacePurchase2 = preferences.getMediumSpacePurchase(userName);
        String localSpacePurchase3 = preferences.getHighSpacePurchase(userName);
        // Products are checked in the fixed order 50GB, 200GB, 1000GB, and only the first
        // non-empty one is sent per call; the others wait until a success callback calls this
        // method again.
        if (!TextUtils.isEmpty(localSpacePurchase)) {
            // Set before the presenter call, so the success callback clears the matching
            // preference.
            currentNoticeGood = "subs_lynx_monthly_50gb";
            purchaseNoticePresenter.noticePurchase(localSpacePurchase);
            LynxLog.d(TAG,"checkLocalPurchase()has local low purchase start notice!");
            return true;
        }
        if (!TextUtils.isEmpty(localSpacePurchase2)) {
            currentNoticeGood = "subs_lynx_monthly_200gb";
            purchaseNoticePresenter.noticePurchase(localSpacePurchase2);
            LynxLog.d(TAG,"checkLocalPurchase()has local medium purchase start notice!");
            return true;
        }
        if (!TextUtils.isEmpty(localSpacePurchase3)) {
            currentNoticeGood = "subs_lynx_monthly_1000gb";
            purchaseNoticePresenter.noticePurchase(localSpacePurchase3);
            LynxLog.d(TAG,"checkLocalPurchase()has local high purchase start notice!");
            return true;
        }
        LynxLog.d(TAG,"checkLocalPurchase() has no local purchase");
        return false;
    }

    /**
     * The whole check runs on a new thread, so this returns at once and gives the caller no
     * result.
     */
    public  void checkPurchaseBackGround(final Context context) {
        LynxLog.d(TAG,"checkPurchaseBackGround START!");
        new Thread(new Runnable() {
            @Override
            public void run() {
                LynxLog.d(TAG,"checkLocalPurchase() START!");
                boolean hasLocalPurchaseToNotice = checkLocalPurchase();
                if (!hasLocalPurchaseToNotice) {
                    LynxPreferences preferences = LynxPreferences.getInstance();
                    String userName = preferences.getUserNamePreferences();
                    boolean isCheckGP = preferences.isCheckedGPPurchase(userName);
                    // The store is queried only when nothing is pending locally, this user has no
                    // completed store check, and the Play Store package is present.
                    if (!isCheckGP && isGPInstalled()) {
                        checkGPPurchase(context);
                        LynxLog.d(TAG,"checkGPPurchase() because never check GP SUCCESS!");
                    }else {
                        LynxLog.d(TAG,"check Over !");
                    }
                }
            }
        }).start();
    }
}
