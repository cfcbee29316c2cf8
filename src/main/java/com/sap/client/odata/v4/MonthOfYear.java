package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/**
 * English names of the months, numbered 1 (January) to 12 (December).
 */
abstract class MonthOfYear
{
    @NonNull
    private static final String[] NAMES3 = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Three-letter name: 1 gives "Jan", 12 gives "Dec".
     */
    @NonNull
    static String getName3(int month)
    {
        return NAMES3[month - 1];
    }
}
