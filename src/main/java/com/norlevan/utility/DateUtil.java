/*
 * Converts hour-resolution stamps of the form yyyyMMddHH to hours, and produces such stamps.
 * Parsing uses Locale.US and the default time zone. Both parsers return 0 when the text does not
 * match the pattern, so callers cannot tell a failure from a zero result.
 */
package com.norlevan.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static long convertDateToHour(String dateToString) {
        long differenceHour = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        try {
            Date date1 = sdf.parse(dateToString);
            // Milliseconds since the epoch are divided down to whole hours, so the result counts
            // hours since the epoch.
            long time = date1.getTime() / 1000;
            long minutes = time / 60;
            long hours = minutes / 60;
            differenceHour = hours;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return differenceHour;
    }

    public static long differenceBetween(String installDate, String currentDate) {

        long differenceHour = 0;
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        try {
            Date date1 = myFormat.parse(installDate);
            Date date2 = myFormat.parse(currentDate);
            // The difference is positive when installDate is later than currentDate. For example,
            // 3 hours later gives 10800000 ms, which divides down to 3.
            long diff = date1.getTime() - date2.getTime();

            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;

            differenceHour = hours;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return differenceHour;
    }

    public static String getDateStamp() {
        // Formats in Locale.US, as the parsers read, so the digits stay ASCII in every locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        return simpleDateFormat.format(new Date());
    }

    public static String getDateStamp1() {
        // Gives the epoch time in milliseconds as a decimal string, unlike the hour stamps above.
        return "" + System.currentTimeMillis();
    }
}
