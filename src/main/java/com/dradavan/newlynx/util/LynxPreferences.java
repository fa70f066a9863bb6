/*
 * Stores app and per-account settings in one private SharedPreferences file named "lynxconfig",
 * reached through a lazily created shared instance. Most keys join a user name with a fixed
 * suffix, so each account keeps its own copy of a flag, while global flags use a fixed key. Each
 * getter returns a fixed default when its key was never written. Each setter writes through one
 * shared Editor and calls commit(), which saves before returning. A few methods take the prefix
 * from the stored user name instead of a parameter, and two sync-setting setters notify
 * UploadFilePresenter after saving.
 */
package com.dradavan.newlynx.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.model.UploadFilePresenter;

public class LynxPreferences {
	/**
	 * Single shared instance, created by getInstance on first use.
	 */
	private static LynxPreferences mPreferences;
	/**
	 * Field initializers run before the constructor body, so LynxApplication.getApp() must already
	 * return a usable Context when getInstance is first called.
	 */
	private Context context = LynxApplication.getApp();
    /**
     * Backing store opened in the constructor; every getter reads from it.
     */
    private SharedPreferences mPref;
    /**
     * One Editor shared by all setters; each setter puts a value and commits it right away, so no
     * staged value waits for a later call.
     */
    private SharedPreferences.Editor mEditor;

    public LynxPreferences() {
        if (mPref == null) {
            // MODE_PRIVATE keeps the file readable only by this app. On a fresh instance mPref is
            // still unset, so this branch runs.
            mPref = context.getSharedPreferences("lynxconfig", Context.MODE_PRIVATE);
            mEditor = mPref.edit();
        }
    }

    /**
     * 单例模式
     *
     * @return LynxPreferences
     */
    public static LynxPreferences getInstance() {
        // Created on first call and returned on every later call; no lock guards the check.
        if (mPreferences == null) {
            mPreferences = new LynxPreferences();
        }
        return mPreferences;
    }

    public boolean getIsRealPin(String userName) {
        // Key is userName + "_isRealPin", e.g. "user1_isRealPin"; a name that never set it reads
        // true. A null userName becomes the prefix "null" through string concatenation.
        return mPref.getBoolean(userName+"_isRealPin", true);
    }

    public void setIsRealPin(String userName, boolean isReal) {
        // commit() writes the change before returning; its boolean result is not passed back to
        // the caller.
        mEditor.putBoolean(userName+"_isRealPin", isReal).commit();
    }
    
    /**
     * 是否需要显示同步设置的提示框
     */
    public boolean getIsShowSyncSettingDialog(String userName) {
        // Defaults to true, so the dialog counts as wanted until it is explicitly turned off.
        return mPref.getBoolean(userName+"_isShowSyncSettingDialog", true);
    }
    
    /**
     * 是否需要显示同步设置的提示框
     */
    public void isShowSyncSettingDialog(String userName, boolean isShow) {
        // Despite the "is" name, this writes the flag.
        mEditor.putBoolean(userName+"_isShowSyncSettingDialog", isShow).commit();
    }
    
    /**
     * 是否需要显示有新功能图标
     */
    public boolean getIsShowWarningIcon(String userName) {
        // Defaults to false until set.
        return mPref.getBoolean(userName+"_isShowWarningIcon", false);
    }
    
    /**
     * 是否需要显示有新功能图标
     */
    public void isShowWarningIcon(String userName,boolean isShow) {
        mEditor.putBoolean(userName+"_isShowWarningIcon", isShow).commit();
    }
    
    /**
     * 是否 第一次导入
     */
    public boolean getIsFirstImported() {
        // Global key with no user prefix, shared by all accounts; defaults to false.
        return mPref.getBoolean("isFirstImport", false);
    }
    
    /**
     * 是否 第一次导入
     */
    public void isFirstImport(boolean isFirstImport) {
        mEditor.putBoolean("isFirstImport", isFirstImport).commit();
    }
    
    /**
     * 是否 resetPin
     */
    public boolean getIsResetShamPin(String userName) {
        // Defaults to false for a user who never set it.
        return mPref.getBoolean(userName+"_isResetShamPin", false);
    }
    
    /**
     * 是否 resetPin
     */
    public void setIsResetShamPin(String userName,boolean isShow) {
        mEditor.putBoolean(userName+"_isResetShamPin", isShow).commit();
    }
    
    /** isSupportedPreferences */
    public boolean getIsSupportedPreferences(String userName) {
        // Stored under the suffix "_isSupportedIab"; the setter below must use the same suffix or
        // reads would fall back to false.
        return mPref.getBoolean(userName+"_isSupportedIab", false);
    }
    
    public void setIsSupportedPreferences(String userName, boolean IsSupported) {
        mEditor.putBoolean( userName+"_isSupportedIab", IsSupported).commit();
    }


    public void setIsFirstOpen(boolean isFirstOpen){
        mEditor.putBoolean("FirstOpen" ,isFirstOpen).commit();
    }

    public boolean getIsFirstOpen(){
        // Defaults to true until setIsFirstOpen(false) has been committed.
        return mPref.getBoolean("FirstOpen" ,true);
    }

    public String getHighSpacePurchase(String userName) {
        // Returns "" when unset; the high, medium and low purchase values each have their own key.
        return mPref.getString(userName+"_HighSpacePurchase","");
    }
    
    public void setHighSpacePurchase(String userName, String isSupported) {
        mEditor.putString( userName+"_HighSpacePurchase", isSupported).commit();
    }

    public String getMediumSpacePurchase(String userName) {
        return mPref.getString(userName+"_MediumSpacePurchase","");
    }
    
    public void setMediumSpacePurchase(String userName, String isSupported) {
        mEditor.putString( userName+"_MediumSpacePurchase", isSupported).commit();
    }

    public String getLowSpacePurchase(String userName) {
        return mPref.getString(userName+"_LowSpacePurchase","");
    }
    
    public void setLowSpacePurchase(String userName, String isSupported) {
        mEditor.putString( userName+"_LowSpacePurchase", isSupported).commit();
    }
    

    
    /** isMemberPreferences */
    public boolean getIsMemberPreferences(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isMember", false);
    }
    
    public void setIsMemberPreferences(String userName, boolean isMember) {
        mEditor.putBoolean( userName+"_isMember", isMember).commit();
    }
    

    /** isLoginPreferences */
    public boolean getIsLoginPreferences() {
        // Global login flag, not kept per account.
        return mPref.getBoolean("isLogin", false);
    }
    
    public void setIsLoginPreferences(boolean isLogin) {
        mEditor.putBoolean("isLogin", isLogin).commit();
    }


    /** 当前账号是否异常 */
    public boolean getAccountIsException() {
        // Global flag shared by all accounts; false when never set.
        return mPref.getBoolean("accountIsException", false);
    }

    public void setAccountIsException(boolean isException) {
        mEditor.putBoolean("accountIsException", isException).commit();
    }


    public boolean getIsReLogin() {
        // Global; defaults to false.
        return mPref.getBoolean("isReLogin", false);
    }
    
    public void setIsReLogin(boolean isReLogin) {
        mEditor.putBoolean("isReLogin", isReLogin).commit();
    }


    /** Memory */
    public String getMemory() {
        // Returns "" when never written.
        return mPref.getString("memory", "");
    }

    public void setMemory(String m) {
        // Put and commit are split into two statements; the effect matches the chained form used
        // elsewhere.
        mEditor.putString("memory", m);
        mEditor.commit();
    }


    
    /** userNamePreferences */
    public String getUserNamePreferences() {
        // The value saved here is also the prefix that getQuitAppNum and the browser ad time
        // methods build their keys from.
        return mPref.getString("userName", "");
    }
    
    public void setUserNamePreferences(String userName) {
        mEditor.putString("userName", userName).commit();
    }
    
    
    /**     set Pin Preferences    */
    public boolean getIsSetPinPreferences(String userName) {
        return mPref.getBoolean(userName+"_isSetPin", false);
    }
    
    public void setIsSetPinPreferences(String userName,boolean isSetPin) {
        mEditor.putBoolean(userName+"_isSetPin", isSetPin).commit();
    }
    
    /**     get checkTime Preferences    */
    public long getCheckTimePreferences(String userName) {
        // Returns 0 when no time has been stored for this user.
        return mPref.getLong(userName+"_checkPurchaseTime", 0);
    }
    
    public void setCheckTimePreferences(String userName,long checkTime) {
        mEditor.putLong(userName+"_checkPurchaseTime", checkTime).commit();
    }
    
    /**     get pincode  Error Count   */
    public int getPinCodeErrorCount() {
        // Global counter, not per account; the setter overwrites the value, so the caller computes
        // the new count.
        return mPref.getInt("PinCodeErrorCount", 0);
    }
    
    public void setPinCodeErrorCount(int count) {
        mEditor.putInt("PinCodeErrorCount", count).commit();
    }
    

    /**     get  show Warning Icon Time  */
    public long getShowWarningIconTime(String userName) {
        // Returns 0 for a user with no stored time.
        return mPref.getLong(userName+"_showWarningIconTime", 0);
    }

    /**     set  show Warning Icon Time  */
    public void setShowWarningIconTime(String userName,long checkTime) {
        mEditor.putLong(userName+"_showWarningIconTime", checkTime).commit();
    }

    /**     get show Warning Icon Count   */
    public int getShowWarningIconCount(String userName) {
        // Per-user count; 0 when never set.
        return mPref.getInt(userName+"_showWarningIconCount", 0);
    }
    
    public void setShowWarningIconCount(String userName,int count) {
        mEditor.putInt(userName+"_showWarningIconCount", count).commit();
    }
    



    
    public boolean getIsSetShamPin(String userName) {
        // Defaults to false.
        return mPref.getBoolean( userName+"_isSetShamPin", false);
    }
    
    public void setIsSetShamPin(String userName,boolean isSetPin) {
        mEditor.putBoolean( userName+"_isSetShamPin", isSetPin).commit();
    }

    public boolean isFirstLockApp() {
        // Defaults to true; no setter for this key exists in this class.
        return mPref.getBoolean("IsFirstLockApp", true);
    }

    
    /**     get quit app number   */
    public long getQuitAppNum() {
        // Takes the prefix from the stored user name rather than a parameter; defaults to 1 when
        // nothing is stored.
        return mPref.getLong( getUserNamePreferences()+"_quitAppNumber", 1);
    }
    
    public void setQuitAppNumPlus() {
        // Read-modify-write through getQuitAppNum: with nothing stored the read gives 1 and 2 is
        // saved, and the next call saves 3.
        long num=getQuitAppNum()+1;
        mEditor.putLong( getUserNamePreferences()+"_quitAppNumber", num).commit();
        
    }
    
    //true  opened the fakeAlbum  ;  false  means closed.
    public boolean getFakeAlbumIsOpen(String userName) {
        // Defaults to false, meaning closed.
        return mPref.getBoolean(userName+"_fakeAlbumIsOpen", false);
    }
    
    public void setFakeAlbumIsOpen(String userName,boolean isOpen) {
        mEditor.putBoolean(userName+"_fakeAlbumIsOpen", isOpen).commit();
    }
    
    //true  opened randomPin Setting           false  means closed.
    public boolean getRandomPinSettingIsOpen(String userName) {
        // Defaults to false, meaning closed.
        return mPref.getBoolean(userName+"_randomPinSettingIsOpen", false);
    }
    
    public void setRandomPinSettingIsOpen(String userName,boolean isOpen) {
        mEditor.putBoolean(userName+"_randomPinSettingIsOpen", isOpen).commit();
    }
    
    //whether to remind the RandomPinSetting tip
    public boolean isRemindRandomPinSettingTip(String userName) {
        // Defaults to true, so the tip is wanted until turned off.
        return mPref.getBoolean(userName+"_isRemindRandomPinSetting", true);
    }
    
    public void setIsRemindRandomPinSettingTip(String userName,boolean isRemind) {
        mEditor.putBoolean(userName+"_isRemindRandomPinSetting", isRemind).commit();
    }

    public boolean isShowRemindRandomPinSetting(String userName) {
        // Defaults to true.
        return mPref.getBoolean(userName+"_isShowRemindRandomPinSetting", true);
    }

    public void setIsShowRemindRandomPinSetting(String userName,boolean isShow) {
        mEditor.putBoolean(userName+"_isShowRemindRandomPinSetting", isShow).commit();
    }
    
    public boolean isPrintFingerOpen(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isPrintFingerOpen",false);
    }
    
    public void setIsPrintFingerOpen(String userName,boolean isSet) {
        mEditor.putBoolean(userName+"_isPrintFingerOpen", isSet).commit();
    }
    
    public boolean isOpenDetection(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isOpenDetection",false);
    }
    
    public void setIsOpenDetection(String userName,boolean isOpen) {
        mEditor.putBoolean(userName+"_isOpenDetection", isOpen).commit();
    }
    

    public boolean isNeedShotSample(String userName) {
        // Defaults to true until set false.
        return mPref.getBoolean(userName+"_isShotSample",true);
    }
    
    public void setIsNeedShotSample(String userName,boolean isNeedShot) {
        mEditor.putBoolean(userName+"_isShotSample", isNeedShot).commit();
    }
    
    public boolean isClickFingerSetting(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isClickFingerSetting",false);
    }
    
    public void setIsClickFingerSetting(String userName,boolean isTrue) {
        mEditor.putBoolean(userName+"_isClickFingerSetting", isTrue).commit();
    }
    
    
    public boolean isShowSharedTips(String userName) {
        // Defaults to true.
        return mPref.getBoolean(userName+"_isShowSharedTips",true);
    }
    
    public void setIsShowSharedTips(String userName,boolean isTrue) {
        mEditor.putBoolean(userName+"_isShowSharedTips", isTrue).commit();
    }
    
    public boolean isRemindShare(String userName) {
        // Defaults to true.
        return mPref.getBoolean(userName+"_isRemindShare",true);
    }
    
    public void setIsRemindShare(String userName,boolean isTrue) {
        mEditor.putBoolean(userName+"_isRemindShare", isTrue).commit();
    }
    
    public boolean isSuccessEnterByFingerprint(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isSuccessEnterByFingerprint",false);
    }
    
    public void setIsSuccessEnterByFingerprint(String userName,boolean isTrue) {
        mEditor.putBoolean(userName+"_isSuccessEnterByFingerprint", isTrue).commit();
    }
    
    public boolean isUseCalculateTheme(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isUseCalculateTheme",false);
    }
    
    public void setIsUseCalculateTheme(String userName,boolean isTrue) {
        mEditor.putBoolean(userName+"_isUseCalculateTheme", isTrue).commit();
    }
    
    public boolean isEnterLynxByCalculator(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isEnterLynxByCalculator",false);
    }
    
    public void setIsEnterLynxByCalculator(String userName,boolean isTrue) {
        mEditor.putBoolean(userName+"_isEnterLynxByCalculator", isTrue).commit();
    }

    public boolean isFirstStart() {
        // Global flag; defaults to true until setFirstStart(false) is committed.
        return mPref.getBoolean("isFirstStart",true);
    }
    
    public void setFirstStart(boolean isTrue) {
        mEditor.putBoolean("isFirstStart", isTrue).commit();
    }



    public void setCurrentExpress(String currentExpress){
        mEditor.putString("currentExpress",currentExpress);
        mEditor.commit();
    }
    public String getCurrentExpress(){
       // Returns "" when never set.
       return  mPref.getString("currentExpress","");
    }

    public boolean isFirstRequestCameraPermission(){
        // The permission "first request" flags are global and read true until their setter stores
        // false.
        return mPref.getBoolean("isFirstRequestCameraPermission",true);
    }
    public void setisFirstRequestCameraPermission(boolean request){
        mEditor.putBoolean("isFirstRequestCameraPermission",request);
        mEditor.commit();
    }

    public void setCameraRotate(int rotate){
        // Stored as given; no range check is made on the angle.
        mEditor.putInt("CameraRotate",rotate);
        mEditor.commit();
    }

    public int getCameraRotate(){
        // Returns 0 when never set.
        return  mPref.getInt("CameraRotate",0);
    }

    public boolean isFirstRequestStoragePermission(){
        // Defaults to true.
        return mPref.getBoolean("isFirstRequestStoragePermission",true);
    }
    public void setisFirstRequestStoragePermission(boolean request){
        mEditor.putBoolean("isFirstRequestStoragePermission",request);
        mEditor.commit();
    }

    public boolean isFirstRequestSmsPermission(){
        // Defaults to true.
        return mPref.getBoolean("isFirstRequestSmsPermission",true);
    }

    public void setIsFirstRequestSmsPermission(boolean request){
        mEditor.putBoolean("isFirstRequestSmsPermission",request);
        mEditor.commit();
    }

    public boolean isFirstRequestContactPermission(){
        // Defaults to true.
        return mPref.getBoolean("isFirstRequestContactPermission",true);
    }

    public void setIsFirstRequestContactPermission(boolean request){
        mEditor.putBoolean("isFirstRequestContactPermission",request);
        mEditor.commit();
    }

    public String getShareCodeFromDeepLink(){
        // Returns "" when no code has been stored.
        return mPref.getString("ShareCodeFromDeepLink","");
    }


    public void setShareCodeFromDeepLink(String code){
        mEditor.putString("ShareCodeFromDeepLink",code);
        mEditor.commit();
    }

    // CheckedGPPurchase return boolean
    public boolean isCheckedGPPurchase(String userName) {
        // This suffix has no underscore, so user "user1" gives the key "user1is_check_gp"; the
        // setter must build the same string.
        return mPref.getBoolean(userName+"is_check_gp", false);
    }

    // CheckedGPPurchase
    public void setIsCheckedGPPurchase(String userName,boolean isCheckedGP) {
        mEditor.putBoolean(userName+"is_check_gp", isCheckedGP).commit();
    }

    public boolean getIsGoMain() {
        // Global; defaults to true.
        return mPref.getBoolean("isGoMain", true);
    }
    
    public void isGoMain(boolean isGoMain) {
        mEditor.putBoolean("isGoMain", isGoMain).commit();
    }

    /** get gprs SyncVideo   */
    public boolean getGprsSyncVideo(String userName) {
        return mPref.getBoolean(userName+"_gprsSyncVideo", false);
    }

    /** set gprs SyncVideo   */
    public void gprsSyncVideo(String userName,boolean gprsSyncVideo) {
        mEditor.putBoolean(userName+"_gprsSyncVideo", gprsSyncVideo).commit();
        // Runs after commit, so a read of this key from inside onPhoneStateChange sees the new
        // value.
        UploadFilePresenter.getInstance().onPhoneStateChange();
    }

    /** get only wifi Sync settings */
    public boolean getOnlyWIFISettings(String userName) {
        // Defaults to true, so a user who never chose counts as Wi-Fi only.
        return mPref.getBoolean(userName+"_onlyWIFI", true);
    }

    /** set only wifi Sync settings */
    public void setOnlyWIFISettings(String userName,boolean gprsSyncVideo) {
        // The parameter is named gprsSyncVideo but is stored under the "_onlyWIFI" key.
        mEditor.putBoolean(userName+"_onlyWIFI", gprsSyncVideo).commit();
        // Notifies the upload presenter after the commit, as gprsSyncVideo does.
        UploadFilePresenter.getInstance().onPhoneStateChange();
    }


    public String getTip(String userName) {
        // Returns "" when unset.
        return mPref.getString(userName+"_tip", "");
    }

    public void setTip(String userName,String tip) {
        mEditor.putString(userName+"_tip", tip).commit();
    }

    /** get userName is invited*/
    public boolean getIsInvited(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isInvited", false);
    }

    /** set userName is invited*/
    public void setIsInvited(String userName,boolean isInvited) {
        mEditor.putBoolean(userName+"_isInvited", isInvited).commit();
    }

    public long getBannerGoogleRequestTime(String  userName) {
        // Returns 0 when no request time has been recorded.
        return mPref.getLong(userName+"_bannerAdRequestTime_google", 0);
    }

    public void setBannerGoogleRequestTime(String userName) {
        // Takes no time argument; it always records the wall-clock milliseconds at the moment of
        // the call.
        long time = System.currentTimeMillis();
        mEditor.putLong(userName+"_bannerAdRequestTime_google", time).commit();
    }


    public boolean isRequestBannerAd(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_bannerAdStatus", false);
    }

    public void setIsRequestBannerAd(String userName,boolean isRequest) {
        mEditor.putBoolean(userName+"_bannerAdStatus", isRequest).commit();
    }

    public long getBrowserBGoogleRequestTime() {
        // These four browser methods take no userName; they follow whichever user name is stored
        // at call time, with one key per slot (A or B) and ad network.
        return mPref.getLong(getUserNamePreferences()+"_browserBAdRequestTime_google", 0);
    }

    public void setBrowserBGoogleRequestTime() {
        long time = System.currentTimeMillis();
        // Records the current wall-clock time in milliseconds.
        mEditor.putLong(getUserNamePreferences()+"_browserBAdRequestTime_google", time).commit();
    }

    public long getBrowserBFacebookRequestTime() {
        // Returns 0 when never set.
        return mPref.getLong(getUserNamePreferences()+"_browserBAdRequestTime_facebook", 0);
    }

    public void setBrowserBFacebookRequestTime() {
        long time = System.currentTimeMillis();
        mEditor.putLong(getUserNamePreferences()+"_browserBAdRequestTime_facebook", time).commit();
    }


    public long getBrowserAGoogleRequestTime() {
        // Returns 0 when never set.
        return mPref.getLong(getUserNamePreferences()+"_browserAAdRequestTime_google", 0);
    }

    public void setBrowserAGoogleRequestTime() {
        long time = System.currentTimeMillis();
        mEditor.putLong(getUserNamePreferences()+"_browserAAdRequestTime_google", time).commit();
    }

    public long getBrowserAFacebookRequestTime() {
        // Returns 0 when never set.
        return mPref.getLong(getUserNamePreferences()+"_browserAAdRequestTime_facebook", 0);
    }

    public void setBrowserAFacebookRequestTime() {
        long time = System.currentTimeMillis();
        mEditor.putLong(getUserNamePreferences()+"_browserAAdRequestTime_facebook", time).commit();
    }

    /** get SyncLocal    */
    public boolean getIsSyncLocal(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_isSyncLocal", false);
    }

    /** set SyncLocal    */
    public void setIsSyncLocal(String userName,boolean isSyncLocal) {
        mEditor.putBoolean(userName+"_isSyncLocal", isSyncLocal).commit();
    }

    /** get Last ShowBannerAdType  */
    public String getLastShowBannerAdType(String userName) {
        // Returns "" when no type has been stored.
        return  mPref.getString(userName+"_lastBannerAdType", "");
    }

    /** set  Last ShowBannerAdType  */
    public void setLastShowBannerAdType(String userName,String lastShowBannerAdType) {
         mEditor.putString(userName+"_lastBannerAdType", lastShowBannerAdType).commit();
    }

    public int getLoginErrorCount() {
        // Global counter; 0 when never set, and the caller supplies the new count to the setter.
        return mPref.getInt("loginErrorCount", 0);
    }

    public void setLoginErrorCount(int count) {
        mEditor.putInt("loginErrorCount", count).commit();
    }

    public long getRewardedAdLoadTime(String  userName, String key) {
        // The key is userName and key joined with no separator, so the caller's key must carry its
        // own separator; 0 when unset.
        return mPref.getLong(userName+key, 0);
    }

    public void setRewardedAdLoadTime(String userName, String key) {
        long time = System.currentTimeMillis();
        // Stores the current time under the same joined key the getter reads.
        mEditor.putLong(userName+key, time).commit();
    }

    public boolean isAdJumpOut(String userName) {
        // Defaults to false.
        return mPref.getBoolean(userName+"_adJumpOut", false);
    }

    public void setAdJumpOut(String userName, boolean result) {
        mEditor.putBoolean(userName+"_adJumpOut", result).commit();
    }

    public String getRewardedKeyCamouflage(String userName) {
        // Returns a fixed placeholder string when no unit id has been stored for this user.
        return mPref.getString(userName+"_rewardedKeyCamouflage","YOUR_REWARDED_AD_UNIT_ID_CAMOUFLAGE");
    }

    public void setRewardedKeyCamouflage(String userName,String rewardedKey) {
         // Stages the value in the shared editor and commits it. getRewardedKeyCamouflage returns
         // the new value once commit() returns.
         mEditor.putString(userName+"_rewardedKeyCamouflage",rewardedKey).commit();
    }

    public String getRewardedKeyFake(String userName) {
        // Falls back to its own fixed placeholder when unset.
        return mPref.getString(userName+"_rewardedKeyFake","YOUR_REWARDED_AD_UNIT_ID_FAKE");
    }

    public void setRewardedKeyFake(String userName,String rewardedKey) {
        // Committed at once; stored and visible when this call returns.
        mEditor.putString(userName+"_rewardedKeyFake",rewardedKey).commit();
    }

    public String getRewardedKeyBreakin(String userName) {
        // Falls back to its own fixed placeholder when unset.
        return mPref.getString(userName+"_rewardedKeyBreakin","YOUR_REWARDED_AD_UNIT_ID_BREAKIN");
    }

    public void setRewardedKeyBreakin(String userName,String rewardedKey) {
        // Committed at once; stored and visible when this call returns.
        mEditor.putString(userName+"_rewardedKeyBreakin",rewardedKey).commit();
    }

    public long getQuitGoogleRequestTime(String  userName) {
        // Returns 0 when never set.
        return mPref.getLong(userName+"_quitAdRequestTime_google", 0);
    }

    public void setQuitGoogleRequestTime(String userName) {
        long time = System.currentTimeMillis();
        // Stores the wall-clock time in milliseconds at the moment of the call.
        mEditor.putLong(userName+"_quitAdRequestTime_google", time).commit();
    }
}
