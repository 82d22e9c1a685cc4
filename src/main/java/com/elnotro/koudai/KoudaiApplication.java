/*
 * Holds process-wide state: on creation it opens the writable database through DBHelper, resets
 * the static lists, caches Resources, and creates an image loader and a calendar. Activities reach
 * the database and the logged-in user through it. The user is loaded from the database on first
 * request and cached until replaced.
 */
package com.elnotro.koudai;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.elnotro.koudai.db.DBHelper;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.model.Rank;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.utils.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KoudaiApplication extends Application {

	/**
	 * Static, so these lists are reset to new empty lists by every init call.
	 */
	public static List<SportLoveBean> sport_love_list;
	public static List<Rank> ranks;
	public Bitmap share_bitmap;
	
	public AsyncImageLoader asyncImageLoader;
	private DBHelper sqlOpenHelper;
	private SQLiteDatabase db;
	private User currentLoginUser;

	private List<SportToday> sport_info;
	private Calendar cal;
	public static Resources res;

	public void onCreate() {
		super.onCreate();
		init();

	}

	/**
	 * Also called by BaseActivity's exit receiver. It opens the database through a new helper and
	 * empties both static lists, but currentLoginUser and sport_info keep their values.
	 */
	public void init() {
		initDB();
		sport_love_list = new ArrayList<SportLoveBean>();
		ranks = new ArrayList<Rank>();
		res = getResources();
		asyncImageLoader = new AsyncImageLoader();
		share_bitmap = null;
		cal = Calendar.getInstance();
	}

	private void initDB() {
		Context context = getApplicationContext();
		sqlOpenHelper = new DBHelper(context);
		db = sqlOpenHelper.getWritableDatabase();
	}

	public User getCurrentLoginUser() {

		// If DBUtils returns null the field stays null, so the database is queried again on the
		// next call.
		if (currentLoginUser == null) {
			currentLoginUser = DBUtils.getUser(db);
		}
		return currentLoginUser;
	}

	public void setCurrentLoginUser(User currentLoginUser) {
		this.currentLoginUser = currentLoginUser;
	}

	public SQLiteDatabase getDB() {
		return db;
	}

	public List<SportToday> getSport_info() {
		return sport_info;
	}

	public void setSport_info(List<SportToday> sport_info) {
		this.sport_info = sport_info;
	}

	public Calendar getCal() {
		return cal;
	}

	public void setCal(Calendar cal) {
		this.cal = cal;
	}
}
