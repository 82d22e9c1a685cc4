/*
 * Formats the current date, or a given date, as display strings, using the device's default time
 * zone and locale for the formatters and the calendar.
 */
package com.elnotro.koudai.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String getYearDate(Calendar cal) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(cal.getTime());
    }

    /**
     * 得到完整日期
     * 
     * @return
     */
    public static String getDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * 自定义日期格式,取月日
     * 
     * @return
     */
    public static String getDay2M() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(d);
    }

    /**
     * 取"yyyy-MM-dd"格式日期中的日
     * 
     * @return
     */
    public static String getDay2M(String date) {
        // Splits on '-' and returns the third part when there are exactly three, so "a-b-c" gives
        // "c"; null or any other shape gives an empty string.
        if (date != null) {
            String strs[] = date.split("-");
            if (strs.length == 3) {
                return strs[2];
            }
        }
        return "";
    }


    /**
     * Rewrites a three-part dash string into month and day with Chinese units, so "aa-bb-cc"
     * becomes "bb月cc日"; any other input, including null, is returned unchanged.
     */
    public static String getDate(String time_str) {
        if (time_str != null) {
            String dates[] = time_str.split("-");
            if (dates.length == 3) {
                time_str = dates[1] + "月" + dates[2] + "日";
            }
        }
        return time_str;
    }
    
    public static String getWeek() {
    	String result = "";
    	Calendar c = Calendar.getInstance();   
    	c.setTime(new Date(System.currentTimeMillis()));
    	int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);   
    	// Maps the Calendar day-of-week constant to its Chinese weekday name; an unmatched value
    	// would leave the empty default.
    	switch (dayOfWeek) {
    	case Calendar.SUNDAY:
			result = "星期日";
			break;
		case Calendar.MONDAY:
			result = "星期一";
			break;
		case Calendar.TUESDAY:
			result = "星期二";
			break;
		case Calendar.WEDNESDAY:
			result = "星期三";
			break;
		case Calendar.THURSDAY:
			result = "星期四";
			break;
		case Calendar.FRIDAY:
			result = "星期五";
			break;
		case Calendar.SATURDAY:
			result = "星期六";
			break;

		default:
			break;
		}
    	return result;
    }
}
