/*
 * Builds a new EntityValueList of the entities for which the callback returns true, keeping their
 * original order. The input list is left unchanged, and no matches gives an empty list.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Function1;

import org.jetbrains.annotations.NotNull;

abstract class List_filter_EntityValueList {
    public static @NonNull @NotNull EntityValueList call(final @NonNull @NotNull EntityValueList self, final @NonNull @NotNull Function1<EntityValue,Boolean> callback) {
        final EntityValueList result = new EntityValueList();
        for (int index = 0, count = self.length(); index < count; index += 1) {
            final EntityValue item = self.get(index);
            if (callback.call(item)) result.add(item);
        }
        return result;
    }
}
