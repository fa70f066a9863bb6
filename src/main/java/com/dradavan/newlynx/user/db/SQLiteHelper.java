/*
 * Creates the user table through SQLiteOpenHelper, which calls onCreate when the database file is
 * new and onUpgrade when the requested version is higher than the stored one. Each row is keyed by
 * userName, and onUpgrade only logs, so a version bump leaves the schema unchanged.
 */
package com.dradavan.newlynx.user.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradavan.newlynx.util.LynxLog;

/**
 * user database */
public class SQLiteHelper extends SQLiteOpenHelper {
	public static final String TB_NAME = "user_table";

	/** construct */
	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: UserDataHelper.getAllUserName reads column index 1, which is
		// realPinCode by this order.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
				+ "userName varchar primary key,"
				+ "realPinCode varchar,"
				+ "shamPinCode varchar,"
				+ "encryKey varchar,"
				+ "oldEncryKey varchar,"
				+ "storageTotal long,"
				+ "storageUsed long,"
				+ "inviteCode varchar,"
				+ "accessToken varchar,"
				+ "displayName varchar,"
				+ "userType integer" + ")");
		LynxLog.e("Database", "onCreate");
	}

	/**
	 * Existing rows and columns are kept as they are on any version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LynxLog.e("Database", "onUpgrade");
	}
	/**Modify the column in sqlite database*/
	public void updateColumn(SQLiteDatabase db, String oldColumn, String newColumn, String typeColumn) {
		// Any SQL error is printed and swallowed, so the caller gets no sign that the column was
		// not changed.
		try {
			String upgradeSql = "ALTER TABLE " + TB_NAME + " CHANGE "
					+ oldColumn + " " + newColumn + " " + typeColumn;
			db.execSQL(upgradeSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
