package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

/**
 * Represents an aggregate function where the aggregate method is applied to the dataValue to compute the current value for the groupBy.
 */
public class AggregateValue extends TransformValue {
    /**
     * No initializer. Only _new1 assigns this field, so every instance made by a factory has it
     * set.
     */
    private @NonNull AggregateExpressionList aggregateExpressionList_;

    private AggregateValue() {
    }

    /**
     * Create a value with a count aggregate expression.
     *
     * @param name The name of the property (empty string for the group).
     * */
    public static @NonNull AggregateValue count(@NonNull String name) {
        // Wraps one count expression in a single-item list.
        AggregateExpressionList aggregateExpressionList = new AggregateExpressionList();
        aggregateExpressionList.add(AggregateExpression.count(name));
        return AggregateValue.createWithExpressionList(aggregateExpressionList);
    }

    /**
     * Create an AggregateValue for the given `value`, `method` and `name`.
     *
     * @param value The AggregateExpression value can be undefined.
     * @param method The aggregate method, see {@link AggregateMethod}.
     * @param name The property name for the result.
     */
    public static @NonNull AggregateValue create(@Nullable DataValue value, @Nullable AggregateMethod method, @Nullable String name) {
        // value, method and name may each be null here. They go to AggregateExpression.create
        // without any check in this method.
        AggregateExpressionList aggregateExpressionList = new AggregateExpressionList();
        aggregateExpressionList.add(AggregateExpression.create(value, method, name));
        return AggregateValue.createWithExpressionList(aggregateExpressionList);
    }

    /**
     * Create an AggregateValue for the given `aggregateExpressionList`.
     */
    public static @NonNull AggregateValue createWithExpressionList(@NonNull AggregateExpressionList aggregateExpressionList) {
        // The list is stored as given, not copied, so later additions to it show up in this value.
        return AggregateValue._new1(aggregateExpressionList);
    }

    /**
     *  Specification for aggregated properties.
     */
    public @NonNull AggregateExpressionList getAggregateExpressionList() {
        // The isDefined check guards against a missing field. Instances from the factories always
        // pass it.
        return CheckProperty.isDefined(this, "aggregateExpressionList", aggregateExpressionList_);
    }

    private static @NonNull AggregateValue _new1(@NonNull AggregateExpressionList aggregateExpressionList) {
        AggregateValue l = new AggregateValue();
        l.aggregateExpressionList_ = aggregateExpressionList;
        return l;
    }
}
