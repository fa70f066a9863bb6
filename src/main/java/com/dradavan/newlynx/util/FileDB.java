/*
 * Keeps a local SQLite store of albums and hidden image and video records for each account, and
 * reconciles it with album and file lists that come from a server. A file row always has a uuid
 * and gets a fileId only once it has been uploaded, so a null fileId is how the queries tell
 * pending local files from cloud files. Read methods turn cursor rows into beans, and every album
 * bean is enriched with its pending counts and the newest thumbnail through queryLocalUploadFile
 * and queryLocalCloudFile. init must run before getInstance returns anything but null, and every
 * method shares the one writable connection it opens. syncAlbum drives the album-level sync and
 * then syncLocal, while syncCloudFile reconciles the files of one album.
 */
package com.dradavan.newlynx.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dradavan.newlynx.model.RestoreFilePresenter;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.net.bean.AlbumInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class FileDB {

	/**
	 * These are the values stored in the type column. cursorToHideFile treats only type_video as
	 * video, so any other stored value reads back as an image.
	 */
	public static final int type_image = 1;
	public static final int type_video = 2;

	private static final String TEXT_TYPE = " TEXT";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String NOT_NULL = " NOT NULL";
	private static final String COMMA_SEP = ",";
	/**
	 * accountName, albumId, createTime and albumName are NOT NULL, so both createAlbum and
	 * insertOrUpdateAlbum must supply them. The version, count, thumbnail and sort columns may
	 * stay null, for example on albums made by createAlbum.
	 */
	private static final String SQL_CREATE_ALBUM = "CREATE TABLE " + Album.TABLE_NAME + " (" + Album._ID + " INTEGER PRIMARY KEY,"
			+ Album.COLUMN_ACCOUNT_NAME + TEXT_TYPE + NOT_NULL + COMMA_SEP + Album.COLUMN_ALBUM_ID + TEXT_TYPE + NOT_NULL + COMMA_SEP
			+ Album.COLUMN_CREATE_TIME + INTEGER_TYPE + NOT_NULL + COMMA_SEP + Album.COLUMN_ALBUM_NAME + TEXT_TYPE + NOT_NULL + COMMA_SEP
			+ Album.COLUMN_SERVER_VERSION + INTEGER_TYPE + COMMA_SEP + Album.COLUMN_LOCAL_VERSION + INTEGER_TYPE + COMMA_SEP
			+ Album.COLUMN_NET_IMAGE_COUNT + TEXT_TYPE + COMMA_SEP + Album.COLUMN_NET_VIDEO_COUNT + TEXT_TYPE + COMMA_SEP
			+ Album.COLUMN_THUMBNAIL_ID + TEXT_TYPE + COMMA_SEP + Album.COLUMN_SORT_NUMBER + INTEGER_TYPE + " )";
	/**
	 * Every insert path (insertFile, syncLocalInsertFile, syncCloudInsertFile) fills the eight NOT
	 * NULL columns. md5, fileId, thumbnailId and uploadTime may be null, with a null fileId
	 * marking a file not yet uploaded. rotationAngle defaults to 0, so rows inserted without it
	 * read back a rotation of 0.
	 */
	private static final String SQL_CREATE_FILE = "CREATE TABLE " + HideFile.TABLE_NAME + " (" + HideFile._ID
			+ " INTEGER PRIMARY KEY," + HideFile.COLUMN_ACCOUNT_NAME + TEXT_TYPE + NOT_NULL + COMMA_SEP + HideFile.COLUMN_ALBUM_ID
			+ TEXT_TYPE + NOT_NULL + COMMA_SEP + HideFile.COLUMN_UUID + TEXT_TYPE + NOT_NULL + COMMA_SEP + HideFile.COLUMN_FILE_NAME
			+ TEXT_TYPE + NOT_NULL + COMMA_SEP + HideFile.COLUMN_TYPE + INTEGER_TYPE + NOT_NULL + COMMA_SEP + HideFile.COLUMN_SIZE
			+ INTEGER_TYPE + NOT_NULL + COMMA_SEP + HideFile.COLUMN_CHANGE_TIME + INTEGER_TYPE + NOT_NULL + COMMA_SEP + HideFile.COLUMN_MD5
			+ TEXT_TYPE + COMMA_SEP + HideFile.COLUMN_FILE_ID + TEXT_TYPE + COMMA_SEP + HideFile.COLUMN_THUMBNAIL_ID + TEXT_TYPE
			+ COMMA_SEP + HideFile.COLUMN_UPLOAD_TIME + INTEGER_TYPE + COMMA_SEP + HideFile.COLUMN_ROTATION_ANGLE + INTEGER_TYPE
			+ " default 0" + " )";

	/**
	 * Process-wide instance, set only by the first init call and null before it.
	 */
	private static FileDB sInstance;

	/**
	 * Only the first call builds the instance. Later calls keep the existing database and ignore
	 * the context they are given.
	 */
	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new FileDB(context);
		}
	}

	/**
	 * Returns null until init has been called.
	 */
	public static FileDB getInstance() {
		return sInstance;
	}

	/**
	 * Single writable connection opened in the constructor. It is shared by every query, update
	 * and transaction in this class.
	 */
	private SQLiteDatabase mDB;

	private FileDB(Context context) {
		// Using the application context means the singleton keeps no reference to the caller's own
		// context. getWritableDatabase runs the helper's onCreate when the database file does not
		// exist yet.
		mDB = new FileDbHelper(context.getApplicationContext()).getWritableDatabase();
	}

	/**
	 * _ID from BaseColumns is the row primary key. Every lookup in this class goes by accountName
	 * together with albumId, or by albumName, never by _ID.
	 */
	public interface Album extends BaseColumns {
		String TABLE_NAME = "album";
		// 账户名
		String COLUMN_ACCOUNT_NAME = "accountName";
		// 相册id
		String COLUMN_ALBUM_ID = "albumId";
		// 相册创建时间
		String COLUMN_CREATE_TIME = "createTime";
		// 相册名字
		String COLUMN_ALBUM_NAME = "albumName";
		// 相册服务器最新版本号
		String COLUMN_SERVER_VERSION = "serverVersion";
		// 相册本地最新版本号
		String COLUMN_LOCAL_VERSION = "localVersion";
		// 相册在服务器端的图片数量
		String COLUMN_NET_IMAGE_COUNT = "netImageCount";
		// 相册在服务器端的视频数量
		String COLUMN_NET_VIDEO_COUNT = "netVideoCount";
		// 相册缩略图fileId
		String COLUMN_THUMBNAIL_ID = "thumbnailId";
		// 相册排序字段
		String COLUMN_SORT_NUMBER = "sortNumber";
	}

	/**
	 * uuid is the key that most single-row updates and deletes use. fileId is filled only for
	 * files known to the server.
	 */
	public interface HideFile extends BaseColumns {
		// 值信息:文件id&文件名&文件类型(图片或视频)&文件大小&文件所在相册id
		String TABLE_NAME = "hideFile";
		// 账户名
		String COLUMN_ACCOUNT_NAME = "accountName";
		// 相册id
		String COLUMN_ALBUM_ID = "albumId";
		// UUID
		String COLUMN_UUID = "uuid";
		// 文件名
		String COLUMN_FILE_NAME = "fileName";
		// 文件类型(图片,视频)
		String COLUMN_TYPE = "type";
		// 文件大小
		String COLUMN_SIZE = "size";
		// 移动进该相册所产生的时间
		String COLUMN_CHANGE_TIME = "changeAlbumTime";
		// md5
		String COLUMN_MD5 = "md5";
		// 文件id
		String COLUMN_FILE_ID = "fileId";
		// 文件缩略图fileId
		String COLUMN_THUMBNAIL_ID = "thumbnailId";
		// 上传时间
		String COLUMN_UPLOAD_TIME = "uploadTime";
		// 旋转角度
		String COLUMN_ROTATION_ANGLE = "rotationAngle";
	}

	/**
	 * Opens Files.db at version 1. onCreate builds both tables the first time the file is created.
	 */
	public static class FileDbHelper extends SQLiteOpenHelper {
		// 数据库名为Files.db，版本从1开始
		public static final String DATABASE_NAME = "Files.db";
		public static final int DATABASE_VERSION = 1;

		public FileDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 建表
			db.execSQL(SQL_CREATE_ALBUM);
			db.execSQL(SQL_CREATE_FILE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Besides mapping the row, this runs two more queries for each album: pending files and the
	 * newest uploaded file. Each of those in turn calls cursorToHideFile per row, so listing N
	 * albums costs at least 2N extra queries.
	 */
	private AlbumBean cursorToAlbum(String accountName, Cursor cursor) {
		String albumId = cursor.getString(cursor.getColumnIndexOrThrow(Album.COLUMN_ALBUM_ID));
		long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(Album.COLUMN_CREATE_TIME));
		String albumName = cursor.getString(cursor.getColumnIndexOrThrow(Album.COLUMN_ALBUM_NAME));
		long serVersion = cursor.getLong(cursor.getColumnIndexOrThrow(Album.COLUMN_SERVER_VERSION));
		long localVersion = cursor.getLong(cursor.getColumnIndexOrThrow(Album.COLUMN_LOCAL_VERSION));
		// The count columns are declared TEXT but read with getInt. On rows written by createAlbum
		// these and the version columns are null, and SQLite cursors read null as 0.
		int netImageCount = cursor.getInt(cursor.getColumnIndexOrThrow(Album.COLUMN_NET_IMAGE_COUNT));
		int netVideoCount = cursor.getInt(cursor.getColumnIndexOrThrow(Album.COLUMN_NET_VIDEO_COUNT));
		String thumnailId = cursor.getString(cursor.getColumnIndexOrThrow(Album.COLUMN_THUMBNAIL_ID));
		long sortNumber = cursor.getLong(cursor.getColumnIndexOrThrow(Album.COLUMN_SORT_NUMBER));

		AlbumBean event = new AlbumBean();
		event.setAccountName(accountName);
		event.setAlbumId(albumId);
		event.setCreateTime(createTime);
		event.setAlbumName(albumName);
		event.setServerVersion(serVersion);
		event.setLocalVersion(localVersion);
		event.setNetImageCount(netImageCount);
		event.setNetVideoCount(netVideoCount);
		event.setSortNumber(sortNumber);
		// 获取本地待上传多少张图片或视频,未能同步到该相册的文件
		AlbumViewHelper localUploadFileInfo = queryLocalUploadFile(accountName, albumId);
		// 总文件数
		int allFileCount = localUploadFileInfo.imageCount + localUploadFileInfo.videoCount;
		// Example: 3 pending images and 0 videos give a total of 3, so both local counts are set.
		// With 0 and 0 the setters are skipped and the bean keeps its defaults.
		if (allFileCount > 0) {
			event.setLocalImageCount(localUploadFileInfo.imageCount);
			event.setLocalVideoCount(localUploadFileInfo.videoCount);
		}
		HideFileBean thumbFile2 = localUploadFileInfo.thumbBean;
		HideFileBean thumbFile1 = queryLocalCloudFile(accountName, albumId);

		// The candidate with the later changeTime wins. Example: pending at 200 and uploaded at
		// 150 picks the pending file. At 150 and 150 the uploaded file wins, because the
		// comparison is strictly greater.
		HideFileBean resultThumbFile = null;
		// 显示最新修改的缩略图：本地上传截图|本地已上传截图
		if (thumbFile2 == null) {
			resultThumbFile = thumbFile1 == null ? null : thumbFile1;
		} else {
			if (thumbFile1 == null) {
				resultThumbFile = thumbFile2 == null ? null : thumbFile2;
			} else {
				// 如果两个都不为空的话
				resultThumbFile = thumbFile2.getChangeTime() > thumbFile1.getChangeTime() ? thumbFile2 : thumbFile1;
			}
		}
		// The server's album thumbnail id is used only when no local candidate exists, and only if
		// it is non-empty. Otherwise the bean keeps its default thumbnail.
		if (resultThumbFile == null) {
			// 都为空,使用服务器返回的缩略图
			if (!TextUtils.isEmpty(thumnailId)) {
				event.setThumbnailFileId(thumnailId);
			}
		} else {
			event.setFileHideBean(resultThumbFile);
		}

		return event;
	}

	/**
	 * Maps the uuid column to setUuid and the fileId column to setFileId. The uploadTime column is
	 * not read.
	 */
	private HideFileBean cursorToHideFile(String accountName, Cursor cursor) {
		String kind = cursor.getString(cursor.getColumnIndexOrThrow(HideFile.COLUMN_ALBUM_ID));
		String fileId = cursor.getString(cursor.getColumnIndexOrThrow(HideFile.COLUMN_UUID));
		String fileName = cursor.getString(cursor.getColumnIndexOrThrow(HideFile.COLUMN_FILE_NAME));
		int fileType = cursor.getInt(cursor.getColumnIndexOrThrow(HideFile.COLUMN_TYPE));
		boolean isVideo = (fileType == type_video);
		long size = cursor.getLong(cursor.getColumnIndexOrThrow(HideFile.COLUMN_SIZE));
		long changeTime = cursor.getLong(cursor.getColumnIndexOrThrow(HideFile.COLUMN_CHANGE_TIME));
		String md5 = cursor.getString(cursor.getColumnIndexOrThrow(HideFile.COLUMN_MD5));
		String serverFileId = cursor.getString(cursor.getColumnIndexOrThrow(HideFile.COLUMN_FILE_ID));
		String thumbFileId = cursor.getString(cursor.getColumnIndexOrThrow(HideFile.COLUMN_THUMBNAIL_ID));
		int rotationAngle = cursor.getInt(cursor.getColumnIndexOrThrow(HideFile.COLUMN_ROTATION_ANGLE));

		HideFileBean localFile = new HideFileBean();
		localFile.setAccountName(accountName);
		localFile.setAlbumId(kind);
		localFile.setUuid(fileId);
		localFile.setOriginalName(fileName);
		localFile.setVideo(isVideo);
		localFile.setSize(size);
		localFile.setChangeTime(changeTime);
		localFile.setMd5(md5);
		localFile.setFileId(serverFileId);
		localFile.setThumbnailFileId(thumbFileId);
		// moveToRealFolder receives the bean with every field except the path and rotation already
		// set. The absolute path of the File it returns becomes the bean's path, and this happens
		// for every row read through this method.
		File realFile = FileOperation.moveToRealFolder(localFile);
		localFile.setPath(realFile.getAbsolutePath());
		localFile.setRotate(rotationAngle);

		return localFile;
	}

	/**
	 * No uniqueness check is made here; isDuplicateAlbumName is the separate check for names.
	 * Versions, counts and thumbnail stay null until a server sync fills them.
	 */
	public void createAlbum(String accountName, String albumId, String albumName) {
		ContentValues values = new ContentValues();
		values.put(Album.COLUMN_ACCOUNT_NAME, accountName);
		values.put(Album.COLUMN_ALBUM_ID, albumId);
		values.put(Album.COLUMN_ALBUM_NAME, albumName);
		values.put(Album.COLUMN_CREATE_TIME, System.currentTimeMillis());
		// 初始化相册的排序
		values.put(Album.COLUMN_SORT_NUMBER, System.currentTimeMillis());

		mDB.insert(Album.TABLE_NAME, null, values);
	}

	/**
	 * Returns this account's albums ordered by sortNumber ascending. The list is empty when
	 * nothing matches, and the finally block closes the cursor even if cursorToAlbum throws.
	 */
	public ArrayList<AlbumBean> queryAlbums(String accountName) {
		ArrayList<AlbumBean> albums = new ArrayList<AlbumBean>();
		String selection = Album.COLUMN_ACCOUNT_NAME + "=?";
		String[] selectionArgs = { accountName };
		String orderBy = Album.COLUMN_SORT_NUMBER + " ASC";
		Cursor cursor = null;
		try {
			cursor = mDB.query(Album.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
			if (cursor == null) {
				return albums;
			}
			while (cursor.moveToNext()) {
				albums.add(cursorToAlbum(accountName, cursor));
			}
			return albums;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

	}

	/**
	 * albumId is not unique in the schema, so if several rows match, the first one the query
	 * returns is used. Returns null when none match.
	 */
	public AlbumBean queryAlbum(String accountName, String albumId) {
		String selection = Album.COLUMN_ACCOUNT_NAME + "=? and " + Album.COLUMN_ALBUM_ID + "=?";
		String[] selectionArgs = { accountName, albumId };
		Cursor cursor = null;
		try {
			cursor = mDB.query(Album.TABLE_NAME, null, selection, selectionArgs, null, null, null);
			if (null != cursor && cursor.moveToNext()) {
				return cursorToAlbum(accountName, cursor);
			} else {
				return null;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

	}

	/**
	 * Matches on the album name, not the id. When several albums share a name, only the first row
	 * returned is mapped.
	 */
	public AlbumBean queryAlbumByName(String accountName, String albumName) {
		String selection = Album.COLUMN_ACCOUNT_NAME + "=? and " + Album.COLUMN_ALBUM_NAME + "=?";
		String[] selectionArgs = { accountName, albumName };
		Cursor cursor = null;
		try {
			cursor = mDB.query(Album.TABLE_NAME, null, selection, selectionArgs, null, null, null);
			if (null != cursor && cursor.moveToNext()) {
				return cursorToAlbum(accountName, cursor);
			} else {
				return null;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * All deletes run in one transaction, so either every album row goes or, if one delete throws,
	 * none do. Only album rows are removed here; their file rows need deleteFileByAlbum.
	 */
	public void deleteAlbum(String accountName, ArrayList<AlbumBean> albums) {
		try {
			mDB.beginTransaction();
			for (AlbumBean album : albums) {
				String selection = Album.COLUMN_ACCOUNT_NAME + "=? and " + Album.COLUMN_ALBUM_ID + "=?";
				String[] selectionArgs = { accountName, album.getAlbumId() };
				mDB.delete(Album.TABLE_NAME, selection, selectionArgs);
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	public boolean deleteFileByAlbum(String accountName, ArrayList<AlbumBean> trashAlbums) {
		// Builds a quoted IN list, doubling any single quote inside an id. Example: ids a'b and c
		// become 'a''b','c'. String.valueOf turns a null id into the text null.
		StringBuilder idsBuilder = new StringBuilder();
		for (int i = 0; i < trashAlbums.size(); i++) {
			idsBuilder.append("'");
			idsBuilder.append(String.valueOf(trashAlbums.get(i).getAlbumId()).replace("'", "''"));
			idsBuilder.append("'");
			if (i < trashAlbums.size() - 1) {
				idsBuilder.append(COMMA_SEP);
			}
		}

		String selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_ALBUM_ID + " in (" + idsBuilder.toString() + ")";
		String[] selectionArgs = { accountName };
		int count = mDB.delete(HideFile.TABLE_NAME, selection, selectionArgs);

		// True when at least one file row was removed. The account is bound as a parameter, while
		// the album ids are written into the SQL text.
		return count > 0 ? true : false;
	}

	/**
	 * delete trashed files
	 * 
	 * @param trashedFiles
	 * @return number of deleted rows
	 */
	public int deleteFiles(ArrayList<HideFileBean> trashedFiles) {
		// Matches on uuid alone, with no account filter, and uses the same quoting as
		// deleteFileByAlbum. Example: uuids u1 and u2 give uuid in ('u1','u2').
		StringBuilder idsBuilder = new StringBuilder();
		for (int i = 0; i < trashedFiles.size(); i++) {
			idsBuilder.append("'");
			idsBuilder.append(String.valueOf(trashedFiles.get(i).getUuid()).replace("'", "''"));
			idsBuilder.append("'");
			if (i < trashedFiles.size() - 1) {
				idsBuilder.append(COMMA_SEP);
			}
		}

		String selection = HideFile.COLUMN_UUID + " in (" + idsBuilder.toString() + ")";
		return mDB.delete(HideFile.TABLE_NAME, selection, null);
	}

	/**
	 * Renames by account and albumId. No duplicate-name check is made.
	 */
	public void editAlbum(String accountName, String albumId, String albumNewName) {
		ContentValues values = new ContentValues();
		values.put(Album.COLUMN_ALBUM_NAME, albumNewName);
		String selection = Album.COLUMN_ACCOUNT_NAME + "=? and " + Album.COLUMN_ALBUM_ID + "=?";
		String[] selectionArgs = { accountName, albumId };
		mDB.update(Album.TABLE_NAME, values, selection, selectionArgs);
	}

	public void insertFile(String accountName, String albumId, SystemFile systemFile, String uuid, long changeTime) {
		// The size is read from disk at call time, and File.length gives 0 if the path does not
		// exist. The stored name is the last segment of the path.
		File file = new File(systemFile.getPath());
		String uuidF = uuid;
		long size = file.length();
		int fileType = systemFile.isVideo() ? type_video : type_image;
		ContentValues values = new ContentValues();
		values.put(HideFile.COLUMN_ACCOUNT_NAME, accountName);
		values.put(HideFile.COLUMN_ALBUM_ID, albumId);
		values.put(HideFile.COLUMN_UUID, uuidF);
		values.put(HideFile.COLUMN_FILE_NAME, file.getName());
		values.put(HideFile.COLUMN_TYPE, fileType);
		values.put(HideFile.COLUMN_SIZE, size);
		// fileId, md5 and thumbnail are left null, so this row counts as pending upload in every
		// query that tests fileId for null.
		values.put(HideFile.COLUMN_CHANGE_TIME, changeTime);

		mDB.insert(HideFile.TABLE_NAME, null, values);
	}

	/**
	 * Reads only _ID because the row count is all that matters here; any match at all means the
	 * name is taken.
	 */
	public boolean isDuplicateAlbumName(String accountName, String albumName) {
		String selection = Album.COLUMN_ACCOUNT_NAME + "=? and " + Album.COLUMN_ALBUM_NAME + "=?";
		String[] selectionArgs = { accountName, albumName };
		Cursor cursor = null;
		String[] colums = { BaseColumns._ID };
		try {
			cursor = mDB.query(Album.TABLE_NAME, colums, selection, selectionArgs, null, null, null);
			int cursorSum = cursor.getCount();
			return cursorSum == 0 ? false : true;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * Move a file into target album
	 * 
	 * @param hideFile
	 * @param targetAlbumId
	 * @param updateTime
	 */
	public void moveFile(HideFileBean hideFile, String targetAlbumId, long updateTime) {
		// Matches by uuid across all accounts. Setting changeTime moves the file to the top of the
		// target album's newest-first lists, so it can become that album's thumbnail.
		ContentValues values = new ContentValues();
		values.put(HideFile.COLUMN_ALBUM_ID, targetAlbumId);
		values.put(HideFile.COLUMN_CHANGE_TIME, updateTime);
		String selection = HideFile.COLUMN_UUID + "=?";
		String[] selectionArgs = { hideFile.getUuid() };
		mDB.update(HideFile.TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * Returns the files of several albums in no set order. Pending rows whose file is missing on
	 * disk are dropped by cursorToFileList.
	 */
	public ArrayList<HideFileBean> queryFile(String accountName, ArrayList<AlbumBean> selectedAlbum) {
		StringBuilder idBuilder = new StringBuilder();
		for (int i = 0; i < selectedAlbum.size(); i++) {
			idBuilder.append("'");
			idBuilder.append(String.valueOf(selectedAlbum.get(i).getAlbumId()).replace("'", "''"));
			idBuilder.append("'");
			if (i < selectedAlbum.size() - 1) {
				idBuilder.append(COMMA_SEP);
			}
		}
		String selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_ALBUM_ID + " in (" + idBuilder.toString() + ")";
		String[] selectionArgs = { accountName };
		Cursor cursor = null;
		try {
			cursor = mDB.query(HideFile.TABLE_NAME, null, selection, selectionArgs, null, null, null);
			return cursorToFileList(accountName, cursor);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	public HideFileBean queryFirstUploadLog(String accountName, boolean isOnlyImage) {
		String selection;
		if (isOnlyImage) {
			// In SQLite the is operator compares like equality here, so this adds the condition
			// type = 1.
			selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_FILE_ID + " is null" + " and "
					+ HideFile.COLUMN_TYPE + " is " + type_image;
		} else {
			selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_FILE_ID + " is null";
		}
		String[] selectionArgs = { accountName };
		Cursor cursor = null;
		try {
			// There is no ordering, so the pending row returned is whichever SQLite yields first.
			// The loop returns on its first pass, and the result is null when nothing matches.
			cursor = mDB.query(HideFile.TABLE_NAME, null, selection, selectionArgs, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					return cursorToHideFile(accountName, cursor);
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return null;
	}

	public HideFileBean queryLocalCloudFile(String accountName, String albumId) {
		// Uploaded files only. Sorting by changeTime descending and returning the first row gives
		// the album's most recently moved-in cloud file, which cursorToAlbum uses as a thumbnail
		// candidate.
		String selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_ALBUM_ID + "=? and "
				+ HideFile.COLUMN_FILE_ID + " is not null";
		String[] selectionArgs = { accountName, albumId };
		String orderBy = HideFile.COLUMN_CHANGE_TIME + " DESC";
		Cursor cursor = null;
		try {
			cursor = mDB.query(HideFile.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					return cursorToHideFile(accountName, cursor);
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Counts only pending files whose file exists on disk, the same filtering that
	 * queryLocalUploadFile applies.
	 */
	public long queryLocalFileCount(String accountName, String albumId) {
		AlbumViewHelper localUploadFileInfo = queryLocalUploadFile(accountName, albumId);
		return localUploadFileInfo.imageCount + localUploadFileInfo.videoCount;
	}

	public ArrayList<String> queryLocalFileUuid(String accountName) {
		// Unlike queryLocalUploadFile, this returns every pending uuid for the account, whether or
		// not its file still exists.
		String selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_FILE_ID + " is null";
		String[] selectionArgs = { accountName };
		Cursor cursor = null;
		ArrayList<String> uuids = new ArrayList<String>();
		try {
			cursor = mDB.query(HideFile.TABLE_NAME, null, selection, selectionArgs, null, null, null);
			if (cursor == null) {
				return uuids;
			}
			while (cursor.moveToNext()) {
				uuids.add(cursor.getString(cursor.getColumnIndexOrThrow(HideFile.COLUMN_UUID)));
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return uuids;
	}

	/**
	 * Files of one album, newest changeTime first, filtered by cursorToFileList.
	 */
	public ArrayList<HideFileBean> queryFile(String accountName, String albumId) {
		String selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_ALBUM_ID + "=?";
		String[] selectionArgs = { accountName, albumId };
		String orderBy = HideFile.COLUMN_CHANGE_TIME + " DESC";
		Cursor cursor = null;
		try {
			cursor = mDB.query(HideFile.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
			return cursorToFileList(accountName, cursor);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * Uploaded rows are always kept. Rows without a fileId are kept only if getFile() exists on
	 * disk. The caller owns and closes the cursor.
	 */
	private ArrayList<HideFileBean> cursorToFileList(String accountName, Cursor cursor) {
		ArrayList<HideFileBean> files = new ArrayList<HideFileBean>();
		if (cursor == null) {
			return files;
		}
		while (cursor.moveToNext()) {
			HideFileBean cursorToFiles = cursorToHideFile(accountName, cursor);
			if (TextUtils.isEmpty(cursorToFiles.getFileId())) {
				if (cursorToFiles.getFile().exists()) {
					files.add(cursorToFiles);
				}
			} else {
				files.add(cursorToFiles);
			}
		}
		return files;
	}

	/**
	 * Upserts server albums in one transaction. The existing row is updated in place, and it is
	 * inserted only when the update touches no row.
	 */
	private void insertOrUpdateAlbum(String accountName, ArrayList<AlbumInfo> albumInfos) {
		try {
			mDB.beginTransaction();
			for (AlbumInfo albumEs : albumInfos) {
				String selection = Album.COLUMN_ACCOUNT_NAME + "=? and " + Album.COLUMN_ALBUM_ID + "=?";
				String[] selectionArgs = { accountName, albumEs.getAlbumId() };

				ContentValues eventsInfo = new ContentValues();
				eventsInfo.put(Album.COLUMN_ACCOUNT_NAME, accountName);
				eventsInfo.put(Album.COLUMN_ALBUM_ID, albumEs.getAlbumId());
				eventsInfo.put(Album.COLUMN_CREATE_TIME, albumEs.getCreateTime());
				eventsInfo.put(Album.COLUMN_ALBUM_NAME, albumEs.getAlbumName());
				eventsInfo.put(Album.COLUMN_SERVER_VERSION, albumEs.getLastUpdateTime());
				eventsInfo.put(Album.COLUMN_NET_IMAGE_COUNT, albumEs.getImageCount());
				eventsInfo.put(Album.COLUMN_NET_VIDEO_COUNT, albumEs.getVideoCount());
				eventsInfo.put(Album.COLUMN_THUMBNAIL_ID, albumEs.getFileId());

				// localVersion and sortNumber are not in the update values. A sortNumber set
				// through updateSortNumber therefore survives later syncs.
				int updateRow = mDB.update(Album.TABLE_NAME, eventsInfo, selection, selectionArgs);
				if (updateRow <= 0) {
					// 有新增相册
					eventsInfo.put(Album.COLUMN_SORT_NUMBER, albumEs.getCreateTime());
					mDB.insert(Album.TABLE_NAME, null, eventsInfo);
				}
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	/**
	 * Records the version up to which this album's files have been synced; called at the end of
	 * syncCloudFile.
	 */
	private void updateAlbumLocalVersion(String accountName, String albumId, long localVersion) {
		ContentValues values = new ContentValues();
		values.put(Album.COLUMN_LOCAL_VERSION, localVersion);
		String selection = Album.COLUMN_ACCOUNT_NAME + "=? and " + Album.COLUMN_ALBUM_ID + "=?";
		String[] selectionArgs = { accountName, albumId };
		mDB.update(Album.TABLE_NAME, values, selection, selectionArgs);
	}

	// 获取本地待上传文件的总个数和缩略图
	public AlbumViewHelper queryLocalUploadFile(String accountName, String albumId) {

		// Rows come newest first, so the first row whose file exists becomes thumbBean. Rows with
		// a missing file are skipped for both the counts and the thumbnail. Example: t=300
		// missing, t=200 video and t=100 image give thumbBean at t=200 with one video and one
		// image.
		String selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_ALBUM_ID + "=? and " + HideFile.COLUMN_FILE_ID
				+ " is null";

		String[] selectionArgs = { accountName, albumId };
		String orderBy = HideFile.COLUMN_CHANGE_TIME + " DESC";

		Cursor cursor = null;
		try {
			cursor = mDB.query(HideFile.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
			if (null == cursor) {
				// A null cursor yields an AlbumViewHelper with none of its fields assigned here.
				return new AlbumViewHelper();
			}

			int imageCount = 0;
			int videoCount = 0;
			HideFileBean thumbFile = null;
			while (cursor.moveToNext()) {
				HideFileBean cursorToFiles = cursorToHideFile(accountName, cursor);
				if (cursorToFiles.getFile() == null || !cursorToFiles.getFile().exists()) {
					continue;
				}
				if (null == thumbFile) {
					thumbFile = cursorToFiles;
				}
				if (cursorToFiles.isVideo()) {
					videoCount++;
				} else {
					imageCount++;
				}
			}
			AlbumViewHelper helper = new AlbumViewHelper();
			helper.imageCount = imageCount;
			helper.videoCount = videoCount;
			helper.thumbBean = thumbFile;

			return helper;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	public long queryUploadFileSize(String accountName) {
		// Sums the stored size column of pending files that still exist on disk, not their current
		// length on disk.
		String selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_FILE_ID + " is null";

		String[] selectionArgs = { accountName };
		String orderBy = HideFile.COLUMN_CHANGE_TIME + " DESC";

		Cursor cursor = null;
		try {
			cursor = mDB.query(HideFile.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
			if (null == cursor) {
				return 0;
			}

			ArrayList<HideFileBean> allLocalUploadLog = new ArrayList<HideFileBean>();

			while (cursor.moveToNext()) {
				HideFileBean cursorToFiles = cursorToHideFile(accountName, cursor);
				if (TextUtils.isEmpty(cursorToFiles.getFileId())) {
					File file = cursorToFiles.getFile();
					if (file.exists()) {
						allLocalUploadLog.add(cursorToFiles);
					}
				}
			}
			// Example: two existing pending files of 1000 and 2500 bytes give 3500. The sort order
			// has no effect on the sum.
			long length = 0;
			for (HideFileBean item : allLocalUploadLog) {
				length += item.getSize();
			}

			return length;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	public void syncAlbum(String accountName, ArrayList<AlbumInfo> albumList) {
		// Any local album id still left after removing the server's ids is an album the server no
		// longer has. Example: local A, B, C and server A, C, D leave B to delete, and then A, C
		// and D are upserted.
		HashMap<String, AlbumBean> localAlbumIds = queryAlbumForSync(accountName);
		for (AlbumInfo al : albumList) {
			localAlbumIds.remove(al.getAlbumId());
		}
		ArrayList<AlbumBean> deleteList = new ArrayList<>(localAlbumIds.values());
		if (deleteList.size() > 0) {
			// Files are queried before their rows are deleted. Pending files are moved to the
			// restore folder and uploaded ones are deleted from disk. Pending rows whose file is
			// already missing were filtered out by queryFile.
			ArrayList<HideFileBean> allFiles = queryFile(accountName, deleteList);
			ArrayList<HideFileBean> alreadyUpload = new ArrayList<>();
			ArrayList<HideFileBean> notUpload = new ArrayList<>();
			for (HideFileBean f : allFiles) {
				if (TextUtils.isEmpty(f.getFileId())) {
					notUpload.add(f);
				} else {
					alreadyUpload.add(f);
				}
			}
			FileOperation.moveToRestoreFolder(accountName, notUpload);
			FileOperation.deleteFiles(alreadyUpload);

			// File rows are removed before album rows. Both deletes use the album list gathered
			// above.
			deleteFileByAlbum(accountName, deleteList);
			deleteAlbum(accountName, deleteList);
		}
		insertOrUpdateAlbum(accountName, albumList);
		// syncLocal returns at once after its first full run for an account, because of its
		// preference flag.
		syncLocal(accountName);
		RestoreFilePresenter.getInstance().start();
	}

	public HashMap<String, AlbumBean> queryAlbumForSync(String accountName) {
		// Maps albumId to a bean holding only the account and the id. Rows with the same albumId
		// collapse into one key.
		HashMap<String, AlbumBean> events = new HashMap<String, AlbumBean>();
		String[] projection = { Album.COLUMN_ALBUM_ID };
		String selection = Album.COLUMN_ACCOUNT_NAME + "=?";
		String[] selectionArgs = { accountName };
		Cursor cursor = null;
		try {
			cursor = mDB.query(Album.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
			if (cursor == null) {
				return events;
			}

			while (cursor.moveToNext()) {
				AlbumBean event = new AlbumBean();
				String albumId = cursor.getString(cursor.getColumnIndexOrThrow(Album.COLUMN_ALBUM_ID));

				event.setAccountName(accountName);
				event.setAlbumId(albumId);

				events.put(albumId, event);
			}
			return events;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

	}

	/**
	 * Matches by album name, so every album of that account with the name is updated. Returns the
	 * number of rows changed.
	 */
	public int updateSortNumber(String accountName, String albumName, long sortNumber) {
		ContentValues values = new ContentValues();
		values.put(Album.COLUMN_SORT_NUMBER, sortNumber);
		String selection = Album.COLUMN_ACCOUNT_NAME + "=? AND " + Album.COLUMN_ALBUM_NAME + "=?";
		String[] selectionArgs = { accountName, albumName };
		return mDB.update(Album.TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * 同步某相册的云端文件信息到本地数据库
	 * 
	 * @param accountName
	 * @param albumId
	 * @param localVersion
	 * @param netFileInfo
	 */
	public void syncCloudFile(String accountName, String albumId, long localVersion, ArrayList<HideFileBean> netFileInfo) {
		// Local files are indexed by fileId when uploaded and by uuid in all cases. A server file
		// with a known fileId only updates a thumbnail that is missing locally. One with a known
		// uuid is a local record that got uploaded, and anything else is inserted. Uploaded local
		// files absent from the server are deleted from both the database and the disk.
		ArrayList<HideFileBean> deleteFile = new ArrayList<HideFileBean>();
		ArrayList<HideFileBean> updateFile = new ArrayList<HideFileBean>();
		ArrayList<HideFileBean> updateFileByUuid = new ArrayList<HideFileBean>();
		ArrayList<HideFileBean> addFile = new ArrayList<HideFileBean>();
		ArrayList<HideFileBean> localFileInfo = queryFile(accountName, albumId);

		HashMap<String, HideFileBean> localFileHashMap = new HashMap<String, HideFileBean>();
		HashMap<String, HideFileBean> tmpList = new HashMap<String, HideFileBean>();
		HashMap<String, HideFileBean> tmpUuidList = new HashMap<String, HideFileBean>();
		for (HideFileBean fileBean : localFileInfo) {
			if (!TextUtils.isEmpty(fileBean.getFileId())) {
				localFileHashMap.put(fileBean.getFileId(), fileBean);
				tmpList.put(fileBean.getFileId(), fileBean);
			}
			if (!TextUtils.isEmpty(fileBean.getUuid())) {
				tmpUuidList.put(fileBean.getUuid(), fileBean);
			}
		}

		for (HideFileBean fileBean : netFileInfo) {
			String fileId = fileBean.getFileId();
			// Removing every server fileId leaves only local uploaded files the server lacks.
			// Example: local f1 and f2 with server f2 and f3 deletes f1 and inserts f3 when its
			// uuid is unknown.
			localFileHashMap.remove(fileId);
			if (tmpList.keySet().contains(fileId)) {
				// 包含此fileId
				HideFileBean tmpFile = tmpList.get(fileId);
				// 本地无缩略图id,联网获取的file信息中有缩略图id
				if (TextUtils.isEmpty(tmpFile.getThumbnailFileId()) && !TextUtils.isEmpty(fileBean.getThumbnailFileId())) {
					// 需要更新到本地数据库
					updateFile.add(fileBean);
				}
			} else {
				// 不包含该fileId,有两种可能，
				String uuid = fileBean.getUuid();
				// A uuid match means the record already exists locally, so it is updated rather
				// than inserted again.
				if (!TextUtils.isEmpty(uuid) && tmpUuidList.keySet().contains(uuid)) {
					// 可能是待上传文件,uuid有值,fileId没值
					// 需要更新到本地数据库
					updateFileByUuid.add(fileBean);
				} else {
					// 再异常情况下,新增到本地,确保本地的数据和云端的数据一致
					addFile.add(fileBean);
				}
			}
		}
		Collection<HideFileBean> values = localFileHashMap.values();
		// deleteFiles removes the rows by uuid first, and then FileOperation removes the files
		// from disk.
		if (values.size() > 0) {
			deleteFile.addAll(values);
			// 删除数据库中文件
			deleteFiles(deleteFile);
			// 物理删除该文件
			FileOperation.deleteFiles(deleteFile);
		}
		if (updateFile.size() > 0) {
			// 更新数据库本地文件缩略图信息,根据fileId
			syncUpdateFileByFileId(updateFile);
		}
		if (updateFileByUuid.size() > 0) {
			// 根据uuid,更新已上传文件
			syncUpdateFileByUuid(updateFileByUuid);
		}
		if (addFile.size() > 0) {
			// 如果本地未找到该文件,新增本地文件
			syncCloudInsertFile(accountName, addFile);
		}
		// Stored even when nothing changed, so the album's local version always reflects the last
		// successful sync call.
		updateAlbumLocalVersion(accountName, albumId, localVersion);
	}

	/**
	 * Writes only the thumbnail id, matched by fileId with no account filter, inside one
	 * transaction.
	 */
	private void syncUpdateFileByFileId(ArrayList<HideFileBean> updateFile) {
		try {
			mDB.beginTransaction();
			for (HideFileBean fileBean : updateFile) {
				ContentValues values = new ContentValues();
				values.put(HideFile.COLUMN_THUMBNAIL_ID, fileBean.getThumbnailFileId());

				String selection = HideFile.COLUMN_FILE_ID + "=?";
				String[] selectionArgs = { fileBean.getFileId() };
				mDB.update(HideFile.TABLE_NAME, values, selection, selectionArgs);
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	/**
	 * Writing fileId turns each matched pending record into an uploaded one, so it leaves every
	 * fileId is null query.
	 */
	private void syncUpdateFileByUuid(ArrayList<HideFileBean> updateFile) {
		try {
			mDB.beginTransaction();
			for (HideFileBean fileBean : updateFile) {
				ContentValues values = new ContentValues();
				values.put(HideFile.COLUMN_THUMBNAIL_ID, fileBean.getThumbnailFileId());
				values.put(HideFile.COLUMN_FILE_ID, fileBean.getFileId());
				String selection = HideFile.COLUMN_UUID + "=?";
				String[] selectionArgs = { fileBean.getUuid() };
				mDB.update(HideFile.TABLE_NAME, values, selection, selectionArgs);
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	/**
	 * 同步云端文件到本地数据库后，转移本地缺失的文件
	 * 
	 * @param accountName
	 */
	public void syncLocal(String accountName) {
		// Runs at most once per account. The flag is set only at the end, so if anything throws
		// earlier the next call runs the whole pass again.
		LynxPreferences pre = LynxPreferences.getInstance();
		boolean isSyncLocal = pre.getIsSyncLocal(accountName);
		if (isSyncLocal) {
			return;
		}

		ArrayList<HideFileBean> uploadFiles = FileOperation.queryUploadFiles(accountName);
		ArrayList<HideFileBean> orphanFiles = new ArrayList<>();
		ArrayList<HideFileBean> missingFiles = new ArrayList<>();
		FileDB fileDB = FileDB.getInstance();
		Collection<String> values = fileDB.queryAlbumForSync(accountName).keySet();
		ArrayList<String> uuids = fileDB.queryLocalFileUuid(accountName);
		// Each file lands in at most one bucket. Files with a fileId go to uploadToCloud, files
		// with no album or an album missing from the table are orphans, and files whose uuid has
		// no pending record are missing.
		for (HideFileBean f : uploadFiles) {
			if (!TextUtils.isEmpty(f.getFileId())) {
				FileOperation.uploadToCloud(f);
			} else if (TextUtils.isEmpty(f.getAlbumId()) || !values.contains(f.getAlbumId())) {
				orphanFiles.add(f);
			} else if (!uuids.contains(f.getUuid())) {
				// fileId为空,存在相册Id并且数据中无该未上传的文件记录
				missingFiles.add(f);
			}
		}
		// 未上传且所属相册不存在的文件
		FileOperation.moveToRestoreFolder(accountName, orphanFiles);
		// Missing files are inserted before the flag is set, so a failed insert leaves the pass
		// able to run again.
		fileDB.syncLocalInsertFile(accountName, missingFiles);
		pre.setIsSyncLocal(accountName, true);
	}

	/**
	 * Inserts pending records without md5, fileId or thumbnail, in one transaction.
	 */
	public void syncLocalInsertFile(String accountName, ArrayList<HideFileBean> files) {
		try {
			mDB.beginTransaction();
			for (HideFileBean hide : files) {

				int fileType = hide.isVideo() ? type_video : type_image;

				ContentValues values = new ContentValues();
				values.put(HideFile.COLUMN_ACCOUNT_NAME, accountName);
				values.put(HideFile.COLUMN_ALBUM_ID, hide.getAlbumId());
				values.put(HideFile.COLUMN_UUID, hide.getUuid());
				values.put(HideFile.COLUMN_FILE_NAME, hide.getOriginalName());
				values.put(HideFile.COLUMN_TYPE, fileType);
				values.put(HideFile.COLUMN_SIZE, hide.getSize());
				values.put(HideFile.COLUMN_CHANGE_TIME, hide.getChangeTime());

				mDB.insert(HideFile.TABLE_NAME, null, values);
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	/**
	 * Inserts server-only files in one transaction. The uuid column takes the server fileId, so
	 * uuid-keyed methods such as deleteFiles, moveFile and updateFileMd5 can address these rows.
	 */
	private void syncCloudInsertFile(String accountName, ArrayList<HideFileBean> addFile) {
		try {
			mDB.beginTransaction();
			for (HideFileBean hide : addFile) {

				int fileType = hide.isVideo() ? type_video : type_image;

				ContentValues values = new ContentValues();
				values.put(HideFile.COLUMN_ACCOUNT_NAME, accountName);
				values.put(HideFile.COLUMN_ALBUM_ID, hide.getAlbumId());
				values.put(HideFile.COLUMN_UUID, hide.getFileId());
				values.put(HideFile.COLUMN_FILE_NAME, hide.getOriginalName());
				values.put(HideFile.COLUMN_TYPE, fileType);
				values.put(HideFile.COLUMN_SIZE, hide.getSize());
				values.put(HideFile.COLUMN_CHANGE_TIME, hide.getChangeTime());
				values.put(HideFile.COLUMN_MD5, hide.getMd5());
				values.put(HideFile.COLUMN_FILE_ID, hide.getFileId());
				values.put(HideFile.COLUMN_THUMBNAIL_ID, hide.getThumbnailFileId());

				mDB.insert(HideFile.TABLE_NAME, null, values);
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	/**
	 * Writes the same column under the same uuid match as updateRotationAngle, so the two have the
	 * same effect.
	 */
	public void updateFileRotate(String uuid, int rotationAngle) {
		ContentValues values = new ContentValues();
		values.put(HideFile.COLUMN_ROTATION_ANGLE, rotationAngle);
		String selection = HideFile.COLUMN_UUID + "=?";
		String[] selectionArgs = { uuid };
		mDB.update(HideFile.TABLE_NAME, values, selection, selectionArgs);
	}

	public void updateRotationAngle(String uuid, int rotationAngle) {
		ContentValues values = new ContentValues();
		values.put(HideFile.COLUMN_ROTATION_ANGLE, rotationAngle);
		String selection = HideFile.COLUMN_UUID + "=?";
		String[] selectionArgs = { uuid };
		mDB.update(HideFile.TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * Updates md5 by uuid with no account filter.
	 */
	public void updateFileMd5(String uuid, String md5) {
		ContentValues values = new ContentValues();
		values.put(HideFile.COLUMN_MD5, md5);
		String selection = HideFile.COLUMN_UUID + "=?";
		String[] selectionArgs = { uuid };
		mDB.update(HideFile.TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * Setting fileId moves the record from pending to uploaded in every query that tests fileId
	 * for null. The match is scoped to both account and uuid.
	 */
	public void uploadToCloud(String accountName, String uuid, String fileId) {
		ContentValues values = new ContentValues();
		values.put(HideFile.COLUMN_FILE_ID, fileId);
		String selection = HideFile.COLUMN_ACCOUNT_NAME + "=? and " + HideFile.COLUMN_UUID + "=?";
		String[] selectionArgs = { accountName, uuid };
		mDB.update(HideFile.TABLE_NAME, values, selection, selectionArgs);
	}

}
