/*
 * Sends one named analytics event per call to Firebase Analytics, with one static method per
 * event. Every method takes the FirebaseAnalytics handle from LynxApplication.getApp(), builds a
 * new Bundle whose ITEM_NAME parameter repeats the event name, and calls logEvent with that name
 * and bundle. It then calls printGoogleTrackLog with an empty screen name, the same event name and
 * a value. Two methods, albumDecrypt and photoFullBack, also put their int argument into the
 * bundle under VALUE and pass it on, while the rest pass 0. The class keeps no fields, so calls
 * share no state and may come in any order.
 */
package com.dradavan.newlynx.statistics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradavan.newlynx.LynxApplication;

/**
 * Holds only static methods and no fields, so there is nothing to construct or set up here. The
 * only requirement for each call is that LynxApplication.getApp() can supply the analytics handle.
 * Each event string appears twice in its method, once as the logEvent name and once as the
 * ITEM_NAME value, and the two copies match in every method. An edit to one copy should be made to
 * the other.
 */
public class FirebaseStatistics {
	
	/**
	 * Being synchronized, each call takes and releases the lock on the FirebaseStatistics class
	 * object even though the body is empty. Every caller here passes an empty screenName and the
	 * event name as eventCategory. As eventValue it passes 0, or the count given to albumDecrypt
	 * or photoFullBack.
	 */
	public static synchronized void printGoogleTrackLog(String screenName, String eventCategory, int eventValue) {
		// Intentionally does nothing.
	}
	
	/**
	 * Logs Welcome_Start; every other no-argument method follows this exact shape and differs only
	 * in the event string.
	 */
	public static void clickStart() {
		// The handle is fetched again on every call rather than kept in a field. Nothing checks
		// for null, so a null from getApp() or getFirebaseAnalytics() would throw
		// NullPointerException here or at logEvent.
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		// A fresh Bundle per call keeps parameters from one event out of the next, because no
		// bundle is shared between methods.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Welcome_Start");
		// logEvent records one event per call with no de-duplication here, so two calls report
		// Welcome_Start twice. Firebase event names are case-sensitive and may hold only letters,
		// digits and underscores, starting with a letter; every string in this class keeps to
		// that.
		mFirebaseAnalytics.logEvent("Welcome_Start", bundle);
		// Runs after logEvent, so the Firebase event is already handed over before this call is
		// made.
		printGoogleTrackLog("", "Welcome_Start", 0);
	}
	
	/**
	 * Logs Login_Back. The five Login_ strings differ in casing, for example Login_signup and
	 * Login_Login, and Firebase keeps each casing as a distinct name.
	 */
	public static void loginBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login_Back");
		mFirebaseAnalytics.logEvent("Login_Back", bundle);
		printGoogleTrackLog("", "Login_Back", 0);
	}
	
	/**
	 * Reports Login_Fblogin, whose casing differs from the Signup_FBlogin string that
	 * signUpFacebookLogin logs. The two therefore land under differently cased names.
	 */
	public static void loginFacebookLogin() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login_Fblogin");
		mFirebaseAnalytics.logEvent("Login_Fblogin", bundle);
		printGoogleTrackLog("", "Login_Fblogin", 0);
	}
	
	/**
	 * Reports Login_Googlelogin; its counterpart signUpGoogleLogin uses Signup_Googlelogin, with
	 * the same casing after the prefix.
	 */
	public static void loginGoogleLogin() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login_Googlelogin");
		mFirebaseAnalytics.logEvent("Login_Googlelogin", bundle);
		printGoogleTrackLog("", "Login_Googlelogin", 0);
	}
	
	/**
	 * The method name loginSingup and the logged string Login_signup differ; callers find it by
	 * the method name, while Firebase sees only the string.
	 */
	public static void loginSingup() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login_signup");
		mFirebaseAnalytics.logEvent("Login_signup", bundle);
		printGoogleTrackLog("", "Login_signup", 0);
	}
	
	/**
	 * Reports Login_Login with both words capitalized, unlike Login_signup above.
	 */
	public static void loginClickLogin() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login_Login");
		mFirebaseAnalytics.logEvent("Login_Login", bundle);
		printGoogleTrackLog("", "Login_Login", 0);
	}
	
	/**
	 * Starts the Signup_ group of five methods, whose strings mirror the five Login_ strings with
	 * the prefix swapped.
	 */
	public static void signUpBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signup_Back");
		mFirebaseAnalytics.logEvent("Signup_Back", bundle);
		printGoogleTrackLog("", "Signup_Back", 0);
	}
	
	/**
	 * Takes no arguments, so the bundle carries only ITEM_NAME and no value is attached to
	 * Signup_FBlogin.
	 */
	public static void signUpFacebookLogin() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signup_FBlogin");
		mFirebaseAnalytics.logEvent("Signup_FBlogin", bundle);
		printGoogleTrackLog("", "Signup_FBlogin", 0);
	}
	
	public static void signUpGoogleLogin() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signup_Googlelogin");
		mFirebaseAnalytics.logEvent("Signup_Googlelogin", bundle);
		printGoogleTrackLog("", "Signup_Googlelogin", 0);
	}
	
	/**
	 * signUpLogin logs Signup_Login, while loginSingup logs Login_signup; the two strings differ
	 * in prefix and in the casing of the second word.
	 */
	public static void signUpLogin() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signup_Login");
		mFirebaseAnalytics.logEvent("Signup_Login", bundle);
		printGoogleTrackLog("", "Signup_Login", 0);
	}
	
	/**
	 * Logs Signup_signup, repeating the word with a lowercase second half.
	 */
	public static void signUpClickSignUp() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signup_signup");
		mFirebaseAnalytics.logEvent("Signup_signup", bundle);
		printGoogleTrackLog("", "Signup_signup", 0);
	}
	
	/**
	 * Logs Main_SideBar with a capital B, whereas the sidebar methods below use the Sidebar_
	 * prefix with a lowercase b. A search for one casing misses the other.
	 */
	public static void mainSidebar() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main_SideBar");
		mFirebaseAnalytics.logEvent("Main_SideBar", bundle);
		printGoogleTrackLog("", "Main_SideBar", 0);
	}
	
	/**
	 * Main_Album shares the Main_ prefix with Main_SideBar and Main_Plus. Each event has its own
	 * copied method rather than a shared helper, so a new Main_ event needs a new method.
	 */
	public static void mainAlbum() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main_Album");
		mFirebaseAnalytics.logEvent("Main_Album", bundle);
		printGoogleTrackLog("", "Main_Album", 0);
	}
	
	public static void mainPlus() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main_Plus");
		mFirebaseAnalytics.logEvent("Main_Plus", bundle);
		printGoogleTrackLog("", "Main_Plus", 0);
	}
	
	/**
	 * Logs Plus_AccessAlbum; the AccessAlbum_ events further down use AccessAlbum as a prefix, not
	 * as a suffix as here.
	 */
	public static void plusAccessAlbum() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Plus_AccessAlbum");
		mFirebaseAnalytics.logEvent("Plus_AccessAlbum", bundle);
		printGoogleTrackLog("", "Plus_AccessAlbum", 0);
	}
	
	/**
	 * Logs Plus_CreateAlbum, which is a separate name from the CreateAlbum_Create and
	 * CreateAlbum_Cancel strings logged by createAlbumCreate and createAlbumCancel.
	 */
	public static void plusCreateAlbum() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Plus_CreateAlbum");
		mFirebaseAnalytics.logEvent("Plus_CreateAlbum", bundle);
		printGoogleTrackLog("", "Plus_CreateAlbum", 0);
	}
	
	/**
	 * The AccessAlbum_ group logs outcomes as separate names such as Cancel and Ok. Each outcome
	 * is counted under its own event, not told apart by a parameter.
	 */
	public static void accessAlbumCancel() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Cancel");
		mFirebaseAnalytics.logEvent("AccessAlbum_Cancel", bundle);
		printGoogleTrackLog("", "AccessAlbum_Cancel", 0);
	}
	
	/**
	 * Logs AccessAlbum_Ok with a lowercase k, unlike PINSetup_OK later, which is all capitals.
	 */
	public static void accessAlbumOk() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Ok");
		mFirebaseAnalytics.logEvent("AccessAlbum_Ok", bundle);
		printGoogleTrackLog("", "AccessAlbum_Ok", 0);
	}
	
	/**
	 * Adds a third level to the name, AccessAlbum_Preview_Ok, instead of putting a preview flag in
	 * the bundle.
	 */
	public static void accessAlbumPreviewOk() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Preview_Ok");
		mFirebaseAnalytics.logEvent("AccessAlbum_Preview_Ok", bundle);
		printGoogleTrackLog("", "AccessAlbum_Preview_Ok", 0);
	}
	
	/**
	 * Counterpart of accessAlbumPreviewOk, differing only in the final word, Cancel.
	 */
	public static void accessAlbumPreviewCancel() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Preview_Cancel");
		mFirebaseAnalytics.logEvent("AccessAlbum_Preview_Cancel", bundle);
		printGoogleTrackLog("", "AccessAlbum_Preview_Cancel", 0);
	}
	
	/**
	 * The method name keeps a lowercase c in Generatecode, matching the AccessAlbum_Generatecode
	 * string exactly.
	 */
	public static void accessAlbumGeneratecode() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Generatecode");
		mFirebaseAnalytics.logEvent("AccessAlbum_Generatecode", bundle);
		printGoogleTrackLog("", "AccessAlbum_Generatecode", 0);
	}
	
	/**
	 * Logs AccessAlbum_Edit; accessAlbumEditOk and accessAlbumEditCancel extend the same string
	 * with _Ok and _Cancel.
	 */
	public static void accessAlbumEdit() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Edit");
		mFirebaseAnalytics.logEvent("AccessAlbum_Edit", bundle);
		printGoogleTrackLog("", "AccessAlbum_Edit", 0);
	}
	
	public static void accessAlbumEditOk() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Edit_Ok");
		mFirebaseAnalytics.logEvent("AccessAlbum_Edit_Ok", bundle);
		printGoogleTrackLog("", "AccessAlbum_Edit_Ok", 0);
	}
	
	public static void accessAlbumEditCancel() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Edit_Cancel");
		mFirebaseAnalytics.logEvent("AccessAlbum_Edit_Cancel", bundle);
		printGoogleTrackLog("", "AccessAlbum_Edit_Cancel", 0);
	}
	
	/**
	 * Logs AccessAlbum_Delete; accessAlbumDeleteOk extends it with _Ok.
	 */
	public static void accessAlbumDelete() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Delete");
		mFirebaseAnalytics.logEvent("AccessAlbum_Delete", bundle);
		printGoogleTrackLog("", "AccessAlbum_Delete", 0);
	}
	
	public static void accessAlbumDeleteOk() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessAlbum_Delete_Ok");
		mFirebaseAnalytics.logEvent("AccessAlbum_Delete_Ok", bundle);
		printGoogleTrackLog("", "AccessAlbum_Delete_Ok", 0);
	}
	
	/**
	 * First of the two methods that take an argument. The count is stored unchanged, so zero,
	 * negative and large values all pass through as given.
	 */
	public static void albumDecrypt(int count) {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Album_Decrypt");
		// putInt stores count as an int under the VALUE parameter. For example, albumDecrypt(3)
		// logs Album_Decrypt with item name Album_Decrypt and value 3.
		bundle.putInt(FirebaseAnalytics.Param.VALUE, count);
		mFirebaseAnalytics.logEvent("Album_Decrypt", bundle);
		// Passes count on as eventValue instead of the 0 used elsewhere, so the example above
		// calls printGoogleTrackLog with an empty string, Album_Decrypt and 3.
		printGoogleTrackLog("", "Album_Decrypt", count);
	}
	
	/**
	 * The method name begins with capitals, LYNXcode, and the logged string LYNXcode_Cancel uses
	 * the same casing.
	 */
	public static void LYNXcodeCancel() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LYNXcode_Cancel");
		mFirebaseAnalytics.logEvent("LYNXcode_Cancel", bundle);
		printGoogleTrackLog("", "LYNXcode_Cancel", 0);
	}
	
	public static void LYNXcodeOk() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LYNXcode_Ok");
		mFirebaseAnalytics.logEvent("LYNXcode_Ok", bundle);
		printGoogleTrackLog("", "LYNXcode_Ok", 0);
	}
	
	/**
	 * Logs CreateAlbum_Create; together with createAlbumCancel it forms an outcome pair like those
	 * in the AccessAlbum_ group.
	 */
	public static void createAlbumCreate() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CreateAlbum_Create");
		mFirebaseAnalytics.logEvent("CreateAlbum_Create", bundle);
		printGoogleTrackLog("", "CreateAlbum_Create", 0);
	}
	
	public static void createAlbumCancel() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CreateAlbum_Cancel");
		mFirebaseAnalytics.logEvent("CreateAlbum_Cancel", bundle);
		printGoogleTrackLog("", "CreateAlbum_Cancel", 0);
	}
	
	/**
	 * Logs PINSetup_Confirm, while pinSetupOk logs PINSetup_OK; the two strings differ only in
	 * their final word.
	 */
	public static void pinSetupConfirm() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PINSetup_Confirm");
		mFirebaseAnalytics.logEvent("PINSetup_Confirm", bundle);
		printGoogleTrackLog("", "PINSetup_Confirm", 0);
	}
	
	public static void pinSetupOk() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PINSetup_OK");
		mFirebaseAnalytics.logEvent("PINSetup_OK", bundle);
		printGoogleTrackLog("", "PINSetup_OK", 0);
	}
	
	/**
	 * First of eleven Sidebar_ methods, each logging one fixed string built the same way as in
	 * clickStart.
	 */
	public static void sidebarFAQ() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_FAQ");
		mFirebaseAnalytics.logEvent("Sidebar_FAQ", bundle);
		printGoogleTrackLog("", "Sidebar_FAQ", 0);
	}
	
	/**
	 * Logs Sidebar_Invite; the separate Myspace_Invite event comes from myspaceInvite, so Firebase
	 * keeps the two apart by name.
	 */
	public static void sidebarInvite() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Invite");
		mFirebaseAnalytics.logEvent("Sidebar_Invite", bundle);
		printGoogleTrackLog("", "Sidebar_Invite", 0);
	}
	
	/**
	 * Sidebar_Breakin is a different event from Breakin_Status_On, Breakin_Status_Off and
	 * Breakin_Back, which have their own methods further down.
	 */
	public static void sidebarBreakin() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Breakin");
		mFirebaseAnalytics.logEvent("Sidebar_Breakin", bundle);
		printGoogleTrackLog("", "Sidebar_Breakin", 0);
	}
	
	/**
	 * Sidebar_Fake likewise stands apart from the Fake_Status_On, Fake_Status_Off and Fake_Back
	 * events logged below.
	 */
	public static void sidebarFake() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Fake");
		mFirebaseAnalytics.logEvent("Sidebar_Fake", bundle);
		printGoogleTrackLog("", "Sidebar_Fake", 0);
	}
	
	public static void sidebarMyspace() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Myspace");
		mFirebaseAnalytics.logEvent("Sidebar_Myspace", bundle);
		printGoogleTrackLog("", "Sidebar_Myspace", 0);
	}
	
	/**
	 * Sidebar_Camouflage is separate from the three Camouflage_ events logged by camouflageBack,
	 * camouflageClassic and camouflageCalculator.
	 */
	public static void sidebarCamouflage() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Camouflage");
		mFirebaseAnalytics.logEvent("Sidebar_Camouflage", bundle);
		printGoogleTrackLog("", "Sidebar_Camouflage", 0);
	}
	
	/**
	 * Logs Sidebar_Settings; the Settings_ events below use Settings as their prefix instead.
	 */
	public static void sidebarSettings() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Settings");
		mFirebaseAnalytics.logEvent("Sidebar_Settings", bundle);
		printGoogleTrackLog("", "Sidebar_Settings", 0);
	}
	
	public static void sidebarMysharings() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Mysharings");
		mFirebaseAnalytics.logEvent("Sidebar_Mysharings", bundle);
		printGoogleTrackLog("", "Sidebar_Mysharings", 0);
	}
	
	public static void sidebarAbout() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_About");
		mFirebaseAnalytics.logEvent("Sidebar_About", bundle);
		printGoogleTrackLog("", "Sidebar_About", 0);
	}
	
	/**
	 * sidebarChangePassword reports Sidebar_Changepassword with a lowercase p, so the string
	 * cannot be derived from the method name.
	 */
	public static void sidebarChangePassword() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Changepassword");
		mFirebaseAnalytics.logEvent("Sidebar_Changepassword", bundle);
		printGoogleTrackLog("", "Sidebar_Changepassword", 0);
	}
	
	/**
	 * Last of the eleven Sidebar_ methods.
	 */
	public static void sidebarLogoff() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sidebar_Logoff");
		mFirebaseAnalytics.logEvent("Sidebar_Logoff", bundle);
		printGoogleTrackLog("", "Sidebar_Logoff", 0);
	}
	
	/**
	 * First of four Myspace_ methods, logging Invite, Usecode, Buy and Back under that prefix.
	 */
	public static void myspaceInvite() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Myspace_Invite");
		mFirebaseAnalytics.logEvent("Myspace_Invite", bundle);
		printGoogleTrackLog("", "Myspace_Invite", 0);
	}
	
	/**
	 * The method name capitalizes Code, but the string Myspace_Usecode does not.
	 */
	public static void myspaceUseCode() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Myspace_Usecode");
		mFirebaseAnalytics.logEvent("Myspace_Usecode", bundle);
		printGoogleTrackLog("", "Myspace_Usecode", 0);
	}
	
	/**
	 * Logs Myspace_Buy, a separate name from the Buy_ events logged by buyPurchase,
	 * buyPurchaseUnsupport and buyBack.
	 */
	public static void myspaceBuy() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Myspace_Buy");
		mFirebaseAnalytics.logEvent("Myspace_Buy", bundle);
		printGoogleTrackLog("", "Myspace_Buy", 0);
	}
	
	public static void myspaceBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Myspace_Back");
		mFirebaseAnalytics.logEvent("Myspace_Back", bundle);
		printGoogleTrackLog("", "Myspace_Back", 0);
	}
	
	/**
	 * Buy_Purchase and Buy_Purchase_unsupport are distinct events. The second extends the first
	 * with a lowercase suffix rather than adding a parameter.
	 */
	public static void buyPurchase() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Buy_Purchase");
		mFirebaseAnalytics.logEvent("Buy_Purchase", bundle);
		printGoogleTrackLog("", "Buy_Purchase", 0);
	}
		
	public static void buyPurchaseUnsupport() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Buy_Purchase_unsupport");
		mFirebaseAnalytics.logEvent("Buy_Purchase_unsupport", bundle);
		printGoogleTrackLog("", "Buy_Purchase_unsupport", 0);
	}
		
	public static void buyBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Buy_Back");
		mFirebaseAnalytics.logEvent("Buy_Back", bundle);
		printGoogleTrackLog("", "Buy_Back", 0);
	}
		
	/**
	 * Album_Import and Album_Import_Back are separate names. albumImportBack sits after the photo
	 * methods, but order in the class has no effect because the methods share nothing.
	 */
	public static void albumImport() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Album_Import");
		mFirebaseAnalytics.logEvent("Album_Import", bundle);
		printGoogleTrackLog("", "Album_Import", 0);
	}
	
	/**
	 * Logs Photo_Full without a value, whereas photoFullBack attaches its count under VALUE.
	 */
	public static void photoFull() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Photo_Full");
		mFirebaseAnalytics.logEvent("Photo_Full", bundle);
		printGoogleTrackLog("", "Photo_Full", 0);
	}
	
	/**
	 * Photo_Full_Share and Photo_Share are distinct strings; photoShare logs the second.
	 */
	public static void photoFullShare() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Photo_Full_Share");
		mFirebaseAnalytics.logEvent("Photo_Full_Share", bundle);
		printGoogleTrackLog("", "Photo_Full_Share", 0);
	}
		
	public static void albumImportBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Album_Import_Back");
		mFirebaseAnalytics.logEvent("Album_Import_Back", bundle);
		printGoogleTrackLog("", "Album_Import_Back", 0);
	}
		
	public static void photoShare() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Photo_Share");
		mFirebaseAnalytics.logEvent("Photo_Share", bundle);
		printGoogleTrackLog("", "Photo_Share", 0);
	}
		
	/**
	 * Album_Share is the prefix of four further events: Album_Share_FB, Album_Share_Twitter,
	 * Album_Share_More and Album_Share_Back.
	 */
	public static void albumShare() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Album_Share");
		mFirebaseAnalytics.logEvent("Album_Share", bundle);
		printGoogleTrackLog("", "Album_Share", 0);
	}
		
	/**
	 * albumShareFacebook logs the short form Album_Share_FB, so this string also cannot be rebuilt
	 * from the method name.
	 */
	public static void albumShareFacebook() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Album_Share_FB");
		mFirebaseAnalytics.logEvent("Album_Share_FB", bundle);
		printGoogleTrackLog("", "Album_Share_FB", 0);
	}
		
	public static void albumShareTwitter() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Album_Share_Twitter");
		mFirebaseAnalytics.logEvent("Album_Share_Twitter", bundle);
		printGoogleTrackLog("", "Album_Share_Twitter", 0);
	}
		
	public static void albumShareMore() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Album_Share_More");
		mFirebaseAnalytics.logEvent("Album_Share_More", bundle);
		printGoogleTrackLog("", "Album_Share_More", 0);
	}
		
	public static void albumShareBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Album_Share_Back");
		mFirebaseAnalytics.logEvent("Album_Share_Back", bundle);
		printGoogleTrackLog("", "Album_Share_Back", 0);
	}
		
	/**
	 * First of three Camouflage_ methods, Back, Classic and Calculator. Each choice is its own
	 * event rather than one event with a parameter for the choice.
	 */
	public static void camouflageBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Camouflage_Back");
		mFirebaseAnalytics.logEvent("Camouflage_Back", bundle);
		printGoogleTrackLog("", "Camouflage_Back", 0);
	}
		
	public static void camouflageClassic() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Camouflage_Classic");
		mFirebaseAnalytics.logEvent("Camouflage_Classic", bundle);
		printGoogleTrackLog("", "Camouflage_Classic", 0);
	}
		
	public static void camouflageCalculator() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Camouflage_Calculator");
		mFirebaseAnalytics.logEvent("Camouflage_Calculator", bundle);
		printGoogleTrackLog("", "Camouflage_Calculator", 0);
	}
		
	/**
	 * On and Off are logged as separate events, Fake_Status_On here and Fake_Status_Off in
	 * fakeStatusOff, rather than as one event carrying a flag.
	 */
	public static void fakeStatusOn() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Fake_Status_On");
		mFirebaseAnalytics.logEvent("Fake_Status_On", bundle);
		printGoogleTrackLog("", "Fake_Status_On", 0);
	}
		
	/**
	 * Same On/Off split as the Fake_ pair, with Breakin_Status_On here and Breakin_Status_Off in
	 * breakinStatusOff.
	 */
	public static void breakinStatusOn() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Breakin_Status_On");
		mFirebaseAnalytics.logEvent("Breakin_Status_On", bundle);
		printGoogleTrackLog("", "Breakin_Status_On", 0);
	}
		
	public static void fakeBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Fake_Back");
		mFirebaseAnalytics.logEvent("Fake_Back", bundle);
		printGoogleTrackLog("", "Fake_Back", 0);
	}
		
	public static void breakinBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Breakin_Back");
		mFirebaseAnalytics.logEvent("Breakin_Back", bundle);
		printGoogleTrackLog("", "Breakin_Back", 0);
	}
		
	public static void fakeStatusOff() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Fake_Status_Off");
		mFirebaseAnalytics.logEvent("Fake_Status_Off", bundle);
		printGoogleTrackLog("", "Fake_Status_Off", 0);
	}
		
	public static void breakinStatusOff() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Breakin_Status_Off");
		mFirebaseAnalytics.logEvent("Breakin_Status_Off", bundle);
		printGoogleTrackLog("", "Breakin_Status_Off", 0);
	}
	
	/**
	 * Second method with an argument, mirroring albumDecrypt. photoFullBack(0) still attaches
	 * VALUE 0, while photoFull attaches no VALUE at all.
	 */
	public static void photoFullBack(int count) {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Photo_Full_Back");
		// The VALUE entry is the only difference from the no-argument pattern. A count such as
		// 1000 is stored as given, with no bound checked here.
		bundle.putInt(FirebaseAnalytics.Param.VALUE, count);
		mFirebaseAnalytics.logEvent("Photo_Full_Back", bundle);
		printGoogleTrackLog("", "Photo_Full_Back", count);
	}
	
	/**
	 * settingsChangePin logs Settings_PIN, so the word Change appears only in the method name.
	 */
	public static void settingsChangePin() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_PIN");
		mFirebaseAnalytics.logEvent("Settings_PIN", bundle);
		printGoogleTrackLog("", "Settings_PIN", 0);
	}
	
	/**
	 * First of four Settings_WiFi_ events: On, Off, and two that append Videos_On or Videos_Off to
	 * Off.
	 */
	public static void settingsWifiOn() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_WiFi_On");
		mFirebaseAnalytics.logEvent("Settings_WiFi_On", bundle);
		printGoogleTrackLog("", "Settings_WiFi_On", 0);
	}
	
	/**
	 * At 28 characters this is the longest event string in the class, still within the
	 * 40-character limit Firebase places on event names.
	 */
	public static void settingsWifiOffVideosOff() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_WiFi_Off_Videos_Off");
		mFirebaseAnalytics.logEvent("Settings_WiFi_Off_Videos_Off", bundle);
		printGoogleTrackLog("", "Settings_WiFi_Off_Videos_Off", 0);
	}
	
	public static void settingsWifiOffVideosOn() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_WiFi_Off_Videos_On");
		mFirebaseAnalytics.logEvent("Settings_WiFi_Off_Videos_On", bundle);
		printGoogleTrackLog("", "Settings_WiFi_Off_Videos_On", 0);
	}
	
	public static void settingsWifiOff() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_WiFi_Off");
		mFirebaseAnalytics.logEvent("Settings_WiFi_Off", bundle);
		printGoogleTrackLog("", "Settings_WiFi_Off", 0);
	}
	
	/**
	 * The random-digit states end in On and Off with a capital O, while Settings_Finger_off below
	 * ends in a lowercase off.
	 */
	public static void settingsRandomDigitOn() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_Random_digit_On");
		mFirebaseAnalytics.logEvent("Settings_Random_digit_On", bundle);
		printGoogleTrackLog("", "Settings_Random_digit_On", 0);
	}
	
	public static void settingsRandomDigitOff() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_Random_digit_Off");
		mFirebaseAnalytics.logEvent("Settings_Random_digit_Off", bundle);
		printGoogleTrackLog("", "Settings_Random_digit_Off", 0);
	}
	
	/**
	 * Firebase would treat Settings_Finger_off and a differently cased Settings_Finger_Off as two
	 * names, so this exact casing must be kept to match earlier data.
	 */
	public static void settingsFingerOff() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_Finger_off");
		mFirebaseAnalytics.logEvent("Settings_Finger_off", bundle);
		printGoogleTrackLog("", "Settings_Finger_off", 0);
	}
	
	public static void settingsFingerOn() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_Finger_On");
		mFirebaseAnalytics.logEvent("Settings_Finger_On", bundle);
		printGoogleTrackLog("", "Settings_Finger_On", 0);
	}
	
	/**
	 * settingsClearCache logs Settings_Cache, so the word Clear appears only in the method name.
	 */
	public static void settingsClearCache() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_Cache");
		mFirebaseAnalytics.logEvent("Settings_Cache", bundle);
		printGoogleTrackLog("", "Settings_Cache", 0);
	}
	
	/**
	 * ivniteCopy logs Invite_Copy; only the string, not the method name, reaches Firebase.
	 */
	public static void ivniteCopy() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Invite_Copy");
		mFirebaseAnalytics.logEvent("Invite_Copy", bundle);
		printGoogleTrackLog("", "Invite_Copy", 0);
	}
	
	/**
	 * Invite_Share is kept apart from Album_Share and Photo_Share by its Invite_ prefix alone.
	 */
	public static void inviteShare() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Invite_Share");
		mFirebaseAnalytics.logEvent("Invite_Share", bundle);
		printGoogleTrackLog("", "Invite_Share", 0);
	}
	
	/**
	 * Last method of the class. Like the others it returns nothing, and logEvent returns nothing,
	 * so callers cannot tell from here whether the event was recorded.
	 */
	public static void  inviteBack() {
		FirebaseAnalytics mFirebaseAnalytics = LynxApplication.getApp().getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Invite_Back");
		mFirebaseAnalytics.logEvent("Invite_Back", bundle);
		printGoogleTrackLog("", "Invite_Back", 0);
	}
}
