/*
 * Returns a JsonObject's values as a JsonArray, sorted in place by JsonArray.sort.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

abstract class Map_sortedValues_JsonObject {

    @NonNull
    public static JsonArray call(@NonNull JsonObject target) {
        JsonArray result = target.values();
        result.sort();
        return result;
    }

}
