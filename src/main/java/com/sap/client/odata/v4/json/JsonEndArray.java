/*
 * Singleton token for "]" with type code 7, which the element stream treats as the end of an
 * array.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

@SuppressWarnings("deprecation")
class JsonEndArray extends JsonToken
{
	@NonNull public static final JsonToken TOKEN = new JsonEndArray();
	
	private JsonEndArray() {}

    @Override
	public int getType()
	{
		return 7;
	}
    
    @NonNull @Override
    public String toString()
    {
    	return "]";
    }
}
