/*
 * Lazily builds one shared QQAccessInfoHelper under a lock. The context and database from the
 * first call are kept, and later calls ignore their arguments.
 */
package com.elnotro.weibo.qq.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnotro.koudai.db.QQAccessInfoHelper;

/**
 * @Description: 单例模式 数据库连接
 */
public class DataBaseContext {
    private static QQAccessInfoHelper dataHelper;
    private static Object INSTANCE_LOCK = new Object();

    public static QQAccessInfoHelper getInstance(Context context, SQLiteDatabase db) {
	synchronized (INSTANCE_LOCK) {
	    if (dataHelper == null) {
		dataHelper = new QQAccessInfoHelper(context, db);
	    }
	    return dataHelper;
	}
    }
}
