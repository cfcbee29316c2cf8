/*
 * A query value that holds a list of transforms. chain appends a transform and returns the same
 * object, so calls can be linked. The list starts empty, and setItems replaces it with the list
 * given.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class TransformValue extends QueryValue {
    @NonNull
    @NotNull
    private TransformValueList items_ = new TransformValueList();

    @NonNull
    @NotNull
    public TransformValue chain(@NonNull @NotNull final TransformValue value) {
        getItems().add(value);
        return this;
    }

    // Java POJO getter/setter

    @NonNull
    @NotNull
    public TransformValueList getItems() {
        return items_;
    }

    public void setItems(@NonNull @NotNull final TransformValueList value) {
        items_ = value;
    }
}
