/*
 * Row view for one goods item in a purchase list. It inflates its own layout and shows a title,
 * detail text and a price with a unit. setStatue drives the enabled, selected and visibility
 * states of the child views. The list's handler reads back the stored state, the position and the
 * title. setPriceInfo saves the price and unit, so a later disable can redraw them in the disabled
 * color.
 */
package com.dradavan.lynx.shop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.newlynx.R;

public class SpaceGoodsView extends RelativeLayout {

	private View goodsLayout;
	private TextView titleStartView;
	private TextView titleEndView;
	private TextView detailView;
	private TextView priceView;
	private View choiceView;
	/**
	 * Starts at 1, which setStatue's final branch treats as selectable but not selected.
	 */
	private int state = 1;
	private int position = 0;

	private String price;
	private String priceUnit;
	/**
	 * Set only by setPriceInfo; tells setStatue(2) whether price and priceUnit hold values that
	 * refreshPrice can redraw.
	 */
	private boolean hasPrice = false;

	/**
	 * Does not inflate the layout, so every child view stays null; only the constructor that takes
	 * attributes, which Android uses when inflating from XML, gives a usable view.
	 */
	public SpaceGoodsView(Context context) {
		super(context);
	}

	public SpaceGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.space_goods_item, this);
		goodsLayout = findViewById(R.id.goods_layout);
		titleStartView = (TextView) findViewById(R.id.goods_title_start);
		titleEndView = (TextView) findViewById(R.id.goods_title_end);
		detailView = (TextView) findViewById(R.id.goods_detail);
		priceView = (TextView) findViewById(R.id.goods_price);
		choiceView = findViewById(R.id.choice);
	}

	/**
	 * 以不可用的颜色重新显示价格
	 */
	public void refreshPrice() {
		priceView
				.setTextColor(getResources().getColor(R.color.pay_disable_color));
		// The unit is appended here as plain text, not through ToastUtil.format with red as
		// setPriceInfo does.
		priceView.setText(ToastUtil.format(price));
		priceView.append(" ");
		priceView.append(priceUnit);
	}

	public void setPriceInfo(String price, String priceUnit) {
		hasPrice = true;
		this.price = price;
		this.priceUnit = priceUnit;

		// The price and unit are stored before drawing, so refreshPrice can rebuild this text
		// later from the same values.
		priceView.setText(ToastUtil.format(price));

		priceView.append(" ");
		priceView.append(ToastUtil.format(priceUnit,
				Color.RED));

	}

	/**
	 * 
	 * 获取商品在购买列表中的位置。
	 * 
	 * @return 位置
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 获取商品的标题,即空间的大小。
	 * 
	 * @return 空间信息
	 */
	public String getSpace() {
		// Reads the text back from the view, so it returns what setSpace last set, or the layout's
		// initial text if setSpace was never called.
		return titleStartView.getText().toString();
	}

	/**
	 * 
	 * 获取商品的状态。
	 * 
	 * @return 商品的状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * 
	 * 设置商品的详情信息。
	 * 
	 * @param detailString
	 *            详情信息
	 */
	public void setDetail(String detailString) {
		detailView.setText(detailString);
	}

	/**
	 * 
	 * 设置每款商品在购买列表中的位置
	 * 
	 * @param position
	 *            点击列表的位置
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 
	 * 设置商品的价格
	 * 
	 * @param priceString
	 */
	public void setPrice(String priceString) {
		// Replaces only the shown text and leaves price, priceUnit and hasPrice alone, so a later
		// setStatue(2) redraws the values from setPriceInfo instead.
		priceView.setText(priceString);
	}

	/**
	 * 
	 * 设置商品显示的空间大小
	 * 
	 * @param spaceString
	 */
	public void setSpace(String spaceString) {
		titleStartView.setText(spaceString);
	}

	/**
	 * 设置点击的状态：2 为不可选，3 为选中，其他为可选未选中
	 * 
	 * @param state
	 *            商品的状态
	 */
	public void setStatue(int state) {
		this.state = state;
		// Disables every child view, clears the selection and hides the choice mark. The price is
		// redrawn in the disabled color only when setPriceInfo has supplied one.
		if (state == 2) {
			goodsLayout.setEnabled(false);
			titleStartView.setEnabled(false);
			titleEndView.setEnabled(false);
			detailView.setEnabled(false);
			priceView.setEnabled(false);
			choiceView.setEnabled(false);
			goodsLayout.setSelected(false);
			choiceView.setSelected(false);
			choiceView.setVisibility(View.GONE);
			if (hasPrice) {
				refreshPrice();
			}
		} else if (state == 3) {
			choiceView.setVisibility(View.VISIBLE);
			goodsLayout.setEnabled(true);
			titleStartView.setEnabled(true);
			titleEndView.setEnabled(true);
			detailView.setEnabled(true);
			priceView.setEnabled(true);
			choiceView.setEnabled(true);
			goodsLayout.setSelected(true);
			choiceView.setSelected(true);
		} else {
			choiceView.setVisibility(View.VISIBLE);
			goodsLayout.setEnabled(true);
			titleStartView.setEnabled(true);
			titleEndView.setEnabled(true);
			detailView.setEnabled(true);
			priceView.setEnabled(true);
			choiceView.setEnabled(true);
			goodsLayout.setSelected(false);
			choiceView.setSelected(false);
		}

	}

}
