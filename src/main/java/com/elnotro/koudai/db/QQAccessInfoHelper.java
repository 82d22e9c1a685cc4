/*
 * Stores Tencent Weibo accounts in the DBHelper.TB_NAME table and reads them back. SaveUserInfo
 * inserts one row of openid, name and token. getUserList returns every row, highest _id first.
 * getUserByName only searches a list the caller already holds and never touches the database.
 * delUserInfo empties the table.
 */
package com.elnotro.koudai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnotro.weibo.qq.model.QQUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the users table (Tencent Weibo accounts) through a database handle owned by
 * the caller; this class never opens or closes it.
 */
public class QQAccessInfoHelper {

	private Context context;
	private SQLiteDatabase db;

	public QQAccessInfoHelper(Context context, SQLiteDatabase db) {
		this.context = context;
		this.db = db;
	}

	/**
	 * 存储用户信息，返回新行的id
	 */
	public long SaveUserInfo(QQUserInfo user) {
		ContentValues values = new ContentValues();
		// The openid goes into the column named ipenid, and getUserList reads it back from that
		// same column, so the two names must change together.
		values.put("ipenid", user.getOpenid());
		values.put("userName", user.getUserName());
		values.put("accessToken", user.getAccessToken());
		// insert returns the new row id, or -1 when the row could not be written.
		return db.insert(DBHelper.TB_NAME, null, values);
	}

	/**
	 * 获取所有用户，新绑定的在前
	 */
	public List<QQUserInfo> getUserList() {
		List<QQUserInfo> userList = new ArrayList<QQUserInfo>();
		// Sorting by _id descending puts rows with a higher _id ahead of older ones.
		Cursor cursor = db.query(DBHelper.TB_NAME, new String[] { "ipenid",
				"userName", "accessToken" }, null, null, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			QQUserInfo user = new QQUserInfo();
			// The indexes follow the projection order above: 0 is ipenid, 1 is userName and 2 is
			// accessToken.
			user.setOpenid(cursor.getString(0));
			user.setUserName(cursor.getString(1));
			user.setAccessToken(cursor.getString(2));
			userList.add(user);
		}
		cursor.close();
		return userList;
	}

	/**
	 * 按昵称在列表中查找用户，找不到返回null
	 */
	public QQUserInfo getUserByName(String name, List<QQUserInfo> userList) {
		for (QQUserInfo user : userList) {
			// equals is called on name, so name must not be null; when two users share a name, the
			// earlier one in the list is returned.
			if (name.equals(user.getUserName())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * 删除所有用户
	 */
	public boolean delUserInfo() {
		// A null where clause deletes every row, so the result is false only when the table was
		// already empty.
		return db.delete(DBHelper.TB_NAME, null, null) > 0;
	}
}
