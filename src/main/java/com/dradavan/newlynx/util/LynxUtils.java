/*
 * Static helpers for the app. They format sizes, remaining times and dates for display, check
 * network state, and launch store, browser, mail and share screens through the startActivitySafely
 * overloads. They also keep a per-user tip as JSON in LynxPreferences: saveTipInfo stores it under
 * the current user name, getTipInfo parses it back into a TipInfo through readTipButtonList and
 * readTipButtonInfo, and cleanInfo blanks it. Many helpers reach LynxApplication.getApp() or
 * ValueProvider for a context or handler, so they depend on the application having been created
 * first.
 */
package com.dradavan.newlynx.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.Toast;

import com.library.ad.AdLibraryContext;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.LogUtil;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.Protocol;
import com.dradavan.newlynx.net.bean.ButtonInfo;
import com.dradavan.newlynx.net.bean.TipInfo;
import com.dradavan.newlynx.receiver.PhoneStateReceiver;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LynxUtils {

	public static final String SHOWED_INTRUSION = "showedIntrusion";
	public static final String SHOWED_FAKE = "showedFake";
	public static final String SHOWED_CALCULATOR = "showedCalculator";

	public static final String CHANNEL_INTRUSION = "intrusionChannel";
	public static final String CHANNEL_FAKE = "fakeChannel";
	public static final String CHANNEL_CALCULATOR = "calculatorChannel";

	public static boolean isShowInt =  false;

	public static String CALCULATOR_TIME = "calculatorTime";
	public static String INTRUSION_TIME = "intrusionTime";
	public static String FAKE_TIME = "fakeTime";


	/**
	 * Picks the unit by powers of 1024 and keeps two decimals, e.g. 1536 gives 1536/1024 = 1.5, so
	 * "1.50" plus the KB string. Non-positive sizes use a literal "0.00" because the "#.00"
	 * pattern would render zero as ".00".
	 */
	public static String FormatSize(long size) {
		Context context = LynxApplication.getApp();
		String mfileSize = "";
		DecimalFormat df = new DecimalFormat("#.00");
		if (size <= 0) {
			mfileSize = "0.00" + context.getResources().getString(R.string.lynx_b);
		} else if (size < 1024) {
			mfileSize = df.format((double) size) + context.getResources().getString(R.string.lynx_b);
		} else if (size < 1048576) {
			// KB
			mfileSize = df.format((double) size / 1024)
					+ context.getResources().getString(R.string.lynx_kb);
		} else if (size < 1073741824) { // 1073741824
			mfileSize = df.format((double) size / 1048576)
					+ context.getResources().getString(R.string.lynx_mb);
		} else {
			mfileSize = df.format((double) size / 1073741824)
					+ context.getResources().getString(R.string.lynx_gb);
		}
		return mfileSize;
	}

	/**
	 * True only when an active network exists and reports itself connected; any exception,
	 * including a null manager, leaves the result false.
	 */
	public static boolean IsHaveInternet(final Context context) {
		boolean status = false;
		try {
			final ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo netInfo = manager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				status = true;
			} else {
				status = false;
			}
		} catch (Exception e) {
		}
		return status;
	}

	/**
	 * Negative input is clamped to zero. Hours are not wrapped at 24, so 30 hours would show as
	 * "30", but that case never prints because of the day check below.
	 */
	public static String RemainTimeFormat(Context context, long diffTime) {
		if (diffTime < 0) {
			diffTime = 0;
		}
		String formatSize = "";
		int second = (int) (diffTime / 1000 % 60);
		String finalSecond;
		if (second < 10) {
			finalSecond = "0" + String.valueOf(second);
		} else {
			finalSecond = String.valueOf(second);
		}

		int minutes = (int) (diffTime / 1000 / 60 % 60);
		String finalMinuts;
		if (minutes < 10) {
			finalMinuts = "0" + String.valueOf(minutes);
		} else {
			finalMinuts = String.valueOf(minutes);
		}

		int hours = (int) (diffTime / 1000 / 3600);
		String finalHours;
		if (hours < 10) {
			finalHours = "0" + String.valueOf(hours);
		} else {
			finalHours = String.valueOf(hours);
		}
		// One second is taken off before dividing and one day is added after. For 86,400,000 ms:
		// (86,399,000)/1000/3600/24 = 0, so the result is "24:00:00". For 90,000,000 ms:
		// (89,999,000)/... = 1, which becomes 2 plus the day string.
		int days = (int) ((diffTime - 1000) / 1000 / 3600 / 24);
		if (days > 0) {
			days += 1;
			formatSize = String.valueOf(days) + context.getResources().getString(R.string.day_format);
		} else {
			formatSize = finalHours + ":" + finalMinuts + ":" + finalSecond;
		}
		return formatSize;
	}

	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * The span covers the whole string; exclusive-exclusive bounds mean text later inserted at
	 * either end is not coloured.
	 */
	public static SpannableString addForeColorSpan(String string, int color) {
		SpannableString span = new SpannableString(string);
		span.setSpan(new ForegroundColorSpan(color), 0, string.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString addStrikeSpan(String string) {
		SpannableString span = new SpannableString(string);
		span.setSpan(new StrikethroughSpan(), 0, string.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Always prefixes "&", so the caller must have started the query with a first parameter, as
	 * getFileURL does with action=download.
	 */
	private static void appendUrl(StringBuffer sb, String key, String value) {
		sb.append("&");
		sb.append(key);
		sb.append("=");
		sb.append(URLEncoder.encode(value));
	}

	/**
	 * Writes an empty tip for the current user, which getTipInfo then reports as null.
	 */
	public static void cleanInfo() {
		LynxPreferences.getInstance().setTip(LynxPreferences.getInstance().getUserNamePreferences(), "");
	}

	/**
	 * The text is trimmed before copying; a null content throws NullPointerException.
	 */
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * The network check only needs an active network to exist, not a connected one. The parameter
	 * is appended to the id as-is, so it must carry its own separator. Any exception is logged and
	 * otherwise dropped.
	 */
	public static void downloadAppInGp(Context context, String packageName, String parameter) {
		if (!hasActiveNetwork(context)) {
			Toast.makeText(context.getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			if (ToolsMethod.isAppInstalled("com.android.vending", false)) {
				String url = "market://details?id=" + packageName + parameter;
				LogUtil.d("SystemUtils", "GP market: " + url);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				PackageManager packageManager = context.getPackageManager();
				List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
				// Each resolved activity inside the Play Store package is pinned as the target and
				// started. NEW_TASK is required because the application context, not an activity,
				// starts it.
				for (int i = 0; i < resolveInfos.size(); i++) {
					if (resolveInfos.get(i).activityInfo.packageName.equals("com.android.vending")) {
						intent.setComponent(new ComponentName("com.android.vending", resolveInfos.get(i).activityInfo.name));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivitySafely(context.getApplicationContext(), intent);
					}
				}
			} else {
				String url = "https://play.google.com/store/apps/details?id=" + packageName + parameter;
				LogUtil.d("SystemUtils", "Open Browser: " + url);
				openBrowserWithUrl(context, url);
			}
		} catch (Exception e) {
			LogUtil.i("acme", "--------"+e.getMessage());
		}
	}

	/**
	 * Uses "MM-dd" for times in the current year and "yyyy-MM-dd" otherwise, both in the default
	 * time zone. Returns null if formatting throws.
	 */
	public static String formatDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat formatter = null;
		String timeStamp = null;
		// The try is required because isCurrentYear declares the checked ParseException.
		try {

			if (isCurrentYear(time)) {
				formatter = new SimpleDateFormat("MM-dd");
			} else {
				formatter = new SimpleDateFormat("yyyy-MM-dd");
			}
			timeStamp = formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	/**
	 * Reads the first line of the raw build resource and returns the part after the first '='. For
	 * example, "a=b=c" gives "b". The result is "Unknow" when the line is missing or has no '='.
	 */
	public static String getBuildVersion() {
		String versionCodeStr = "Unknow";
		Resources resource = LynxApplication.getApp().getResources();
		InputStream raw = resource.openRawResource(R.raw.build);
		if (raw == null) {
			return versionCodeStr;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(raw));
		String result = null;
		try {
			result = br.readLine();
			if (result != null) {
				String[] strArr = result.split("=");
				if (strArr.length > 1) {
					versionCodeStr = strArr[1];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return versionCodeStr;
	}

	private static long getEndPosition(HideFileBean hideFileBean) {
		return hideFileBean.getSize();
	}

	/**
	 * Produces base?action=download&accessToken=...&fileId=..., with every value URL-encoded by
	 * the platform default encoding.
	 */
	public static String getFileURL(HideFileBean hideFileBean) {
		StringBuffer buffer = new StringBuffer(ValueProvider.getFileUrl());
		buffer.append("?");
		buffer.append("action=");
		buffer.append(URLEncoder.encode("download"));
		appendUrl(buffer, "accessToken", ValueProvider.getAccessToken());
		appendUrl(buffer, "fileId", hideFileBean.getFileId());
		return buffer.toString();
	}

	/**
	 * An empty path gives "Unknow". A video whose metadata cannot be read, or an image that cannot
	 * be opened, gives "".
	 */
	public static String getHideFileResolution(HideFileBean fileInfo) {
		String resolution = "";
		String filePath = fileInfo.getPath();
		if (TextUtils.isEmpty(filePath)) {
			return "Unknow";
		}
		if (fileInfo.isVideo()) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(filePath);
				// The string is assembled width, then height, then rotation. For example, a 1920
				// wide, 1080 high clip rotated 90 yields "1920 * 1080 90".
				String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String stringRotation =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				resolution = heightStr + " * " + widthStr+" "+stringRotation;
				return resolution;
			} catch (Exception ex) {
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
				}
			}
		} else {
			InputStream is = null;
			try {
				is = new FileInputStream(filePath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// Bounds-only decoding reads the header to fill outWidth and outHeight without
				// allocating pixels. Images use " x " as separator, unlike the " * " used for
				// videos.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				is.close();
				resolution = options.outWidth + " x " + options.outHeight;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resolution;
	}

	/**
	 * Any failure, including a missing key or a value of the wrong type, returns the given
	 * default.
	 */
	private static JSONArray getJSONArray(JSONObject jo, String for_key, JSONArray defaultValue) {
		JSONArray ret;
		try {
			ret = jo.getJSONArray(for_key);
		} catch (Exception e) {
			return defaultValue;
		}
		return ret;
	}

	protected static int getJSONInt(JSONObject jo, String for_key, int defaultValue) {
		int ret;
		try {
			ret = jo.getInt(for_key);
		} catch (Exception e) {
			return defaultValue;
		}
		return ret;
	}

	/**
	 * Built locally from string resources, not from the stored JSON; the image field holds the
	 * plain name random_pin and the single button has type 6.
	 */
	public static TipInfo getRandomPinCodeSettingTipInfo() {
		TipInfo tipInfo = new TipInfo();
		tipInfo.setTitle("");
		tipInfo.setContent(LynxApplication.getApp().getResources().getString(R.string.random_pin_code_setting_message_content));
		tipInfo.setImageUrl("random_pin");
		ButtonInfo buttonInfo = new ButtonInfo();
		buttonInfo.setContent(LynxApplication.getApp().getResources().getString(R.string.random_pin_code_setting_btn_text));
		buttonInfo.setType(6);
		ArrayList<ButtonInfo> list = new ArrayList<ButtonInfo>();
		list.add(buttonInfo);
		tipInfo.setButtons(list);
		return tipInfo;
	}

	/**
	 * Always starts at byte 0 and ends at the file size, e.g. size 500 gives "bytes=0-500".
	 */
	private static String getRangeParam(HideFileBean hideFileBean) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("bytes");
		strBuilder.append("=");
		long startPosition = 0;
		long endPosition = getEndPosition(hideFileBean);
		strBuilder.append(startPosition);
		strBuilder.append("-");
		strBuilder.append(endPosition);
		return strBuilder.toString();
	}

	/**
	 * Same shape as the random PIN tip, with no image and a single button of type 5.
	 */
	public static TipInfo getSharHelpTipInfo() {
		TipInfo tipInfo = new TipInfo();
		tipInfo.setTitle("");
		tipInfo.setContent(LynxApplication.getApp().getResources().getString(R.string.share_help_message_content));
		ButtonInfo buttonInfo = new ButtonInfo();
		buttonInfo.setContent(LynxApplication.getApp().getResources().getString(R.string.share_help_btn_text));
		buttonInfo.setType(5);
		ArrayList<ButtonInfo> list = new ArrayList<ButtonInfo>();
		list.add(buttonInfo);
		tipInfo.setButtons(list);
		return tipInfo;
	}

	/**
	 * Returns null when nothing is stored or the stored text is not valid JSON. The "url" key
	 * fills the image URL, and buttons come from readTipButtonList.
	 */
	public static TipInfo getTipInfo() {
		String tip = LynxPreferences.getInstance().getTip(LynxPreferences.getInstance().getUserNamePreferences());
		if (TextUtils.isEmpty(tip)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(tip);
			final TipInfo info = new TipInfo();
			info.setTitle(Protocol.getJSONString(jo, "title", null));
			info.setContent(Protocol.getJSONString(jo, "content", null));
			info.setImageUrl(Protocol.getJSONString(jo, "url", null));
			ArrayList<ButtonInfo> buttons = readTipButtonList(jo);
			info.setButtons(buttons);
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike IsHaveInternet, this returns true for any active network even if it is not connected.
	 */
	public static boolean hasActiveNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return true;
		}

		return false;
	}

	/**
	 * Compares calendar years in the default time zone, so 31 December and the next 1 January
	 * count as different years.
	 */
	private static boolean isCurrentYear(long time)
			throws java.text.ParseException {
		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTime(new Date(System.currentTimeMillis()));

		Calendar calRegisterDate = Calendar.getInstance();
		calRegisterDate.setTime(new Date(time));
		if (calRegisterDate.get(Calendar.YEAR) != calCurrent
				.get(Calendar.YEAR)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true when the column already exists in the table. It returns false when the column
	 * is missing or the query fails. The cursor is closed in every case.
	 */
	public static boolean isNeedToAlterColumn(SQLiteDatabase db,
											  String tableName, String columnName) {
		// The query selects every row only to read column names from the cursor.
		Cursor c = db.query(tableName, null, null, null, null, null, null);
		boolean result = false;
		try {
			if (c != null) {
				c.moveToFirst();
				int count = c.getColumnCount();
				int i = 0;
				for (; i < count; i++) {
					if (columnName.equals(c.getColumnName(i))) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		return result;
	}

	/**
	 * A NameNotFoundException means the package is not installed and gives false.
	 */
	public static boolean isPackageAlreadyInstalled(Context context, String packageName) {
		try {
			if(context.getPackageManager().getApplicationInfo(packageName, 0)!=null){
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
               return false;
		}

		return false;
	}

	/**
	 * True when connected and PhoneStateReceiver reports no Wi-Fi, i.e. traffic goes over some
	 * other network.
	 */
	public static boolean isUseMobileNetwork() {
		return IsHaveInternet(LynxApplication.getApp()) && !PhoneStateReceiver.isWiFiConnected(LynxApplication.getApp());
	}

	/**
	 * Finishes the activity 2000 ms later on the UI handler; the runnable holds the activity until
	 * then.
	 */
	public static void jumpActivity(final Activity activity) {
		ValueProvider.getUiHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				activity.finish();
			}

		}, 2000);
	}

	/**
	 * NEW_TASK lets a non-activity context start the browser. Exceptions such as no handling app
	 * are swallowed.
	 */
	public static void openBrowserWithUrl(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent browser = new Intent(Intent.ACTION_VIEW, uri);
			browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivitySafely(context, browser);
		} catch (Exception e) {
		}
	}

	/**
	 * Started from the activity without NEW_TASK, so the new screen joins its task. Exceptions
	 * here reach the caller.
	 */
	public static void openUrlCanReturn(Activity activity, String url) {
		Uri uri = Uri.parse(url);
		startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Opens this app's own store page; any exception from starting it, such as no store app, is
	 * swallowed.
	 */
	public static void rateFiveStar(final Context context) {
		String url = "market://details?id=" + context.getPackageName();
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivitySafely(context, intent);
		} catch (Exception e) {

		}
	}

	/**
	 * RGB_565 stores two bytes per pixel with no alpha. The purgeable flags are ignored on newer
	 * platform versions. The stream is closed even if decoding throws.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing "type" becomes 0 and a missing "content" becomes null.
	 */
	private static ButtonInfo readTipButtonInfo(JSONObject jo) {
		ButtonInfo info = new ButtonInfo();
		info.setType(getJSONInt(jo, "type", 0));
		info.setContent(Protocol.getJSONString(jo, "content", null));
		return info;
	}

	/**
	 * A missing key gives an empty list. An element that is not an object stops the loop, keeping
	 * the buttons read before it.
	 */
	private static ArrayList<ButtonInfo> readTipButtonList(JSONObject jo) {
		ArrayList<ButtonInfo> ret = new ArrayList<ButtonInfo>();
		if (!jo.has("buttons")) {
			return ret;
		}
		JSONArray buttons = getJSONArray(jo, "buttons", new JSONArray());
		try {
			for (int i = 0; i < buttons.length(); i++) {
				JSONObject join = buttons.getJSONObject(i);
				ButtonInfo info = readTipButtonInfo(join);
				ret.add(info);
			}
		} catch (JSONException e) {
			// dismiss error
		}
		return ret;
	}

	/**
	 * A null object is ignored. Otherwise the text replaces any tip stored for the current user
	 * name.
	 */
	public static void saveTipInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			final LynxPreferences prefs = LynxPreferences.getInstance();
			LynxLog.d("jdoe", "saveTipInfo " + jsonObject.toString());
			prefs.setTip(prefs.getUserNamePreferences(), jsonObject.toString());
		}
	}

	/**
	 * A mail to the feedback address, its subject the app's name and version; the chooser keeps a
	 * phone without a mail app from failing.
	 */
	public static void sendFeedback(Context context, PackageInfo packageInfo) {
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_mail)));
		// A null versionName puts the word "null" into the subject through string concatenation.
		mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + packageInfo.versionName);
		startActivitySafely(context, Intent.createChooser(mail, null));
	}

	/**
	 * Registers one layout and its view ids with the ad library for each of the medium and small
	 * native ad sizes.
	 */
	public static void setApplovinView(){
		AdLibraryContext.setMediumMaxNativeAdViewBinder(R.layout.ad_applovin_medium_native, R.id.title_text_view, R.id.body_text_view, R.id.advertiser_textView,R.id.icon_image_view, R.id.media_view_container,R.id.ad_options_view, R.id.cta_button);
		AdLibraryContext.setSmallMaxNativeAdViewBinder(R.layout.ad_applovin_small_native, R.id.title_text_view2, R.id.body_text_view2, R.id.advertiser_textView2, R.id.icon_image_view2, R.id.media_view_container2, R.id.ad_options_view2, R.id.cta_button2);
	}

	/**
	 * The plain-text intent is wrapped in a chooser titled with the given title, so the user picks
	 * the target each time.
	 */
	public static void shareMsg(Context context, String title,
								String text) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(context, Intent.createChooser(sendIntent, title));
	}

	public static void showText(final Activity activity, final String text) {
		// The thread is judged by its name: only a thread named "main" shows the toast directly,
		// and any other thread posts it to the UI handler.
		if ("main".equals(Thread.currentThread().getName())) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		} else {
			ValueProvider.getUiHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * A serializable holder for a priced option; chargeType starts at 1 unless set.
	 */
	public static class ChargeOption implements Serializable {
		/**
		 * A fixed serialVersionUID keeps stored instances readable while the field layout stays
		 * compatible.
		 */
		private static final long serialVersionUID = 1L;
		public int pointsPrice;
		public String id;
		public String desc;
		public String formattedPrice;
		public int chargeType = 1;

		public int getChargeType() {
			return this.chargeType;
		}

		public String getDesc() {
			return this.desc;
		}

		public String getFormattedPrice() {
			return this.formattedPrice;
		}

		public String getId() {
			return this.id;
		}

		public int getPointsPrice() {
			return this.pointsPrice;
		}

		public void setChargeType(int chargeType) {
			this.chargeType = chargeType;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setFormattedPrice(String formattedPrice) {
			this.formattedPrice = formattedPrice;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setPointsPrice(int pointsPrice) {
			this.pointsPrice = pointsPrice;
		}

		public static long getSerialVersionUID() {
			return serialVersionUID;
		}
	}

	/**
	 * Logs a fixed message, returns on a null intent, and otherwise starts the activity directly.
	 * Exceptions from startActivity propagate to the caller. This overload is picked whenever the
	 * argument's static type is Activity.
	 */
	public static void startActivitySafely(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
			return;
		activity.startActivity(intent);
	}

	/**
	 * Same steps as the Activity overload, for any Context. A non-activity context needs NEW_TASK
	 * on the intent.
	 */
	public static void startActivitySafely(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
			return;
		context.startActivity(intent);
	}
}
