package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/**
 * English names of the days of the week, numbered 1 (Monday) to 7 (Sunday) as in
 * HttpDateTime.getDayOfWeek.
 */
abstract class DayOfWeek
{
    @NonNull
    private static final String[] NAMES3 = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    /**
     * Three-letter name: 1 gives "Mon", 7 gives "Sun".
     */
    @NonNull
    static String getName3(int day)
    {
        return NAMES3[day - 1];
    }
}
