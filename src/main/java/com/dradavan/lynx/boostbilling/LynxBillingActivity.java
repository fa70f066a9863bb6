/*
 * Subscription screen offering three plans. On creation it binds the views and a BillingManager
 * whose PurchaseListener queries subscription SKU details once setup finishes. The response fills
 * each plan's title and price, and the one-month price is used to derive struck-through "original"
 * prices for the three-month and yearly plans. Tapping a plan looks up the matching SkuDetails and
 * starts the purchase flow. A completed purchase of a known SKU marks PurchaseState as purchased
 * and closes the screen.
 */
package com.dradavan.lynx.boostbilling;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dradavan.newlynx.R;
import com.dradavan.lynx.view.LynxBaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LynxBillingActivity extends LynxBaseActivity implements View.OnClickListener {

    LinearLayout oneMonthBtn;
    LinearLayout threeMonthBtn;
    LinearLayout oneYearBtn;
    private ImageView backButton;

    private TextView oneMonthTitle;
    private TextView threeMonthTitle;
    private TextView oneYearTitle;

    private TextView oneMonthPrice;
    private TextView threeMonthPrice;
    private TextView oneYearPrice;

    private TextView threeMonthOriginal;
    private TextView oneYearOriginal;

    private BillingManager billingManager;

    /**
     * Set only by a successful SKU details response; while it is null or empty, purchasePlan does
     * nothing.
     */
    private List<SkuDetails> skuDetails;
    /**
     * The order must match the buttons in onClick (index 0, 1, 2) and skuList in querySkuDetails.
     */
    private final String[] skuIds = {"subs_lynx_one_month","subs_lynx_three_months","subs_lynx_one_yearly"};

    private void initViews() {
        oneMonthBtn = findViewById(R.id.one_month_btn);
        threeMonthBtn = findViewById(R.id.three_month_btn);
        oneYearBtn = findViewById(R.id.one_year_btn);
        backButton = findViewById(R.id.iv_back);

        oneMonthTitle = findViewById(R.id.tv_one_month);
        threeMonthTitle = findViewById(R.id.tv_three_month);
        oneYearTitle = findViewById(R.id.tv_one_year);

        oneMonthPrice = findViewById(R.id.tv_price_one);
        threeMonthPrice = findViewById(R.id.tv_price_three);
        oneYearPrice = findViewById(R.id.tv_price_one_year);

        threeMonthOriginal = findViewById(R.id.tv_original_three);
        oneYearOriginal = findViewById(R.id.tv_original_year);
        // Draws the computed original prices struck through.
        threeMonthOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oneYearOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oneMonthBtn.setOnClickListener(this);
        threeMonthBtn.setOnClickListener(this);
        oneYearBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    private void querySkuDetails()
    {
        // Same ids and order as skuIds; get(0), get(1) and get(2) decide which row a returned SKU
        // fills.
        final List<String> skuList = Arrays.asList("subs_lynx_one_month","subs_lynx_three_months","subs_lynx_one_yearly");
        billingManager.querySkuDetailsAsync("subs", skuList, new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailList)
            {
                // Response code 0 is the billing library's OK; any other code, or a null list,
                // goes to the log branch and leaves skuDetails unchanged.
                if(result.getResponseCode() == 0  && skuDetailList != null)
                {
                    skuDetails = skuDetailList;

                    for (SkuDetails skuDetail : skuDetailList)
                    {
                        LogUtil.log("BillingManager", "0 Adding sku: " + skuDetail);

                        final String price = skuDetail.getPrice();
                        if (TextUtils.equals(skuDetail.getSku(),skuList.get(0)))
                        {
                            String oneMonthTitleString = getString(R.string.subs_free_one_month, price);
                            oneMonthTitle.setText(oneMonthTitleString);
                            oneMonthPrice.setText(price);


                            // Matches runs of at least three characters that start and end with a
                            // digit, and the loop keeps the last match. For "$9.99" subMoney
                            // becomes "9.99", while a bare "5" matches nothing and the original
                            // prices stay unset.
                            Pattern pattern = Pattern.compile("(\\d+[,.\\d]+\\d+)");
                            String subMoney = null;
                            Matcher matcher = pattern.matcher(price);
                            while (matcher.find())
                            {
                                subMoney = matcher.group();
                            }

                            if (TextUtils.isEmpty(subMoney))
                            {
                                continue;
                            }
                            // normalized copy for parsing; subMoney stays as it appears in the price
                            String parsedMoney = subMoney;
                            // A lone comma is read as the decimal mark ("4,99" becomes "4.99");
                            // with both marks present, the comma is dropped as a thousands
                            // separator ("1,299.00" becomes "1299.00").
                            if (subMoney.contains(",")&&!subMoney.contains("."))
                            {
                                parsedMoney = subMoney.replace(",",".");
                            }else if (subMoney.contains(",")&&subMoney.contains("."))
                            {
                                parsedMoney = subMoney.replace(",","");
                            }

                            try {
                                // Multiplies the monthly amount and puts it back into the price
                                // string in place of every occurrence of subMoney, so the currency
                                // text is kept: "$9.99" gives "$29.97" and, below, "$119.88".
                                // String.format uses the default locale, so its decimal mark may
                                // differ from the price's.
                                String threeOriValue = String.format("%.2f", Float.parseFloat(parsedMoney) * 3);
                                String threeBefore = price.replace(subMoney, threeOriValue);
                                threeMonthOriginal.setText(threeBefore);
                                String yearOriValue = String.format("%.2f", Float.parseFloat(parsedMoney) * 12);
                                String yearBefore = price.replace(subMoney, yearOriValue);
                                oneYearOriginal.setText(yearBefore);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (TextUtils.equals(skuDetail.getSku(),skuList.get(1))) {
                            String threeMonthTitleString = getString(R.string.subs_free_three_month, price);
                            threeMonthTitle.setText(threeMonthTitleString);
                            threeMonthPrice.setText(price);

                        } else if (TextUtils.equals(skuDetail.getSku(),skuList.get(2))) {
                            String oneYearTitleString = getString(R.string.subs_free_one_year, price);
                            oneYearTitle.setText(oneYearTitleString);
                            oneYearPrice.setText(price);
                        }
                    }

                } else {
                    // 请求商品详情失败
                    LogUtil.log("BillingManager", result.getResponseCode() + "__" + result.getDebugMessage());
                }
            }
        });
    }

    private void purchasePlan(int index) {
        // Valid indexes are 0 to 2; anything else is ignored.
        if (index < 0 || index > skuIds.length-1) {
            return;
        }
        // Nothing can be bought until the details query has succeeded.
        if (skuDetails == null || skuDetails.isEmpty()) {
            return;
        }
        SkuDetails purchaseSku = null;
        for (SkuDetails skuDetail : skuDetails) {
            // The match ignores case and the first SkuDetails with that id is used; if none
            // matches, no purchase flow starts.
            if (skuDetail.getSku().equalsIgnoreCase(skuIds[index])) {
                purchaseSku = skuDetail;
                break;
            }
        }
        if (billingManager != null && purchaseSku != null) {
            billingManager.initiatePurchaseFlow(purchaseSku);
        }
    }


    /**
     * Receives BillingManager callbacks; setup completion is what triggers the first details
     * query.
     */
    class PurchaseListener implements BillingManager.BillingListener {

        @Override
        public void onBillingClientSetupFinished() {
            querySkuDetails();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            if (purchases == null || purchases.isEmpty()) {
                LogUtil.log("BillingManager", "onPurchasesUpdated purchases is null");
                return;
            }
            // Purchase state 1 is PURCHASED. Only the first purchase of a SKU the manager knows is
            // acted on, after which the loop stops and the activity finishes.
            for (Purchase purchase : purchases) {
                // 是指定产品购买成功
                if (billingManager.containsSku(purchase.getSku()) && purchase.getPurchaseState() == 1) {
                    PurchaseState.setPurchased(true);
                    LogUtil.log("BillingManager", "Purchase successful.");
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_killerbilling);
        initViews();
        // The listener's callbacks write into the views, so initViews runs first.
        billingManager = new BillingManager(this, new PurchaseListener());
    }

    @Override
    protected void onDestroy() {
        // The manager is released only while PurchaseState reports no purchase.
        if (!PurchaseState.isPurchased() && billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Maps each plan button to its position in skuIds; the back button closes the screen and
        // other ids are ignored.
        int index;
        switch (v.getId()) {
            case R.id.one_month_btn:
                index = 0;
                break;
            case R.id.three_month_btn:
                index = 1;
                break;
            case R.id.one_year_btn:
                index = 2;
                break;
            case R.id.iv_back:
                finish();
                return;
            default:
                return;
        }
        purchasePlan(index);
    }

}
