/*
 * Static logging helpers that send every message to Android Log using the application name as the
 * tag. initialize must run first, because the tag is read from resources there. scoped returns a
 * ScopedTraceLog that prefixes debug messages with the subject's class name and a method name,
 * then routes them through TraceLog.d.
 */
package com.jalvetro.ods_sdk.utils.logs;

import android.app.Application;
import android.util.Log;

import com.jalvetro.ods_sdk.R;

public class TraceLog
{
    public static void initialize(Application app)
    {
        // Stores the tag used by every logging method in this class.
        appName = app.getString(R.string.app_name);
    }

    ///////////////////////////////////////////////////////////

    public static void d(String message)
    {
        Log.d(appName, message);
    }

    public static void d(String message, Throwable t)
    {
        Log.d(appName, message, t);
    }

    ///////////////////////////////////////////////////////////

    public static void e(String message)
    {
        Log.e(appName, message);
    }

    public static void e(String message, Throwable t)
    {
        Log.e(appName, message, t);
    }

    ///////////////////////////////////////////////////////////

    public static void i(String message)
    {
        Log.i(appName, message);
    }

    public static void i(String message, Throwable t)
    {
        Log.i(appName, message, t);
    }

    ///////////////////////////////////////////////////////////

    public static ScopedTraceLog scoped(Object subject)
    {
        ScopedTraceLog scoped = new ScopedTraceLog();
        // Uses the runtime class of subject. For an instance of a class named Loader, debug lines
        // read "Loader::methodName()".
        scoped.classContext = subject.getClass().getSimpleName();
        return scoped;
    }

    ///////////////////////////////////////////////////////////

    private static String appName;

    ///////////////////////////////////////////////////////////

    public static class ScopedTraceLog
    {
        public void d(String methodName)
        {
            // Builds "classContext::methodName()" and logs it at debug level with the shared tag.
            TraceLog.d(new StringBuilder(classContext)
                    .append("::").append(methodName).append("()").toString());
        }

        public void d(String methodName, String message)
        {
            StringBuilder builder = new StringBuilder(classContext)
                    .append("::").append(methodName).append("()");

            // A null message leaves only the prefix. With "done", the line reads "Loader::load() -
            // done".
            if (message != null)
                builder.append(" - ").append(message);

            TraceLog.d(builder.toString());
        }

        /**
         * Assigned only by TraceLog.scoped, because this class declares no constructor that sets
         * it.
         */
        private String classContext;
    }
}
