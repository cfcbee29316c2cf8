/*
 * Absolute value, maximum, minimum and sign for short values.
 */
package com.sap.client.odata.v4.core;

@NoInspection
public abstract class ShortMath {

  @NoInspection
  public static short abs(short value) {
    if (value < 0) {
      // -(-32768) does not fit in a short, so the result is clamped to 32767.
      if (value == Short.MIN_VALUE)
        return Short.MAX_VALUE;
      return (short)-value;
    }
    return value;
  }

  @NoInspection
  public static short max(short value1, short value2) {
    // On ties value1 is returned; min behaves the same way.
    return value2 > value1 ? value2 : value1;
  }

  @NoInspection
  public static short min(short value1, short value2) {
    return value2 < value1 ? value2 : value1;
  }

  @NoInspection
  public static int sign(short value) {
    return value < 0 ? -1 : (value == 0 ? 0 : 1);
  }
}
