package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * An optional value of {@code byte[]}.
 * <p>
 * Each optional value either stores the {@code present} value (i.e. it stores a value) or the {@code absent} value (i.e. it does not store a value).
 * </p>
 * <p>
 * There is a {@code NullableBinary} value for all values of type {@code byte[]}.
 * </p>
 */
public abstract class NullableBinary
{
    /**
     * Returns a value indicating whether an optional value is equal to another given optional value.
     * @param left An optional value.
     * @param right An optional value to be compared with {@code left}.
     * @return {@code true} if both are absent, or both are present and considered to be equal, {@code false} otherwise.
     */
    public static boolean equal(@Nullable @org.jetbrains.annotations.Nullable byte[] left, @Nullable @org.jetbrains.annotations.Nullable byte[] right)
    {
        // The absent value is plain Java null. No wrapper object exists, so any byte[] reference
        // can be passed directly.
        boolean result;

        // If either side is absent, the result is true only when both are absent. Present versus
        // absent is false.
        if (left == null || right == null)
        {
            result = ((left == null) == (right == null));
        }
        else
        {
            // Both sides are known non-null here, so getValue cannot throw. Arrays are compared
            // through BinaryOperator.compare, not by reference.
            result = (BinaryOperator.compare(getValue(left), getValue(right)) == 0);
        }

        return result;
    }

    /**
     * Returns the {@code present} value stored by a given optional value.
     * <p>
     * If the given entry stores the {@code absent} value, an exception is thrown.
     * </p>
     * @param value An optional value.
     * @return The {@code present} value stored by {@code value}.
     * @exception NullValueException Thrown if {@code value} stores the {@code absent} value.
     */
    @NonNull @NotNull
    public static byte[] getValue(@Nullable @org.jetbrains.annotations.Nullable byte[] value)
    {
        if (value == null)
        {
            throw new NullValueException();
        }

        return value;
    }

    /**
     * Returns a value indicating whether an optional value stores a <i>present</i> value that is equal to a given value.
     * @param value An optional value.
     * @param value_1 A value to be compared with the present value optionally stored by {@code value}.
     * @return {@code true} if {@code value}'s present value is considered to be equal, {@code false} otherwise.
     */
    public static boolean hasValue(@Nullable @org.jetbrains.annotations.Nullable byte[] value, @NonNull @NotNull byte[] value_1)
    {
        // The null check short-circuits, so getValue never sees null and never throws here.
        return (value != null && BinaryOperator.equal(getValue(value), value_1));
    }

    /**
     Returns the length of the {@code present} value stored by a given optional value, if there is one, or {@code defaultLength}.
     */
    public static int lengthWithDefault(@Nullable @org.jetbrains.annotations.Nullable byte[] value, int defaultLength)
    {
        int result;

        if (value == null)
        {
            // defaultLength is returned as given, with no range check, so it may be negative.
            result = defaultLength;
        }
        else
        {
            // A present but empty array gives 0, which differs from the absent case unless
            // defaultLength is also 0.
            result = value.length;
        }

        return result;
    }

    /**
     * Returns a value indicating whether an optional value is not equal to another given optional value.
     * @param left An optional value.
     * @param right An optional value to be compared with {@code left}.
     * @return {@code true} if exactly one is absent, or both are present and not considered to be equal, {@code false} otherwise.
     */
    public static boolean notEqual(@Nullable @org.jetbrains.annotations.Nullable byte[] left, @Nullable @org.jetbrains.annotations.Nullable byte[] right)
    {
        boolean result;

        if (left == null || right == null)
        {
            // This is the exact negation of equal's absent rule: true when only one side is
            // absent.
            result = !((left == null) == (right == null));
        }
        else
        {
            // Both sides are non-null here, so getValue cannot throw.
            result = (BinaryOperator.compare(getValue(left), getValue(right)) != 0);
        }

        return result;
    }

    /**
     * Returns a string representation of a given entry.
     * <p>
     * In case the given entry holds the {@code absent} value, the result is {@code "null"}.
     * </p>
     */
    @NonNull @NotNull
    public static String toString(@Nullable @org.jetbrains.annotations.Nullable byte[] value)
    {
        @NotNull String result;

        if (value == null)
        {
            // The absent value prints as the text "null", not as an empty string.
            result = "null";
        }
        else
        {
            result = BinaryFunction.toString(getValue(value));
        }

        return result;
    }

    /**
     * Returns a value indicating whether a given optional value stores the {@code absent} value.
     @param value An optional value.
     @return {@code true} if {@code value} stores the {@code absent} value, otherwise {@code false}.
     */
    public static boolean isNull(@Nullable @org.jetbrains.annotations.Nullable byte[] value)
    {
        return (value == null);
    }

    /**
     * Returns a value indicating whether a given optional value does not store the {@code absent} value.
     @param value An optional value.
     @return {@code true} if {@code value} does not store the {@code absent} value, otherwise {@code false}.
     */
    public static boolean notNull(@Nullable @org.jetbrains.annotations.Nullable byte[] value)
    {
        return (value != null);
    }

    /**
     Returns an optional value with the {@code absent} value.
     @return The {@code absent} value.
     */
    @Nullable @org.jetbrains.annotations.Nullable
    public static byte[] nullValue()
    {
        return null;
    }

    /**
     * Returns an optional value with the given value as the {@code present} value.
     @param value A value.
     @return An optional value with {@code value} as the {@code present} value.
     */
    @Nullable @org.jetbrains.annotations.Nullable
    public static byte[] withValue(@NonNull @NotNull byte[] value)
    {
        // The same array reference is returned, not a copy. Later writes to it by the caller show
        // through.
        return value;
    }
}
