package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.PearsonHashing;

import java.util.GregorianCalendar;

/**
 * A calendar date and clock time without reference to time zones ("wall time").
 * <p>
 * The valid range of {@linkplain #getYear() years} is from -999999999 to 999999999.
 * Nanosecond time resolution is available.
 * <p>
 * A time in milliseconds can be stored in this type with {@link #ofMillis(long)}.
 * <p>
 * All {@code LocalDateTime} methods throw Java {@code NullPointerException} exceptions when invoked
 * on null values.  Use static methods on {@code LocalDateTime} instead when
 * you allow for null values.
 *
 * @see GlobalDateTime
 */
public class LocalDateTime extends DataValue {
    /**
     * Returns a GregorianCalendar private to the calling thread, created on first use. ofMillis
     * and toMillis set fields on it and read them back, so no calendar state is shared between
     * threads.
     */
    static GregorianCalendar gc() {
        GregorianCalendar gc = _gc.get();
        if (gc == null) {
            gc = new GregorianCalendar();
            _gc.set(gc);
        }
        return gc;
    }

    /**
     * No initial value is given, so get() yields null the first time on each thread; gc() handles
     * that case.
     */
    private static final ThreadLocal<GregorianCalendar> _gc = new ThreadLocal<GregorianCalendar>();

    /**
     * 2000-01-01T00:00:00
     */
    @NonNull static final LocalDateTime DEFAULT_LOCAL_DATE_TIME = LocalDateTime.of(2000, 1, 1, 0, 0, 0, 0);


    /**
     * Cast a nullable {@code DataValue} to {@code LocalDateTime}.
     */
    @Nullable
    public static LocalDateTime castOptional(@Nullable DataValue value) { return Any_asNullable_data_LocalDateTime.cast(value); }

    /**
     * Cast a non-null {@code DataValue} to {@code LocalDateTime}.
     * Raise a runtime exception if {@code value} is null.
     */
    @NonNull public static LocalDateTime castRequired(@Nullable DataValue value) { return Any_as_data_LocalDateTime.cast(value); }

    //  PUBLIC EXTERNALLY VISIBLE GET, GET_* AND IS_* ACCESSORS

    /**
     * The calendar date, with year, month and day fields.
     */
    @NonNull public LocalDate getDate() { return LocalDate.of(_year, _month, _day); }

    /**
     * The day-of-month field attached to this calendar date and wall time.  The maximum value depends on the month.
     */
    public int getDay() { return _day; }

    /**
     * The day-of-week field from this calendar date, from 1 to 7.
     */
    public int getDayOfWeek() { return 1 + (int)((DateNumber.fromFields(_year, _month, _day) + 2) % 7); }

    /**
     * The day-of-year field from this calendar date.  1 means January 1, and 365 means December 31.
     */
    public int getDayOfYear() {
        // One plus the day-number distance from January 1 of the same year. For example, February
        // 1 is 31 days after January 1, giving 32.
        return 1 + (int)(DateNumber.fromFields(_year, _month, _day) - DateNumber.fromFields(_year, 1, 1));
    }

    /**
     * The hour-of-day field of the wall time attached to this calendar date and wall time.
     */
    public int getHour() { return _hour; }

    /**
     * The minute-of-hour field of the wall time attached to this calendar date and wall time.
     */
    public int getMinute() { return _minute; }

    /**
     * The month-of-year field attached to the this calendar date and wall time.
     */
    public int getMonth() { return _month; }

    /**
     * The nanosecond-of-second field field of the wall time attached to this calendar date and wall time.
     */
    public int getNano() { return _nano; }

    /**
     * The second-of-minute field of the wall time attached to this calendar date and wall time.
     */
    public int getSecond() { return _second; }

    /**
     * The wall time of this date-time.
     */
    @NonNull public LocalTime getTime() { return LocalTime.of(_hour, _minute, _second, _nano); }

    /**
     * The year field from this calendar date.
     */
    public int getYear() { return _year; }

    /**
     * True if this date-time is equal to or later than {@code y}.
     */
    public boolean greaterEqual(@NonNull LocalDateTime y) { return compareTo(y) >= 0; }

    /**
     * True if this date-time is later than {@code y}.
     */
    public boolean greaterThan(@NonNull LocalDateTime y) { return compareTo(y) > 0; }

    /**
     * Hashes the string form, so two values with the same fields always produce the same string
     * and therefore the same hash.
     */
    public int hashCode() { return PearsonHashing.hashString(toString()); }

    /**
     * True if this date-time is equal to or earlier than {@code y}.
     */
    public boolean lessEqual(@NonNull LocalDateTime y) { return compareTo(y) <= 0; }

    /**
     * True if this date-time is earlier than {@code y}.
     */
    public boolean lessThan(@NonNull LocalDateTime y) { return compareTo(y) < 0; }

    /**
     * The difference from {@code a} to {@code b} in milliseconds.
     */
    public static long millisBetween(@NonNull LocalDateTime a, @NonNull LocalDateTime b) {
        // Converts each value to milliseconds: the day number times 86400000 ms per day, plus the
        // time of day in milliseconds. The result is positive when b is later than a. For example,
        // the same clock time one day apart gives 86400000.
        long p = DateNumber.fromFields(a._year, a._month, a._day) * 86400000 + TimeNumber.getMillis(a._hour, a._minute, a._second, a._nano, 0);
        long q = DateNumber.fromFields(b._year, b._month, b._day) * 86400000 + TimeNumber.getMillis(b._hour, b._minute, b._second, b._nano, 0);
        return q - p;
    }

    /**
     * The difference between this date-time and {@code y} in days and fractions of days.
     */
    public double minus(@NonNull LocalDateTime y) {
        // 86400 seconds per day.
        long denom = 24*60*60;
        // The whole-second difference is formed in long arithmetic and divided once, so the day
        // and second parts stay exact before the conversion to double. For example, values 12
        // hours apart give 43200 / 86400 = 0.5.
        double fraq = (DateNumber.fromFields(_year, _month, _day) * denom + TimeNumber.getSeconds(_hour, _minute, _second, 0) - (DateNumber.fromFields(y._year, y._month, y._day) * denom + TimeNumber.getSeconds(y._hour, y._minute, y._second, 0))) / (double)denom;
        // Adds the nanosecond difference as a fraction of a day, where a day is 8.64e13 ns. For
        // example, a 0.5 s difference adds 5e8 / 8.64e13.
        return fraq + (_nano - y._nano) / (60*60*24*1e9);
    }

    /**
     * True if this date-time is not equal to {@code y}.
     */
    public boolean notEqual(@NonNull LocalDateTime y) { return compareTo(y) != 0; }

    // PUBLIC STATIC CONSTRUCTORS

    /**
     * The date-time value made from the current system time.
     */
    @NonNull public static LocalDateTime now() { return LocalDateTime.ofMillis(System.currentTimeMillis()); }

    /**
     * A date-time value with the supplied date and time-of-day fields.
     * Equivalent to {@code LocalDateTime.of(year, month, day, hour, minute, second, 0)}.
     *
     * @throws RuntimeException when the supplied fields are not in their valid ranges.
     * @see DateNumber
     * @see LocalTime
     * @see TimeNumber
     */
    @NonNull
    public static LocalDateTime of(int year, int month, int day, int hour, int minute, int second) {
        return LocalDateTime.of(year, month, day, hour, minute, second, 0);
    }

    /**
     * A date-time value with the supplied date and time-of-day fields.
     *
     * @throws RuntimeException when the supplied fields are not in their valid ranges.
     * @see DateNumber
     * @see LocalTime
     * @see TimeNumber
     */
    @NonNull
    public static LocalDateTime of(int year, int month, int day, int hour, int minute, int second, int nano) {
        // Every field is range-checked before _new1 narrows it to byte. The second argument is
        // only the message reported when a check fails.
        Assert.isTrue(year >= -999999999 && year <= 999999999,
                "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1368:9");
        Assert.isTrue(month >= 1 && month <= 12,
                "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1370:9");
        // The upper bound depends on year and month, so this check must come after those two. For
        // example, February allows 29 days only in a leap year.
        Assert.isTrue(day >= 1 && day <= DateNumber.daysInMonth(year, month),
                "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1371:9");
        Assert.isTrue(hour >= 0 && hour <= 23,
                "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1372:9");
        Assert.isTrue(minute >= 0 && minute <= 59,
                "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1373:9");
        Assert.isTrue(second >= 0 && second <= 59,
                "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1374:9");
        Assert.isTrue(nano >= 0 && nano <= 999999999,
                "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1375:9");
        // After the checks, month, day, hour, minute and second all fit in a byte (max 59). The
        // argument order here differs from of(): nano and year come last.
        return LocalDateTime._new1((byte)month, (byte)day, (byte)hour, (byte)minute, (byte)second, nano, year);
    }

    /**
     * The date-time made from the given Julian date value.
     * Equivalent to {@code GlobalDateTime.ofJulian(julianDays).toLocal()}.
     */
    @NonNull public static LocalDateTime ofJulian(double julianDays) { return GlobalDateTime.ofJulian(julianDays).toLocal(); }

    /**
     * The wall-clock date and time, in the default time zone, made from the given number of milliseconds since 01-01-1970.
     */
    @NonNull public static LocalDateTime ofMillis(long millis) {
        // Uses this thread's calendar in its default time zone, so the result is wall time in that
        // zone.
        GregorianCalendar gc = gc();
        gc.setTimeInMillis(millis);
        // Calendar months start at 0, hence the +1. Milliseconds are scaled to nanoseconds, so the
        // sub-millisecond digits are always zero; for example, 250 ms gives 250000000 nano.
        return LocalDateTime.of(gc.get(GregorianCalendar.YEAR), 1 + gc.get(GregorianCalendar.MONTH), gc.get(GregorianCalendar.DAY_OF_MONTH), gc.get(GregorianCalendar.HOUR_OF_DAY), gc.get(GregorianCalendar.MINUTE), gc.get(GregorianCalendar.SECOND), 1000 * 1000 * gc.get(GregorianCalendar.MILLISECOND));
    }

    /**
     * Conversion from the standard string representation.  Returns null when the given string cannot be parsed.
     */
    @Nullable
    public static LocalDateTime parse(@NonNull String data) {
        try {
            DateTimeParser bu = DateTimeParser.getInstance("LocalDateTime", data);
            // An optional leading '-' marks a negative year. The sign is applied to the digits
            // read next.
            int sign = bu.lookingAt('-') ? -1 : 1;
            // The year has 4 to 9 digits, so years below 1000 need leading zeros, as in "0999".
            int year = sign * bu.nextNumber(4, 9, 0, 999999999);
            bu.assertNext('-');
            int month = bu.nextNumber(2, 2, 1, 12);
            bu.assertNext('-');
            // The day limit depends on the year and month parsed above, so the field order
            // matters.
            int day = bu.nextNumber(2, 2, 1, DateNumber.daysInMonth(year, month));
            bu.assertNext('T');
            int hour = bu.nextNumber(2, 2, 0, 23);
            bu.assertNext(':');
            int minute = bu.nextNumber(2, 2, 0, 59);
            bu.assertNext(':');
            int second = bu.nextNumber(2, 2, 0, 59);
            // The fraction is read only when '.' follows the seconds; otherwise nano is 0.
            int nano = bu.lookingAt('.') ? bu.nextNumberN() : 0;
            // Trailing characters make the parse fail rather than being ignored.
            bu.assertDone();
            return LocalDateTime.of(year, month, day, hour, minute, second, nano);
        }
        catch (RuntimeException exc) {
            // Any RuntimeException becomes a null result. That includes parser failures and range
            // checks in of().
            Ignore.valueOf_error(exc);
            return null;
        }
    }

    /**
     * Instances are built only through _new1, and every caller shown validates through of() first.
     */
    private LocalDateTime() { }

    // PUBLIC NON-MUTATOR INSTANCE METHODS

    /**
     * A date-time derived from this value by adding the given number of calendar days to the date.  The
     * time-of-day does not change.
     */
    @NonNull public LocalDateTime plusDays(int days) {
        // Returning this is safe because no method shown changes the fields after _new1.
        if (days == 0) return this;
        LocalDate date = DateNumber.toLocalDate(DateNumber.fromFields(_year, _month, _day) + days);
        return LocalDateTime.of(date.getYear(), date.getMonth(), date.getDay(), _hour, _minute, _second, _nano);
    }

    /**
     * A date-time derived from this value by adding the given number of hours on the {@linkplain #getTime()
     * wall-clock}.  The calendar date may change if necessary to accommodate the sum.
     */
    @NonNull public LocalDateTime plusHours(long hours) {
        // Splits the offset into whole days plus a remainder below 24 hours, which keeps the
        // nanosecond product small. For example, 50 hours becomes 2 days plus 7.2e12 ns. Division
        // truncates toward zero, so -30 hours becomes -1 day plus -6 hours, and plusNanos borrows
        // the day for a negative remainder.
        int days = (int)(hours / 24);
        return plusDays(days).plusNanos((hours - days * 24) * (60 * 60 * 1000000000L));
    }

    /**
     * A date-time derived from this value by adding the given number of microseconds on the {@linkplain #getTime()
     * wall-clock}.  The calendar date may change if necessary to accommodate the sum.
     */
    @NonNull public LocalDateTime plusMicros(long micros) {
        // The divisor is 86,400,000,000 microseconds per day, a long constant.
        int days = (int)(micros / (24 * 60 * 60 * 1000000L));
        return plusDays(days).plusNanos((micros - days * (24 * 60 * 60 * 1000000L)) * 1000);
    }

    /**
     * A date-time derived from this value by adding the given number of milliseconds on the {@linkplain #getTime()
     * wall-clock}.  The calendar date may change if necessary to accommodate the sum.
     */
    @NonNull public LocalDateTime plusMillis(long millis) {
        // The divisor is 86,400,000 milliseconds per day; the remainder is scaled to nanoseconds.
        int days = (int)(millis / (24 * 60 * 60 * 1000));
        return plusDays(days).plusNanos((millis - days * (24 * 60 * 60 * 1000L)) * 1000000);
    }

    /**
     * A date-time derived from this value by adding the given number of minutes on the {@linkplain #getTime()
     * wall-clock}.  The calendar date may change if necessary to accommodate the sum.
     */
    @NonNull public LocalDateTime plusMinutes(long minutes) {
        // The divisor is 1440 minutes per day.
        int days = (int)(minutes / (24 * 60));
        return plusDays(days).plusNanos((minutes - days * (24 * 60L)) * (60 * 1000000000L));
    }

    /**
     * A date-time derived from this value by adding the given number of months to the date.  The
     * time-of-day does not change.  If the resulting month does not have a day-of-month field
     * to match, then it is rounded down to the last day-of-month in the new month.  For example,
     * January 31 plus one month yields February 28 or February 29.
     */
    @NonNull public LocalDateTime plusMonths(int months) {
        if (months == 0) return this;

        int y2, m2;
        if (months < 0) {
            // Works with the magnitude, so the borrow logic below handles only the downward
            // direction.
            months = -months;
            // Whole years come from months / 12; the remaining 0 to 11 months adjust the month.
            y2 = _year - months / 12;
            // down by up to 11
            m2 = _month - months % 12;
            // Borrows a year when the month drops to 0 or below. For example, March minus 5 months
            // gives -2, which becomes October of the previous year.
            if (m2 <= 0) { y2 -= 1; m2 += 12; }
        } else {
            y2 = _year + months / 12;
            // up by up to 11
            m2 = _month + months % 12;
            // Carries into the next year. For example, November plus 3 months gives 14, which
            // becomes February.
            if (m2 > 12) { y2 += 1; m2 -= 12; }
        }
        // Clamps the day to the target month's length; January 31 plus one month gives February 28
        // or 29.
        return LocalDateTime.of(y2, m2, IntMath.min(_day, DateNumber.daysInMonth(y2, m2)), _hour, _minute, _second, _nano);
    }

    /**
     * A date-time derived from this value by adding the given number of nanoseconds on the {@linkplain #getTime()
     * wall-clock}.  The calendar date may change if necessary to accommodate the sum.
     */
    @NonNull public LocalDateTime plusNanos(long nanos) {
        if (nanos == 0) return this;
        // The time of day and the added nanoseconds become one count from midnight, which may be
        // negative or exceed one day.
        nanos = TimeNumber.fromFields(_hour, _minute, _second, _nano + nanos, 0);
        // 86,400,000,000,000 nanoseconds per day.
        final long nanosPerDay = 24 * 60 * 60 * 1000000000L;
        int day2 = (int)(nanos / nanosPerDay);
        nanos = nanos % nanosPerDay;
        // Java's % keeps the sign of the dividend, so a negative remainder borrows a day. For
        // example, -1 ns from midnight gives day2 = -1 and 23:59:59.999999999 on the previous day.
        if (nanos < 0) { day2 -= 1; nanos += nanosPerDay; }

        LocalDate date = DateNumber.toLocalDate(DateNumber.fromFields(_year, _month, _day) + day2);
        LocalTime time = TimeNumber.toLocalTime(nanos);
        return LocalDateTime.of(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond(), time.getNano());
    }

    /**
     * A date-time derived from this value by adding the given number of seconds on the {@linkplain #getTime()
     * wall-clock}.  The calendar date may change if necessary to accommodate the sum.
     */
    @NonNull public LocalDateTime plusSeconds(long seconds) {
        // The divisor is 86400 seconds per day; the remainder, below one day, is scaled to
        // nanoseconds.
        int days = (int)(seconds / (24 * 60 * 60));
        return plusDays(days).plusNanos((seconds - days * (24 * 60 * 60L)) * 1000000000);
    }

    /**
     * A date-time derived from this value by adding the given number of weeks (seven calendar days each) to the date.  The
     * time-of-day does not change.
     */
    @NonNull public LocalDateTime plusWeeks(int weeks) { return plusDays(7 * weeks); }

    /**
     * A date-time derived from this value by adding the given number of years to the date.  The
     * time-of-day does not change.  If the resulting year does not have a day-of-month and month field
     * to match, then it is rounded down to the last day-of-month in the new month.  For example,
     * February 29, 2000 plus one year yields February 28, 2001.
     */
    @NonNull public LocalDateTime plusYears(int years) {
        if (years == 0) return this;

        // Only the year changes. The day is clamped below, so February 29 lands on February 28 in
        // a non-leap year.
        int y2 = _year + years;
        return LocalDateTime.of(y2, _month, IntMath.min(_day, DateNumber.daysInMonth(y2, _month)), _hour, _minute, _second, _nano);
    }

    /**
     * True if {@code a} is equal to or later than {@code b}.
     */
    public static boolean static_greaterEqual(@NonNull LocalDateTime a, @NonNull LocalDateTime b) { return a.compareTo(b) >= 0; }

    /**
     * True if {@code a} is later than {@code b}.
     */
    public static boolean static_greaterThan(@NonNull LocalDateTime a, @NonNull LocalDateTime b) { return a.compareTo(b) > 0; }

    /**
     * True if {@code a} is equal to or earlier than {@code b}.
     */
    public static boolean static_lessEqual(@NonNull LocalDateTime a, @NonNull LocalDateTime b) { return a.compareTo(b) <= 0; }

    /**
     * True if {@code a} is earlier than {@code b}.
     */
    public static boolean static_lessThan(@NonNull LocalDateTime a, @NonNull LocalDateTime b) { return a.compareTo(b) < 0; }

    /**
     * True if exactly one of {@code a} and {@code b} is null, or both are non-null and not equal.
     */
    public static boolean static_notEqual(@Nullable LocalDateTime a, @Nullable LocalDateTime b) {
        // Two nulls are equal, and one null differs from any value.
        return (a == null || b == null) ? (a == null) != (b == null) : (a.compareTo(b) != 0);
    }

    /**
     * Tag this data value as having a UTC time zone, making it
     * a {@code GlobalDateTime} data value.
     */
    @NonNull public GlobalDateTime toGlobal() { return toGlobal(0); }

    /**
     * Tag this data value with the given time zone, making it
     * a {@code GlobalDateTime} data value.
     *
     * @param offsetMins Offset from UTC in minutes.
     */
    @NonNull public GlobalDateTime toGlobal(int offsetMins) {
        // The same date and time fields are used, then tagged with the offset through zone().
        return GlobalDateTime.of(_year, _month, _day, _hour, _minute, _second, _nano).zone(offsetMins);
    }

    /**
     * Conversion to a Julian date value, including a fraction of days for the time-of-day.
     * <p>
     * Equivalent to {@code GlobalDateTime.toJulian(ldt.toGlobal(0))}.
     */
    public static double toJulian(@NonNull LocalDateTime ldt) { return GlobalDateTime.toJulian(ldt.toGlobal(0)); }

    /**
     * The wall-clock date and time, in the default time zone, as a number of milliseconds with respect to 01-01-1970.
     */
    public static long toMillis(@NonNull LocalDateTime d) {
        // All the fields read back are set below, so values left on this thread's calendar by
        // earlier calls do not leak into the result.
        GregorianCalendar gc = gc();
        gc.set(GregorianCalendar.YEAR, d.getYear());
        // Calendar months start at 0 for January; here January is 1
        gc.set(GregorianCalendar.MONTH, d.getMonth() - 1);
        gc.set(GregorianCalendar.DAY_OF_MONTH, d.getDay());
        gc.set(GregorianCalendar.HOUR_OF_DAY, d.getHour());
        gc.set(GregorianCalendar.MINUTE, d.getMinute());
        gc.set(GregorianCalendar.SECOND, d.getSecond());
        // Nanoseconds are truncated to whole milliseconds; 999999999 gives 999.
        gc.set(GregorianCalendar.MILLISECOND, d.getNano() / (1000 * 1000));
        // The fields are interpreted in the calendar's default time zone.
        return gc.getTimeInMillis();
    }

    /**
     * Conversion to a standard string representation.
     */
    @NonNull public String toString() {
        // The capacity grows with the length of the fractional-second part, which depends on
        // _nano.
        CharBuffer buffer = new CharBuffer(18 + DateTimeFormat.nanoLength(_nano));
        DateTimeFormat.dateAppend(buffer, _year, _month, _day);
        buffer.add('T');
        DateTimeFormat.timeAppend(buffer, _hour, _minute, _second, _nano);
        return buffer.toString();
    }

    public static int compare(@NonNull LocalDateTime a, @NonNull LocalDateTime b) { return a.compareTo(b); }

    public int compareTo(@NonNull LocalDateTime b) {
        // Ordering follows the sign of the day difference from minus(), so all comparison methods
        // share one definition.
        double diff = this.minus(b);
        return (diff < 0 ? -1 : (diff == 0 ? 0 : 1));
    }

    /**
     * True if {@code a} and {@code b} are both null or are equal objects.
     */
    public static boolean equal(@Nullable LocalDateTime a, @Nullable LocalDateTime b) {
        // Both null counts as equal; otherwise equality means a comparison result of 0.
        return a == null || b == null ? (a == null) == (b == null) : a.compareTo(b) == 0;
    }

    /**
     * Equality is by comparison, not by object identity. Non-LocalDateTime arguments, and null,
     * give false.
     */
    public boolean equals(@Nullable Object a) { return a instanceof LocalDateTime && compareTo((LocalDateTime)a) == 0; }

    @NonNull
    @Override public DataType getDataType() { return BasicType.LOCAL_DATE_TIME; }

    /**
     * Stores the fields without checks; callers must validate ranges first, as of() does.
     */
    @NonNull
    private static LocalDateTime _new1(byte month, byte day, byte hour, byte minute, byte second, int nano, int year) {
        LocalDateTime time = new LocalDateTime();
        time._month = month;
        time._day = day;
        time._hour = hour;
        time._minute = minute;
        time._second = second;
        time._nano = nano;
        time._year = year;
        return time;
    }

    // FIELDS

    private int _nano = 0;

    /**
     * The year needs an int for its range; the other date and time fields fit in bytes.
     */
    private int _year = 0;

    private byte _month = 0;

    private byte _day = 0;

    private byte _hour = 0;

    private byte _minute = 0;

    private byte _second = 0;
}
