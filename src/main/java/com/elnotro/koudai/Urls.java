/*
 * Holds the addresses of the image host and the server API endpoints used by the network tasks.
 * The fields are public and non-final, so any code can reassign them at run time.
 */
package com.elnotro.koudai;

public class Urls {

	/**
	 * Ends with a slash, so relative image names are appended directly.
	 */
	public static String IMAGE_URL = "http://image.sportsapp.example/koudai/";// 图片空间的地址
	
	public static String LOVE_SETTING = "http://api.sportsapp.example/match/category.php";

	/**
	 * Carries its query string already, while most other entries get their parameters sent
	 * separately as name-value pairs.
	 */
	public static String INFO = "http://api.sportsapp.example/cms/params.php?appId=8";

	public static String TODAY = "http://api.sportsapp.example/match/match.php";

	public static String SPORT_QUERY = "http://api.sportsapp.example/match/search.php";

	public static String REGISTER = "http://api.sportsapp.example/match/register.php";

	public static String LOGIN = "http://api.sportsapp.example/match/login.php";

	public static String ONE_SPORT = "http://api.sportsapp.example/match/vote.php";

	/**
	 * CommentActivity posts uid, mid, name, content, model and type here.
	 */
	public static String SEND_COMMENT = "http://api.sportsapp.example/match/comment.php";

	/**
	 * Reads comments back. Posting goes to SEND_COMMENT instead.
	 */
	public static String GET_COMMENT = "http://api.sportsapp.example/match/matchcomment.php";
	
	public static String GUESS_COMMINT = "http://api.sportsapp.example/match/uservote.php";

	public static String MY_GUESS = "http://api.sportsapp.example/match/myvote.php";
	
	public static String UP_RANK = "http://api.sportsapp.example/match/toplist.php";

	public static String RANK_CONTENT = "http://api.sportsapp.example/match/toplistinfo.php";
	
	public static String MESSAGE = "http://api.sportsapp.example/match/message.php";

	public static String DEL_MESSAGE = "http://api.sportsapp.example/match/messagedel.php";

	public static String GET_GOLD_MESSAGE = "http://api.sportsapp.example/match/votereward.php";
	
	public static String SEND_SUGGEST = "http://api.sportsapp.example/match/opinion.php";
	
	
	/**
	 * Fixes the system query parameter in the address itself.
	 */
	public static String SEND_YOU_APP = "http://api.sportsapp.example/match/recommendapp.php?system=android";
	
	public static String GETNEWS ="http://api.sportsapp.example/match/rss.php";
	
	public static String GETSPORT = "http://api.sportsapp.example/match/categoryrecommend.php";
	
	//获取猜球界面信息
	public static String VIEWPAGER = "http://api.sportsapp.example/match/matchrecommend.php";
	/**
	 * Ends with an empty id= parameter, so the item id must be appended to the string before use.
	 */
	public static String NEWSDETAILS = "http://api.sportsapp.example/match/rssinfo.php?id=";
	public static String VEDIOLISTS = "http://api.sportsapp.example/match/videolist.php";
	//获取球类提醒红字
	public static String  GETSPORTNAMENUM = "http://api.sportsapp.example/match/categoryremind.php";	
}
