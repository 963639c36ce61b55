package com.lannelor.c5hand.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time as text.
 */
public class TimeUtil {

    /**
     * Today's date as yyyy-MM-dd, so two calls on the same day give the same text (the new
     * version check runs once a day by comparing it).
     */
    public static String getSystemDataTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The current time as yyyyMMddHHmmss, digits only, for use in file names.
     */
    public static String getSystemDataTimeHHMMSS2() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
