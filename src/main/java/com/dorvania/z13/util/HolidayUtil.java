package com.dorvania.z13.util;

import java.util.Calendar;

/** Dates on which the app dresses up its logo. */
public class HolidayUtil {

    /** Christmas Eve and Christmas Day. */
    public static boolean isChristmas() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        return now.get(Calendar.MONTH) == Calendar.DECEMBER && (day == 24 || day == 25);
    }
}
