/*
 * Returns a JsonObject's entries sorted by key: the list from entries() is sorted in place with a
 * key comparer that wraps the comparer taken from StringList.empty.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.Comparer;

abstract class Map_sortedEntries_JsonObject {

    @NonNull
    public static JsonObject.EntryList call(@NonNull JsonObject target) {
        JsonObject.EntryList result = target.entries();
        result.sortWith(newKeyComparer(StringList.empty.getComparer()));
        return result;
    }

    @NonNull
    private static Map_sortedEntries_JsonObject_KeyComparer newKeyComparer(@NonNull Comparer comparer) {
        // The delegate must be set before the comparer is used, since its getter checks the
        // property.
        Map_sortedEntries_JsonObject_KeyComparer comparer2 = new Map_sortedEntries_JsonObject_KeyComparer();
        comparer2.setComparer(comparer);
        return comparer2;
    }

}
