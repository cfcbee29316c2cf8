package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.DecimalFunction;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.LongFunction;
import com.sap.client.odata.v4.core.NullableDecimal;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableLong;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.OverflowException;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the OData built-in type {@code Edm.DayTimeDuration}.
 */
public class DayTimeDuration extends DataValue {

    /**
     * Returns the default value of OData type {@code Edm.DayTimeDuration}: {@code PT0S}.
     */
    @NonNull
    @NotNull
    static final DayTimeDuration DEFAULT_DAY_TIME_DURATION = DayTimeDuration.of(0, 0, 0, 0, 0, 0);

    /**
     * Invariants set by of: _sign is -1, 0 or 1, and it is 0 whenever every component is zero. All
     * components are nonnegative and _nanos is at most 999,999,999. Hours, minutes and seconds
     * have no upper bound, so a value may be stored unnormalized, such as 90 minutes.
     */
    private byte _sign;
    private int _days;
    private int _hours;
    private int _minutes;
    private int _seconds;
    private int _nanos;

    private DayTimeDuration() {
        super();
        _sign = 0;
        _days = 0;
        _hours = 0;
        _minutes = 0;
        _seconds = 0;
        _nanos = 0;
    }


    @NonNull
    @NotNull
    private static DayTimeDuration create(int minutes, int nanos, int hours, byte sign, int seconds, int days) {
        // Stores the arguments without any check; only of validates them. The parameter order
        // differs from the field order, so callers must pass minutes, nanos, hours, sign, seconds
        // and days in that sequence.
        DayTimeDuration that = new DayTimeDuration();
        that._minutes = minutes;
        that._nanos = nanos;
        that._hours = hours;
        that._sign = sign;
        that._seconds = seconds;
        that._days = days;
        return that;
    }

    /**
     * Casts a <code>DataValue</code> to a <code>DayTimeDuration</code> value.
     * Returns the value if it is of type <code>DayTimeDuration</code>, otherwise returns <code>null</code>.
     *
     * @param value The <code>DataValue</code> to cast; may be <code>null</code>.
     *
     * @return The corresponding non-<code>null</code> <code>DayTimeDuration</code> value,
     *         or <code>null</code> if the cast was not successful.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static DayTimeDuration castOptional(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        return Any_asNullable_data_DayTimeDuration.cast(value);
    }

    /**
     * Casts a <code>DataValue</code> to a <code>DayTimeDuration</code>.
     * Returns the value if it is of type <code>DayTimeDuration</code>, otherwise raises an exception.
     *
     * @param value The <code>DataValue</code> to cast; may be <code>null</code>.
     *
     * @return The corresponding non-<code>null</code> <code>DayTimeDuration</code> value.
     */
    @NonNull
    @NotNull
    public static DayTimeDuration castRequired(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        return Any_as_data_DayTimeDuration.cast(value);
    }

    /**
     * Compares two <code>DayTimeDuration</code> values.
     * The result is negative if <code>lhs</code> is less than <code>rhs</code>,
     * positive if <code>lhs</code> is greater than <code>rhs</code>,
     * and zero if they are equal.
     *
     * @param lhs The first <code>DayTimeDuration</code> to compare.
     * @param rhs The second <code>DayTimeDuration</code> to compare.
     *
     * @return A signed integer value indicating the result of the comparison.
     */
    public static int compare(@NonNull @NotNull DayTimeDuration lhs, @NonNull @NotNull DayTimeDuration rhs) {
        return lhs.compareTo(rhs);
    }

    /**
     * Compares two <code>DayTimeDuration</code> values.
     * The result is negative if this <code>DayTimeDuration</code> is less than <code>that</code> <code>DayTimeDuration</code>,
     * positive if this <code>DayTimeDuration</code> is greater than <code>that</code> <code>DayTimeDuration</code>,
     * and zero if they are equal.
     *
     * @param that The <code>DayTimeDuration</code> value to compare with this <code>DayTimeDuration</code>.
     *
     * @return A signed integer value indicating the result of the comparison.
     */
    public int compareTo(@NonNull @NotNull DayTimeDuration that) {
        // The sign decides first, so every negative duration is below zero and every positive one
        // is above it, whatever the magnitude. This relies on of giving sign 0 to a zero duration,
        // so PT0S and -PT0S compare equal.
        int l;
        l = this._sign;
        int r;
        r = that._sign;
        if (l != r) {
            return l - r;
        }
        DayTimeDuration lhs;
        lhs = this.normalize();
        DayTimeDuration rhs;
        rhs = that.normalize();
        if (this._sign < 0) {
            // for negative durations the larger magnitude is the smaller value
            DayTimeDuration swap = lhs;
            lhs = rhs;
            rhs = swap;
        }
        // Both sides are normalized, so comparing fields from days down to nanos orders by total
        // length: PT90M becomes 1H30M and is greater than PT1H. Equal lengths split differently,
        // such as PT60M and PT1H, compare equal. The subtractions cannot overflow because both
        // fields are nonnegative ints.
        l = lhs._days;
        r = rhs._days;
        if (l != r) {
            return l - r;
        }
        l = lhs._hours;
        r = rhs._hours;
        if (l != r) {
            return l - r;
        }
        l = lhs._minutes;
        r = rhs._minutes;
        if (l != r) {
            return l - r;
        }
        l = lhs._seconds;
        r = rhs._seconds;
        if (l != r) {
            return l - r;
        }
        l = lhs._nanos;
        r = rhs._nanos;
        if (l != r) {
            return l - r;
        }
        return 0;
    }

    /**
     * Compares two nullable <code>DayTimeDuration</code> values for equality.
     * The result is <code>true</code> if <code>lhs</code> is equal to <code>rhs</code> including them both being <code>null</code>,
     * or <code>false</code> if they are not equal.
     *
     * @param lhs A <code>DayTimeDuration</code> value to compare; may be <code>null</code>.
     * @param rhs A <code>DayTimeDuration</code> value to compare; may be <code>null</code>.
     *
     * @return <code>true</code> if <code>lhs</code> is equal to <code>rhs</code> including them both being <code>null</code>,
     *         <code>false</code> otherwise.
     */
    public static boolean equal(@Nullable @org.jetbrains.annotations.Nullable DayTimeDuration lhs,
            @Nullable @org.jetbrains.annotations.Nullable DayTimeDuration rhs) {
        // Two nulls are equal; one null and one non-null are not.
        return ((lhs != null) && (rhs != null)) ? lhs.compareTo(rhs) == 0 : !(lhs == null) == !(rhs == null);
    }

    /**
     * Compares two objects for equality.
     * The result is <code>true</code> if and only if the other object is a <code>DayTimeDuration</code>
     * and this <code>DayTimeDuration</code> is equal to <code>that</code> <code>DayTimeDuration</code>.
     *
     * @param that An object to compare with this <code>DayTimeDuration</code> value; may be <code>null</code>.
     *
     * @return <code>true</code> if <code>that</code> object is equal to this <code>DayTimeDuration</code>,
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean equals(@Nullable @org.jetbrains.annotations.Nullable Object that) {
        // Equality follows compareTo, so values with the same total length but different fields,
        // such as PT60M and PT1H, are equal.
        return (that instanceof DayTimeDuration) ? this.compareTo((DayTimeDuration)that) == 0 : false;
    }

    /**
     * Returns the best matching {@link DataType} object for values
     * of this class.
     *
     * @return The <code>DataType</code> of this <code>DayTimeDuration</code> value.
     */
    @Override
    @NonNull
    @NotNull
    public DataType getDataType() {
        return BasicType.DAY_TIME_DURATION;
    }

    /**
     * Returns the number of days.
     */
    public int getDays() {
        return _days;
    }

    /**
     * Returns the number of hours.
     */
    public int getHours() {
        return _hours;
    }

    /**
     * Returns the number of minutes.
     */
    public int getMinutes() {
        return _minutes;
    }

    /**
     * Returns the nanoseconds (a number between 0 and 999999999).
     */
    public int getNanos() {
        return _nanos;
    }

    /**
     * Returns the number of seconds.
     */
    public int getSeconds() {
        return _seconds;
    }

    /**
     * Returns the sign (-1 or 0 or 1).
     */
    public int getSign() {
        return _sign;
    }

    /**
     * Compares two <code>DayTimeDuration</code> values.
     * The result is <code>true</code> if this <code>DayTimeDuration</code> is greater than or equal to <code>that</code> <code>DayTimeDuration</code>,
     * or <code>false</code> if it is less than <code>that</code> <code>DayTimeDuration</code>.
     *
     * @param that The <code>DayTimeDuration</code> to compare with.
     *
     * @return <code>true</code> if this <code>DayTimeDuration</code> is greater than or equal to <code>that</code> <code>DayTimeDuration</code>,
     *         <code>false</code> otherwise.
     */
    public boolean greaterEqual(@NonNull @NotNull DayTimeDuration that) {
        return this.compareTo(that) >= 0;
    }

    /**
     * Compares two <code>DayTimeDuration</code> values.
     * The result is <code>true</code> if this <code>DayTimeDuration</code> is greater than <code>that</code> <code>DayTimeDuration</code>,
     * or <code>false</code> if it is less than or equal to <code>that</code> <code>DayTimeDuration</code>.
     *
     * @param that The <code>DayTimeDuration</code> to compare with.
     *
     * @return <code>true</code> if this <code>DayTimeDuration</code> is greater than <code>that</code> <code>DayTimeDuration</code>,
     *         <code>false</code> otherwise.
     */
    public boolean greaterThan(@NonNull @NotNull DayTimeDuration that) {
        return this.compareTo(that) > 0;
    }

    /**
     * Returns a hash value for this <code>DayTimeDuration</code> value.
     * For equal <code>DayTimeDuration</code> values, the hash value returned is the same, for unequal <code>DayTimeDuration</code> values the hash value returned is likely (but not guaranteed) to be distinct.
     *
     * @return A hash value for this <code>DayTimeDuration</code> value.
     */
    @Override
    public int hashCode() {
        return PearsonHashing.hashString(this.normalize().toString());
    }

    /**
     * Compares two <code>DayTimeDuration</code> values.
     * The result is <code>true</code> if this <code>DayTimeDuration</code> is less than or equal to <code>that</code> <code>DayTimeDuration</code>,
     * or <code>false</code> if it is greater than <code>that</code> <code>DayTimeDuration</code>.
     *
     * @param that The <code>DayTimeDuration</code> to compare with.
     *
     * @return <code>true</code> if this <code>DayTimeDuration</code> is less than or equal to <code>that</code> <code>DayTimeDuration</code>,
     *         <code>false</code> otherwise.
     */
    public boolean lessEqual(@NonNull @NotNull DayTimeDuration that) {
        return this.compareTo(that) <= 0;
    }

    /**
     * Compares two <code>DayTimeDuration</code> values.
     * The result is <code>true</code> if this <code>DayTimeDuration</code> is less than <code>that</code> <code>DayTimeDuration</code>,
     * or <code>false</code> if it is greater than or equal to <code>that</code> <code>DayTimeDuration</code>.
     *
     * @param that The <code>DayTimeDuration</code> to compare with.
     *
     * @return <code>true</code> if this <code>DayTimeDuration</code> is less than <code>that</code> <code>DayTimeDuration</code>,
     *         <code>false</code> otherwise.
     */
    public boolean lessThan(@NonNull @NotNull DayTimeDuration that) {
        return this.compareTo(that) < 0;
    }

    /**
     * Carries overflowing nanoseconds, seconds, minutes and hours into the next larger unit.
     */
    @NonNull
    @NotNull
    public DayTimeDuration normalize() {
        int nanos;
        // Carries from the smallest unit up, adding each carry into the next field before
        // splitting that field. For example, 23H 59M 90S gives 30S with carry 1, then 60M gives 0M
        // with carry 1, then 24H gives 0H with carry 1, ending as 1D 0H 0M 30S. Because of keeps
        // _nanos below 1,000,000,000, the first carry is 0 for any value built through of.
        nanos = (int)(_nanos % 1_000_000_000L);
        int carry;
        carry = (int)(_nanos / 1_000_000_000L);
        int seconds;
        seconds = _seconds + carry;
        int minutes;
        carry = seconds / 60;
        seconds = seconds % 60;
        // A field near Integer.MAX_VALUE plus its carry wraps negative, and the nonnegativity
        // checks in of then reject the result.
        minutes = _minutes + carry;
        int hours;
        carry = minutes / 60;
        minutes = minutes % 60;
        hours = _hours + carry;
        int days;
        carry = hours / 24;
        hours = hours % 24;
        days = _days + carry;
        // The sign is kept unchanged, and days absorbs the remaining hours with no upper bound.
        return DayTimeDuration.of(_sign, days, hours, minutes, seconds, nanos);
    }

    /**
     * Compares two <code>DayTimeDuration</code> values.
     * The result is <code>true</code> if this <code>DayTimeDuration</code> is not equal to <code>that</code> <code>DayTimeDuration</code>,
     * or <code>false</code> if it is equal to <code>that</code> <code>DayTimeDuration</code>.
     *
     * @param that The <code>DayTimeDuration</code> to compare with.
     *
     * @return <code>true</code> if this <code>DayTimeDuration</code> is not equal to <code>that</code> <code>DayTimeDuration</code>,
     *         <code>false</code> otherwise.
     */
    public boolean notEqual(@NonNull @NotNull DayTimeDuration that) {
        return this.compareTo(that) != 0;
    }

    /**
     * Returns a <code>DayTimeDuration</code> value with the specified components.
     *
     * @param sign The sign of the <code>DayTimeDuration</code> value, must be between -1 and +1.
     * @param days The number of days of the <code>DayTimeDuration</code> value, must be nonnegative.
     * @param hours The number of hours of the <code>DayTimeDuration</code> value, must be nonnegative.
     * @param minutes The number of minutes of the <code>DayTimeDuration</code> value, must be nonnegative.
     * @param seconds The number of seconds of the <code>DayTimeDuration</code> value, must be nonnegative.
     *
     * @return A <code>DayTimeDuration</code> value if the specified components are valid,
     *         throws an exception otherwise.
     */
    @NonNull
    @NotNull
    public static DayTimeDuration of(int sign, int days, int hours, int minutes, int seconds) {
        return DayTimeDuration.of(sign, days, hours, minutes, seconds, 0);
    }

    /**
     * Returns a <code>DayTimeDuration</code> value with the specified components.
     *
     * @param sign The sign of the <code>DayTimeDuration</code> value, must be between -1 and +1.
     * @param days The number of days of the <code>DayTimeDuration</code> value, must be nonnegative.
     * @param hours The number of hours of the <code>DayTimeDuration</code> value, must be nonnegative.
     * @param minutes The number of minutes of the <code>DayTimeDuration</code> value, must be nonnegative.
     * @param seconds The number of seconds of the <code>DayTimeDuration</code> value, must be nonnegative.
     * @param nanos The number of nanoseconds of the <code>DayTimeDuration</code> value, must be nonnegative and less than 1_000_000_000.
     *
     * @return A <code>DayTimeDuration</code> value if the specified components are valid,
     *         throws an exception otherwise.
     */
    @NonNull
    @NotNull
    public static DayTimeDuration of(int sign, int days, int hours, int minutes, int seconds, int nanos) {
        // The sign is checked before the zero test, so an out-of-range sign is rejected even for a
        // zero duration.
        Assert.isTrue(sign >= -1 && sign <= 1,
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2914:9");
        // A zero duration always gets sign 0, whatever sign was passed. This keeps -PT0S equal to
        // PT0S for compareTo.
        if (((((days == 0) && (hours == 0)) && (minutes == 0)) && (seconds == 0)) && (nanos == 0)) {
            sign = 0;
        }
        // Days through seconds have lower bounds only. Values above 23 hours, 59 minutes or 59
        // seconds are accepted and stored as given.
        Assert.isTrue(days >= 0,
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2923:9");
        Assert.isTrue(hours >= 0,
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2924:9");
        Assert.isTrue(minutes >= 0,
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2925:9");
        Assert.isTrue(seconds >= 0,
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2926:9");
        Assert.isTrue(nanos >= 0 && nanos <= 999_999_999,
                "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2927:9");
        return DayTimeDuration.create(minutes, nanos, hours, (byte)sign, seconds, days);
    }

    /**
     * Converts a single decimal value to a <code>DayTimeDuration</code> value that represents the specified number of seconds.
     * The format is the same as with `Edm.Decimal`.
     * It can have a non-zero fractional-seconds value.
     * This is the inverse operation to {@link  #toDecimal }.
     */
    @NonNull
    @NotNull
    public static DayTimeDuration ofDecimal(@NonNull @NotNull BigDecimal seconds) {
        String val;
        // The conversion works on the decimal text: an optional leading '-', then integer digits
        // up to '.', then fraction digits after it.
        val = DecimalFunction.toString(seconds);
        String int_;
        boolean isNeg;
        isNeg = StringFunction.startsWith(val, "-");
        int start;
        if (isNeg) {
            start = 1;
        }
        else {
            start = 0;
        }
        int idx;
        idx = StringFunction.indexOfChar(val, '.');
        if (idx == -1) {
            int_ = StringFunction.slice(val,start);
        }
        else {
            int_ = StringFunction.slice(val,start,idx);
        }
        String frac;
        if (idx == -1) {
            frac = "";
        }
        else {
            frac = StringFunction.slice(val,idx + 1);
        }
        long totalSeconds;
        Long parsed;
        // A null result from parseLong is reported as OverflowException before any days or seconds
        // are derived.
        parsed = NumberParser.parseLong(int_);
        if (parsed == null) {
            throw new OverflowException();
        }
        else {
            totalSeconds = NullableLong.getValue(parsed);
        }
        int days;
        // Whole days are split off and the rest stays as seconds, with hours and minutes left at
        // 0. For example, 90061.5 is stored as 1 day, 3661 seconds and 500,000,000 nanos, not
        // split into hours and minutes.
        days = (int)(totalSeconds / 86400L);
        int secondsOfDay;
        secondsOfDay = (int)(totalSeconds % 86400L);
        int nanos;
        if (frac.length() == 0) {
            nanos = 0;
        }
        else {
            CharBuffer buf;
            buf = new CharBuffer();
            buf.append(frac);
            // Pads the fraction on the right to nine digits and cuts anything beyond that. So "5"
            // becomes 500,000,000 nanos, and digits past the ninth are dropped, not rounded.
            while (buf.getLength() < 9) {
                buf.add('0');
            }
            buf.setLength(9);
            nanos = NullableInt.getValue(SchemaFormat.parseInt(buf.toString()));
        }
        int sign;
        if (isNeg) {
            // A nonnegative input gets sign 1 here; of turns it into 0 when the value is zero.
            sign = -1;
        }
        else {
            sign = 1;
        }
        return DayTimeDuration.of(sign, days, 0, 0, secondsOfDay, nanos);
    }

    /**
     * Converts a given string to a <code>DayTimeDuration</code> value.
     * This is the inverse operation to `toString()`.
     *
     * @param value The string to be parsed.
     *
     * @return A <code>DayTimeDuration</code> value if the given string represents such a value,
     *         <code>null</code> otherwise.
     *
     * @see #toString
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static DayTimeDuration parse(@NonNull @NotNull String value) {
        try {
            int sign;
            int days;
            int hours;
            int minutes;
            int seconds;
            int nanos;
            DateTimeParser parse;
            // Accepted form: an optional '-', then 'P', then days with 'D' unless 'T' follows
            // directly. After 'T' come hours 'H', minutes 'M' and seconds 'S' in that order, each
            // one optional, and the seconds may have a fraction.
            parse = DateTimeParser.getInstance("DayTimeDuration", value);
            if (parse.lookingAt('-')) {
                sign = -1;
            }
            else {
                sign = 1;
            }
            parse.assertNext('P');
            if (parse.lookingAt('T')) {
                days = 0;
            }
            else {
                days = parse.nextNumberP();
                parse.assertNext('D');
                if (!parse.lookingAt('T')) {
                    parse.assertDone();
                    return DayTimeDuration.of(sign, days, 0, 0, 0, 0);
                }
            }
            // One number is read first and its unit decides where it goes: without 'H' it moves to
            // minutes, and without 'M' it moves again to seconds. For "PT30S", the 30 is read as
            // hours, becomes minutes, then becomes seconds.
            hours = parse.nextNumberP();
            if (parse.lookingAt('H')) {
                // Input that ends right after a unit returns early with the smaller fields set to
                // 0, as in "PT2H".
                if (!parse.hasMore()) {
                    return DayTimeDuration.of(sign, days, hours, 0, 0, 0);
                }
                minutes = parse.nextNumberP();
            }
            else {
                minutes = hours;
                hours = 0;
            }
            if (parse.lookingAt('M')) {
                if (!parse.hasMore()) {
                    return DayTimeDuration.of(sign, days, hours, minutes, 0, 0);
                }
                seconds = parse.nextNumberP();
            }
            else {
                seconds = minutes;
                minutes = 0;
            }
            if (parse.lookingAt('S')) {
                parse.assertDone();
                return DayTimeDuration.of(sign, days, hours, minutes, seconds, 0);
            }
            // A number followed by none of 'H', 'M' or 'S' must be the whole seconds of a
            // fraction, as in "PT1.5S".
            parse.assertNext('.');
            nanos = parse.nextNumberN();
            parse.assertNext('S');
            parse.assertDone();
            return DayTimeDuration.of(sign, days, hours, minutes, seconds, nanos);
        }
        catch (RuntimeException ignored) {
            Ignore.valueOf_error(ignored);
        }
        return null;
    }

    /**
     * Same as {@link  #greaterEqual(DayTimeDuration) }.
     *
     * @see #greaterEqual
     */
    public static boolean static_greaterEqual(@NonNull @NotNull DayTimeDuration lhs,
            @NonNull @NotNull DayTimeDuration rhs) {
        return lhs.compareTo(rhs) >= 0;
    }

    /**
     * Same as {@link  #greaterThan(DayTimeDuration) }.
     *
     * @see #greaterThan
     */
    public static boolean static_greaterThan(@NonNull @NotNull DayTimeDuration lhs,
            @NonNull @NotNull DayTimeDuration rhs) {
        return lhs.compareTo(rhs) > 0;
    }

    /**
     * Same as {@link  #lessEqual(DayTimeDuration) }.
     *
     * @see #lessEqual
     */
    public static boolean static_lessEqual(@NonNull @NotNull DayTimeDuration lhs,
            @NonNull @NotNull DayTimeDuration rhs) {
        return lhs.compareTo(rhs) <= 0;
    }

    /**
     * Same as {@link  #lessThan(DayTimeDuration) }.
     *
     * @see #lessThan
     */
    public static boolean static_lessThan(@NonNull @NotNull DayTimeDuration lhs,
            @NonNull @NotNull DayTimeDuration rhs) {
        return lhs.compareTo(rhs) < 0;
    }

    /**
     * Same as {@link  #notEqual(DayTimeDuration) }.
     *
     * @see #notEqual
     */
    public static boolean static_notEqual(@Nullable @org.jetbrains.annotations.Nullable DayTimeDuration lhs,
            @Nullable @org.jetbrains.annotations.Nullable DayTimeDuration rhs) {
        // Exactly one null counts as not equal; two nulls are equal.
        return ((lhs != null) && (rhs != null)) ? lhs.compareTo(rhs) != 0 : !(lhs == null) != !(rhs == null);
    }

    /**
     * Transforms a value to a decimal value of seconds.
     * This is the inverse operation to {@link  #ofDecimal }.
     *
     * @return The number of seconds represented by this <code>DayTimeDuration</code> value as a
     *         decimal number.
     */
    @NonNull
    @NotNull
    public BigDecimal toDecimal() {
        CharBuffer buf;
        buf = new CharBuffer();
        // The '-' prefix appears only for sign -1, so a zero duration gives "0".
        if (this.getSign() < 0) {
            buf.add('-');
        }
        // Totals are computed in long because days alone can exceed int: 30,000 days is
        // 2,592,000,000 seconds. Unnormalized fields still add up correctly, so PT90M gives 5400.
        buf.append(LongFunction.toString(((((this.getDays() * 86400L) + (this.getHours() * 3600L)) + (this.getMinutes() * 60L)) + (this.getSeconds()))));
        int nanos;
        nanos = this.getNanos();
        if (nanos != 0) {
            String i;
            // Nanos are padded to nine digits, then trailing zero groups are cut to leave three or
            // six digits. So 500,000,000 gives ".500" and 1,500,000 gives ".001500".
            i = IntFunction.toString(nanos);
            i = StringFunction.padLeft(i,9,"0");
            if (StringFunction.endsWith(i,"000000")) {
                i = StringFunction.slice(i,0,3);
            }
            else if (StringFunction.endsWith(i,"000")) {
                i = StringFunction.slice(i,0,6);
            }
            buf.add('.');
            buf.append(i);
        }
        return NullableDecimal.getValue(SchemaFormat.parseDecimal(buf.toString()));
    }

    /**
     * Transforms a value to its string representation.
     * Converts this <code>DayTimeDuration</code> value to a string.
     * <code>PT0S</code> is returned if the overall duration is zero.
     *
     * @return A string representation of this <code>DayTimeDuration</code> value.
     */
    @Override
    @NonNull
    @NotNull
    public String toString() {
        CharBuffer buf;
        buf = new CharBuffer();
        // Fields are printed as stored, not normalized, so PT90M stays "PT90M" and zero fields are
        // left out.
        if (_sign == -1) {
            buf.add('-');
        }
        buf.add('P');
        if (_days != 0) {
            buf.append(IntFunction.toString(this._days));
            buf.add('D');
        }
        if (((_hours != 0) || (_minutes != 0)) || (_seconds != 0) || (_nanos != 0)) {
            buf.add('T');
            if (_hours != 0) {
                buf.append(IntFunction.toString(this._hours));
                buf.add('H');
            }
            if (_minutes != 0) {
                buf.append(IntFunction.toString(this._minutes));
                buf.add('M');
            }
            // Seconds are printed whenever nanos are nonzero, so a half-second duration still
            // shows a 0 seconds part.
            if ((_seconds != 0) || (_nanos != 0)) {
                buf.append(IntFunction.toString(this._seconds));
                if (_nanos != 0) {
                    DateTimeFormat.nanoAppend(buf, _nanos);
                }
                buf.add('S');
            }
        }
        String s;
        s = buf.toString();
        // A zero duration leaves only "P" or "-P", and both are replaced with PT0S.
        if ((StringOperator.equal(s,"P")) || (StringOperator.equal(s,"-P"))) {
            s = "PT0S";
        }
        return s;
    }

}
