/*
 * Single-instance token whose text is ","; the private constructor leaves TOKEN as the only
 * instance.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

class JsonCommaChar extends JsonToken
{
    private JsonCommaChar()
    { }

    @Override
    public int getType()
    {
        return 5;
    }

    @NonNull
    @Override
    public String toString()
    {
        return ",";
    }

    @NonNull
    public static final JsonToken TOKEN = new JsonCommaChar();
}
