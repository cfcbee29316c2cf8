/*
 * Builds a grouping transformation from a list of property paths to group by and an optional list
 * of further transform values. Instances come from groupBy or groupByList, which start from an
 * empty path list and append each given path. After that, aggregate, aggregateList, transform and
 * transformList all append to one shared transform-value list through addApply and return this, so
 * calls can be chained in any order after creation.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

public class GroupTransform extends TransformValue
{
    /**
     * Set by create; groupByList appends to this same list rather than replacing it.
     */
    private @NonNull PropertyPathList groupingPaths_;
    /**
     * Stays null until the first aggregate or transform call appends a value or setTransformValues
     * assigns one; calling aggregate or transform with no values leaves it null.
     */
    private @Nullable TransformValueList transformValues_;
    
    private GroupTransform()
    {
    }
    
    /**
     * Creates the list on first use with the value as its only item and otherwise appends, so
     * items keep the order of the calls that added them.
     */
    private @NonNull GroupTransform addApply(@NonNull TransformValue value)
    {
        TransformValueList values = getTransformValues();
        if (values == null) {
            setTransformValues(new TransformValueList().addThis(value));
        }
        else {
            values.add(value);
        }
        return this;
    }
    
    public @NonNull GroupTransform aggregate(@NonNull AggregateValue ... values)
    {
        AggregateValueList list_ = new AggregateValueList(values.length);
        for (AggregateValue value : values)
            list_.add(value);
        return aggregateList(list_);
    }
    
    /**
     * Each aggregate value is stored as a transform value, so aggregates and transforms end up
     * interleaved in one list in call order.
     */
    public @NonNull GroupTransform aggregateList(@NonNull AggregateValueList values)
    {
        int _i = values.length();
        for (int _n = 0; _n < _i; ++_n) {
            AggregateValue value = values.get(_n);
            addApply(value);
        }
        return this;
    }
    
    public @NonNull PropertyPathList getGroupingPaths()
    {
        return CheckProperty.isDefined(this, "groupingPaths", groupingPaths_);
    }
    
    public @Nullable TransformValueList getTransformValues()
    {
        return transformValues_;
    }
    
    public static @NonNull GroupTransform groupBy(@NonNull PropertyPath ... paths)
    {
        PropertyPathList list_ = new PropertyPathList(paths.length);
        for (PropertyPath path : paths)
            list_.add(path);
        return groupByList(list_);
    }
    
    /**
     * Copies the paths into a fresh list instead of keeping the caller's list, so later changes to
     * that list don't alter this group.
     */
    public static @NonNull GroupTransform groupByList(@NonNull PropertyPathList paths)
    {
        GroupTransform group = create(new PropertyPathList());
        int _i = paths.length();
        for (int _n = 0; _n < _i; ++_n) {
            PropertyPath path = paths.get(_n);
            group.getGroupingPaths().add(path);
        }
        return group;
    }
    
    /**
     * Replaces the whole list; assigning null makes the next addApply start a new list.
     */
    public void setTransformValues(@Nullable TransformValueList value)
    {
        transformValues_ = value;
    }
    
    public @NonNull GroupTransform transform(@NonNull TransformValue ... values)
    {
        TransformValueList list_ = new TransformValueList(values.length);
        for (TransformValue value : values)
            list_.add(value);
        return transformList(list_);
    }
    
    public @NonNull GroupTransform transformList(@NonNull TransformValueList values)
    {
        int _i = values.length();
        for (int _n = 0; _n < _i; ++_n) {
            TransformValue value = values.get(_n);
            addApply(value);
        }
        return this;
    }
    
    private static @NonNull GroupTransform create(@NonNull PropertyPathList groupingPaths)
    {
        GroupTransform value_ = new GroupTransform();
        value_.groupingPaths_ = groupingPaths;
        return value_;
    }
}
