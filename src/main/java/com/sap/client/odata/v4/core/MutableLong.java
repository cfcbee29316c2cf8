package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 A mutable 64-bit signed integer value.
 */
public class MutableLong
{
    /**
     * The value starts at zero.
     */
    private long value_ = 0;

    /**
     Adds the given {@code value} to the currently stored value.
     */
    public void add(long value)
    {
        // Java long addition wraps on overflow without an exception, for example Long.MAX_VALUE
        // plus 1 gives Long.MIN_VALUE.
        setValue(this.getValue() + value);
    }

    /**
     Returns the currently stored value.
     */
    public long getValue()
    {
        return value_;
    }

    /**
     Sets the value to {@code value}.
     */
    public void setValue(long value)
    {
        value_ = value;
    }

    @NonNull
    @NotNull
    @Override
    public String toString()
    { return LongFunction.toString(getValue()); }
}
