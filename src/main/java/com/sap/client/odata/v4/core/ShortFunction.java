/*
 * Short helpers: radix text through IntFunction, assembly of a short from two bytes, and widening
 * to an unsigned int.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

@NoInspection
public abstract class ShortFunction {

  @NoInspection
  @NonNull
  public static String toString(short value) { return toString(value, 10); }

  @NoInspection
  @NonNull
  public static String toString(short value, int radix) {
    return IntFunction.toString(value, radix);
  }

  @SuppressWarnings("WeakerAccess")
  @NoInspection
  public static short fromBytes(int byte1, int byte0) {
    // Only the low 8 bits of each argument count. For example, (0x12, 0x34) gives 0x1234, and
    // (0xFF, 0xFF) gives -1 after the short cast.
    return (short)(((0xFF & byte1) << 8) | (0xFF & byte0));
  }

  @NoInspection
  public static int toUnsigned(short value) {
    // Negative shorts map to 32768..65535, e.g. -1 gives 65535.
    int i = value;
    if (i < 0)
      i += 65536;
    return i;
  }
}
