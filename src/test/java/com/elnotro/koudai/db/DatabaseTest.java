/*
 * Robolectric tests that write model beans through DBUtils and CacheDBUtils into the application's
 * SQLite database and read them back. fill and get reach setters and getters by reflection, so
 * each field holds its own name plus a suffix, and a dropped or swapped column shows up in the
 * string that get builds. The category, day, row and month helpers build nested beans and flatten
 * them to one string, so a whole cached structure is checked with a single equality. Several
 * blocks begin by asserting that nothing is stored yet.
 */
package com.elnotro.koudai.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.model.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBUtils and CacheDBUtils give back what was stored; each field has its own value, so a wrong column shows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/** Every field the day cache keeps for a match (first_name was once lost on the way back). */
	static final String MATCH = "Id Url C_name Name Type Channel Start_time Start_date Week C_pri_name Status Before_day FirstName Tomorrow_day";

	/**
	 * Takes the database from the application object Robolectric built for the test; every DBUtils
	 * and CacheDBUtils call below receives it straight from here.
	 */
	static SQLiteDatabase db() {
		return ((KoudaiApplication) RuntimeEnvironment.getApplication()).getDB();
	}

	/** Sets each named field to its name + suffix. */
	static <T> T fill(T o, String names, String suffix) throws Exception {
		// Names are split on single spaces, so a double space gives an empty name and
		// getMethod("set") throws. For example, fill(care, "Mid Color", "1011") calls
		// setMid("Mid1011") and setColor("Color1011").
		for (String n : names.split(" "))
			o.getClass().getMethod("set" + n, String.class).invoke(o, n + suffix);
		// Returns the same object so that a construction and its filling fit in one expression.
		return o;
	}

	/** The named fields' values, each followed by |. */
	static String get(Object o, String names) throws Exception {
		StringBuilder s = new StringBuilder();
		// Each value goes through StringBuilder.append(Object), so a null field appears as "null".
		// With an empty suffix, "Id Name" gives "Id|Name|".
		for (String n : names.split(" "))
			s.append(o.getClass().getMethod("get" + n).invoke(o)).append('|');
		return s.toString();
	}

	@Test
	public void categoriesFollowsUserQQZoneAndRankPages() throws Exception {
		SportLoveBean parent = new SportLoveBean();
		// Ids are stored out of sorted order (101, 201, 102), so the reads below depend on
		// insertion order rather than on sorting.
		for (String id : new String[] { "101", "201", "102" })
			DBUtils.insertSetting(fill(parent.new SportSmall(), "Cid Id Title", id), db());
		assertEquals("Cid101|Id101|Title101|", get(DBUtils.getSetting(db()).get(0), "Cid Id Title"));
		// delSetting matches the Id value, which is "Id201" because of the suffix, and returns the
		// count of rows it deleted.
		assertEquals(1, DBUtils.delSetting("Id201", db()));
		// With 201 gone, the former third row is now at index 1.
		assertEquals("Id102|", get(DBUtils.getSetting(db()).get(1), "Id"));

		String care = "Mid Color Status Type Vs Date Time";
		Care followed = fill(new Care(), care, "1011");
		// Before the insert the care is reported as not followed; afterwards it is reported as
		// followed.
		assertTrue(DBUtils.isNotCared(followed, db()));
		assertTrue(DBUtils.insertCare(followed, db()));
		assertFalse(DBUtils.isNotCared(followed, db()));
		// A second Care with identical values is refused (false), while the one with suffix 1101
		// is accepted.
		assertFalse(DBUtils.insertCare(fill(new Care(), care, "1011"), db()));
		assertTrue(DBUtils.insertCare(fill(new Care(), care, "1101"), db()));
		List<Care> cares = DBUtils.getCareList(db());
		// Count and first element are compared as one string. The expected value is "2" followed
		// by "Mid1101|Color1101|…", so the care stored last comes back first.
		assertEquals(2 + get(fill(new Care(), care, "1101"), care), cares.size() + get(cares.get(0), care));

		assertNull(DBUtils.getUser(db()));
		// An empty suffix makes each value equal its field name.
		DBUtils.insertUser(fill(new User(), "Id Name", ""), db());
		assertEquals("Id|Name|", get(DBUtils.getUser(db()), "Id Name"));
		// delUser reports one deleted row, and getUser then returns null again.
		assertEquals(1, DBUtils.delUser(db()));
		assertNull(DBUtils.getUser(db()));

		assertNull(DBUtils.getQQKJ(db()));
		String kj = "Name AccessToken AppId OpenID";
		// Stored with an empty suffix, so the expected string below is just the four field names.
		DBUtils.insertQQKJ(fill(new QQKongJian(), kj, ""), db());
		assertEquals("Name|AccessToken|AppId|OpenID|", get(DBUtils.getQQKJ(db()), kj));
		DBUtils.delQQKJ(db());
		assertNull(DBUtils.getQQKJ(db()));

		// The rank page cache gives the latest page.
		assertNull(DBUtils.getRank("1", db()));
		// Key "1" is written twice. The read gives "new", so the later write replaces the earlier
		// one, and key "2" stays untouched.
		DBUtils.insertRank("1", "old", db());
		DBUtils.insertRank("2", "two", db());
		DBUtils.insertRank("1", "new", db());
		assertEquals("new two", DBUtils.getRank("1", db()) + " " + DBUtils.getRank("2", db()));
	}

	/**
	 * Builds one category whose fields carry the category id. Each match is filled with MATCH and
	 * its own id and gets a single player, so every value shows which match it belongs to.
	 */
	static IndexInfo category(String id, String... matches) throws Exception {
		IndexInfo info = fill(new IndexInfo(), "Id Name Before_day Tomorrow_day", id);
		for (String m : matches) {
			SportToday t = fill(new SportToday(), MATCH, m);
			// Overrides the "Id1001"-style value that fill set, giving the match the bare id.
			t.setId(m);
			t.setPlayer(Arrays.asList(fill(new Player(), "Pid Teamname Vote Score", m)));
			info.add(t);
		}
		return info;
	}

	/**
	 * Flattens a day into one line per category, followed by one line per match with its players
	 * appended.
	 */
	static String day(List<IndexInfo> day) throws Exception {
		StringBuilder s = new StringBuilder();
		for (IndexInfo info : day) {
			s.append(get(info, "Id Name Before_day Tomorrow_day")).append('\n');
			for (SportToday t : info.getToday()) {
				s.append(get(t, MATCH));
				for (Player p : t.getPlayer())
					s.append(get(p, "Pid Teamname Vote Score"));
				s.append('\n');
			}
		}
		return s.toString();
	}

	@Test
	public void dayCacheKeepsEveryFieldOfEachMatch() throws Exception {
		List<IndexInfo> day = Arrays.asList(category("1", "1001", "1002"), category("2", "2001"));
		// The same day is inserted twice, with another date in between. The equality below expects
		// one copy back, so a re-insert for a date replaces what was there.
		CacheDBUtils.insertIndexInfoList(day, db(), "2024-05-31");
		CacheDBUtils.insertIndexInfoList(Arrays.asList(category("3", "3001")), db(), "2024-06-01");
		CacheDBUtils.insertIndexInfoList(day, db(), "2024-05-31");

		assertEquals(day(day), day(CacheDBUtils.getIndexInfoList(db(), "2024-05-31")));
		// The other date keeps its own single category.
		assertEquals("Id3|", get(CacheDBUtils.getIndexInfoList(db(), "2024-06-01").get(0), "Id"));
		// A null date gives null, while a date with nothing stored gives an empty list.
		assertNull(CacheDBUtils.getIndexInfoList(db(), null));
		assertTrue(CacheDBUtils.getIndexInfoList(db(), "2024-06-02").isEmpty());
		// One delete clears every date.
		CacheDBUtils.delIndexInfoList(db());
		assertTrue(CacheDBUtils.getIndexInfoList(db(), "2024-05-31").isEmpty());
	}

	/**
	 * Week and Changci carry the date as their suffix, the month is fixed at "5", and each icon id
	 * becomes one inner bean with Id and Url.
	 */
	static QueryBean row(String date, String... icons) throws Exception {
		QueryBean bean = fill(new QueryBean(), "Week Changci", date);
		bean.setMonth("5");
		bean.setDate(date);
		for (String icon : icons)
			bean.add(fill(bean.new InnerQueryBean(), "Id Url", icon));
		return bean;
	}

	/**
	 * One line per row: the four row fields followed by each inner bean's Id and Url.
	 */
	static String month(List<QueryBean> rows) throws Exception {
		StringBuilder s = new StringBuilder();
		for (QueryBean b : rows) {
			s.append(get(b, "Month Date Week Changci"));
			for (QueryBean.InnerQueryBean i : b.getInnerQueryBean())
				s.append(get(i, "Id Url"));
			s.append('\n');
		}
		return s.toString();
	}

	@Test
	public void monthCacheReplacesTheMonth() throws Exception {
		// The first write under "5" holds 2024-05-03. The next write under the same key must leave
		// only the two rows in may.
		CacheDBUtils.insertQueryBeanList(Arrays.asList(row("2024-05-03", "101")), db(), "5");
		List<QueryBean> may = Arrays.asList(row("2024-05-04", "102"), row("2024-05-11", "301", "201"));
		CacheDBUtils.insertQueryBeanList(may, db(), "5");

		assertEquals(month(may), month(CacheDBUtils.getQueryBeanList(db(), "5")));
		// A month that was never written reads as an empty list, not null.
		assertTrue(CacheDBUtils.getQueryBeanList(db(), "6").isEmpty());
		// The same month of two years, each under its own key.
		CacheDBUtils.insertQueryBeanList(may, db(), "2024-5");
		// The key is any string, so "2024-5" and "2025-5" keep separate row sets, holding two rows
		// and one row.
		CacheDBUtils.insertQueryBeanList(Arrays.asList(row("2025-05-02")), db(), "2025-5");
		assertEquals(2, CacheDBUtils.getQueryBeanList(db(), "2024-5").size());
		assertEquals("2025-05-02|", get(CacheDBUtils.getQueryBeanList(db(), "2025-5").get(0), "Date"));
		// The delete clears all keys, including "5".
		CacheDBUtils.delQueryBeanList(db());
		assertTrue(CacheDBUtils.getQueryBeanList(db(), "5").isEmpty());
	}
}
