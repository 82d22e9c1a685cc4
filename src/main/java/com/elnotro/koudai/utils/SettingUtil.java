/*
 * Reads the saved sport selections via DBUtils.getSetting and encodes them as one string of ids
 * grouped by cid.
 */
package com.elnotro.koudai.utils;

import android.database.sqlite.SQLiteDatabase;

import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.model.SportLoveBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 手机本地数据转换工具类
 */

public class SettingUtil {
	/**
	 * 拼成 "cid@id|id||cid@id" 格式的字符串
	 */
	public static String getIDS(SQLiteDatabase db) {
		List<SportLoveBean.SportSmall> select = DBUtils.getSetting(db);
		int i;
		// 按cid分组
		Map<String,ArrayList<String>> map = new HashMap<String,ArrayList<String>>();
		// Groups ids by cid in a HashMap; ids keep the database order within a group, but groups
		// come out in HashMap order, not insertion order.
		for (i = 0; i < select.size(); i++) {
			SportLoveBean.SportSmall small = select.get(i);
			ArrayList<String> temp = map.get(small.getCid());
			if (temp == null) {
				temp = new ArrayList<String>();
			}
			temp.add(small.getId());
			map.put(small.getCid(), temp);
		}
		Iterator<Map.Entry<String,ArrayList<String>>> it = map.entrySet().iterator();
		StringBuilder builder = new StringBuilder();
		while(it.hasNext()) {
			Map.Entry<String,ArrayList<String>> entry = it.next();
			String key = entry.getKey();
			builder.append(key+"@");
			
			ArrayList<String> value = entry.getValue();
			for(i=0;i<value.size();i++) {
				builder.append(value.get(i));
				if (i!=value.size()-1) {
					builder.append("|");
				}
			}
			// '|' separates ids and '||' separates groups, so rows (a,1),(a,2),(b,3) give
			// "a@1|2||b@3" or "b@3||a@1|2"; no rows give an empty string.
			if (it.hasNext()) {
				builder.append("||");
			}
		}
		return builder.toString();
	}
}
