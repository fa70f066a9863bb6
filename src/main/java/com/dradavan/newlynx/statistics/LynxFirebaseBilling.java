/*
 * Defines the fixed string names of usage events as public constants, with no methods and no
 * mutable state, so callers pass these values instead of writing literals. Each value joins a
 * screen or area with the control or state it concerns, using underscores, and some go one or two
 * segments deeper. Because every field is a static final String set from a literal, it is a
 * compile-time constant that Java copies into each calling class, so changing a value only takes
 * effect in callers once they are recompiled.
 */
package com.dradavan.newlynx.statistics;

/**
 * Event Name combine with "Activity/Force stady case" + "Activity/Force stady Object" + "Usage (Click or Display or other)"
 */
public class LynxFirebaseBilling {

    /**
     * Main_ values cover controls on the main screen, and Sidebar_ values cover the entries
     * reached from the side bar.
     */
    public static final String MAIN_ALBUM = "Main_Album";

    public static final String MAIN_PLUS = "Main_Plus";

    public static final String MAIN_SIDEBAR = "Main_SideBar";

    public static final String SIDEBAR_INVITE = "Sidebar_Invite";

    public static final String SIDEBAR_MYSPACE = "Sidebar_Myspace";

    public static final String SIDEBAR_FAKE = "Sidebar_Fake";

    public static final String SIDEBAR_BREAKIN = "Sidebar_Breakin";

    public static final String SIDEBAR_CAMOUFLAGE = "Sidebar_Camouflage";

    public static final String SIDEBAR_MYSHARINGS = "Sidebar_Mysharings";

    public static final String SIDEBAR_SETTINGS = "Sidebar_Settings";

    public static final String SIDEBAR_FAQ = "Sidebar_FAQ";

    public static final String SIDEBAR_ABOUT = "Sidebar_About";

    public static final String SIDEBAR_CHANGE_PASSWORD = "Sidebar_Changepassword";

    public static final String SIDEBAR_LOGOFF = "Sidebar_Logoff";

    public static final String WELCOME_START = "Welcome_Start";

    public static final String LOGIN_BACK = "Login_Back";

    /**
     * The Java name and the value spell things differently here ("FACEBOOK_LOGIN" becomes
     * "Fblogin"), and only the value leaves the code, so renaming a constant keeps the event but
     * editing its string creates a new one.
     */
    public static final String LOGIN_FACEBOOK_LOGIN = "Login_Fblogin";

    public static final String LOGIN_GOOGLE_LOGIN = "Login_Googlelogin";

    public static final String LOGIN_CLICK_LOGIN = "Login_Login";

    /**
     * Letter case differs between values ("Login_signup" next to "Signup_Login"), and strings
     * compare case-sensitively, so keep each value exactly as written or it counts as a different
     * name.
     */
    public static final String LOGIN_SIGN_UP = "Login_signup";

    public static final String SIGN_UP_BACK = "Signup_Back";

    public static final String SIGN_UP_LOGIN = "Signup_Login";

    public static final String SIGN_UP_FACEBOOK_LOGIN = "Signup_FBlogin";

    public static final String SIGN_UP_GOOGLE_LOGIN = "Signup_Googlelogin";

    public static final String SIGN_UP_CLICK_SIGN_UP = "Signup_signup";

    public static final String PLUS_ACCESS_ALBUM = "Plus_AccessAlbum";

    public static final String ACCESS_ALBUM_OK = "AccessAlbum_Ok";

    public static final String ACCESS_ALBUM_CANCEL = "AccessAlbum_Cancel";

    /**
     * Preview events add a third segment under AccessAlbum_, so they share that prefix with
     * AccessAlbum_Ok and AccessAlbum_Cancel.
     */
    public static final String ACCESS_ALBUM_PREVIEW_CANCEL = "AccessAlbum_Preview_Cancel";

    public static final String LYNX_CODE_OK = "LYNXcode_Ok";

    public static final String LYNX_CODE_CANCEL = "LYNXcode_Cancel";

    public static final String ACCESS_ALBUM_PREVIEW_OK = "AccessAlbum_Preview_Ok";

    public static final String PLUS_CREATE_ALBUM = "Plus_CreateAlbum";

    public static final String CREATE_ALBUM_CREATE = "CreateAlbum_Create";

    public static final String CREATE_ALBUM_CANCEL = "CreateAlbum_Cancel";

    public static final String PIN_SETUP_CONFIRM = "PINSetup_Confirm";

    public static final String PIN_SETUP_OK = "PINSetup_OK";

    public static final String INVITE_COPY = "Invite_Copy";

    public static final String INVITE_SHARE = "Invite_Share";

    public static final String INVITE_BACK = "Invite_Back";

    public static final String MYSPACE_INVITE = "Myspace_Invite";

    public static final String MYSPACE_USE_CODE = "Myspace_Usecode";

    public static final String MYSPACE_BUY = "Myspace_Buy";

    public static final String MYSPACE_BACK = "Myspace_Back";

    /**
     * Photo_Full is itself a prefix of the three values that follow it.
     */
    public static final String PHOTO_FULL = "Photo_Full";

    public static final String PHOTO_FULL_BACK = "Photo_Full_Back";

    public static final String PHOTO_FULL_SHARE = "Photo_Full_Share";

    public static final String PHOTO_FULL_COUNT = "Photo_Full_Count";

    public static final String FAKE_STATUS_OFF = "Fake_Status_Off";

    public static final String FAKE_STATUS_ON = "Fake_Status_On";

    public static final String FAKE_BACK = "Fake_Back";

    public static final String BREAKIN_STATUS_ON = "Breakin_Status_On";

    public static final String BREAKIN_STATUS_OFF = "Breakin_Status_Off";

    public static final String BREAKIN_BACK = "Breakin_Back";

    public static final String CAMOUFLAGE_CALCULATOR = "Camouflage_Calculator";

    public static final String CAMOUFLAGE_CLASSIC = "Camouflage_Classic";

    public static final String CAMOUFLAGE_BACK = "Camouflage_Back";

    public static final String SETTINGS_CHANGE_PIN = "Settings_PIN";

    /**
     * Toggle settings get one constant per resulting state, and the two differ only in the final
     * On or Off segment.
     */
    public static final String SETTINGS_RANDOM_DIGIT_ON = "Settings_Random_digit_On";

    public static final String SETTINGS_RANDOM_DIGIT_OFF = "Settings_Random_digit_Off";

    public static final String SETTINGS_FINGER_ON = "Settings_Finger_On";

    public static final String SETTINGS_FINGER_OFF = "Settings_Finger_off";

    public static final String SETTINGS_WIFI_ON = "Settings_WiFi_On";

    public static final String SETTINGS_WIFI_OFF = "Settings_WiFi_Off";

    /**
     * These two extend the WiFi_Off value with a Videos segment, giving four segments in all, and
     * both begin with the full text of SETTINGS_WIFI_OFF.
     */
    public static final String SETTINGS_WIFI_OFF_VIDEOS_ON = "Settings_WiFi_Off_Videos_On";

    public static final String SETTINGS_WIFI_OFF_VIDEOS_OFF = "Settings_WiFi_Off_Videos_Off";

    public static final String SETTINGS_CLEAR_CACHE = "Settings_Cache";

    /**
     * "Buy_Purchase" is a prefix of this value, so grouping events by leading text would count
     * both of them together.
     */
    public static final String BUY_PURCHASE_UNSUPPORT = "Buy_Purchase_unsupport";

    public static final String BUY_PURCHASE = "Buy_Purchase";

    public static final String BUY_BACK = "Buy_Back";

    public static final String ALBUM_SHARE_FACEBOOK = "Album_Share_FB";

    public static final String ALBUM_SHARE_TWITTER = "Album_Share_Twitter";

    public static final String ALBUM_SHARE_MORE = "Album_Share_More";

    public static final String ALBUM_SHARE_BACK = "Album_Share_Back";

    /**
     * The other Album_Share_ values all start with this string, so a prefix match on "Album_Share"
     * would take in all five.
     */
    public static final String ALBUM_SHARE = "Album_Share";

    public static final String ALBUM_IMPORT_BACK = "Album_Import_Back";

    public static final String ALBUM_IMPORT = "Album_Import";

    /**
     * Photo_Share follows the same area-then-action shape as Album_Share but with a different
     * first segment, so the two stay separate names.
     */
    public static final String PHOTO_SHARE = "Photo_Share";

}
