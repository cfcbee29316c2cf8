/*
 * Singleton token for the JSON literal null with type code 0; readElement turns it into a Java
 * null.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

@SuppressWarnings("deprecation")
class JsonNullValue extends JsonToken
{
	@NonNull public static final JsonToken TOKEN = new JsonNullValue();
	
	private JsonNullValue() {}

    @Override
    public int getType()
    {
        return 0;
    }

    @NonNull @Override
    public String toString()
    {
    	return "null";
    }
}
