/*
 * Holds a calendar date, time of day and minute offset, parsed from or formatted as HTTP date
 * text. parse accepts three layouts: a full weekday name with dashes and a two-digit year, a comma
 * form with a four-digit year and GMT or a numeric offset, and a form with the year last. Strict
 * mode accepts only the comma form, with seconds and GMT. Each parse reads fields with
 * DateTimeParser, builds the value through of, which range-checks every field, and rejects text
 * whose weekday name disagrees with the weekday computed from the date. toGlobal applies the
 * stored offset, while toString always writes the stored fields followed by GMT.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.StringFunction;

public class HttpDateTime
{
    private int _year = 0;
    private byte _month = 0;
    private byte _day = 0;
    private byte _hour = 0;
    private byte _minute = 0;
    private byte _second = 0;
    /**
     * Signed offset in minutes, such as 330 for +0530; set only by parse and left at 0 for values
     * built with of or ofGlobal.
     */
    private short _offset = 0;
    
    private HttpDateTime()
    {
    }
    
    public int getDay()
    {
        return _day;
    }
    
    /**
     * Shifts the DateNumber day count by 2 and reduces it modulo 7 into 1 to 7, the numbering
     * parseWeekday also uses, which parse relies on when it compares the two.
     */
    public int getDayOfWeek()
    {
        long days = DateNumber.fromFields(_year, _month, _day) + 2;
        int _week = 1 + (int)(days % 7);
        return _week;
    }
    
    /**
     * Counts days since January 1 of the same year and adds 1, so February 1 gives 31 + 1 = 32.
     */
    public int getDayOfYear()
    {
        long day1 = DateNumber.fromFields(_year, _month, _day);
        long yd = day1 - DateNumber.fromFields(_year, 1, 1);
        return 1 + (int)yd;
    }
    
    public int getHour()
    {
        return _hour;
    }
    
    public int getMinute()
    {
        return _minute;
    }

    public int getMonth()
    {
        return _month;
    }

    public int getSecond()
    {
        return _second;
    }

    public int getYear()
    {
        return _year;
    }
    
    /**
     * Each Assert.isTrue checks one field, and the day limit comes from DateNumber.daysInMonth.
     * Seconds stop at 59, which is why parse turns 60 into 59 before calling this.
     */
    public static @NonNull HttpDateTime of(int year, int month, int day, int hour, int minute, int second)
    {
        Assert.isTrue(year >= 0 && year <= 9999,
            "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3761:9");
        Assert.isTrue(month >= 1 && month <= 12,
            "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3762:9");
        Assert.isTrue(day >= 1 && day <= DateNumber.daysInMonth(year, month),
            "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3763:9");
        Assert.isTrue(hour >= 0 && hour <= 23,
            "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3764:9");
        Assert.isTrue(minute >= 0 && minute <= 59,
            "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3765:9");
        Assert.isTrue(second >= 0 && second <= 59,
            "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3766:9");
        // create takes the year last, unlike this method's parameter order.
        HttpDateTime _datetime = create((byte)month, (byte)day, (byte)hour, (byte)minute, (byte)second, year);
        return _datetime;
    }
    
    /**
     * Copies only the year-to-second fields, so the result's offset stays 0.
     */
    public static @NonNull HttpDateTime ofGlobal(final @NonNull GlobalDateTime value)
    {
        HttpDateTime _datetime =
            HttpDateTime.of(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond());
        return _datetime;
    }

    public static @Nullable HttpDateTime parse(@NonNull String value)
    {
        HttpDateTime _this = parse(value, false);
        return _this;
    }
    
    /**
     * Any RuntimeException from the parser or from the range checks in of is caught below, so
     * malformed input yields null instead of an exception.
     */
    public static @Nullable HttpDateTime parse(@NonNull String value, boolean strict)
    {
        try {
            DateTimeParser parser = DateTimeParser.getInstance("HttpDateTime", value);
            String weekday = parser.nextWord();
            // Zero means an unknown weekday name, which rejects the text at once.
            int dayOfWeek = parseWeekday(weekday);
            if (dayOfWeek == 0) {
                return null;
            }
            int offset = 0;
            int month;
            int day;
            int hour;
            int minute;
            int second;
            int year;
            // Only the full names from parseWeekday are longer than three letters; they select the
            // dashed layout with a two-digit year, which strict mode rejects.
            if (weekday.length() > 3) {
                if (!strict) {
                    // Thu, 01-Jan-09 00:00:00 GMT
                    parser.assertNext(',');
                    parser.optionalSpace();
                    day = parser.nextNumber(2, 2, 1, 31);
                    parser.assertNext('-');
                    month = parseMonth(parser.nextWord());
                    parser.assertNext('-');
                    // Two-digit years map into 2000 to 2099, so 09 gives 2009.
                    year = 2000 + parser.nextNumber(2, 2, 0, 99);
                    parser.assertNext(' ');
                    hour = parser.nextNumber(2, 2, 0, 23);
                    parser.assertNext(':');
                    minute = parser.nextNumber(2, 2, 0, 59);
                    parser.assertNext(':');
                    // Accepts 60 as a leap second, later stored as 59.
                    second = parser.nextNumber(2, 2, 0, 60);
                    parser.assertNext(' ');
                    parser.assertWord("GMT");
                }
                else {
                    return null;
                }
            }
            else if (parser.lookingAt(',')) {
                // Thu, 01 Jan 2009 00:00:00 GMT
                parser.assertNext(' ');
                // Strict mode demands a two-digit day such as 01; otherwise a single digit such as
                // 1 is also accepted.
                day = parser.nextNumber(strict ? 2 : 1, 2, 1, 31);
                parser.assertNext(' ');
                month = parseMonth(parser.nextWord());
                parser.assertNext(' ');
                year = parser.nextNumber(4, 4, 0, 9999);
                parser.assertNext(' ');
                hour = parser.nextNumber(2, 2, 0, 23);
                parser.assertNext(':');
                minute = parser.nextNumber(2, 2, 0, 59);
                // Without strict mode the seconds may be left out when no colon follows the
                // minutes, and they then count as 0.
                if (!strict)
                    second = parser.lookingAt(':') ? parser.nextNumber(2, 2, 0, 60) : 0;
                else {
                    parser.assertNext(':');
                    second = parser.nextNumber(2, 2, 0, 60);
                }
                parser.assertNext(' ');
                // Strict mode skips the sign test, so only the GMT word is accepted; otherwise a
                // leading plus or minus selects a numeric offset.
                int sign = strict ? 0 : parser.lookingAt('+') ? 1 : parser.lookingAt('-') ? -1 : 0;
                if (sign != 0) {
                    // The four digits are read as hhmm: +0530 gives 5 hours and 30 minutes, 330
                    // minutes, while a minute part above 59, as in 0075, rejects the text.
                    int absoluteOffset = parser.nextNumber(4, 4, 0, 1400);
                    int hours = absoluteOffset / 100;
                    int minutes = absoluteOffset % 100;
                    if (minutes > 59) {
                        return null;
                    }
                    int relativeOffset = 60 * hours + minutes;
                    offset = relativeOffset * sign;
                    // Limits the offset to 14 hours either side, so -1400 gives -840 and is still
                    // accepted.
                    if (offset < -14 * 60 || offset > 14 * 60) {
                        return null;
                    }
                }
                else {
                    parser.assertWord("GMT");
                    offset = 0;
                }
            }
            else if (!strict) {
                // Thu Jan 01 00:00:00 2009
                {
                    parser.assertNext(' ');
                    month = parseMonth(parser.nextWord());
                    parser.assertNext(' ');
                    // An extra space before the day marks a padded single digit from 1 to 9, as in
                    // Jan followed by two spaces and 1; otherwise the day has two digits.
                    day = parser.lookingAt(' ') ?
                        parser.nextNumber(1, 1, 1, 9) : parser.nextNumber(2, 2, 1, 31);
                    parser.assertNext(' ');
                    hour = parser.nextNumber(2, 2, 0, 23);
                    parser.assertNext(':');
                    minute = parser.nextNumber(2, 2, 0, 59);
                    parser.assertNext(':');
                    second = parser.nextNumber(2, 2, 0, 60);
                    parser.assertNext(' ');
                    year = parser.nextNumber(4, 4, 0, 9999);
                }
            }
            else {
                return null;
            }
            // Requires the whole string to have been read, so trailing text rejects it.
            parser.assertDone();
            // parseMonth returns 0 for an unknown month name, and every layout reaches this check.
            if (month == 0) {
                return null;
            }
            HttpDateTime _datetime = of(year, month, day, hour, minute, (second == 60) ? 59 : second);
            // Kept for toGlobal; toString does not use it.
            _datetime._offset = (short)offset;
            int _weekday = _datetime.getDayOfWeek();
            // Text whose weekday name disagrees with its date is rejected even when every field is
            // in range.
            if (_weekday != dayOfWeek) {
                return null;
            }
            return _datetime;
        }
        catch (RuntimeException e) {
            // The exception is handed to Ignore.valueOf_error and the method falls through to
            // return null.
            Ignore.valueOf_error(e);
        }
        return null;
    }
    
    /**
     * Matches only these exact three-letter names, case included; anything else gives 0.
     */
    private static int parseMonth(@NonNull String value)
    {
        switch (value) {
        case "Jan":
            return 1;
        case "Feb":
            return 2;
        case "Mar":
            return 3;
        case "Apr":
            return 4;
        case "May":
            return 5;
        case "Jun":
            return 6;
        case "Jul":
            return 7;
        case "Aug":
            return 8;
        case "Sep":
            return 9;
        case "Oct":
            return 10;
        case "Nov":
            return 11;
        case "Dec":
            return 12;
        default:
            return 0;
        }
    }
    
    /**
     * Three-letter and full names map to 1 for Monday through 7 for Sunday, the numbering
     * getDayOfWeek returns; anything else, including other letter case, gives 0.
     */
    private static int parseWeekday(@NonNull String value)
    {
        switch (value) {
        case "Mon":
        case "Monday":
            return 1;
        case "Tue":
        case "Tuesday":
            return 2;
        case "Wed":
        case "Wednesday":
            return 3;
        case "Thu":
        case "Thursday":
            return 4;
        case "Fri":
        case "Friday":
            return 5;
        case "Sat":
        case "Saturday":
            return 6;
        case "Sun":
        case "Sunday":
            return 7;
        default:
            return 0;
        }
    }
    
    /**
     * Applies the stored minute offset as the zone of the global value and then normalizes the
     * result.
     */
    public @NonNull GlobalDateTime toGlobal()
    {
        GlobalDateTime _datetime =
            GlobalDateTime.of(getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond())
            .zone(_offset)
            .normalize();
        return _datetime;
    }
    
    /**
     * Writes the comma layout with zero-padded fields and a fixed GMT suffix, using the stored
     * fields whatever the offset; day 5 becomes 05 and year 987 becomes 0987.
     */
    public @Override @NonNull String toString()
    {
        String day7 = DayOfWeek.getName3(getDayOfWeek());
        String day = toString02(getDay());
        String month = MonthOfYear.getName3(getMonth());
        String year = toString04(getYear());
        String r = CharBuffer.join7(day7, ", ", day, " ", month, " ", year);
        String hour = toString02(getHour());
        String minute = toString02(getMinute());
        String second = toString02(getSecond());
        r = CharBuffer.join2(r, CharBuffer.join7(" ", hour, ":", minute, ":", second, " GMT"));
        return r;
    }
    
    private @NonNull String toString02(int value)
    {
        String _this = StringFunction.padLeft(IntFunction.toString(value), 2, "0");
        return _this;
    }
    
    private @NonNull String toString04(int value)
    {
        String _this = StringFunction.padLeft(IntFunction.toString(value), 4, "0");
        return _this;
    }
    
    private static @NonNull HttpDateTime create(byte month, byte day, byte hour, byte minute, byte second, int year)
    {
        HttpDateTime _datetime = new HttpDateTime();
        _datetime._month = month;
        _datetime._day = day;
        _datetime._hour = hour;
        _datetime._minute = minute;
        _datetime._second = second;
        _datetime._year = year;
        return _datetime;
    }
}
