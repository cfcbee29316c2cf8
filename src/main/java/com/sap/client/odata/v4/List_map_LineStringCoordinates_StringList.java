/*
 * Turns each point of a line string into a string through the callback and returns them in a new
 * StringList of the same length and order. formatWKT uses it to render each point before joining
 * the strings with commas.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Function1;

import org.jetbrains.annotations.NotNull;

abstract class List_map_LineStringCoordinates_StringList {
    public static @NonNull @NotNull StringList call(final @NonNull @NotNull LineStringCoordinates self, final @NonNull @NotNull Function1<PointCoordinates,String> callback) {
        final StringList result = new StringList(self.length());
        for (int index = 0, count = self.length(); index < count; index += 1) {
            final PointCoordinates item = self.get(index);
            final String newItem = callback.call(item);
            result.add(newItem);
        }
        return result;
    }
}
