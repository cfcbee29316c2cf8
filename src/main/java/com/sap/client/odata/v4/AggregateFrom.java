/*
 * One source step of an aggregate expression, made of a required property path and an optional
 * method. Instances come only from create, because the constructor is private. getPropertyPath
 * passes the stored path through CheckProperty.isDefined with the name "propertyPath", so the path
 * is checked when it is read, not when the step is built.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

public class AggregateFrom
{
    private AggregateFrom()
    {
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    public static AggregateFrom create(
            @NonNull PropertyPath propertyPath,
            @Nullable AggregateMethod method)
    {
        return _new1(propertyPath, method);
    }

    ///////////////////////////////////////////////////////////

    @Nullable
    public AggregateMethod getMethod()
    {
        return method_;
    }

    @NonNull
    public PropertyPath getPropertyPath()
    {
        return CheckProperty.isDefined(this, "propertyPath", propertyPath_);
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    private static AggregateFrom _new1(
            @NonNull PropertyPath propertyPath,
            @Nullable AggregateMethod method)
    {
        // create is the only caller, and it always supplies the path and the method together.
        AggregateFrom _this = new AggregateFrom();
        _this.propertyPath_ = propertyPath;
        _this.method_ = method;
        return _this;
    }

    ///////////////////////////////////////////////////////////

    @Nullable
    private AggregateMethod method_;

    @NonNull
    private PropertyPath propertyPath_;
}
