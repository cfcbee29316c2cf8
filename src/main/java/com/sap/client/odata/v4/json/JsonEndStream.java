/*
 * Singleton token with type code 10 that signals no more input; JsonElement.parseOptimized
 * requires it after the root element.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

@SuppressWarnings("deprecation")
class JsonEndStream extends JsonToken
{
	@NonNull public static final JsonToken TOKEN = new JsonEndStream();
	
	private JsonEndStream() {}

	@Override
    public int getType()
    {
        return 10;
    }

	@NonNull @Override
    public String toString()
    {
    	return "(end-of-stream)";
    }
}
