package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/**
 * Aggregate method used in an aggregate expression.
 */
public class AggregateMethod {
    /**
     * Sum the values in the group.
     */
    public static final @NonNull AggregateMethod sum = _new1("sum");
    /**
     * Average the values in the group.
     */
    public static final @NonNull AggregateMethod average = _new1("average");
    /**
     * Minimum of the values in the group.
     */
    public static final @NonNull AggregateMethod minimum = _new1("min");
    /**
     * Maximum of the values in the group.
     */
    public static final @NonNull AggregateMethod maximum = _new1("max");
    /**
     * Count the number of distinct values in the group.
     */
    public static final @NonNull AggregateMethod countDistinct = _new1("countdistinct");

    /**
     * Holds the name passed to _new1, which is not always the constant's field name: minimum has
     * the name "min".
     */
    private @NonNull String name_;

    /**
     * Private, so instances come only from _new1, which replaces the empty name.
     */
    private AggregateMethod() {
        name_ = "";
    }

    private static @NonNull AggregateMethod _new1(@NonNull String name) {
        AggregateMethod l = new AggregateMethod();
        l.name_ = name;
        return l;
    }

    /**
     * Create an aggregate method with custom `name`.
     */
    public static @NonNull AggregateMethod custom(@NonNull String name) {
        // Every call makes a new instance and the name is not checked. Compare methods with
        // getName, not ==.
        return AggregateMethod._new1(name);
    }

    public @NonNull String getName() {
        return name_;
    }
}
