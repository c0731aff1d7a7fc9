/*
 * Shifts dates by whole days and formats them with a pattern; each call builds its own Calendar or
 * SimpleDateFormat, so none is shared between threads.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /** 日期前后移动若干天（负数向前） */
    public static Date GoDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
