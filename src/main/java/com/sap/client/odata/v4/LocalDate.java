/*
 * Represents a calendar date as separate year, month and day fields and gives it value semantics
 * within the DataValue hierarchy. Within this class, dates come from of, which checks the ranges
 * and the month length before the private _new1 stores the fields; parse, now and the month and
 * year arithmetic all end in of. Comparison, equality and differences all go through
 * DateNumber.fromFields, which turns the three fields into a day number, so compareTo, equals and
 * the static comparison helpers agree with minus. Day arithmetic converts back through
 * DateNumber.toLocalDate, while month and year arithmetic adjust the fields directly and clamp the
 * day to the target month's length. No method changes the fields after construction, which is why
 * the arithmetic methods may return this.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.PearsonHashing;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.jetbrains.annotations.NotNull;

public class LocalDate extends DataValue {

    /**
     * Fixed date built once at class initialization through the same checks as any other call to
     * of.
     */
    @NonNull
    @NotNull
    static final LocalDate DEFAULT_LOCAL_DATE = LocalDate.of(2000, 1, 1);

    /** year in interval (-999999999..999999999) */
    private int _year = 0;

    /** month in interval (1..12) */
    private byte _month = 0;

    /** day in interval (1..31) */
    private byte _day = 0;

    /**
     * Private so that, within this class, the fields are set only by _new1 after of has validated
     * them.
     */
    private LocalDate() {
    }

    /**
     * Delegates to Any_asNullable_data_LocalDate for a DataValue that may be null, and the result
     * may be null too.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static LocalDate castOptional(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        return Any_asNullable_data_LocalDate.cast(value);
    }

    /**
     * Delegates to Any_as_data_LocalDate for callers that need a non-null LocalDate back.
     */
    @NonNull
    @NotNull
    public static LocalDate castRequired(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        return Any_as_data_LocalDate.cast(value);
    }

    @Override
    @NonNull
    @NotNull
    public DataType getDataType() {
        return BasicType.LOCAL_DATE;
    }

    public static int compare(@NonNull @NotNull LocalDate thisObject, @NonNull @NotNull LocalDate thatObject) {
        return thisObject.compareTo(thatObject);
    }

    /**
     * Treats two nulls as equal and exactly one null as unequal; otherwise compares day numbers,
     * so equal dates built separately still match.
     */
    public static boolean equal(@Nullable LocalDate thisObject, @Nullable LocalDate thatObject) {
        if (thisObject == null || thatObject == null) {
            return thisObject == null == (thatObject == null);
        } else {
            return thisObject.compareTo(thatObject) == 0;
        }
    }

    public static boolean static_greaterEqual(@NonNull @NotNull LocalDate thisObject, @NonNull @NotNull LocalDate thatObject) {
        return thisObject.compareTo(thatObject) >= 0;
    }

    public static boolean static_greaterThan(@NonNull @NotNull LocalDate thisObject, @NonNull @NotNull LocalDate thatObject) {
        return thisObject.compareTo(thatObject) > 0;
    }

    public static boolean static_lessEqual(@NonNull @NotNull LocalDate thisObject, @NonNull @NotNull LocalDate thatObject) {
        return thisObject.compareTo(thatObject) <= 0;
    }

    public static boolean static_lessThan(@NonNull @NotNull LocalDate thisObject, @NonNull @NotNull LocalDate thatObject) {
        return thisObject.compareTo(thatObject) < 0;
    }

    /**
     * Mirrors equal: exactly one null gives true, two nulls give false.
     */
    public static boolean static_notEqual(@Nullable LocalDate thisObject, @Nullable LocalDate thatObject) {
        if (thisObject == null || thatObject == null) {
            return thisObject == null != (thatObject == null);
        } else {
            return thisObject.compareTo(thatObject) != 0;
        }
    }

    /**
     * Reads the wall-clock time into the calendar from LocalDateTime.gc() and takes its date
     * fields; Calendar.MONTH is zero-based, hence the added 1, so March yields 3.
     */
    @NonNull
    @NotNull
    public static LocalDate now() {
        GregorianCalendar gc = LocalDateTime.gc();
        gc.setTimeInMillis(System.currentTimeMillis());
        int year = gc.get(Calendar.YEAR);
        int month = 1 + gc.get(Calendar.MONTH);
        int day = gc.get(Calendar.DATE);
        return LocalDate.of(year, month, day);
    }

    /**
     * Collapses the day difference from minus to -1, 0 or 1; for example, 2024-03-01 against
     * 2024-02-28 gives a diff of 2 and returns 1.
     */
    public int compareTo(@NonNull @NotNull LocalDate that) {
        double diff = this.minus(that);
        return (diff < 0.0) ? -1 : (diff == 0.0) ? 0 : 1;
    }

    /**
     * Equality by day number, consistent with compareTo; any non-LocalDate object, including null,
     * fails the instanceof test and is unequal.
     */
    @Override
    public boolean equals(@Nullable Object thatObject) {

        if (thatObject instanceof LocalDate) {
            return this.compareTo(((LocalDate) thatObject)) == 0;
        } else {
            return false;
        }
    }

    public int getDay() {
        return this._day;
    }

    /**
     * Adds two to the day number, takes the remainder mod 7, then adds one, giving 1 to 7 whenever
     * the shifted day number is non-negative.
     */
    public int getDayOfWeek() {
        return 1 + (int) ((DateNumber.fromFields(this._year, this._month, this._day) + 2) % 7);
    }

    /**
     * Counts the days since January 1 of the same year and adds one, so January 1 is 1 and
     * February 3 is 34.
     */
    public int getDayOfYear() {
        return 1 + (int) (DateNumber.fromFields(this._year, this._month, this._day) - DateNumber.fromFields(this._year, 1, 1));
    }

    public int getMonth() {
        return this._month;
    }

    public int getYear() {
        return this._year;
    }

    public boolean greaterEqual(@NonNull @NotNull LocalDate that) {
        return this.compareTo(that) >= 0;
    }

    public boolean greaterThan(@NonNull @NotNull LocalDate that) {
        return this.compareTo(that) > 0;
    }

    /**
     * Hashes the string form, so dates with equal fields give equal text and therefore equal
     * hashes, matching equals.
     */
    @Override
    public int hashCode() {

        return PearsonHashing.hashString(this.toString());
    }

    public boolean lessEqual(@NonNull @NotNull LocalDate that) {
        return this.compareTo(that) <= 0;
    }

    public boolean lessThan(@NonNull @NotNull LocalDate that) {
        return this.compareTo(that) < 0;
    }

    /**
     * @return diff in days
     */
    public double minus(@NonNull @NotNull LocalDate that) {
        // Subtracts the two day numbers, so the result is positive when this date is later; for
        // example, 2024-01-10 minus 2024-01-03 is 7.
        return DateNumber.fromFields(this._year, this._month, this._day) - DateNumber.fromFields(that._year, that._month, that._day);
    }

    public boolean notEqual(@NonNull @NotNull LocalDate that) {
        return this.compareTo(that) != 0;
    }

    /**
     * Checks the year, then the month, then the day against daysInMonth for that year and month,
     * so 2023-02-29 fails while 2024-02-29 passes; these checks also make the byte casts lossless.
     */
    @NonNull
    @NotNull
    public static LocalDate of(int year, int month, int day) {
        Assert.isTrue((year >= -999999999) && (year <= 999999999), "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:308:9");
        Assert.isTrue((month >= 1) && (month <= 12), "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:309:9");
        Assert.isTrue((day >= 1) && (day <= DateNumber.daysInMonth(year, month)), "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:310:9");
        return LocalDate._new1((byte) month, (byte) day, year);
    }

    /**
     * Reads an optional leading minus, a year, and then a month and a day each preceded by '-',
     * and requires the text to end there. The day bound depends on the year and month read before
     * it, so the order of reads matters. Any RuntimeException along the way is swallowed and turns
     * into null.
     */
    @Nullable
    public static LocalDate parse(@NonNull @NotNull String text) {
        try {

            DateTimeParser parser = DateTimeParser.getInstance("LocalDate", text);

            // The sign is consumed first and then applied to the year number read next.
            int sign = (parser.lookingAt('-'))
                ? -1
                : 1;
            int year = sign * parser.nextNumber(4, 9, 0, 999999999);

            parser.assertNext('-');
            int month = parser.nextNumber(2, 2, 1, 12);
            parser.assertNext('-');
            int day = parser.nextNumber(2, 2, 1, DateNumber.daysInMonth(year, month));

            parser.assertDone();

            return LocalDate.of(year, month, day);

        } catch (RuntimeException error) {

            // The error is handed to Ignore so the caller sees only the null result.
            Ignore.valueOf_error(error);

            return null;
        }
    }

    /**
     * Returns the same instance for zero, which works because no method alters the fields;
     * otherwise shifts the day number and converts it back.
     */
    @NonNull
    @NotNull
    public LocalDate plusDays(int number) {
        if (number == 0) {
            return this;
        } else {
            return DateNumber.toLocalDate(DateNumber.fromFields(this._year, this._month, this._day) + number);
        }
    }

    @NonNull
    @NotNull
    public LocalDate plusMonths(int number) {

        if (number == 0) {
            return this;
        } else {

            int year = 0;
            int month = 0;

            // Splits the month count into whole years and a remainder, then borrows or carries one
            // year when the month leaves 1..12. For example, March minus 14 months goes one year
            // back to month 1, and February minus 3 gives month -1, which becomes November of the
            // previous year.
            if (number < 0) {

                year = this._year - (-number / 12);
                month = this._month - (-number % 12);

                if (month <= 0) {
                    year = year - 1;
                    month = month + 12;
                }

            } else {

                year = this._year + (number / 12);
                month = this._month + (number % 12);

                if (month > 12) {
                    year = year + 1;
                    month = month - 12;
                }
            }

            // Clamps the day to the target month, so January 31 plus one month lands on February
            // 28 or 29.
            int day = IntMath.min(this._day, DateNumber.daysInMonth(year, month));

            return LocalDate.of(year, month, day);
        }
    }

    /**
     * Plus number weeks in days.
     */
    @NonNull
    @NotNull
    public LocalDate plusWeeks(int number) {
        return this.plusDays(7 * number);
    }

    /**
     * Keeps the month but clamps the day, so 2024-02-29 plus one year becomes 2025-02-28; of still
     * checks the new year's range.
     */
    @NonNull
    @NotNull
    public LocalDate plusYears(int number) {

        if (number == 0) {
            return this;
        } else {

            int year = this._year + number;
            int month = this._month;
            int day = IntMath.min(this._day, DateNumber.daysInMonth(year, month));

            return LocalDate.of(year, month, day);
        }
    }

    @Override
    @NonNull
    @NotNull
    public String toString() {
        // The text built here also feeds hashCode, so any change to its form changes hash values.
        CharBuffer buffer = new CharBuffer(10);
        DateTimeFormat.dateAppend(buffer, this._year, this._month, this._day);
        return buffer.toString();
    }

    /**
     * Stores the fields without any checks, so callers must pass values already validated the way
     * of does.
     */
    @NonNull
    @NotNull
    private static LocalDate _new1(byte month, byte day, int year) {

        LocalDate self = new LocalDate();
        self._month = month;
        self._day = day;
        self._year = year;

        return self;
    }
}
