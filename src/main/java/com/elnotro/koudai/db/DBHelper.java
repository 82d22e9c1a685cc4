/*
 * Defines the schema of the app's SQLite database and builds it through SQLiteOpenHelper. The
 * framework calls onCreate the first time the database is opened and onUpgrade when
 * DATABASE_VERSION is above the stored version. Table names are public so the db helpers can use
 * them, while the CREATE statements stay private. An upgrade drops every table and builds them
 * again, so all stored data is lost whenever the version rises.
 */
package com.elnotro.koudai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "koudai.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which deletes and recreates every
	 * table.
	 */
	public static final int DATABASE_VERSION = 18;

	//新浪微博的access info表
	public static final String ACCESSLIB_TABLE = "sina_accessinfo";
	
	// SQL语句，创建新浪access info表
	private static final String CREATE_ACCESSINFO_SINA = "CREATE TABLE " + ACCESSLIB_TABLE + " (" +
	 AccessInfoColumn._ID + " integer primary key autoincrement," + 
	 AccessInfoColumn.USERID + " text," + 
	 AccessInfoColumn.USERNAME + " text," + 
	 AccessInfoColumn.ACCESS_TOKEN + " text," + 
	 AccessInfoColumn.ACCESS_SECRET + " text," + 
	 AccessInfoColumn.SETEXPIRES_IN + " text" + 
	 ")"; 
	 
	/**
	 * Of all the CREATE statements here, only this one uses IF NOT EXISTS.
	 */
	public static final String TB_NAME = "users";
	// SQL语句，创建QQ用户信息表
	private static final String CREATE_ACCESSINFO_QQ = "CREATE TABLE IF NOT EXISTS "
			+ TB_NAME + "(" + "_id integer primary key," + 
			"ipenid varchar," + 
			"userName varchar," + 
			"accessToken varchar" + 
			 ")"; 
	 
	 // 体育新闻的设置表
	 public static final String SETTING = "sport_setting";
	 private static final String CREATE_SETTING = "CREATE TABLE " + SETTING + " (" + 
				"id INTEGER PRIMARY KEY AUTOINCREMENT," + 
				"c_id TEXT NOT NULL," + 
				"setting_id TEXT NOT NULL," + 
				"title_str TEXT NOT NULL" + 
				")";
	 
	 // 关注的用户信息表
		 public static final String USER_NAME = "user_tables";
		 private static final String CREATE_USER = "CREATE TABLE " + USER_NAME + " (" + 
					"id INTEGER PRIMARY KEY AUTOINCREMENT," + 
					"uid TEXT NOT NULL," + 
					"name TEXT NOT NULL" + 
					")";
	 // 空间信息表
	 public static final String QQ_KJ = "qq_kongjian";
	 /**
	  * Has no key or id column, so DBUtils reads it by position with name at index 0.
	  */
	 private static final String CREATE_QQ_KONGJIAN = "CREATE TABLE " + QQ_KJ + "("
			+ "name text,"	+"AccessToken text,"+
			"appId text,"+"openID text)";
				
	 
	  // 月历信息表
			 public static final String CACHE_NAME = "month_cache";
			 private static final String CREATE_CACHE = "CREATE TABLE " + CACHE_NAME + " (" + 
						"id INTEGER PRIMARY KEY AUTOINCREMENT," + 
						"month TEXT NOT NULL," + 
						"date TEXT NOT NULL," + 
						"week TEXT NOT NULL," + 
						"changci TEXT NOT NULL" + 
						")";
			 // 月历内部信息表
			 public static final String CACHE_IMAGE_NAME = "month_image_cache";
			 /**
			  * pid holds the generated id of a month_cache row, stored as text. With no key, rows
			  * for a pid go away only through explicit deletes.
			  */
			 private static final String CREATE_IMAGE_CACHE = "CREATE TABLE " + CACHE_IMAGE_NAME + " (" + 
						"pid TEXT NOT NULL," + 
						"id TEXT NOT NULL," + 
						"url TEXT NOT NULL" + 
						")";
			 //每日指数信息表
			 public static final String CACHE_DAY = "day_cache";
			 /**
			  * pid is the generated key that day_2_cache rows point to. date is the key
			  * CacheDBUtils looks rows up by.
			  */
			 private static final String CREATE_CACHE_DAY = "CREATE TABLE " + CACHE_DAY + " (" + 
						"pid INTEGER PRIMARY KEY AUTOINCREMENT," + 
						"date TEXT," + 
						"id TEXT," + 
						"name TEXT," + 
						"before_day TEXT," + 
						"tomorrow_day TEXT" + 
						")";
			 //每日指数比赛信息表
			 public static final String CACHE_INNER_DAY = "day_2_cache";
			 /**
			  * The order of these columns is part of the contract with CacheDBUtils, which reads
			  * first_name at index 13 and tomorrow_day at 14.
			  */
			 private static final String CREATE_CACHE_INNER_DAY = "CREATE TABLE " + CACHE_INNER_DAY + " (" + 
						"pid TEXT NOT NULL," + 
						"id TEXT," + 
						"url TEXT," + 
						"c_name TEXT," + 
						"name TEXT," + 
						"type TEXT," + 
						"channel TEXT," + 
						"start_time TEXT," + 
						"start_date TEXT," + 
						"week TEXT," + 
						"c_pri_name TEXT," + 
						"status TEXT," + 
						"before_day TEXT," + 
						"first_name TEXT," + 
						"tomorrow_day TEXT" + 
						")";
			 //每日指数比赛对战球队信息表
			 public static final String CACHE_PLAY_DAY = "day_play_cache";
			 /**
			  * Linked to its match through id, not to a day row.
			  */
			 private static final String CREATE_CACHE_PLAY_DAY = "CREATE TABLE " + CACHE_PLAY_DAY + " (" + 
						"id TEXT," + 
						"pid TEXT," + 
						"teamname TEXT," + 
						"vote TEXT," + 
						"score TEXT" + 
						")";
					
			 // 排行缓存表
			 public static final String RANK_CACHE = "rank_cache";
			 /**
			  * Holds one text value per id. Duplicate ids are allowed, and DBUtils.getRank returns
			  * the last one it reads.
			  */
			 private static final String CREATE_RANK_CACHE = "CREATE TABLE " + RANK_CACHE + " (" + 
						"id TEXT," + 
						"info TEXT" + 
						")";
			 
			 // 关注信息表
			 public static final String CARE_TABLE = "care_table";
			 /**
			  * Every column except id is NOT NULL, so inserting a care with any null field fails.
			  */
			 private static final String CREATE_CARE = "CREATE TABLE " + CARE_TABLE + " (" + 
						"id INTEGER PRIMARY KEY AUTOINCREMENT," + 
						"mid TEXT NOT NULL," + 
						"color TEXT NOT NULL," + 
						"status TEXT NOT NULL," + 
						"type TEXT NOT NULL," + 
						"vs TEXT NOT NULL," + 
						"date TEXT NOT NULL," + 
						"time TEXT NOT NULL" + 
						")";
					
	
	/**
	 * Only passes the name and version. SQLiteOpenHelper opens or creates the file when a database
	 * is first requested.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// access表
		db.execSQL(CREATE_ACCESSINFO_SINA);
		db.execSQL(CREATE_ACCESSINFO_QQ);
		// 体育设置表
	    db.execSQL(CREATE_SETTING);
	    // 关注的用户设置表
		db.execSQL(CREATE_USER);
		// 月历表
		db.execSQL(CREATE_CACHE);
		db.execSQL(CREATE_IMAGE_CACHE);
		// 日历表
		db.execSQL(CREATE_CACHE_DAY);
		db.execSQL(CREATE_CACHE_INNER_DAY);
		db.execSQL(CREATE_CACHE_PLAY_DAY);
		// 排行缓存表
		db.execSQL(CREATE_RANK_CACHE);
		// 空间信息
		db.execSQL(CREATE_QQ_KONGJIAN);
		// 关注信息表
		db.execSQL(CREATE_CARE);
		initNewsNavigation(db);
	}

	private void initNewsNavigation(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Each drop uses IF EXISTS, so a table missing from an older schema does not stop the
		 // upgrade.
		 if (newVersion > oldVersion) { 
			    db.execSQL("DROP TABLE IF EXISTS " + ACCESSLIB_TABLE);
	            db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
	            db.execSQL("DROP TABLE IF EXISTS " + SETTING);
	            db.execSQL("DROP TABLE IF EXISTS " + USER_NAME);
	            db.execSQL("DROP TABLE IF EXISTS " + CACHE_NAME);
	            db.execSQL("DROP TABLE IF EXISTS " + CACHE_IMAGE_NAME);
	            db.execSQL("DROP TABLE IF EXISTS " + CACHE_DAY);
	            db.execSQL("DROP TABLE IF EXISTS " + CACHE_INNER_DAY);
	            db.execSQL("DROP TABLE IF EXISTS " + CACHE_PLAY_DAY);
	            db.execSQL("DROP TABLE IF EXISTS " + RANK_CACHE);
	            db.execSQL("DROP TABLE IF EXISTS " + QQ_KJ);
	            db.execSQL("DROP TABLE IF EXISTS " + CARE_TABLE);
	            // Every table must be gone before this call, because most CREATE statements lack
	            // IF NOT EXISTS and would fail on an existing table.
	            onCreate(db); 
		 } 

	}

}
