/*
 * Converts a count of nanoseconds since midnight into a LocalTime. It can round the sub-second
 * part to a chosen granularity, and it clamps any result at or past the end of the day to 24:00.
 * It also defines unit constants and helpers that combine hour, minute and second fields into
 * seconds, nanoseconds or milliseconds. The constants are compile-time values, so they can be
 * declared after the method that uses them.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.DoubleMath;

import org.jetbrains.annotations.NotNull;

abstract class TimeNumber {
    public static final int HOURS_PER_DAY = 24;

    @NonNull
    @NotNull
    public static LocalTime toLocalTime(long nanoOfDay) {
        // A granularity of 0 skips the rounding branch, so the sub-second part is kept exactly.
        return toLocalTime(nanoOfDay, 0);
    }

    @NonNull
    @NotNull
    public static LocalTime toLocalTime(long nanoOfDay, int granularityNanos) {
        // A negative input fails this assertion; the message names the source location instead of
        // describing the problem.
        Assert.isTrue(nanoOfDay >= 0, "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:4130:9");

        // The input is split into fields by repeated division and remainder. Hours are not limited
        // to 0 to 23: an input of 25 hours' worth of nanoseconds gives hours = 25.
        int nanos = (int) (nanoOfDay % NANOS_PER_SECOND);
        long totalSeconds = nanoOfDay / NANOS_PER_SECOND;
        int seconds = (int) (totalSeconds % SECONDS_PER_MINUTE);
        long totalMinutes = totalSeconds / SECONDS_PER_MINUTE;
        int minutes = (int) (totalMinutes % 60);
        int hours = (int) (totalMinutes / 60);
        // Example with millisecond granularity (1,000,000): 23:59:59 plus 999,600,000 ns gives a
        // ratio of 999.6. If that rounds to 1000, nanos becomes 1,000,000,000. The carries below
        // then ripple that into seconds, minutes and hours, which ends at hours = 24.
        if (granularityNanos > 0) {
            // apply rounding for underspecified precision
            nanos = (int) DoubleMath.round((double)nanos / (double)granularityNanos) * granularityNanos;
            // perform any required carries
            if (nanos == NANOS_PER_SECOND) {
                nanos = 0;
                seconds++;
            }
            if (seconds == SECONDS_PER_MINUTE) {
                seconds = 0;
                minutes++;
            }
            if (minutes == 60) {
                minutes = 0;
                hours++;
            }
        }

        // This catches both a rounding carry into hour 24 and inputs that are already a day or
        // more. Either way the result is exactly 24:00:00.000000000.
        if (hours >= 24) {
            // protect against rounding at the end of the day
            hours = 24;
            minutes = 0;
            seconds = 0;
            nanos = 0;
        }

        LocalTime time = LocalTime.of(hours, minutes, seconds, nanos);

        return time;
    }

    public static final long SECONDS_PER_MINUTE = 60;
    public static final long NANOS_PER_SECOND = 1000000000;

    public static final long SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
    public static final long NANOS_PER_MINUTE = SECONDS_PER_MINUTE * NANOS_PER_SECOND;
    public static final long NANOS_PER_HOUR = SECONDS_PER_HOUR * NANOS_PER_SECOND;

    /**
     * Sizes of a day in each unit: 1,440 minutes, 86,400 seconds and 86,400,000,000,000
     * nanoseconds. The last value needs a long.
     */
    public static final long MINUTES_PER_DAY = 60 * HOURS_PER_DAY;
    public static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;
    public static final long MILLIS_PER_DAY = SECONDS_PER_DAY * 1000;
    public static final long MICROS_PER_DAY = SECONDS_PER_DAY * 1000000;
    public static final long NANOS_PER_DAY = SECONDS_PER_DAY * NANOS_PER_SECOND;

    public static final double DOUBLE_NANOS_PER_DAY = (double)NANOS_PER_DAY;
    public static final double DOUBLE_SECONDS_PER_DAY = (double)SECONDS_PER_DAY;

    /**
     * The abs argument is added to minutes before the conversion. The nanos argument is added
     * after the seconds total is scaled, so nanos values of one second or more carry into the
     * result.
     */
    public static long fromFields(int hours, int minutes, int seconds, long nanos, int abs) {
        return getSeconds(hours, minutes, seconds, abs) * NANOS_PER_SECOND + nanos;
    }

    public static int getSeconds(int hours, int minutes, int seconds, int abs) {
        // The products are computed in long and then cast to int. 24:00:00 gives 86,400, which
        // fits in an int.
        return (int) (hours * SECONDS_PER_HOUR + (minutes + abs) * SECONDS_PER_MINUTE + seconds);
    }

    /**
     * This sum uses int arithmetic. The fourth argument only contributes millis / 1000000,
     * truncated, so values below 1,000,000 add nothing.
     */
    public static int getMillis(int hours, int minutes, int seconds, int millis, int abs) {
        return 3600000 * hours +
                60000 * (minutes + abs) +
                seconds * 1000 +
                millis / 1000000;
    }
}
