/*
 * Keeps download progress per url in its own database. update writes the completed byte count,
 * getInfos reads it back, and delete drops a url's record. The helper opens the database lazily on
 * the first query or write.
 */
package com.elnotro.koudai.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The download records of DownLoadVideoService, in their own database: the completed size per url.
 */
public class Dao {

	private SQLiteOpenHelper helper;

	public Dao(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version keeps the old table unchanged.
		helper = new SQLiteOpenHelper(context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The column is spelled compelete_size, and every query here must use that exact
				// spelling.
				db.execSQL("create table download_info(_id integer primary key autoincrement, url text, compelete_size integer)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public List<DownloadInfo> getInfos(String url) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		// Returns one DownloadInfo per matching row, so an empty list means the url has no saved
		// progress.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select compelete_size from download_info where url=?", new String[] { url });
		while (cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo();
			info.setCompeleteSize(cursor.getInt(0));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void update(String url, int compeleteSize) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		// Updates first and inserts only when no row matched, so each url keeps a single row:
		// update(u, 8192) inserts, then update(u, 16384) overwrites it.
		if (db.update("download_info", values, "url=?", new String[] { url }) == 0) {
			values.put("url", url);
			db.insert("download_info", null, values);
		}
	}

	public void delete(String url) {
		// execSQL binds a null url (nothing to delete) where selectionArgs would refuse it.
		helper.getWritableDatabase().execSQL("delete from download_info where url=?",
				new Object[] { url });
	}
}
