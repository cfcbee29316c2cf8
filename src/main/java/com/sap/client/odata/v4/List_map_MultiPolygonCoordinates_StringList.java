/*
 * Turns each polygon of a multi-polygon into a string through the callback and returns the strings
 * in a new StringList. The list is presized to the number of polygons and keeps their order.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Function1;

import org.jetbrains.annotations.NotNull;

abstract class List_map_MultiPolygonCoordinates_StringList {
    public static @NonNull @NotNull StringList call(final @NonNull @NotNull MultiPolygonCoordinates self, final @NonNull @NotNull Function1<PolygonCoordinates,String> callback) {
        final StringList result = new StringList(self.length());
        for (int index = 0, count = self.length(); index < count; index += 1) {
            final PolygonCoordinates item = self.get(index);
            final String newItem = callback.call(item);
            result.add(newItem);
        }
        return result;
    }
}
