/*
 * Relational operators on non-null strings, all reduced to String.compareTo, which orders by
 * UTF-16 code units. The ignore-case variants lowercase both sides first.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
@NoInspection
public abstract class StringOperator {

  @SuppressWarnings({"WeakerAccess", "CodeBlock2Expr"})
  @NoInspection
  public static int compare(@NonNull String a, @NonNull String b) {
    return a.compareTo(b);
  }

  @NoInspection
  public static int compareIgnoreCase(@NonNull String a, @NonNull String b) {
    // Lowercasing happens before the comparison. So "B" ranks after "a" here but before it in
    // compare, since 'B' is 66 and 'a' is 97.
    return compare(StringFunction.toLowerCase(a), StringFunction.toLowerCase(b));
  }

  @NoInspection
  public static boolean equal(@NonNull String a, @NonNull String b) {
    int length = a.length();
    // Strings of different length can never compare equal, so the comparison is skipped.
    if (length != b.length())
      return false;
    return compare(a, b) == 0;
  }

  @NoInspection
  public static boolean equalIgnoreCase(@NonNull String a, @NonNull String b) {
    int length = a.length();
    // Unequal raw lengths return false before any lowercasing, so a match also needs equal
    // original lengths.
    if (length != b.length())
      return false;
    return compareIgnoreCase(a, b) == 0;
  }

  @NoInspection
  public static boolean greaterEqual(@NonNull String a, @NonNull String b) {
    return compare(a, b) >= 0;
  }

  @NoInspection
  public static boolean greaterThan(@NonNull String a, @NonNull String b) {
    return compare(a, b) > 0;
  }

  @NoInspection
  public static boolean lessEqual(@NonNull String a, @NonNull String b) {
    return compare(a, b) <= 0;
  }

  @NoInspection
  public static boolean lessThan(@NonNull String a, @NonNull String b) {
    return compare(a, b) < 0;
  }

  @NoInspection
  public static boolean notEqual(@NonNull String a, @NonNull String b) {
    return compare(a, b) != 0;
  }
}
