/*
 * Shows a ViewPager carousel of subscription offer banners that can be scrolled forward almost
 * without end, with each page position wrapped onto the offer list by modulo. instantiateItem
 * inflates a page and reads the offer's first pricing phase to fill the price and period texts. It
 * also wires a tap on the banner to the registered BannerListener with that offer's token.
 * destroyItem removes the page again, and RefreshData swaps in a new list and asks the pager to
 * rebuild. The list must be non-empty whenever pages are built, because the modulo divides by its
 * size.
 */
package com.dradavan.newlynx.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.dradavan.newlynx.R;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    private List<SubscriptionOfferDetails> mList = new ArrayList<>();

    private Context mContext;

    private BannerListener listener;

    public MyViewPagerAdapter(Context context, List<SubscriptionOfferDetails> skuList) {
        mContext = context;
        mList = skuList;
    }

    /**
     * Replaces the list reference outright and calls notifyDataSetChanged, so the pager asks for
     * its pages again and they pick up the new offers.
     */
    public void RefreshData(List<SubscriptionOfferDetails> skuDetails) {
        mList = skuDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reporting Integer.MAX_VALUE lets the user keep scrolling forward; instantiateItem wraps
        // each position back onto the real list.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object passed in is the View that instantiateItem returned as its own key, so it can
        // be cast and removed directly.
        container.removeView((View) object);
    }

    public List<SubscriptionOfferDetails> getList() {
        return mList;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.main_banner, null, false);
        itemView.setFocusable(true);
        TextView vip_time = itemView.findViewById(R.id.vip_time);
        TextView pur_price = itemView.findViewById(R.id.pur_price);
        TextView vip_ms = itemView.findViewById(R.id.vip_ms);
        RelativeLayout rootview = itemView.findViewById(R.id.rootview);
        // Wraps the position onto the list: with three offers, page 7 uses offer 7 % 3 = 1. Only
        // the first pricing phase of each offer is read.
        String billingPeriod = mList.get(position % mList.size()).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
        String price = mList.get(position % mList.size()).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        String currency = mList.get(position % mList.size()).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        long amount = mList.get(position % mList.size()).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
        String offerToken = mList.get(position % mList.size()).getOfferToken();
        pur_price.setText(price);
        // The period is an ISO 8601 duration string. P1M and P3M get the one- and three-month
        // texts, and any other value, such as P1Y or P6M, falls through to the yearly texts.
        switch (billingPeriod) {
            case "P1M":
                vip_time.setText(mContext.getString(R.string.vip_month1));
                vip_ms.setText(price + mContext.getString(R.string.vip_money_months1));
                break;
            case "P3M":
                vip_time.setText(mContext.getString(R.string.vip_month3));
                vip_ms.setText(price + mContext.getString(R.string.vip_money_months3));
                break;
            default:
                vip_time.setText(mContext.getString(R.string.vip_year));
                vip_ms.setText(price + mContext.getString(R.string.vip_money_years1));
                break;
        }
        // offerToken is captured per page, so each banner reports its own offer. Taps made before
        // setListener is called are ignored.
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(offerToken);
                }
            }
        });
        // The page is added to the container and returned as its own key, which isViewFromObject
        // then matches by identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public interface BannerListener {
        void OnBannerClick(String offerToken);
    }
}
