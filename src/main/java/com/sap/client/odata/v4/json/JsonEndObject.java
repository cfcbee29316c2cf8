/*
 * Singleton token for "}" with type code 9, which the element stream treats as the end of an
 * object.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

@SuppressWarnings("deprecation")
class JsonEndObject extends JsonToken
{
	@NonNull public static final JsonToken TOKEN = new JsonEndObject();
	
	private JsonEndObject() {}

	@Override
    public int getType()
    {
        return 9;
    }
    
    @NonNull @Override
    public String toString()
    {
    	return "}";
    }
}
