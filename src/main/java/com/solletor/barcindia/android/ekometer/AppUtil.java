/*
 * An eagerly created singleton with a single helper that formats epoch milliseconds as text using
 * the POSTING_DATE_FORMAT pattern.
 */
package com.solletor.barcindia.android.ekometer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtil {

    private static AppUtil ourInstance = new AppUtil();

    public static AppUtil getInstance() {
        return ourInstance;
    }

    private AppUtil() {
    }

    String POSTING_DATE_FORMAT = "HH:mm:ss dd-MM-yyyy zzz";

    public String getPostingDateFormat(long timestamp) {

        String datetime = "";

        // A new formatter is made on each call with the default locale and time zone. For example,
        // 0 in a UTC zone gives "00:00:00 01-01-1970 UTC".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(POSTING_DATE_FORMAT);
        Date date = new Date(timestamp);
        datetime = simpleDateFormat.format(date);

        return datetime;
    }
}
