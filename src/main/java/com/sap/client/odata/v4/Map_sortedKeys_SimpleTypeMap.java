/*
 * Returns the SimpleTypeMap's key list after sorting that same list in place with
 * StringList.sort().
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

abstract class Map_sortedKeys_SimpleTypeMap {
    @NonNull
    public static StringList call(@NonNull SimpleTypeMap map) {
        final StringList keys = map.keys();

        keys.sort();

        return keys;
    }
}
