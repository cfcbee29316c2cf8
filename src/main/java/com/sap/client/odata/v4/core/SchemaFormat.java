/*
 * Converts between the text forms of schema primitive types and Java values. The format methods
 * turn values into strings; floating-point types become integer text for small whole numbers and
 * exponential text otherwise. The parse methods return null for text they reject, and the to
 * methods call the matching parse method and turn a null result into a format exception. Unsigned
 * byte and short values are carried as int and range-checked in both directions. prettyExponential
 * is a package-level helper that normalizes exponential text.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.BigInteger;

@NoInspection
public abstract class SchemaFormat {

  @NoInspection
  @NonNull
  public static String formatByte(byte value) {
    // Widens to int, so a byte prints as plain signed decimal, e.g. -5 gives "-5".
    return formatInt(value);
  }

  @NoInspection
  @NonNull
  public static String formatDecimal(@NonNull BigDecimal value) {
    // toPlainString never uses exponent notation, e.g. a BigDecimal of 1E+3 gives "1000".
    return value.toPlainString();
  }

  @NoInspection
  @NonNull
  public static String formatDouble(double value) {
    // NaN fails both comparisons and infinities are out of range, so only finite values in
    // -999..999 can take the integer path. For example, 42.0 gives "42", while 42.5 and 1000.0 go
    // on to exponential text. -0.0 casts to 0 and compares equal to it, so it prints as "0".
    if (-999.0 <= value && value <= 999.0) {
      int intValue = (int)value;
      if (intValue == value)
        return formatInt(intValue);
    }
    if (DoubleFunction.isNaN(value))
      return "NaN";
    if (DoubleFunction.isInfinite(value))
      return value < 0 ? "-Infinity" : "Infinity";
    // Values that reach this line are finite and are either fractional or beyond the ±999 window;
    // a trailing "e+0" is dropped from the exponential text.
    return StringFunction.removeSuffix(DoubleFunction.toExponential(value), "e+0");
  }

  @NoInspection
  @NonNull
  public static String formatFloat(float value) {
    // Same rules as formatDouble; the float is widened to double for the range test.
    if (-999.0 <= value && value <= 999.0) {
      int intValue = (int)value;
      if (intValue == value)
        return formatInt(intValue);
    }
    if (FloatFunction.isNaN(value))
      return "NaN";
    if (FloatFunction.isInfinite(value))
      return value < 0 ? "-Infinity" : "Infinity";
    return StringFunction.removeSuffix(FloatFunction.toExponential(value), "e+0");
  }

  @NoInspection
  @NonNull
  public static String formatInt(int value) {
    return String.valueOf(value);
  }

  @NoInspection
  @NonNull
  public static String formatInteger(@NonNull BigInteger value) {
    return value.toString();
  }

  @NoInspection
  @NonNull
  public static String formatLong(long value) {
    return String.valueOf(value);
  }

  @NoInspection
  @NonNull
  public static String formatShort(short value) {
    return formatInt(value);
  }

  @NoInspection
  @NonNull
  public static String formatUnsignedByte(int value) {
    // Out-of-range input is rejected rather than wrapped, e.g. 256 or -1 throws.
    if (value < 0 || 0xFF < value)
      throw FormatException.badFormat("unsignedByte", IntFunction.toString(value));
    // Only 0..255 gets here; adding 256 and masking leaves the value unchanged, e.g. 5 gives 261 &
    // 0xFF = 5.
    return formatInt(((value + 256) & 0xFF));
  }

  @NoInspection
  @NonNull
  public static String formatUnsignedShort(int value) {
    if (value < 0 || 0xFFFF < value)
      throw FormatException.badFormat("unsignedShort", IntFunction.toString(value));
    // Only 0..65535 gets here, so the mask leaves the value unchanged, e.g. 65535 + 65536 = 131071
    // & 0xFFFF = 65535.
    return formatInt(((value + 65536) & 0xFFFF));
  }

  @NoInspection
  @Nullable
  public static Boolean parseBoolean(@NonNull String value) {
    // Matching is exact and case-sensitive, so "True" or " true" yields null.
    if (StringOperator.equal(value, "true"))
      return true;
    if (StringOperator.equal(value, "false"))
      return false;
    return null;
  }

  @NoInspection
  @Nullable
  public static Byte parseByte(@NonNull String value) {
    return NumberParser.parseByte(value);
  }

  @NoInspection
  @Nullable
  public static BigDecimal parseDecimal(@NonNull String value) {
    // Text refused by NumberParser.isDecimal gives null. Text it accepts but BigDecimal still
    // refuses becomes a format exception instead, so callers face two failure modes.
    if (!NumberParser.isDecimal(value))
      return null;
    try {
      return new BigDecimal(value);
    }
    catch (Exception exception) {
      Ignore.valueOf_any(exception);
      throw FormatException.badFormat("decimal", value);
    }
  }

  @NoInspection
  @Nullable
  public static Double parseDouble(@NonNull String value) {
    try {
      // Double.parseDouble trims surrounding whitespace and accepts forms such as "NaN" and
      // "Infinity"; any exception, including NumberFormatException, maps to null.
      return Double.parseDouble(value);
    }
    catch (Exception exception) {
      Ignore.valueOf_any(exception);
      return null;
    }
  }

  @NoInspection
  @Nullable
  public static Float parseFloat(@NonNull String value) {
    try {
      // Same mapping as parseDouble, with the result rounded to float precision.
      return Float.parseFloat(value);
    }
    catch (Exception exception) {
      Ignore.valueOf_any(exception);
      return null;
    }
  }

  @NoInspection
  @Nullable
  public static Integer parseInt(@NonNull String value) {
    return NumberParser.parseInt(value);
  }

  @NoInspection
  @Nullable
  public static BigInteger parseInteger(@NonNull String value) {
    // Like parseDecimal: rejected text gives null, while a BigInteger failure after the check
    // throws.
    if (!NumberParser.isInteger(value))
      return null;
    try {
      return new BigInteger(value);
    }
    catch (Exception exception) {
      Ignore.valueOf_any(exception);
      throw FormatException.badFormat("integer", value);
    }
  }

  @NoInspection
  @Nullable
  public static Long parseLong(@NonNull String value) {
    return NumberParser.parseLong(value);
  }

  @NoInspection
  @Nullable
  public static Short parseShort(@NonNull String value) {
    return NumberParser.parseShort(value);
  }

  @NoInspection
  @Nullable
  public static Integer parseUnsignedByte(@NonNull String value) {
    // Parses as int first, then keeps only 0..255. For example, "256" and "-1" both give null, as
    // does any text parseInt rejects.
    Integer workValue = parseInt(value);
    if (workValue != null) {
      int result = NullableInt.getValue(workValue);
      if (0 <= result && result <= 0xFF)
        return result;
    }
    return null;
  }

  @NoInspection
  @Nullable
  public static Integer parseUnsignedShort(@NonNull String value) {
    Integer workValue = parseInt(value);
    if (workValue != null) {
      int result = NullableInt.getValue(workValue);
      // Upper bound is 65535, so "65536" gives null.
      if (0 <= result && result <= 0xFFFF)
        return result;
    }
    return null;
  }

  // Rewrites an exponential number with an explicit exponent sign, no leading
  // exponent zeros and no trailing mantissa zeros.
  @NoInspection
  @NonNull
  /* package */ static String prettyExponential(@NonNull String value) {
    // The exponent sign defaults to "+" when no sign follows the 'e'.
    String sign = "+";
    int index;
    int length = value.length();
    int start = -1;
    // At least one character must follow the first 'e' or 'E', because charAt(start) is read
    // without a bounds check. After the loop, index points at that 'e', and start points at the
    // first nonzero exponent digit, or at length when every exponent digit is zero.
    for (index = 0; index < length; index++) {
      char token = value.charAt(index);
      if (token == 'e' || token == 'E') {
        start = index + 1;
        token = value.charAt(start);
        if (token == '+')
          start++;
        else if (token == '-') {
          sign = "-";
          start++;
        }
        while (start < length) {
          token = value.charAt(start);
          if (token != '0')
            break;
          start++;
        }
        break;
      }
    }
    // Trims trailing mantissa zeros and then a bare '.', always keeping at least one character.
    // For example, "1.500e-05" trims to "1.5" and its exponent skips to "5", giving "1.5e-5";
    // "2.0e+00" trims to "2" and, with no exponent digits left, gives "2e+0".
    while (index > 1 && value.charAt(index - 1) == '0') {
      index--;
      if (value.charAt(index - 1) == '.') {
        index--;
        break;
      }
    }
    return CharBuffer.join4
      (StringFunction.slice(value, 0, index), "e",
       sign,
       start < length ? StringFunction.slice(value, start) : "0");
  }

  @NoInspection
  public static boolean toBoolean(@NonNull String value) {
    Boolean workValue = parseBoolean(value);
    // Null means the text was not exactly "true" or "false"; the exception carries only the type
    // name, not the rejected text.
    if (workValue == null)
      throw FormatException.badFormat("boolean");
    return NullableBoolean.getValue(workValue);
  }

  @NoInspection
  public static byte toByte(@NonNull String value) {
    Byte workValue = parseByte(value);
    if (workValue == null)
      throw FormatException.badFormat("byte");
    return NullableByte.getValue(workValue);
  }

  @NoInspection
  @NonNull
  public static BigDecimal toDecimal(@NonNull String value) {
    BigDecimal result = parseDecimal(value);
    // parseDecimal can also throw on its own, so a failure reaches the caller either from that
    // call or from this null check.
    if (result == null)
      throw FormatException.badFormat("decimal");
    return result;
  }

  @NoInspection
  public static double toDouble(@NonNull String value) {
    Double workValue = parseDouble(value);
    // Whitespace-padded numbers and "NaN" pass, since parseDouble relies on Double.parseDouble.
    if (workValue == null)
      throw FormatException.badFormat("double");
    return NullableDouble.getValue(workValue);
  }

  @NoInspection
  public static float toFloat(@NonNull String value) {
    Float workValue = parseFloat(value);
    if (workValue == null)
      throw FormatException.badFormat("float");
    return NullableFloat.getValue(workValue);
  }

  @NoInspection
  public static int toInt(@NonNull String value) {
    Integer workValue = parseInt(value);
    if (workValue == null)
      throw FormatException.badFormat("int");
    return NullableInt.getValue(workValue);
  }

  @NoInspection
  @NonNull
  public static BigInteger toInteger(@NonNull String value) {
    BigInteger result = parseInteger(value);
    if (result == null)
      throw FormatException.badFormat("integer");
    return result;
  }

  @NoInspection
  public static long toLong(@NonNull String value) {
    Long workValue = parseLong(value);
    if (workValue == null)
      throw FormatException.badFormat("long");
    return NullableLong.getValue(workValue);
  }

  @NoInspection
  public static short toShort(@NonNull String value) {
    Short workValue = parseShort(value);
    if (workValue == null)
      throw FormatException.badFormat("short");
    return NullableShort.getValue(workValue);
  }

  @NoInspection
  public static int toUnsignedByte(@NonNull String value) {
    Integer workValue = parseUnsignedByte(value);
    // Unparseable text and out-of-range numbers both end up here, e.g. "300" throws.
    if (workValue == null)
      throw FormatException.badFormat("unsignedByte");
    return NullableInt.getValue(workValue);
  }

  @NoInspection
  public static int toUnsignedShort(@NonNull String value) {
    Integer workValue = parseUnsignedShort(value);
    if (workValue == null)
      throw FormatException.badFormat("unsignedShort");
    return NullableInt.getValue(workValue);
  }

  /**
   * The lowercase literals match what parseBoolean accepts, so formatting and parsing round-trip.
   */
  @NoInspection
  @NonNull
  public static String formatBoolean(boolean value) { return value ? "true" : "false"; }
}
