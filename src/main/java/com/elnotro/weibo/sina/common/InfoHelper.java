/*
 * Static wrappers that build a new table helper on the given context and database for each call.
 * Each method then either reads one bound account or deletes the stored accounts of one kind.
 */
package com.elnotro.weibo.sina.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnotro.koudai.db.QQAccessInfoHelper;
import com.elnotro.koudai.db.SinaAccessInfoHelper;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.sina.bean.SinaUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound Sina and Tencent Weibo accounts: the newest stored one, or null when none is bound.
 */
public class InfoHelper {

	public static SinaUserInfo getSinaAccessInfo(Context context, SQLiteDatabase db) {
		ArrayList<SinaUserInfo> list = new SinaAccessInfoHelper(context, db).getAccessInfos();
		// Takes the list's last entry; with three stored rows it returns the third, and with an
		// empty list it returns null.
		return list.size() > 0 ? list.get(list.size() - 1) : null;
	}

	public static QQUserInfo getQQAccessInfo(Context context, SQLiteDatabase db) {
		List<QQUserInfo> list = new QQAccessInfoHelper(context, db).getUserList();
		// Takes the list's first entry instead; an empty list gives null.
		return list.size() > 0 ? list.get(0) : null;
	}

	public static void delSinaAccessInfo(Context context, SQLiteDatabase db) {
		new SinaAccessInfoHelper(context, db).delete();
	}

	public static void delQQAccessInfo(Context context, SQLiteDatabase db) {
		new QQAccessInfoHelper(context, db).delUserInfo();
	}
}
