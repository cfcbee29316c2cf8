package com.sap.client.odata.v4.core;

@NoInspection
public abstract class SystemClock {

  /**
   * Microseconds from an arbitrary origin, for measuring elapsed time only.
   */
  @NoInspection
  public static long microTime() {
    return System.nanoTime() / 1000L;
  }

  /**
   * Milliseconds since 1970-01-01T00:00:00Z.
   */
  @NoInspection
  public static long milliTime() {
    return System.currentTimeMillis();
  }
}
