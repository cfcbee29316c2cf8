/*
 * Immutable date-time value with a UTC offset in minutes. The fields are set only by the private
 * create factory, which of, parse, zone and normalize call directly and the plus methods reach
 * through of. Each plus method keeps the original offset on its result, and returns the value
 * itself when the amount is zero. Comparison, equality and hashing work on the offset-zero form,
 * so two values naming the same instant in different zones compare equal. Conversions to and from
 * epoch milliseconds use a per-thread GMT GregorianCalendar, while day arithmetic and Julian day
 * numbers use DateNumber day counts and TimeNumber time-of-day counts.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.DoubleMath;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.PearsonHashing;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public class GlobalDateTime extends DataValue {
    /**
     * Fixed default built in the static block through of, so it has offset zero and zero
     * nanoseconds.
     */
    @NonNull
    @NotNull
    static final GlobalDateTime DEFAULT_GLOBAL_DATE_TIME;
    /**
     * Each thread gets its own calendar because ofMillis and toMillis mutate it with
     * setTimeInMillis and set, and one shared instance would let concurrent conversions overwrite
     * each other's fields.
     */
    private static final ThreadLocal<GregorianCalendar> _gc = new ThreadLocal();
    /**
     * Sub-second part in nanoseconds, 0 to 999999999 when built through of.
     */
    private int _nano = 0;
    private int _year = 0;
    /**
     * Month 1 to 12 as validated in of, unlike the zero-based Calendar month that ofMillis and
     * toMillis adjust by one.
     */
    private byte _month = 0;
    private byte _day = 0;
    private byte _hour = 0;
    private byte _minute = 0;
    private byte _second = 0;
    /**
     * Offset in minutes, within ±840 when set through zone or parse. Positive means ahead of UTC,
     * since normalize subtracts it to reach UTC: 10:00 at +60 becomes 09:00 at 0.
     */
    private short _offset = 0;

    static {
        DEFAULT_GLOBAL_DATE_TIME = of(2000, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Creates the calling thread's calendar on first use. Callers must set every field they read,
     * because the instance keeps whatever the previous conversion on this thread left in it.
     */
    static GregorianCalendar gc() {
        GregorianCalendar localGc = _gc.get();
        if (localGc == null) {
            localGc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            _gc.set(localGc);
        }

        return localGc;

    }

    /**
     * Private, so instances come only from create, which overwrites every zero default.
     */
    private GlobalDateTime() {}

    @Nullable
    public static GlobalDateTime castOptional(@Nullable DataValue v)
    {
        return Any_asNullable_data_GlobalDateTime.cast(v);
    }

    @NonNull
    public static GlobalDateTime castRequired(@Nullable DataValue v)
    {
        return Any_as_data_GlobalDateTime.cast(v);
    }

    /**
     * Goes through epoch milliseconds, so the result is the UTC instant with offset zero.
     */
    public static GlobalDateTime from(Date date) {
        return ofMillis(date.getTime());
    }

    /**
     * Sub-millisecond nanoseconds are dropped, because toMillis divides the nano field down to
     * whole milliseconds.
     */
    public Date toJavaDate() {
        return new Date(toMillis(this));
    }

    public static int compare(@NonNull GlobalDateTime v1, @NonNull GlobalDateTime v2)
    {
        return v1.compareTo(v2);
    }

    /**
     * Orders by instant, not by fields: minus brings both sides to offset zero, and only the sign
     * of its day difference is used.
     */
    public int compareTo(@NonNull GlobalDateTime that)
    {
        double delta = minus(that);
        return delta < 0 ? -1 : (delta == 0 ? 0 : 1);
    }

    /**
     * Two nulls are equal and one null is unequal; otherwise equality is by instant through
     * compareTo.
     */
    public static boolean equal(@Nullable GlobalDateTime v1, @Nullable GlobalDateTime v2) {
        return (v1 != null) && (v2 != null) ? v1.compareTo(v2) == 0 : v1 == null == (v2 == null);
    }

    /**
     * Equality is by instant, so 10:00 at +01:00 equals 09:00 at Z even though their fields
     * differ. hashCode hashes the normalized text, so such pairs hash alike.
     */
    public boolean equals(@Nullable Object obj) {
        return obj instanceof GlobalDateTime ? compareTo((GlobalDateTime)obj) == 0 : false;
    }

    @NonNull
    public DataType getDataType()
    {
        return BasicType.GLOBAL_DATE_TIME;
    }

    @NonNull
    public LocalDate getDate() {
        // Returns the stored local fields and ignores the offset, as getTime and toLocal also do.
        return LocalDate.of(this._year, this._month, this._day);
    }

    public int getDay() {
        return this._day;
    }

    public int getDayOfWeek() {
        // Takes the DateNumber day count shifted by two, reduces it modulo seven and adds one.
        return 1 + (int)((DateNumber.fromFields(this._year, this._month, this._day) + 2L) % 7L);
    }

    public int getDayOfYear() {
        // Counts days since January 1 of the same year: for February 1 the difference is 31,
        // giving 32.
        return 1 + (int)(DateNumber.fromFields(this._year, this._month, this._day) - DateNumber.fromFields(this._year, 1, 1));
    }

    public int getHour() {
        return this._hour;
    }

    public int getMinute() {
        return this._minute;
    }

    public int getMonth() {
        return this._month;
    }

    public int getNano() {
        return this._nano;
    }

    public int getOffset() {
        return this._offset;
    }

    public int getSecond() {
        return this._second;
    }

    @NonNull
    public LocalTime getTime() {
        return LocalTime.of(this._hour, this._minute, this._second, this._nano);
    }

    public int getYear() {
        return this._year;
    }

    public boolean greaterEqual(@NonNull GlobalDateTime that)
    {
        return compareTo(that) >= 0;
    }

    public boolean greaterThan(@NonNull GlobalDateTime that)
    {
        return compareTo(that) > 0;
    }

    public int hashCode() {
        return PearsonHashing.hashString(normalize().toString());
    }

    public boolean lessEqual(@NonNull GlobalDateTime that)
    {
        return compareTo(that) <= 0;
    }

    public boolean lessThan(@NonNull GlobalDateTime that)
    {
        return compareTo(that) < 0;
    }

    public static long millisBetween(@NonNull GlobalDateTime start, @NonNull GlobalDateTime end) {
        // Result is end minus start. Each side is its day count times 86400000 plus the
        // time-of-day millis that TimeNumber computes from the clock fields, nano and offset. It
        // is negative when end is earlier.
        return DateNumber.fromFields(end._year, end._month, end._day) * 86400000L + TimeNumber.getMillis(end._hour, end._minute, end._second, end._nano, end._offset) - (DateNumber.fromFields(start._year, start._month, start._day) * 86400000L + TimeNumber.getMillis(start._hour, start._minute, start._second, start._nano, start._offset));
    }

    /**
     * Returns the difference in days as a double. A side with a non-zero offset is normalized
     * first, so the final formula only sees offset zero. Whole seconds and the nano difference,
     * divided by 8.64E13 nanoseconds per day, are added separately: 12 hours later gives 0.5.
     */
    public double minus(@NonNull GlobalDateTime that)
    {
        if (this._offset != 0) {
            return normalize().minus(that._offset != 0 ? that.normalize() : that);
        }
        if (that._offset != 0) {
            return minus(that.normalize());
        }
        return (DateNumber.fromFields(this._year, this._month, this._day) * 86400L + TimeNumber.getSeconds(this._hour, this._minute, this._second, this._offset) - (DateNumber.fromFields(that._year, that._month, that._day) * 86400L + TimeNumber.getSeconds(that._hour, that._minute, that._second, that._offset))) / 86400.0D + (this._nano - that._nano) / 8.64E13D;
    }

    @NonNull
    public GlobalDateTime normalize()
    {
        // Converts to UTC by shifting the clock fields back by the offset. plusMinutes keeps the
        // old offset on its result, so create is called again with offset zero.
        if (this._offset == 0) {
            return this;
        }

        GlobalDateTime tmp = plusMinutes(-this._offset);
        return create(tmp._month, tmp._day, (short)0, tmp._hour, tmp._minute, tmp._second, tmp._nano, tmp._year);
    }

    public boolean notEqual(@NonNull GlobalDateTime that)
    {
        return compareTo(that) != 0;
    }

    @NonNull
    public static GlobalDateTime now()
    {
        return ofMillis(System.currentTimeMillis());
    }

    @NonNull
    public static GlobalDateTime of(int year, int month, int day, int hour, int minute, int second) {
        return of(year, month, day, hour, minute, second, 0);
    }

    @NonNull
    public static GlobalDateTime of(int year, int month, int day, int hour, int minute, int second, int nano) {
        Assert.isTrue((year >= -999999999) && (year <= 999999999),
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2167:9");
        Assert.isTrue((month >= 1) && (month <= 12),
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2169:9");
        Assert.isTrue((day >= 1) && (day <= DateNumber.daysInMonth(year, month)),
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2170:9");
        Assert.isTrue((hour >= 0) && (hour <= 23),
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2171:9");
        Assert.isTrue((minute >= 0) && (minute <= 59),
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2172:9");
        Assert.isTrue((second >= 0) && (second <= 59),
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2173:9");
        Assert.isTrue((nano >= 0) && (nano <= 999999999),
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2174:9");

        // create receives month first and year last, unlike the parameter order of of.
        return create((byte)month, (byte)day, (short)0, (byte)hour, (byte)minute, (byte)second, nano, year);
    }

    @NonNull
    public static GlobalDateTime ofJulian(double julianDay)
    {
        double d1 = julianDay - 1721119.5D;
        double d2 = DoubleMath.floor(d1);
        d1 = (d1 - d2) * 8.64E13D;
        long l1 = (long)DoubleMath.round(d1);
        LocalDate d = DateNumber.toLocalDate((long)d2);
        LocalTime t = TimeNumber.toLocalTime(l1, 1000000);
        // Rounding can push the fraction up to a full day: a fraction just below 1.0 rounds to
        // 8.64E13 nanoseconds, which shows up as hour 24. That is rolled over to midnight of the
        // next day, so of does not reject it.
        if (t.getHour() == 24) {
            d = d.plusDays(1);
            t = LocalTime.of(0, 0, 0);
        }
        return of(d.getYear(), d.getMonth(), d.getDay(), t.getHour(), t.getMinute(), t.getSecond(), t.getNano());
    }

    @NonNull
    public static GlobalDateTime ofMillis(long millis) {
        GregorianCalendar localGc = gc();
        localGc.setTimeInMillis(millis);
        // Reads UTC fields from the GMT calendar. The Calendar month is zero-based, hence the plus
        // one, and milliseconds are scaled to nanoseconds.
        return of(localGc.get(1), localGc.get(2) + 1, localGc.get(5), localGc.get(11), localGc.get(12), localGc.get(13), 1000000 * localGc.get(14));
    }

    @Nullable
    public static GlobalDateTime parse(@NonNull String str)
    {
        try
        {
            DateTimeParser parser = DateTimeParser.getInstance("GlobalDateTime", str);

            int neg = 1;
            // A leading minus negates the year, and the bounds given to nextNumber apply to the
            // unsigned digits.
            if (parser.lookingAt('-')) {
                neg = -1;
            }

            int year = neg * parser.nextNumber(4, 9, 0, 999999999);
            parser.assertNext('-');
            int month = parser.nextNumber(2, 2, 1, 12);
            parser.assertNext('-');
            // The day bound uses the year and month just parsed, so leap years are honoured at
            // this point.
            int day = parser.nextNumber(2, 2, 1, DateNumber.daysInMonth(year, month));
            parser.assertNext('T');
            int hour = parser.nextNumber(2, 2, 0, 23);
            parser.assertNext(':');
            int minute = parser.nextNumber(2, 2, 0, 59);
            parser.assertNext(':');
            int second = parser.nextNumber(2, 2, 0, 59);
            int nano = 0;
            if (parser.lookingAt('.')) {
                nano = parser.nextNumberN();
            }
            int offset = 0;
            if (!parser.lookingAt('Z')) {
                neg = 1;
                if (parser.lookingAt('-')) {
                    neg = -1;
                } else {
                    parser.assertNext('+');
                }
                // The offset hour goes up to 14, with minutes forced to 00 at hour 14. This
                // matches the ±840-minute range that zone asserts: -05:30 gives -330.
                int hoff = parser.nextNumber(2, 2, 0, 14);
                parser.assertNext(':');
                int moff = parser.nextNumber(2, 2, 0, hoff == 14 ? 0 : 59);
                // The sign applies to the whole offset, minutes included.
                offset = neg * (hoff * 60 + moff);
            }

            parser.assertDone();
            // Goes straight to create and skips the assertions in of, so the parser ranges above
            // are the only field checks.
            return create((byte)month, (byte)day, (short)offset, (byte)hour, (byte)minute, (byte)second, nano, year);
        }
        catch (RuntimeException e)
        {
            // Any runtime exception raised while parsing ends here and yields null.
            Ignore.valueOf_error(e);
            return null;
        }
    }

    @NonNull
    public GlobalDateTime plusDays(int days)
    {
        if (days == 0) return this;
        // Works on the DateNumber day count, so month and year boundaries come out of the
        // conversion. The clock fields and offset carry over unchanged.
        LocalDate date = DateNumber.toLocalDate(DateNumber.fromFields(this._year, this._month, this._day) + days);
        return of(date.getYear(), date.getMonth(), date.getDay(), this._hour, this._minute, this._second, this._nano).zone(this._offset);
    }

    @NonNull
    public GlobalDateTime plusHours(long hours)
    {
        // Whole days go through plusDays, and only the remainder, less than 24 hours, becomes
        // nanoseconds: 50 hours is 2 days plus 2 hours. Division truncates toward zero, so -50
        // gives -2 days and a -2 hour remainder that plusNanos borrows for.
        int days = (int)(hours / 24L);
        return plusDays(days).plusNanos((hours - days * 24) * 3600000000000L);
    }

    @NonNull
    public GlobalDateTime plusMicros(long micros)
    {
        // Same split as plusHours, using 86400000000 microseconds per day.
        int days = (int)(micros / 86400000000L);
        return plusDays(days).plusNanos((micros - days * 86400000000L) * 1000L);
    }

    @NonNull
    public GlobalDateTime plusMillis(long millis)
    {
        // Same split as plusHours, using 86400000 milliseconds per day.
        int days = (int)(millis / 86400000L);
        return plusDays(days).plusNanos((millis - days * 86400000L) * 1000000L);
    }

    @NonNull
    public GlobalDateTime plusMinutes(long minutes) {
        // Same split as plusHours, using 1440 minutes per day. normalize depends on this method to
        // shift a value by its offset.
        int days = (int)(minutes / 1440L);
        return plusDays(days).plusNanos((minutes - days * 1440L) * 60000000000L);
    }

    @NonNull
    public GlobalDateTime plusMonths(int months)
    {
        // Splits the month count into whole years and a remainder, borrowing or carrying a year
        // when the month leaves 1 to 12. March minus 5 gives month -2, so the year drops by one
        // and the month becomes 10.
        if (months == 0) return this;
        int y;
        int m;
        if (months < 0) {
            // Negating before dividing keeps the remainder non-negative, so the borrow test only
            // has to check m <= 0.
            y = this._year - -months / 12;
            m = this._month - -months % 12;
            if (m <= 0) {
                y--;
                m += 12;
            }

        }
        else
        {
            y = this._year + months / 12;
            m = this._month + months % 12;
            if (m > 12) {
                y++;
                m -= 12;
            }
        }
        // The day is clamped to the target month's length, so the 31st plus one month lands on the
        // last day of the next month.
        return of(y, m, IntMath.min(this._day, DateNumber.daysInMonth(y, m)), this._hour, this._minute, this._second, this._nano).zone(this._offset);
    }

    @NonNull
    public GlobalDateTime plusNanos(long nanos)
    {
        if (nanos == 0L) return this;

        // Adds within a nanosecond-of-day count, then splits it into whole days and a non-negative
        // remainder: 23:00 plus 2 hours is 25 hours, which becomes one day and 01:00.
        long n = TimeNumber.fromFields(this._hour, this._minute, this._second, this._nano + nanos, 0);
        int days = (int)(n / 86400000000000L);
        n %= 86400000000000L;
        // Java's % keeps the dividend's sign, so 01:00 minus 2 hours leaves -1 hour. Borrowing a
        // day turns this into 23:00 of the previous day.
        if (n < 0L) {
            days--;
            n += 86400000000000L;
        }
        LocalDate date = DateNumber.toLocalDate(DateNumber.fromFields(this._year, this._month, this._day) + days);
        LocalTime lt = TimeNumber.toLocalTime(n);
        return of(date.getYear(), date.getMonth(), date.getDay(), lt.getHour(), lt.getMinute(), lt
                .getSecond(), lt.getNano()).zone(this._offset);
    }

    @NonNull
    public GlobalDateTime plusSeconds(long seconds)
    {
        // Same split as plusHours, using 86400 seconds per day.
        int days = (int)(seconds / 86400L);
        return plusDays(days).plusNanos((seconds - days * 86400L) * 1000000000L);
    }

    @NonNull
    public GlobalDateTime plusWeeks(int weeks)
    {
        return plusDays(7 * weeks);
    }

    @NonNull
    public GlobalDateTime plusYears(int years) {
        if (years == 0) return this;
        // Only the year changes. The day is clamped, so February 29 moved into a non-leap year
        // becomes February 28.
        int y = this._year + years;
        return of(y, this._month, IntMath.min(this._day, DateNumber.daysInMonth(y, this._month)), this._hour, this._minute, this._second, this._nano).zone(this._offset);
    }

    public static boolean static_greaterEqual(@NonNull GlobalDateTime v1, @NonNull GlobalDateTime v2)
    {
        return v1.compareTo(v2) >= 0;
    }

    public static boolean static_greaterThan(@NonNull GlobalDateTime v1, @NonNull GlobalDateTime v2)
    {
        return v1.compareTo(v2) > 0;
    }

    public static boolean static_lessEqual(@NonNull GlobalDateTime v1, @NonNull GlobalDateTime v2)
    {
        return v1.compareTo(v2) <= 0;
    }

    public static boolean static_lessThan(@NonNull GlobalDateTime v1, @NonNull GlobalDateTime v2)
    {
        return v1.compareTo(v2) < 0;
    }

    public static boolean static_notEqual(@Nullable GlobalDateTime v1, @Nullable GlobalDateTime v2) {
        // Null-aware inverse of equal: exactly one null counts as unequal.
        return (v1 != null) && (v2 != null) ? v1.compareTo(v2) != 0 : v1 == null != (v2 == null);
    }

    public static double toJulian(@NonNull GlobalDateTime that) {
        // Adds the constant that ofJulian subtracts to the DateNumber day count. It then adds the
        // time of day as a fraction of a day, from TimeNumber seconds that receive the offset,
        // plus the nanoseconds.
        return 1721119.5D + DateNumber.fromFields(that._year, that._month, that._day) + TimeNumber.getSeconds(that._hour, that._minute, that._second, that._offset) / 86400.0D + that._nano / 8.64E13D;
    }

    @NonNull
    public LocalDateTime toLocal() {
        return LocalDateTime.of(this._year, this._month, this._day, this._hour, this._minute, this._second, this._nano);
    }

    public static long toMillis(@NonNull GlobalDateTime that)
    {
        // Normalizes first so the GMT calendar receives UTC fields. Each field is set because the
        // calendar is reused on the thread, and nanoseconds are truncated to milliseconds.
        if (that.getOffset() != 0) {
            return toMillis(that.normalize());
        }
        GregorianCalendar localGc = gc();
        localGc.set(1, that.getYear());
        localGc.set(2, that.getMonth() - 1);
        localGc.set(5, that.getDay());
        localGc.set(11, that.getHour());
        localGc.set(12, that.getMinute());
        localGc.set(13, that.getSecond());
        localGc.set(14, that.getNano() / 1000000);
        return localGc.getTimeInMillis();
    }

    @NonNull
    public String toString()
    {
        // Sizes the buffer from a fixed part plus the fraction and zone lengths that
        // DateTimeFormat reports for these values. It then appends date, T, time and zone in that
        // order.
        CharBuffer sb = new CharBuffer(18 + DateTimeFormat.nanoLength(this._nano) + DateTimeFormat.zoneLength(this._offset));
        DateTimeFormat.dateAppend(sb, this._year, this._month, this._day);
        sb.add('T');
        DateTimeFormat.timeAppend(sb, this._hour, this._minute, this._second, this._nano);
        DateTimeFormat.zoneAppend(sb, this._offset);
        return sb.toString();
    }

    @NonNull
    public GlobalDateTime zone(int offset) {
        // Relabels the offset without moving the clock fields, so the instant changes. 10:00 at
        // offset 0 with zone(60) becomes 10:00 at +60, which is 09:00 UTC.
        Assert.isTrue((offset >= -840) && (offset <= 840),
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2192:9");
        if (this._offset == offset) return this;
        return create(this._month, this._day, (short)offset, this._hour, this._minute, this._second, this._nano, this._year);
    }

    @NonNull
    private static GlobalDateTime create(byte month, byte day, short offset, byte hour, byte minute, byte second, int nano, int year)
    {
        // Does no validation, so every caller must pass fields that already satisfy the ranges
        // checked in of.
        GlobalDateTime result = new GlobalDateTime();
        result._month = month;
        result._day = day;
        result._offset = offset;
        result._hour = hour;
        result._minute = minute;
        result._second = second;
        result._nano = nano;
        result._year = year;
        return result;
    }

}
