/*
 * Starts a task on a new thread. inBackground makes it a daemon, so it does not keep the JVM
 * alive; inForeground makes it a regular thread.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

@SuppressWarnings({"CanBeFinal", "WeakerAccess"})
@NoInspection
public class ThreadStart {

  @NoInspection
  public static void inBackground(@NonNull Runnable target) {
    new Thread(addHandler(target)) {{
      setDaemon(true);
    }}.start();
  }

  @NoInspection
  public static void inForeground(@NonNull Runnable target) {
    new Thread(addHandler(target)) {{
      setDaemon(false);
    }}.start();
  }

  @NonNull
  private static final String UNHANDLED_EXCEPTION = "Unhandled Thread Exception";

  private static Runnable addHandler(final Runnable task) {
    return new Runnable() {
      @Override
      public void run() {
        try {
          // RuntimeExceptions are logged and flushed through DebugConsole instead of reaching the
          // thread's uncaught-exception handler; Errors still propagate.
          task.run();
        }
        catch (RuntimeException exception) {
          DebugConsole.error(UNHANDLED_EXCEPTION, exception, true);
          DebugConsole.flush();
        }
      }
    };
  }
}
