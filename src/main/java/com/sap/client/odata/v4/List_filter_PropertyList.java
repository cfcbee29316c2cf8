/*
 * Builds a new PropertyList of the properties for which the callback returns true, in their
 * original order. The source list is not modified, and an empty source or no matches gives an
 * empty list.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Function1;

import org.jetbrains.annotations.NotNull;

abstract class List_filter_PropertyList {
    public static @NonNull @NotNull PropertyList call(final @NonNull @NotNull PropertyList self, final @NonNull @NotNull Function1<Property,Boolean> callback) {
        final PropertyList result = new PropertyList();
        for (int index = 0, count = self.length(); index < count; index += 1) {
            final Property item = self.get(index);
            if (callback.call(item)) result.add(item);
        }
        return result;
    }
}
