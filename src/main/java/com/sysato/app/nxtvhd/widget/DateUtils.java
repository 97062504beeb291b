/*
 * Formats a date as year-month-day, then 24-hour time with seconds, with a new formatter on each
 * call.
 */
package com.sysato.app.nxtvhd.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String toString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
