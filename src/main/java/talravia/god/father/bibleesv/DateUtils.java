package talravia.god.father.bibleesv;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * month is 0-based as in Calendar.MONTH. Both calendars keep the current time of day, so the
     * difference is whole days; it is rounded, as a day across a summer-time change has 23 or 25
     * hours. For example, yesterday gives 1 and future dates give negative numbers.
     */
    public static int daysSince(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, day);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.YEAR, year);

        Calendar today = Calendar.getInstance();

        return (int) Math.round((today.getTimeInMillis()
                - date.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
    }

    public static int yearOf(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal.get(Calendar.YEAR);
    }

    // 给定年份和月份，格式化为年月日期字符串
    public static String formatMonthYear(int year, int month, Locale locale) {
        // month is 0-based. Locale.CHINA puts the year before the month name; every other locale
        // puts the month name first. Returns null if formatting fails.
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.YEAR, year);
        // Day 1 first: today's day 29-31 would roll a shorter month over into the next.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);

        try {
            Date date = cal.getTime();
            DateFormat dateFormat;
            if(Locale.CHINA==locale)
                dateFormat = new SimpleDateFormat("yyyy MMMM", locale);
            else
                dateFormat = new SimpleDateFormat("MMMM yyyy", locale);

            return dateFormat.format(date);
        }
        catch (Exception e) {
            MyApp.logError(e);
        }

        return null;
    }

    /**
     * Night means any hour before 08:00 local time.
     */
    public static boolean isNightTime() {
        boolean isNight = false;

        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        if (hour < 8 || hour > 23) {
            isNight = true;
        }

        return isNight;
    }

    // 给定日期，返回月份0-11，0代表1月
    public static int monthOf(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal.get(Calendar.MONTH);
    }
}
