/*
 * Builds a new PropertyList of the properties the predicate accepts, keeping their order; the
 * input list is only read.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyList;
import com.sap.client.odata.v4.core.Function1;

/**
 * Contains the PropertyList 'filter' wrapper function.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
abstract class List_filter_PropertyList {
    public static @NonNull PropertyList call(@NonNull PropertyList list, @NonNull Function1<Property, Boolean> predicate) {
        PropertyList target = new PropertyList();

        // The length is read once, before the loop starts.
        for (int index = 0, length = list.length(); index < length; ++index) {
            Property item = list.get(index);

            // A null Boolean from the predicate throws NullPointerException when it is unboxed
            // here.
            boolean include = predicate.call(item);

            if (include) {
                target.add(item);
            }
        }

        return target;
    }
}
