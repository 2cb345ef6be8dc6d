package com.gu.baselibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * Turns a server time in ISO 8601 (e.g. "2016-05-01T12:00:00+08:00", "2016-05-01T04:00:00.000Z")
     * into local time "yyyy-MM-dd HH:mm" ("2016-05-01 12:00" in UTC+8). A time that does not
     * parse is returned unchanged.
     */
    public static String ISO8601Formater(String isoTime) {
        // SimpleDateFormat of Android 4 knows no "X": write the zone as +hhmm and drop fractions.
        String time = isoTime.replace("Z", "+0000")
                .replaceAll("\\.\\d+", "")
                .replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return isoTime;
        }
    }
}
