/*
 * Builds a membership screen that shows five fixed member cards and a feature comparison table,
 * and opens the billing screen when the upgrade button is tapped. onCreate binds the five card
 * views, registers them with the custom scroll view and adds an empty footer container. Each
 * onResume then calls refreshAdteperData, which rebuilds the card data from the current membership
 * state, pushes it into the cards through showData and addData2View, and rebuilds the table in the
 * footer through createTable. Membership is read from IabPreference on every refresh, so returning
 * from billing updates the header, sign marks and button visibility. Table columns are mirrored
 * when the default locale language is Arabic.
 */
package com.dradavan.newlynx.view.vip;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.view.BaseActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Status values that refreshAdteperData forwards to the header card's setisTurn; onFail passes
	 * UPDATE_FAIl_ID (2), while ordinary refreshes and the upgrade tap pass 0.
	 */
	public static final int UPDATE_SUCCEED_ID = 0x1;
	public static final int UPDATE_FAIl_ID = 0x2;
	public static final String CLIENT_SCENCE_ID = "clientScenceId";
	/**
	 * Card data, replaced by a new five-entry array on every refresh; index i feeds
	 * memberChlidViews[i], so both arrays must keep the same length.
	 */
	private MemberInfo[] memberInfos;
	/**
	 * The five card views bound in onCreate; each is also registered with the scroll view and
	 * given the usable window height on focus changes.
	 */
	private MemberChlidView[] memberChlidViews;
	private CustomScrollView scrollView;
	private ViewGroup memberItemParentView;
	private LinearLayout footerView;
	private String mServiceTime;
	private PopupWindow mOverflowMenu;

	private String[] mMenuItems;

	private Button mUpgradeButton;
	private View mViewMore;

	private boolean listViewIsUpScroll = false;
	/**
	 * Intent extra key, read in onCreate into startSubscribe with false as the default when the
	 * extra is absent.
	 */
	public static final String START_SUBSCRIBE = "startSubscribe";
	private boolean startSubscribe = false;

	public static void StartSubscribe(final BaseActivity a) {
		// The intent built here is never null, so startActivitySafely always launches it.
		Intent i = new Intent(a, BilllingActivity.class);
		startActivitySafely(a, i);
	}

	/**
	 * The sign layout starts GONE on every card. Position 0 hides uid and title and shows the sign
	 * layout with the success background only for members. Position 1 shows icon, text, uid and
	 * sign. Positions 2 to 4 keep their layout's visibility apart from the hidden sign layout.
	 */
	private void addData2View(View v, MemberInfo info, int position) {
		ImageView memberIcon = v.findViewById(R.id.member_icon);
		ImageView memberSign = v.findViewById(R.id.member_sign);
		TextView memberUid = v.findViewById(R.id.member_uid);
		TextView memberTitle = v.findViewById(R.id.member_title);
		TextView memberText = v.findViewById(R.id.member_text);
		View memberSignBackground = (ImageView) v
				.findViewById(R.id.member_sign_background);

		LinearLayout memeberSignLinearLayout = (LinearLayout) v
				.findViewById(R.id.memeber_sign_linearlayout);

		View view = findViewById(R.id.circle_view);

		memberSign.setImageResource(info.getMemberSign());
		memberIcon.setImageResource(info.getMemberIcon());
		memberUid.setText(info.getMemberUid());
		memberTitle.setText(info.getMemberTitle());
		memberText.setText(info.getMemberText());
		// Set before the position checks so the member branch at position 0 can replace it with
		// the success background.
		memberSignBackground.setBackgroundResource(info.getMemberPignBackground());
		memeberSignLinearLayout.setVisibility(View.GONE);

		if (position == 0) {
			view.setVisibility(View.INVISIBLE);
			memberIcon.setVisibility(View.VISIBLE);
			memberText.setVisibility(View.VISIBLE);
			memberUid.setVisibility(View.GONE);
			memberTitle.setVisibility(View.GONE);

			if (IabPreference.isMember()) {
				memeberSignLinearLayout.setVisibility(View.VISIBLE);
				memberSignBackground
						.setBackgroundResource(R.drawable.member_update_succeed);
			}
		}
		if (position == 1) {
			memberIcon.setVisibility(View.VISIBLE);
			memberText.setVisibility(View.VISIBLE);
			memberUid.setVisibility(View.VISIBLE);
			memberSign.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
		}
	}

	/* container that holds the feature table */
	private void addFooterView() {
		// Created once here as the last child of item_parent; createTable clears and refills it on
		// every refresh.
		footerView = new LinearLayout(this);
		footerView.setOrientation(LinearLayout.VERTICAL);
		// The 8 px left and right padding matches the 16 px the table methods subtract from the
		// screen width.
		footerView.setPadding(8, 48, 8, 32);
		footerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		memberItemParentView.addView(footerView);
	}

	/* first row of list, need special gravity */
	private void constructTableHead(Context context, LinearLayout parent,
			String head, String col1, String col2) {
		// createTable passes the free label as col1 and the member label as col2. The member label
		// is yellow and placed first, so the header lines up with the member-then-free column
		// order of constructTableRow.
		LinearLayout row = new LinearLayout(context.getApplicationContext());
		row.setGravity(Gravity.RIGHT);
		parent.addView(row, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Each value column is half of 40% of the width left after padding; for a 1080 px screen
		// (1080 - 16) * 0.4 = 425.6, cast to 425, giving columns of 212 px.
		int tablet = (int) ((width - 16) * 0.4);

		TextView tv = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(col2)) {
			tv.setText(col2);
		}
		tv.setTextColor(context.getResources().getColor(R.color.nq_ffb800));
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 0, 0, 8);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				tablet / 2, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		tv.setLayoutParams(lp);

		TextView tv2 = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(col1)) {
			tv2.setText(col1);
		}
		tv2.setTextSize(14);
		tv2.setTextColor(context.getResources().getColor(R.color.white));
		tv2.setGravity(Gravity.CENTER);
		tv2.setPadding(0, 0, 0, 8);

		lp = new LinearLayout.LayoutParams(tablet / 2,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		tv2.setLayoutParams(lp);
		// For Arabic the row is left-aligned and the free column comes first, mirroring the usual
		// order; constructTableRow flips its columns the same way so each header stays above its
		// marks.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
			row.setGravity(Gravity.LEFT);
			row.addView(tv2);
			row.addView(tv);
		}else {
			row.addView(tv);
			row.addView(tv2);
		}

	}

	/* create one table row followed by a separator line */
	private void constructTableRow(Context context, LinearLayout parent,
			String text1, String freeFlag, String memberFlag, boolean isLight) {
		LinearLayout conditionRow = new LinearLayout(
				context.getApplicationContext());
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		conditionRow.setGravity(Gravity.RIGHT);

		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Same column width as the header, so marks sit under their header labels.
		int tablet = (int) ((width - 16) * 0.4);

		TextView conditionText = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(text1)) {
			conditionText.setText(text1);
		}
		conditionText.setTextColor(context.getResources().getColor(
				R.color.white));
		conditionText.setTextSize(14);
		conditionText.setGravity(Gravity.CENTER_VERTICAL);
		conditionText.setPadding(15, (int) getResources().getDimension(R.dimen.member_main_margin_top), 5, (int) getResources().getDimension(R.dimen.member_main_margin_top));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// Weight 1 lets the feature name take whatever width the two fixed-width columns leave.
		lp.weight = 1;
		conditionText.setLayoutParams(lp);

		LinearLayout freeFuncLayout = new LinearLayout(
				context.getApplicationContext());
		freeFuncLayout.setGravity(Gravity.CENTER);

		// A check mark goes in the free column only when freeFlag equals Y in any case; null or
		// empty skips it.
		if (!TextUtils.isEmpty(freeFlag) && freeFlag.equalsIgnoreCase("Y")) {

			ImageView freeFuncMark = new ImageView(
					context.getApplicationContext());
			freeFuncLayout.addView(freeFuncMark);
			freeFuncMark.setImageResource(R.drawable.scan_normal_sign);
		}

		lp = new LinearLayout.LayoutParams(tablet / 2,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		freeFuncLayout.setLayoutParams(lp);
		
		LinearLayout memberFuncLayout = new LinearLayout(context.getApplicationContext());
		memberFuncLayout.setGravity(Gravity.CENTER);
		memberFuncLayout.setBackgroundColor(getResources().getColor(R.color.nq_403852));
		// Any non-empty member flag other than N shows the safe mark. Otherwise an empty ImageView
		// goes into the free column instead, and the member column stays blank but keeps its
		// background.
		if (!TextUtils.isEmpty(memberFlag) && !memberFlag.equalsIgnoreCase("N")) {
			ImageView memberFuncMark = new ImageView(
					context.getApplicationContext());
			memberFuncLayout.addView(memberFuncMark);
			memberFuncMark.setImageResource(R.drawable.scan_safe_sign);
		} else {
			// special for gone freeFuncMark in freeFuncLayout
			freeFuncLayout.addView(new ImageView(context.getApplicationContext()));
		}
		
		lp = new LinearLayout.LayoutParams(tablet / 2,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		memberFuncLayout.setLayoutParams(lp);

        // Arabic order is free, member, name; otherwise name, member, free, matching the header
        // from constructTableHead.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
            conditionRow.addView(freeFuncLayout);
            conditionRow.addView(memberFuncLayout);
            conditionRow.addView(conditionText);
        }else {
            conditionRow.addView(conditionText);
            conditionRow.addView(memberFuncLayout);
            conditionRow.addView(freeFuncLayout);
        }
		parent.addView(conditionRow, rowLp);
		// A 1 px separator follows every row, including the last one.
		ImageView line = new ImageView(this);
		line.setBackgroundColor(getResources().getColor(R.color.nq_6e6481));
		parent.addView(line, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Returns the four fixed features shown in the table, each marked N for common users and Y for
	 * members, so every row shows only the member mark; the two header labels come from string
	 * resources.
	 */
	private UserFeaturesInfo getUserFeatrueFile() {
		UserFeaturesInfo info = new UserFeaturesInfo();

		ArrayList<UserFeature> temp = new ArrayList<UserFeature>();
		UserFeature userFeatrue = new UserFeature();
		userFeatrue.commonUser = "N";
		userFeatrue.member = "Y";
		userFeatrue.displayName = getString(R.string.set_menu_intrusion_detecion);

		temp.add(userFeatrue);
		userFeatrue = new UserFeature();
		userFeatrue.commonUser = "N";
		userFeatrue.member = "Y";
		userFeatrue.displayName = getString(R.string.set_menu_fake_ablum);

		temp.add(userFeatrue);
		userFeatrue = new UserFeature();
		userFeatrue.commonUser = "N";
		userFeatrue.member = "Y";
		userFeatrue.displayName = getString(R.string.set_menu_pretend_mode);

		temp.add(userFeatrue);
		userFeatrue = new UserFeature();
		userFeatrue.commonUser = "N";
		userFeatrue.member = "Y";
		userFeatrue.displayName = getString(R.string.member_displayName8);

		temp.add(userFeatrue);
		info.mUserFeatrue = temp;
		info.mFreefunc = getString(R.string.member_freefunc);
		info.mMemberfunc = getString(R.string.member_func);
		return info;
	}

	/**
	 * Index 0 is the header card and 1 to 4 are feature cards. Members get the filled header
	 * picture and member_open_mark as sign; non-members get the alternate picture and 0 as the
	 * sign resource.
	 */
	private MemberInfo[] memberContent() {
		MemberInfo[] info = new MemberInfo[5];
		if (IabPreference.isMember()) {
			info[0] = new MemberInfo(true, R.drawable.pic_members, 0,
					"", null, getString(R.string.member_tip), 0,false);
			info[1] = new MemberInfo(
					false,
					R.drawable.menu_fake_ablum,
					R.drawable.member_open_mark,
					getString(R.string.set_menu_intrusion_detecion),
					null, getString(R.string.intrusion_detection_remind), 0,true);
			info[2] = new MemberInfo(
					false,
					R.drawable.menu_intrusion_detection,
					R.drawable.member_open_mark,
					getString(R.string.set_menu_fake_ablum),
					null, getString(R.string.set_menu_fake_ablum_msg), 0,true);
			info[3] = new MemberInfo(false, R.drawable.menu_pretend_mode,
					R.drawable.member_open_mark,
					getString(R.string.set_menu_pretend_mode),
					null, getString(R.string.set_menu_pretend_mode_msg), 0,true);
			info[4] = new MemberInfo(false,
					R.drawable.member_accoun_noads,
					R.drawable.member_open_mark,
					getString(R.string.member_no_ads),
					null, getString(R.string.member_no_ads_msg), 0,true);
		} else {
			info[0] = new MemberInfo(true, R.drawable.pic_members_no, 0,
					"", null, getString(R.string.member_tip), 0,false);
			info[1] = new MemberInfo(
					false,
					R.drawable.menu_fake_ablum,
					0,
					getString(R.string.set_menu_intrusion_detecion),
					null, getString(R.string.intrusion_detection_remind), 0,true);
			info[2] = new MemberInfo(
					false,
					R.drawable.menu_intrusion_detection,
					0,
					getString(R.string.set_menu_fake_ablum),
					null, getString(R.string.set_menu_fake_ablum_msg), 0,true);
			info[3] = new MemberInfo(false, R.drawable.menu_pretend_mode, 0,
					getString(R.string.set_menu_pretend_mode), null,
					getString(R.string.set_menu_pretend_mode_msg), 0,true);
			info[4] = new MemberInfo(false, R.drawable.member_accoun_noads, 0,
					getString(R.string.member_no_ads), null,
					getString(R.string.member_no_ads_msg), 0,true);
		}

		// Animation side alternates by index: left, right, left, right, left.
		info[0].transtionAnimationLeft = true;
		info[1].transtionAnimationLeft = false;
		info[2].transtionAnimationLeft = true;
		info[3].transtionAnimationLeft = false;
		info[4].transtionAnimationLeft = true;

		return info;
	}

	private void onFail() {
		refreshAdteperData(false, UPDATE_FAIl_ID);
	}

	/**
	 * Drops the old entries, rebuilds them from the current membership state, applies onresume and
	 * updateStatus to the header card only, refreshes the cards and rebuilds the table. footerView
	 * and memberChlidViews must already exist; onCreate sets them before onResume runs.
	 */
	private void refreshAdteperData(boolean onresume, int updateStatus) {
		if (memberInfos != null) {
			for (int i = 0; i < memberInfos.length; i++) {
				memberInfos[i] = null;
			}
		}
		memberInfos = memberContent();
		memberInfos[0].setisTurn(onresume, updateStatus);
		showData();
		UserFeaturesInfo info = getUserFeatrueFile();
		createTable(this, footerView, info.mUserFeatrue, info.mFreefunc,
				info.mMemberfunc);
	}

	private void showData() {
		// Relies on memberInfos and memberChlidViews both having five entries; a longer data array
		// would index past the views.
		for (int i = 0; i < memberInfos.length; i++) {
			addData2View(memberChlidViews[i], memberInfos[i], i);
		}
		// Members see no upgrade button; everyone else sees it with the upgrade text.
		if (IabPreference.isMember()) {
			mUpgradeButton.setVisibility(View.GONE);
		} else {
			mUpgradeButton.setVisibility(View.VISIBLE);
			mUpgradeButton.setText(getString(R.string.more_antilost_update_member));
		}
	}

	private void upgradetoMember() {
		// Refreshes the cards with onresume false and status 0, then opens the billing screen.
		refreshAdteperData(false, 0);
		StartSubscribe(this);
	}

	/* outer control, for new table start. */
	public void createTable(Context c, LinearLayout parent,
			List<UserFeature> datas, String freeFunc, String memberFunc) {
		// A null list leaves the previous table in place; an empty list still clears the footer
		// and draws the header and rule.
		if (datas == null) {
			return;
		}
		// Clearing first keeps repeated refreshes from stacking duplicate tables in the footer.
		parent.removeAllViews();
		/* table head */
		constructTableHead(c, parent, null, freeFunc, memberFunc);
		// A 4 px rule separates the header from the feature rows.
		ImageView hline = new ImageView(this);
		hline.setBackgroundColor(getResources().getColor(R.color.nq_edaa13));
		parent.addView(hline, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 4));
		boolean isLight = true;
		/* others content, separate by row. */
		for (UserFeature condition : datas) {
			constructTableRow(c, parent, condition.displayName,
					condition.commonUser, condition.member, isLight);
			// isLight flips for each row, starting at true for the first.
			isLight = isLight ? false : true;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the upgrade button is handled; the back arrow has its own listener set in onCreate.
		switch (v.getId()) {
		case R.id.member_btn:
			upgradetoMember();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((TextView) findViewById(R.id.activity_name))
				.setText(R.string.member_title);
		mUpgradeButton = findViewById(R.id.member_btn);
		mUpgradeButton.setOnClickListener(this);
		memberChlidViews = new MemberChlidView[5];
		memberChlidViews[0] = findViewById(R.id.member_main_1);
		memberChlidViews[1] = findViewById(R.id.member_main_2);
		memberChlidViews[2] = findViewById(R.id.member_main_3);
		memberChlidViews[3] = findViewById(R.id.member_main_4);
		memberChlidViews[4] = findViewById(R.id.member_main_5);

		scrollView = findViewById(R.id.scroll_view);
		// Every card is registered, so all five receive the scroll view's notifications.
		for (MemberChlidView v : memberChlidViews) {
			scrollView.addObserver(v);
		}

		memberItemParentView = findViewById(R.id.item_parent);
		addFooterView();
		// Read from the launching intent; false when the extra is missing.
		startSubscribe = getIntent().getBooleanExtra(START_SUBSCRIBE, false);
		findViewById(R.id.navi_go_up).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates, so key handling is the same as in BaseActivity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after creation passes true and later ones false, so setisTurn can tell
		// the first display from a return to the screen.
		if (memberInfos == null) {
			refreshAdteperData(true, 0);
		} else {
			refreshAdteperData(false, 0);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Each card gets the screen height minus the upgrade button's measured height, for example
		// 1920 - 144 = 1776. This runs on each focus change, after layout, when the button has
		// been measured.
		int height = getResources().getDisplayMetrics().heightPixels;
		height -= mUpgradeButton.getMeasuredHeight();

		for (MemberChlidView v : memberChlidViews) {
			v.setWindowHeight(height);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/* logs the call and starts the activity, skipping a null intent */
	public static void startActivitySafely(Context context, Intent intent) {
		// Logs a fixed message through Logger before every call; a null intent is logged but not
		// started.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

}
