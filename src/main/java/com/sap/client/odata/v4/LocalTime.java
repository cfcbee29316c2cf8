package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Represents a time value (time point without date) in the range [00:00:00.000000000 to 24:00:00.000000000].
 * <p>It is similar to a C structure - it has no identity.</p>
 */
public class LocalTime extends com.sap.client.odata.v4.DataValue {

    /**
     * Midnight, 00:00:00 with zero nanoseconds.
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    static final com.sap.client.odata.v4.LocalTime DEFAULT_LOCAL_TIME = of(0, 0, 0, 0);

    /**
     * Instances come only from createLocalTime, and no other shown code assigns the fields
     * afterwards.
     */
    private LocalTime() {}

    /**
     * Casts an optional value to a {@linkplain LocalTime}.
     * Allowed input type is any nullable value.
     *
     * @param value  some object
     * @return       value as {@linkplain LocalTime}, or null
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static com.sap.client.odata.v4.LocalTime castOptional(@Nullable @org.jetbrains.annotations.Nullable com.sap.client.odata.v4.DataValue value) {
        // Returns null when value is null, as the documentation states; other inputs are left to
        // the helper.
        return com.sap.client.odata.v4.Any_asNullable_data_LocalTime.cast(value);
    }

    /**
     * Casts a required value to a {@linkplain LocalTime} instance.
     * Allowed input type is any nullable value.
     *
     * @param value  some object
     * @return       value as {@linkplain LocalTime}
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LocalTime castRequired(@Nullable @org.jetbrains.annotations.Nullable com.sap.client.odata.v4.DataValue value) {
        return com.sap.client.odata.v4.Any_as_data_LocalTime.cast(value);
    }

    /**
     * Compares two {@linkplain LocalTime} values.
     *
     * @return a negative value if {@code value1} is less than {@code value2},
     *         a positive value if {@code value1} is greater than {@code value2},
     *         or zero if they are equal.
     */
    public static int compare(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value1, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value2) {
        return value1.compareTo(value2);
    }

    /** Returns {@code -1}, {@code 0} or {@code 1} to indicate whether this value is less than, equal to or greater than {@code other}. */
    public int compareTo(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime other) {
        // The sign of the day difference decides the order, so results are always -1, 0 or 1 and
        // never the raw difference.
        double diff = minus(other);
        return (diff < 0.0) ? -1 : ((diff == 0.0) ? 0 : 1);
    }

    /** Returns whether two {@linkplain LocalTime} values are equal. */
    public static boolean equal(@Nullable @org.jetbrains.annotations.Nullable com.sap.client.odata.v4.LocalTime value1, @Nullable @org.jetbrains.annotations.Nullable com.sap.client.odata.v4.LocalTime value2) {
        // Two nulls are equal; exactly one null is not equal.
        if (value1 == null || value2 == null) {
            return (value1 == null) == (value2 == null);
        }
        else {
            return value1.compareTo(value2) == 0;
        }
    }

    /** Returns whether <code>this</code> and {@code other} contain equal values */
    @Override
    public boolean equals(@Nullable @org.jetbrains.annotations.Nullable Object other) {
        if (other instanceof com.sap.client.odata.v4.LocalTime) {
            com.sap.client.odata.v4.LocalTime other_ = (com.sap.client.odata.v4.LocalTime)other;
            // Equality follows compareTo, so it agrees with compare, lessThan and the other
            // operators.
            return compareTo(other_) == 0;
        }
        else {
            return false;
        }
    }

    /** Data type */
    @Override
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.DataType getDataType() {
        return com.sap.client.odata.v4.BasicType.LOCAL_TIME;
    }

    /** Hour component */
    public int getHour() {
        return _hour;
    }
    /**
     * Hour 0..24, minute 0..59 and second 0..59 all fit in a byte because of() checks them before
     * narrowing.
     */
    private byte _hour = (byte)0;

    /** Minute component */
    public int getMinute() {
        return _minute;
    }
    private byte _minute = (byte)0;

    /** Nanosecond component */
    public int getNano() {
        return _nano;
    }
    /**
     * Range 0..999999999, checked by of().
     */
    private int _nano = 0;

    /** Second component */
    public int getSecond() {
        return _second;
    }
    private byte _second = (byte)0;

    /**
     * Returns whether <code>this</code> is greater or equal than <code>value</code> ({@code this >= value}).
     *
     * @param value   a value of the same type as <code>this</code>
     */
    public boolean greaterEqual(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value) {
        return compareTo(value) >= 0;
    }

    /**
     * Returns whether <code>this</code> is greater than <code>value</code> ({@code this > value}).
     *
     * @param value   a value of the same type as <code>this</code>
     */
    public boolean greaterThan(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value) {
        return compareTo(value) > 0;
    }

    /** Hash value */
    @Override
    public int hashCode() {
        // Values that compare equal have the same fields and so the same text, which keeps the
        // hash consistent with equals.
        return com.sap.client.odata.v4.core.PearsonHashing.hashString(toString());
    }

    /**
     * Returns whether <code>this</code> is less or equal than <code>value</code> ({@code this <= value}).
     *
     * @param value   a value of the same type as <code>this</code>
     */
    public boolean lessEqual(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value) {
        return compareTo(value) <= 0;
    }

    /**
     * Returns whether <code>this</code> is less than <code>value</code> ({@code this < value}).
     *
     * @param value   a value of the same type as <code>this</code>
     */
    public boolean lessThan(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value) {
        return compareTo(value) < 0;
    }

    /** Returns the difference between two {@linkplain LocalTime} values in days. */
    public double minus(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime other) {
        // Whole seconds and nanoseconds are scaled to days separately: 8.64E13 is 86400 seconds
        // times 10^9. For example, 12:00:00 minus 06:00:00 gives 21600 / 86400 = 0.25.
        return ((com.sap.client.odata.v4.TimeNumber.getSeconds(_hour, _minute, _second, 0) - com.sap.client.odata.v4.TimeNumber.getSeconds(other._hour, other._minute, other._second, 0)) / 86400.0) + ((_nano - other._nano) / 8.64E13);
    }

    /**
     * Returns whether <code>this</code> is not equal to <code>value</code> ({@code !(this == value)}).
     *
     * @param value   a value of the same type as <code>this</code>
     */
    public boolean notEqual(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value) {
        return compareTo(value) != 0;
    }

    /** Returns the current time. */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LocalTime now() {
        // Only milliseconds are available here, so the three lowest nanosecond digits of the
        // result are always zero.
        java.util.GregorianCalendar gcal = com.sap.client.odata.v4.LocalDateTime.gc();
        gcal.setTimeInMillis(java.lang.System.currentTimeMillis());
        return of(gcal.get(java.util.Calendar.HOUR_OF_DAY), gcal.get(java.util.Calendar.MINUTE), gcal.get(java.util.Calendar.SECOND), 1000000 * gcal.get(java.util.Calendar.MILLISECOND));
    }

    /**
     * Creates a {@linkplain LocalTime}.
     * hour must be in the range [0..24], minute and second must be in the range [0..59]
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LocalTime of(int hour, int minute, int second) {
        return of(hour, minute, second, 0);
    }

    /**
     * Creates a {@linkplain LocalTime}.
     * hour must be in the range [0..24], minute and second must be in the range [0..59], nanos must be in the range [0..999999999].
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LocalTime of(int hour, int minute, int second, int nanos) {
        // 24 is allowed only as exactly 24:00:00.000000000, the end of the day; 24:00:00.5 is
        // rejected.
        com.sap.client.odata.v4.core.Assert.isTrue((((hour >= 0) && (hour <= 23)) || ((hour == 24) && (minute == 0) && (second == 0) && (nanos == 0))), "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:787:9");
        com.sap.client.odata.v4.core.Assert.isTrue(((minute >= 0) && (minute <= 59)), "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:788:9");
        com.sap.client.odata.v4.core.Assert.isTrue(((second >= 0) && (second <= 59)), "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:789:9");
        com.sap.client.odata.v4.core.Assert.isTrue(((nanos >= 0) && (nanos <= 999999999)), "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:790:9");
        // The narrowing casts cannot lose data because every range above fits in a byte.
        return createLocalTime(((byte)hour), ((byte)minute), ((byte)second), nanos);
    }

    /**
     * Parses a {@linkplain LocalTime} value in ISO format.
     *
     * @param text ISO format value.
     * @return parsed time value, <code>null</code> if the value is invalid
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static com.sap.client.odata.v4.LocalTime parse(@NonNull @org.jetbrains.annotations.NotNull java.lang.String text) {
        // Any RuntimeException raised while parsing, or by of(), becomes a null result instead of
        // propagating.
        try {
            com.sap.client.odata.v4.DateTimeParser parser = com.sap.client.odata.v4.DateTimeParser.getInstance("LocalTime", text);
            // Fields are separated by ':' (char 58). An optional '.' (char 46) starts the
            // fraction.
            int hour = parser.nextNumber(2, 2, 0, 24);
            parser.assertNext((char)58);
            int minute = parser.nextNumber(2, 2, 0, 59);
            parser.assertNext((char)58);
            int second = parser.nextNumber(2, 2, 0, 59);
            // This checks the 24-hour rule before the fraction is read. A nonzero fraction on
            // 24:00:00 is still rejected later by of().
            com.sap.client.odata.v4.core.Assert.isTrue(((hour < 24) || ((hour == 24) && (minute == 0) && (second == 0))), "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1107:13");
            int nanos = parser.lookingAt((char)46) ? parser.nextNumberN() : 0;
            parser.assertDone();
            return of(hour, minute, second, nanos);
        }
        catch (java.lang.RuntimeException e) {
            com.sap.client.odata.v4.core.Ignore.valueOf_error(e);
            return null;
        }
    }

    /**
     * Adds some hours to the time, wrapping around if the maximum is reached. negative subtracts hours.
     *
     * @param hours   number of hours
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime plusHours(long hours) {
        // The long multiplication wraps silently once the magnitude of hours exceeds about
        // 2,562,047 (Long.MAX_VALUE / 3.6e12). The same kind of limit applies to the other plus
        // methods.
        return plusNanos(hours * 3600000000000L);
    }

    /**
     * Adds some microseconds to the time, wrapping around if the maximum is reached. negative subtracts microseconds.
     *
     * @param micros   number of microseconds
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime plusMicros(long micros) {
        return plusNanos(micros * 1000L);
    }

    /**
     * Adds some milliseconds to the time, wrapping around if the maximum is reached. negative subtracts milliseconds.
     *
     * @param milliseconds   number of milliseconds
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime plusMillis(long milliseconds) {
        return plusNanos(milliseconds * 1000000L);
    }

    /**
     * Adds some minutes to the time, wrapping around if the maximum is reached. negative subtracts minutes.
     *
     * @param minutes   number of minutes
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime plusMinutes(long minutes) {
        return plusNanos(minutes * 60000000000L);
    }

    /**
     * Adds some nanoseconds to the time, wrapping around if the maximum is reached. negative subtracts nanoseconds.
     *
     * @param nanos   number of nanoseconds
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime plusNanos(long nanos) {
        // A zero offset returns the same instance, so 24:00:00 survives unchanged. Any nonzero
        // offset reduces it modulo one day.
        if (nanos == 0L) {
            return this;
        }
        // The offset is folded into the nanosecond field, so it may be far outside 0..999999999
        // before conversion.
        long totalNanos = com.sap.client.odata.v4.TimeNumber.fromFields(_hour, _minute, _second, ((_nano + nanos)), 0);
        // Results are reduced into one day of 86400000000000 ns. For example, 00:00:00 plus -1
        // gives totalNanos -1, which becomes 86399999999999, i.e. 23:59:59.999999999. Java's %
        // keeps the sign of the dividend, which is why negatives are handled separately.
        return com.sap.client.odata.v4.TimeNumber.toLocalTime(((totalNanos < 0L) ? ((86400000000000L - (-totalNanos % 86400000000000L)) % 86400000000000L) : (totalNanos % 86400000000000L)));
    }

    /**
     * Adds some seconds to the time, wrapping around if the maximum is reached. negative subtracts seconds.
     *
     * @param seconds   number of seconds
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime plusSeconds(long seconds) {
        return plusNanos(seconds * 1000000000L);
    }

    /** Returns whether <code>value1 &gt;= value2</code> */
    public static boolean static_greaterEqual(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value1, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value2) {
        return value1.compareTo(value2) >= 0;
    }

    /** Returns whether <code>value1 &gt; value2</code> */
    public static boolean static_greaterThan(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value1, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value2) {
        return value1.compareTo(value2) > 0;
    }

    /** Returns whether <code>value1 &lt;= value2</code> */
    public static boolean static_lessEqual(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value1, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value2) {
        return value1.compareTo(value2) <= 0;
    }

    /** Returns whether <code>value1 &lt; value2</code> */
    public static boolean static_lessThan(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value1, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime value2) {
        return value1.compareTo(value2) < 0;
    }

    /** Returns whether two {@linkplain LocalTime} values are not equal. */
    public static boolean static_notEqual(@Nullable @org.jetbrains.annotations.Nullable com.sap.client.odata.v4.LocalTime value1, @Nullable @org.jetbrains.annotations.Nullable com.sap.client.odata.v4.LocalTime value2) {
        if (value1 == null || value2 == null) {
            return (value1 == null) != (value2 == null);
        }
        else {
            return value1.compareTo(value2) != 0;
        }
    }

    /** Returns the ISO representation of the time */
    @Override
    @NonNull
    @org.jetbrains.annotations.NotNull
    public java.lang.String toString() {
        // Capacity is 8 characters for "HH:MM:SS" plus whatever the fraction needs.
        com.sap.client.odata.v4.core.CharBuffer target = new com.sap.client.odata.v4.core.CharBuffer((8 + com.sap.client.odata.v4.DateTimeFormat.nanoLength(_nano)));
        com.sap.client.odata.v4.DateTimeFormat.timeAppend(target, _hour, _minute, _second, _nano);
        return target.toString();
    }

    @NonNull
    @org.jetbrains.annotations.NotNull
    private static com.sap.client.odata.v4.LocalTime createLocalTime(byte hour, byte minute, byte second, int nanos) {
        // No range checks are made here. Callers such as of() must validate first.
        com.sap.client.odata.v4.LocalTime v = new com.sap.client.odata.v4.LocalTime();
        v._hour = hour;
        v._minute = minute;
        v._second = second;
        v._nano = nanos;
        return v;
    }

}
