/*
 * A string token whose hasAnnotation returns true; otherwise it behaves like JsonStringToken,
 * including value storage and element conversion.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

class JsonStringTokenWithAnnotation extends JsonStringToken
{
    @Override
    boolean hasAnnotation() { return true; }

    public JsonStringTokenWithAnnotation(@NonNull String stringValue) { super(stringValue); }

}
