/*
 * Maps each line-string element of a PolygonCoordinates, in index order, through the given
 * function into a new StringList presized to the polygon's length, so the output keeps position
 * and count.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Function1;

import org.jetbrains.annotations.NotNull;

abstract class List_map_PolygonCoordinates_StringList {

    @NonNull
    @NotNull
    public static StringList call(@NonNull @NotNull PolygonCoordinates self, @NonNull @NotNull Function1<LineStringCoordinates, String> func) {
        StringList result = new StringList(self.length());
        for (int i = 0, n = self.length(); i < n; i = i + 1) {
            result.add(func.call(self.get(i)));
        }
        return result;
    }
}
