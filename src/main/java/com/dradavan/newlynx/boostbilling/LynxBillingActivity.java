/*
 * Shows a subscription screen with three plan buttons and a back arrow, and binds its views once
 * in onCreate. All clicks go to one shared listener, which maps each plan to a position index for
 * startSubscribe or closes the screen.
 */
package com.dradavan.newlynx.boostbilling;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.view.BaseActivity;

import java.util.List;

public class LynxBillingActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Plan buttons. The view id of the clicked one decides which position onClick passes on.
     */
    LinearLayout oneMonthBtn;
    LinearLayout threeMonthBtn;
    LinearLayout oneYearBtn;


    private ImageView ivBack;
    private TextView desOneMonth;
    private TextView desThreeMonth;
    private TextView desOneYear;
    private TextView priceOneMonth;
    private TextView priceThreeMonth;
    private TextView priceOneYear;
    /**
     * Original prices of the longer plans, drawn with a strike-through by initView.
     */
    private TextView originalThreeMonth;
    private TextView originalOneYear;

    private List<SkuDetails> mSkuDetailList;

    private static final String TAG = "BillingManager";

    /**
     * Must run after setContentView, because each findViewById here searches the inflated layout.
     * An id absent from that layout gives null, and the next call on that field throws.
     */
    private void initView() {
        oneMonthBtn = findViewById(R.id.one_month_btn);
        threeMonthBtn = findViewById(R.id.three_month_btn);
        oneYearBtn = findViewById(R.id.one_year_btn);
        ivBack = findViewById(R.id.iv_back);

        desOneMonth = findViewById(R.id.tv_one_month);
        desThreeMonth = findViewById(R.id.tv_three_month);
        desOneYear = findViewById(R.id.tv_one_year);
        priceOneMonth = findViewById(R.id.tv_price_one);
        priceThreeMonth = findViewById(R.id.tv_price_three);
        priceOneYear = findViewById(R.id.tv_price_one_year);
        originalThreeMonth = findViewById(R.id.tv_original_three);
        originalOneYear = findViewById(R.id.tv_original_year);

        // setFlags replaces the paint's whole flag set with only the strike-through flag instead
        // of adding to the existing flags.
        originalThreeMonth.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalOneYear.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        oneMonthBtn.setOnClickListener(this);
        threeMonthBtn.setOnClickListener(this);
        oneYearBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Positions follow plan length: 0 is one month, 1 is three months, 2 is one year. Any
        // other id, apart from the back arrow, is ignored.
        int id = v.getId();

        if (id == R.id.one_month_btn) {
            startSubscribe(0);
        } else if (id == R.id.three_month_btn){
            startSubscribe(1);
        } else if (id == R.id.one_year_btn) {
            startSubscribe(2);
        } else if (id == R.id.iv_back){
            finish();
        }
    }

    private void startSubscribe(int position) {

    }


    private void querySkuDetail() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView looks up its views.
        setContentView(R.layout.activity_killerbilling);

        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
