/*
 * Formats millisecond timestamps as text and derives calendar fields and day or hour spans from
 * them, all in the device's default time zone and locale. The fixed-pattern formatters share five
 * static SimpleDateFormat instances created once with the class, while formatTime and format2 build
 * a new one per call from the given pattern. Every formatting method returns an empty string
 * instead of throwing, except format2, which builds its formatter outside the try.
 */
package com.ss.union.game.sdk.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间相关
 */
public class TimeUtils {

    /**
     * 中文星期
     */
    public static final String[] WEEKDAYS_ZH = new String[]{"", "星期日", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六"};
    /**
     * 英文星期
     */
    public static final String[] WEEKDAYS_EN = new String[]{"", "Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday"};
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按指定的格式化时间
     *
     * @param timestamp 毫秒时间戳
     * @param pattern   时间格式，参考{@link SimpleDateFormat}
     * @return {@link String}
     */
    public static String formatTime(long timestamp, String pattern) {
        try {
            // A bad pattern makes this constructor throw, which is caught and turned into an empty
            // string.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(new Date(timestamp));
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * 按"yyyy-MM-dd HH:mm:ss"格式化时间
     *
     * @param timestamp 毫秒时间戳
     * @return {@link String}
     * @see #formatTime(long, String)
     * @see #DATE_TIME_PATTERN
     */
    public static String formatDateTime(long timestamp) {
        try {
            // Uses the shared dateTimeFormat, so the output matches DATE_TIME_PATTERN. The static
            // formatter fields are initialized when the class loads, before any method can run.
            synchronized (dateTimeFormat) { return dateTimeFormat.format(new Date(timestamp)); }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * 按"yyyy-MM-dd"格式化时间
     *
     * @param timestamp 毫秒时间戳
     * @return {@link String}
     */
    public static String formatDate(long timestamp) {
        try {
            synchronized (dateFormat) { return dateFormat.format(new Date(timestamp)); }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * 按"yyyy年MM月dd日"格式化时间
     *
     * @param timestamp 毫秒时间戳
     * @return {@link String}
     */
    public static String formatChineseDate(long timestamp) {
        try {
            synchronized (chineseDateFormat) { return chineseDateFormat.format(new Date(timestamp)); }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * 按"yyyyMMddHHmmss"格式化时间
     *
     * @param timestamp 毫秒时间戳
     * @return {@link String}
     */
    public static String formatCompact(long timestamp) {
        try {
            synchronized (compactFormat) { return compactFormat.format(new Date(timestamp)); }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * 按"yyyy.MM.dd HH:mm:ss"格式化时间
     *
     * @param timestamp 毫秒时间戳
     * @return {@link String}
     */
    public static String formatDotted(long timestamp) {
        try {
            synchronized (dottedFormat) { return dottedFormat.format(new Date(timestamp)); }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * 按指定的格式化时间
     *
     * @param date    时间
     * @param pattern 时间格式，参考{@link SimpleDateFormat}
     * @return {@link String}
     */
    public static String format2(Date date, String pattern) {
        // An invalid pattern throws from here to the caller, since only the format call is inside
        // the try; a failing format returns the initial empty result.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String result = "";
        try {
            result = dateFormat.format(date);
            return result;
        } catch (Exception exception) {

        }
        return result;
    }

    /**
     * 获取{@code millis}在一个月中的第几天
     *
     * @param millis 毫秒时间戳
     * @return {@linkplain Calendar#DAY_OF_MONTH} 其中的值
     */
    public static int getDayOfMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取{@code createAt}与{@code now}之间的天数
     *
     * @param createAt 毫秒时间戳
     * @param now      当前毫秒时间戳
     * @return 天数
     */
    public static long daysBetween(long createAt, long now) {
        // Counts whole days by integer division by 86,400,000 ms, truncated toward zero. 36 hours
        // gives 1, and a now earlier than createAt gives a negative count; calendar days crossed
        // are not counted.
        return (now - createAt) / (24 * 60 * 60 * 1000);
    }

    /**
     * 获取{@code millis}中一天结束的时间戳
     *
     * @param millis 毫秒时间戳
     * @return 毫秒时间戳
     */
    public static long endOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Keeps the date in the default zone and sets the time to 23:59:59.999, the last
        // millisecond of that day.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /**
     * 获取指定时间所在天的开始时间戳
     *
     * @param millis 毫秒时间戳
     * @return 毫秒时间戳
     */
    public static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Keeps the date in the default zone and sets the time to midnight, the first millisecond
        // of that day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取{@code start}与{@code end}之间的小时数
     *
     * @param start 毫秒时间戳
     * @param end   毫秒时间戳
     * @return 小时数
     */
    public static long hoursBetween(long start, long end) {
        // Truncates toward zero, so 90 minutes (5,400,000 ms) gives 1.
        long temp = (end - start) / 3600000;
        return temp;
    }

    /**
     * 月份，从1开始
     */
    public static int getMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.MONTH counts from 0 for January, so 1 is added to return 1 through 12.
        int month = calendar.get(Calendar.MONTH);
        return month + 1;
    }

    /**
     * Shared formatters behind the fixed-pattern methods; each is built once and reused for every
     * call.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private static final SimpleDateFormat dottedFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");


    /**
     * 星期几
     */
    public static String getWeekday(long timestamp, boolean chineseMode) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);
        if (chineseMode) {
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why both
            // arrays put Sunday at index 1 and index 0 is never read.
            return WEEKDAYS_ZH[instance.get(Calendar.DAY_OF_WEEK)];
        }
        return WEEKDAYS_EN[instance.get(Calendar.DAY_OF_WEEK)];
    }

    /**
     * 年
     */
    public static int getYear(long time) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        return instance.get(Calendar.YEAR);
    }

    /**
     * 是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        // android.text.format.Time splits each timestamp in the default zone. The two count as the
        // same day only when year, month and monthDay all match; time of day is ignored.
        Time t1 = new Time(), t2 = new Time();
        t1.set(time1);
        int year1 = t1.year;
        int mon1 = t1.month;
        int day1 = t1.monthDay;
        t2.set(time2);
        return (year1 == t2.year && mon1 == t2.month && day1 == t2.monthDay);
    }

    public static long toMillis(long timestamp) {
        // Counts decimal digits. A 10-digit value is multiplied by 1000, so 1234567890 becomes
        // 1234567890000; any other length is returned unchanged as milliseconds.
        String str = timestamp + "";
        int len = str.length();
        if (len == 10) { // 秒
            return timestamp * 1000;
        }
        return timestamp;
    }
}
