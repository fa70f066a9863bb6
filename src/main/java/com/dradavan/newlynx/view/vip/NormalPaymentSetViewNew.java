/*
 * Builds the subscription purchase panel. getParentContainer inflates the layout into the given
 * root, fills three month cards from the charge options whose ids are "1", "2" and "3", and turns
 * part of the bottom text into a link to the Play subscriptions page. addPaymentButton then adds
 * one radio row per option and wires the confirm button to the supplied runnable. It relies on
 * getParentContainer having run first, because that is where bt_confirm is set. The chosen card is
 * kept in the static index (0 to 2), which each new instance resets to 0.
 */
package com.dradavan.newlynx.view.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.util.LynxUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NormalPaymentSetViewNew extends PaymentSetView {
    private Context mContext;
    private ViewGroup rootView;
    private ArrayList<View> paymentItems;
    private Button bt_confirm;
    private Activity mMultiChargesActivity;
    /**
     * Holds the id of the first option added by addPaymentButton.
     */
    private java.lang.String selectId = null;
    private List<LynxUtils.ChargeOption> mData = new ArrayList();
    private RelativeLayout memberContent;

    // 购买月份
    private RelativeLayout card1, card2, card3;
    // 图标
    private ImageView img1, img2, img3;
    // 价格
    private TextView price1, price2, price3, showPrice1, showPrice2, showPrice3;
    /**
     * Static, so the choice is shared by every instance. Card taps write 0, 1 or 2.
     */
    public static int index = 0;
    private TextView pay_bottom2;
    private final Runnable payRunbable;
    private DisplayMetrics mMetrics;

    public NormalPaymentSetViewNew(Activity context, int rows, int columns, boolean relayoutAll, final Runnable payRunbable, List<LynxUtils.ChargeOption> data) {
        super(context, rows, columns, relayoutAll);
        mMultiChargesActivity = context;
        // The application context is used for inflation and density lookups, while the activity is
        // kept for starting the browser intent.
        mContext = context.getApplicationContext();
        paymentItems = new ArrayList<View>();
        memberContent = context.findViewById(R.id.member_content);
        mMetrics = context.getResources().getDisplayMetrics();
        this.payRunbable = payRunbable;
        this.mData = data;
        // Resets the shared selection to the first card whenever a new panel is built.
        index = 0;
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void gotoShop(String url) {
        // Any failure while parsing or launching, such as having no app to open the link, is
        // printed and swallowed.
        try {
            Uri uri = Uri.parse(url);
            Intent feeback = new Intent();
            feeback.setAction(Intent.ACTION_VIEW);
            feeback.setData(uri);
            startActivitySafely(mMultiChargesActivity, feeback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 记录调用后启动Activity，intent为空时不启动
    public static void startActivitySafely(Activity activity, Intent intent) {
        // Logs a fixed message first, then returns without starting anything when the intent is
        // null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Sets the same checked state on every row's radio button.
     */
    private void setGroupChecked(boolean check) {
        for (View view : paymentItems) {
            RadioButton mSelect = view.findViewById(R.id.rb_item);
            mSelect.setChecked(check);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            payRunbable.run();
        }
    }

    class MyClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Only underlining is set; colour is left to the default drawing.
            ds.setUnderlineText(true);

        }

        @Override
        public void onClick(@NonNull View widget) {
            gotoShop("https://play.google.com/store/account/subscriptions");
        }

    }

    private class MyItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // All rows are unchecked first, so the test below always finds this button unchecked
            // and checks it. The tapped row therefore becomes the only checked one.
            RadioButton mSelect = v.findViewById(R.id.rb_item);
            setGroupChecked(false);
            if (mSelect.isChecked()) {
                mSelect.setChecked(false);
            } else {
                mSelect.setChecked(true);
            }
        }
    }

    @Override
    public void addPaymentButton(List<LynxUtils.ChargeOption> data, ViewGroup rootView) {
        LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        cparams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.nq_margin_4dip);
        boolean first = true;
        // Each option gets a newly inflated row, added at full width and wrap height with a 4dip
        // bottom margin.
        for (LynxUtils.ChargeOption d : data) {
            View v = getPaymentButton(mContext, rootView);
            RadioButton mSelect = v.findViewById(R.id.rb_item);

            TextView mDiscountPercent = v.findViewById(R.id.discount_percent);
            String desc = d.desc;
            if (desc != null) {
                // The desc is split on '#'. The first part labels the radio button and a second
                // part, if present, fills the discount badge. For example, "A#B" shows A as the
                // label and B as the badge, "A" hides the badge, and any parts after the second
                // are ignored. A null desc leaves the row's text as inflated.
                String descContent[] = desc.split("#");
                if (descContent != null) {
                    mSelect.setText(descContent[0]);
                    if (descContent.length > 1) {
                        mDiscountPercent.setVisibility(View.VISIBLE);
                        mDiscountPercent.setText(descContent[1]);
                    } else {
                        mDiscountPercent.setVisibility(View.GONE);
                    }
                }
            }
            // Only the first option starts checked, and its id goes to selectId.
            if (first) {
                first = false;
                mSelect.setChecked(true);
                selectId = d.id;
            }
            // The option id is kept as the radio button's tag.
            mSelect.setTag(d.id);
            paymentItems.add(v);
            rootView.addView(v, cparams);
        }
        // A centred note is added below all rows, before the row click listeners are attached.
        TextView mSubsFreeFlag = new TextView(getContext());
        mSubsFreeFlag.setText(R.string.subs_free_title);
        mSubsFreeFlag.setTextColor(getResources().getColor(R.color.nq_ffd906));
        mSubsFreeFlag.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.addView(mSubsFreeFlag, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        for (View pView : paymentItems) {
            pView.setOnClickListener(new MyItemOnClickListener());
        }
        bt_confirm.setOnClickListener(new MyOnClickListener());
    }

    @Override
    public void setTsContent(String showContent) {
    }

    @Override
    public LinearLayout getAddPaymentButtonContainer() {
        // Rows are placed in the points_payment layout found under mParentContainer.
        return (LinearLayout) mParentContainer.findViewById(R.id.points_payment);
    }

    @Override
    public LinearLayout getParentContainer(ViewGroup rootview) {
        rootView = rootview;
        // Inflating attaches the layout to rootview, so the lookups below search the newly added
        // content.
        View.inflate(mContext, R.layout.payment_normal_new, rootview);
        LinearLayout normalpayment = rootview.findViewById(R.id.normalpayment);
        bt_confirm = rootview.findViewById(R.id.bt_confirm);
        ViewGroup pView = (ViewGroup) rootview.getParent();
        pay_bottom2 = normalpayment.findViewById(R.id.pay_bottom2);
        // 购买月份
        card1 = normalpayment.findViewById(R.id.vip_month1);
        card2 = normalpayment.findViewById(R.id.vip_month2);
        card3 = normalpayment.findViewById(R.id.vip_month3);
        // 图标
        img1 = normalpayment.findViewById(R.id.one_month_iv);
        img2 = normalpayment.findViewById(R.id.one_month_iv2);
        img3 = normalpayment.findViewById(R.id.one_month_iv3);
        // 价格
        price1 = normalpayment.findViewById(R.id.pur_price1);
        price2 = normalpayment.findViewById(R.id.pur_price2);
        price3 = normalpayment.findViewById(R.id.pur_price3);
        showPrice1 = normalpayment.findViewById(R.id.show_price1);
        showPrice2 = normalpayment.findViewById(R.id.show_price2);
        showPrice3 = normalpayment.findViewById(R.id.show_price3);
        // 为价格赋值
        for (int i = 0; i < mData.size(); i++) {
            String id = mData.get(i).getId();
            if ("1".equals(id)) {
                price1.setText(mData.get(i).getDesc());
                showPrice1.setText(mData.get(i).getFormattedPrice());
            } else if ("2".equals(id)) {
                price2.setText(mData.get(i).getDesc());
                showPrice2.setText(mData.get(i).getFormattedPrice());
            } else if ("3".equals(id)) {
                price3.setText(mData.get(i).getDesc());
                showPrice3.setText(mData.get(i).getFormattedPrice());
            }
        }
        /*
         * 设置月份点击监听
         * */
        // 第一张卡片
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card tap checks its own icon, unchecks the other two and records its
                // position in index.
                img1.setImageResource(R.drawable.icon_vip_checked);
                img2.setImageResource(R.drawable.icon_vip_uncheck);
                img3.setImageResource(R.drawable.icon_vip_uncheck);
                index = 0;
            }
        });
        // 第二张卡片
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img1.setImageResource(R.drawable.icon_vip_uncheck);
                img2.setImageResource(R.drawable.icon_vip_checked);
                img3.setImageResource(R.drawable.icon_vip_uncheck);
                index = 1;
            }
        });
        // 第三张卡片
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img1.setImageResource(R.drawable.icon_vip_uncheck);
                img2.setImageResource(R.drawable.icon_vip_uncheck);
                img3.setImageResource(R.drawable.icon_vip_checked);
                index = 2;
            }
        });
        String text = pay_bottom2.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        // Characters 88 up to but not including 111 of the layout's text become a link to the
        // subscriptions page. setSpan needs the text to be at least 111 characters long.
        spannableString.setSpan(new MyClickableSpan(), 88, 111, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the span receive taps, and the transparent highlight hides the
        // press colour.
        pay_bottom2.setMovementMethod(LinkMovementMethod.getInstance());
        pay_bottom2.setHighlightColor(Color.TRANSPARENT);
        pay_bottom2.setText(spannableString);
        return normalpayment;
    }

    @Override
    public LinearLayout getPaymentButton(Context context, ViewGroup rootview) {
        // Inflated without a parent, so the layout params given in addPaymentButton apply when the
        // row is added. The cast needs the layout's root to be a LinearLayout.
        return (LinearLayout) View.inflate(context, R.layout.payment_item_new, null);
    }
}
