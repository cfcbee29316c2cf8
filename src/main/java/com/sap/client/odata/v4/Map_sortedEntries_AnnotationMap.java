/*
 * Returns the entries of an AnnotationMap sorted by a comparer taken from StringList and wrapped
 * in a key comparer object.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

abstract class Map_sortedEntries_AnnotationMap { // sortedEntries

    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.AnnotationMap.EntryList call(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.AnnotationMap _this) {
        com.sap.client.odata.v4.AnnotationMap.EntryList entryList = _this.entries();
        // The list from entries() is sorted by sortWith and that same list object is what the
        // caller gets back.
        entryList.sortWith(createKeyComparer(com.sap.client.odata.v4.StringList.empty.getComparer()));
        return entryList;
    }

    @NonNull
    @org.jetbrains.annotations.NotNull
    private static com.sap.client.odata.v4.Map_sortedEntries_AnnotationMap_KeyComparer createKeyComparer(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.core.Comparer comparer) {
        // The wrapper is built empty and given its comparer afterwards, so setComparer must run
        // before it is handed to sortWith.
        com.sap.client.odata.v4.Map_sortedEntries_AnnotationMap_KeyComparer keyComparer = new com.sap.client.odata.v4.Map_sortedEntries_AnnotationMap_KeyComparer();
        keyComparer.setComparer(comparer);
        return keyComparer;
    }

}
