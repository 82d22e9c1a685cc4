/*
 * Caches two nested sets of data in SQLite: month rows with their image rows, and day rows with
 * their match rows and each match's team rows. Each insert method deletes the old rows for its
 * month or date key, then writes the new ones and stores each parent's generated row id on the
 * bean so child rows can point to it. Each get method reads the parent rows and closes that cursor
 * before running one query per parent, and per match, to fill in the children. Columns are read by
 * position, so the column order in DBHelper's CREATE statements must hold.
 */
package com.elnotro.koudai.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnotro.koudai.model.IndexInfo;
import com.elnotro.koudai.model.Player;
import com.elnotro.koudai.model.QueryBean;
import com.elnotro.koudai.model.QueryBean.InnerQueryBean;
import com.elnotro.koudai.model.SportToday;

import java.util.ArrayList;
import java.util.List;

public class CacheDBUtils {

	/**
	 * Month rows are read by position as 0 id, 1 month, 2 date, 3 week, 4 changci, as in
	 * CREATE_CACHE. A month with no rows gives an empty list.
	 */
	public static List<QueryBean> getQueryBeanList(SQLiteDatabase db,String date){
		List<QueryBean> list=new ArrayList<QueryBean>();
		Cursor c=db.rawQuery("SELECT * FROM month_cache WHERE month = ?", new String[]{date});
		while (c.moveToNext()) {
			QueryBean bean=new QueryBean();
			bean.setId(c.getString(0));
			bean.setMonth(c.getString(1));
			bean.setDate(c.getString(2));
			bean.setWeek(c.getString(3));
			bean.setChangci(c.getString(4));
			list.add(bean);
		}
		if (c != null) {
			c.close();
	    }
		
		// Runs one image query per month row. Column 0 of month_image_cache is pid, so id and url
		// are read from 1 and 2.
		for(int i=0;i<list.size();i++){
			QueryBean bean=list.get(i);
			Cursor c1=db.rawQuery("SELECT * FROM month_image_cache WHERE pid = ?", new String[]{bean.getId()});
			List<InnerQueryBean> innerQueryBean_list=new ArrayList<InnerQueryBean>();
			while (c1.moveToNext()) {
				InnerQueryBean innerQueryBean=bean. new InnerQueryBean();
				innerQueryBean.setId(c1.getString(1));
				innerQueryBean.setUrl(c1.getString(2));
				innerQueryBean_list.add(innerQueryBean);
			}
			list.get(i).setInnerQueryBean(innerQueryBean_list);
			if (c1 != null) {
				c1.close();
		    }
		}
		
		return list;
	}
	
	/**
	 * Replaces the cache for one month, its rows and their image rows, and stores the rows under
	 * the given month key. Every field is put again on each pass, so reusing
	 * initialValues never carries a value over from the previous bean.
	 */
	public static void insertQueryBeanList(List<QueryBean> list,SQLiteDatabase db,String date){
		ContentValues initialValues = new ContentValues();
		// Image rows are deleted first because the subquery finds them through the month rows that
		// the next line deletes.
		db.delete(DBHelper.CACHE_IMAGE_NAME, " pid IN (SELECT id FROM "+DBHelper.CACHE_NAME+" WHERE month = ?) ", new String[]{date});
		db.delete(DBHelper.CACHE_NAME, " month = ? ", new String[]{date});
		for(int i=0;i<list.size();i++){
			QueryBean bean=list.get(i);
			initialValues.put("month",date);
			initialValues.put("date", bean.getDate());
			initialValues.put("week", bean.getWeek());
			initialValues.put("changci", bean.getChangci());
			// insert returns -1 on failure, for example when a null field meets a NOT NULL column.
			// The bean then keeps its old id and its images are not written.
			long id= db.insert(DBHelper.CACHE_NAME, "_id", initialValues);
			if(id!=-1){
				list.get(i).setId(id+"");
				List<InnerQueryBean> inner_list=bean.getInnerQueryBean();
				ContentValues inner_initialValues = new ContentValues();
				db.delete(DBHelper.CACHE_IMAGE_NAME, " pid = ? ", new String[]{id+""});
				// getInnerQueryBean() must not be null here, or the loop throws a
				// NullPointerException.
				for(int j=0;j<inner_list.size();j++){
					InnerQueryBean inner_bean=inner_list.get(j);
					inner_initialValues.put("pid",id);
					inner_initialValues.put("id", inner_bean.getId());
					inner_initialValues.put("url", inner_bean.getUrl());
					db.insert(DBHelper.CACHE_IMAGE_NAME, "", inner_initialValues);
				}
			}
		}
	}
	
	/**
	 * Empties both month tables whatever the month.
	 */
	public static void delQueryBeanList(SQLiteDatabase db){
		db.delete(DBHelper.CACHE_NAME, null, null);
		db.delete(DBHelper.CACHE_IMAGE_NAME, null, null);
	}
	
	/**
	 * A null date returns null rather than an empty list, so callers must handle both. Day rows
	 * are read as 0 pid, 1 date, 2 id, 3 name, 4 before_day, 5 tomorrow_day.
	 */
	public static List<IndexInfo> getIndexInfoList(SQLiteDatabase db,String date){
		if(date==null)return null; 
		List<IndexInfo> list=new ArrayList<IndexInfo>();
		Cursor c=db.rawQuery("SELECT * FROM "+DBHelper.CACHE_DAY+" WHERE date = ?", new String[]{date});
		while (c.moveToNext()) {
			IndexInfo bean=new IndexInfo();
			bean.setPid(c.getString(0));
			bean.setDate(c.getString(1));
			bean.setId(c.getString(2));
			bean.setName(c.getString(3));
			bean.setBefore_day(c.getString(4));
			bean.setTomorrow_day(c.getString(5));
			list.add(bean);
		}
		if (c != null) {
			c.close();
	    }
		
		for(int i=0;i<list.size();i++){
			IndexInfo bean=list.get(i);
			// Match rows point to their day row through its generated pid. Reading starts at
			// column 1 because column 0 is that pid.
			Cursor c1=db.rawQuery("SELECT * FROM "+DBHelper.CACHE_INNER_DAY+" WHERE pid = ?", new String[]{bean.getPid()});
			List<SportToday> today_list=new ArrayList<SportToday>();
			while (c1.moveToNext()) {
				SportToday today=new SportToday();
				today.setId(c1.getString(1));
				today.setUrl(c1.getString(2));
				today.setC_name(c1.getString(3));
				today.setName(c1.getString(4));
				today.setType(c1.getString(5));
				today.setChannel(c1.getString(6));
				today.setStart_time(c1.getString(7));
				today.setStart_date(c1.getString(8));
				today.setWeek(c1.getString(9));
				today.setC_pri_name(c1.getString(10));
				today.setStatus(c1.getString(11));
				today.setBefore_day(c1.getString(12));
				// 第13列为first_name，tomorrow_day在第14列
				today.setFirstName(c1.getString(13));
				today.setTomorrow_day(c1.getString(14));
				today_list.add(today);
			}
			list.get(i).setToday(today_list);
			if (c1 != null) {
				c1.close();
		    }
			
			
			for(int j=0;j<today_list.size();j++){
				SportToday today=today_list.get(j);
				List<Player> players=new ArrayList<Player>();
				// Team rows are found by match id, not by day row, so a match id that appears
				// under two dates reads the same teams under both.
				Cursor c2=db.rawQuery("SELECT * FROM "+DBHelper.CACHE_PLAY_DAY+" WHERE id = ?", new String[]{today.getId()});
				while(c2.moveToNext()){
					Player play=new Player();
					play.setPid(c2.getString(1));
					play.setTeamname(c2.getString(2));
					play.setVote(c2.getString(3));
					play.setScore(c2.getString(4));
					players.add(play);
				}
				today_list.get(j).setPlayer(players);
				if (c2 != null) {
					c2.close();
			    }
			}
		}
		
		return list;
	}

	/**
	 * The given date is stored on every row, and each bean's own date is ignored. Old day rows for
	 * that date and their match rows are deleted first.
	 */
	public static void insertIndexInfoList(List<IndexInfo> list,SQLiteDatabase db,String date){
		ContentValues initialValues = new ContentValues();
		// Match rows must go before day rows because the subquery finds them through day_cache's
		// pid. Team rows are not removed here but per match id further down.
		db.delete(DBHelper.CACHE_INNER_DAY, " pid IN (SELECT pid FROM "+DBHelper.CACHE_DAY+" WHERE date = ?) ", new String[]{date});
		db.delete(DBHelper.CACHE_DAY, " date = ? ", new String[]{date});
		for(int i=0;i<list.size();i++){
			IndexInfo bean=list.get(i);
			initialValues.put("date", date);
			initialValues.put("id", bean.getId());
			initialValues.put("name", bean.getName());
			initialValues.put("before_day", bean.getBefore_day());
			initialValues.put("tomorrow_day", bean.getTomorrow_day());
			// On -1 the day row was not stored, so its matches and teams are skipped and the
			// bean's pid is left as it was.
			long id= db.insert(DBHelper.CACHE_DAY, "_id", initialValues);
			if(id!=-1){
				list.get(i).setPid(id+"");
				List<SportToday> inner_list=bean.getToday();
				ContentValues inner_initialValues = new ContentValues();
				db.delete(DBHelper.CACHE_INNER_DAY, " pid = ? ", new String[]{id+""});
				// getToday() must not be null, and neither may each match's getPlayer() further
				// down.
				for(int j=0;j<inner_list.size();j++){
					SportToday inner_bean=inner_list.get(j);
					inner_initialValues.put("pid", id);
					inner_initialValues.put("id", inner_bean.getId());
					inner_initialValues.put("url", inner_bean.getUrl());
					inner_initialValues.put("c_name", inner_bean.getC_name());
					inner_initialValues.put("name", inner_bean.getName());
					inner_initialValues.put("type", inner_bean.getType());
					inner_initialValues.put("channel", inner_bean.getChannel());
					inner_initialValues.put("start_time", inner_bean.getStart_time());
					inner_initialValues.put("start_date", inner_bean.getStart_date());
					inner_initialValues.put("week", inner_bean.getWeek());
					inner_initialValues.put("c_pri_name", inner_bean.getC_pri_name());
					inner_initialValues.put("status", inner_bean.getStatus());
					inner_initialValues.put("before_day", inner_bean.getBefore_day());
					inner_initialValues.put("tomorrow_day", inner_bean.getTomorrow_day());
					inner_initialValues.put("first_name", inner_bean.getFirstName());
					
					db.insert(DBHelper.CACHE_INNER_DAY, "", inner_initialValues);
					
					List<Player> player_list=inner_bean.getPlayer();
					// 球队信息按比赛id存储，先删除该比赛的旧记录
					db.delete(DBHelper.CACHE_PLAY_DAY, " id = ? ", new String[]{String.valueOf(inner_bean.getId())});
					for (int k = 0; k < player_list.size(); k++) {
						Player  player=player_list.get(k);
						ContentValues player_initialValues = new ContentValues();
						// The match id ties a team row to its match, which is how getIndexInfoList
						// reads it back. A new ContentValues is built for each team, so no value
						// carries over.
						player_initialValues.put("id", inner_bean.getId());
						player_initialValues.put("pid", player.getPid());
						player_initialValues.put("teamname", player.getTeamname());
						player_initialValues.put("vote", player.getVote());
						player_initialValues.put("score", player.getScore());
						db.insert(DBHelper.CACHE_PLAY_DAY, "", player_initialValues);
					}
				}
			}
		}
	}
	
	/**
	 * Empties all three day tables whatever the date.
	 */
	public static void delIndexInfoList(SQLiteDatabase db){
		db.delete(DBHelper.CACHE_DAY, null, null);
		db.delete(DBHelper.CACHE_INNER_DAY, null, null);
		db.delete(DBHelper.CACHE_PLAY_DAY, null, null);
	}
	
	
}
