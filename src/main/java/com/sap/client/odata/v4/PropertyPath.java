/*
 * Abstract query value whose subclasses each map themselves to a DataPath.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class PropertyPath extends QueryValue {
    @NonNull
    @NotNull
    public abstract DataPath toPath();
}
