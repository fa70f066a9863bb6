/*
 * Holds fixed event strings as public static final String constants with no behaviour. Prefixes
 * sort them by role: CATEGORY names a screen or area, ACTION what was done, and LABEL an extra
 * detail or outcome. Blank lines and short comments group them by screen. Changing a value changes
 * the text every caller passes on, while renaming a constant changes only the source.
 */
package com.dradavan.newlynx.statistics;

public class LynxBilling {

    /**
     * GA constants
     */
    public static final String GA_CATEGORY_GET_ADMOB_AD = "Ad Admob Get";
    /**
     * Ad fetch results use one category and label per ad network, with a success and a fail action
     * for each ad slot.
     */
    public static final String GA_LABEL_GOOGLE_AD = "Admob";
    public static final String GA_ACTION_MAINPAGE_AD_SUCCESS = "Get main page ad success";
    public static final String GA_ACTION_MAINPAGE_AD_FAIL = "Get main page ad fail";

    public static final String GA_CATEGORY_GET_FACEBOOK_AD = "Ad Facebook Get";
    public static final String GA_LABEL_FACEBOOK_AD = "Facebook";
    public static final String GA_ACTION_GET_LEAVE_AD_SUCCESS = "Get Leave Ad success";
    public static final String GA_ACTION_GET_LEAVE_AD_FAIL = "Get Leave Ad fail";
    public static final String GA_ACTION_GET_INSERT_SUCCESS = "Get Insert Photo Ad success";
    public static final String GA_ACTION_GET_INSERT_FAIL = "Get Insert Photo Ad fail";
    public static final String GA_ACTION_GET_LAST_AD_SUCCESS = "Get Last Photo Ad success";
    public static final String GA_ACTION_GET_LAST_AD_FAIL = "Get Last Photo Ad fail";


    /**
     * Impressions and clicks have their own categories, with one action per ad slot that parallels
     * the fetch actions above.
     */
    public static final String GA_CATEGORY_AD_SHOW = "Ad Shows";
    public static final String GA_ACTION_SHOW_MAIN_PAGE_AD = "Show Main Page Ad";
    public static final String GA_ACTION_SHOW_LEAVE_AD = "Show Leave Lynx Ad";
    public static final String GA_ACTION_SHOW_INSERT_AD = "Show Insert Photo Ad";
    public static final String GA_ACTION_SHOW_LAST_AD = "Show Last Photo Ad";

    public static final String GA_CATEGORY_AD_CLICKS = "Ad Clicks";
    public static final String GA_ACTION_CLICK_MAIN_PAGE_AD = "Click Main Page Ad";
    public static final String GA_ACTION_CLICK_LEAVE_AD = "Click Leave  Ad";
    public static final String GA_ACTION_CLICK_INSERT_AD = "Click Insert Photo Ad";
    public static final String GA_ACTION_CLICK_LAST_AD = "Click Last Photo Ad";

    public static final String GA_CATEGORY_RATING = "Rating";
    /**
     * One action for each of the rating prompt's three buttons.
     */
    public static final String GA_ACTION_CLICK_OK = "Click OK";
    public static final String GA_ACTION_CLICK_NOPE = "Click Nope";
    public static final String GA_ACTION_CLICK_CANCEL = "Click Cancel";

    public static final String GA_CATEGORY_ACCESS_ALBUM = "access album";
    /**
     * These labels share their text with GA_ACTION_CLICK_OK and GA_ACTION_CLICK_CANCEL and differ
     * only in name and in their role as labels.
     */
    public static final String GA_LABEL_ACCESS_ALBUM_CLICK_OK = "Click OK";
    public static final String GA_LABEL_ACCESS_ALBUM_CLICK_CANCEL = "Click Cancel";

    /**
     * Drawer menu entries, with one action per item.
     */
    public static final String GA_CATEGORY_DRAWER_SHOW = "Drawer Show";
    public static final String GA_ACTION_CLICK_MY_SPACE = "Click My Space";
    public static final String GA_ACTION_CLICK_SETTING = "Click Setting";
    public static final String GA_ACTION_CLICK_FAQ = "Click FAQ";
    public static final String GA_ACTION_CLICK_BREAK_IN_ALERT = "Click Break-in Alert";

    //space purchase
    public final static String GA_CATEGORY_SPACE_SHOP_SHOW = "Space page show";
    public static final String GA_ACTION_SHOW_SPACE_SHOP = "Show space page";

    public final static String GA_CATEGORY_SPACE_SHOP_CLICK = "Space purchase";
    /**
     * The value ends with a space, so appending a plan string reads naturally: "Purchase " +
     * GA_ACTION_50GB gives "Purchase 50GB".
     */
    public static final String GA_ACTION_CLICK_BUY = "Purchase ";
    public static final String GA_ACTION_CLICK_QUIT_SHOP = "Quit space page";

    /**
     * Plan sizes that match the three subscription ids handled in ShopUtil.
     */
    public static final String GA_ACTION_50GB = "50GB";
    public static final String GA_ACTION_200GB = "200GB";
    public static final String GA_ACTION_1000GB = "1000GB";

    /**
     * Purchase outcome categories; the labels below give the reason for a failure or mark an item
     * as already owned.
     */
    public static final String GA_CATEGORY_PURCHASE_SUCCESS = "Purchase success";
    public static final String GA_CATEGORY_PURCHASE_FAIL = "Purchase fail";
    public static final String GA_LABEL_PURCHASE_CANCEL = "Cancel";
    /**
     * Ends with a colon and a space so error text can follow: "Error: " + "timeout" gives "Error:
     * timeout".
     */
    public static final String GA_LABEL_PURCHASE_ERROR = "Error: ";
    public static final String GA_LABEL_PURCHASE_NOT_SUPPORT = "Unsupported";
    public static final String GA_LABEL_PURCHASE_OWNED = "Purchased";


    //install remind page
    public static final String GA_CATEGORY_INSTALL_GUIDE_SHOW = "Install Guide Show";
    public static final String GA_CATEGORY_INSTALL_GUIDE_PAGE_CLICK = "Install Guide Page Click";

    public static final String GA_ACTION_SHOW_INSTALL_GUIDE = "Show Install Guide";

    //import photo
    public static final String GA_CATEGORY_PHOTOS_VIDEOS_IMPORT = "Photos/Videos Import";
    public static final String GA_ACTION_IMPORT_PHOTOS_VIDEOS = "Import Photos/Videos";

    public static final String GA_CATEGORY_PHOTOS_VIDEOS_VIEW = "Photos/Videos View";
    public static final String GA_ACTION_VIEW_PHOTOS_VIDEOS = "View Photos/Videos";

    //login
    public final static String GA_CATEGORY_SIGN_UP_PAGE_CLICK = "Sign Up Page Click";
    public static final String GA_ACTION_SHOW_SIGN_UP_PAGE = "Show Sign Up page";
    public static final String GA_LABEL_FACEBOOK_LOGIN_SUCCESS= "Facebook log in success";
    public static final String GA_LABEL_FACEBOOK_LOGIN_FAILED= "Facebook log in failed";
    public static final String GA_LABEL_FACEBOOK_LOGIN_CANCEL = "Facebook log in cancel";
    public static final String GA_LABEL_GOOGLE_LOGIN_FAILED= "Google log in failed";
    public static final String GA_LABEL_GOOGLE_LOGIN_SUCCESS= "Google log in success";
    public static final String GA_LABEL_GOOGLE_LOGIN_CANCEL= "Google log in cancel";
    public static final String GA_LABEL_SIGN_UP_SUCCESS = "Sign Up Success";
    public static final String GA_LABEL_SIGN_UP_FAILED = "Sign Up Failed";
    public static final String GA_ACTION_CLICK_SIGN_UP = "Click Sign Up";
    public static final String GA_ACTION_CLICK_LOG_IN = "Click Log In";
    public static final String GA_ACTION_CLICK_START = "Click start";
    public static final String GA_ACTION_CLICK_ACCESS = "Click Access";
    public static final String GA_ACTION_CLICK_INVITE = "Click Invite friend";
    public static final String GA_ACTION_CLICK_MY_SHARING = "Click My Sharing";
    public static final String GA_ACTION_CLICK_ABOUT = "Click About";
    public static final String GA_ACTION_CLICK_CAMOUFLAGE_MODE = "Click Camouflage mode";
    public static final String GA_ACTION_CLICK_FACEBOOK = "Click facebook";
    public static final String GA_ACTION_CLICK_GOOGLE = "Click google";

    /**
     * Categories for the login page being shown and clicked, plus one for the main page.
     */
    public static final String GA_CATEGORY_LOG_IN_PAGE_SHOW = "Log In Page Show";
    public static final String GA_ACTION_SHOW_LOG_IN_PAGE = "Show Log In Page";
    public static final String GA_LABEL_LOG_IN_SUCCESS = "Log In Success";
    public static final String GA_LABEL_LOG_IN_FAILED = "Log In Failed";
    public static final String GA_CATEGORY_MAIN_PAGE_SHOW = "Main Page Show";
    public static final String GA_ACTION_SHOW_MAIN_PAGE = "Show Main Page";
    public static final String GA_CATEGORY_LOG_IN_PAGE_CLICK = "Log In Page Click";
    public static final String GA_ACTION_QUIT_LOG_IN_PAGE = "Quit Log In Page";
    //Sign up
    public static final String GA_CATEGORY_SIGN_UP_PAGE_SHOW = "Sign Up Page Show";
    public static final String GA_LABEL_FAKE_LYNX = "Fake Lynx";
    public static final String GA_ACTION_CLICK_FAKE_LYNX = "Click Fake Lynx";
    public static final String GA_LABEL_REAL_LYNX = "Real Lynx";
    public static final String GA_ACTION_QUIT_SIGN_UP_PAGE = "Quit Sign Up Page";

    //Guide
    public static final String GA_CATEGORY_PIN_CODE_PAGE_SHOW = "PIN Code Page Show";
    public static final String GA_CATEGORY_PIN_CODE_PAGE_ENTER = "PIN Code Page Enter";
    public static final String GA_ACTION_SHOW_PIN_CODE_PAGE = "Show PIN Code Page";
    public static final String GA_ACTION_PIN_CODE_SUCCESS = "PIN Code Success";
    public static final String GA_CATEGORY_PIN_SETTING_GUIDE_CLICK = "PIN Setting Guide Click";
    public static final String GA_LABEL_ACTIVATE_CLASSIC_MODE = "Activate Classic Mode";
    public static final String GA_LABEL_ACTIVATE_CALCULATOR_MODE = "Activate Calculator Mode";
    public static final String GA_ACTION_SET_PIN_SUCCESS = "Set PIN Success";
    public static final String GA_CATEGORY_PIN_SETTING_GUIDE_SHOW = "PIN Setting Guide Show";
    public static final String GA_ACTION_SHOW_PIN_SETTING_GUIDE = "Show PIN Setting Guide";
    public static final String GA_ACTION_QUIT_GUIDE_PAGE = "Quit Guide Page";
    public static final String GA_ACTION_QUIT_PIN_SETTING_GUIDE = "Quit PIN Setting Guide";
}
