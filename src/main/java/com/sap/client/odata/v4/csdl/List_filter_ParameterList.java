/*
 * Builds a new ParameterList of the parameters the predicate accepts, keeping their order; the
 * input list is only read.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.Parameter;
import com.sap.client.odata.v4.ParameterList;
import com.sap.client.odata.v4.core.Function1;

/**
 * Contains the ParameterList 'filter' wrapper function.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
abstract class List_filter_ParameterList {
    public static @NonNull ParameterList call(@NonNull ParameterList list, @NonNull Function1<Parameter, Boolean> predicate) {
        ParameterList target = new ParameterList();

        // The length is read once, before the loop starts.
        for (int index = 0, length = list.length(); index < length; ++index) {
            Parameter item = list.get(index);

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
