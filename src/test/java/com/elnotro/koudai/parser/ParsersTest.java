/*
 * Feeds each parser answers built as the server's JSON: null, a "fail" answer, a "succ" answer
 * lacking a field, and a complete one. It asserts which of these give null, an empty list, or an
 * object with null fields. succ writes the JSON with single quotes and turns them into double
 * quotes, and get joins getter values with |. chooseCategories fills the static
 * KoudaiApplication.sport_love_list, and the expected category names and order in the index and
 * guess tests come from that list. The match tests pass unstarted Robolectric activities and read
 * the toast through ShadowToast.
 */
package com.elnotro.koudai.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.activity.SportMoreVoteActivity;
import com.elnotro.koudai.activity.SportVoteActivity;
import com.elnotro.koudai.model.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each parser on answers shaped like the server's: null, "fail", a malformed one, and a good one. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	static final String FAIL = "{\"result\":\"fail\",\"reason\":\"x\"}";
	/**
	 * Written with single quotes, so it only becomes valid JSON inside succ.
	 */
	static final String PLAYERS = "[{'pid':'11','teamname':'A','vote':'3','score':'2','url':'a','rank':'1'},"
			+ "{'pid':'12','teamname':'B','vote':'1','score':'0','url':'b','rank':'2'}]";
	/**
	 * Getter names in the order that today() lays out the expected values.
	 */
	static final String TODAY = "Id C_name Name Type Url Channel Start_time Start_date Week Before_day Tomorrow_day C_pri_name Status FirstName";

	/** A succ answer, written with ' for ". */
	static String succ(String rest) {
		// Every ' becomes ", so no value can hold an apostrophe, and a \' turns into an escaped \"
		// inside a string. For example, succ("'info':'3'") gives {"result":"succ","info":"3"}.
		return ("{'result':'succ'," + rest + "}").replace('\'', '"');
	}

	/** The named getters' values, joined by |. */
	static String get(Object o, String names) throws Exception {
		StringBuilder s = new StringBuilder();
		for (String n : names.split(" "))
			s.append(s.length() == 0 ? "" : "|").append(o.getClass().getMethod("get" + n).invoke(o));
		return s.toString();
	}

	/** A match as match.php, matchrecommend.php and vote.php send it; c_name escaped as the server may. */
	static String match(String id, String type, String players) {
		return "{'id':'" + id + "','c_name':'\\u82f1\\u8d85','name':'A-B','type':'" + type + "','url':'u','p_url':'pu','channel':'ch',"
				+ "'start_time':'st','start_date':'sd','week':'w','before_day':'b" + id + "','tomorrow_day':'t" + id + "','c_pri_name':'cp',"
				+ "'status':'s','first_name':'fn','player_status':'ps','video_url':'v','voteid':'11','player':" + players + "}";
	}

	static String today(String id) {
		// The expected TODAY values for a match of type x, with the unescaped c_name.
		return id + "|英超|A-B|x|u|ch|st|sd|w|b" + id + "|t" + id + "|cp|s|fn";
	}

	static void chooseCategories() {
		// Replaces the static list with categories 1, 2 and 3, titled c1 to c3, in that order.
		KoudaiApplication.sport_love_list = new ArrayList<SportLoveBean>();
		for (String id : new String[] { "1", "2", "3" }) {
			SportLoveBean bean = new SportLoveBean();
			bean.setId(id);
			bean.setTitle("c" + id);
			KoudaiApplication.sport_love_list.add(bean);
		}
	}

	@Test
	public void commentsAndGold() throws Exception {
		assertNull(CommentParser.getComment(null));
		// A "fail" answer gives an empty list, while a comment without time makes the whole result
		// null.
		assertTrue(CommentParser.getComment(FAIL).isEmpty());
		assertNull(CommentParser.getComment(succ("'list':{'data':[{'pname':'p','user':'u','content':'c'}]}")));
		Comment c = CommentParser.getComment(succ("'list':{'data':[{'pname':'p','user':'u','content':'c','time':'t'}]}")).get(0);
		assertEquals("p|u|c|t", get(c, "Pname User Content Time"));

		assertNull(GoldInfoParser.getGoldInfo(null));
		assertNull(GoldInfoParser.getGoldInfo(FAIL));
		// A "fail" answer and malformed JSON both give null, and a "succ" answer gives the info
		// string itself.
		assertNull(GoldInfoParser.getGoldInfo("{"));
		assertEquals("3", GoldInfoParser.getGoldInfo(succ("'info':'3'")));
	}

	@Test
	public void todaysMatchesFollowTheChosenCategoriesOrder() throws Exception {
		chooseCategories();
		assertNull(IndexSportParser.getIndexInfo(null));
		// "fail" gives null here: the screens then show their no-matches panel.
		assertNull(IndexSportParser.getIndexInfo(FAIL));
		// One player lacking its other fields makes the whole answer null.
		assertNull(IndexSportParser.getIndexInfo(succ("'list':{'1':[" + match("1", "x", "[{'pid':'11'}]") + "]}")));
		// The server sends category 2 before category 1, plus an empty category 9. The result has
		// two entries, in the chosen list's order, and 9 gives none.
		List<IndexInfo> list = IndexSportParser.getIndexInfo(succ("'list':{'2':[" + match("2001", "x", "[]") + "],'1':["
				+ match("1001", "x", PLAYERS) + "," + match("1002", "x", "[]") + "],'9':[]}"));
		assertEquals(2, list.size());
		IndexInfo first = list.get(0);
		// The name c1 comes from the chosen list. Both day fields are b1002 and t1002, those of
		// the category's last match.
		assertEquals("1|c1|b1002|t1002", get(first, "Id Name Before_day Tomorrow_day"));
		assertEquals(today("1001"), get(first.getToday().get(0), TODAY));
		// The second player of the first match, so players keep the server's order.
		assertEquals("12|B|1|0", get(first.getToday().get(0).getPlayer().get(1), "Pid Teamname Vote Score"));
		assertEquals("2|c2", get(list.get(1), "Id Name"));
	}

	@Test
	public void appInfoCategoriesAndRanks() throws Exception {
		assertNull(InfoParser.getInfo(null));
		// Malformed JSON gives null, but "fail" gives an Info whose version is null.
		assertNull(InfoParser.getInfo("{"));
		assertNull(InfoParser.getInfo(FAIL).getVersion());
		Info info = InfoParser.getInfo(succ("'info':{'name':'n','version':'2.0','loading':'l','update':'1',"
				+ "'download':{'Android':'k'},'default_image_path':'d'}"));
		// BackgroundUrl comes from "loading", and Download from download.Android.
		assertEquals("2.0|l|1|k", get(info, "Version BackgroundUrl Update Download"));

		assertNull(InfoParser.getSportSetting(null));
		// A child lacking its title makes the whole list null.
		assertNull(InfoParser.getSportSetting(succ("'list':[{'id':'1','title':'t','children':[{'id':'101'}]}]")));
		List<SportLoveBean> cats = InfoParser.getSportSetting(succ("'list':[{'id':'1','title':'t1','children':"
				+ "[{'id':'101','title':'t101'},{'id':'102','title':'t102'}]},{'id':'4','title':'t4','children':null}]"));
		assertEquals("4|t4", get(cats.get(1), "Id Title"));
		// The child's Cid is filled from its parent's id. A null children value gives an empty
		// list, not null.
		assertEquals("102|1|t102", get(cats.get(0).getList().get(1), "Id Cid Title"));
		assertTrue(cats.get(1).getList().isEmpty());

		assertNull(InfoParser.getRanks(null));
		// A rank without a name makes the result null.
		assertNull(InfoParser.getRanks(succ("'list':[{'id':'1'}]")));
		assertEquals("1|n1", get(InfoParser.getRanks(succ("'list':[{'id':'1','name':'n1'}]")).get(0), "Id Name"));
	}

	@Test
	public void myGuessesGroupedByCategory() throws Exception {
		chooseCategories();
		// Left unclosed, so each use can append optional fields before the closing brace.
		String guess = "{'pid':'11','match_name':'A-B','time':'t','mid':'1011','status':'s','url':'u','prize_url':'p',"
				+ "'category_name':'c','type':'x'";
		assertNull(MyGuessParser.getMyGuessList(null));
		assertNull(MyGuessParser.getMyGuessList(FAIL));
		assertNull(MyGuessParser.getMyGuessList(succ("'list':{'1':[{'pid':'11'}]}")));
		// Only the first guess carries cate and datetime. Category 3 is empty and category 2 is
		// absent.
		List<MyGuessBean> list = MyGuessParser.getMyGuessList(succ("'list':{'3':[],'1':[" + guess + ",'cate':'c','datetime':'d'},"
				+ guess + "}]}"));
		// Groups follow the chosen list: c1, then c3 with zero guesses. Category 2 gets no group.
		assertEquals("c1|c3|0", list.get(0).getName() + "|" + list.get(1).getName() + "|" + list.get(1).getGuessInfo().size());
		assertEquals("A-B|t|1011|s|c|d", get(list.get(0).getGuessInfo().get(0), "Match_name Time Mid Status Cate Datetime"));
		// The guess without cate still parses, and its Cate is null.
		assertNull(list.get(0).getGuessInfo().get(1).getCate());
	}

	@Test
	public void newsListAndItem() throws Exception {
		assertNull(NewsParser.getNews(null));
		// "fail" gives an empty list, while an item without description makes the result null.
		assertTrue(NewsParser.getNews(FAIL).isEmpty());
		assertNull(NewsParser.getNews(succ("'list':[{'id':'1','title':'t','link':'l','time':'d'}]")));
		News n = NewsParser.getNews(succ("'list':[{'id':'2','title':'t','link':'l','description':'x','time':'d'}]")).get(0);
		assertEquals("2|t|d", get(n, "Id Title Time"));

		assertNull(NewsInfoParser.getInfo(null));
		assertNull(NewsInfoParser.getInfo("{"));
		// As with InfoParser, "fail" yields an object with null fields rather than null.
		assertNull(NewsInfoParser.getInfo(FAIL).getTitle());
		NewsInfo i = NewsInfoParser.getInfo(succ("'info':{'title':'t','description':'x','link':'l','time':'d'}"));
		assertEquals("t|x|l|d", get(i, "Title Description Link Time"));
	}

	@Test
	public void monthRows() throws Exception {
		assertNull(QueryParser.getQueryBean(null, null));
		assertNull(QueryParser.getQueryBean(FAIL, null));
		// A row without its url array makes the result null.
		assertNull(QueryParser.getQueryBean(succ("'list':[{'month':'5','date':'d','week':'w','changci':'2'}]"), null));
		QueryBean b = QueryParser.getQueryBean(succ("'list':[{'month':'5','date':'d','week':'w','changci':'2',"
				+ "'url':[{'id':'101','url':'a'},{'id':'201','url':'b'}]}]"), null).get(0);
		assertEquals("5|d|w|2", get(b, "Month Date Week Changci"));
		assertEquals("201|b", get(b.getInnerQueryBean().get(1), "Id Url"));
	}

	@Test
	public void oneMatchForEachOfItsScreens() throws Exception {
		String vote = succ("'info':[" + match("1014", "x", PLAYERS) + "]");
		// Only built, not created. The activity serves as the context for the toast.
		SportMoreVoteActivity many = Robolectric.buildActivity(SportMoreVoteActivity.class).get();
		assertNull(SportInfoParser.getSportMoreBean(null, many));
		assertNull(SportInfoParser.getSportMoreBean(FAIL, many));
		// A "fail" answer shows this message before returning null.
		assertEquals("没有该赛事信息!", ShadowToast.getTextOfLatestToast());
		// An incomplete player makes the result null.
		assertNull(SportInfoParser.getSportMoreBean(succ("'info':[" + match("1014", "x", "[{'pid':'11'}]") + "]"), many));
		SportMoreBean b = SportInfoParser.getSportMoreBean(vote, many);
		assertEquals("1014|英超|cp|A-B|x|u|ch|st|sd|s|ps|v|11",
				get(b, "Id C_name C_pri_name Name Type Url Channel Start_time Start_date Status Player_status Video_url Voteid"));
		// Getter order here differs from PLAYERS, so the expected string reads score before vote.
		assertEquals("12|B|0|1|b|2", get(b.getPlayer().get(1), "Pid Teamname Score Vote Url Rank"));

		// Two-team screen: same message; rank and voteid optional.
		ShadowToast.reset();
		SportVoteActivity two = Robolectric.buildActivity(SportVoteActivity.class).get();
		assertNull(SportInfoParser.getSportMoreBean(FAIL, two));
		assertEquals("没有该赛事信息!", ShadowToast.getTextOfLatestToast());
		// Renaming the keys to "-" removes voteid and rank. The answer still parses, and Voteid is
		// null.
		b = SportInfoParser.getSportMoreBean(vote.replace("\"voteid\"", "\"-\"").replace("\"rank\"", "\"-\""), two);
		assertEquals("ps|v|null|B", get(b, "Player_status Video_url Voteid") + "|" + b.getPlayer().get(1).getTeamname());

		// Silent one (my guesses, my follows): no message; player_status optional.
		ShadowToast.reset();
		// The one-argument form: no activity is passed and no toast is shown.
		assertNull(SportInfoParser.getSportMoreBean(null));
		assertNull(SportInfoParser.getSportMoreBean(FAIL));
		assertNull(ShadowToast.getTextOfLatestToast());
		// A match with only an id gives null.
		assertNull(SportInfoParser.getSportMoreBean(succ("'info':[{'id':'1'}]")));
		// Without player_status the answer still parses.
		b = SportInfoParser.getSportMoreBean(vote.replace("\"player_status\"", "\"-\""));
		assertEquals("1014|s|A", get(b, "Id Status") + "|" + b.getPlayer().get(0).getTeamname());
	}

	@Test
	public void remindCount() throws Exception {
		assertNull(SportNameNumParser.getNameNum(null));
		assertNull(SportNameNumParser.getNameNum(FAIL));
		assertNull(SportNameNumParser.getNameNum(succ("'info':'x'"))); // info is a JSON text
		// info holds JSON text. Its \' become \" through succ, so the inner object is parsed from
		// a string.
		SportNameNum n = SportNameNumParser.getNameNum(succ("'info':'{\\'categorys\\':\\'c\\',\\'count\\':\\'2\\',\\'message\\':\\'m\\'}'"));
		assertEquals("2|m", get(n, "Count Message"));
	}

	@Test
	public void sportsGridAndCarousel() throws Exception {
		assertNull(SportParser.getSport(null));
		assertTrue(SportParser.getSport(FAIL).isEmpty());
		// A sport without match_count makes the result null.
		assertNull(SportParser.getSport(succ("'list':[{'id':'1','title':'t'}]")));
		assertEquals("1|t|3", get(SportParser.getSport(succ("'list':[{'id':'1','title':'t','match_count':'3'}]")).get(0), "Id Title Match_count"));

		assertNull(SportParser.getPagerSport(null));
		assertTrue(SportParser.getPagerSport(FAIL).isEmpty());
		// For a match of type 集体赛, a player array gives null. For that type the player value must
		// be an object with count.
		assertNull(SportParser.getPagerSport(succ("'list':[" + match("1015", "集体赛", PLAYERS) + "]")));
		List<SportToday> pages = SportParser.getPagerSport(succ("'list':[" + match("1011", "x", PLAYERS) + ","
				+ match("1015", "集体赛", "{'count':'8'}") + "]"));
		// P_url comes from the match's p_url, after the shared TODAY fields.
		assertEquals(today("1011") + "|pu", get(pages.get(0), TODAY + " P_url"));
		// Icon_url takes the player's url.
		assertEquals("11|A|3|2|a", get(pages.get(0).getPlayer().get(0), "Pid Teamname Vote Score Icon_url"));
		assertEquals("8", pages.get(1).getCount());
	}

	@Test
	public void videos() throws Exception {
		String v = "{'id':'1','content':'c','first_name':'f','icon':'i','name':'n','start_time':'s','type':'x','video_url':'v'";
		assertNull(VedioParser.getVedio(null));
		assertTrue(VedioParser.getVedio(FAIL).isEmpty());
		// A video without video_length makes the result null.
		assertNull(VedioParser.getVedio(succ("'list':[" + v + "}]")));
		assertEquals("n|v", get(VedioParser.getVedio(succ("'list':[" + v + ",'video_length':'90'}]")).get(0), "Name Video_url"));
	}
}
