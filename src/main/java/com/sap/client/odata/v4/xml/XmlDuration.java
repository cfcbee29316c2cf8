/*
 * Represents an XML Schema duration as one overall sign plus a year-month part and a day-time
 * part, each held by its own duration type. parse splits a lexical value such as "-P1Y2MT3H" where
 * its year-month part ends and hands each half to that type's parser. of builds the parts from
 * numbers, and toString joins them back together. The stored sign is 0 exactly when every field is
 * zero and -1 or 1 otherwise; equal and toTime read it rather than any sign of the parts.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DayTimeDuration;
import com.sap.client.odata.v4.LocalTime;
import com.sap.client.odata.v4.YearMonthDuration;
import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.StringFunction;

import org.jetbrains.annotations.NotNull;

public class XmlDuration
{
  /**
   * Null-safe: two nulls are equal and one null is not. Otherwise the sign and all seven fields
   * must match, so zero durations built in different ways compare equal.
   */
  public static boolean equal(@Nullable @org.jetbrains.annotations.Nullable XmlDuration left, @Nullable @org.jetbrains.annotations.Nullable XmlDuration right)
  {
    {
      boolean leftNull = null == left;
      boolean rightNull = null == right;

      if (!leftNull && !rightNull) {
        return left.getSign() == right.getSign() && left.getYears() == right.getYears() && left.getMonths() == right.getMonths() && left.getDays() == right.getDays() && left.getHours() == right.getHours() && left.getMinutes() == right.getMinutes() && left.getSeconds() == right.getSeconds() && left.getNanos() == right.getNanos();
      } else {
        return leftNull == rightNull;
      }
    }
  }

  @NonNull
  @NotNull
  public DayTimeDuration getDayTime() { return get_dayTime(); }

  public int getDays() { return get_dayTime().getDays(); }

  public int getHours() { return get_dayTime().getHours(); }

  public int getMinutes() { return get_dayTime().getMinutes(); }

  public int getMonths() { return get_yearMonth().getMonths(); }

  public int getNanos() { return get_dayTime().getNanos(); }

  public int getSeconds() { return get_dayTime().getSeconds(); }

  public int getSign() { return _sign; }

  @NonNull
  @NotNull
  public YearMonthDuration getYearMonth() { return get_yearMonth(); }

  public int getYears() { return get_yearMonth().getYears(); }

  @NonNull
  @NotNull
  private DayTimeDuration get_dayTime() { return CheckProperty.isDefined(this, "_dayTime", _dayTime_); }

  @NonNull
  @NotNull
  private YearMonthDuration get_yearMonth() { return CheckProperty.isDefined(this, "_yearMonth", _yearMonth_); }

  public static boolean notEqual(@Nullable @org.jetbrains.annotations.Nullable XmlDuration left, @Nullable @org.jetbrains.annotations.Nullable XmlDuration right)
  {
    return !equal(left, right);
  }

  @NonNull
  @NotNull
  public static XmlDuration of(int sign, int years, int months, int days, int hours, int minutes, int seconds, int nanos)
  {
    byte signValue = 0;

    Assert.isTrue(sign >= -1 && sign <= 1, "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/xml/XmlDuration.xs:107:9");
    Assert.isTrue(years >= 0, "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/xml/XmlDuration.xs:108:9");
    Assert.isTrue(months >= 0, "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/xml/XmlDuration.xs:109:9");
    Assert.isTrue(hours >= 0, "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/xml/XmlDuration.xs:110:9");
    Assert.isTrue(minutes >= 0, "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/xml/XmlDuration.xs:111:9");
    Assert.isTrue(seconds >= 0, "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/xml/XmlDuration.xs:112:9");
    Assert.isTrue(nanos >= 0 && nanos <= 999999999, "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/xml/XmlDuration.xs:113:9");

    // Both parts get a first argument of 1; the overall sign lives only in _sign.
    YearMonthDuration yearMonth = YearMonthDuration.of(1, years, months);
    DayTimeDuration dayTime = DayTimeDuration.of(1, days, hours, minutes, seconds, nanos);

    // An all-zero duration gets sign 0 whatever was passed, so of(-1, 0, 0, 0, 0, 0, 0, 0) stores
    // 0. A non-zero one stores -1 for -1, and 1 for 0 or 1.
    if (years == 0 && months == 0 && days == 0 && hours == 0 && minutes == 0 && seconds == 0 && nanos == 0) {
      signValue = 0;
    } else {
      signValue = (byte) (sign == -1 ? -1 : 1);
    }

    return createDuration(yearMonth, signValue, dayTime);
  }

  @Nullable
  @org.jetbrains.annotations.Nullable
  public static XmlDuration parse(@NonNull @NotNull String text)
  {
    int sign;
    int offset;
    int months;
    YearMonthDuration yearMonths = null;
    DayTimeDuration dayTime = null;

    if (StringFunction.startsWith(text, "-")) {
      sign = -1;
      offset = 1;
    } else {
      sign = 1;
      offset = 0;
    }

    if (!StringFunction.startsWith(text, "P", offset)) {
      return null;
    }

    // Parts that are absent from the text stay at these zero constants.
    yearMonths = yearMonthZero;
    dayTime = dayTimeZero;

    {
      int years;

      // Y, M and T are searched in the whole text, so positions include a leading "-", and an M
      // found may be a minutes designator.
      years = StringFunction.indexOf(text, "Y");
      months = StringFunction.indexOf(text, "M");

      {
        int days;

        days = StringFunction.indexOf(text, "T");

        // No Y, and either no M or an M after T, means only a day-time part exists. For example,
        // "PT5M" has M at 3 after T at 1. The text, minus any "-", then goes whole to
        // DayTimeDuration.parse.
        if (years == -1 && (months == -1 || days != -1 && months > days)) {
          if (offset != 0) {
            text = StringFunction.slice(text, offset);
          }

          dayTime = DayTimeDuration.parse(text);

          if (dayTime == null) {
            return null;
          }
        } else {
          int split;

          // An M before T, or with no T at all, is a month designator, so the year-month half ends
          // there instead of at Y.
          if ((months != -1) && ((days == -1) || (months < days))) {
            years = months;
          }

          // With no D and no T there is no day-time half, so "-P1Y2M" becomes "P1Y2M" for
          // YearMonthDuration.parse.
          if ((StringFunction.indexOf(text, "D") == -1) && (days == -1)) {
            text = StringFunction.slice(text, offset);

            yearMonths = YearMonthDuration.parse(text);

            if (yearMonths == null) {
              return null;
            }
          } else {
            // The text is cut just after the last year-month designator and "P" is prepended to
            // the rest. "P1Y2M3DT4H" has M at 4 before T at 7, so split is 5, giving "P1Y2M" and
            // "P3DT4H"; "P1YT2M" keeps years at 1, giving "P1Y" and "PT2M".
            split = years + 1;

            {
              String t1 = StringFunction.slice(text, offset, split);
              String t2 = CharBuffer.join2("P", StringFunction.slice(text, split));

              yearMonths = YearMonthDuration.parse(t1);
              dayTime = DayTimeDuration.parse(t2);

              if (yearMonths == null || dayTime == null) {
                return null;
              }
            }
          }
        }
      }
    }

    // Same sign rule as in of: zero in every field gives 0, so a negative zero such as "-PT0S"
    // stores sign 0.
    return createDuration(yearMonths, (byte) ((yearMonths.getYears() == 0 && yearMonths.getMonths() == 0 && dayTime.getDays() == 0 && dayTime.getHours() == 0 && dayTime.getMinutes() == 0 && dayTime.getSeconds() == 0 && dayTime.getNanos() == 0) ? 0 : ((sign == -1) ? -1 : 1)), dayTime);
  }

  private void set_dayTime(@NonNull @NotNull DayTimeDuration value) { _dayTime_ = value; }

  private void set_yearMonth(@NonNull @NotNull YearMonthDuration value) { _yearMonth_ = value; }

  @Override
  @NonNull
  @NotNull
  public String toString()
  {
    // Only a stored -1 prints a minus sign.
    String sign = _sign == -1 ? "-" : "";
    YearMonthDuration yearMonths = get_yearMonth();
    DayTimeDuration dayTime = get_dayTime();

    // Each part is printed only when its own sign is non-zero. When both are, the day-time text
    // loses its first character, the counterpart of the "P" that parse prepends to that half. When
    // the year-month sign is zero, the day-time part alone is printed.
    if (yearMonths.getSign() != 0) {
      if (dayTime.getSign() != 0) {
        return CharBuffer.join3(sign, yearMonths.toString(), StringFunction.slice(dayTime.toString(), 1));
      } else {
        return CharBuffer.join2(sign, yearMonths.toString());
      }
    } else {
      return CharBuffer.join2(sign, dayTime.toString());
    }
  }

  @Nullable
  @org.jetbrains.annotations.Nullable
  public LocalTime toTime()
  {
    YearMonthDuration yearMonths = get_yearMonth();
    // Normalizing first lets day-time amounts that add up to exactly one day come out as the hour
    // 24 below.
    DayTimeDuration dayTime = get_dayTime().normalize();

    // A negative duration, any year-month amount, or anything past one day gives null; exactly one
    // day maps to hour 24 with all other fields zero.
    if ((getSign() == -1) || (yearMonths.getSign() != 0) || (dayTime.getDays() > 1) || (dayTime.getDays() < 0) || ((dayTime.getDays() == 1) && ((dayTime.getHours() != 0) || (dayTime.getMinutes() != 0) || (dayTime.getSeconds() != 0) || (dayTime.getNanos() != 0)))) {
      return null;
    }

    return LocalTime.of((dayTime.getDays() == 1) ? 24 : dayTime.getHours(), dayTime.getMinutes(), dayTime.getSeconds(), dayTime.getNanos());
  }

  @NonNull
  @NotNull
  private DayTimeDuration _dayTime_;

  @NonNull
  @NotNull
  private static final DayTimeDuration dayTimeZero = DayTimeDuration.of(0, 0, 0, 0, 0, 0);

  /**
   * -1, 0 or 1, set only through createDuration.
   */
  private byte _sign = 0;

  @NonNull
  @NotNull
  private YearMonthDuration _yearMonth_;

  @NonNull
  @NotNull
  private static final YearMonthDuration yearMonthZero = YearMonthDuration.of(0, 0, 0);

  @NonNull
  @NotNull
  private static XmlDuration createDuration(@NonNull @NotNull YearMonthDuration yearMonth, byte sign, @NonNull @NotNull DayTimeDuration dayTime)
  {
    XmlDuration instance = new XmlDuration();

    instance.set_yearMonth(yearMonth);
    instance._sign = sign;
    instance.set_dayTime(dayTime);

    return instance;
  }
}
