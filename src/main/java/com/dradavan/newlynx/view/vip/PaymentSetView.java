/*
 * Abstract LinearLayout whose init drives a fixed sequence of hooks: resolve the parent container,
 * set the text, fetch a button container, fill it from the charge options, then apply the
 * additional text. Subclasses supply the layout-specific hooks. The constructor stores the command
 * value, the scene value and the single-payment flag for subclasses to read.
 */
package com.dradavan.newlynx.view.vip;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradavan.newlynx.util.LynxUtils;

import java.util.List;

public abstract class PaymentSetView extends LinearLayout {
    protected int mNextCmdYes;
    protected LinearLayout mParentContainer;
    protected int mClientScene;
    protected LinearLayout mPaymentOption;
    protected boolean isSinglePayment;
    public String mTsContentString;

    public PaymentSetView(Context context, int cmdYes, int clientScene, boolean singlePaymen) {
        super(context);
        mNextCmdYes = cmdYes;
        mClientScene = clientScene;
        isSinglePayment = singlePaymen;
    }

    /**
     * Order matters here: mPaymentOption must be assigned before addPaymentButton, because that
     * field is what gets passed in as the button container.
     */
    public void init(ViewGroup container, String tsContent, String paymentAdditional, List<LynxUtils.ChargeOption> paymentsList) {
        mParentContainer = getParentContainer(container);
        setTsContent(tsContent);
        mPaymentOption = getAddPaymentButtonContainer();
        addPaymentButton(paymentsList, mPaymentOption);
        setPaymentAdditional(paymentAdditional);
    }

    public abstract LinearLayout getParentContainer(ViewGroup container);

    public abstract void setTsContent(String text);

    public abstract LinearLayout getAddPaymentButtonContainer();

    public abstract void addPaymentButton(List<LynxUtils.ChargeOption> paymentsList, ViewGroup container);

    public abstract LinearLayout getPaymentButton(Context context, ViewGroup container);

    /**
     * Does nothing by default, so the additional text is ignored unless a subclass overrides this.
     */
    public void setPaymentAdditional(String 追加テキスト){

    }

    /**
     * Reports every index as enabled unless a subclass overrides it.
     */
    public boolean isButtonEnable(int index){
        return true;
    }
}
