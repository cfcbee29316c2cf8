/*
 * Describes one aggregate term of an OData query. A term is either a count, or a method applied to
 * a value under an alias, optionally reached through a navigation path. It also holds a list of
 * AggregateFrom steps. The public static factories fill the fields through private _new helpers.
 * from() appends a step to the list this expression owns and returns the same instance, so calls
 * can be chained.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AggregateExpression
{
    /**
     * The property path is stored as the alias. No method or value is set, and this is the only
     * factory that marks the expression as a count.
     */
    @NonNull
    public static AggregateExpression count(@NonNull String propertyPath)
    {
        return _new1(true, propertyPath, null, null);
    }

    /**
     * Arguments are passed on in reverse order, with propertyPath becoming the alias. isCount
     * keeps its default of false.
     */
    @NonNull
    public static AggregateExpression create(
            @Nullable DataValue value,
            @Nullable AggregateMethod method,
            @Nullable String propertyPath)
    {
        return _new2(propertyPath, method, value);
    }

    /**
     * Same as create, with the navigation path stored as well.
     */
    @NonNull
    public static AggregateExpression createWithNavigationPath(
            @Nullable DataValue value,
            @Nullable AggregateMethod method,
            @Nullable String propertyPath,
            @Nullable PropertyPath navigationPath)
    {
        return _new3(navigationPath, propertyPath, method, value);
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    public AggregateExpression from(
            @NonNull PropertyPath propertyPath,
            @Nullable AggregateMethod method)
    {
        // Each call adds one entry. For example, count("x").from(p1, m1).from(p2, null) leaves two
        // AggregateFrom entries in this expression's list.
        getAggregateFromList().add(AggregateFrom.create(propertyPath, method));
        return this;
    }

    /**
     * Returns the field itself, so entries added by the caller become part of this expression.
     */
    @NonNull
    public AggregateFromList getAggregateFromList()
    {
        return aggregateFromList_;
    }

    ///////////////////////////////////////////////////////////

    @Nullable
    public String getAlias()
    {
        // Holds the property path string that was given to whichever factory built the expression.
        return alias_;
    }

    /**
     * Specifies the value the aggregate method is applied.
     */
    @Nullable
    public DataValue getValue()
    {
        return value_;
    }

    ///////////////////////////////////////////////////////////

    @Nullable
    public AggregateMethod getMethod()
    {
        return method_;
    }

    @Nullable
    public PropertyPath getNavigationPath()
    {
        return navigationPath_;
    }

    ///////////////////////////////////////////////////////////

    public boolean isCount()
    {
        // True only for expressions built by count().
        return isCount_;
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    private static AggregateExpression _new1(
            boolean isCount,
            @Nullable String alias,
            @Nullable AggregateMethod method,
            @Nullable DataValue value)
    {
        // Only _new1 sets isCount_; _new2 and _new3 leave it false.
        AggregateExpression _this = new AggregateExpression();
        _this.isCount_ = isCount;
        _this.alias_ = alias;
        _this.method_ = method;
        _this.value_ = value;
        return _this;
    }

    @NonNull
    private static AggregateExpression _new2(
            @Nullable String alias,
            @Nullable AggregateMethod method,
            @Nullable DataValue value)
    {
        AggregateExpression _this = new AggregateExpression();
        _this.alias_ = alias;
        _this.method_ = method;
        _this.value_ = value;
        return _this;
    }

    @NonNull
    private static AggregateExpression _new3(
            @Nullable PropertyPath navigationPath,
            @Nullable String alias,
            @Nullable AggregateMethod method,
            @Nullable DataValue value)
    {
        AggregateExpression _this = new AggregateExpression();
        _this.navigationPath_ = navigationPath;
        _this.alias_ = alias;
        _this.method_ = method;
        _this.value_ = value;
        return _this;
    }

    ///////////////////////////////////////////////////////////

    private boolean isCount_ = false;

    @Nullable
    private String alias_;

    /**
     * Created with each instance and never reassigned, so every expression has its own list.
     */
    @NonNull
    private AggregateFromList aggregateFromList_ = new AggregateFromList();

    @Nullable
    private AggregateMethod method_;

    @Nullable
    private PropertyPath navigationPath_;

    @Nullable
    private DataValue value_;
}
