/*
 * Builds one promotional card for an app the device lacks, chosen at random from five, and puts it
 * into the container given to showNqFamily; tapping the card opens a store download for that app,
 * using a referrer chosen by the type value. Two static fields carry the call's inputs:
 * showNqFamily must set linearLayout and mType before it constructs NqFamilyAd, because the
 * constructor's init reads them, and it clears linearLayout afterwards. The card goes into that
 * container rather than into this view, and showNqFamily's return value reports whether a card was
 * added.
 */
package com.dradavan.newlynx.ad.nq;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.LogUtil;
import com.dradavan.newlynx.util.LynxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NqFamilyAd extends LinearLayout implements NqFamilyLayout.NqAdClickListener{

	private static final String TAG = "NqFamilyAd";
	/**
	 * Type values passed to showNqFamily; init maps each one to a referrer string, and any other
	 * value leaves mReferrer null.
	 */
	public static final int MenuMoreFamily = 0;
	public static final int BoosterResultAdFamily = 1;
	public static final int CleanResultFamily = 2;
	public static final int ScanResultFamily = 3;
	public static final int AppPediaFamily = 4;
	public static final int VirusResultFamily = 5;

	/**
	 * Cached SDK_INT, read by init and compared with each card's minimum API level in setShowView.
	 */
	private int sdkVersion;
	/**
	 * Install state of the five promoted packages, set once in init and used to build the
	 * candidate list.
	 */
	private boolean isInstallCM, isInstallBst, isInstallVt, isInstallCB,
			isInstallSY;

	/**
	 * Container handed in by showNqFamily. It is static so that init, which runs inside the
	 * constructor, can reach it. It is null outside a showNqFamily call, so an instance built any
	 * other way adds no card.
	 */
	private static LinearLayout linearLayout;
	/**
	 * Type from the latest showNqFamily call; it persists between calls and defaults to 0,
	 * MenuMoreFamily.
	 */
	private static int mType;
	private static String mEventShow = null;
	/**
	 * Referrer query suffixes passed to downloadAppInGp; they differ only in their utm_medium
	 * value.
	 */
	private static final String BoosterReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DBoost Result%26utm_content%3DBanner%26utm_campaign%3DNQself";
	private static final String CleanReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DClean Result%26utm_content%3DBanner%26utm_campaign%3DNQself";
	private static final String ScanResultReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DScan Result%26utm_content%3DBanner%26utm_campaign%3DNQself";
	private static final String AppPediaReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DApp Pedia%26utm_content%3DBanner%26utm_campaign%3DNQself";
	private static final String VirusResultReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DVirus Result%26utm_content%3DBanner%26utm_campaign%3DNQself";
	private static final String MoreReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DMore Page%26utm_content%3DBanner%26utm_campaign%3DNQself";

	private String mReferrer = null;
	private String mEventClick = null;
	private NqFamilyLayout nqAdBigLayout;

	private List<NqFamilyLayout.AdType> mAdTypeList = new ArrayList<>();

	public NqFamilyAd(Context context) {
		this(context, null);
	}

	public NqFamilyAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Makes this view the card's click handler, then removes every child of the shared container
	 * before adding the card, so any children the caller put there earlier are dropped.
	 */
	private void addAdView(NqFamilyLayout nqFamilyLayout) {
		nqFamilyLayout.setNqAdClickListener(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (linearLayout != null) {
			LogUtil.d(TAG, "NqFamilyAd addAdView: linearLayout != null");
			linearLayout.removeAllViews();
			linearLayout.addView(nqFamilyLayout, layoutParams);
		}
	}

	private void init(Context context) {
		// 4.0+ 上全部安装才不显示，api8以上只看Booster是否安装
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		isInstallCM = LynxUtils.isPackageAlreadyInstalled(getContext(),
				"com.easyx.coolermaster");
		isInstallBst = LynxUtils.isPackageAlreadyInstalled(getContext(),
				"com.netqin.mobileguard");
		isInstallVt = LynxUtils.isPackageAlreadyInstalled(getContext(),
				"com.netqin.ps");
		isInstallCB = LynxUtils.isPackageAlreadyInstalled(getContext(),
				"com.netqin.mm");
		isInstallSY = LynxUtils.isPackageAlreadyInstalled(getContext(),
				"com.lexing.style.ai");

		boolean allInstalled = false;
		// These branches match the minimum versions in setShowView: every card except BST needs
		// ICE_CREAM_SANDWICH, while BST needs only FROYO, so below ICE_CREAM_SANDWICH only the BST
		// card can ever show.
		if (sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			allInstalled = isInstallCM && isInstallBst && isInstallVt
					&& isInstallCB && isInstallSY;
		} else if (sdkVersion >= android.os.Build.VERSION_CODES.FROYO) {
			allInstalled = isInstallBst;
		}
		// Returning here skips setNqfamilyItem and the referrer switch, so no card is added and
		// mReferrer stays null.
		if (allInstalled) {
			return;
		}

		setNqfamilyItem(context);

		// Picks the referrer that onClick will send, from the mType that showNqFamily set before
		// construction.
		switch (mType) {

		case MenuMoreFamily:
			mReferrer = MoreReferrer;
			break;
		case BoosterResultAdFamily:
			mReferrer = BoosterReferrer;
			break;
		case CleanResultFamily:
			mReferrer = CleanReferrer;
			break;
		case ScanResultFamily:
			mReferrer = ScanResultReferrer;
			break;
		case AppPediaFamily:
			mReferrer = AppPediaReferrer;
			break;
		case VirusResultFamily:
			mReferrer = VirusResultReferrer;
			break;
		}
	}

	/***
	 * 随机设置显示的样式
	 */
	private void setNqfamilyItem(Context context) {
	    // 设置显示的类型
        if (!isInstallCM) {
            // Candidates are added in the fixed order CM, BST, VT, CB, SY, and only for apps that
            // are missing, so the random pick ranges only over those apps.
            mAdTypeList.add(NqFamilyLayout.AdType.CM);
        }
        if (!isInstallBst) {
            mAdTypeList.add(NqFamilyLayout.AdType.BST);
        }
        if (!isInstallVt) {
            mAdTypeList.add(NqFamilyLayout.AdType.VT);
        }
        if (!isInstallCB) {
            mAdTypeList.add(NqFamilyLayout.AdType.CB);
        }
        if (!isInstallSY) {
            mAdTypeList.add(NqFamilyLayout.AdType.SY);
        }

        // 挑选随机
        int randomIndex = new Random().nextInt(mAdTypeList.size());
        // The index is uniform over the list; for example, with only VT and SY missing the list is
        // [VT, SY] and each has a 1 in 2 chance. Random.nextInt rejects a bound of zero, so the
        // list must not be empty; on ICE_CREAM_SANDWICH and later the early return in init ensures
        // this.
        NqFamilyLayout.AdType adType = mAdTypeList.get(randomIndex);
        // On API 8 to 13, picking any type other than BST reaches setShowView with a minimum level
        // above sdkVersion, so no card is added. For example, on API 10 with CM and BST missing, a
        // card appears only when BST is picked, half the time.
        switch (adType) {
            case CM:
                setShowCM(context);
                break;

            case BST:
                setShowBST(context);
                break;

            case VT:
                setShowVT(context);
                break;

            case CB:
                setShowCB(context);
                break;

            case SY:
                setShowSY(context);
                break;
            default:
                break;
        }
	}
	/*** 设置 CoolerMaster 显示样式*/
    private void setShowCM(Context context) {
        // Each setShow method passes one app's install flag, minimum API level, card and icon
        // drawables, and title and subtitle strings; only BST uses FROYO.
        setShowView(context, NqFamilyLayout.AdType.CM, isInstallCM, Build.VERSION_CODES.ICE_CREAM_SANDWICH,
                R.drawable.cm_card,
                R.drawable.cm_logo,
                R.string.cm_title, R.string.cm_subtitle,
                mType);
    }
    /*** 设置 Booster 显示样式*/
    private void setShowBST(Context context) {
        setShowView(context, NqFamilyLayout.AdType.BST, isInstallBst, Build.VERSION_CODES.FROYO,
                R.drawable.booster_card,
                R.drawable.booster_logo,
                R.string.booster_title, R.string.booster_subtitle,
                mType);
    }
	/*** 设置 Vault 显示样式*/
	private void setShowVT(Context context) {
        setShowView(context, NqFamilyLayout.AdType.VT, isInstallVt, Build.VERSION_CODES.ICE_CREAM_SANDWICH,
                R.drawable.vault_card,
                R.drawable.vault_logo,
                R.string.vault_title, R.string.vault_subtitle,
                mType);
	}

    /*** 设置 CallBlocker 显示样式*/
	private void setShowCB(Context context) {
        setShowView(context, NqFamilyLayout.AdType.CB, isInstallCB, Build.VERSION_CODES.ICE_CREAM_SANDWICH,
                R.drawable.callblocker_card,
                R.drawable.cb_logo,
                R.string.cb_title, R.string.cb_subtitle,
                mType);
	}

    /*** 设置 StyleAi 显示样式*/
	private void setShowSY(Context context) {
        setShowView(context, NqFamilyLayout.AdType.SY, isInstallSY, Build.VERSION_CODES.ICE_CREAM_SANDWICH,
                R.drawable.style_ai_banner,
                R.drawable.style_icon,
                R.string.style_title, R.string.style_des,
                mType);
	}

    /**
     * 显示广告界面，未安装且系统版本满足时显示
     *
     * @param context:
     * @param adType:        类型
     * @param isInstall:
     * @param mAndroidVersion: 最低支持安卓版本
     * @param backgroundId:   安装页面的背景图
     * @param cmIconId:       icon 图标
     * @param titleId:        标题
     * @param subTitleId:     子标题
     * @param targetFamily:   目标类型
     */
	private void setShowView(Context context, NqFamilyLayout.AdType adType, boolean isInstall,
			int mAndroidVersion, @DrawableRes int backgroundId, @DrawableRes int cmIconId,
			@StringRes int titleId, @StringRes int subTitleId, int targetFamily) {
        // When called from setNqfamilyItem, isInstall is always false because only missing types
        // get that far, so the version check alone decides.
        if (!isInstall && (sdkVersion >= mAndroidVersion)) {
            // The card is built and styled before addAdView places it; when linearLayout is null,
            // the card stays in nqAdBigLayout without being attached anywhere.
            nqAdBigLayout = new NqFamilyLayout(context, adType);
            nqAdBigLayout.setImage(backgroundId);
            nqAdBigLayout.setIcon(cmIconId);
            nqAdBigLayout.setTitle(titleId);
            nqAdBigLayout.setSubTitle(subTitleId);
            if (nqAdBigLayout != null) {
                addAdView(nqAdBigLayout);
            }
        }
	}

	public static boolean showNqFamily(LinearLayout linearLayoutFrame, int type) {
		linearLayout = linearLayoutFrame;
		mType = type;

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Construction may already put a card into linearLayout through addAdView, clearing its
		// earlier children; this NqFamilyAd is then appended after the card.
		NqFamilyAd nqFamilyAd = new NqFamilyAd(linearLayout.getContext());
		linearLayout.addView(nqFamilyAd, layoutParams);

		int childCount = linearLayout.getChildCount();
		LogUtil.d(TAG, "NqFamilyAd childCount: " + childCount);
		// Once a card is added, the container holds the card and this view, 2 children, so the
		// result is true. With an empty container and no card, it holds only this view, 1 child,
		// and the result is false.
		boolean isShowNqfAd = childCount > 1;
		linearLayout = null;
		return isShowNqfAd;
	}

    @Override
    public void onClick(NqFamilyLayout.AdType adType) {
        // The package names match those checked in init, so a tap opens the store page for the app
        // the card shows, with the referrer chosen from mType.
        switch (adType) {
            case CM:
                LynxUtils.downloadAppInGp(getContext(), "com.easyx.coolermaster", mReferrer);
                break;

            case BST:
                LynxUtils.downloadAppInGp(getContext(), "com.netqin.mobileguard", mReferrer);
                break;

            case VT:
                LynxUtils.downloadAppInGp(getContext(), "com.netqin.ps", mReferrer);
                break;
            case CB:
                LynxUtils.downloadAppInGp(getContext(), "com.netqin.mm", mReferrer);
                break;
            case SY:
                LynxUtils.downloadAppInGp(getContext(), "com.lexing.style.ai", mReferrer);
                break;
        }
    }
}
