/*
 * Returns a JsonObject's keys as a StringList sorted in place by StringList.sort.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.StringList;

abstract class Map_sortedKeys_JsonObject {

    @NonNull
    public static StringList call(@NonNull JsonObject target) {
        StringList result = target.keys();
        result.sort();
        return result;
    }

}
