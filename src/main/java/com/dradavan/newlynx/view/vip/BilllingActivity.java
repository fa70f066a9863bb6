/*
 * Runs a subscription purchase screen. In onCreate a BillingManager is created with a listener
 * whose setup callback queries product details. A successful reply is turned on the UI thread into
 * charge options, one per billing period, and drives a feature comparison table and a payment
 * view. The payment view's pay action, PayRunnable, starts the purchase flow for the selected
 * period. A failed reply turns the loading layout into an error state with retry and cancel
 * buttons, and a purchased state marks the user as a member and finishes with RESULT_OK. The
 * billing callbacks share mSkuDetailList, normalPaymentChargeOptions and mWaitChargeLayout.
 */
package com.dradavan.newlynx.view.vip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.BillingManager;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.boostbilling.LogUtil;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.broadcastmonitor.ICBroadcastCallback;
import com.dradavan.newlynx.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BilllingActivity extends BaseActivity implements ICBroadcastCallback{
    private static final String TAG = "BilllingActivity";



    /**
     * Loading layout inflated into mMonthlyLayout by getChargeInfo; onNetConnectFailed reuses it
     * for the error state, and onDestroy nulls it so later failure callbacks do nothing.
     */
    public LinearLayout mWaitChargeLayout = null;

    /**
     * Options shown by the payment view; cleared and rebuilt on each successful query, so a retry
     * never stacks old entries.
     */
    private ArrayList<LynxUtils.ChargeOption> normalPaymentChargeOptions = new ArrayList<>();
    private LinearLayout mMonthlyLayout;
    private LinearLayout mPaymentFetureList;
    private TextView title_text;
    private boolean isSinglePayment;
    private BillingManager mBillingManager;
    /**
     * Products from the last successful query; only element 0 is ever used, both for options and
     * for the purchase.
     */
    private List<ProductDetails> mSkuDetailList;
    private LinearLayout mAllContent;
    /**
     * Inflates one feature row and appends it. Rows with isEven false get a tinted background,
     * giving a striped table. The member mark is set when member is empty or "Y", so a missing
     * value counts as yes. The user mark is set only for an explicit "Y"; both checks ignore case.
     */
    private void constructTableRow(LinearLayout funListLayout,String funName,String comUser,String member,boolean isEven){
        View funView = getLayoutInflater().inflate(R.layout.payment_normal_new_charges_fun_list_item,null);
        TextView funItem = funView.findViewById(R.id.fun_name);
        funItem.setText(funName);
        if (!isEven){
            funView.setBackgroundColor(getResources().getColor(R.color.nq_f9f9f9));
        }
        if (TextUtils.isEmpty(member) || member.equalsIgnoreCase("Y")){
            ImageView iv = funView.findViewById(R.id.member_mark);
            iv.setImageResource(R.drawable.multicharge_have);
        }
        if (!TextUtils.isEmpty(comUser) && comUser.equalsIgnoreCase("Y")){
            ImageView userMark = funView.findViewById(R.id.user_mark);
            userMark.setImageResource(R.drawable.multicharge_havent);
        }
        funListLayout.addView(funView);

    }


    /**
     * Puts the content area into a loading state. Clearing both containers first keeps a retry or
     * a repeated success from stacking old views. It then inflates the wait layout with its
     * animated progress image and keeps a reference for the failure path.
     */
    private void getChargeInfo() {
        mAllContent.setBackgroundColor(getResources().getColor(R.color.white));
        mMonthlyLayout.removeAllViews();
        mPaymentFetureList.removeAllViews();
        View.inflate(this, R.layout.custom_chargewait, mMonthlyLayout);
        ImageView imageView = mMonthlyLayout.findViewById(R.id.progressBar);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.progress);
        // A linear interpolator keeps the repeating animation at constant speed instead of easing
        // at each cycle.
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
        mWaitChargeLayout = mMonthlyLayout.findViewById(R.id.wait_charge_layout);
    }

    /**
     * Builds fixed table data: four features, each marked "N" for common users and "Y" for
     * members, plus column headings. The caller uses only the feature list and fetches the
     * headings itself.
     */
    private UserFeaturesInfo getUserFeatrueFile() {
        UserFeaturesInfo res = new UserFeaturesInfo();
        ArrayList<UserFeature> userFeatureInfos = new ArrayList<>();
        UserFeature userFeatureInfo = new UserFeature();
        userFeatureInfo.commonUser = "N";
        userFeatureInfo.member = "Y";
        userFeatureInfo.displayName = getString(R.string.set_menu_intrusion_detecion);
        userFeatureInfos.add(userFeatureInfo);
        UserFeature userFeatureInfo2 = new UserFeature();
        userFeatureInfo2.commonUser = "N";
        userFeatureInfo2.member = "Y";
        userFeatureInfo2.displayName = getString(R.string.set_menu_fake_ablum);
        userFeatureInfos.add(userFeatureInfo2);
        UserFeature userFeatureInfo3 = new UserFeature();
        userFeatureInfo3.commonUser = "N";
        userFeatureInfo3.member = "Y";
        userFeatureInfo3.displayName = getString(R.string.set_menu_pretend_mode);
        userFeatureInfos.add(userFeatureInfo3);
        UserFeature userFeatureInfo4 = new UserFeature();
        userFeatureInfo4.commonUser = "N";
        userFeatureInfo4.member = "Y";
        userFeatureInfo4.displayName = getString(R.string.remove_ads);
        userFeatureInfos.add(userFeatureInfo4);
        res.mUserFeatrue = userFeatureInfos;
        res.mFreefunc = getString(R.string.member_freefunc);
        res.mMemberfunc = getString(R.string.member_func);
        return res;
    }

    /**
     * Switches the loading layout to an error state: it stops and hides the progress image, shows
     * the load-failed tip, and reveals retry and cancel. It does nothing while mWaitChargeLayout
     * is null, which holds until getChargeInfo has run and again after onDestroy.
     */
    private void onNetConnectFailed() {
        if (this.mWaitChargeLayout != null) {
            ImageView progressBar = this.mWaitChargeLayout.findViewById(R.id.progressBar);
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
            ((TextView) this.mWaitChargeLayout.findViewById(R.id.tip)).setText(getString(R.string.more_load_fail));
            Button mReTryButton = this.mWaitChargeLayout.findViewById(R.id.retry);
            mReTryButton.setVisibility(View.VISIBLE);
            // Retry resets the loading state first and then queries again, so the same wait layout
            // is available if the retry also fails.
            mReTryButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BilllingActivity.this.getChargeInfo();
                    BilllingActivity.this.querySkuDetail();
                }
            });
            Button mCancleButton = this.mWaitChargeLayout.findViewById(R.id.cancel);
            mCancleButton.setVisibility(View.VISIBLE);
            mCancleButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BilllingActivity.this.finish();
                }
            });
        }
    }

    /**
     * Adds the payment view below the loading layout, with PayRunnable as its pay action, then
     * hides the loading layout instead of removing it.
     */
    private void onNetConnectSuccess() {
        if (this.normalPaymentChargeOptions != null) {
            PaymentSetView paymentSetView = new NormalPaymentSetViewNew(this, 0, 0, this.isSinglePayment, new PayRunnable(), this.normalPaymentChargeOptions);
            paymentSetView.init(this.mMonthlyLayout, getString(R.string.subs_title_des), null, this.normalPaymentChargeOptions);
            this.mMonthlyLayout.addView(paymentSetView);
        }
        if (this.mWaitChargeLayout != null) {
            this.mWaitChargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the billing manager for product details. The reply is handled in a listener that posts
     * all view work through runOnUiThread, because UI changes must run on the main thread.
     * Response code 0 is BillingResponseCode.OK, and success also requires a non-null list.
     */
    private void querySkuDetail() {
        this.mBillingManager.querySkuDetailsAsync(new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(@NonNull final BillingResult billingResult, @NonNull final List<ProductDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                    // Stored before the UI work is posted, so startSubscribe sees the same
                    // products that built the options.
                    BilllingActivity.this.mSkuDetailList = skuDetailsList;
                    BilllingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            BilllingActivity.this.getChargeInfo();
                            if (BilllingActivity.this.normalPaymentChargeOptions == null) {
                                BilllingActivity.this.normalPaymentChargeOptions = new ArrayList();
                            }
                            // Only the first product's offers are read; an empty product list
                            // throws here.
                            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = skuDetailsList.get(0).getSubscriptionOfferDetails();
                            BilllingActivity.this.normalPaymentChargeOptions.clear();
                            // With null or no offers, neither table nor payment view is added, and
                            // the screen stays on the loading spinner that getChargeInfo just
                            // showed.
                            if (subscriptionOfferDetailsList != null && subscriptionOfferDetailsList.size() != 0) {
                                // With exactly six offers, every offer is mapped by the billing
                                // period of its first pricing phase. P1M becomes id "1", P3M id
                                // "2" and P1Y id "3", and any other period is skipped. Options
                                // follow the offer order, and several offers with the same period
                                // each add an option.
                                if (subscriptionOfferDetailsList.size() == 6) {
                                    for (int i = 0; i < subscriptionOfferDetailsList.size(); i++) {
                                        ProductDetails.SubscriptionOfferDetails temp = subscriptionOfferDetailsList.get(i);
                                        String billingPeriod = temp.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                        switch (billingPeriod) {
                                            case "P1M": {
                                                LynxUtils.ChargeOption chargeOptionForOneMonth;
                                                chargeOptionForOneMonth = new LynxUtils.ChargeOption();
                                                chargeOptionForOneMonth.setChargeType(1);
                                                chargeOptionForOneMonth.setId("1");
                                                chargeOptionForOneMonth.setPointsPrice(0);
                                                List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetailsList.get(i).getPricingPhases().getPricingPhaseList();
                                                // Uses the second phase's price whenever an offer
                                                // has more than one phase. Example: one phase gives
                                                // index 0; two or three phases give index 1, so the
                                                // price shown is the phase after the first.
                                                int index = pricingPhaseList.size() == 1 ? 0 : 1;
                                                String formattedPrice = pricingPhaseList.get(index).getFormattedPrice();
                                                chargeOptionForOneMonth.setDesc(getString(R.string.subs_renews_one_month, formattedPrice));
                                                chargeOptionForOneMonth.setFormattedPrice(formattedPrice);
                                                BilllingActivity.this.normalPaymentChargeOptions.add(chargeOptionForOneMonth);
                                            }
                                            break;
                                            case "P3M": {
                                                LynxUtils.ChargeOption chargeOptionForThreeMonths;
                                                chargeOptionForThreeMonths = new LynxUtils.ChargeOption();
                                                chargeOptionForThreeMonths.setChargeType(1);
                                                chargeOptionForThreeMonths.setId("2");
                                                chargeOptionForThreeMonths.setPointsPrice(0);
                                                List<ProductDetails.PricingPhase> pricingPhaseList3 = subscriptionOfferDetailsList.get(i).getPricingPhases().getPricingPhaseList();
                                                int index3 = pricingPhaseList3.size() == 1 ? 0 : 1;
                                                String formattedPrice3 = pricingPhaseList3.get(index3).getFormattedPrice();
                                                chargeOptionForThreeMonths.setDesc(getString(R.string.subs_renews_three_month, formattedPrice3));
                                                chargeOptionForThreeMonths.setFormattedPrice(formattedPrice3);
                                                BilllingActivity.this.normalPaymentChargeOptions.add(chargeOptionForThreeMonths);
                                            }
                                            break;
                                            case "P1Y": {
                                                LynxUtils.ChargeOption chargeOptionForOneYear;
                                                chargeOptionForOneYear = new LynxUtils.ChargeOption();
                                                chargeOptionForOneYear.setChargeType(1);
                                                chargeOptionForOneYear.setId("3");
                                                chargeOptionForOneYear.setPointsPrice(0);
                                                List<ProductDetails.PricingPhase> pricingPhases = subscriptionOfferDetailsList.get(i).getPricingPhases().getPricingPhaseList();
                                                // Logs the first phase's price even when the second
                                                // phase's price is shown.
                                                LogUtil.d(TAG, "pricingPhases3" + pricingPhases.get(0).getFormattedPrice());
                                                int index2 = pricingPhases.size() == 1 ? 0 : 1;
                                                String formattedPrice2 = pricingPhases.get(index2).getFormattedPrice();
                                                chargeOptionForOneYear.setDesc(getString(R.string.subs_renews_one_year, formattedPrice2));
                                                chargeOptionForOneYear.setFormattedPrice(formattedPrice2);
                                                BilllingActivity.this.normalPaymentChargeOptions.add(chargeOptionForOneYear);
                                            }
                                            break;
                                            default:
                                                break;
                                        }
                                    }

                                } else {
                                    // For any other offer count, only offers 2, 1 and 0 are read,
                                    // in that reverse order, and each adds one option priced from
                                    // its first phase. Fewer than three offers throw an
                                    // IndexOutOfBoundsException. An offer whose period matches no
                                    // case still adds an option with only charge type and points
                                    // price set.
                                    for (int i = 2; i >= 0; i--) {
                                        ProductDetails.SubscriptionOfferDetails temp = subscriptionOfferDetailsList.get(i);
                                        String billingPeriod = temp.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                        LynxUtils.ChargeOption chargeOptionForOneMonth = new LynxUtils.ChargeOption();
                                        chargeOptionForOneMonth.setChargeType(1);
                                        chargeOptionForOneMonth.setPointsPrice(0);
                                        switch (billingPeriod) {
                                            case "P1M":
                                                chargeOptionForOneMonth.setId("1");
                                                String price = subscriptionOfferDetailsList.get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                                chargeOptionForOneMonth.setDesc(getString(R.string.subs_renews_one_month, price));
                                                chargeOptionForOneMonth.setFormattedPrice(price);
                                                break;
                                            case "P3M":
                                                chargeOptionForOneMonth.setId("2");
                                                String price2 = subscriptionOfferDetailsList.get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                                chargeOptionForOneMonth.setDesc(getString(R.string.subs_renews_three_month, price2));
                                                chargeOptionForOneMonth.setFormattedPrice(price2);
                                                break;
                                            case "P1Y":
                                                chargeOptionForOneMonth.setId("3");
                                                String price3 = subscriptionOfferDetailsList.get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                                chargeOptionForOneMonth.setDesc(getString(R.string.subs_renews_one_year, price3));
                                                chargeOptionForOneMonth.setFormattedPrice(price3);
                                                break;
                                        }
                                        BilllingActivity.this.normalPaymentChargeOptions.add(chargeOptionForOneMonth);
                                    }
                                }
                                title_text.setText(Html.fromHtml(getString(R.string.subs_title_des)));
                                // The table goes into mPaymentFetureList, which getChargeInfo
                                // cleared just above, so repeated successes draw a single table.
                                createTable(BilllingActivity.this, mPaymentFetureList, getUserFeatrueFile().mUserFeatrue, getString(R.string.member_freefunc), getString(R.string.member_func));
                                BilllingActivity.this.onNetConnectSuccess();
                            }
                        }
                    });
                } else {
                    // The failure UI is posted to the main thread, while the response code and
                    // debug message are logged directly from the callback.
                    BilllingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            BilllingActivity.this.onNetConnectFailed();
                        }
                    });
                    LogUtil.d(TAG, (billingResult.getResponseCode() + "") + "__" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Starts the purchase for the option picked in the payment view. The shared index maps 0 to
     * P1M, 1 to P3M and 2 to P1Y, and any other value keeps the P1M default. It expects
     * mSkuDetailList to hold at least one product, since element 0 is read before the later
     * emptiness check. Fewer than three offers, or null offers, show the error dialog instead of
     * buying.
     */
    private void startSubscribe() {
        int type = NormalPaymentSetViewNew.index;
        String fixedType = "P1M";
        ProductDetails skuDetails;
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = mSkuDetailList.get(0).getSubscriptionOfferDetails();
        if (subscriptionOfferDetailsList == null) {
            showErrorDialog();
            return;
        }
        if (subscriptionOfferDetailsList.size() < 3) {
            showErrorDialog();
            return;
        }
        if (0 == type) {
            fixedType = "P1M";
        } else if (1 == type) {
            fixedType = "P3M";
        } else if (2 == type) {
            fixedType = "P1Y";
        }
        String offerToken = "";
        // The loop never breaks, so the last offer with a matching period supplies the token.
        // Example: with two P1M offers, the second one's token is used. With no match the token
        // stays the empty string.
        for (int i = 0; i < subscriptionOfferDetailsList.size(); i++) {
            ProductDetails.SubscriptionOfferDetails temp = subscriptionOfferDetailsList.get(i);
            String curSubPlan = temp.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
            if (curSubPlan.equals(fixedType)) {
                offerToken = subscriptionOfferDetailsList.get(i).getOfferToken();
            }
        }

        if (mSkuDetailList == null || mSkuDetailList.isEmpty()) {
            showErrorDialog();
            return;
        } else {
            skuDetails = mSkuDetailList.get(0);
        }
        // The purchase result arrives later through BatteryBillingLisenter.onPurchasesUpdated, not
        // through a return value.
        if (mBillingManager != null && skuDetails != null) {
            mBillingManager.initiatePurchaseFlow(skuDetails, this, offerToken);
        }
    }

    /**
     * Shows a custom billing error dialog only while the activity is alive, since a dialog
     * attached to a finishing or destroyed window fails to show. Setting the content view after
     * show() replaces the builder's default layout. Because the dialog is not cancelable, only the
     * OK button closes it.
     */
    private void showErrorDialog() {
        if (!this.isFinishing() && !this.isDestroyed()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_billing, null);
            final AlertDialog billingDialog = new AlertDialog.Builder(this, R.style.Reward_Main).create();
            billingDialog.show();
            billingDialog.setContentView(contentView);
            contentView.findViewById(R.id.okRip).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    billingDialog.dismiss();
                }
            });
            billingDialog.setCancelable(false);
        }
    }

    /**
     * Receives billing manager events. Its setup callback is the only place, apart from retry,
     * that starts a product query.
     */
    class BatteryBillingLisenter implements BillingManager.BillingUpdatesListener {
        public void onBillingClientSetupFinished() {

            querySkuDetail();

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // A null or empty update is only logged, and the screen stays open.
            if (purchases == null || purchases.isEmpty()) {
                LogUtil.d(TAG, "onPurchasesUpdated purchases is null");
                return;
            } else {
                for (Purchase purchase : purchases) {
                    // The first PURCHASED entry sets the membership flag, reports RESULT_OK and
                    // closes the screen. Entries in any other state, such as pending, are passed
                    // over.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        IabPreference.setMember(true);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    }

                }
            }
        }

        /**
         * No action on consume results.
         */
        @Override
        public void onConsumeFinished(String token, int result) {

        }
    }

    /**
     * Handed to the payment view as its pay action; running it starts the subscription for the
     * current selection.
     */
    class PayRunnable implements Runnable {
        PayRunnable() {
        }

        public void run() {
            BilllingActivity.this.startSubscribe();
        }
    }

    /**
     * Copies every feature into a new object, then adds a header row with the two column titles
     * and one row per feature. isEven starts true and flips per row, so rows 1, 3, 5 stay plain
     * and rows 2, 4 are tinted. A null list adds nothing, not even the header.
     */
    public void createTable(Context context, LinearLayout layout, ArrayList<UserFeature> list, String freeFunc, String memberFunc) {
        if (list == null) {
            return;
        }
        ArrayList<UserFeature> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            UserFeature temp = new UserFeature();
            temp.displayName = list.get(i).displayName;
            temp.member = list.get(i).member;
            temp.commonUser = list.get(i).commonUser;
            tempList.add(temp);
        }
        View head = getLayoutInflater().inflate(R.layout.payment_normal_new_charges_fun_list_head,null);
        TextView freeFuncText = head.findViewById(R.id.freefunc);
        TextView member = head.findViewById(R.id.memberfunc);
        freeFuncText.setText(freeFunc);
        member.setText(memberFunc);
        layout.addView(head);
        boolean isEven = true;
        for (UserFeature temp : tempList) {
            constructTableRow(layout,temp.displayName,temp.commonUser,temp.member,isEven);
            isEven =!isEven;

        }

    }

    /**
     * Sets up the screen. The title feature is requested before setContentView, as Android
     * requires. The billing manager and its listener are created here, while the containers used
     * by the billing callbacks are looked up in the same method.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.payment_monthly_new);
        mBillingManager = new BillingManager(this, new BatteryBillingLisenter());
        mAllContent = findViewById(R.id.allcontent);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMonthlyLayout = findViewById(R.id.monthly_layout);
        title_text = findViewById(R.id.title_text);
        mPaymentFetureList = findViewById(R.id.payment_feturelist);
    }

    /**
     * Clears the loading layout reference so late failure callbacks skip their UI work. The
     * billing manager is destroyed only when the user is not a member.
     */
    protected void onDestroy() {
        this.mWaitChargeLayout = null;
        if (!IabPreference.isMember()) {
            if (mBillingManager != null) {
                mBillingManager.destroy();
            }
        }
        super.onDestroy();

    }

    /**
     * Key handling is passed unchanged to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any broadcast delivered to this callback closes the screen, whatever the intent holds.
     */
    public void onResponseMonitor(Intent intent) {
        finish();
    }

}
