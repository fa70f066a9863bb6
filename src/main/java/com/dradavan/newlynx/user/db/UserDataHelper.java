/*
 * Wraps the user table in a lazily created singleton that opens one writable database on the
 * application context and keeps it for every call. Most getters read a single column for the user
 * named in LynxPreferences; getUserInfo and getUserType take the name as an argument instead. Each
 * getter queries by userName, walks the cursor and keeps the last row's value, falling back to
 * null, 0 or 1 when nothing matches. Update methods write only the columns they list and return
 * the number of rows changed. Close shuts the database held by the singleton without clearing it,
 * so it belongs after the last use.
 */
package com.dradavan.newlynx.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.util.LynxPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * user module database operation class
 */

public class UserDataHelper {
	/**
	 * Passed to SQLiteHelper; raising it triggers onUpgrade, which only logs.
	 */
	private static int DB_VERSION = 1;
	private static String DB_NAME = "user.db";
	/**local sqlite helper */
	private SQLiteHelper dbHelper;
	private SQLiteDatabase db;
	private static UserDataHelper userDataHelper;
	/**
	 * Set during field initialisation, before the constructor body runs, so the application object
	 * must already exist when getInstance is first called.
	 */
	private Context context = LynxApplication.getApp();

	/** userinfo construct */
	private UserDataHelper() {
		dbHelper = new SQLiteHelper(context, DB_NAME, null, DB_VERSION);
		// The first open creates the file and runs SQLiteHelper.onCreate.
		db = dbHelper.getWritableDatabase();
	}

	/**@return get UserDataHelper*/
	public static UserDataHelper getInstance() {
		// The first call opens the database; every later call returns the same instance and
		// handle.
		if (userDataHelper == null) {
			userDataHelper = new UserDataHelper();
		}
		return userDataHelper;
	}

	/** close userinfo*/
	public void Close() {
		db.close();
		dbHelper.close();
	}

	/** delete userinfo */
	public int delUserInfo(String userName) {
		// Returns the number of rows deleted, 0 when the name is not stored.
		return db.delete(SQLiteHelper.TB_NAME, AccountInfo.USERNAME + "=?",
				new String[] { userName });
	}

	/**@return get all userinfo*/
	public List<String> getAllUserName() {
		List<String> list = new ArrayList<String>();
		// Fetches every column of every row, ordered by userName.
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, null, null, null,
				null, "userName");
		// Rows whose column 1 is null are skipped. By the create order that column is
		// realPinCode; names sorted after such a row are still returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (cursor.getString(1) != null) {
				list.add(cursor.getString(cursor
						.getColumnIndex(AccountInfo.USERNAME)));
			}
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	/**@return get display name*/
	public String getDisplayName() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		String userName = preferences.getUserNamePreferences();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		String displayName = null;
		// userName is the primary key, so at most one row matches; the loop simply keeps the last
		// value read, or null when none.
		while (cursor.moveToNext()) {
			displayName = cursor.getString(cursor
					.getColumnIndex(AccountInfo.DISPLAYNAME));
		}
		cursor.close();
		return displayName;

	}
	/**@return 获取encryKey*/
	public String getEncryKey() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		// The user comes from preferences, so this reads the currently selected account rather
		// than one passed in.
		String userName = preferences.getUserNamePreferences();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		String encryKey = null;
		while (cursor.moveToNext()) {
			encryKey = cursor.getString(cursor
					.getColumnIndex(AccountInfo.ENCRYKEY));
		}
		cursor.close();
		return encryKey;

	}
	/**  @return get inviteCode */
	public String getInviteCode() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		String userName = preferences.getUserNamePreferences();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		String inviteCode = null;
		// Stays null both when no row matches and when the column holds null.
		while (cursor.moveToNext()) {
			inviteCode = cursor.getString(cursor
					.getColumnIndex(AccountInfo.INVITECODE));
		}
		cursor.close();
		return inviteCode;

	}

	/**@return get OldEncryKey */
	public String getOldEncryKey() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		String userName = preferences.getUserNamePreferences();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		String oldEncryKey = null;
		while (cursor.moveToNext()) {
			// Same lookup pattern as the other getters, reading the oldEncryKey column.
			oldEncryKey = cursor.getString(cursor
					.getColumnIndex(AccountInfo.OLDENCRYKEY));
		}
		cursor.close();
		return oldEncryKey;
	}

	/**getRealPin */
	public String getRealPin() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		String userName = preferences.getUserNamePreferences();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		String realPinCode = null;
		while (cursor.moveToNext()) {
			// Returns null when no row matches, so callers cannot tell a missing account from an
			// unset pin.
			realPinCode = cursor.getString(cursor
					.getColumnIndex(AccountInfo.REALPINCODE));
		}
		cursor.close();
		return realPinCode;
	}
	/**getShamPin */
	public String getShamPin() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		String userName = preferences.getUserNamePreferences();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		String shamPinCode = null;
		// Reads the shamPinCode column for the current user, or null.
		while (cursor.moveToNext()) {
			shamPinCode = cursor.getString(cursor
					.getColumnIndex(AccountInfo.SHAMPINCODE));
		}
		cursor.close();
		return shamPinCode;

	}

	 /**  get StorageTotal @return get StorageTotal  */
	public long getStorageTotal() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		String userName = preferences.getUserNamePreferences();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		// Falls back to 0 when no row matches.
		long storageTotal = 0;
		while (cursor.moveToNext()) {
			storageTotal = cursor.getLong(cursor
					.getColumnIndex(AccountInfo.STORAGETOTAL));
		}
		cursor.close();
		return storageTotal;

	}

	/** getStorageUsed */
	public long getStorageUsed() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		String userName = preferences.getUserNamePreferences();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		long storageUsed = 0;
		// Falls back to 0 when no row matches; localUpdateStorageUsed adds to this value.
		while (cursor.moveToNext()) {
			storageUsed = cursor.getLong(cursor
					.getColumnIndex(AccountInfo.STORAGEUSED));
		}
		cursor.close();
		return storageUsed;
	}

	/** get userinfo byUserName */
	public AccountInfo getUserInfo(String userName) {
		// Never returns null: when no row matches, the fresh AccountInfo comes back with null
		// strings and zero numbers.
		AccountInfo userInfo = new AccountInfo();
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null,
				AccountInfo.USERNAME + "=?", new String[] { userName }, null, null, null);

		while (cursor.moveToNext()) {
			// displayName and userType are not copied here; getDisplayName and getUserType read
			// them separately.
			userInfo.setUserName(cursor.getString(cursor
					.getColumnIndex(AccountInfo.USERNAME)));
			userInfo.setRealPinCode(cursor.getString(cursor
					.getColumnIndex(AccountInfo.REALPINCODE)));
			userInfo.setShamPinCode(cursor.getString(cursor
					.getColumnIndex(AccountInfo.SHAMPINCODE)));
			userInfo.setEncryKey(cursor.getString(cursor
					.getColumnIndex(AccountInfo.ENCRYKEY)));
			userInfo.setOldEncryKey(cursor.getString(cursor
					.getColumnIndex(AccountInfo.OLDENCRYKEY)));
			userInfo.setStorageTotal(cursor.getLong(cursor
					.getColumnIndex(AccountInfo.STORAGETOTAL)));
			userInfo.setStorageUsed(cursor.getLong(cursor
					.getColumnIndex(AccountInfo.STORAGEUSED)));
			userInfo.setInviteCode(cursor.getString(cursor
					.getColumnIndex(AccountInfo.INVITECODE)));
			userInfo.setAccessToken(cursor.getString(cursor
					.getColumnIndex(AccountInfo.ACCESSTOKEN)));
		}
		cursor.close();
		return userInfo;

	}
	/**getUserToken() */
	public String getUserToken() {
		LynxPreferences preferences = LynxPreferences.getInstance();
		String userName = preferences.getUserNamePreferences();
		String token = null;
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null,AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		// Reads the accessToken of the current preference user, or null when none is stored.
		while (cursor.moveToNext()) {
			token = cursor.getString(cursor
					.getColumnIndex(AccountInfo.ACCESSTOKEN));
		}
		cursor.close();
		return token;
	}

	/**sqlite getUserType */
	public int getUserType(String userName) {
		Cursor cursor = db.query(SQLiteHelper.TB_NAME, null, AccountInfo.USERNAME+"=?",
				new String[] { userName }, null, null, null);
		// Falls back to 1 when the name has no row.
		int userType = 1;
		while (cursor.moveToNext()) {
			userType = cursor.getInt(cursor.getColumnIndex(AccountInfo.USERTYPE));
		}
		cursor.close();
		return userType;
	}

	/**insertUserInfo */
	public Long insertUserInfo(AccountInfo user) {
		ContentValues cv = new ContentValues();
		// Every column is written, including nulls from unset fields.
		cv.put(AccountInfo.USERNAME, user.getUserName());
		cv.put(AccountInfo.REALPINCODE, user.getRealPinCode());
		cv.put(AccountInfo.SHAMPINCODE, user.getShamPinCode());
		cv.put(AccountInfo.ENCRYKEY, user.getEncryKey());
		cv.put(AccountInfo.OLDENCRYKEY, user.getOldEncryKey());
		cv.put(AccountInfo.STORAGETOTAL, user.getStorageTotal());
		cv.put(AccountInfo.STORAGEUSED, user.getStorageUsed());
		cv.put(AccountInfo.INVITECODE, user.getInviteCode());
		cv.put(AccountInfo.ACCESSTOKEN, user.getAccessToken());
		cv.put(AccountInfo.DISPLAYNAME, user.getDisplayName());
		cv.put(AccountInfo.USERTYPE, user.getUserType());
		// SQLiteDatabase.insert returns the new row id, or -1 on failure such as a userName
		// already stored.
		return db.insert(SQLiteHelper.TB_NAME, null, cv);

	}

	/** localUpdateStorageUsed */
	public int localUpdateStorageUsed(String userName, long storageUsed) {
		// Adds a delta to the stored usage: with 100 stored and storageUsed 25, the row is set to
		// 125. The base value is read for the user in LynxPreferences, not for userName, so the
		// sum is right only when both name the same account.
		long currentUsed = getStorageUsed();
		long result = storageUsed + currentUsed;
		ContentValues args = new ContentValues();
		args.put(AccountInfo.STORAGEUSED, result);

		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}

	/**updateEncryKey */
	public int updateEncryKey(String userName, String EncryKey) {
		ContentValues args = new ContentValues();
		args.put(AccountInfo.ENCRYKEY, EncryKey);
		// Returns the number of rows changed, 0 when userName has no row.
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}

	/**updateOldEncryKey  */
	public int updateOldEncryKey(String userName, String oldEncryKey) {
		ContentValues args = new ContentValues();
		args.put(AccountInfo.OLDENCRYKEY, oldEncryKey);
		// Writes only the oldEncryKey column.
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}

	/** updateStorage */
	public int updateStorage(String userName, long storageTotal,
			long storageUsed) {
		// Overwrites both figures in one update rather than adding to them.
		ContentValues args = new ContentValues();
		args.put(AccountInfo.STORAGETOTAL, storageTotal);
		args.put(AccountInfo.STORAGEUSED, storageUsed);
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}
	/** updateStorageTotal */
	public int updateStorageTotal(String userName, long storageTotal) {
		ContentValues args = new ContentValues();
		args.put(AccountInfo.STORAGETOTAL, storageTotal);
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}
	/** updateStorageUsed */
	public int updateStorageUsed(String userName, long storageUsed) {
		ContentValues args = new ContentValues();
		args.put(AccountInfo.STORAGEUSED, storageUsed);
		// Sets usage absolutely, unlike localUpdateStorageUsed, which adds.
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}
	/** updateToken  */
	public int updateToken(String userName, String token) {
		ContentValues args = new ContentValues();
		args.put(AccountInfo.ACCESSTOKEN, token);
		// Replaces the stored token; the row must already exist, since nothing is inserted.
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}

	/**updateUserInfo*/
	public int updateUserInfo(AccountInfo user) {
		// userName, both pins and oldEncryKey are left untouched; when the name has no row,
		// nothing is written and 0 is returned.
		ContentValues args = new ContentValues();
		args.put(AccountInfo.ENCRYKEY, user.getEncryKey());
		args.put(AccountInfo.STORAGETOTAL, user.getStorageTotal());
		args.put(AccountInfo.STORAGEUSED, user.getStorageUsed());
		args.put(AccountInfo.INVITECODE, user.getInviteCode());
		args.put(AccountInfo.ACCESSTOKEN, user.getAccessToken());
		args.put(AccountInfo.DISPLAYNAME, user.getDisplayName());
		args.put(AccountInfo.USERTYPE, user.getUserType());
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { user.getUserName() });
	}

	/**updateUserRealPin */
	public int updateUserRealPin(String userName, String realPinCode) {
		ContentValues args = new ContentValues();
		// Writes only the realPinCode column of the named user.
		args.put(AccountInfo.REALPINCODE, realPinCode);
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}

	/**updateUserShamPin */
	public int updateUserShamPin(String userName, String shamPinCode) {
		ContentValues args = new ContentValues();
		// Writes only the shamPinCode column of the named user.
		args.put(AccountInfo.SHAMPINCODE, shamPinCode);
		return db.update(SQLiteHelper.TB_NAME, args, AccountInfo.USERNAME+"=?",
				new String[] { userName });
	}

}
