/*
 * Holds one locally stored account as a plain bean whose fields mirror the columns of the user
 * table. The string constants are the exact column names that UserDataHelper uses as ContentValues
 * keys and in query selections, so each must match a column created in SQLiteHelper.onCreate.
 * Fields are public and also reachable through getters and setters, with no checks and only Java's
 * defaults: null strings, zero longs and a userType of 0.
 */
package com.dradavan.newlynx.user.db;

/**
 * local account information
 */
public class AccountInfo {
	/**
	 * Renaming a constant without renaming its column makes getColumnIndex return -1 for reads of
	 * that column.
	 */
	public static final String USERNAME = "userName";
	public static final String REALPINCODE = "realPinCode";
	public static final String SHAMPINCODE = "shamPinCode";
	public static final String ENCRYKEY = "encryKey";
	public static final String OLDENCRYKEY = "oldEncryKey";
	public static final String STORAGETOTAL = "storageTotal";
	public static final String STORAGEUSED = "storageUsed";
	public static final String INVITECODE = "inviteCode";
	public static final String ACCESSTOKEN = "accessToken";
	public static final String DISPLAYNAME = "displayName";
	public static final String USERTYPE = "userType";
	/**
	 * Primary key of the table, so inserting a second account with the same name fails.
	 */
	public String userName;
	public String realPinCode;
	public String shamPinCode;
	public String encryKey;
	public String oldEncryKey;
	/**
	 * Stored and read back with getLong, so both are whole numbers.
	 */
	public long storageTotal;
	public long storageUsed;
	public String inviteCode;
	public String accessToken;
	public String displayName;
	/**
	 * Defaults to 0 here, while UserDataHelper.getUserType returns 1 when no row matches.
	 */
	public int userType;
	
	public String getAccessToken() {
		return accessToken;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getEncryKey() {
		return encryKey;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public String getOldEncryKey() {
		return oldEncryKey;
	}
	public String getRealPinCode() {
		return realPinCode;
	}
	public String getShamPinCode() {
		return shamPinCode;
	}
	public long getStorageTotal() {
		return storageTotal;
	}
	public long getStorageUsed() {
		return storageUsed;
	}
	public String getUserName() {
		return userName;
	}
	public int getUserType() {
		return userType;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setEncryKey(String encryKey) {
		this.encryKey = encryKey;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public void setOldEncryKey(String oldEncryKey) {
		this.oldEncryKey = oldEncryKey;
	}
	public void setRealPinCode(String realPinCode) {
		this.realPinCode = realPinCode;
	}
	public void setShamPinCode(String shamPinCode) {
		this.shamPinCode = shamPinCode;
	}
	public void setStorageTotal(long storageTotal) {
		this.storageTotal = storageTotal;
	}
	public void setStorageUsed(long storageUsed) {
		this.storageUsed = storageUsed;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	
	
	
}
