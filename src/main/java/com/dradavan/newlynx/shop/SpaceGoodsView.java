/*
 * Shows one selectable storage-space offer in the shop, built from the space_goods_item layout.
 * Its state is NORMAL, PURCHASED or CHECKED, and setStatue turns each into enabled, selected and
 * visibility settings on the child views. setTeJiaPrice adds a struck-through original price and a
 * discount label. It sets a flag so that a later purchase greys the special price.
 */
package com.dradavan.newlynx.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.util.LynxUtils;

public class SpaceGoodsView extends RelativeLayout {

	/**
	 * State codes for setStatue and getState; a new view starts as NORMAL.
	 */
	public static final int NORMAL = 1;
	public static final int PURCHASED = 2;
	public static final int CHECKED = 3;

	private int mState = NORMAL;

	private View mGoodsLayout;
	private TextView mGoodsTitleStart;
	private TextView mGoodsTitleEnd;
	private TextView mGoodsPrice;
	private TextView mGoodsPriceTejia;
	private TextView mDiscountPercent;
	private View mChoiceView;
	/**
	 * Set by setTeJiaPrice and never cleared; setStatue(PURCHASED) reads it to grey the special
	 * price.
	 */
	private boolean isTeJia = false;
	private int position = 0;

	/**
	 * Inflates no layout, so every child field stays null; the setters need the AttributeSet
	 * constructor.
	 */
	public SpaceGoodsView(Context context) {
		super(context);
	}

	public SpaceGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.space_goods_item, this);
		mGoodsLayout = findViewById(R.id.goods_layout);
		mGoodsTitleStart = findViewById(R.id.goods_title_start);
		mGoodsTitleEnd = findViewById(R.id.goods_title_end);
		mGoodsPrice = findViewById(R.id.goods_price);
		mGoodsPriceTejia = findViewById(R.id.goods_price_tejia);
		mDiscountPercent = findViewById(R.id.discount_percent);
		mChoiceView = findViewById(R.id.choice);
	}

	/**
	 * Returns the index stored by setPosition; nothing in this class reads it.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Returns whatever setSpace last put into the start title.
	 */
	public String getSpace() {
		return mGoodsTitleStart.getText().toString();
	}

	public int getState() {
		return mState;
	}

	public void setPosition(int pos) {
		this.position = pos;
	}

	public void setPrice(String price) {
	}

	public void setPurchasedTeJiaPrice() {
		mGoodsPriceTejia.setTextColor(getResources().getColor(R.color.pay_disable_color));
	}

	public void setSpace(String space) {
		mGoodsTitleStart.setText(space);
	}

	/**
	 * PURCHASED disables every child, clears selection and hides the choice mark; CHECKED enables
	 * and selects; any other value, NORMAL included, enables and deselects.
	 */
	public void setStatue(int state) {
		mState = state;
		if (mState == PURCHASED) {
			mGoodsLayout.setEnabled(false);
			mGoodsTitleStart.setEnabled(false);
			mGoodsTitleEnd.setEnabled(false);
			mGoodsPrice.setEnabled(false);
			mGoodsPriceTejia.setEnabled(false);
			mChoiceView.setEnabled(false);

			mGoodsLayout.setSelected(false);
			mChoiceView.setSelected(false);

			mChoiceView.setVisibility(View.GONE);

			if (isTeJia) {
				setPurchasedTeJiaPrice();
			}
		} else if (mState == CHECKED) {
			mChoiceView.setVisibility(View.VISIBLE);

			mGoodsLayout.setEnabled(true);
			mGoodsTitleStart.setEnabled(true);
			mGoodsTitleEnd.setEnabled(true);
			mGoodsPrice.setEnabled(true);
			mGoodsPriceTejia.setEnabled(true);
			mChoiceView.setEnabled(true);

			mGoodsLayout.setSelected(true);
			mChoiceView.setSelected(true);

		} else {
			mChoiceView.setVisibility(View.VISIBLE);

			mGoodsLayout.setEnabled(true);
			mGoodsTitleStart.setEnabled(true);
			mGoodsTitleEnd.setEnabled(true);
			mGoodsPrice.setEnabled(true);
			mGoodsPriceTejia.setEnabled(true);
			mChoiceView.setEnabled(true);

			mGoodsLayout.setSelected(false);
			mChoiceView.setSelected(false);
		}
	}

	public void setTeJiaPrice(String origPrice, String discountPercent) {
		isTeJia = true;
		// Red is applied only while enabled, so calling this after setStatue(PURCHASED) keeps the
		// price uncoloured; if called first, a later PURCHASED greys it through isTeJia.
		if (mGoodsPriceTejia.isEnabled()) {
			mGoodsPriceTejia.setTextColor(getResources().getColor(R.color.red));
		}
		mGoodsPrice.setVisibility(VISIBLE);
		// The original price is formatted through the pay_price string and struck through.
		mGoodsPrice.setText(LynxUtils.addStrikeSpan(getResources().getString(R.string.pay_price, origPrice)));
		mDiscountPercent.setVisibility(VISIBLE);
		mDiscountPercent.setText(discountPercent);
	}
}
