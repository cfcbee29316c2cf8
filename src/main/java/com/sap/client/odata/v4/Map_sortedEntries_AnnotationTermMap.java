/*
 * Returns an AnnotationTermMap's entry list sorted by key, using StringList.empty's comparer
 * wrapped in a key comparer that compares each entry's key as a StringValue.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Comparer;

abstract class Map_sortedEntries_AnnotationTermMap {
    @NonNull
    public static AnnotationTermMap.EntryList call(@NonNull AnnotationTermMap map) {
        final AnnotationTermMap.EntryList values = map.entries();

        // The comparer comes from StringList.empty, so keys are ordered the same way that list
        // compares its strings.
        values.sortWith(newKeyComparer(StringList.empty.getComparer()));

        return values;
    }

    @NonNull
    private static Map_sortedEntries_AnnotationTermMap_KeyComparer newKeyComparer(@NonNull Comparer comparer) {
        final Map_sortedEntries_AnnotationTermMap_KeyComparer result = new Map_sortedEntries_AnnotationTermMap_KeyComparer();

        result.setComparer(comparer);

        return result;
    }
}
