/*
 * Holds shared constants: a storage directory and picture subdirectory, preference key names, a
 * preferences file name and cache labels.
 */
package com.elnotro.koudai.utils;

public class ConstData {
	
	public static final String APK_DIR = "/sdcard/koudai/";
	
	public static final String	PIC_DIR		= "picture/";

	public static final String VERSON = "VERSON";

	public static final String UPDATE_TIME = "UPDATE_TIME_";

	public static int NAV_COUNT = 6;

	public static String SETTING_FILE_NAME = "com.koudai_preferences";

	public static String CACHE_PIC = "CACHE_PIC";

	public static String CACHE_INDEX_PIC = "welcome";

}
