/*
 * Formats dates and elapsed times as text and computes age in whole years. The three formatters
 * differ only in the pattern they pass to DateTimeUtility. Both relative-time methods take epoch
 * milliseconds as a decimal string, subtract them from the current clock and pick a Chinese label.
 * Both throw NumberFormatException on a non-numeric string.
 */
package android.common.parameter;

import android.common.DateTimeUtility;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * 系统时间处理工具
 * 
 */
public class TimeUtility {

	/**
	 * 系统上下文
	 */
	private static Context _context;

	/**
	 * 初始化
	 * 
	 * @param context
	 *            系统上下文
	 */
	public static void initialize(Context context) {
		_context = context;
	}

	/**
	 * 获取资源字符串
	 * 
	 * @param id
	 *            资源编号
	 * @return 字符串
	 */
	@SuppressWarnings("unused")
	private static String getResourceString(int id) {
		return _context.getResources().getString(id);
	}

	/**
	 * 普通的日期时间串
	 * 
	 * @param date
	 *            时间
	 * @return 字符串
	 */
	public static String normalDateTimeString(Date date) {
		// Milliseconds follow the seconds after a space; normalDateTimeString1 joins them with a
		// dot, and normalDateTimeString2 leaves them out.
		return DateTimeUtility.getDateTimeString(date, "yyyy-MM-dd HH:mm:ss SSS");
	}

	public static String normalDateTimeString1(Date date) {
		return DateTimeUtility.getDateTimeString(date, "yyyy-MM-dd HH:mm:ss.SSS");
	}
	
	
	public static String normalDateTimeString2(Date date) {
		return DateTimeUtility.getDateTimeString(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 获得标准显示日期 规则为：1分钟以内显示“刚刚”， 1个小时以内显示“**分钟前”， 24个小时以内显示“**小时前”，
	 * 其他显示“**天前”
	 * 
	 * @param dateString
	 * 
	 * @return 字符串
	 */
	public static String getStandardDate1(final String dateString) {
		StringBuffer sb = new StringBuffer();
		long time = Long.parseLong(dateString);
		long diff = System.currentTimeMillis() - time;

		// Units are rounded up: 90 minutes (5,400,000 ms) gives ceil(1.5) = 2 hours, so the result
		// is 2小时前.
		long days = (long) Math.ceil(diff/ 24/60/60 / 1000F); 
		long hours = (long) Math.ceil(diff/ 60/60 / 1000F); 
		long minutes = (long) Math.ceil(diff/ 60 / 1000F); 
		long mill = (long)Math.ceil(diff/ 1000);
		
		// A count of exactly 1 falls through to the next smaller unit, so under 60 seconds reads
		// 刚刚. A future time gives a negative difference and also reads 刚刚.
		if ((days - 1) > 0) { //一天以上
			sb.append(days + "天");
		} else if ((hours - 1) > 0) {
			 if (hours >= 24) {
				sb.append("1天");
			 } else {
				 sb.append(hours + "小时");
			 }
		} else if ((minutes - 1) > 0) {
			if (minutes == 60) {
				sb.append("1小时");
			} else {
				sb.append(minutes + "分钟");
			}
		} else if ((mill - 1) > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append("刚刚");
			}
		} else {
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

	/*** 
	 * 获得标准显示日期 规则为：1分钟以内显示“刚刚”， 1个小时以内显示“**分钟前”， 24个小时以内显示“**小时前”，
	 * 1周以内显示“**天前”， 30天以内显示“**周前”，其他显示“1个月前”
	 * 
	 * @param dateString
	 * 
	 * @return 字符串
	 */
	public static String getStandardDate(final String dateString) {
		String retValue = "";
		long time = Long.parseLong(dateString);
		long diff = System.currentTimeMillis() - time;

		// Bands are tested from the largest down with strict greater-than, so exactly seven days
		// still reads 7天前.
		if (diff > 30 * 24 * 60 * 60 * 1000L) {//30天
			retValue = "1个月" + "前";
		} else if (diff > 21 * 24 * 60 * 60 * 1000L) {//三周
			retValue = "3周" + "前";
		} else if (diff > 14 * 24 * 60 * 60 * 1000L) {//两周
			retValue = "2周" + "前";
		} else if (diff > 7 * 24 * 60 * 60 * 1000L) {//一周
			retValue = "1周" + "前";
		} else if (diff > 24 * 60 * 60 * 1000L) {
			// Counts here are rounded down, so 90 minutes gives 1小时前, unlike getStandardDate1.
			retValue = (int) Math.floor(diff
					/ (24 * 60 * 60 * 1000F)) + "天" + "前";
		} else if (diff > 60 * 60 * 1000L) {
			retValue = (int) Math.floor(diff
					/ (60 * 60 * 1000F))
					+ "小时" + "前";
		} else if (diff > 60 * 1000L) {
			retValue = (int) Math.floor(diff / (60 * 1000L)) + "分钟" + "前";
		} else {
			retValue = "刚刚";
		}
		return retValue;
	}

	/**
	 * 根据出生日期获得年龄 周岁
	 * 
	 * @param birthDay
	 *            生日
	 * @return 返回相应的年龄
	 */
	public static int getAgeByBirthday(Date birthDay) {
		Calendar cal = Calendar.getInstance();

		// Throws IllegalArgumentException when birthDay lies after the current time.
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR); // 当前年份
		int monthNow = cal.get(Calendar.MONTH) + 1; // 当前月份
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		// Starts from the year difference and subtracts one if this year's birthday has not come
		// yet. For example, now month 3 day 10 with birth month 3 day 15 gives one year less.
		int age = yearNow - yearBirth;
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;
			} else {
				age--;
			}
		}
		return age;
	}

}
