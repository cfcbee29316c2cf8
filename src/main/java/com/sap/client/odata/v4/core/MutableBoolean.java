package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 A mutable boolean value.
 */
public class MutableBoolean
{
    /**
     * The value starts as false.
     */
    private boolean value_ = false;

    /**
     Returns the currently stored value.
     */
    public boolean getValue()
    {
        return value_;
    }

    /**
     Sets the value to {@code value}.
     */
    public void setValue(boolean value)
    {
        value_ = value;
    }

    @NonNull
    @NotNull
    @Override
    public String toString()
    { return BooleanFunction.toString(getValue()); }
}
