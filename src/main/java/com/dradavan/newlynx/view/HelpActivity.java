/*
 * Opens a screen whose creation only defers to BaseActivity; no layout is set here, and onClick
 * takes no action.
 */
package com.dradavan.newlynx.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView actionBack;
	private RelativeLayout actionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

}
