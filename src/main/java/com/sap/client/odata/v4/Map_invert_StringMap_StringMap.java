/*
 * Builds a new StringMap whose keys are the values of the given map and whose values are its keys,
 * by walking the entry list of the source once.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

abstract class Map_invert_StringMap_StringMap { // invert

    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.StringMap call(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.StringMap _this) {
        // Capacity matches the source's size, so there is room for one reversed entry per original
        // entry.
        com.sap.client.odata.v4.StringMap reverse = new com.sap.client.odata.v4.StringMap(_this.size());
        com.sap.client.odata.v4.StringMap.EntryList entries = _this.entries();
        int count = entries.length();
        for (int index = 0; index < count; ++index) {
            com.sap.client.odata.v4.StringMap.Entry entry = entries.get(index);
            java.lang.String k = entry.getKey();
            java.lang.String v = entry.getValue();
            // Key and value swap places here; when several keys share one value, they all target
            // the same key in reverse, so the result can hold fewer entries than the source.
            reverse.set(v, k);
        }
        return reverse;
    }

}
