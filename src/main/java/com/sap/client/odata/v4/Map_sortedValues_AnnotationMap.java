/*
 * Takes the AnnotationMap's values as an AnnotationList, sorts it in place with its own sort(),
 * and returns it.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

abstract class Map_sortedValues_AnnotationMap {
    @NonNull
    public static AnnotationList call(@NonNull AnnotationMap map) {
        final AnnotationList values = map.values();

        values.sort();

        return values;
    }
}
