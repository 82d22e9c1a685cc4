/*
 * Shared constants: a folder path for card pictures, the exit-all broadcast action, codes for
 * share targets and comment kinds, open/closed flags kept as strings, and a notification id.
 */
package com.elnotro.koudai;

public class KoudaiAction {
	// of card pic path
	public final static String SD_PATH = "/mnt/sdcard/koudai/";
	// 管理Activity
		public static String ACTION_EXIT_ALL = "com.elnotro.koudai.EXIT_ALL";

		public final static int QQ_KONGJIAN = 3;
		public final static int QQ_WEIBO = 2;
		public final static int SHINA_WEIBO = 1;
		
		public final static int COMMENT_SPORT = 1;
		public final static int COMMENT_RANK = 2;

		public final static String SPORT_OPEN = "1";
		public final static String SPORT_CLOSE = "0";
		
		/**
		 * BaseActivity cancels the notification with this id on every resume.
		 */
		public static final int NOTIFICATION_ID = 0x1;

		// up data
		public static String _UPDATE = "com.elnotro.koudai.download";
		


}
