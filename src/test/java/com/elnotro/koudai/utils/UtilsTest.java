/*
 * Tests DateUtil labels on fixed dates and on today's date, and SettingUtil.getIDS on setting rows
 * stored through DBUtils.
 */
package com.elnotro.koudai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.model.SportLoveBean;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void monthHeaderAndDayLabelsOnFixedDates() {
		// 2024-12-30 already lies in the first week of 2025: the header must still say 2024.
		assertEquals("2024年12月", DateUtil.getYearDate(new GregorianCalendar(2024, 11, 30)));
		assertEquals("2025年01月", DateUtil.getYearDate(new GregorianCalendar(2025, 0, 1)));

		// getDay2M keeps the day of a dash-separated date. Another separator or null gives "".
		assertEquals("01", DateUtil.getDay2M("2024-03-01"));
		assertEquals("", DateUtil.getDay2M("2024/03/01"));
		assertEquals("", DateUtil.getDay2M(null));

		assertEquals("12月31日", DateUtil.getDate("2024-12-31"));
		// Text that is not a date passes through unchanged, and null gives null.
		assertEquals("今天", DateUtil.getDate("今天"));
		assertNull(DateUtil.getDate((String) null));
	}

	@Test
	public void todayLabelsFollowTheClock() {
		// Compared with java.time on the same clock, so a run that crosses midnight could see
		// different days.
		LocalDate now = LocalDate.now();
		assertEquals(now.toString(), DateUtil.getDate());
		// For "2024-05-31", substring(5) is "05-31".
		assertEquals(now.toString().substring(5), DateUtil.getDay2M());
		// getValue is 1 for Monday, so Monday picks index 0, "一".
		assertEquals("星期" + "一二三四五六日".charAt(now.getDayOfWeek().getValue() - 1), DateUtil.getWeek());
	}

	static void choose(SQLiteDatabase db, String cid, String id) {
		SportLoveBean.SportSmall small = new SportLoveBean().new SportSmall();
		small.setCid(cid);
		small.setId(id);
		small.setTitle("t" + id);
		DBUtils.insertSetting(small, db);
	}

	/** The groups of an ids string, sorted, since their order follows a HashMap. */
	static String groups(String ids) {
		// The -1 limit keeps empty trailing groups instead of dropping them.
		String[] g = ids.split("\\|\\|", -1);
		Arrays.sort(g);
		return Arrays.toString(g);
	}

	@Test
	public void idsGroupTheChosenCategoriesByParent() {
		SQLiteDatabase db = ((KoudaiApplication) RuntimeEnvironment.getApplication()).getDB();
		// With no rows the string is empty.
		assertEquals("", SettingUtil.getIDS(db));
		choose(db, "1", "101");
		choose(db, "1", "102");
		// One group is the parent id, "@", then its child ids joined by "|".
		assertEquals("1@101|102", SettingUtil.getIDS(db));
		choose(db, "3", "301");
		choose(db, "2", "201");
		choose(db, "3", "302");
		// Groups are separated by "||", and each keeps its children in insertion order.
		assertEquals("[1@101|102, 2@201, 3@301|302]", groups(SettingUtil.getIDS(db)));
	}
}
