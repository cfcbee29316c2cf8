/*
 * Counts how many entities in the list make the callback return true, visiting each index once in
 * order. An empty list gives 0. For three entities where the callback is true for two, it returns
 * 2.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Function1;

import org.jetbrains.annotations.NotNull;

abstract class List_count_EntityValueList {
    public static int call(final @NonNull @NotNull EntityValueList self, final @NonNull @NotNull Function1<EntityValue,Boolean> callback) {
        int result = 0;
        for (int index = 0, count = self.length(); index < count; index += 1) {
            final EntityValue item = self.get(index);
            if (callback.call(item)) result += 1;
        }
        return result;
    }
}
