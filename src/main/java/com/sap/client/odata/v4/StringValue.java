package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UsageException;

/**
A string data value.
*/
public class StringValue
    extends DataValue
{
    // @constructors
    private StringValue()
    {
    }

    // @members
    /**
    Compares two string values.
    */
    public static int compare(final @NonNull StringValue x, final @NonNull StringValue y)
    {
        return StringFunction.compareTo(x.getValue(), y.getValue());
    }

    /**
    Checks whether two string values are equal.

    If `x` or `y` is null, the function returns `true` only if both are
    null.
    */
    public static boolean equal(final @Nullable StringValue x, final @Nullable StringValue y)
    {
        if (x != null && y != null) {
            return StringOperator.equal(x.getValue(), y.getValue());
        } else {
            // Two nulls are equal, and a null is never equal to a non-null value.
            return (x == null) == (y == null);
        }
    }

    @Override
    public boolean equals(final @Nullable Object other)
    {
        // The instanceof test runs first, so unwrap never receives anything but a StringValue
        // here. Any other type gives false.
        return other instanceof StringValue && StringOperator.equal(unwrap(other), this.getValue());
    }

    @Override
    public @NonNull DataType getDataType()
    {
        return BasicType.STRING;
    }

    public @NonNull String getValue()
    {
        return this.value;
    }

    @Override
    public int getTypeCode(){
        return 1;
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the same stored string that equals compares, through toString.
        return PearsonHashing.hashString(this.toString());
    }

    /**
    Wraps a string in a string value.

    @attention This function throws an exception if `value` is null.

    @param value The string to wrap.
    */
    public static @NonNull StringValue of(final @NonNull String value)
    {
        // @NonNull is not enforced at runtime, so null is rejected explicitly here.
        if (value == null) {
            throw UsageException.withMessage("Use StringValue.ofNullable, not StringValue.of, with null values.");
        }

        return StringValue.createValue(value);
    }

    /**
    Wraps a nullable string in a string value.

    @param value The string to wrap. Returns null if `value` is null.
    */
    public static @Nullable StringValue ofNullable(final @Nullable String value)
    {
        if (value == null) {
            return null;
        }

        return StringValue.createValue(NullableString.getValue(value));
    }

    /**
    Converts an item to a nullable string.
    */
    public static @Nullable String toNullable(final @Nullable Object source)
    {
        if (source == null) {
            return null;
        }

        // Null passes through as null. Any other source must be a StringValue, or unwrap throws.
        return StringValue.unwrap(source);
    }

    /**
    Returns the stored string.
    */
    @Override
    public @NonNull String toString()
    {
        return this.getValue();
    }

    public static @NonNull String unwrap(final @Nullable Object value)
    {
        // instanceof is false for null, so a null argument also throws a CastException.
        if (!(value instanceof StringValue)) {
            throw CastException.cannotCast(value, "string");
        }

        return ((StringValue) value).getValue();
    }

    // @properties / Instance
    private @NonNull String value = "";

    // @properties / Static
    private static @NonNull StringValue createValue(final @NonNull String value){
        // The constructor is private, so instances are created only through of, ofNullable and
        // empty.
        final StringValue stringValue = new StringValue();
        stringValue.value = value;
        return stringValue;
    }

    public static final @NonNull StringValue empty = StringValue.of("");
}
