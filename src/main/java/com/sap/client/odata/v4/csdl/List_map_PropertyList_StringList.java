/*
 * Converts each Property of a PropertyList into a String with the given function and collects the
 * results, in order, into a new StringList.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyList;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.Function1;

/**
 * Contains the 'map' wrapper function from PropertyList to StringList.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
abstract class List_map_PropertyList_StringList {
    public static @NonNull StringList call(@NonNull PropertyList list, @NonNull Function1<Property, String> convert) {
        // The capacity equals the input length because exactly one string is added per property.
        StringList target = new StringList(list.length());

        for (int index = 0, length = list.length(); index < length; ++index) {
            target.add(convert.call(list.get(index)));
        }

        return target;
    }
}
