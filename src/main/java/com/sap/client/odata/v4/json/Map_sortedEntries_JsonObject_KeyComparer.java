/*
 * Orders two JsonObject entries by their keys, casting each argument to an entry and passing both
 * keys, wrapped as StringValue, to a delegate comparer. setComparer must be called before compare,
 * because getComparer routes the field through CheckProperty.isDefined.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.StringValue;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Comparer;

class Map_sortedEntries_JsonObject_KeyComparer extends Comparer {

    @Override
    public int compare(@Nullable Object object1, @Nullable Object object2) {
        JsonObject.Entry entry1 = Any_as_json_JsonObject_Entry.cast(object1);
        JsonObject.Entry entry2 = Any_as_json_JsonObject_Entry.cast(object2);
        return this.getComparer().compare(StringValue.of(entry1.getKey()), StringValue.of(entry2.getKey()));
    }

    @NonNull
    public Comparer getComparer() {
        return CheckProperty.isDefined(this, "comparer", this.comparer);
    }

    public void setComparer(@NonNull Comparer Comparer) {
        this.comparer = Comparer;
    }

    /**
     * Starts unset and is filled only through setComparer.
     */
    @NonNull
    private Comparer comparer;

}
