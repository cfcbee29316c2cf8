/*
 * Builds a StringList by calling the given function on each coordinate of a PointCoordinates in
 * index order, so the result keeps the input's length and element order.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Function1;

import org.jetbrains.annotations.NotNull;

abstract class List_map_PointCoordinates_StringList {

    @NonNull
    @NotNull
    public static StringList call(@NonNull @NotNull PointCoordinates self, @NonNull @NotNull Function1<Double, String> func) {
        StringList result = new StringList(self.length());
        for (int i = 0, n = self.length(); i < n; i = i + 1) {
            result.add(func.call(self.get(i)));
        }
        return result;
    }
}
