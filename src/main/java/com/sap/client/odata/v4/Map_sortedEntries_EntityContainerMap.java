/*
 * Returns the entries of an entity container map ordered by key. call takes map.entries(), sorts
 * that list with a key comparer built around the string list comparer, and returns the same list
 * object it sorted.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Comparer;

abstract class Map_sortedEntries_EntityContainerMap {
    @NonNull
    public static EntityContainerMap.EntryList call(@NonNull EntityContainerMap map) {
        final EntityContainerMap.EntryList values = map.entries();

        values.sortWith(newKeyComparer(StringList.empty.getComparer()));

        return values;
    }

    @NonNull
    private static Map_sortedEntries_EntityContainerMap_KeyComparer newKeyComparer(@NonNull Comparer comparer) {
        final Map_sortedEntries_EntityContainerMap_KeyComparer result = new Map_sortedEntries_EntityContainerMap_KeyComparer();

        result.setComparer(comparer);

        return result;
    }
}
