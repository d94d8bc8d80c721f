package com.ixvotec.game.messagebox.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Calendar days in the device's time zone.
 */
public class DateUtil {

    /** Whether the time falls on today. */
    public static boolean isSameDay(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Today as a key suffix, for example "_20240131". */
    public static String getDateSuffix() {
        return new SimpleDateFormat("'_'yyyyMMdd").format(new Date());
    }
}
