/*
 * Stores and reads Sina account credentials in the sina_accessinfo table through a database handle
 * supplied by the caller, who keeps it open. create inserts a row, update rewrites the row matched
 * on USERID, the two getters turn rows back into SinaUserInfo objects, and delete clears the whole
 * table. The reading methods pick columns by position from AccessInfoColumn.PROJECTION, so that
 * projection's column order has to line up with the setters they call.
 */
package com.elnotro.koudai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnotro.weibo.sina.bean.SinaUserInfo;

import java.util.ArrayList;

public class SinaAccessInfoHelper {

	private Context context;
	private SQLiteDatabase db;

	public SinaAccessInfoHelper(Context context, SQLiteDatabase db) {
		this.context = context;
		this.db = db;
	}

	/**
	 * 存储账号信息
	 * 
	 * @param accessInfo
	 */
	public long create(SinaUserInfo accessInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("USERID", accessInfo.getUserID());
		initialValues.put("USERNAME", accessInfo.getName());
		initialValues.put("ACCESS_TOKEN", accessInfo.getAccessToken());
		initialValues.put("ACCESS_SECRET", accessInfo.getAccessSecret());		
		initialValues.put("SETEXPIRES_IN", accessInfo.getExpiresIn());
		
		// Returns the new row id, or -1 when SQLiteDatabase.insert reports an error.
		return db.insert("sina_accessinfo", null, initialValues);
	}

	/**
	 * 更新账号信息
	 * 
	 * @param accessInfo
	 */
	public boolean update(SinaUserInfo accessInfo) {
		ContentValues args = new ContentValues();
		args.put("USERID", accessInfo.getUserID());
		args.put("USERNAME", accessInfo.getName());
		args.put("ACCESS_TOKEN", accessInfo.getAccessToken());
		args.put("ACCESS_SECRET", accessInfo.getAccessSecret());	
		// Matches on the stored user id, so the row must already carry the same USERID; when no
		// row matches, nothing changes and the method returns false.
		String whereClause = "USERID=?";
		int update = db.update("sina_accessinfo", args, whereClause,
				new String[] { String.valueOf(accessInfo.getUserID()) });
		return update > 0;
	}

	/**
	 * 获取所有的access信息
	 * 
	 * @return arraylist<accessinfo>
	 */
	public ArrayList<SinaUserInfo> getAccessInfos() {
		ArrayList<SinaUserInfo> mAccessInfoList = new ArrayList<SinaUserInfo>();
		// A null selection reads every row; columns 1 to 5 are copied into id, name, token, secret
		// and expiry, so column 0 of the projection is not read here.
		Cursor cursor = db.query("sina_accessinfo", AccessInfoColumn.PROJECTION, null,
				null, null, null, null);
		// An empty table skips the loop and yields an empty list, never null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SinaUserInfo accessInfo = new SinaUserInfo();
				accessInfo.setUserID(cursor.getString(1));
				accessInfo.setName(cursor.getString(2));
				accessInfo.setAccessToken(cursor.getString(3));
				accessInfo.setAccessSecret(cursor.getString(4));
				accessInfo.setExpiresIn(cursor.getString(5));
				mAccessInfoList.add(accessInfo);
				cursor.moveToNext();
			}
		}

		if (null != cursor) {
			cursor.close();
		}
		return mAccessInfoList;
	}

	/**
	 * 获取单个账号信息
	 * 
	 * @param userID
	 */
	public SinaUserInfo getAccessInfo(String userID) {
		SinaUserInfo accessInfo = null;
		String selection = "USERID=?";
		Cursor cursor = db.query("sina_accessinfo",
				AccessInfoColumn.PROJECTION, selection, new String[] { String.valueOf(userID) }, null, null,
				null);
		// Only the first matching row is used; with no match the method returns null.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			accessInfo = new SinaUserInfo();
			accessInfo.setUserID(cursor.getString(1));
			accessInfo.setName(cursor.getString(2));
			accessInfo.setAccessToken(cursor.getString(3));
			accessInfo.setAccessSecret(cursor.getString(4));
		}
		if (null != cursor) {
			cursor.close();
		}
		return accessInfo;
	}

	/**
	 * 删除所有账号信息
	 */
	public boolean delete() {
		// With no where clause every stored account is removed; the result is true only when at
		// least one row existed.
		int ret = db.delete("sina_accessinfo", null, null);
		return ret > 0;
	}
}
