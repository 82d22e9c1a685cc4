// Stand-in for the app's backend API (the plain-HTTP addresses in src/main/java/com/elnotro/koudai/Urls.java):
// state seeded from data.txt (format at its top), the JSON answer of every api.sportsapp.example address, and a
// tiny JSON writer. Users, votes, comments, read messages and suggestions live in memory for the server's run.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns the pipe-separated records of data.txt into linked in-memory objects, then answers each
 * API path from them as JSON built by obj and written by json. The records must come in dependency
 * order: categories before their subs, players and subs before matches, and users and matches
 * before votes. Match, comment and news times are day offsets from today, so status, winner,
 * scores shown and rankings are worked out again from the clock on every call. All answering goes
 * through the synchronized api method, so the handlers that add users, votes, comments and read
 * marks share the state under the instance lock.
 */
final class Backend {

	/**
	 * Joined to the relative paths kept in files to make the image and video addresses in answers;
	 * category and player icons are sent without it.
	 */
	static final String IMAGE_URL = "http://image.sportsapp.example/koudai/";
	/**
	 * Indexed by ISO day-of-week minus one, so Monday is at 0 and Sunday at 6 (see week).
	 */
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	private static final DateTimeFormatter DAY_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/**
	 * Relative path sent as prize_url in myVote when the voted player won; it is not joined to
	 * IMAGE_URL.
	 */
	private static final String PRIZE = "icon/prize.png";

	static final class Category {
		String id, title, icon;
		Category parent;
	}

	static final class Player {
		String id, name, icon;
	}

	/**
	 * day is an offset in days from today and minutes the length of the match; players and scores
	 * are parallel, score i belonging to player i; rec marks a recommended match.
	 */
	static final class Match {
		String id, type, name, firstName, channel, video, videoLength;
		Category sub;
		int day, minutes;
		LocalTime time;
		boolean rec;
		List<Player> players = new ArrayList<Player>();
		List<String> scores = new ArrayList<String>();
	}

	static final class User {
		String id, email, pwd, name;
	}

	/**
	 * userVote refuses a second vote by the same user on the same match.
	 */
	static final class Vote {
		User user;
		Match match;
		Player player;
	}

	/**
	 * A type of "2" targets a rank id, any other type a match id (see targetExists).
	 */
	static final class Comment {
		String type, target, content;
		User user;
		LocalDateTime time;
	}

	static final class News {
		String id, title, link, description;
		int day;
		LocalTime time;
	}

	/**
	 * A scope of "*" counts every finished match, otherwise only matches under the top category
	 * with that id.
	 */
	static final class Rank {
		String id, name, scope;
	}

	private final String version;
	private String appId, appName, loading, defaultImage, download;
	private final List<Category> tops = new ArrayList<Category>();
	private final Map<String, Category> categories = new LinkedHashMap<String, Category>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<Match> matches = new ArrayList<Match>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Vote> votes = new ArrayList<Vote>();
	/**
	 * Both sets match by identity, since Vote keeps Object's equals; readMessages holds wins
	 * cleared by messageDel, rewarded holds wins already paid by voteReward.
	 */
	private final Set<Vote> readMessages = new HashSet<Vote>();
	private final Set<Vote> rewarded = new HashSet<Vote>();
	private final List<Comment> comments = new ArrayList<Comment>();
	/**
	 * Pairs of suggestion text and contact, only ever added to.
	 */
	private final List<String[]> opinions = new ArrayList<String[]>();
	private final List<Rank> ranks = new ArrayList<Rank>();
	private final List<News> news = new ArrayList<News>();
	/**
	 * Each entry is name, description, link and icon path, as read from a recapp record.
	 */
	private final List<String[]> apps = new ArrayList<String[]>();
	/** Paths under IMAGE_URL that the server serves. */
	final Set<String> files = new HashSet<String>();

	/**
	 * Any RuntimeException while reading a record is rethrown as an IOException naming the 1-based
	 * line number and its text, so a bad field stops the whole load.
	 */
	Backend(String version, InputStream data) throws IOException {
		this.version = version;
		BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
		String line;
		int n = 0;
		while ((line = in.readLine()) != null) {
			n++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			try {
				// The -1 limit keeps trailing empty fields, so "player|p1|Name|" still gives four
				// fields and f[3] exists as "".
				read(line.split("\\|", -1));
			} catch (RuntimeException e) {
				throw new IOException("data.txt line " + n + ": " + line, e);
			}
		}
		in.close();
		// Sorting by day offset then time makes the list chronological; matchRecommend relies on
		// this to take the earliest ten, videoList walks it backwards for newest first.
		matches.sort(Comparator.comparingInt((Match m) -> m.day).thenComparing(m -> m.time));
	}

	/**
	 * Looks up earlier records by id only, so a record naming something defined further down the
	 * file finds nothing.
	 */
	private void read(String[] f) {
		switch (f[0]) {
		case "app":
			appId = f[1];
			appName = f[2];
			loading = file(f[3]);
			defaultImage = file(f[4]);
			download = file(f[5]);
			break;
		case "cat":
		case "sub": {
			Category c = new Category();
			int i = 1;
			c.id = f[i++];
			// An unknown parent id leaves parent null, and such a sub is then filed as a top
			// category.
			if (f[0].equals("sub"))
				c.parent = categories.get(f[i++]);
			c.title = f[i++];
			c.icon = file(f[i]);
			categories.put(c.id, c);
			if (c.parent == null)
				tops.add(c);
			break;
		}
		case "player": {
			Player p = new Player();
			p.id = f[1];
			p.name = f[2];
			p.icon = file(f[3]);
			players.put(p.id, p);
			break;
		}
		case "match": {
			Match m = new Match();
			m.id = f[1];
			m.sub = categories.get(f[2]);
			m.type = f[3];
			m.day = Integer.parseInt(f[4]);
			m.time = LocalTime.parse(f[5]);
			m.minutes = Integer.parseInt(f[6]);
			m.name = f[7];
			m.firstName = f[8];
			m.channel = f[9];
			// Only the literal "rec" marks a match as recommended; any other text means not.
			m.rec = f[10].equals("rec");
			// A "-" means the match has no video; otherwise the path is also registered for
			// serving.
			m.video = f[11].equals("-") ? null : file(f[11]);
			m.videoLength = f[12];
			// The field reads "pid=score,pid=score"; for "p1=3,p2=1" players become [p1, p2] and
			// scores ["3", "1"], and the limit of 2 keeps any later "=" in the score.
			if (!f[13].equals("-")) {
				for (String ps : f[13].split(",")) {
					String[] kv = ps.split("=", 2);
					m.players.add(players.get(kv[0]));
					m.scores.add(kv[1]);
				}
			}
			// A match must sit under a sub with a parent and name only known players; an unknown
			// category id fails here with a NullPointerException, which the constructor also
			// reports with the line.
			if (m.sub.parent == null || m.players.contains(null))
				throw new IllegalArgumentException("unknown category or player");
			matches.add(m);
			break;
		}
		case "user": {
			User u = new User();
			u.id = f[1];
			u.email = f[2];
			u.pwd = f[3];
			u.name = f[4];
			users.put(u.id, u);
			break;
		}
		case "vote": {
			Vote v = new Vote();
			v.user = users.get(f[1]);
			v.match = match(f[2]);
			v.player = player(v.match, f[3]);
			votes.add(v);
			break;
		}
		case "comment": {
			Comment c = new Comment();
			c.type = f[1];
			c.target = f[2];
			c.user = users.get(f[3]);
			// f[4] is a day offset from today and f[5] the time, so "-1" and "20:30" give
			// yesterday at 20:30.
			c.time = LocalDate.now().plusDays(Integer.parseInt(f[4])).atTime(LocalTime.parse(f[5]));
			c.content = f[6];
			comments.add(c);
			break;
		}
		case "rank": {
			Rank r = new Rank();
			r.id = f[1];
			r.name = f[2];
			r.scope = f[3];
			ranks.add(r);
			break;
		}
		case "news": {
			News s = new News();
			s.id = f[1];
			s.day = Integer.parseInt(f[2]);
			s.time = LocalTime.parse(f[3]);
			s.title = f[4];
			s.link = f[5];
			s.description = f[6];
			news.add(s);
			break;
		}
		case "recapp":
			// Registers the icon path for serving; the returned value is not needed because the
			// raw field is stored.
			file(f[4]);
			apps.add(new String[] { f[1], f[2], f[3], f[4] });
			break;
		default:
			throw new IllegalArgumentException("unknown record " + f[0]);
		}
	}

	/**
	 * Records the path in files so the server will serve it, and returns it unchanged.
	 */
	private String file(String path) {
		files.add(path);
		return path;
	}

	/** The JSON answer of an api.sportsapp.example path, or null when there is no such address. */
	synchronized String api(String path, Map<String, String> p) {
		// An unknown path gives null, unlike a known path with bad input, which gives a fail
		// answer.
		switch (path) {
		case "/cms/params.php":
			return params(p);
		case "/match/category.php":
			return category();
		case "/match/match.php":
			return today(p);
		case "/match/search.php":
			return search(p);
		case "/match/categoryrecommend.php":
			return categoryRecommend();
		case "/match/matchrecommend.php":
			return matchRecommend();
		case "/match/categoryremind.php":
			return categoryRemind(p);
		case "/match/register.php":
			return register(p);
		case "/match/login.php":
			return login(p);
		case "/match/vote.php":
			return oneMatch(p);
		case "/match/uservote.php":
			return userVote(p);
		case "/match/myvote.php":
			return myVote(p);
		case "/match/comment.php":
			return comment(p);
		case "/match/matchcomment.php":
			return matchComment(p);
		case "/match/toplist.php":
			return topList();
		case "/match/toplistinfo.php":
			return topListInfo(p);
		case "/match/message.php":
			return message(p);
		case "/match/messagedel.php":
			return messageDel(p);
		case "/match/votereward.php":
			return voteReward(p);
		case "/match/opinion.php":
			return opinion(p);
		case "/match/recommendapp.php":
			return recommendApp();
		case "/match/rss.php":
			return rss();
		case "/match/rssinfo.php":
			return rssInfo(p);
		case "/match/videolist.php":
			return videoList();
		default:
			return null;
		}
	}

	// ---- answers ----

	private String params(Map<String, String> p) {
		// Requires an exact match with the seeded app id; a missing appId parameter fails too.
		if (!appId.equals(p.get("appId")))
			return fail("没有该应用");
		return succ("info", obj("name", appName, "version", version, "update", "0", "loading", IMAGE_URL + loading,
				"default_image_path", IMAGE_URL + defaultImage, "download", obj("Android", IMAGE_URL + download)));
	}

	private String category() {
		List<Object> list = new ArrayList<Object>();
		for (Category top : tops) {
			List<Object> children = new ArrayList<Object>();
			for (Category c : categories.values())
				if (c.parent == top)
					children.add(obj("id", c.id, "title", c.title));
			// A top category without subs gets a JSON null for children rather than an empty
			// array.
			list.add(obj("id", top.id, "title", top.title, "children", children.isEmpty() ? null : children));
		}
		return succ("list", list);
	}

	private String today(Map<String, String> p) {
		LocalDate day;
		try {
			// A missing or blank date means today; otherwise the trimmed text must be ISO
			// yyyy-MM-dd, and anything else gives the date-format failure.
			day = empty(p.get("date")) ? LocalDate.now() : LocalDate.parse(p.get("date").trim());
		} catch (RuntimeException e) {
			return fail("日期格式不正确");
		}
		List<Match> chosen = chosen(p.get("ids"));
		// Neighbours are taken over the chosen matches only, so days holding nothing but unchosen
		// categories are skipped.
		String[] near = neighbours(day, chosen);
		Map<String, Object> list = new LinkedHashMap<String, Object>();
		for (Category top : tops) {
			List<Object> rows = new ArrayList<Object>();
			for (Match m : chosen) {
				// The answer is keyed by top category id, and a top with no match on that day is
				// left out.
				if (m.sub.parent == top && date(m).equals(day)) {
					Map<String, Object> row = base(m);
					row.put("before_day", near[0]);
					row.put("tomorrow_day", near[1]);
					row.put("player", players(m, false));
					rows.add(row);
				}
			}
			if (!rows.isEmpty())
				list.put(top.id, rows);
		}
		if (list.isEmpty())
			return fail("当天没有赛事");
		return succ("list", list);
	}

	private String search(Map<String, String> p) {
		YearMonth month;
		try {
			// A missing year or month fails at trim and an out-of-range month such as 13 fails in
			// YearMonth.of; both are caught as RuntimeException.
			month = YearMonth.of(Integer.parseInt(p.get("year").trim()), Integer.parseInt(p.get("month").trim()));
		} catch (RuntimeException e) {
			return fail("参数错误");
		}
		List<Match> chosen = chosen(p.get("ids"));
		List<Object> list = new ArrayList<Object>();
		// Builds one row per day of the month that has chosen matches; two matches in one sub on
		// the 5th give changci "2" and a single icon, since subs keeps each category once in
		// first-seen order.
		for (int d = 1; d <= month.lengthOfMonth(); d++) {
			LocalDate day = month.atDay(d);
			int count = 0;
			Set<Category> subs = new LinkedHashSet<Category>();
			for (Match m : chosen) {
				if (date(m).equals(day)) {
					count++;
					subs.add(m.sub);
				}
			}
			if (count > 0) {
				List<Object> urls = new ArrayList<Object>();
				for (Category c : subs)
					urls.add(obj("id", c.id, "url", c.icon));
				list.add(obj("month", String.valueOf(month.getMonthValue()), "date", day.toString(), "week", week(day),
						"changci", String.valueOf(count), "url", urls));
			}
		}
		if (list.isEmpty())
			return fail("本月没有赛事");
		return succ("list", list);
	}

	private String categoryRecommend() {
		List<Object> list = new ArrayList<Object>();
		for (Category top : tops) {
			int count = 0;
			for (Match m : matches)
				if (m.sub.parent == top && date(m).equals(LocalDate.now()))
					count++;
			list.add(obj("id", top.id, "title", top.title, "match_count", String.valueOf(count)));
		}
		return succ("list", list);
	}

	private String matchRecommend() {
		List<Object> list = new ArrayList<Object>();
		for (Match m : matches) {
			// Past days are skipped but earlier matches of today stay in; once ten rows exist the
			// rest are passed over, which with the sorted list keeps the ten earliest.
			if (!m.rec || date(m).isBefore(LocalDate.now()) || list.size() == 10)
				continue;
			Map<String, Object> row = base(m);
			// Unlike today, neighbours here span every match, not a chosen subset.
			String[] near = neighbours(date(m), matches);
			row.put("before_day", near[0]);
			row.put("tomorrow_day", near[1]);
			row.put("p_url", m.players.isEmpty() ? m.sub.icon : m.players.get(0).icon);
			// Group events (集体赛) send only the number of entrants instead of the player list.
			row.put("player", "集体赛".equals(m.type) ? obj("count", String.valueOf(m.players.size())) : players(m, false));
			list.add(row);
		}
		return succ("list", list);
	}

	private String categoryRemind(Map<String, String> p) {
		Map<String, Integer> perSub = new LinkedHashMap<String, Integer>();
		int count = 0;
		for (Match m : chosen(p.get("ids"))) {
			if (date(m).equals(LocalDate.now())) {
				count++;
				// Counts per sub title in first-seen order; two matches in A and one in B give
				// "今日有A2场、B1场比赛，记得准时观看！", while no matches give "今日没有您关注的赛事".
				perSub.merge(m.sub.title, 1, Integer::sum);
			}
		}
		StringBuilder message = new StringBuilder();
		for (Map.Entry<String, Integer> e : perSub.entrySet())
			message.append(message.length() == 0 ? "今日有" : "、").append(e.getKey()).append(e.getValue()).append("场");
		message.append(count == 0 ? "今日没有您关注的赛事" : "比赛，记得准时观看！");
		// info is itself JSON text, so it is written as a quoted string value inside the answer
		// rather than as a nested object.
		String info = json(obj("categorys", String.join(",", perSub.keySet()), "count", String.valueOf(count),
				"message", message.toString()));
		return succ("info", info);
	}

	private String register(Map<String, String> p) {
		String email = trim(p.get("email")), name = trim(p.get("name")), pwd = p.get("passwd");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]+"))
			return fail("邮箱格式不正确");
		if (name.isEmpty())
			return fail("昵称不能为空");
		if (pwd == null || pwd.length() < 6)
			return fail("密码不能少于6位");
		// userByEmail ignores case, so an address differing only in case counts as taken.
		if (userByEmail(email) != null)
			return fail("该邮箱已被注册");
		User u = new User();
		// Picks the smallest positive integer id not yet used; with users "1", "2" and "5" the new
		// user gets "3".
		int id = 1;
		while (users.containsKey(String.valueOf(id)))
			id++;
		u.id = String.valueOf(id);
		u.email = email;
		u.name = name;
		u.pwd = pwd;
		users.put(u.id, u);
		return succ("info", u.id);
	}

	private String login(Map<String, String> p) {
		String email = trim(p.get("email")), pwd = p.get("passwd");
		if (email.isEmpty() || empty(pwd))
			return fail("请输入邮箱和密码");
		User u = userByEmail(email);
		// The email match ignores case but the password must match exactly.
		if (u == null || !u.pwd.equals(pwd))
			return fail("邮箱或密码错误");
		return succ("info", obj("uid", u.id, "name", u.name));
	}

	private String oneMatch(Map<String, String> p) {
		Match m = match(p.get("mid"));
		if (m == null)
			return fail("没有该赛事信息");
		Map<String, Object> row = base(m);
		row.put("player_status", m.players.isEmpty() ? "0" : "1");
		// The video address is sent only once the match has ended.
		row.put("video_url", m.video != null && over(m) ? IMAGE_URL + m.video : "");
		Vote v = vote(users.get(p.get("uid")), m);
		// An empty voteid means this user has no vote on the match, including when uid is missing
		// or unknown.
		row.put("voteid", v == null ? "" : v.player.id);
		row.put("player", players(m, true));
		// The single match is wrapped in a one-element list.
		return succ("info", Collections.singletonList(row));
	}

	private String userVote(Map<String, String> p) {
		User u = users.get(p.get("uid"));
		if (u == null)
			return fail("请先登录");
		Match m = match(p.get("mid"));
		if (m == null)
			return fail("没有该赛事信息");
		Player pl = player(m, p.get("pid"));
		if (pl == null)
			return fail("没有该参赛者");
		// Votes are taken only while the match has not started.
		if (!"即将开始".equals(status(m)))
			return fail("比赛已开始，不能再投票");
		if (vote(u, m) != null)
			return fail("您已经投过票了");
		Vote v = new Vote();
		v.user = u;
		v.match = m;
		v.player = pl;
		votes.add(v);
		return succ("info", "投票成功");
	}

	private String myVote(Map<String, String> p) {
		User u = users.get(p.get("uid"));
		if (u == null)
			return fail("用户不存在");
		List<Vote> mine = new ArrayList<Vote>();
		for (Vote v : votes)
			if (v.user == u)
				mine.add(v);
		if (mine.isEmpty())
			return fail("您还没有竞猜记录");
		// Newest start first, before grouping by top category.
		mine.sort(Comparator.comparing((Vote v) -> start(v.match)).reversed());
		Map<String, Object> list = new LinkedHashMap<String, Object>();
		for (Category top : tops) {
			List<Object> rows = new ArrayList<Object>();
			for (Vote v : mine) {
				Match m = v.match;
				if (m.sub.parent == top)
					rows.add(obj("mid", m.id, "pid", v.player.id, "match_name", m.name, "time", date(m).toString(),
							"datetime", m.time.format(HM), "status", status(m), "url", m.sub.icon, "prize_url",
							v.player == winner(m) ? PRIZE : "", "category_name", top.title, "cate", m.sub.title,
							"type", m.type));
			}
			if (!rows.isEmpty())
				list.put(top.id, rows);
		}
		return succ("list", list);
	}

	private String comment(Map<String, String> p) {
		User u = users.get(p.get("uid"));
		if (u == null)
			return fail("请先登录");
		// The type defaults to "1"; a type of "2" makes mid a rank id, per targetExists.
		String type = empty(p.get("type")) ? "1" : p.get("type"), content = trim(p.get("content"));
		if (content.isEmpty())
			return fail("评论内容不能为空");
		// The limit counts Java chars, so a character outside the Basic Multilingual Plane uses
		// two.
		if (content.length() > 140)
			return fail("评论内容不能超过140字");
		if (!targetExists(type, p.get("mid")))
			return fail("没有该赛事信息");
		Comment c = new Comment();
		c.type = type;
		c.target = p.get("mid");
		c.user = u;
		c.content = content;
		c.time = LocalDateTime.now();
		comments.add(c);
		return succ("info", "评论成功");
	}

	private String matchComment(Map<String, String> p) {
		String type = empty(p.get("type")) ? "1" : p.get("type"), target = p.get("mid");
		if (!targetExists(type, target))
			return fail("没有该赛事信息");
		List<Comment> found = new ArrayList<Comment>();
		// Walking backwards puts later-added comments first, and because List.sort is stable they
		// stay ahead of earlier ones with the same time.
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if (c.type.equals(type) && c.target.equals(target))
				found.add(c);
		}
		found.sort(Comparator.comparing((Comment c) -> c.time).reversed());
		List<Object> data = new ArrayList<Object>();
		for (Comment c : found) {
			// Only match comments show the player the commenter voted for; rank comments leave
			// pname empty.
			Vote v = "1".equals(type) ? vote(c.user, match(target)) : null;
			data.add(obj("pname", v == null ? "" : v.player.name, "user", c.user.name, "content", c.content, "time",
					c.time.format(DAY_HM)));
		}
		return succ("list", obj("data", data));
	}

	private String topList() {
		List<Object> list = new ArrayList<Object>();
		for (Rank r : ranks)
			list.add(obj("id", r.id, "name", r.name));
		return succ("list", list);
	}

	private String topListInfo(Map<String, String> p) {
		Rank r = rank(p.get("tid"));
		if (r == null)
			return fail("没有该排行榜");
		Map<User, int[]> score = new LinkedHashMap<User, int[]>();
		for (Vote v : votes) {
			// Only finished matches count; s[0] is correct guesses and s[1] all guesses.
			if (over(v.match) && ("*".equals(r.scope) || v.match.sub.parent.id.equals(r.scope))) {
				int[] s = score.computeIfAbsent(v.user, k -> new int[2]);
				s[1]++;
				if (v.player == winner(v.match))
					s[0]++;
			}
		}
		List<Map.Entry<User, int[]>> rows = new ArrayList<Map.Entry<User, int[]>>(score.entrySet());
		// More correct guesses rank higher, and on a tie fewer guesses; (3,4) comes before (3,5),
		// which comes before (2,2).
		rows.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0]
				: a.getValue()[1] - b.getValue()[1]);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(html(r.name))
				.append("</title></head><body><h3>").append(html(r.name)).append("</h3>");
		if (rows.isEmpty()) {
			html.append("<p>暂无排名</p>");
		} else {
			html.append("<table border=\"1\"><tr><th>名次</th><th>用户</th><th>猜中</th><th>竞猜</th><th>命中率</th></tr>");
			int place = 0;
			for (Map.Entry<User, int[]> e : rows) {
				int[] s = e.getValue();
				html.append("<tr><td>").append(++place).append("</td><td>").append(html(e.getKey().name))
						.append("</td><td>").append(s[0]).append("</td><td>").append(s[1]).append("</td><td>")
						.append(s[0] * 100 / s[1]).append("%</td></tr>");
			}
			html.append("</table>");
		}
		html.append("<p>统计截至").append(LocalDateTime.now().format(DAY_HM)).append("</p></body></html>");
		return succ("info", html.toString());
	}

	private String message(Map<String, String> p) {
		User u = users.get(p.get("uid"));
		if (u == null)
			return fail("用户不存在");
		List<Object> list = new ArrayList<Object>();
		// Lists winning votes not yet cleared, each under its match id.
		for (Vote v : wins(u))
			if (!readMessages.contains(v))
				list.add(obj("id", v.match.id, "message", "恭喜您！在" + v.match.name + "中竞猜" + v.player.name + "获胜，您猜中了！"));
		if (list.isEmpty())
			return fail("暂无新消息");
		return succ("list", list);
	}

	private String messageDel(Map<String, String> p) {
		User u = users.get(p.get("uid"));
		if (u == null)
			return fail("用户不存在");
		// Marks every current win as read; wins from matches ending later show up again.
		readMessages.addAll(wins(u));
		return succ("info", "删除成功");
	}

	private String voteReward(Map<String, String> p) {
		User u = users.get(p.get("uid"));
		if (u == null)
			return fail("用户不存在");
		List<Vote> won = wins(u);
		// Leaves only wins not paid before and marks them paid, so each win is rewarded once; 3
		// new wins give 30 coins.
		won.removeAll(rewarded);
		rewarded.addAll(won);
		int n = won.size();
		if (n == 0)
			return fail("暂无获奖信息");
		return succ("info", u.name + "，恭喜您共猜中" + n + "场比赛，获得" + n * 10 + "个金币！");
	}

	private String opinion(Map<String, String> p) {
		String text = trim(p.get("opinion"));
		if (text.isEmpty())
			return fail("意见内容不能为空");
		// A missing contact is stored as "".
		opinions.add(new String[] { text, trim(p.get("contact")) });
		return succ("info", "提交成功，谢谢您的意见！");
	}

	private String recommendApp() {
		return succ("info", obj("html", appsHtml()));
	}

	/** The recommended-apps page (also the app wall's page). */
	String appsHtml() {
		StringBuilder html = new StringBuilder(
				"<html><head><meta charset=\"utf-8\"><title>精品推荐</title></head><body><h3>精品推荐</h3><ul>");
		for (String[] a : apps)
			html.append("<li><img src=\"").append(IMAGE_URL).append(a[3]).append("\"/><a href=\"").append(html(a[2]))
					.append("\">").append(html(a[0])).append("</a><p>").append(html(a[1])).append("</p></li>");
		html.append("</ul></body></html>");
		return html.toString();
	}

	private String rss() {
		List<News> sorted = new ArrayList<News>(news);
		// Newest first, by day offset and time.
		sorted.sort(Comparator.comparing((News s) -> newsTime(s)).reversed());
		List<Object> list = new ArrayList<Object>();
		for (News s : sorted)
			list.add(newsRow(s));
		return succ("list", list);
	}

	private String rssInfo(Map<String, String> p) {
		// A missing id matches nothing and gives the not-found failure.
		for (News s : news)
			if (s.id.equals(p.get("id")))
				return succ("info", newsRow(s));
		return fail("没有该新闻");
	}

	private String videoList() {
		List<Object> list = new ArrayList<Object>();
		// Walks the sorted list backwards for newest first, keeping only finished matches with a
		// video.
		for (int i = matches.size() - 1; i >= 0; i--) {
			Match m = matches.get(i);
			if (m.video == null || !over(m))
				continue;
			Player w = winner(m);
			// A 对抗 with two or more players reads "A 3:1 B"; otherwise it shows the winner and
			// first score, or just the match name when there is no winner; " 全场集锦" is appended to
			// each.
			String content = "对抗".equals(m.type) && m.players.size() > 1
					? m.players.get(0).name + " " + m.scores.get(0) + ":" + m.scores.get(1) + " " + m.players.get(1).name
					: w == null ? m.name : "冠军：" + w.name + " " + m.scores.get(0);
			list.add(obj("id", m.id, "name", m.name, "first_name", m.firstName, "type", m.type, "icon", m.sub.icon,
					"start_time", start(m).format(DAY_HM), "video_length", m.videoLength, "video_url", IMAGE_URL + m.video,
					"content", content + " 全场集锦"));
		}
		return succ("list", list);
	}

	// ---- state helpers ----

	private static LocalDate date(Match m) {
		// The same data shifts with the real date; a day of -1 always means yesterday.
		return LocalDate.now().plusDays(m.day);
	}

	private static LocalDateTime start(Match m) {
		return date(m).atTime(m.time);
	}

	/**
	 * Ended from start plus minutes onward, upcoming before start, in progress between; a 19:00
	 * start of 90 minutes counts as ended at exactly 20:30.
	 */
	private static String status(Match m) {
		LocalDateTime now = LocalDateTime.now();
		if (!now.isBefore(start(m).plusMinutes(m.minutes)))
			return "结束";
		return now.isBefore(start(m)) ? "即将开始" : "进行中";
	}

	private static boolean over(Match m) {
		return "结束".equals(status(m));
	}

	/** The player whose guess wins: the higher score of 对抗 (none on a draw), else the first finisher. */
	private static Player winner(Match m) {
		// Scores are parsed as doubles, so "2.5" works, and only the first two players of a 对抗 are
		// compared.
		if (!over(m) || m.players.isEmpty())
			return null;
		if (!"对抗".equals(m.type))
			return m.players.get(0);
		double a = Double.parseDouble(m.scores.get(0)), b = Double.parseDouble(m.scores.get(1));
		return a == b ? null : m.players.get(a > b ? 0 : 1);
	}

	private Map<String, Object> base(Match m) {
		LocalDate d = date(m);
		// Reads sub.parent, which the loader ensures for every match.
		return obj("id", m.id, "name", m.name, "c_name", m.sub.title, "c_pri_name", m.sub.parent.title, "type", m.type,
				"url", m.sub.icon, "channel", m.channel, "start_date", d.toString(), "start_time", m.time.format(HM),
				"week", week(d), "status", status(m), "first_name", m.firstName);
	}

	private List<Object> players(Match m, boolean rank) {
		// Scores stay empty until the match starts.
		boolean started = !"即将开始".equals(status(m));
		Player w = winner(m);
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < m.players.size(); i++) {
			Player pl = m.players.get(i);
			int count = 0;
			for (Vote v : votes)
				if (v.match == m && v.player == pl)
					count++;
			Map<String, Object> row = obj("pid", pl.id, "teamname", pl.name, "score", started ? m.scores.get(i) : "",
					"vote", String.valueOf(count), "url", pl.icon);
			if (rank)
				row.put("rank", !over(m) ? "" : !"对抗".equals(m.type) ? String.valueOf(i + 1)
						: w == null || w == pl ? "1" : "2");
			list.add(row);
		}
		return list;
	}

	/** The matches of the categories in SettingUtil.getIDS's "cid@id|id||cid@id" form; plain ids and "" also work. */
	private List<Match> chosen(String ids) {
		// For "1@11|12||2@21" the groups become "11|12" and "21", so the set is {11, 12, 21}; a
		// group without @ is taken whole because indexOf gives -1, and an empty set selects every
		// match.
		Set<String> set = new HashSet<String>();
		if (ids != null)
			for (String group : ids.split("\\|\\|"))
				for (String id : group.substring(group.indexOf('@') + 1).split("\\|"))
					if (!id.trim().isEmpty())
						set.add(id.trim());
		List<Match> list = new ArrayList<Match>();
		for (Match m : matches)
			if (set.isEmpty() || set.contains(m.sub.id) || set.contains(m.sub.parent.id))
				list.add(m);
		return list;
	}

	/** The nearest earlier and later days with matches, "null" when there is none. */
	private static String[] neighbours(LocalDate day, Collection<Match> list) {
		// before ends as the latest day strictly earlier than day and after as the earliest
		// strictly later; with offsets {-2, 0, 3} and day today they are two days back and three
		// days ahead.
		LocalDate before = null, after = null;
		for (Match m : list) {
			LocalDate d = date(m);
			if (d.isBefore(day) && (before == null || d.isAfter(before)))
				before = d;
			if (d.isAfter(day) && (after == null || d.isBefore(after)))
				after = d;
		}
		// String.valueOf turns a missing day into "null"; found days print as ISO dates.
		return new String[] { String.valueOf(before), String.valueOf(after) };
	}

	private List<Vote> wins(User u) {
		List<Vote> list = new ArrayList<Vote>();
		// Compares against winner, which is null before the end and on a draw.
		for (Vote v : votes)
			if (v.user == u && v.player == winner(v.match))
				list.add(v);
		return list;
	}

	private Vote vote(User u, Match m) {
		for (Vote v : votes)
			if (v.user == u && v.match == m)
				return v;
		return null;
	}

	private Match match(String id) {
		for (Match m : matches)
			if (m.id.equals(id))
				return m;
		return null;
	}

	private static Player player(Match m, String pid) {
		for (Player pl : m.players)
			if (pl.id.equals(pid))
				return pl;
		return null;
	}

	private Rank rank(String id) {
		for (Rank r : ranks)
			if (r.id.equals(id))
				return r;
		return null;
	}

	private boolean targetExists(String type, String id) {
		// Type "2" checks ranks, every other type checks matches.
		return "2".equals(type) ? rank(id) != null : match(id) != null;
	}

	private User userByEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email))
				return u;
		return null;
	}

	private static LocalDateTime newsTime(News s) {
		return LocalDate.now().plusDays(s.day).atTime(s.time);
	}

	private static Map<String, Object> newsRow(News s) {
		return obj("id", s.id, "title", s.title, "link", s.link, "description", s.description, "time",
				newsTime(s).format(DAY_HM));
	}

	private static String week(LocalDate d) {
		// getValue runs 1 for Monday to 7 for Sunday, hence the minus one.
		return WEEK[d.getDayOfWeek().getValue() - 1];
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static String html(String s) {
		// The ampersand is replaced first so the entities added afterwards are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- JSON ----

	static Map<String, Object> obj(Object... kv) {
		// Takes alternating keys and values; the LinkedHashMap keeps the given order, so JSON keys
		// come out as listed, and an odd count throws.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static String succ(String key, Object value) {
		// Every success answer starts with "result":"succ", followed by its single key.
		return json(obj("result", "succ", key, value));
	}

	static String fail(String reason) {
		return json(obj("result", "fail", "reason", reason));
	}

	/** Plain UTF-8 JSON: only quotes, backslashes and control characters are escaped. */
	static String json(Object v) {
		StringBuilder out = new StringBuilder();
		write(out, v);
		return out.toString();
	}

	private static void write(StringBuilder out, Object v) {
		// Maps and lists recurse, numbers and booleans are written bare, and anything else is
		// quoted via toString.
		if (v == null) {
			out.append("null");
		} else if (v instanceof Map) {
			out.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				out.append(sep);
				// Map keys are always written as JSON strings.
				write(out, e.getKey().toString());
				out.append(':');
				write(out, e.getValue());
				sep = ",";
			}
			out.append('}');
		} else if (v instanceof List) {
			out.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				out.append(sep);
				write(out, o);
				sep = ",";
			}
			out.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			out.append(v);
		} else {
			String s = v.toString();
			out.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\')
					out.append('\\').append(c);
				else if (c == '\n')
					out.append("\\n");
				else if (c == '\r')
					out.append("\\r");
				else if (c == '\t')
					out.append("\\t");
				else if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
			out.append('"');
		}
	}
}
