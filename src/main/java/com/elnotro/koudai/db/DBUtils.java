/*
 * Reads and writes the app's smaller tables through static helpers that each take an open
 * SQLiteDatabase. These tables hold followed-sport settings, cached rank text, followed matches,
 * the saved user and the saved QQ space login. Reads go by column position, so they depend on the
 * column order in DBHelper's CREATE statements, and each read closes its cursor before returning.
 * Most insert helpers pass on the row id from SQLiteDatabase.insert, which is -1 on failure, and
 * delete helpers return how many rows were removed.
 */
package com.elnotro.koudai.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnotro.koudai.model.Care;
import com.elnotro.koudai.model.QQKongJian;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.model.SportLoveBean.SportSmall;
import com.elnotro.koudai.model.User;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {

	/**
	 * Column 0, the row id, is skipped. A SportLoveBean is created only because SportSmall is an
	 * inner class and needs an enclosing instance.
	 */
	public static List<SportSmall> getSetting(SQLiteDatabase db){
		List<SportSmall> list=new ArrayList<SportSmall>();
		Cursor c=db.rawQuery("SELECT * FROM sport_setting", null);
		while (c.moveToNext()) {
			SportLoveBean bean=new SportLoveBean();
			SportSmall ss=bean. new SportSmall();
			ss.setCid(c.getString(1));
			ss.setId(c.getString(2));
			ss.setTitle(c.getString(3));
			list.add(ss);
		}
		if (c != null) {
			c.close();
	    }
		return list;
	}
	
	public static long insertSetting(SportSmall small,SQLiteDatabase db){
		ContentValues initialValues = new ContentValues();
		initialValues.put("c_id", small.getCid());
		initialValues.put("setting_id", small.getId());
		initialValues.put("title_str", small.getTitle());
		return db.insert(DBHelper.SETTING, "_id", initialValues);
	}
	
	public static long insertRank(String id,String info,SQLiteDatabase db){
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", id);
		initialValues.put("info", info);
		return db.insert(DBHelper.RANK_CACHE, "", initialValues);
	}
	
	
	/**
	 * Inserts only when no row has this mid and then returns true. For a mid already stored it
	 * writes nothing and returns false.
	 */
	public static boolean insertCare(Care care,SQLiteDatabase db){
		boolean sign=false;
		ContentValues initialValues = new ContentValues();
		Cursor c=db.rawQuery("SELECT * FROM care_table where mid=? order by id desc", new String[]{String.valueOf(care.getMid())});
		c.moveToPosition(0);
		if(c.getCount()<=0)
		{
			initialValues.put("mid", care.getMid());
			initialValues.put("color", care.getColor());
			initialValues.put("status", care.getStatus());
			initialValues.put("type", care.getType());
			initialValues.put("vs", care.getVs());
			initialValues.put("date", care.getDate());
			initialValues.put("time",care.getTime());
			db.insert(DBHelper.CARE_TABLE, "", initialValues);
			sign=true;
		}else{
			sign=false;
		}
		c.close();
		return sign;
	}
	
	/**
	 * Runs the same lookup as insertCare without writing anything, and returns true when no row
	 * has this mid.
	 */
	public static boolean isNotCared(Care care,SQLiteDatabase db){
		boolean sign = false;
		Cursor c = db.rawQuery(
				"SELECT * FROM care_table where mid=? order by id desc",
				new String[]{String.valueOf(care.getMid())});
		c.moveToPosition(0);
		if (c.getCount() <= 0) {
			sign = true;
		} else {
			sign = false;
		}
		c.close();
		return sign;
	}

	public static List<Care> getCareList(SQLiteDatabase db) {
		Care care = null;
		List<Care> careList = new ArrayList<Care>();
		Cursor c = db.rawQuery("SELECT * FROM care_table order by id desc",
				null);
		while (c.moveToNext()) {
			care = new Care();
			care = readCare(c, care);
			careList.add(care);
		}
		c.close();
		return careList;
	}
	
	/**
	 * Expects c to sit on a care_table row. Fills in the Care it was given and returns that same
	 * object.
	 */
	public static Care readCare(Cursor c, Care care) {
		care.setId(c.getInt(0));
		care.setMid(c.getString(1));
		care.setColor(c.getString(2));
		care.setStatus(c.getString(3));
		care.setType(c.getString(4));
		
		care.setVs(c.getString(5));
		care.setDate(c.getString(6));
		care.setTime(c.getString(7));
		return care;
	}
	
	
	/**
	 * When several rows share the id, the loop keeps the last one read. No match gives null.
	 */
	public static String getRank(String id,SQLiteDatabase db){
		String result=null;
		Cursor c=db.rawQuery("SELECT * FROM rank_cache WHERE id = ?", new String[]{id});
		while (c.moveToNext()) {
			result=c.getString(1);
		}
		if (c != null) {
			c.close();
	    }
		return result;
	}
	
	/**
	 * Matches on setting_id, not the row id, and removes every row with that value.
	 */
	public static long delSetting(String id,SQLiteDatabase db){
		return db.delete(DBHelper.SETTING, " setting_id = ? ", new String[]{id});
	}
	
	/**
	 * Returns the last row read, or null when the table is empty. Index 0, the row id, is skipped.
	 */
	public static User getUser(SQLiteDatabase db){
		User user=null;
		Cursor c=db.rawQuery("SELECT * FROM user_tables", null);
		while (c.moveToNext()) {
			user=new User();
			user.setId(c.getString(1));
			user.setName(c.getString(2));
		}
		if (c != null) {
			c.close();
	    }
		return user;
	}
	
	public static long insertUser(User user,SQLiteDatabase db){
		ContentValues initialValues = new ContentValues();
		initialValues.put("uid", user.getId());
		initialValues.put("name", user.getName());
		return db.insert(DBHelper.USER_NAME, "_id", initialValues);
	}
	
	public static long delUser(SQLiteDatabase db){
		return db.delete(DBHelper.USER_NAME, null, null);
	}
	
	
	public static long insertQQKJ(QQKongJian qqKongJian ,SQLiteDatabase db){
		ContentValues initialValues = new ContentValues();
		initialValues.put("AccessToken", qqKongJian.getAccessToken());
		initialValues.put("appId", qqKongJian.getAppId());
		initialValues.put("openID", qqKongJian.getOpenID());
		initialValues.put("name", qqKongJian.getName());
		return db.insert(DBHelper.QQ_KJ, "", initialValues);
	}
	
	/**
	 * qq_kongjian has no id column, so name is at index 0. Returns the last row read, or null when
	 * none exist.
	 */
	public static QQKongJian getQQKJ(SQLiteDatabase db){
		QQKongJian user=null;
		Cursor c=db.rawQuery("SELECT * FROM qq_kongjian", null);
		while (c.moveToNext()) {
			user=new QQKongJian();
			user.setName(c.getString(0));
			user.setAccessToken(c.getString(1));
			user.setAppId(c.getString(2));
			user.setOpenID(c.getString(3));
		}
		if (c != null) {
			c.close();
	    }
		return user;
	}
	
	public static long delQQKJ(SQLiteDatabase db){
			return db.delete(DBHelper.QQ_KJ, null, null);
	}
	
}
