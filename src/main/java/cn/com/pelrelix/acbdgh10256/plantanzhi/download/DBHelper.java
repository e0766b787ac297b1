/*
 * Opens the SQLite database coupon.db at version 1 and, on first creation, makes two tables with
 * the same columns. The columns are an autoincrement _id plus text fields for a download's ids,
 * progress, state, file details and package data. The public constants give the table and column
 * names used in these statements. onCreate runs only when no database file exists yet, and
 * onUpgrade does nothing, so raising the version alone leaves existing tables as they are.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Same string as AgentConstant.DOWNLOADTASK_TABLE.
	 */
	public final static String DOWNLOADTASK_TABLE = "downloadtask";
	public final static String HAS_DOWNLOADTASK_TABLE = "hasdownloadtask";
	public static String DATABASE_NAME = "coupon.db";
	public static int version = 1;
	public static String ID = "_id";
	/**
	 * Every column except _id is declared text, so numbers such as progress counts are stored and
	 * compared as strings; for example "9" sorts after "10".
	 */
	public static String PROGRESSCOUNT = "progressCount";
	public static String CURRENTPROGRESS = "currentProgress";
	public static String DOWNLOADSTATE = "downloadState";
	public static String MOVIEHEADIMAGEPATH = "movieHeadImagePath";
	public static String FILESIZE = "fileSize";
	public static String MOVIENAME = "movieName";
	public static String DOWNLOADURL = "downloadUrl";
	public static String DOWNLOADFILE = "downloadFile";
	public static String PERCENTAGE = "percentage";
	public static String UUID = "uuid";
	public static String FILEPATH = "filePath";
	public static String MOVIEID = "movieId";
	public static String FINISHTIME = "finishTime";
	public static String PAKCAGENAME = "pakcageName";
	public static String VERSIONCODE = "versionCode";
	public static String VERSIONNAME = "versionName";
	public static String INAWROD = "inAWrod";
	/**
	 * Both CREATE statements repeat one column list, so a column added to one must be added to the
	 * other to keep the tables alike.
	 */
	private final static String CREATE_DOWNLOAD_TASK = " CREATE TABLE "
			+ DOWNLOADTASK_TABLE + " (" + ID
			+ " integer primary key autoincrement," + MOVIEID + " text,"
			+ PROGRESSCOUNT + " text," + CURRENTPROGRESS + " text,"
			+ DOWNLOADSTATE + " text," + MOVIEHEADIMAGEPATH + " text,"
			+ FILESIZE + " text," + MOVIENAME + " text," + DOWNLOADURL
			+ " text," + DOWNLOADFILE + " text," + PERCENTAGE + " text," + UUID
			+ " text," + FILEPATH + " text," + PAKCAGENAME + " text,"
			+ VERSIONCODE + " text," + VERSIONNAME + " text," + INAWROD
			+ " text," + FINISHTIME + " text) ";

	private final static String CREATE_HAS_DOWNLOAD_TASK = " CREATE TABLE "
			+ HAS_DOWNLOADTASK_TABLE + " (" + ID
			+ " integer primary key autoincrement," + MOVIEID + " text,"
			+ PROGRESSCOUNT + " text," + CURRENTPROGRESS + " text,"
			+ DOWNLOADSTATE + " text," + MOVIEHEADIMAGEPATH + " text,"
			+ FILESIZE + " text," + MOVIENAME + " text," + DOWNLOADURL
			+ " text," + DOWNLOADFILE + " text," + PERCENTAGE + " text," + UUID
			+ " text," + FILEPATH + " text," + PAKCAGENAME + " text,"
			+ VERSIONCODE + " text," + VERSIONNAME + " text," + INAWROD
			+ " text," + FINISHTIME + " text) ";

	public DBHelper(Context context) {

		super(context, DATABASE_NAME, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so if either statement fails,
		// neither table is kept.
		db.execSQL(CREATE_DOWNLOAD_TASK);
		db.execSQL(CREATE_HAS_DOWNLOAD_TASK);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
