package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Parsing of integer and decimal text in the XML Schema lexical forms. The parse functions give
 * null for text of another shape and for values outside the range of their type.
 */
@NoInspection
public abstract class NumberParser {

  @NoInspection
  public static boolean isByte(@NonNull String value) {
    return parseByte(value) != null;
  }

  /**
   * An optional sign, then digits with an optional fraction: "-1.5", "2.", ".5". No exponent.
   */
  @NoInspection
  public static boolean isDecimal(@NonNull String value) {
    int n = value.length();
    int i = startOfDigits(value);
    int digits = 0;
    while (i < n && CharFunction.isDigit(value.charAt(i))) {
      i++;
      digits++;
    }
    if (i < n && value.charAt(i) == '.') {
      i++;
      while (i < n && CharFunction.isDigit(value.charAt(i))) {
        i++;
        digits++;
      }
    }
    return i == n && digits > 0;
  }

  @NoInspection
  public static boolean isInt(@NonNull String value) {
    return parseInt(value) != null;
  }

  /**
   * An optional sign, then one or more digits, of any length.
   */
  @NoInspection
  public static boolean isInteger(@NonNull String value) {
    int n = value.length();
    int i = startOfDigits(value);
    if (i == n)
      return false;
    for (; i < n; i++) {
      if (!CharFunction.isDigit(value.charAt(i)))
        return false;
    }
    return true;
  }

  @NoInspection
  public static boolean isLong(@NonNull String value) {
    return parseLong(value) != null;
  }

  @NoInspection
  public static boolean isShort(@NonNull String value) {
    return parseShort(value) != null;
  }

  @NoInspection
  @Nullable
  public static Byte parseByte(@NonNull String value) {
    Long result = parseLong(value);
    if (result == null || result < Byte.MIN_VALUE || result > Byte.MAX_VALUE)
      return null;
    return (byte) (long) result;
  }

  @NoInspection
  @Nullable
  public static Integer parseInt(@NonNull String value) {
    Long result = parseLong(value);
    if (result == null || result < Integer.MIN_VALUE || result > Integer.MAX_VALUE)
      return null;
    return (int) (long) result;
  }

  @NoInspection
  @Nullable
  public static Long parseLong(@NonNull String value) {
    if (!isInteger(value))
      return null;
    try {
      return Long.parseLong(value);
    }
    catch (NumberFormatException exception) {
      // Only a value outside the long range gets here.
      Ignore.valueOf_any(exception);
      return null;
    }
  }

  @NoInspection
  @Nullable
  public static Short parseShort(@NonNull String value) {
    Long result = parseLong(value);
    if (result == null || result < Short.MIN_VALUE || result > Short.MAX_VALUE)
      return null;
    return (short) (long) result;
  }

  private static int startOfDigits(@NonNull String value) {
    return value.length() != 0 && (value.charAt(0) == '+' || value.charAt(0) == '-') ? 1 : 0;
  }
}
