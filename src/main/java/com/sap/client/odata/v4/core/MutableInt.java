package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 A mutable 32-bit signed integer value.
 */
public class MutableInt
{
    /**
     * The value starts at zero.
     */
    private int value_ = 0;

    /**
     Adds the given {@code value} to the currently stored value.
     */
    public void add(int value)
    {
        // Java int addition wraps on overflow without an exception, for example Integer.MAX_VALUE
        // plus 1 gives Integer.MIN_VALUE.
        setValue(this.getValue() + value);
    }

    /**
     Returns the currently stored value.
     */
    public int getValue()
    {
        return value_;
    }

    /**
     Sets the value to {@code value}.
     */
    public void setValue(int value)
    {
        value_ = value;
    }

    @NonNull
    @NotNull
    @Override
    public String toString()
    { return IntFunction.toString(getValue()); }
}
