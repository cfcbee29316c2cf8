package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * An optional value of {@code boolean}.
 * <p>
 * Each optional value either stores the {@code present} value (i.e. it stores a value) or the {@code absent} value (i.e. it does not store a value).
 * </p>
 * <p>
 * There is a {@code NullableBoolean} value for all values of type {@code boolean}.
 * </p>
 */
public abstract class NullableBoolean
{
    /**
     * Returns a value indicating whether an optional value is equal to another given optional value.
     * @param left An optional value.
     * @param right An optional value to be compared with {@code left}.
     * @return {@code true} if both are absent, or both are present and considered to be equal, {@code false} otherwise.
     */
    public static boolean equal(@Nullable @org.jetbrains.annotations.Nullable Boolean left, @Nullable @org.jetbrains.annotations.Nullable Boolean right)
    {
        // The absent value is a null Boolean reference, so any Boolean can be passed directly.
        boolean result;

        if (left == null || right == null)
        {
            result = ((left == null) == (right == null));
        }
        else
        {
            // getValue unboxes both sides, so primitive values are compared rather than Boolean
            // object references.
            result = (getValue(left) == getValue(right));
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
    public static boolean getValue(@Nullable @org.jetbrains.annotations.Nullable Boolean value)
    {
        if (value == null)
        {
            throw new NullValueException();
        }

        // Auto-unboxing is safe here only because null was rejected just above.
        return value;
    }

    /**
     * Returns a value indicating whether an optional value stores a <i>present</i> value that is equal to a given value.
     * @param value An optional value.
     * @param value_1 A value to be compared with the present value optionally stored by {@code value}.
     * @return {@code true} if {@code value}'s present value is considered to be equal, {@code false} otherwise.
     */
    public static boolean hasValue(@Nullable @org.jetbrains.annotations.Nullable Boolean value, boolean value_1)
    {
        // The null check short-circuits, so getValue never sees null and never throws here.
        return (value != null && getValue(value) == value_1);
    }

    /**
     * Returns a value indicating whether an optional value is not equal to another given optional value.
     * @param left An optional value.
     * @param right An optional value to be compared with {@code left}.
     * @return {@code true} if exactly one is absent, or both are present and not considered to be equal, {@code false} otherwise.
     */
    public static boolean notEqual(@Nullable @org.jetbrains.annotations.Nullable Boolean left, @Nullable @org.jetbrains.annotations.Nullable Boolean right)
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
            // Unboxed primitives are compared, not Boolean references.
            result = (getValue(left) != getValue(right));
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
    public static String toString(@Nullable @org.jetbrains.annotations.Nullable Boolean value)
    {
        @NotNull String result;

        if (value == null)
        {
            result = "null";
        }
        else
        {
            // A present value is formatted through SchemaFormat.formatBoolean. The absent case
            // never reaches it.
            result = SchemaFormat.formatBoolean(getValue(value));
        }

        return result;
    }

    /**
     Returns an optional value with the given value as the {@code present} value.
     @param value A value.
     @return An optional value with {@code value} as the {@code present} value.
     */
    @Nullable @org.jetbrains.annotations.Nullable
    public static Boolean withValue(boolean value)
    {
        // Autoboxing never yields null here despite the Nullable annotation, so the result is
        // always present.
        return value;
    }

    /**
     Returns a value indicating whether a given optional value stores the {@code absent} value.
     @param value An optional value.
     @return {@code true} if {@code value} stores the {@code absent} value, otherwise {@code false}.
     */
    public static boolean isNull(@Nullable @org.jetbrains.annotations.Nullable Boolean value)
    {
        return (value == null);
    }

    /**
     Returns a value indicating whether a given optional value does not store the {@code absent} value.
     @param value An optional value.
     @return {@code true} if {@code value} does not store the {@code absent} value, otherwise {@code false}.
     */
    public static boolean notNull(@Nullable @org.jetbrains.annotations.Nullable Boolean value)
    {
        return (value != null);
    }

    /**
     Returns an optional value with the {@code absent} value.
     @return The {@code absent} value.
     */
    @Nullable @org.jetbrains.annotations.Nullable
    public static Boolean nullValue()
    {
        return null;
    }
}
