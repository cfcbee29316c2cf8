/*
 * Holds the empty-string constant and joins an array of strings.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
@NoInspection
public abstract class StringConstant {

  @SuppressWarnings("SpellCheckingInspection")
  @NoInspection
  @NonNull
  public static final String empty = "";

  @SuppressWarnings("WeakerAccess")
  @NoInspection
  @NonNull
  public static String concat(@NonNull String[] source) {
    // The first pass sums the part lengths so the builder is sized once; an empty array gives "".
    int length = 0;
    for (String part : source)
      length += part.length();
    StringBuilder builder = new StringBuilder(length);
    for (String part : source)
      builder.append(part);
    return builder.toString();
  }
}
