/*
 * Writes text to standard error, flushing after each write so output appears at once; writeLine
 * appends "\n".
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

@NoInspection
public abstract class SystemConsole {

  @NoInspection
  public static void write(@NonNull String value) {
    System.err.print(value);
    System.err.flush();
  }

  @NoInspection
  public static void writeLine(@NonNull String value) { write(CharBuffer.join2(value, "\n")); }
}
