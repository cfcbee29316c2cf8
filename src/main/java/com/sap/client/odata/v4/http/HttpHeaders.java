/*
 * Keeps HTTP header fields case-insensitively in two StringMaps keyed by the lower-cased name:
 * names holds the spelling last passed to set, and values holds the field value. Every lookup,
 * test and delete lower-cases its argument the same way, so "Content-Type" and "content-type"
 * reach one field, while keys, entries and toJsonObject report the remembered spelling. parse
 * fills both maps from raw header text. The with methods change this object and return it, so
 * calls can be chained.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ConvertDataValue;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.StringMap.Entry;
import com.sap.client.odata.v4.StringMap.EntryList;
import com.sap.client.odata.v4.StructureBase;
import com.sap.client.odata.v4.core.Base64Binary;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonString;

import org.jetbrains.annotations.NotNull;

public class HttpHeaders
{
	public HttpHeaders()
	{	
	}
	
	/**
	 * Uses StringMap.empty for both maps instead of fresh ones; MimePart starts with this one
	 * instance as its headers.
	 */
	public static final @NonNull @NotNull HttpHeaders empty = HttpHeaders.create(
		StringMap.empty,
		StringMap.empty
	);
	
	/**
	 * Stores both maps as given and skips the lower-casing that set does, so keys passed in must
	 * already be lower case.
	 */
	private static @NonNull @NotNull HttpHeaders create(@NonNull @NotNull StringMap names,@NonNull @NotNull StringMap values)
	{
		HttpHeaders instance = new HttpHeaders();
		instance.names = names;
		instance.values = values;
		return instance;
	}
	
	/**
	 * Maps each lower-cased key to the name as last spelled in set; size and keys read this map,
	 * while get and has read values.
	 */
	private @NonNull @NotNull
	StringMap names = new StringMap();
	
	/**
	 * Goes through set, so a field already present is replaced rather than comma-joined as in
	 * parse.
	 */
	public void addAll(@NonNull @NotNull HttpHeaders headers)
	{
		@NonNull @NotNull EntryList entries = headers.entries();
		for (int i = 0, length = entries.length(); i < length; i++)
		{
			@NonNull @NotNull Entry entry = entries.get(i);
			set(entry.getKey(), entry.getValue());
		}
	}
	
	public void clear()
	{
		names.clear();
		values.clear();
	}
	
	public @NonNull @NotNull HttpHeaders concurrent()
	{
		if (this instanceof ConcurrentHttpHeaders) return (ConcurrentHttpHeaders)(this);
		return new ConcurrentHttpHeaders(this);
	}
	
	/**
	 * Rebuilds the headers through set into a new object with its own maps, so later changes to
	 * either side don't reach the other.
	 */
	public @NonNull @NotNull HttpHeaders copy()
	{
		HttpHeaders result = new HttpHeaders();
		@NonNull @NotNull EntryList entries = entries();
		for (int i = 0, length = entries.length(); i < length; i++)
		{
			@NonNull @NotNull Entry entry = entries.get(i);
			result.set(entry.getKey(), entry.getValue());
		}
		return result;
	}
	
	/**
	 * Removes the key from both maps; the result reports only the outcome on names.
	 */
	public boolean delete(@NonNull @NotNull String name)
	{
		name = StringFunction.toLowerCase(name);
		boolean result = names.delete(name);
		Ignore.valueOf_boolean(values.delete(name));
		return result;
	}
	
	public static @NonNull @NotNull HttpHeaders emptyIfNull(@Nullable HttpHeaders headers)
	{
		return Default_empty_HttpHeaders.ifNull(headers);
	}
	
	public @NonNull @NotNull EntryList entries()
	{
		StringList keys = keys();
		EntryList result = new EntryList(keys.length());
		for (int i = 0, length = keys.length(); i < length; i++)
		{
			@NonNull @NotNull String name = keys.get(i);
			result.add(newEntry(NullableString.getValue(get(name)), name));
		}
		return result;
	}
	
	public @Nullable String get(@NonNull @NotNull String name)
	{
		name = StringFunction.toLowerCase(name);
		return values.get(name);
	}
	
	public boolean has(@NonNull @NotNull String name)
	{
		name = StringFunction.toLowerCase(name);
		boolean result = values.has(name);
		return result;
	}
	
	public @NonNull @NotNull StringList keys()
	{
		return names.values();
	}
	
	/**
	 * Splits input on CRLF and handles each line on its own. A line with no colon is skipped
	 * unless it starts with HTTP/; then the text between the first and second spaces is the status
	 * and the rest is the status text, so "HTTP/1.1 204 No Content" gives 204 and "No Content".
	 * These go to request when one is given, otherwise into this object as the fields status and
	 * statusText. A status line with no second space records nothing.
	 */
	public void parse
		( @NonNull @NotNull String input
		, @Nullable HttpRequest request
		)
	{
		StringList lines = StringList.split(input, "\r\n");
		for (int i = 0, length = lines.length(); i < length; i++)
		{
			String line = lines.get(i);
			int index = StringFunction.indexOf(line, ":");
			if (index == -1)
			{
				if (StringFunction.startsWith(line, "HTTP/"))
				{
					int position = StringFunction.indexOf(line, " ");
					if (position != -1)
					{
						int start = position + 1;
						position = StringFunction.indexOf(line, " ", start);
						if (position != -1)
						{
							int status = SchemaFormat.toInt(StringFunction.substring(line, start, position));
							String statusText = StringFunction.substring(line, position + 1);
							if (request != null)
							{
								request.setStatus(status);
								request.setStatusText(statusText);
							}
							else
							{
								set("status", IntFunction.toString(status));
								set("statusText", statusText);
							}
						}
					}
				}
				
				continue;
			}
			
			// Splitting at the first colon keeps any later colons in the value. A repeated field
			// is comma-joined, so "Accept: a" then "Accept: b" leaves "a,b"; a name that is empty
			// after trimming is dropped.
			String name = StringFunction.trim(StringFunction.substring(line, 0, index));
			String value = StringFunction.trim(StringFunction.substring(line, index + 1));
			String previous_value = get(name);
			if (previous_value != null) value = CharBuffer.join3(previous_value, ",", value);
			if (name.length() != 0) set(name, value);
		}
	}
	
	/**
	 * Setting "ETag" after "etag" replaces the value under the one key, and the stored spelling
	 * becomes "ETag".
	 */
	public void set(@NonNull @NotNull String name,@NonNull @NotNull String value)
	{
		String key = StringFunction.toLowerCase(name);
		names.set(key, name);
		values.set(key, value);
	}
	
	public int size()
	{
		return names.size();
	}
	
	public @NonNull @NotNull EntryList sortedEntries()
	{
		StringList keys = keys();
		EntryList result = new EntryList(keys.length());
		keys = keys.sortIgnoreCase();
		for (int i = 0, length = keys.length(); i < length; i++)
		{
			@NonNull @NotNull String name = keys.get(i);
			result.add(newEntry(NullableString.getValue(get(name)), name));
		}
		return result;
	}
	
	/**
	 * JSON member names are the remembered spellings, and each value is looked up by the
	 * lower-cased key of the same entry.
	 */
	@NonNull @NotNull JsonObject toJsonObject()
	{
		JsonObject result = new JsonObject();
		EntryList entries = names.entries();
		for (int i = 0, length = entries.length(); i < length; i++)
		{
			Entry entry = entries.get(i);
			@NonNull @NotNull String key = entry.getKey();
			result.set
				( entry.getValue()
				, JsonString.of(NullableString.getValue(values.get(key)))
				);
		}
		
		return result;
	}
	
	@Override
	public @NonNull @NotNull String toString()
	{
		return toJsonObject().toString();
	}
	
	public @NonNull @NotNull HttpHeaders with(@NonNull @NotNull String name,@NonNull @NotNull String value)
	{
		set(name, value);
		return this;
	}
	
	public @NonNull @NotNull HttpHeaders withClientCredentials(@NonNull @NotNull StructureBase clientCredentials)
	{
		return withData("X-Client-Credentials", clientCredentials);
	}
	
	public @NonNull @NotNull HttpHeaders withCreateParameters(@NonNull @NotNull StructureBase createParameters)
	{
		return withData("X-Create-Parameters", createParameters);
	}
	
	/**
	 * The data goes through ConvertDataValue.toJSON, then UTF-8 and base64, behind a data-URI
	 * prefix; if the JSON text is {}, the value is data:application/json;base64,e30=.
	 */
	public @NonNull @NotNull HttpHeaders withData(@NonNull @NotNull String name,@Nullable Object data)
	{
		return this.with(name, CharBuffer.join2
			( "data:application/json;base64,"
			, Base64Binary.format
				( UTF8.toBinary
					( ConvertDataValue.toJSON(data)
					)
				)
			)
		);
	}
	
	public @NonNull @NotNull HttpHeaders withDeleteParameters(@NonNull @NotNull StructureBase deleteParameters)
	{
		return withData("X-Delete-Parameters", deleteParameters);
	}
	
	public @NonNull @NotNull HttpHeaders withUpdateParameters(@NonNull @NotNull StructureBase updateParameters)
	{
		return withData("X-Update-Parameters", updateParameters);
	}
	
	/**
	 * Parameter order is value first, then key.
	 */
	private static @NonNull @NotNull Entry newEntry(@NonNull @NotNull String value,@NonNull @NotNull String key)
	{
		Entry result = new Entry();
		
		result.setValue(value);
		result.setKey(key);
		return result;
	}
	
	private @NonNull @NotNull
	StringMap values = new StringMap();
}
