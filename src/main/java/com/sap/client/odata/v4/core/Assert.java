/*
 * Assertion helpers that report a failure and then throw. isTrue and isFalse send a failed
 * condition to error. mustThrow runs an action and fails unless it throws a RuntimeException that
 * passes a caller-supplied check. error always ends by throwing, so a call to it never returns
 * normally.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public abstract class Assert {

    public static void error(final @NonNull @NotNull String message) {
        Assert.error(message, null);
    }

    public static void error(final @NonNull @NotNull String message, final @Nullable @org.jetbrains.annotations.Nullable RuntimeException error) {
        // messages containing ".xs:" are also written to the system console
        if (StringFunction.includes(message, ".xs:")) {
            if (error != null) {
                SystemConsole.writeLine(CharBuffer.join3(message, " Error: ", ErrorFunction.toString(error)));
            }
            else {
                SystemConsole.writeLine(CharBuffer.join2(message, " Error: Assertion Failed"));
            }
        }

        // With a cause, the exception thrown is the one ErrorFunction.getValue gives for that
        // cause, and message is not attached to it here. Without a cause, a new AssertException
        // carrying message is built.
        final RuntimeException exception = (error != null)
            ? ErrorFunction.getValue(error)
            : AssertException.withMessage(message);

        DebugConsole.error((error != null) ? "Error" : "Assertion Failed", exception, true);

        throw exception;
    }

    public static void isFalse(final boolean condition, final @NonNull @NotNull String message) {
        if (condition)
            Assert.error(message);
    }

    public static void isTrue(final boolean condition, final @NonNull @NotNull String message) {
        if (!condition)
            Assert.error(message);
    }

    public static void mustThrow(
        final @NonNull @NotNull Action0 action,
        final @NonNull @NotNull Function1<RuntimeException, Boolean> check,
        final @NonNull @NotNull String message
    ) {
        // Only RuntimeException is caught, so an Error thrown by the action leaves mustThrow
        // unchanged.
        RuntimeException exception;

        try {
            action.call();
            exception = null;
        }
        catch (final RuntimeException error) {
            exception = error;
        }

        // This check sits after the try block, so the AssertException raised by Assert.error
        // cannot be caught and mistaken for the expected exception.
        if (exception == null) {
            Assert.error(CharBuffer.join2(message, " - an exception was expected but none was thrown!"));
        } else {
            if (!check.call(exception)) {
                DebugConsole.error("Assert.mustThrow", exception, true);

                Assert.error(
                    CharBuffer.join2(
                        message,
                        " - an exception was expected and was thrown, but did not match the 'check' condition!"
                    )
                );
            }
        }
    }
}
